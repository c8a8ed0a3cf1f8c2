/* Stand-in for the host (Minecraft): a kind of block, with its default state and the hooks a level calls. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour {
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create();
        this.defaultState = stateDefinition.any();
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void registerDefaultState(BlockState state) { defaultState = state; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }
    public BlockState defaultBlockState() { return defaultState; }

    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return true; }
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {}
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {}

    @Override public String toString() { return "Block{" + net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
