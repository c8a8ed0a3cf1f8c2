/*
 * Gives a mob a timed volley attack, reading and writing BlasterCastTick and BlasterCooldown in
 * its persistent data on each server tick. While its target is alive, within 16 blocks and
 * visible, the cooldown drains until a cast starts. During the cast the mob stands still, faces
 * the target and fires bullets twice every 15 ticks. Outside a cast, a target closer than 5 blocks
 * makes the mob get pushed away every 10 ticks.
 */
package com.galrebex.dtm.trait;

import com.galrebex.dtm.entity.projectile.DTMBlasterBulletEntity;
import com.galrebex.dtm.registry.DTMParticleTypes;
import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class BlasterTrait implements DTMTrait {

    public BlasterTrait() {
    }

    @Override
    public String getId() {
        return "blaster";
    }

    @Override
    public String getCategory() {
        return "blaster";
    }

    @Override
    public String getMaxMaterial() {
        return "lapis";
    }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide())
            return;
        if (!(mob instanceof Mob m))
            return;

        if (tick % 5 == 0) {
            ((ServerLevel) m.level()).sendParticles(DTMParticleTypes.ENDER_FLAME.get(),
                    m.getX(), m.getY() + 0.1, m.getZ(), 2, 0.25, 0.1, 0.25, 0.01);
        }

        LivingEntity target = m.getTarget();
        int castTick = m.getPersistentData().getInt("BlasterCastTick");
        int cooldown = m.getPersistentData().getInt("BlasterCooldown");

        if (castTick > 0) {
            // Zeroing horizontal velocity on every cast tick keeps the mob rooted, while vertical
            // speed is kept so it can still fall.
            m.setDeltaMovement(0, m.getDeltaMovement().y, 0);
            m.getPersistentData().putInt("BlasterCastTick", castTick - 1);

            if (target != null && target.isAlive()) {
                // Skips turning when the two positions coincide, where there is no direction to
                // look.
                if (m.distanceToSqr(target) > 0.001) {
                    m.getLookControl().setLookAt(target, 30.0F, 30.0F);
                }
                handleFiringPattern(m, target, castTick);
            }
        } else {
            if (target != null && target.isAlive()) {
                float dist = m.distanceTo(target);

                if (dist < 5.0F && tick % 10 == 0) {
                    // Pushes directly away from the target at 0.3 horizontal speed; the length
                    // check below avoids dividing by zero when both stand on the same column.
                    double dx = m.getX() - target.getX();
                    double dz = m.getZ() - target.getZ();
                    
                    double length = Math.sqrt(dx * dx + dz * dz);
                    if (length > 0) {
                        double newX = (dx / length) * 0.3;
                        double newZ = (dz / length) * 0.3;
                        double newY = m.getDeltaMovement().y;
                        
                        if (Double.isFinite(newX) && Double.isFinite(newY) && Double.isFinite(newZ)) {
                            m.setDeltaMovement(newX, newY, newZ);
                        }
                    }
                }

                if (dist <= 16.0F && m.hasLineOfSight(target)) {
                    // The cooldown only drains on ticks where the target is in range and visible
                    // and no cast is running, so after a cast 40 such ticks must pass before the
                    // next one.
                    if (cooldown > 0) {
                        m.getPersistentData().putInt("BlasterCooldown", cooldown - 1);
                    } else {
                        startAttack(m, level);
                        m.getPersistentData().putInt("BlasterCooldown", 40);
                    }
                }
            }
        }
    }

    private void startAttack(Mob m, int level) {
        // Level 1 casts for 60 ticks, level 3 for 110.
        int duration = 60 + (level - 1) * 25;
        m.getPersistentData().putInt("BlasterCastTick", duration);
    }

    private void handleFiringPattern(Mob m, LivingEntity target, int castTick) {
        // castTick arrives before its decrement, running from the duration down to 1, so a 60-tick
        // cast fires at 53, 47, 38, 32, 23, 17, 8 and 2, eight shots in all.
        int cycle = castTick % 15;

        if (cycle == 8 || cycle == 2) {
            fireBullet(m, target, 0, 0);
            playShootSound(m);
        }
    }

    private void fireBullet(Mob m, LivingEntity target, float yawOffset, float pitchOffset) {
        DTMBlasterBulletEntity bullet = new DTMBlasterBulletEntity(m.level(), m);
        double headY = m.getY() + m.getEyeHeight() - 0.2;
        bullet.setPos(m.getX(), headY, m.getZ());

        double deltaX = target.getX() - m.getX();
        // Aims at one third of the target's height above its feet, starting from a point 0.2 below
        // the mob's eyes.
        double deltaY = target.getY(0.3333333333333333) - headY;
        double deltaZ = target.getZ() - m.getZ();
        double dist = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);

        // Yaw and pitch in Minecraft's convention are turned back into a unit vector below, so
        // yawOffset and pitchOffset can tilt the shot; with both zero the vector points straight
        // at the aim point.
        float targetYaw = (float) (Math.atan2(deltaZ, deltaX) * (180.0 / Math.PI)) - 90.0f;
        float targetPitch = (float) -(Math.atan2(deltaY, dist) * (180.0 / Math.PI));

        targetYaw += yawOffset;
        targetPitch += pitchOffset;

        double radiansYaw = Math.toRadians(targetYaw + 90.0f);
        double radiansPitch = Math.toRadians(-targetPitch);
        double x = Math.cos(radiansYaw) * Math.cos(radiansPitch);
        double y = Math.sin(radiansPitch);
        double z = Math.sin(radiansYaw) * Math.cos(radiansPitch);
        // Falls back to +Z rather than handing a non-finite direction to shoot.
        if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) {
            x = 0.0;
            y = 0.0;
            z = 1.0;
        }
        
        bullet.shoot(x, y, z, 1.2F, 1.0F);
        m.level().addFreshEntity(bullet);
    }

    private void playShootSound(Mob m) {
        if (DTMSounds.BLASTER_SHOOT.isBound()) {
            m.level().playSound(null, m.blockPosition(), DTMSounds.BLASTER_SHOOT.get(),
                    SoundSource.HOSTILE, 1.0F, 1.0F);
        }
    }
}
