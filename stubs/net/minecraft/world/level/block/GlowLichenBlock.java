/* Stand-in for the host (Minecraft): glow lichen. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class GlowLichenBlock extends MultifaceBlock {
    public GlowLichenBlock(BlockBehaviour.Properties properties) { super(properties); }

    /**
     * This stub always returns true, unlike Minecraft, which checks whether the lichen can spread.
     */
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) { return true; }
}
