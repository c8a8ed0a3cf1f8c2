/*
 * Shows a blue progress boss bar for soul-corrupted mobs to the players tracking them. Bars live
 * in a static map keyed by mob UUID. A bar is created hidden when a player starts tracking a trait
 * holder, and it becomes visible through activate or through a tracking start on an awakened mob.
 * Each tick refreshes progress for awakened mobs, and death empties and hides the bar. The map
 * entry is removed when the last viewer stops tracking or when the mob leaves its level.
 */
package com.galrebex.dtm.event;

import com.galrebex.dtm.compat.DTMCompatHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class DTMSoulCorruptedBossBarHandler {

    private static final Map<UUID, ServerBossEvent> BOSS_BARS = new HashMap<>();

    private DTMSoulCorruptedBossBarHandler() {
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getTarget() instanceof LivingEntity mob)) return;
        if (!hasSoulCorruptedTrait(mob)) return;

        // The bar is made before the mob awakens so that viewers are already attached, and its
        // visibility follows the awakened flag.
        ServerBossEvent bossBar = BOSS_BARS.computeIfAbsent(mob.getUUID(), ignored -> createBossBar(mob));
        boolean awakened = mob.getPersistentData().getBoolean("dtm_soul_corrupted_awakened");
        bossBar.setName(getBossBarName(mob));
        bossBar.setProgress(progress(mob));
        bossBar.setVisible(awakened);
        bossBar.addPlayer(player);
    }

    @SubscribeEvent
    public static void onStopTracking(PlayerEvent.StopTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getTarget() instanceof LivingEntity mob)) return;

        ServerBossEvent bossBar = BOSS_BARS.get(mob.getUUID());
        if (bossBar == null) return;

        bossBar.removePlayer(player);
        // The entry is dropped along with its last viewer so the map holds no bar that nobody
        // sees. A later tracking start builds a fresh one.
        if (bossBar.getPlayers().isEmpty()) {
            BOSS_BARS.remove(mob.getUUID());
        }
    }

    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof LivingEntity mob)) return;
        if (mob.level().isClientSide()) return;
        if (!mob.getPersistentData().getBoolean("dtm_soul_corrupted_awakened")) return;

        ServerBossEvent bossBar = BOSS_BARS.get(mob.getUUID());
        // Only mobs that already have a bar are updated, and ticking never creates one.
        if (bossBar != null) {
            bossBar.setProgress(progress(mob));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onFinalDeath(LivingDeathEvent event) {
        LivingEntity mob = event.getEntity();
        if (mob.level().isClientSide()) return;
        if (!mob.getPersistentData().getBoolean("dtm_soul_corrupted_awakened")) return;

        ServerBossEvent bossBar = BOSS_BARS.get(mob.getUUID());
        // After death the entry stays in the map, and it is removed only when the mob leaves the
        // level.
        if (bossBar != null) {
            bossBar.setProgress(0.0F);
            bossBar.setVisible(false);
        }
    }

    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        Entity entity = event.getEntity();
        // The bars are the server's: a client copy leaving the client's level leaves them alone.
        if (event.getLevel().isClientSide()) return;
        // Removing by UUID for every entity does nothing for entities without a bar, because
        // remove then returns null.
        ServerBossEvent bossBar = BOSS_BARS.remove(entity.getUUID());
        if (bossBar != null) {
            bossBar.removeAllPlayers();
        }
    }

    public static void activate(LivingEntity mob) {
        if (!(mob.level() instanceof ServerLevel serverLevel)) return;

        ServerBossEvent bossBar = BOSS_BARS.computeIfAbsent(mob.getUUID(), ignored -> createBossBar(mob));
        // The entity type's tracking range is in chunks and is scaled by the server setting.
        // Multiplying by 16 turns it into blocks, and its square is compared with squared
        // distances.
        double trackingRange = serverLevel.getServer().getScaledTrackingDistance(mob.getType().clientTrackingRange()) * 16.0;
        double trackingRangeSqr = trackingRange * trackingRange;

        // Players watching the mob's chunk are filtered by distance, so the bar goes at once only
        // to players close enough to be tracking the mob.
        for (ServerPlayer player : serverLevel.getChunkSource().chunkMap.getPlayers(mob.chunkPosition(), false)) {
            if (player.distanceToSqr(mob) <= trackingRangeSqr) {
                bossBar.addPlayer(player);
            }
        }

        bossBar.setName(getBossBarName(mob));
        bossBar.setProgress(progress(mob));
        bossBar.setVisible(true);
    }

    private static boolean hasSoulCorruptedTrait(LivingEntity mob) {
        List<String> traits = DTMCompatHelper.getActiveTraits(mob);
        // Both the plain and the namespaced trait id are accepted.
        return traits.contains("soul_corrupted") || traits.contains("dtm:soul_corrupted");
    }

    private static ServerBossEvent createBossBar(LivingEntity mob) {
        ServerBossEvent bossBar = new ServerBossEvent(getBossBarName(mob), BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.PROGRESS);
        bossBar.setVisible(false);
        return bossBar;
    }

    private static Component getBossBarName(LivingEntity mob) {
        return Component.translatable("bossbar.dtm.soul_corrupted", mob.getDisplayName());
    }

    private static float progress(LivingEntity mob) {
        float maxHealth = mob.getMaxHealth();
        // A max health of zero or less returns 0 instead of dividing. Otherwise 30 of 40 health
        // gives 0.75, and health above the max is clamped to 1.
        if (maxHealth <= 0.0F) return 0.0F;
        return Mth.clamp(mob.getHealth() / maxHealth, 0.0F, 1.0F);
    }
}
