/*
 * Applies the eim cryomancy rune on hit. When a projectile carrying that rune, or a main-hand
 * weapon bearing it, strikes a living target, the caster summons an ice chunk at the target and
 * then enters a 1400-tick cooldown. Both hit paths meet in activate, which checks and sets the
 * cooldown. The cooldown end is stored as an absolute tick in the caster's persistent data. It is
 * copied to the new player entity after death and resent to the player's client on login and
 * respawn.
 */
package com.galrebex.dtm.compat;

import com.galrebex.dtm.entity.construct.DTMCryomancyHelper;
import com.galrebex.eim.itemrune.EiMItemRuneService;
import com.galrebex.eim.network.EiMNetwork;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class DTMCryomancyRuneImpactHandler {
    /**
     * Absolute tick at which the rune may fire again; a missing tag reads as 0, which means ready.
     */
    private static final String COOLDOWN_END_TAG = "dtm_cryomancy_rune_cooldown_end";
    /**
     * Set on a projectile once its first entity hit is evaluated, so later impact events from the
     * same projectile are ignored.
     */
    private static final String PROJECTILE_PROCESSED_TAG = "dtm_cryomancy_rune_impact_processed";
    private static final int RUNE_FREEZE_COUNTER_TICKS = 220;

    @SubscribeEvent
    public void onProjectileImpact(ProjectileImpactEvent event) {
        Entity projectileEntity = event.getEntity();
        if (event.isCanceled() || projectileEntity.level().isClientSide() || !(projectileEntity instanceof Projectile projectile)) {
            return;
        }

        CompoundTag projectileData = projectile.getPersistentData();
        if (projectileData.getBoolean(PROJECTILE_PROCESSED_TAG)
                || !hasCryomancyRune(projectileData.getList("eim_projectile_item_runes", Tag.TAG_STRING))
                || !(event.getRayTraceResult() instanceof EntityHitResult entityHit)
                || !(entityHit.getEntity() instanceof LivingEntity target)) {
            return;
        }

        // The flag is set before the owner check, so an ownerless or self-hitting projectile is
        // also used up.
        projectileData.putBoolean(PROJECTILE_PROCESSED_TAG, true);
        if (!(projectile.getOwner() instanceof LivingEntity caster)
                || caster == target || caster.level().isClientSide()) {
            return;
        }

        activate(caster, target);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onMeleeHit(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        // Zero-damage hits do not trigger the rune.
        if (target.level().isClientSide() || event.getAmount() <= 0.0F) {
            return;
        }

        Entity sourceEntity = event.getSource().getEntity();
        // The direct entity must be the caster itself, which limits this path to direct melee
        // hits. Projectile hits go through onProjectileImpact instead.
        if (!(sourceEntity instanceof LivingEntity caster)
                || caster == target
                || event.getSource().getDirectEntity() != caster
                || caster.level().isClientSide()) {
            return;
        }

        ItemStack weapon = caster.getMainHandItem();
        if (weapon.isEmpty() || !hasCryomancyRune(EiMItemRuneService.getRuneIds(weapon))) {
            return;
        }

        activate(caster, target);
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            syncRemaining(player);
        }
    }

    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        // Only death clones copy the cooldown, and the copy keeps the absolute end tick.
        if (!event.isWasDeath() || event.getEntity().level().isClientSide()) {
            return;
        }

        CompoundTag originalData = event.getOriginal().getPersistentData();
        if (originalData.contains(COOLDOWN_END_TAG, Tag.TAG_LONG)) {
            event.getEntity().getPersistentData().putLong(COOLDOWN_END_TAG, originalData.getLong(COOLDOWN_END_TAG));
        }
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            syncRemaining(player);
        }
    }

    private static void activate(LivingEntity caster, LivingEntity target) {
        CompoundTag casterData = caster.getPersistentData();
        long now = currentCooldownTick(caster);
        // Example: an end tag of 5000 and a current tick of 4200 leave 800 ticks, so nothing
        // happens.
        if (now < casterData.getLong(COOLDOWN_END_TAG)) {
            return;
        }

        // The cooldown starts only when the ice chunk was actually summoned; a failed summon
        // leaves the rune ready.
        if (!DTMCryomancyHelper.summonIceChunkAtTarget(caster, target, 1, RUNE_FREEZE_COUNTER_TICKS)) {
            return;
        }

        long cooldownEnd = now + 1400L;
        casterData.putLong(COOLDOWN_END_TAG, cooldownEnd);

        if (caster instanceof ServerPlayer player) {
            // Players are sent the full remaining cooldown, which is 1400 ticks here.
            sendCooldown(player, cooldownEnd - now);
        }
    }

    private static boolean hasCryomancyRune(ListTag runeIds) {
        for (int index = 0; index < runeIds.size(); index++) {
            if ("eim:cryomancy".equals(runeIds.getString(index))) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasCryomancyRune(List<String> runeIds) {
        return runeIds.contains("eim:cryomancy");
    }

    /**
     * Players measure time with the overworld clock and other casters with their own level's
     * clock. Stored end ticks are compared against the same clock that wrote them.
     */
    private static long currentCooldownTick(LivingEntity entity) {
        if (entity instanceof ServerPlayer player) {
            return player.serverLevel().getServer().overworld().getGameTime();
        }
        return entity.level().getGameTime();
    }

    private static void syncRemaining(ServerPlayer player) {
        // An end tick in the past gives a negative difference, which is sent as 0.
        long remaining = player.getPersistentData().getLong(COOLDOWN_END_TAG) - currentCooldownTick(player);
        sendCooldown(player, Math.max(0L, remaining));
    }

    private static void sendCooldown(ServerPlayer player, long remainingTicks) {
        // Clamped into the range 0 to Integer.MAX_VALUE before the int cast, so a huge long cannot
        // wrap.
        int remaining = (int) Math.max(0L, Math.min(Integer.MAX_VALUE, remainingTicks));
        EiMNetwork.syncRuneCooldown(player, "eim:cryomancy", remaining);
    }
}
