/* Stand-in for the host (Minecraft): one state of a block; solid, collision and survival come from the block. */
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return tag.contains(BuiltInRegistries.BLOCK.getKey(block)); }
    public boolean isAir() { return block.properties.air; }
    public boolean isSolid() { return block.properties.solid; }
    public boolean isSolidRender(BlockGetter level, BlockPos pos) { return block.properties.solid; }
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction direction) { return block.properties.solid; }
    public boolean canSurvive(LevelReader level, BlockPos pos) { return block.canSurvive(this, level, pos); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return block.properties.hasCollision ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
    public boolean blocksMotion() { return block.properties.hasCollision; }
    public FluidState getFluidState() { return FluidState.EMPTY; }
    public boolean canBeReplaced() { return !block.properties.solid; }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.BLOCK.getKey(block)); }
}
