/*
 * Soul-fire block that lasts only on non-air ground and removes itself after a short random
 * lifetime scheduled when it is placed. The static placeOnTerrain helper scans a small vertical
 * column around a reference point from top to bottom. It places the fire at the first spot that is
 * not solid, has a sturdy block below and passes canSurvive.
 */
package com.galrebex.dtm.block;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.SoulFireBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class DTMSoulFireBlock extends SoulFireBlock {
    /**
     * Together these give four candidate heights. For a reference y of 64, the scan checks 65, 64,
     * 63 and 62 in that order.
     */
    private static final int TERRAIN_SEARCH_ABOVE = 1;
    private static final int TERRAIN_SEARCH_BELOW = 2;

    public DTMSoulFireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public static boolean placeOnTerrain(Level level, BlockPos referencePos, BlockState fireState) {
        return placeOnTerrain(level, referencePos, fireState, pos -> {});
    }

    /**
     * Because the scan goes downward, the highest valid spot wins. onPlaced runs only after
     * setBlock succeeds.
     */
    public static boolean placeOnTerrain(Level level, BlockPos referencePos, BlockState fireState, Consumer<BlockPos> onPlaced) {
        // On the client nothing is placed, and false is returned.
        if (level.isClientSide()) {
            return false;
        }

        int highestCandidateY = referencePos.getY() + TERRAIN_SEARCH_ABOVE;
        int lowestCandidateY = referencePos.getY() - TERRAIN_SEARCH_BELOW;

        for (int y = highestCandidateY; y >= lowestCandidateY; y--) {
            BlockPos candidatePos = new BlockPos(referencePos.getX(), y, referencePos.getZ());
            BlockState currentState = level.getBlockState(candidatePos);
            // Only solid-rendering blocks block a spot; air and non-solid blocks at the candidate
            // are overwritten.
            if (!currentState.isAir() && currentState.isSolidRender(level, candidatePos)) {
                continue;
            }

            BlockPos supportPos = candidatePos.below();
            if (!level.getBlockState(supportPos).isFaceSturdy(level, supportPos, Direction.UP)) {
                continue;
            }

            if (!fireState.canSurvive(level, candidatePos)) {
                continue;
            }

            // Flag 3 notifies neighbours and sends the change to clients. A failed setBlock ends
            // the search instead of trying lower heights.
            if (!level.setBlock(candidatePos, fireState, 3)) {
                return false;
            }
            onPlaced.accept(candidatePos);
            return true;
        }
        return false;
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Replaces the inherited soul-fire survival rule: any non-air block below is enough.
        return !level.getBlockState(pos.below()).isAir();
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.onPlace(state, level, pos, oldState, isMoving);
        if (!level.isClientSide()) {
            // The tick is scheduled only on the server; when it fires, tick removes the block.
            // Lifetime is 80 + nextInt(20), so 80 to 99 ticks.
            level.scheduleTick(pos, this, getScheduledLifetimeTicks(state, level));
        }
    }

    /**
     * Subclasses can override this to change how long the fire lasts.
     */
    protected int getScheduledLifetimeTicks(BlockState state, Level level) {
        return 80 + level.random.nextInt(20);
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        level.removeBlock(pos, false);
    }
}
