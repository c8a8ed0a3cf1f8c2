/*
 * Declares the mod's custom blocks in a deferred block register under the dtm namespace, each
 * built lazily by its supplier when the registry fires. The two ice-chunk blocks copy ice
 * properties but lose collision, occlusion and loot, the three fire blocks wrap soul-fire
 * properties in custom block classes, and the trap copies glow lichen; none of them exist until
 * register has attached this register to the mod event bus.
 */
package com.galrebex.dtm.registry;

import com.galrebex.dtm.block.DTMSoulFireBlock;
import com.galrebex.dtm.block.DTMVoidFireBlock;
import com.galrebex.dtm.block.SnarelingTrapBlock;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class DTMBlocks {

    /**
     * Every holder below is bound only after this register has been attached to the bus, so
     * reading one before registration has run gives no block.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.BLOCK, "dtm");

    // ============ 悬冰阵法 ============
    public static final DeferredHolder<Block, Block> ICE_CHUNK_BLOCK =
            BLOCKS.register("ice_chunk_block",
                    () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.ICE)
                            .noCollission()
                            .noOcclusion()
                            .strength(-1.0f, 3600000.0f)
                            .noLootTable()));

    /**
     * Same properties as ICE_CHUNK_BLOCK: a destroy time of -1 makes it unbreakable by mining, the
     * very large second value makes it resist explosions, and noLootTable means nothing drops if
     * it is removed some other way.
     */
    public static final DeferredHolder<Block, Block> ICE_CHUNK_BASE_BLOCK =
            BLOCKS.register("ice_chunk_base_block",
                    () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.ICE)
                            .noCollission()
                            .noOcclusion()
                            .strength(-1.0f, 3600000.0f)
                            .noLootTable()));

    // ============ 阵法实体FX方块 ============
    // 冥火
    public static final DeferredHolder<Block, Block> WRAITH_FIRE =
            BLOCKS.register("wraith_fire",
                    () -> new DTMSoulFireBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.SOUL_FIRE)));

    // 蚀火
    public static final DeferredHolder<Block, Block> CORRUPTED_FIRE =
            BLOCKS.register("corrupted_fire",
                    () -> new DTMSoulFireBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.SOUL_FIRE)));

    // 虚火
    public static final DeferredHolder<Block, Block> VOID_FIRE =
            BLOCKS.register("void_fire",
                    () -> new DTMVoidFireBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.SOUL_FIRE)));

    // ============ 捕魂诱引阵 — 噬魂小妖陷阱 ============
    public static final DeferredHolder<Block, Block> SNARELING_TRAP =
            BLOCKS.register("snareling_trap",
                    () -> new SnarelingTrapBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.GLOW_LICHEN)
                            .noCollission()
                            .strength(0.2f)
                            .sound(SoundType.SLIME_BLOCK)));

    /**
     * Must be called with the mod event bus during mod construction; without it none of the blocks
     * above reach the game registry.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
