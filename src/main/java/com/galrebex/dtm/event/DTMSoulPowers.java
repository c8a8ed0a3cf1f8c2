/*
 * Gives soul-corrupted mobs two powers: a marked wither skull fired back at whoever damages them,
 * and a timed life-leech link to a nearby player target. The skull comes from vengeance, which
 * another handler calls during incoming damage; onImpact turns the marked skull into a small
 * harmless blast that leaves soul fire. The leech link lives in the mob's persistent data. tick
 * creates it, drains the player once per second and ends it through endLink, which clears the keys
 * and sets a cooldown. syncLink and onStartTracking keep tracking clients informed of the current
 * link target.
 */
package com.galrebex.dtm.event;

import com.galrebex.dtm.compat.DTMCompatHelper;
import com.galrebex.dtm.entity.construct.DTMWraithHelper;
import com.galrebex.dtm.network.DTMNetwork;
import com.galrebex.dtm.network.DTMPayloads;
import com.galrebex.dtm.trait.SoulCorruptedTrait;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class DTMSoulPowers {
    /**
     * Set on the leech target only for the duration of one leech hurt call, so damage handlers can
     * tell that hit apart from ordinary attacks.
     */
    static final String LEECH_DAMAGE = "dtm_soul_leech_damage_in_progress";
    private static final String SKULL = "dtm_soul_vengeance";
    private static final String LINK_TARGET = "dtm_soul_leech_target";
    private static final String LINK_OUTSIDE = "dtm_soul_leech_outside_since";
    private static final String LINK_NEXT = "dtm_soul_leech_next";
    private static final String LINK_PULSE = "dtm_soul_leech_pulse";
    private static final String LINK_STARTED = "dtm_soul_leech_started";
    /**
     * Tick limits: the link ends after GRACE ticks spent out of range, or after MAX_ACTIVE_TICKS
     * in total.
     */
    private static final int GRACE = 60; private static final int MAX_ACTIVE_TICKS = 160;
    /**
     * Squared distance, which means a 5-block leech radius.
     */
    private static final double RANGE_SQUARED = 25.0;
    private static final int LINK_SYNC_INTERVAL = 10;

    private DTMSoulPowers() {}

    /**
     * Skips damage with no living source, self-damage, a dead attacker and attackers the mob
     * counts as friendly.
     */
    static void vengeance(LivingIncomingDamageEvent event, ServerLevel level, LivingEntity mob) {
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)
                || !attacker.isAlive() || attacker == mob || DTMSoulCorruptedAbilityHandler.isFriendly(mob, attacker)) {
            return;
        }

        Vec3 direction = attacker.getEyePosition().subtract(mob.getEyePosition());
        WitherSkull skull = new WitherSkull(level, mob, direction);
        skull.setPos(mob.getX(), mob.getEyeY(), mob.getZ());
        // Aims from eye to eye and sets a fixed speed of 0.8 blocks per tick, whatever the
        // distance.
        skull.setDeltaMovement(direction.normalize().scale(0.8));
        skull.setDangerous(true);
        // This tag is how onImpact tells these skulls apart from ordinary wither skulls.
        skull.getPersistentData().putBoolean(SKULL, true);
        if (level.addFreshEntity(skull)) {
            mob.playSound(SoundEvents.WITHER_SHOOT, 1.0F, 1.0F);
        }
    }

    @SubscribeEvent
    public static void onImpact(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof WitherSkull skull)
                || !skull.getPersistentData().getBoolean(SKULL) || !(skull.level() instanceof ServerLevel level)) {
            return;
        }
        // Canceling stops the vanilla skull impact, so the custom blast below replaces it.
        event.setCanceled(true);
        Vec3 hit = event.getRayTraceResult().getLocation();
        // Power 1 with interaction NONE, so no fire starts and no blocks break.
        level.explode(skull.getOwner(), hit.x, hit.y, hit.z, 1.0F, false, Level.ExplosionInteraction.NONE);
        BlockPos origin = BlockPos.containing(hit);
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                // Scans each column of the 3x3 area from one block above the hit down to one
                // below. It stops at the first air block that stands on a solid one, so each
                // column gets at most one soul fire.
                for (int y = 1; y >= -1; y--) {
                    BlockPos pos = origin.offset(x, y, z);
                    if (level.isEmptyBlock(pos) && !level.getBlockState(pos.below()).isAir()) {
                        DTMWraithHelper.placeSoulFire(level, pos);
                        break;
                    }
                }
            }
        }
        skull.discard();
    }

    @SubscribeEvent
    public static void tick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof Mob mob) || !(mob.level() instanceof ServerLevel level)) {
            return;
        }
        CompoundTag data = mob.getPersistentData();
        if (!mob.isAlive() || !data.getBoolean("dtm_soul_corrupted_awakened")
                || !SoulCorruptedTrait.getSelectedAbilities(mob).contains(SoulCorruptedTrait.SoulAbility.SOUL_LEECH)) {
            return;
        }

        long now = level.getGameTime();
        // The player is looked up in this level only, so a linked player who has left it counts as
        // gone.
        Player target = data.hasUUID(LINK_TARGET) ? level.getPlayerByUUID(data.getUUID(LINK_TARGET)) : null;
        if (data.hasUUID(LINK_TARGET) && (target == null || !target.isAlive() || target.isSpectator())) {
            endLink(mob, now);
            return;
        }
        if (target == null) {
            // A new link needs the cooldown to have passed and the mob's current target to be a
            // living, non-spectator, unfriendly player within 5 blocks.
            if (now < data.getLong(LINK_NEXT) || !(mob.getTarget() instanceof Player player)
                    || !player.isAlive() || player.isSpectator() || mob.distanceToSqr(player) > RANGE_SQUARED
                    || DTMSoulCorruptedAbilityHandler.isFriendly(mob, player)) {
                return;
            }
            target = player;
            data.putUUID(LINK_TARGET, target.getUUID());
            data.putLong(LINK_STARTED, now);
            // The first drain comes 20 ticks after the link forms.
            data.putLong(LINK_PULSE, now + 20L);
            syncLink(mob, target.getUUID());
        }

        // Gives a start time to links stored without one, so the MAX_ACTIVE_TICKS check has a
        // base.
        if (!data.contains(LINK_STARTED)) data.putLong(LINK_STARTED, now);
        if (now - data.getLong(LINK_STARTED) >= MAX_ACTIVE_TICKS) {
            endLink(mob, now);
            return;
        }
        if (mob.distanceToSqr(target) > RANGE_SQUARED) {
            if (!data.contains(LINK_OUTSIDE)) {
                data.putLong(LINK_OUTSIDE, now);
            }
            if (now - data.getLong(LINK_OUTSIDE) >= GRACE) {
                endLink(mob, now);
                return;
            }
        } else {
            // Coming back into range resets the grace timer.
            data.remove(LINK_OUTSIDE);
        }
        // Tracking clients are refreshed every 10 game ticks.
        if (now % LINK_SYNC_INTERVAL == 0L) {
            syncLink(mob, target.getUUID());
        }
        if (now < data.getLong(LINK_PULSE)) {
            return;
        }

        data.putLong(LINK_PULSE, now + 20L);
        // Absorption is counted so that damage soaked by it also counts as drained.
        float before = target.getHealth() + target.getAbsorptionAmount();
        target.getPersistentData().putBoolean(LEECH_DAMAGE, true);
        try {
            if (target.hurt(level.damageSources().mobAttack(mob), 1.0F)) {
                // Example: before 20 health with 2 absorption; after the hit 20 and 1, so dealt is
                // 1 and the mob heals 3.
                float dealt = Math.max(0.0F, before - target.getHealth() - target.getAbsorptionAmount());
                if (dealt > 0.0F) {
                    mob.heal(dealt * 3.0F);
                }
            }
        } finally {
            // Cleared in finally, so the flag cannot stay on the player if hurt throws.
            target.getPersistentData().remove(LEECH_DAMAGE);
        }
    }


    /**
     * Sends the current link to a player who has just started tracking the mob, so the new client
     * sees a link formed earlier.
     */
    public static void onStartTracking(final PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getTarget() instanceof Mob mob)) return;
        CompoundTag data = mob.getPersistentData();
        if (!mob.isAlive() || !data.getBoolean("dtm_soul_corrupted_awakened") || !SoulCorruptedTrait.getSelectedAbilities(mob).contains(SoulCorruptedTrait.SoulAbility.SOUL_LEECH) || !data.hasUUID(LINK_TARGET)) return;
        PacketDistributor.sendToPlayer(player, new DTMPayloads.SoulLeech(mob.getUUID(), data.getUUID(LINK_TARGET)));
    }

    private static void syncLink(Mob mob, UUID target) {
        DTMNetwork.sendSoulLeechToTracking(mob, target);
    }

    private static void endLink(Mob mob, long now) {
        // Passing null tells tracking clients that the link is over.
        syncLink(mob, null);
        CompoundTag data = mob.getPersistentData();
        data.remove(LINK_TARGET);
        data.remove(LINK_OUTSIDE);
        data.remove(LINK_PULSE);
        data.remove(LINK_STARTED);
        int level = data.getInt("dtm_soul_corrupted_threat_level");
        if (level <= 0) level = DTMCompatHelper.getRomanLevel(mob);
        // The threat level falls back to the mob's roman level and is held to 1..10. Cooldown is
        // 900 - 60*level: level 1 waits 840 ticks, level 10 waits 300.
        level = Math.max(1, Math.min(10, level));
        int cooldownTicks = Math.max(0, 900 - level * 60);
        data.putLong(LINK_NEXT, now + cooldownTicks);
    }
}
