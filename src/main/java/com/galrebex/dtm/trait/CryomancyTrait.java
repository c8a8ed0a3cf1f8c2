/*
 * Lets a mob whose living target is within 16 blocks summon an ice chunk at that target through
 * DTMCryomancyHelper, one chunk at a time and behind a level-based cooldown, while trailing
 * snowflake particles. The cooldown is a field of this trait object, counted down at the end of
 * each server-side onTick call.
 */
package com.galrebex.dtm.trait;

import com.galrebex.dtm.entity.construct.DTMCryomancyHelper;
import com.galrebex.dtm.entity.construct.DTMIceChunkEntity;
import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class CryomancyTrait implements DTMTrait {

    public CryomancyTrait() {
    }

    /**
     * Zero or below means a summon may be tried; it is set only when a chunk is actually summoned.
     */
    private int attackCooldown = 0;

    @Override
    public String getId() {
        return "cryomancy";
    }

    @Override
    public String getCategory() {
        return "cryomancy";
    }

    @Override
    public String getMaxMaterial() {
        return "diamond";
    }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide() || !(mob instanceof Mob m))
            return;

        LivingEntity target = m.getTarget();

        if (mob.level() instanceof ServerLevel serverLevel) {
            boolean hasTarget = target != null && target.isAlive();
            boolean isMoving = mob.getDeltaMovement().horizontalDistanceSqr() > 0.001;

            if (hasTarget) {
                serverLevel.sendParticles(ParticleTypes.SNOWFLAKE,
                        mob.getX(), mob.getY() + 0.1, mob.getZ(),
                        3, 0.3, 0.1, 0.3, 0.02);
            } else if (isMoving && tick % 3 == 0) {
                serverLevel.sendParticles(ParticleTypes.SNOWFLAKE,
                        mob.getX(), mob.getY() + 0.1, mob.getZ(),
                        1, 0.2, 0.0, 0.2, 0.01);
            }
        }

        if (target != null && target.isAlive() && mob.distanceToSqr(target) < 256.0) {
            if (attackCooldown <= 0) {

                // Any chunk this mob owns inside its bounding box grown by 32 blocks blocks a new
                // summon; the cooldown is not reset in that case, so a summon is tried again on
                // each tick until that chunk is gone.
                boolean hasActiveChunk = !mob.level().getEntitiesOfClass(
                        DTMIceChunkEntity.class,
                        mob.getBoundingBox().inflate(32.0),
                        chunk -> chunk.getOwner() == mob).isEmpty();

                if (!hasActiveChunk) {

                    int minLevel = Math.max(1, level - 2);
                    // The chunk level is random within the trait level and the two below it,
                    // floored at 1: level 4 picks 2, 3 or 4, and level 1 always picks 1.
                    int chunkLevel = minLevel + mob.getRandom().nextInt(level - minLevel + 1);

                    DTMCryomancyHelper.summonIceChunkAtTarget(m, target, chunkLevel);

                    ((ServerLevel) mob.level()).sendParticles(ParticleTypes.SNOWFLAKE,
                            mob.getX(), mob.getY() + 2.0, mob.getZ(),
                            10, 0.5, 0.5, 0.5, 0.05);
                    mob.level().playSound(null, mob.blockPosition(),
                            DTMSounds.CRYOMANCER_ATTACK.get(),
                            SoundSource.HOSTILE, 1.0F, 1.0F);

                    // Level 1 waits 220 ticks; level 6 and above wait 120.
                    attackCooldown = Math.max(6 * 20, 12 * 20 - level * 20);
                }
            }
        }

        if (attackCooldown > 0) {
            attackCooldown--;
        }
    }
}
