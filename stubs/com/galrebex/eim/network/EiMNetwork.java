/* Stand-in for the EiM mod (another mod, not served): tells a player's client how long a rune still cools down; the stand-in keeps the last value sent per player and rune. */
package com.galrebex.eim.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class EiMNetwork {
    private static final Map<UUID, Map<String, Integer>> SENT_COOLDOWNS = new HashMap<>();

    private EiMNetwork() {}

    public static void syncRuneCooldown(ServerPlayer player, String runeId, int remainingTicks) {
        SENT_COOLDOWNS.computeIfAbsent(player.getUUID(), id -> new HashMap<>()).put(runeId, remainingTicks);
    }

    public static Integer sentCooldown(ServerPlayer player, String runeId) { return SENT_COOLDOWNS.getOrDefault(player.getUUID(), Map.of()).get(runeId); }
}
