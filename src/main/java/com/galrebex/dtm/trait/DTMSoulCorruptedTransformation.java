/*
 * Runs an 80-tick server-side sequence of particles and sounds on a living entity, keyed by an age
 * counter in its persistent data. start sets the counter to zero. tick must then be called each
 * game tick with the entity's own tick number, and it advances the counter once per distinct
 * number. For the first 40 ticks a two-armed rising cyclone and charge sounds play. At age 40 a
 * burst fires and SoulCorruptedTrait.activateAfterTransformation runs unless the awakened flag is
 * set, and two soul orbits circle the feet for the whole run. When the counter reaches 80, both
 * keys are removed and the sequence ends.
 */
package com.galrebex.dtm.trait;

import com.galrebex.dtm.registry.DTMParticleTypes;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

public final class DTMSoulCorruptedTransformation {
    /**
     * The presence of this key marks a transformation as running, and its value is the age in
     * ticks.
     */
    private static final String TICK_KEY = "dtm_soul_corrupted_transform_tick";
    /**
     * Holds the last entityTick that was processed, so repeated calls within one game tick do not
     * advance the age twice.
     */
    private static final String LAST_TICK_KEY = "dtm_soul_corrupted_transform_last_tick";
    private static final int DURATION_TICKS = 40;
    private static final int ANCHOR_CHARGE_COUNT = 4;
    private static final int ORBIT_EXTRA_TICKS = 40;
    /**
     * 40 cyclone ticks plus 40 more in which only the foot orbits continue, so 80 in all.
     */
    private static final int TOTAL_DURATION_TICKS = DURATION_TICKS + ORBIT_EXTRA_TICKS;
    private static final int CYCLONE_REVOLUTIONS = 4;
    private static final double SOUL_RIGHT_REVOLUTIONS = 1.5D;
    private static final double SOUL_LEFT_REVOLUTIONS = 1.0D;
    private static final int ACTIVATION_BURST_COUNT = 40;
    private static final int VERTICAL_SOUL_PARTICLE_COUNT = 16;

    private DTMSoulCorruptedTransformation() {
    }

    /**
     * Restarts from age 0 even in the middle of a run; clearing the last tick lets the very next
     * tick call proceed at once.
     */
    public static void start(LivingEntity mob) {
        CompoundTag data = mob.getPersistentData();
        data.putInt(TICK_KEY, 0);
        data.remove(LAST_TICK_KEY);
    }

    public static void tick(LivingEntity mob, int entityTick) {
        if (mob.level().isClientSide()) {
            return;
        }

        CompoundTag data = mob.getPersistentData();
        if (!data.contains(TICK_KEY)) {
            return;
        }

        // Duplicate guard: a second call with the same entityTick does nothing.
        if (data.contains(LAST_TICK_KEY) && data.getInt(LAST_TICK_KEY) == entityTick) {
            return;
        }
        data.putInt(LAST_TICK_KEY, entityTick);

        int age = data.getInt(TICK_KEY);
        // Ages 0 to 79 are processed; at 80 the state is wiped, so later calls return at the
        // contains check.
        if (age >= TOTAL_DURATION_TICKS) {
            data.remove(TICK_KEY);
            data.remove(LAST_TICK_KEY);
            return;
        }

        if (mob.level() instanceof ServerLevel serverLevel) {
            if (age < DURATION_TICKS) {
                playCycloneSounds(serverLevel, mob, age);
                // Maps age 0..39 onto 0.0..1.0, so the last cyclone tick reaches full progress
                // exactly, e.g. age 39 gives 39/39 = 1.
                double progress = age / (double) (DURATION_TICKS - 1);
                emitCyclone(serverLevel, mob, age, progress);
            } else if (age == DURATION_TICKS && !mob.getPersistentData().getBoolean("dtm_soul_corrupted_awakened")) {
                // Reached only at age 40, and only when the awakened flag in persistent data is
                // not already set.
                emitActivationBurst(serverLevel, mob);
                serverLevel.playSound(null, mob.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.HOSTILE, 1.0F, 2.0F);
                SoulCorruptedTrait.activateAfterTransformation(mob);
            }
            // Orbits run at every processed age, 0 through 79, during the cyclone and after it.
            emitFootOrbits(serverLevel, mob, age);
            // The age advances only on a ServerLevel, although the duplicate-guard tick was
            // already recorded above.
            data.putInt(TICK_KEY, age + 1);
        }
    }

