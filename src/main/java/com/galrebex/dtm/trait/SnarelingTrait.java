/*
 * Drives an evasive ranged mob on the server that shoots globs, teleports and leaves snareling
 * trap blocks behind. onTick runs a small state machine whose counters (cooldown, windup,
 * burst_left, burst_delay, active_pattern) live in the mob's persistent NBT data between ticks.
 * When idle and able to see its target, the mob picks a pattern. Patterns 1, 2 and 5 wind up for
 * 16 ticks before shootGlob fires, and each attack ends by setting a cooldown. onHurt adds a
 * chance to blink away when damaged, reusing doTeleport and placeTrapAt.
 */
package com.galrebex.dtm.trait;

import com.galrebex.dtm.entity.projectile.DTMSnarelingGlobEntity;
import com.galrebex.dtm.registry.DTMBlocks;
import com.galrebex.dtm.registry.DTMParticleTypes;
import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class SnarelingTrait implements DTMTrait {

    @Override
    public String getId() {
        return "snareling";
    }

    @Override
    public String getCategory() {
        return "evasion";
    }

    @Override
    public String getMaxMaterial() {
        return "gold";
    }

    /**
     * Places the trap at pos, or at the block above when pos cannot hold it. Nothing is placed
     * unless a spot both supports the trap and holds a replaceable block. Flag 3 updates
     * neighbours and sends the change to clients.
     */
    private void placeTrapAt(Level level, BlockPos pos) {
        if (!level.isClientSide()) {
            BlockState trapState = DTMBlocks.SNARELING_TRAP.get().defaultBlockState();
            if (trapState.canSurvive(level, pos) && level.getBlockState(pos).canBeReplaced()) {
                level.setBlock(pos, trapState, 3);
            } else if (trapState.canSurvive(level, pos.above()) && level.getBlockState(pos.above()).canBeReplaced()) {
                level.setBlock(pos.above(), trapState, 3);
            }
        }
    }

    /**
     * Records the block position before moving so portal particles can mark both ends. The false
     * argument turns off randomTeleport's own broadcast. When it finds no landing spot it returns
     * false and no particles are sent.
     */
    private boolean doTeleport(Mob mob, double tx, double ty, double tz) {
        BlockPos oldPos = mob.blockPosition();
        if (mob.randomTeleport(tx, ty, tz, false)) {
            if (mob.level() instanceof ServerLevel sl) {
                sl.sendParticles(DTMParticleTypes.SNARELING_PORTAL.get(), oldPos.getX() + 0.5d, oldPos.getY() + 1.0d, oldPos.getZ() + 0.5d, 20, 0.5d, 0.5d, 0.5d, 0.05d);
                sl.sendParticles(DTMParticleTypes.SNARELING_PORTAL.get(), mob.getX(), mob.getY() + 1.0d, mob.getZ(), 20, 0.5d, 0.5d, 0.5d, 0.05d);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onTick(LivingEntity entity, int level, int tick) {
        if (!entity.level().isClientSide() && entity instanceof Mob mob) {
            LivingEntity target = mob.getTarget();

            // An ambient trail appears every 5th tick, whether or not there is a target.
            if (mob.level() instanceof ServerLevel sl && tick % 5 == 0) {
                sl.sendParticles(DTMParticleTypes.SNARELING_PARTICLE.get(), mob.getX(), mob.getY() + 0.1d, mob.getZ(), 1, 0.2d, 0.0d, 0.2d, 0.01d);
            }

            if (target != null && target.isAlive()) {
                // Missing keys read as 0, so a fresh mob starts idle with no cooldown.
                CompoundTag data = mob.getPersistentData();
                double distanceSq = mob.distanceToSqr(target);

                // A slowed target more than 4 blocks away (16 is 4 squared) pulls the mob to
                // within one block of it in x and z. This runs before the cooldown check, so a
                // cooldown does not delay it.
                if (target.hasEffect(MobEffects.MOVEMENT_SLOWDOWN) && distanceSq > 16.0) {
                    double tx = target.getX() + (mob.getRandom().nextDouble() - 0.5) * 2.0;
                    double ty = target.getY();
                    double tz = target.getZ() + (mob.getRandom().nextDouble() - 0.5) * 2.0;
                    if (doTeleport(mob, tx, ty, tz)) {
                        mob.level().playSound(null, mob.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.0f, 1.0f);
                    }
                }

                int cooldown = data.getInt("dtm_snareling_cooldown");
                if (cooldown > 0) {
                    data.putInt("dtm_snareling_cooldown", cooldown - 1);
                    return;
                }

                int windup = data.getInt("dtm_snareling_windup");
                int burstLeft = data.getInt("dtm_snareling_burst_left");
                int burstDelay = data.getInt("dtm_snareling_burst_delay");
                int activePattern = data.getInt("dtm_snareling_active_pattern");

                // A new pattern starts only when no windup or burst is running and the target is
                // visible. Without sight, the mob waits with its counters at 0.
                if (windup <= 0 && burstLeft <= 0 && mob.hasLineOfSight(target)) {
                    int effectiveLevel = Math.min(5, level);
                    // Patterns are drawn from 1 to min(5, level): level 2 draws 1 or 2, and level
                    // 7 draws 1 to 5.
                    int patternToCast = mob.getRandom().nextInt(effectiveLevel) + 1;

                    // The jump beside the target is skipped when it is already within 4 blocks,
                    // and the random blink is used instead.
                    if (patternToCast == 4 && distanceSq < 16.0) {
                        patternToCast = 3;
                    }

                    switch (patternToCast) {
                        case 1 -> {
                            data.putInt("dtm_snareling_active_pattern", 1);
                            data.putInt("dtm_snareling_windup", 16);
                            mob.level().playSound(null, mob.blockPosition(), DTMSounds.SNARELING_SHOOT.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
                        }
                        case 2 -> {
                            data.putInt("dtm_snareling_active_pattern", 2);
                            data.putInt("dtm_snareling_windup", 16);
                            mob.level().playSound(null, mob.blockPosition(), DTMSounds.SNARELING_SHOOT.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
                        }
                        case 3 -> {
                            // The blink needs the target within 20 blocks, but the 120-tick
                            // cooldown is set even when the target is farther or the teleport
                            // fails.
                            if (distanceSq < 400.0) {
                                BlockPos oldPos = mob.blockPosition();
                                double tx = mob.getX() + (mob.getRandom().nextDouble() - 0.5) * 16.0;
                                // The landing spot is up to 8 blocks away horizontally, and from 8
                                // below to 7 above vertically.
                                double ty = mob.getY() + (mob.getRandom().nextInt(16) - 8);
                                double tz = mob.getZ() + (mob.getRandom().nextDouble() - 0.5) * 16.0;
                                if (doTeleport(mob, tx, ty, tz)) {
                                    placeTrapAt(mob.level(), oldPos);
                                    mob.level().playSound(null, oldPos, SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.0f, 1.0f);
                                }
                            }
                            data.putInt("dtm_snareling_cooldown", 120);
                        }
                        case 4 -> {
                            double tx = target.getX() + (mob.getRandom().nextDouble() - 0.5) * 2.0;
                            double ty = target.getY();
                            double tz = target.getZ() + (mob.getRandom().nextDouble() - 0.5) * 2.0;
                            if (doTeleport(mob, tx, ty, tz)) {
                                mob.level().playSound(null, mob.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.0f, 1.0f);
                                // Traps go east, west and south of the target's block, and each
                                // moves up a block when its own spot cannot hold it.
                                BlockPos tPos = target.blockPosition();
                                placeTrapAt(mob.level(), tPos.offset(1, 0, 0));
                                placeTrapAt(mob.level(), tPos.offset(-1, 0, 0));
                                placeTrapAt(mob.level(), tPos.offset(0, 0, 1));
                            }
                            data.putInt("dtm_snareling_cooldown", 200);
                        }
                        case 5 -> {
                            data.putInt("dtm_snareling_active_pattern", 5);
                            data.putInt("dtm_snareling_windup", 16);
                            mob.level().playSound(null, mob.blockPosition(), DTMSounds.SNARELING_SHOOT.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
                        }
                    }
                    return;
                }

                // This branch uses burstLeft as read at the top of the tick, so a burst queued
                // here by pattern 2 is first handled on the next tick.
                if (windup > 0) {
                    windup--;
                    data.putInt("dtm_snareling_windup", windup);

                    if (windup == 0 && mob.hasLineOfSight(target)) {
                        if (activePattern == 1) {
                            shootGlob(mob, target, 0.0f);
                            data.putInt("dtm_snareling_cooldown", 80);
                        } else if (activePattern == 2) {
                            shootGlob(mob, target, 0.0f);
                            // One glob fires now and one more is queued. The burst block counts
                            // the delay of 10 down over the next ten ticks and fires on the tenth.
                            data.putInt("dtm_snareling_burst_left", 1);
                            data.putInt("dtm_snareling_burst_delay", 10);
                        } else if (activePattern == 5) {
                            shootGlob(mob, target, 0.0f);
                            shootGlob(mob, target, 15.0f);
                            shootGlob(mob, target, -15.0f);
                            data.putInt("dtm_snareling_cooldown", 140);
                        }
                    } else if (windup == 0) {
                        data.putInt("dtm_snareling_cooldown", 40);
                    }
                }

                if (burstLeft > 0) {
                    if (burstDelay > 0) {
                        burstDelay--;
                        data.putInt("dtm_snareling_burst_delay", burstDelay);
                    }

                    // The decrement above and the shot can fall on the same tick, so a remaining
                    // delay of 1 fires at once. After the last shot, a 100-tick cooldown ends the
                    // burst.
                    if (burstDelay == 0 && mob.hasLineOfSight(target)) {
                        shootGlob(mob, target, 0.0f);
                        burstLeft--;
                        data.putInt("dtm_snareling_burst_left", burstLeft);
                        if (burstLeft > 0) {
                            data.putInt("dtm_snareling_burst_delay", 10);
                        } else {
                            data.putInt("dtm_snareling_cooldown", 100);
                        }
                    } else if (burstDelay == 0) {
                        data.putInt("dtm_snareling_burst_left", 0);
                        data.putInt("dtm_snareling_cooldown", 40);
                    }
                }
            }
        }
    }

    /**
     * Aims at one third of the target's height, and a nonzero yawOffset rotates the horizontal aim
     * by that many degrees. For example, a target 10 blocks along x with an offset of 15 gives dx
     * about 9.66 and dz about 2.59, the same 10-block distance.
     */
    private void shootGlob(Mob mob, LivingEntity target, float yawOffset) {
        DTMSnarelingGlobEntity glob = new DTMSnarelingGlobEntity(mob.level(), mob);
        double dx = target.getX() - mob.getX();
        double dy = target.getY(0.3333333333333333d) - glob.getY();
        double dz = target.getZ() - mob.getZ();

        if (yawOffset != 0.0f) {
            double radians = Math.toRadians(yawOffset);
            double rotatedX = dx * Math.cos(radians) - dz * Math.sin(radians);
            double rotatedZ = dx * Math.sin(radians) + dz * Math.cos(radians);
            dx = rotatedX;
            dz = rotatedZ;
        }

        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        // Vertical aim is raised by a fifth of the horizontal distance to arc the glob, for
        // example +2 at 10 blocks. The glob flies at speed 1.0 with inaccuracy 2.0.
        glob.shoot(dx, dy + horizontalDistance * 0.2d, dz, 1.0f, 2.0f);
        mob.level().addFreshEntity(glob);
    }

    @Override
    public void onHurt(LivingEntity entity, LivingIncomingDamageEvent event, int level) {
        if (!entity.level().isClientSide() && entity instanceof Mob mob) {
            // The chance is 10% plus 5% per level, so level 1 gives 15% and level 4 gives 30%. The
            // damage event itself is left untouched.
            if (mob.getRandom().nextFloat() < (0.10f + (level * 0.05f))) {
                BlockPos oldPos = mob.blockPosition();
                double tx = mob.getX() + (mob.getRandom().nextDouble() - 0.5) * 16.0;
                double ty = mob.getY() + (mob.getRandom().nextInt(16) - 8);
                double tz = mob.getZ() + (mob.getRandom().nextDouble() - 0.5) * 16.0;
                // A trap is left at the old spot only from level 4 up, and only after a successful
                // teleport.
                if (doTeleport(mob, tx, ty, tz) && level >= 4) {
                    placeTrapAt(mob.level(), oldPos);
                }
            }
        }
    }
}
