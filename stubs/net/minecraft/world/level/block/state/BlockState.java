/* Stand-in for the host (Minecraft): one state of a block, with its property values; solid, collision and survival come from the block. */
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) { this.block = block; this.values = values; }

    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!hasProperty(property)) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!hasProperty(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    private static final FluidState WATER = new FluidState(new net.minecraft.world.level.material.Fluid(net.minecraft.resources.ResourceLocation.parse("minecraft:water")));

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return tag.contains(BuiltInRegistries.BLOCK.getKey(block)); }
    public boolean isAir() { return block.properties.air; }
    public boolean isSolid() { return block.properties.solid; }
    public boolean isSolidRender(BlockGetter level, BlockPos pos) { return block.properties.solid; }
    /**
     * This stub returns the block's solid flag for every face and position, unlike Minecraft,
     * which tests the shape of that face at that position.
     */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction direction) { return block.properties.solid; }
    public boolean canSurvive(LevelReader level, BlockPos pos) { return block.canSurvive(this, level, pos); }
    /**
     * This stub gives only a full cube or nothing, unlike Minecraft, which gives the block's real
     * collision shape.
     */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return block.properties.hasCollision ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
    public boolean blocksMotion() { return block.properties.hasCollision; }
    public FluidState getFluidState() { return block == net.minecraft.world.level.block.Blocks.WATER ? WATER : FluidState.EMPTY; }
    public boolean canBeReplaced() { return !block.properties.solid; }

    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
    @Override public String toString() { return BuiltInRegistries.BLOCK.getKey(block) + (values.isEmpty() ? "" : values.toString()); }
}
