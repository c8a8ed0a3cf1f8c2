/*
 * Gives a mob a mine-laying attack, run by onTick on the server with the caller's tick counter and
 * trait level. Sparks mark the mob while it fights or walks. On a period that shrinks with level,
 * it calls DTMRedstoneHelper.summonMines with a random pattern and plays an attack sound.
 */
package com.galrebex.dtm.trait;

import com.galrebex.dtm.entity.construct.DTMRedstoneHelper;
import com.galrebex.dtm.registry.DTMParticleTypes;
import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class RedstoneTrapperTrait implements DTMTrait {

    @Override
    public String getId() {
        return "redstone_trapper";
    }

    @Override
    public String getCategory() {
        return "summon";
    }

    @Override
    public String getMaxMaterial() {
        return "oro";
    }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (!mob.level().isClientSide() && mob instanceof Mob pathfinderMob) {

            LivingEntity target = pathfinderMob.getTarget();

            if (mob.level() instanceof ServerLevel serverLevel) {
                boolean hasTarget = target != null && target.isAlive();
                // A squared horizontal speed above 0.001, about 0.03 blocks per tick, counts as
                // moving.
                boolean isMoving = mob.getDeltaMovement().horizontalDistanceSqr() > 0.001d;

                // Emite brillos cuando se mueve o está en combate
                if (hasTarget && tick % 2 == 0) {
                    // A live target takes priority over movement, so sparks come every 2nd tick in
                    // combat with a wider spread, and every 3rd tick while walking without a
                    // target.
                    serverLevel.sendParticles(DTMParticleTypes.REDSTONE_SPARK.get(),
                            mob.getX(), mob.getY() + 0.1d, mob.getZ(), 1, 0.3d, 0.0d, 0.3d, 0.0d);
                } else if (isMoving && tick % 3 == 0 && !hasTarget) {
                    serverLevel.sendParticles(DTMParticleTypes.REDSTONE_SPARK.get(),
                            mob.getX(), mob.getY() + 0.1d, mob.getZ(), 1, 0.2d, 0.0d, 0.2d, 0.0d);
                }
            }

            if (target != null && target.isAlive()) {
                // The period shrinks 20 ticks per level: level 1 gives 180 and level 5 gives 100,
                // and level 6 and above stay at 80.
                int cooldown = Math.max(80, 200 - (level * 20)); // Clamped at 80 ticks (4s)

                if (tick % cooldown == 0) {
                    // One pattern unlocks per level, up to four, so level 2 draws attackType 0 or
                    // 1 and level 4 or higher draws 0 to 3.
                    int unlockedPatterns = Math.min(4, level);
                    int attackType = mob.getRandom().nextInt(unlockedPatterns);

                    DTMRedstoneHelper.summonMines(mob, target, attackType, level);

                    if (DTMSounds.REDSTONE_TRAPPER_ATTACK.isBound()) {
                        mob.level().playSound(null, mob.blockPosition(), DTMSounds.REDSTONE_TRAPPER_ATTACK.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
                    }
                }
            }
        }
    }
}
