package com.galrebex.dtm.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.GlowLichenBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Inherits glow lichen placement and shape. It slows whatever stands in it, then removes itself
 * after a fixed delay.
 */
public class SnarelingTrapBlock extends GlowLichenBlock {

    public SnarelingTrapBlock(BlockBehaviour.Properties pProperties) {
        super(pProperties);
    }

    @Override
    public void onPlace(BlockState pState, Level pLevel, BlockPos pPos, BlockState pOldState, boolean pIsMoving) {
        // The parent runs first so lichen placement handling happens before the removal delay is
        // scheduled.
        super.onPlace(pState, pLevel, pPos, pOldState, pIsMoving);
        if (!pLevel.isClientSide) {
            // Se destruye despues de 12 segundos
            pLevel.scheduleTick(pPos, this, 240);
        }
    }

    @Override
    public void tick(BlockState pState, ServerLevel pLevel, BlockPos pPos, RandomSource pRandom) {
        // The delay scheduled above lands here and the block removes itself.
        pLevel.destroyBlock(pPos, false);
    }

    /**
     * Se activa cuando una entidad está dentro del bloque.
     */
    @Override
    public void entityInside(BlockState pState, Level pLevel, BlockPos pPos, Entity pEntity) {
        // Atrapa a la entidad: 25% de velocidad horizontal y casi nada vertical
        pEntity.makeStuckInBlock(pState, new Vec3(0.25D, 0.05F, 0.25D));

        // Aplica lentitud II durante 3 segundos
        if (!pLevel.isClientSide) {
            // Non-living entities are only slowed by the movement change, not given the effect.
            if (pEntity instanceof LivingEntity livingEntity) {
                // This is reapplied on every call, so the 3-second effect stays topped up while
                // the entity remains inside.
                livingEntity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1, false, false));
            }
        }
    }

    /**
     * No se puede propagar con harina de hueso como GlowLichen.
     */
    @Override
    public boolean isValidBonemealTarget(LevelReader pLevel, BlockPos pPos, BlockState pState) {
        return false;
    }
}
