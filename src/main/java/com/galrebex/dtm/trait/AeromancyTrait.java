/*
 * Gives a mob flying wind-mage behaviour on the server. Each onTick call receives the trait level
 * and a tick counter; it pushes the mob toward and above its living target, emits wind particles,
 * and every attackInterval ticks fires one of the DTMAeromancyHelper attacks. Flight works by
 * overwriting the mob's velocity and zeroing fallDistance. Fall damage is cancelled two ways:
 * onLivingFall acts for any entity whose active traits include "aeromancy", and onHurt acts
 * through the trait's hurt hook. The class has no fields, so each call works only from the mob,
 * level and tick it is given.
 */
package com.galrebex.dtm.trait;

import com.galrebex.dtm.compat.DTMCompatHelper;
import com.galrebex.dtm.entity.construct.DTMAeromancyHelper;
import com.galrebex.dtm.registry.DTMParticleTypes;
import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Aeromancy — the mob flies toward and above its target, leaves a wind trail,
 * and periodically casts one of up to six wind attacks unlocked by level.
 * Aeromancy users take no fall damage.
 */
public class AeromancyTrait implements DTMTrait {

    @Override public String getId()          { return "aeromancy"; }
    @Override public String getCategory()    { return "aeromancy"; }
    @Override public String getMaxMaterial() { return "diamond"; }

    /** Ensures Aeromancy users take NO fall damage regardless of height. */
    public static void onLivingFall(LivingFallEvent event) {
        if (event.getEntity().level().isClientSide()) return;

        // If the trait lookup throws, the event is left untouched and the fall is handled
        // normally.
        try {
            if (DTMCompatHelper.getActiveTraits(event.getEntity()).contains("aeromancy")) {
                // Distance and multiplier are zeroed as well as the event being cancelled, so the
                // fall still does nothing if a later listener uncancels it.
                event.setDistance(0);
                event.setDamageMultiplier(0);
                event.setCanceled(true);
            }
        } catch (Exception ignored) {}
    }