    private static void playCycloneSounds(ServerLevel level, LivingEntity mob, int age) {
        if (age == 0) {
            level.playSound(null, mob.blockPosition(),
                    SoundEvents.SCULK_SHRIEKER_SHRIEK, SoundSource.HOSTILE, 1.0F, 1.0F);
        }
        // 40 / 4 = 10, so the charge sound plays at ages 0, 10, 20 and 30; age 0 also gets the
        // shriek.
        int interval = DURATION_TICKS / ANCHOR_CHARGE_COUNT;
        if (age % interval == 0) {
            level.playSound(null, mob.blockPosition(),
                    SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.HOSTILE, 1.0F, 1.0F);
        }
    }

    private static void emitActivationBurst(ServerLevel level, LivingEntity mob) {
        // Sizes are floored at 0.6 so that tiny hitboxes still get a spread-out burst.
        double width = Math.max(0.6D, mob.getBbWidth());
        double height = Math.max(0.6D, mob.getBbHeight());
        double centerY = mob.getY() + Math.max(0.2D, mob.getBbHeight() * 0.5D);
        double spreadX = width * 0.5D;
        double spreadY = height * 0.5D;
        double spreadZ = width * 0.5D;

        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, mob.getX(), centerY, mob.getZ(),
                ACTIVATION_BURST_COUNT, spreadX, spreadY, spreadZ, 0.2D);
        level.sendParticles(ParticleTypes.SCULK_SOUL, mob.getX(), centerY, mob.getZ(),
                ACTIVATION_BURST_COUNT, spreadX, spreadY, spreadZ, 0.2D);

