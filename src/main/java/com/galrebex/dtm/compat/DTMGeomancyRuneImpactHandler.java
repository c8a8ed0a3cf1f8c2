/*
 * Turns a projectile hit into a tectonic bomb strike: when a server-side projectile carrying the
 * "eim:geomancy" rune lands, DTMGeomancyHelper summons the bomb at the hit point for the
 * projectile's living owner, and a cooldown starts. The cooldown is stored as an absolute end tick
 * in the caster's persistent data and is copied onto the new player entity after death. Its
 * remaining ticks are sent to the player through EiMNetwork after a strike, on login and on
 * respawn.
 */
package com.galrebex.dtm.compat;

import com.galrebex.dtm.entity.construct.DTMGeomancyHelper;
import com.galrebex.eim.network.EiMNetwork;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class DTMGeomancyRuneImpactHandler {
    /**
     * Absolute tick at which the caster may strike again; a missing tag reads as 0, which means no
     * cooldown.
     */
    private static final String COOLDOWN_END_TAG = "dtm_geomancy_rune_cooldown_end";
    /**
     * Per-projectile flag, so one projectile triggers at most one strike even if it raises several
     * impact events.
     */
    private static final String PROJECTILE_PROCESSED_TAG = "dtm_geomancy_rune_impact_processed";

    @SubscribeEvent
    public void onProjectileImpact(final ProjectileImpactEvent event) {
        final Entity entity = event.getEntity();
        if (event.isCanceled() || entity.level().isClientSide() || !(entity instanceof Projectile projectile)) {
            return;
        }

        final CompoundTag projectileData = projectile.getPersistentData();
        if (projectileData.getBoolean(PROJECTILE_PROCESSED_TAG)) {
            return;
        }
        if (!hasGeomancyRune(projectileData.getList("eim_projectile_item_runes", Tag.TAG_STRING))) {
            return;
        }
        // The flag is set before the owner and cooldown checks, so a rune projectile whose owner
        // is absent, not living or on cooldown is spent and does not retry on a later impact.
        projectileData.putBoolean(PROJECTILE_PROCESSED_TAG, true);

        if (!(projectile.getOwner() instanceof LivingEntity caster) || caster.level().isClientSide()) {
            return;
        }

        final CompoundTag casterData = caster.getPersistentData();
        final long now = currentCooldownTick(caster);
        if (now < casterData.getLong(COOLDOWN_END_TAG)) {
            return;
        }
        // The cooldown starts only when the summon reports success; a failed summon leaves the
        // caster free to try again.
        if (!DTMGeomancyHelper.summonTectonicBombAt(caster, event.getRayTraceResult().getLocation())) {
            return;
        }

        // 1800 ticks, which is 90 seconds at 20 ticks per second; a strike at tick 10000 stores
        // 11800 and sends 1800.
        final long cooldownEnd = now + 30 * 60L;
        casterData.putLong(COOLDOWN_END_TAG, cooldownEnd);
        if (caster instanceof ServerPlayer player) {
            sendCooldown(player, cooldownEnd - now);
        }
    }

    @SubscribeEvent
    public void onPlayerLogin(final PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // An expired cooldown gives a negative value, which is clamped to 0 before sending.
            final long remaining = player.getPersistentData().getLong(COOLDOWN_END_TAG) - currentCooldownTick(player);
            sendCooldown(player, Math.max(0L, remaining));
        }
    }

    @SubscribeEvent
    public void onPlayerClone(final PlayerEvent.Clone event) {
        // Only death clones copy the end tick, so dying does not reset the cooldown.
        if (!event.isWasDeath() || event.getEntity().level().isClientSide()) {
            return;
        }
        final CompoundTag originalData = event.getOriginal().getPersistentData();
        if (originalData.contains(COOLDOWN_END_TAG, Tag.TAG_LONG)) {
            event.getEntity().getPersistentData().putLong(COOLDOWN_END_TAG, originalData.getLong(COOLDOWN_END_TAG));
        }
    }

    @SubscribeEvent
    public void onPlayerRespawn(final PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            final long remaining = player.getPersistentData().getLong(COOLDOWN_END_TAG) - currentCooldownTick(player);
            sendCooldown(player, Math.max(0L, remaining));
        }
    }

    private static boolean hasGeomancyRune(final ListTag runeIds) {
        for (int index = 0; index < runeIds.size(); index++) {
            if ("eim:geomancy".equals(runeIds.getString(index))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Players are timed by the overworld clock, the same clock the login and respawn checks read;
     * other casters use their own level's game time.
     */
    private static long currentCooldownTick(final LivingEntity entity) {
        if (entity instanceof ServerPlayer player) {
            return player.serverLevel().getServer().overworld().getGameTime();
        }
        return entity.level().getGameTime();
    }

    private static void sendCooldown(final ServerPlayer player, final long remainingTicks) {
        // Clamps to 0..Integer.MAX_VALUE so the long does not wrap when it is narrowed to int.
        final int remaining = (int) Math.max(0L, Math.min(Integer.MAX_VALUE, remainingTicks));
        EiMNetwork.syncRuneCooldown(player, "eim:geomancy", remaining);
    }
}
