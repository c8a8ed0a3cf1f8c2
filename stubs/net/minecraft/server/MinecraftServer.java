/* Stand-in for the host (Minecraft): the server: its levels. */
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    private final List<ServerLevel> levels = new ArrayList<>();

    public ServerLevel createLevel(String dimension) {
        ServerLevel level = new ServerLevel(this, dimension);
        levels.add(level);
        return level;
    }

    public ServerLevel overworld() { return levels.isEmpty() ? createLevel("minecraft:overworld") : levels.get(0); }
    public Iterable<ServerLevel> getAllLevels() { return levels; }
    /**
     * Unscaled here; the host multiplies by its entity broadcast range percentage.
     */
    public int getScaledTrackingDistance(int distance) { return distance; }

    public void tickServer() { for (ServerLevel level : levels) level.tick(); }
}
