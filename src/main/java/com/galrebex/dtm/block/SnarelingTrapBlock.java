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
    public void m_6807_(BlockState pState, Level pLevel, BlockPos pPos, BlockState pOldState, boolean pIsMoving) {
        // The parent runs first so lichen placement handling happens before the removal delay is
        // scheduled.
        super.m_6807_(pState, pLevel, pPos, pOldState, pIsMoving);
        if (!pLevel.f_46443_) {
            // Se destruye despues de 12 segundos
            pLevel.m_186460_(pPos, this, 240);
        }
    }

    @Override
    public void m_213897_(BlockState pState, ServerLevel pLevel, BlockPos pPos, RandomSource pRandom) {
        // The delay scheduled above lands here and the block removes itself.
        pLevel.m_46961_(pPos, false);
    }

    /**
     * Se activa cuando una entidad está dentro del bloque.
     */
    @Override
    public void m_7892_(BlockState pState, Level pLevel, BlockPos pPos, Entity pEntity) {
        // Atrapa a la entidad: 25% de velocidad horizontal y casi nada vertical
        pEntity.m_7601_(pState, new Vec3(0.25D, 0.05F, 0.25D));

        // Aplica lentitud II durante 3 segundos
        if (!pLevel.f_46443_) {
            // Non-living entities are only slowed by the movement change, not given the effect.
            if (pEntity instanceof LivingEntity livingEntity) {
                // This is reapplied on every call, so the 3-second effect stays topped up while
                // the entity remains inside.
                livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, false));
            }
        }
    }

    /**
     * No se puede propagar con harina de hueso como GlowLichen.
     */
    @Override
    public boolean m_7370_(LevelReader pLevel, BlockPos pPos, BlockState pState, boolean pIsClient) {
        return false;
    }
}
