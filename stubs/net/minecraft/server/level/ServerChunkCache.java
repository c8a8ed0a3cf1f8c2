/* Stand-in for the host (Minecraft): a level's chunks; its chunk map knows which players see a chunk. */
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
    public final ChunkMap chunkMap;

    ServerChunkCache(ServerLevel level) { this.chunkMap = new ChunkMap(level); }

    public static class ChunkMap {
        private final ServerLevel level;

        ChunkMap(ServerLevel level) { this.level = level; }

        /** Every player in the level sees every chunk. */
        public List<ServerPlayer> getPlayers(ChunkPos pos, boolean boundaryOnly) { return level.players(); }
    }
}
