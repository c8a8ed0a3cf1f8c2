/* Stand-in for the host (Minecraft): a player connected to the server. */
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** The boss bars this player's screen shows, as the server added and removed it. */
    public final java.util.Set<ServerBossEvent> bossBars = new java.util.LinkedHashSet<>();
    /** The game client that joined as this player, if any; payloads for this player reach it. */
    public net.minecraft.client.Minecraft client;

    public ServerPlayer(ServerLevel level, String name) { super(level, name); }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
}