    /**
     * Returns true only on the server, and only when all four blocks, from the mob's own block
     * down to three below it, are air. Any non-air block among them, water included, gives false;
     * for example, a mob at y=70 with stone at y=67 gives false.
     */
    private boolean steepDropBelow(Mob mob) {
        boolean blockBeneath = false;
        for (int y = 0; y < 4; y++) {
            BlockPos checkPos = new BlockPos(mob.blockPosition().getX(), mob.blockPosition().getY() - y, mob.blockPosition().getZ());
            if (!mob.level().getBlockState(checkPos).isAir()) {
                blockBeneath = true;
            }
        }
        return !mob.level().isClientSide() && !blockBeneath;
    }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide()) return;
        if (!(mob instanceof Mob m)) return;

        LivingEntity target = m.getTarget();

        // --- Phase 1: High Navigation (Floating Logic) ---
        if (target != null && target.isAlive()) {
            // distanceTo measures full 3D distance, so a target 5 blocks straight up also counts
            // as more than 4 away.
            double horizDist = m.distanceTo(target);

            if (horizDist > 4.0) {
                // Forces apply when the mob is airborne over a drop of at least four air blocks,
                // when the target is more than 4 above the mob or the mob is more than 2 below the
                // target, or when the target is more than 10 away.
                boolean shouldApplyForces = (!m.onGround() && this.steepDropBelow(m)) || 
                                           ((target.getY() > m.getY() + 4.0 || m.getY() < target.getY() - 2.0) && horizDist > 4.0) || 
                                           horizDist > 10.0;
                
                if (shouldApplyForces) {
                    double dx = target.getX() - m.getX();
                    double dz = target.getZ() - m.getZ();
                    double dist = Math.sqrt(dx * dx + dz * dz);
                    Vec3 current = m.getDeltaMovement();
                    
                    double nx = current.x;
                    double ny = current.y;
                    double nz = current.z;

                    // Under 0.5 blocks of horizontal separation, no pull is added, which keeps the
                    // division away from a near-zero distance.
                    if (dist > 0.5) {
                        nx += (dx / dist) * 0.15;
                        nz += (dz / dist) * 0.15;
                    }
                    // The damping caps speed: pulling steadily one way, speed settles where v = (v
                    // + 0.15) * 0.85, that is 0.85 blocks per tick. Starting from rest, the first
                    // tick gives 0.1275.
                    nx *= 0.85;
                    nz *= 0.85;

                    // Below target+4 the mob climbs fast, between +4 and +5 it drifts upward, and
                    // above +5 it sinks, so it hovers around five blocks over the target.
                    if (m.getY() < target.getY() + 4.0) {
                        ny += 0.2;
                    } else if (m.getY() > target.getY() + 5.0) {
                        ny -= 0.05;
                    } else {
                        ny += 0.05;
                    }

                    // Vertical speed is held between -0.3 and 0.6; from rest, three ticks of +0.2
                    // reach the cap.
                    if (ny > 0.6) ny = 0.6;
                    if (ny < -0.3) ny = -0.3;

                    m.setDeltaMovement(nx, ny, nz);
                    // Resetting this on each flying tick keeps a long flight from counting as a
                    // fall when the mob lands.
                    m.fallDistance = 0;

                    if (tick % 40 == 0) {
                        m.playSound(DTMSounds.AEROMANCER_FLY.get(), 0.75f, 1.0f);
                    }
                }
            }
        }

        // --- Phase 2: Particle Effect ---
        if (m.level() instanceof ServerLevel sl) {
            boolean hasTarget = target != null && target.isAlive();
            boolean isMoving = m.getDeltaMovement().horizontalDistanceSqr() > 0.001;

            // With a target, 3 particles are sent every tick. Without one, 1 particle is sent
            // every third tick, and only while horizontal speed squared exceeds 0.001.
            if (hasTarget) {
                // Heavy wind if there is a target
                sl.sendParticles(DTMParticleTypes.WIND.get(),
                        m.getX(), m.getY() + 0.1, m.getZ(), 3, 0.3, 0.1, 0.3, 0.02);
            } else if (isMoving && tick % 3 == 0) {
                // Light trail if it's just moving around (Wander)
                sl.sendParticles(DTMParticleTypes.WIND.get(),
                        m.getX(), m.getY() + 0.1, m.getZ(), 1, 0.2, 0.0, 0.2, 0.01);
            }
        }

        // --- Phase 3: Attack Logic ---
        if (target == null || !target.isAlive()) return;
        if (!m.hasLineOfSight(target)) return;

        // The interval drops by 20 ticks per level, from 220 at level 0 (level 3 gives 160), and
        // reaches the 40-tick floor at level 9.
        int attackInterval = Math.max(40, 220 - (level * 20));
        if (tick % attackInterval == 0) {
            // Level 0 unlocks only the updraft, each level adds the next pattern, and level 5 or
            // more allows all six. nextInt picks uniformly and needs a bound of at least 1, which
            // holds for any level of 0 or more.
            int maxUnlocked = Math.min(6, level + 1);
            int pattern = m.getRandom().nextInt(maxUnlocked);

            m.playSound(DTMSounds.AEROMANCER_ATTACK.get(), 1.0f, 1.0f);

            switch (pattern) {
                case 0 -> DTMAeromancyHelper.summonUpdraft(m, target, level);
                case 1 -> DTMAeromancyHelper.summonBlast(m, target, level);
                case 2 -> DTMAeromancyHelper.summonDoubleBlast(m, target, level);
                case 3 -> DTMAeromancyHelper.summonMinefield(m, target, level);
                case 4 -> DTMAeromancyHelper.summonWindBarrier(m, target, level);
                case 5 -> DTMAeromancyHelper.summonHurricane(m, target, level);
                default -> {}
            }
        }
    }

    @Override
    public void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int level) {
        // The tag check covers any damage type tagged as fall, and the type check covers plain
        // fall damage.
        if (event.getSource().is(DamageTypeTags.IS_FALL) || event.getSource().is(DamageTypes.FALL)) {
            event.setAmount(0);
            event.setCanceled(true);
        }
    }
}
