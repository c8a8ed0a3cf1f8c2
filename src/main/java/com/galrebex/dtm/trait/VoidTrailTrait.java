package com.galrebex.dtm.trait;

import com.galrebex.dtm.block.DTMSoulFireBlock;
import com.galrebex.dtm.block.DTMVoidFireBlock;
import com.galrebex.dtm.block.VoidFireOwners;
import com.galrebex.dtm.registry.DTMBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Rasgo que deja un rastro de fuego del vacío detrás del mob mientras se
 * mueve por el suelo.
 */
public final class VoidTrailTrait implements DTMTrait {

    /**
     * These keys describe the last successful fire placement, not the mob's own previous position.
     */
    private static final String HAS_LAST_POSITION_KEY =
            "dtm_void_trail_has_last_position";
    private static final String LAST_X_KEY = "dtm_void_trail_last_x";
    private static final String LAST_Z_KEY = "dtm_void_trail_last_z";
    private static final String LAST_DIMENSION_KEY = "dtm_void_trail_last_dimension";
    private static final String LAST_PLACEMENT_TIME_KEY = "dtm_void_trail_last_placement_time";
    /**
     * A squared value of 0.001 means roughly 0.032 blocks per tick of horizontal movement.
     */
    private static final double MIN_HORIZONTAL_SPEED_SQUARED = 0.001D;
    private static final double TRAIL_OFFSET = 1.5D;
    private static final long MIN_PLACEMENT_INTERVAL_TICKS = 3L;

    @Override public String getId() { return "void_trail"; }
    @Override public String getDisplayName() { return "Void Walker"; }
    @Override public String getCategory() { return "fuego"; }
    @Override
    public String getMaxMaterial() { return "oro"; }

    @Override
    public String getDescription() {
        return "Deja un rastro de fuego del vacío que daña al contacto sin prender a las " +
                "entidades; su duración aumenta con el nivel.";
    }

    @Override
    public void onTick(LivingEntity entity, int level, int tick) {
        if (!(entity.level() instanceof ServerLevel serverLevel) || !entity.isAlive()) return;
        if (tick % 40 == 0) {
            entity.addEffect(new MobEffectInstance(
                    MobEffects.MOVEMENT_SPEED, -1, 0, false, false));
        }

        Vec3 movement = entity.getDeltaMovement();
        LivingEntity target = entity instanceof Mob mob ? mob.getTarget() : null;
        boolean activelyPursuingTarget = target != null && target.isAlive();
        boolean moving = movement.horizontalDistanceSqr() > MIN_HORIZONTAL_SPEED_SQUARED;

        if (tick % 2 == 0) {
            // Twelve particles while chasing a live target, eight while moving, otherwise four.
            int particles = activelyPursuingTarget ? 12 : moving ? 8 : 4;
            double spread = activelyPursuingTarget ? 0.45D : 0.35D;
            serverLevel.sendParticles(
                    ParticleTypes.PORTAL,
                    entity.getX(), entity.getY() + 0.08D, entity.getZ(),
                    particles, spread, 0.12D, spread, 0.06D);
        }

        double horizontalSpeedSquared = movement.horizontalDistanceSqr();
        // Airborne or nearly still carriers leave no fire.
        if (!entity.onGround() || horizontalSpeedSquared <= MIN_HORIZONTAL_SPEED_SQUARED) return;

        // Casilla situada detrás del mob, en sentido opuesto a su movimiento.
        double horizontalSpeed = Math.sqrt(horizontalSpeedSquared);
        BlockPos trailPos = BlockPos.containing(
                entity.getX() - movement.x / horizontalSpeed * TRAIL_OFFSET,
                entity.getY(),
                entity.getZ() - movement.z / horizontalSpeed * TRAIL_OFFSET);

        CompoundTag data = entity.getPersistentData();
        String dimensionId = serverLevel.dimension().location().toString();
        // A missing dimension string never matches, and after a dimension change both the
        // same-column and the interval checks are bypassed.
        boolean sameDimension = dimensionId.equals(data.getString(LAST_DIMENSION_KEY));
        // Only X and Z are compared, so moving up or down within the same column places no new
        // fire.
        if (sameDimension && data.getBoolean(HAS_LAST_POSITION_KEY)
                && data.getInt(LAST_X_KEY) == trailPos.getX()
                && data.getInt(LAST_Z_KEY) == trailPos.getZ()) {
            return;
        }

        long gameTime = serverLevel.getGameTime();
        // With an interval of 3, fire can be placed at most once every three game ticks in the
        // same dimension.
        if (sameDimension && gameTime - data.getLong(LAST_PLACEMENT_TIME_KEY)
                < MIN_PLACEMENT_INTERVAL_TICKS) {
            return;
        }

        // The level is clamped to 1..10 before being stored in the block's TRAIL_LEVEL property.
        int fireLevel = Math.max(1, Math.min(10, level));
        BlockState fireState = DTMBlocks.VOID_FIRE.get().defaultBlockState()
                .setValue(DTMVoidFireBlock.TRAIL_LEVEL, fireLevel);
        // The callback records this mob's UUID as owner of each placed position. State is saved
        // only when placement succeeds, so a failed spot is retried on the next tick.
        if (DTMSoulFireBlock.placeOnTerrain(
                serverLevel, trailPos, fireState,
                pos -> VoidFireOwners.get(serverLevel).put(pos, entity.getUUID()))) {
            data.putBoolean(HAS_LAST_POSITION_KEY, true);
            data.putInt(LAST_X_KEY, trailPos.getX());
            data.putInt(LAST_Z_KEY, trailPos.getZ());
            data.putString(LAST_DIMENSION_KEY, dimensionId);
            data.putLong(LAST_PLACEMENT_TIME_KEY, gameTime);
        }
    }

}
