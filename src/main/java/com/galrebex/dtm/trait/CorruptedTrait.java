/*
 * Makes a mob launch corrupted slimes and build rings of corrupted fire around itself, while
 * keeping it fire resistant and trailing dust. onTick runs on the server only. It launches a slime
 * at a level-based interval when the mob has a living target, then passes to the fire ring logic
 * on every tick. onHurt may also launch a slime at the attacker. Slimes carry the leader's UUID so
 * the per-level cap can be counted. A multi-ring build spans several ticks, and its step, level
 * and origin are kept in the mob's persistent data between calls.
 */
package com.galrebex.dtm.trait;

import com.galrebex.dtm.block.DTMSoulFireBlock;
import com.galrebex.dtm.compat.DTMCompatHelper;
import com.galrebex.dtm.core.DTMMobData;
import com.galrebex.dtm.entity.monster.CorruptedSlimeEntity;
import com.galrebex.dtm.registry.DTMBlocks;
import com.galrebex.dtm.registry.DTMData;
import com.galrebex.dtm.registry.DTMEntityTypes;
import com.galrebex.dtm.registry.DTMParticleTypes;
import com.galrebex.dtm.registry.DTMSounds;
import com.galrebex.dtm.util.DTMForcedTargetGoal;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class CorruptedTrait implements DTMTrait {

    /**
     * Game time when the last ring started, checked against a 60-tick minimum gap; an absent key
     * reads as 0.
     */
    private static final String LAST_FIRE_RING_TICK_KEY = "LastCorruptedRingTick";
    /**
     * Step of an unfinished ring build; a non-zero value means a build is in progress, and no new
     * ring can start until it is cleared.
     */
    private static final String FIRE_RING_STEP_KEY = "dtm_corrupted_fire_ring_step";
    private static final String FIRE_RING_LEVEL_KEY = "dtm_corrupted_fire_ring_level";
    private static final String FIRE_RING_ORIGIN_X_KEY = "dtm_corrupted_fire_ring_origin_x";
    private static final String FIRE_RING_ORIGIN_Y_KEY = "dtm_corrupted_fire_ring_origin_y";
    private static final String FIRE_RING_ORIGIN_Z_KEY = "dtm_corrupted_fire_ring_origin_z";
    /**
     * The rings of one build are spread over steps 1 to 30, with one step taken per tick.
     */
    private static final int FIRE_RING_BUILD_STEPS = 30; // 1.5 segundos (30 ticks)
    private static final int FIRE_RING_MAX_LEVEL = 10;

    @Override
    public String getId() {
        return "corrupted";
    }

    @Override
    public String getCategory() {
        return "corrupted";
    }

    @Override
    public String getMaxMaterial() {
        return "oro";
    }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide())
            return;

        if (tick % 40 == 0) {
            // A 100-tick effect renewed every 40 ticks never lapses between renewals.
            mob.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 100, 0, false, false));
        }

        if (mob.level() instanceof ServerLevel serverLevel) {
            boolean hasTarget = mob instanceof Mob mobWithTarget
                    && (mobWithTarget.getTarget() != null && mobWithTarget.getTarget().isAlive());
            boolean isMoving = mob.getDeltaMovement().horizontalDistanceSqr() > 0.001;

            if (hasTarget) {
                serverLevel.sendParticles(DTMParticleTypes.CORRUPTED_DUST.get(),
                        mob.getX(), mob.getY() + 0.3, mob.getZ(),
                        3, 0.3, 0.2, 0.3, 0.02);
            } else if (isMoving) {
                if (tick % 3 == 0) {
                    serverLevel.sendParticles(DTMParticleTypes.CORRUPTED_DUST.get(),
                            mob.getX(), mob.getY() + 0.1, mob.getZ(),
                            1, 0.2, 0.0, 0.2, 0.01);
                }
            }
        }

        LivingEntity target = null;

        if (mob instanceof Mob mobWithTarget) {
            target = mobWithTarget.getTarget();

            if (target != null && target.isAlive()) {
                // Level 1 launches every 200 ticks, level 3 every 140, and level 5 and above every
                // 80.
                int slimeInterval = Math.max(80, 230 - (level * 30));
                if (tick % slimeInterval == 0 && mob.level() instanceof ServerLevel serverLevel) {
                    spawnAndLaunchSlime(mob, serverLevel, level, target);
                }
            }
        }

        // Called even when the mob is not a Mob or has no target, so a build already in progress
        // still finishes.
        tickDefensiveFireRing(mob, level, tick, target);
    }

    private void tickDefensiveFireRing(LivingEntity mob, int level, int tick, LivingEntity target) {
        CompoundTag data = mob.getPersistentData();

        int currentStep = data.getInt(FIRE_RING_STEP_KEY);
        // While a build runs, the stored origin and level are used instead of the mob's current
        // position, so every ring stays centred where the build began.
        if (currentStep > 0) {
            BlockPos origin = new BlockPos(
                    data.getInt(FIRE_RING_ORIGIN_X_KEY),
                    data.getInt(FIRE_RING_ORIGIN_Y_KEY),
                    data.getInt(FIRE_RING_ORIGIN_Z_KEY));
            int ringLevel = Math.max(1, Math.min(FIRE_RING_MAX_LEVEL, data.getInt(FIRE_RING_LEVEL_KEY)));
            spawnDefensiveFireRing(mob, origin, ringLevel, currentStep);

            // After step 30 every build key is removed, so the step reads as 0 again and new rings
            // are allowed.
            if (currentStep >= FIRE_RING_BUILD_STEPS) {
                data.remove(FIRE_RING_STEP_KEY);
                data.remove(FIRE_RING_LEVEL_KEY);
                data.remove(FIRE_RING_ORIGIN_X_KEY);
                data.remove(FIRE_RING_ORIGIN_Y_KEY);
                data.remove(FIRE_RING_ORIGIN_Z_KEY);
            } else {
                data.putInt(FIRE_RING_STEP_KEY, currentStep + 1);
            }
            return;
        }

        if (target == null || !target.isAlive())
            return;

        int ringInterval = Math.max(100, 200 - (level * 20));
        // A ring starts on the interval tick or whenever the target is within 4 blocks; level 1
        // gives an interval of 180 ticks, level 5 of 100.
        boolean shouldRespawn = (tick % ringInterval == 0) || !(mob.distanceTo(target) > 4.0f);
        if (!shouldRespawn)
            return;

        long gameTime = mob.level().getGameTime();
        long lastRingTick = data.getLong(LAST_FIRE_RING_TICK_KEY);
        // A close target would otherwise start a ring on every tick, so new rings are limited to
        // one per 60 game ticks.
        if (gameTime - lastRingTick < 60L)
            return;

        data.putLong(LAST_FIRE_RING_TICK_KEY, gameTime);
        BlockPos origin = mob.blockPosition();
        int ringLevel = Math.max(1, Math.min(FIRE_RING_MAX_LEVEL, level));
        // Level 1 gives one ring, levels 2 and 3 give two, and level 10 gives six.
        int ringCount = (ringLevel / 2) + 1;

        // A single ring is finished by the step-1 call below, so build state is stored only for
        // multi-ring builds; it starts at step 2 because step 1 is placed right away.
        if (ringCount > 1) {
            data.putInt(FIRE_RING_LEVEL_KEY, ringLevel);
            data.putInt(FIRE_RING_ORIGIN_X_KEY, origin.getX());
            data.putInt(FIRE_RING_ORIGIN_Y_KEY, origin.getY());
            data.putInt(FIRE_RING_ORIGIN_Z_KEY, origin.getZ());
            data.putInt(FIRE_RING_STEP_KEY, 2); // Los anillos expandidos empiezan en el paso 2
        }

        spawnDefensiveFireRing(mob, origin, ringLevel, 1);
    }

    private void spawnDefensiveFireRing(LivingEntity mob, BlockPos origin, int level, int currentStep) {
        int effectiveLevel = Math.max(1, Math.min(FIRE_RING_MAX_LEVEL, level));
        int ringCount = (effectiveLevel / 2) + 1;
        boolean spawnedFire = false;
        int spawnedRadius = 2;

        for (int ringIndex = 0; ringIndex < ringCount; ringIndex++) {
            int ringStep;
            // With three rings, indices 0, 1 and 2 map to steps 1, 1 + ceil(14.5) = 16 and 1 + 29
            // = 30, so radii 2, 4 and 6 appear at the start, middle and end of the build.
            if (ringCount == 1) {
                // Con un solo anillo se genera todo en el paso 1
                ringStep = 1;
            } else {
                // Reparte los anillos entre el paso 1 y el paso FIRE_RING_BUILD_STEPS
                ringStep = 1 + (int) Math.ceil(((double) ringIndex * (FIRE_RING_BUILD_STEPS - 1)) / (ringCount - 1));
            }

            if (ringStep == currentStep) {
                // Radii grow 2, 4, 6 and so on, and only the border of each square is filled: 8 ×
                // radius cells, for example 16 for radius 2.
                int radius = (ringIndex + 1) * 2;
                spawnedRadius = radius;
                for (int x = -radius; x <= radius; x++) {
                    for (int z = -radius; z <= radius; z++) {
                        if (Math.abs(x) == radius || Math.abs(z) == radius) {
                            BlockPos targetPos = origin.offset(x, 0, z);
                            if (placeCorruptedFire(mob.level(), targetPos)) {
                                spawnedFire = true;
                            }
                        }
                    }
                }
            }
        }

        // Sound and soul particles play only if at least one cell accepted fire; the particle
        // spread follows the radius placed last.
        if (spawnedFire) {
            if (DTMSounds.CORRUPTED_FIRE_RING.isBound()) {
                mob.level().playSound(null, origin, DTMSounds.CORRUPTED_FIRE_RING.get(),
                        SoundSource.HOSTILE, 1.0f, 1.0f);
            }
            if (mob.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.SOUL,
                        origin.getX() + 0.5,
                        origin.getY() + 0.5,
                        origin.getZ() + 0.5,
                        15, spawnedRadius * 0.8, 0.2, spawnedRadius * 0.8, 0.05);
            }
        }
    }

    private boolean placeCorruptedFire(Level level, BlockPos pos) {
        BlockState fireState = DTMBlocks.CORRUPTED_FIRE.get().defaultBlockState();
        return DTMSoulFireBlock.placeOnTerrain(level, pos, fireState);
    }

    @Override
    public void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int level) {
        if (mob.level().isClientSide())
            return;

        // Damage with no living causing entity, or with a dead one, never launches a slime.
        LivingEntity attacker = event.getSource().getEntity() instanceof LivingEntity le ? le : null;
        if (attacker == null || !attacker.isAlive())
            return;

        // Level 1 gives a 15% chance per hit, level 5 gives 35%.
        double chance = 0.10D + (level * 0.05D);

        if (mob.getRandom().nextDouble() < chance && mob.level() instanceof ServerLevel serverLevel) {
            spawnAndLaunchSlime(mob, serverLevel, level, attacker);
        }
    }

    private int countActiveSlimesForLeader(ServerLevel serverLevel, LivingEntity leader) {
        // Only clones inside the leader's bounding box grown by 32 blocks are counted, so slimes
        // that wander farther away free a slot.
        AABB searchBox = leader.getBoundingBox().inflate(32.0D);
        List<CorruptedSlimeEntity> slimes = serverLevel.getEntitiesOfClass(
                CorruptedSlimeEntity.class,
                searchBox,
                slime -> {
                    DTMMobData cap = slime.hasData(DTMData.MOB_DATA)
                            ? slime.getData(DTMData.MOB_DATA)
                            : null;
                    // A slime counts only if its mob data marks it as a clone of this leader's
                    // UUID; the spawn code below sets exactly these fields.
                    return cap != null && cap.isClone() && leader.getUUID().equals(cap.getLeaderId());
                });
        return slimes.size();
    }

    private void spawnAndLaunchSlime(LivingEntity mob, ServerLevel serverLevel, int level, LivingEntity target) {
        if (target == null || !target.isAlive())
            return;

        // Level 4 allows 8 slimes, level 5 is set to 10, and level 6 also reaches 10 through 4 +
        // level.
        int maxSlimes = (level == 5) ? 10 : (4 + level);
        if (countActiveSlimesForLeader(serverLevel, mob) >= maxSlimes) {
            return;
        }

        CorruptedSlimeEntity slime = DTMEntityTypes.CORRUPTED_SLIME
                .get().create(serverLevel);

        if (slime != null) {
            slime.setSize(1, true);

            slime.setPos(mob.getX(), mob.getY() + 0.8D, mob.getZ());

            // Level 1 slimes live 200 ticks, level 3 slimes live 360.
            int maxLifeTicks = (6 + level * 4) * 20;
            slime.setMaxLifeTicks(maxLifeTicks);

            DTMMobData data = slime
                    .getData(DTMData.MOB_DATA);
            data.setClone(true);
            data.setLeaderId(mob.getUUID());
            data.setProcessed(true);
            data.setMaterialCategory(DTMCompatHelper.getMaterialCategory(mob));
            data.setRomanLevel(level);

            DTMCompatHelper.prepareEiMSummon(slime, mob);
            slime.setTarget(target);

            // A priority-0 target goal keeps the slime on the chosen target.
            slime.targetSelector.addGoal(0,
                    new DTMForcedTargetGoal(slime, target));

            double dx = target.getX() - mob.getX();
            double dz = target.getZ() - mob.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);

            // The slime is thrown toward the target at 0.6 horizontal speed with 0.45 upward; a
            // target straight above or below gets only the upward push, which avoids dividing by
            // zero.
            if (dist > 0.001) {
                slime.setDeltaMovement(new Vec3((dx / dist) * 0.6D, 0.45D, (dz / dist) * 0.6D));
            } else {
                slime.setDeltaMovement(new Vec3(0.0D, 0.45D, 0.0D));
            }

            // Flags the velocity change so it is sent to clients.
            slime.hasImpulse = true;
            serverLevel.addFreshEntity(slime);

            if (DTMSounds.CORRUPTED_TRAIT_ATTACK.isBound()) {
                serverLevel.playSound(null, mob.blockPosition(),
                        DTMSounds.CORRUPTED_TRAIT_ATTACK.get(),
                        SoundSource.HOSTILE, 1.0f, 1.0f);
            }

            serverLevel.sendParticles(DTMParticleTypes.CORRUPTED_DUST.get(),
                    slime.getX(), slime.getY() + 0.3, slime.getZ(),
                    15, 0.4, 0.4, 0.4, 0.05);
        }
    }

    @Override
    public String getDescription() {
        return "Lanza peri\u00f3dicamente Slimes Corruptos (con tiempo de vida y l\u00edmite por nivel) y genera un anillo defensivo de fuego corrupto.";
    }
}
