/* Stand-in for the host (Minecraft): a chunk's position. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {
    public ChunkPos(BlockPos pos) { this(pos.getX() >> 4, pos.getZ() >> 4); }
}
