/*
 * Shared logic for traits whose mob throws voxel cubes at its target; subclasses supply only the
 * cube type, summon sound and foot particle. On each server tick, a Mob carrier emits foot
 * particles, and if it has a live target in the same level, launchWhenReady checks a per-trait
 * launch time stored in persistent data. Launching requires fewer than level + 1 live cubes led by
 * the carrier within the search box. spawnCube tags the new cube with the carrier as leader, gives
 * it the carrier's level and material, forces its target and throws it toward the target.
 */
package com.galrebex.dtm.trait;

import com.galrebex.dtm.compat.DTMCompatHelper;
import com.galrebex.dtm.core.DTMMobData;
import com.galrebex.dtm.entity.monster.DTMRedstoneCubeEntity;
import com.galrebex.dtm.registry.DTMData;
import com.galrebex.dtm.util.DTMForcedTargetGoal;

import java.util.List;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Base de los rasgos que lanzan cubos voxel hacia el objetivo del portador.
 */
public abstract class VoxelSummonTrait implements DTMTrait {

    private static final int BASE_INTERVAL_TICKS = 120;
    private static final int INTERVAL_REDUCTION_PER_LEVEL = 15;
    private static final int MIN_INTERVAL_TICKS = 60;
    /**
     * The carrier's bounding box is inflated by this much on each side. Cubes outside it do not
     * count toward the cap.
     */
    private static final double MAX_OWNER_SEARCH_DISTANCE = 64.0D;
    /**
     * The trait id is appended to this prefix, so several voxel traits on one mob keep separate
     * timers.
     */
    private static final String NEXT_LAUNCH_KEY_PREFIX = "DtmNextVoxelLaunchTick_";

    private final String id;
    private final String displayName;

