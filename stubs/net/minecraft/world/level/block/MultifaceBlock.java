/* Stand-in for the host (Minecraft): a block that grows on faces; each face it clings to is a true boolean property. */
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class MultifaceBlock extends Block {
    private static final Map<Direction, BooleanProperty> FACES = new EnumMap<>(Direction.class);
    static {
        for (Direction direction : Direction.values()) FACES.put(direction, BooleanProperty.create(direction.getName()));
    }

    public MultifaceBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        FACES.values().forEach(builder::add);
    }

    public static BooleanProperty getFaceProperty(Direction direction) { return FACES.get(direction); }

    /** A face can cling to the neighbour in that direction when the neighbour's facing side is sturdy. */
    public static boolean canAttachTo(BlockGetter level, Direction direction, BlockPos pos, BlockState state) {
        return state.isFaceSturdy(level, pos, direction.getOpposite());
    }
}
