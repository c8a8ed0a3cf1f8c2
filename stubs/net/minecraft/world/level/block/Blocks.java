/* Stand-in for the host (Minecraft): the vanilla blocks the mod uses, registered by id. */
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().air()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of().strength(1.5F, 6.0F)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(BlockBehaviour.Properties.of().strength(0.6F)));
    /**
     * Water is a plain Block here that only lacks collision, unlike Minecraft, where WATER is a
     * LiquidBlock that carries a fluid.
     */
    public static final Block WATER = register("water", new Block(BlockBehaviour.Properties.of().noCollission()));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final Block ICE = register("ice", new Block(BlockBehaviour.Properties.of().strength(0.5F).sound(SoundType.GLASS)));
    public static final Block BLUE_ICE = register("blue_ice", new Block(BlockBehaviour.Properties.of().strength(2.8F).sound(SoundType.GLASS)));
    public static final Block SOUL_FIRE = register("soul_fire", new SoulFireBlock(BlockBehaviour.Properties.of().noCollission()));
    public static final Block GLOW_LICHEN = register("glow_lichen", new GlowLichenBlock(BlockBehaviour.Properties.of().noCollission().strength(0.2F)));

    private Blocks() {}

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
    }
}