    protected VoxelSummonTrait(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    protected abstract EntityType<? extends DTMRedstoneCubeEntity> getCubeType();
    protected abstract SoundEvent getSummonSound();
    protected abstract SimpleParticleType getFootParticleType();

    @Override
    public final String getId() {
        return id;
    }

    @Override
    public final String getCategory() {
        return "summon";
    }

    @Override
    public final String getMaxMaterial() {
        return "oro";
    }

    @Override
    public final String getDisplayName() {
        return displayName;
    }

    @Override
    public final String getDescription() {
        return "Lanza un cubo voxel hacia su objetivo. El máximo aumenta de 2 a 11 cubos entre los niveles I y X; " +
                "el intervalo baja de 6 a 3 segundos entre I y V.";
    }

    @Override
    public final void onTick(LivingEntity entity, int level, int tick) {
        // Non-Mob carriers and client-side calls are ignored.
        if (!(entity instanceof Mob carrier) || !(entity.level() instanceof ServerLevel serverLevel)) return;
        LivingEntity target = carrier.getTarget();
        // Particles are emitted before the target checks, so an idle carrier still shows them.
        emitFootParticles(serverLevel, carrier, target, tick, getFootParticleType());
        // The target must be alive and in the very same level instance.
        if (target == null || !target.isAlive() || target.level() != serverLevel) return;

        launchWhenReady(serverLevel, carrier, target, level);
    }

    static void emitFootParticles(
            ServerLevel serverLevel, Mob carrier, LivingEntity target,
            int tick, SimpleParticleType particleType) {
        // With a live target, three particles are emitted every tick. Without one, a moving
        // carrier emits one particle every third tick, and a still carrier emits none.
        boolean hasTarget = target != null && target.isAlive();
        boolean moving = carrier.getDeltaMovement().horizontalDistanceSqr() > 0.001D;
        if (hasTarget) {
            serverLevel.sendParticles(particleType,
                    carrier.getX(), carrier.getY() + 0.1D, carrier.getZ(),
                    3, 0.3D, 0.1D, 0.3D, 0.02D);
        } else if (moving && tick % 3 == 0) {
            serverLevel.sendParticles(particleType,
                    carrier.getX(), carrier.getY() + 0.1D, carrier.getZ(),
                    1, 0.2D, 0.0D, 0.2D, 0.01D);
        }
    }

    private void launchWhenReady(ServerLevel serverLevel, Mob carrier, LivingEntity target, int level) {
        int clampedLevel = Math.max(1, Math.min(10, level));
        int interval = Math.max(
                MIN_INTERVAL_TICKS,
                BASE_INTERVAL_TICKS - (clampedLevel - 1) * INTERVAL_REDUCTION_PER_LEVEL);
        String launchKey = NEXT_LAUNCH_KEY_PREFIX + id;
        long currentTick = serverLevel.getGameTime();
        CompoundTag data = carrier.getPersistentData();

        // The first ready check only schedules a launch, so the first cube appears one full
        // interval after a target is first seen.
        if (!data.contains(launchKey)) {
            data.putLong(launchKey, currentTick + interval);
            return;
        }
        if (currentTick < data.getLong(launchKey)) return;

        EntityType<? extends DTMRedstoneCubeEntity> cubeType = getCubeType();
        if (countOwnedCubes(serverLevel, carrier, cubeType) >= clampedLevel + 1) return;
        // The timer advances only after a successful spawn. When the cap blocks or spawning fails,
        // a launch is attempted again on every tick until it works.
        if (spawnCube(serverLevel, carrier, target, clampedLevel, cubeType)) {
            data.putLong(launchKey, currentTick + interval);
        }
    }

    private int countOwnedCubes(
            ServerLevel level, LivingEntity owner,
            EntityType<? extends DTMRedstoneCubeEntity> cubeType) {
        AABB searchArea = owner.getBoundingBox().inflate(MAX_OWNER_SEARCH_DISTANCE);
        // Counts only live cubes of exactly this type whose mob data names this owner as leader.
        return level.getEntitiesOfClass(DTMRedstoneCubeEntity.class, searchArea,
                cube -> cube.isAlive()
                        && cube.getType() == cubeType
                        && cube.hasData(DTMData.MOB_DATA)
                        && owner.getUUID().equals(cube.getData(DTMData.MOB_DATA).getLeaderId()))
                .size();
    }

    private boolean spawnCube(
            ServerLevel level, Mob carrier, LivingEntity target, int levelNumber,
            EntityType<? extends DTMRedstoneCubeEntity> cubeType) {
        DTMRedstoneCubeEntity cube = cubeType.create(level);
        // If the type cannot create an entity, this returns false and the timer stays unchanged.
        if (cube == null) return false;

        cube.setPos(carrier.getX(), carrier.getY() + 0.8D, carrier.getZ());
        int lifetimeLevel = Math.min(5, levelNumber);
        cube.setMaxLifeTicks(300 + (lifetimeLevel - 1) * 150);

        DTMMobData data = cube.getData(DTMData.MOB_DATA);
        data.setProcessed(true);
        // The leader id is what countOwnedCubes matches against, so this tag ties the cube to the
        // carrier's cap.
        data.setLeaderId(carrier.getUUID());
        data.setRomanLevel(levelNumber);
        data.setMaterialCategory(DTMCompatHelper.getMaterialCategory(carrier));
        // Los cubos invocados no llevan rasgos propios.
        data.setActiveTraits(List.of());
        DTMCompatHelper.prepareEiMVoxelSummon(cube, carrier);

        cube.setTarget(target);
        // The cube targets the carrier's target, both directly and through a priority-0
        // forced-target goal.
        cube.targetSelector.addGoal(0, new DTMForcedTargetGoal(cube, target));
        double deltaX = target.getX() - carrier.getX();
        double deltaZ = target.getZ() - carrier.getZ();
        double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        // Horizontal speed 0.6 toward the target, plus an upward 0.45. For a target 3 east and 4
        // north, the distance is 5 and the velocity is (0.36, 0.45, −0.48). A target directly
        // above or below gets a straight upward throw.
        Vec3 launchVelocity = horizontalDistance > 0.001D
                ? new Vec3(deltaX / horizontalDistance * 0.6D, 0.45D, deltaZ / horizontalDistance * 0.6D)
                : new Vec3(0.0D, 0.45D, 0.0D);
        cube.setDeltaMovement(launchVelocity);
        cube.hasImpulse = true;

        // If the world rejects the entity, no sound plays and the timer is left unchanged.
        if (!level.addFreshEntity(cube)) return false;
        // The pitch varies randomly between 0.9 and 1.1.
        level.playSound(null, carrier.blockPosition(), getSummonSound(),
                SoundSource.HOSTILE, 1.0F, 0.9F + carrier.getRandom().nextFloat() * 0.2F);
        return true;
    }
}
