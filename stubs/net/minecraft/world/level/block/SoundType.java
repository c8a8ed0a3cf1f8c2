/* Stand-in for the host (Minecraft): the sounds of a block. */
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType();
    public static final SoundType SLIME_BLOCK = new SoundType();
    public static final SoundType GLASS = new SoundType();
}
