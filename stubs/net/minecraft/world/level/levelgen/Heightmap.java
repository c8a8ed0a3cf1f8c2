/* Stand-in for the host (Minecraft): the kinds of surface height. */
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types { WORLD_SURFACE, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES, OCEAN_FLOOR }
}
