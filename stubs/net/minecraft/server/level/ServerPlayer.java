/* Stand-in for the host (Minecraft): a player connected to the server. */
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** The boss bars this player's screen shows, as the server added and removed it. */
    public final java.util.Set<ServerBossEvent> bossBars = new java.util.LinkedHashSet<>();

    public ServerPlayer(ServerLevel level, String name) { super(level, name); }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
}
