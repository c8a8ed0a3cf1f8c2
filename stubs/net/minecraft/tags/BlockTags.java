/* Stand-in for the host (Minecraft): block tags. */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /**
     * Only the listed ids belong, far fewer than Minecraft's tags hold.
     */
    public static final TagKey<Block> LEAVES = TagKey.of(Registries.BLOCK, "leaves", "minecraft:oak_leaves");
    public static final TagKey<Block> REPLACEABLE = TagKey.of(Registries.BLOCK, "replaceable", "minecraft:air", "minecraft:short_grass");
    public static final TagKey<Block> FLOWERS = TagKey.of(Registries.BLOCK, "flowers");
    public static final TagKey<Block> TALL_FLOWERS = TagKey.of(Registries.BLOCK, "tall_flowers");

    private BlockTags() {}
}
