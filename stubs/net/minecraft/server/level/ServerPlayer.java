/* Stand-in for the host (Minecraft): a player connected to the server. */
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, String name) { super(level, name); }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
}