        // Second stage: the launched souls start near 90% of the height, with horizontal scatter
        // of at least 0.75 and vertical scatter clamped to 0.25..0.45, e.g. height 2.0 gives 2.0 *
        // 0.2 = 0.4.
        double headY = mob.getY() + height * 0.9D;
        double soulSpreadX = Math.max(0.75D, width * 0.75D);
        double soulSpreadY = Math.min(0.45D, Math.max(0.25D, height * 0.2D));
        double soulSpreadZ = Math.max(0.75D, width * 0.75D);
        for (int i = 0; i < VERTICAL_SOUL_PARTICLE_COUNT; i++) {
            double offsetX = (mob.getRandom().nextDouble() * 2.0D - 1.0D) * soulSpreadX;
            double offsetY = (mob.getRandom().nextDouble() * 2.0D - 1.0D) * soulSpreadY;
            double offsetZ = (mob.getRandom().nextDouble() * 2.0D - 1.0D) * soulSpreadZ;
            double soulX = mob.getX() + offsetX;
            double soulY = headY + offsetY;
            double soulZ = mob.getZ() + offsetZ;

            double launchAngle = mob.getRandom().nextDouble() * Math.PI * 2.0D;
            // Horizontal speed falls in 0.20..0.38 along a random heading, and vertical speed
            // falls in 0.30..0.46.
            double horizontalSpeed = 0.20D + mob.getRandom().nextDouble() * 0.18D;
            double velocityX = Math.cos(launchAngle) * horizontalSpeed;
            double velocityY = 0.30D + mob.getRandom().nextDouble() * 0.16D;
            double velocityZ = Math.sin(launchAngle) * horizontalSpeed;

            sendOne(level, DTMParticleTypes.SOUL_PARTICLE.get(), soulX, soulY, soulZ, velocityX, velocityY, velocityZ);
            // Each soul gets a flame placed three quarters of its velocity behind it, given 70% of
            // that velocity.
            sendOne(level, ParticleTypes.SOUL_FIRE_FLAME,
                    soulX - velocityX * 0.75D,
                    soulY - velocityY * 0.75D,
                    soulZ - velocityZ * 0.75D,
                    velocityX * 0.7D, velocityY * 0.7D, velocityZ * 0.7D);
        }
    }

    private static void emitCyclone(ServerLevel level, LivingEntity mob, int age, double progress) {
        double width = Math.max(0.4D, mob.getBbWidth());
        double height = Math.max(0.6D, mob.getBbHeight());
        // Radius grows linearly with progress; e.g. width 0.6 gives a base of max(0.35, 0.3) =
        // 0.35 and growth of max(0.25, 0.18) = 0.25, so 0.35 at age 0 and 0.60 at age 39.
        double baseRadius = Math.max(0.35D, width * 0.5D);
        double radius = baseRadius + Math.max(0.25D, width * 0.3D) * progress;
        // Height climbs from 0.1 above the feet to 0.1 + max(0.4, height - 0.1), which is the top
        // of the box for any entity taller than 0.5.
        double y = mob.getY() + 0.1D + Math.max(0.4D, height - 0.1D) * progress;
        // 2π·4/39 per tick, so the rotation at age 39 is exactly 8π, four full turns.
        double angularStep = Math.PI * 2.0D * CYCLONE_REVOLUTIONS / (DURATION_TICKS - 1);
        double rotation = age * angularStep;

        for (int side = 0; side < 2; side++) {
            // The two arms sit π apart, on opposite sides of the entity.
            double angle = rotation + side * Math.PI;
            double x = mob.getX() + Math.cos(angle) * radius;
            double z = mob.getZ() + Math.sin(angle) * radius;
            // age + side has a different parity for each arm, so the two arms always show
            // different particles and swap them every tick.
            ParticleOptions particle =
                    (age + side) % 2 == 0 ? ParticleTypes.SCULK_SOUL : ParticleTypes.SOUL_FIRE_FLAME;
            sendOne(level, particle, x, y, z, 0.0D, 0.018D, 0.0D);
        }
    }

    private static void emitFootOrbits(ServerLevel level, LivingEntity mob, int age) {
        double radius = 1.25D;
        double y = mob.getY() + 0.58D;
        // Both orbits use the cyclone's 39-tick denominator, so by age 39 the right soul has
        // turned 1.5 times and the left soul once the opposite way, having started across from it
        // at π.
        double rightAngularStep = Math.PI * 2.0D * SOUL_RIGHT_REVOLUTIONS / (DURATION_TICKS - 1);
        double leftAngularStep = -Math.PI * 2.0D * SOUL_LEFT_REVOLUTIONS / (DURATION_TICKS - 1);
        double rightAngle = age * rightAngularStep;
        double leftAngle = Math.PI + age * leftAngularStep;
        // Both particles share the same radius/height. The different angular velocities
        // naturally alternate them around the monster without a fixed 180-degree gap.
        emitOrbitParticle(
                level, mob, DTMParticleTypes.SOUL_RIGHT_PARTICLE.get(), rightAngle, radius, y, rightAngularStep);
        emitOrbitParticle(
                level, mob, DTMParticleTypes.SOUL_LEFT_PARTICLE.get(), leftAngle, radius, y, leftAngularStep);
    }

    private static void emitOrbitParticle(ServerLevel level, LivingEntity mob,
            ParticleOptions mote, double angle, double radius,
            double y, double angularStep) {
        double x = mob.getX() + Math.cos(angle) * radius;
        double z = mob.getZ() + Math.sin(angle) * radius;
        sendOne(level, mote, x, y, z, 0.0D, 0.0D, 0.0D);

        // The trail sits where the mote was on the previous tick; for the left orbit the step is
        // negative, so subtracting it moves forward in angle, again to last tick's position.
        double trailAngle = angle - angularStep;
        double trailX = mob.getX() + Math.cos(trailAngle) * radius;
        double trailZ = mob.getZ() + Math.sin(trailAngle) * radius;
        sendOne(level, ParticleTypes.SOUL_FIRE_FLAME, trailX, y, trailZ, 0.0D, 0.012D, 0.0D);
    }

    private static void sendOne(ServerLevel level, ParticleOptions particle,
            double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        // A count of 0 sends a single particle, with the three velocity arguments in the offset
        // slots; the client multiplies them by the speed argument, 1.0 here.
        level.sendParticles(particle, x, y, z, 0, velocityX, velocityY, velocityZ, 1.0D);
    }
}
