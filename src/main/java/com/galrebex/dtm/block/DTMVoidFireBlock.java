/*
 * Void fire left by the void trail trait. It is soul fire whose TRAIL_LEVEL (1 to 10) lengthens its
 * lifetime by a second per level above 1, and that hurts every entity standing in it except the
 * mob that placed it (recorded in VoidFireOwners) without setting anything alight.
 */
package com.galrebex.dtm.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class DTMVoidFireBlock extends DTMSoulFireBlock {
    public static final IntegerProperty TRAIL_LEVEL = IntegerProperty.create("trail_level", 1, 10);
    private static final float CONTACT_DAMAGE = 2.0F;

    public DTMVoidFireBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(TRAIL_LEVEL, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(TRAIL_LEVEL);
    }

    @Override
    protected int getScheduledLifetimeTicks(BlockState state, Level level) {
        return super.getScheduledLifetimeTicks(state, level) + 20 * (state.getValue(TRAIL_LEVEL) - 1);
    }

    @Override
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (level instanceof ServerLevel serverLevel && !VoidFireOwners.get(serverLevel).isOwner(pos, entity.getUUID())) {
            entity.hurt(level.damageSources().inFire(), CONTACT_DAMAGE);
        }
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        VoidFireOwners.get(level).remove(pos);
        super.tick(state, level, pos, random);
    }
}
