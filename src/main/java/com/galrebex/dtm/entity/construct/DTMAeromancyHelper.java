/*
 * Static spell routines that spawn tornado entities around a caster mob and its target. Each
 * routine builds tornado entities, sets their position, blast flag, aero level and, for stationary
 * updrafts, a width, then adds them to the mob's level and plays one sound per wave. Updrafts are
 * blast=false tornadoes placed on the ground near a point. Blasts are blast=true tornadoes
 * launched from the caster's mid-height with a velocity aimed at the target's mid-height. The
 * caster's random source supplies every random scatter, so placements differ on each cast.
 */
package com.galrebex.dtm.entity.construct;

import com.galrebex.dtm.entity.summonables.DTMTornadoEntity;
import com.galrebex.dtm.registry.DTMEntityTypes;
import com.galrebex.dtm.registry.DTMSounds;
import com.galrebex.dtm.util.DTMMathUtil;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class DTMAeromancyHelper {
    /**
     * Upper bound on updrafts placed along the line from caster to target in summonMinefield.
     */
    private static final int MINEFIELD_CORRIDOR_UPDRAFT_LIMIT = 4;
    /**
     * Number of extra updrafts scattered around the target in summonMinefield, in addition to the
     * corridor.
     */
    private static final int MINEFIELD_TARGET_UPDRAFT_COUNT = 4;
    private static final int HURRICANE_UPDRAFT_COUNT = 4;
    private static final float HURRICANE_UPDRAFT_WIDTH = 1.5f;

    // 기존 사운드 이벤트 사용
    private static void playUpdraftSound(LivingEntity mob, LivingEntity target) {
        // A null player makes the level broadcast the sound to everyone nearby, including the
        // caster's own side.
        mob.level().playSound(null, target.blockPosition(),
                DTMSounds.AEROMANCER_LIFT.get(),
                SoundSource.HOSTILE, 1.5f, 1.0f);
    }

    private static void playBlastSound(LivingEntity mob) {
        mob.level().playSound(null, mob.blockPosition(),
                DTMSounds.AEROMANCER_BLAST.get(),
                SoundSource.HOSTILE, 1.5f, 1.0f);
    }

    public static void summonUpdraft(LivingEntity mob, LivingEntity target, int level) {
        // Updrafts are only placed under a target standing on the ground; an airborne target gets
        // no tornado and no sound.
        if (!target.onGround()) return;
        DTMTornadoEntity tornado = new DTMTornadoEntity(DTMEntityTypes.TORNADO.get(), mob.level());
        tornado.setPos(target.getX(), target.getY(), target.getZ());
        tornado.setBlast(false);
        // The updraft width matches the target's hitbox width, so wider targets get a wider
        // column.
        tornado.setTargetWidth(target.getBbWidth());
        tornado.setAeroLevel(level);
        mob.level().addFreshEntity(tornado);
        playUpdraftSound(mob, target);
    }

    public static void summonBlast(LivingEntity mob, LivingEntity target, int level) {
        DTMTornadoEntity blast = new DTMTornadoEntity(DTMEntityTypes.TORNADO.get(), mob.level());
        blast.setPos(mob.getX(), mob.getY() + mob.getBbHeight() * 0.5, mob.getZ());
        blast.setBlast(true);
        blast.setAeroLevel(level);
        // Unit direction from the blast's spawn point to the target's centre, later scaled so the
        // blast moves 1.5 blocks per tick.
        Vec3 aim = DTMMathUtil.safeNormalize(target.position().add(0, target.getBbHeight() * 0.5, 0).subtract(blast.position()));
        blast.setDeltaMovement(aim.scale(1.5));
        mob.level().addFreshEntity(blast);
        playBlastSound(mob);
    }

    public static void summonDoubleBlast(LivingEntity mob, LivingEntity target, int level) {
        Vec3 aim = DTMMathUtil.safeNormalize(target.position().add(0, target.getBbHeight() * 0.5, 0).subtract(mob.position().add(0, mob.getBbHeight() * 0.5, 0)));
        // Rotates the aim 15 degrees each way about the vertical axis, so the two blasts spread 30
        // degrees apart in yaw while keeping the same pitch.
        Vec3 leftAim = aim.yRot((float) Math.toRadians(15.0));
        Vec3 rightAim = aim.yRot((float) Math.toRadians(-15.0));
        DTMTornadoEntity blast1 = new DTMTornadoEntity(DTMEntityTypes.TORNADO.get(), mob.level());
        blast1.setPos(mob.getX(), mob.getY() + mob.getBbHeight() * 0.5, mob.getZ());
        blast1.setBlast(true);
        blast1.setAeroLevel(level);
        blast1.setDeltaMovement(leftAim.scale(1.5));
        mob.level().addFreshEntity(blast1);

        DTMTornadoEntity blast2 = new DTMTornadoEntity(DTMEntityTypes.TORNADO.get(), mob.level());
        blast2.setPos(mob.getX(), mob.getY() + mob.getBbHeight() * 0.5, mob.getZ());
        blast2.setBlast(true);
        blast2.setAeroLevel(level);
        blast2.setDeltaMovement(rightAim.scale(1.5));
        mob.level().addFreshEntity(blast2);
        // Both blasts share a single sound cue.
        playBlastSound(mob);
    }

    public static void summonMinefield(LivingEntity mob, LivingEntity target, int level) {
        Vec3 dir = DTMMathUtil.safeNormalize(target.position().subtract(mob.position()));
        double distance = mob.distanceTo(target);
        // Places roughly one updraft per 2.5 blocks beyond the first 2 blocks, capped at the
        // limit. For example, distance 5 gives ceil(1.2)=2, and distance 10 gives ceil(3.2)=4. At
        // a distance of 2 or less the count is 0, so the loop below never runs and never divides
        // by zero.
        int corridorCount = Math.min(MINEFIELD_CORRIDOR_UPDRAFT_LIMIT,
                Math.max(0, (int) Math.ceil((distance - 2.0) / 2.5)));
        for (int i = 0; i < corridorCount; i++) {
            double fraction = (i + 1.0) / corridorCount;
            // Spaces the updrafts evenly from the 2-block mark out to the target's distance. With
            // distance 10 and 4 updrafts, d is 4, 6, 8 and 10, so the last one lands on the
            // target.
            double d = 2.0 + (distance - 2.0) * fraction;
            Vec3 pos = mob.position().add(dir.scale(d));
            // Scatter grows with distance: at d=10 the offset on each axis falls within ±1.5
            // blocks.
            double spread = d * 0.3;
            double offsetX = (mob.getRandom().nextDouble() - 0.5) * spread;
            double offsetZ = (mob.getRandom().nextDouble() - 0.5) * spread;
            DTMTornadoEntity tornado = new DTMTornadoEntity(DTMEntityTypes.TORNADO.get(), mob.level());
            // Every corridor updraft uses the target's Y, not the ground height at its own X/Z.
            tornado.setPos(pos.x + offsetX, target.getY(), pos.z + offsetZ);
            tornado.setBlast(false);
            tornado.setTargetWidth(1.0f);
            tornado.setAeroLevel(level);
            mob.level().addFreshEntity(tornado);
        }
        for (int i = 0; i < MINEFIELD_TARGET_UPDRAFT_COUNT; i++) {
            // Scatter is up to ±4 blocks on each axis around the target's position.
            double offsetX = (mob.getRandom().nextDouble() - 0.5) * 8.0;
            double offsetZ = (mob.getRandom().nextDouble() - 0.5) * 8.0;
            DTMTornadoEntity tornado = new DTMTornadoEntity(DTMEntityTypes.TORNADO.get(), mob.level());
            tornado.setPos(target.getX() + offsetX, target.getY(), target.getZ() + offsetZ);
            tornado.setBlast(false);
            tornado.setTargetWidth(1.0f);
            tornado.setAeroLevel(level);
            mob.level().addFreshEntity(tornado);
        }
        playUpdraftSound(mob, target);
    }

    /**
     * The target is not used: four updrafts form a ring of radius 2 around the caster itself, at
     * 0, 90, 180 and 270 degrees.
     */
    public static void summonWindBarrier(LivingEntity mob, LivingEntity target, int level) {
        for (int i = 0; i < 4; i++) {
            double angle = Math.toRadians(i * 90);
            double offsetX = Math.cos(angle) * 2.0;
            double offsetZ = Math.sin(angle) * 2.0;
            DTMTornadoEntity tornado = new DTMTornadoEntity(DTMEntityTypes.TORNADO.get(), mob.level());
            tornado.setPos(mob.getX() + offsetX, mob.getY(), mob.getZ() + offsetZ);
            tornado.setBlast(false);
            tornado.setTargetWidth(1.5f);
            tornado.setAeroLevel(level);
            mob.level().addFreshEntity(tornado);
        }
        // The sound plays at the caster, because the ring surrounds the caster.
        playUpdraftSound(mob, mob);
    }

    public static void summonHurricane(LivingEntity mob, LivingEntity target, int level) {
        for (int i = 0; i < HURRICANE_UPDRAFT_COUNT; i++) {
            double angle = mob.getRandom().nextDouble() * Math.PI * 2.0;
            // Each updraft lands 1 to 5 blocks from the target in a random direction.
            double distance = 1.0 + mob.getRandom().nextDouble() * 4.0;
            double offsetX = Math.cos(angle) * distance;
            double offsetZ = Math.sin(angle) * distance;
            DTMTornadoEntity tornado = new DTMTornadoEntity(DTMEntityTypes.TORNADO.get(), mob.level());
            tornado.setPos(target.getX() + offsetX, target.getY(), target.getZ() + offsetZ);
            tornado.setBlast(false);
            tornado.setTargetWidth(HURRICANE_UPDRAFT_WIDTH);
            tornado.setAeroLevel(level);
            mob.level().addFreshEntity(tornado);
        }
        playUpdraftSound(mob, target);

        // Three blasts follow the updrafts. Each aim gets a jitter of up to ±1 horizontally and 0
        // to 1 upward, added before normalising. They fly at 1.2, slower than the 1.5 of the
        // single and double blasts.
        for (int i = 0; i < 3; i++) {
            Vec3 randomOffset = new Vec3(
                    (mob.getRandom().nextDouble() - 0.5) * 2.0,
                    mob.getRandom().nextDouble(),
                    (mob.getRandom().nextDouble() - 0.5) * 2.0
            );
            Vec3 aim = DTMMathUtil.safeNormalize(
                    target.position().add(0, target.getBbHeight() * 0.5, 0)
                            .subtract(mob.position().add(0, mob.getBbHeight() * 0.5, 0))
                            .add(randomOffset)
            );
            DTMTornadoEntity blast = new DTMTornadoEntity(DTMEntityTypes.TORNADO.get(), mob.level());
            blast.setPos(mob.getX(), mob.getY() + mob.getBbHeight() * 0.5, mob.getZ());
            blast.setBlast(true);
            blast.setAeroLevel(level);
            blast.setDeltaMovement(aim.scale(1.2));
            mob.level().addFreshEntity(blast);
        }
        playBlastSound(mob);
    }
}
