/*
 * A short-lived visual marker. Every tick, the server sends corrupted dust, enchant and crit
 * particles around a point above it. Once tickCount reaches 20, it gives a larger dust and poof
 * burst, plays the illusioner mirror sound and removes itself. It has no physics, syncs and saves
 * no data, and neither pushes nor collides with anything.
 */
package com.galrebex.dtm.entity.summonables;

import com.galrebex.dtm.registry.DTMParticleTypes;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class DTMSummonSpotEntity extends Entity
{
    /**
     * Lifetime in ticks, one second at 20 ticks per second.
     */
    private static final int LIFETIME = 20;

    public DTMSummonSpotEntity(EntityType<?> entityTypeIn, Level worldIn)
    {
        super(entityTypeIn, worldIn);
        this.noPhysics = true;
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag compound) {}
    /**
     * Nothing is saved, and tickCount starts from zero for a reloaded entity, so a spot that is
     * saved and loaded again runs a full lifetime again.
     */
    @Override protected void addAdditionalSaveData(CompoundTag compound) {}

    @Override
    public void tick()
    {
        super.tick();

        if (!this.level().isClientSide && this.level() instanceof ServerLevel serverLevel)
        {
            double cx = this.getX();
            double cy = this.getY();
            double cz = this.getZ();

            // Per tick: 6 dust particles centred a block up, 4 enchant at half a block and 2
            // crits, each spread widely on the vertical axis.
            serverLevel.sendParticles(DTMParticleTypes.CORRUPTED_DUST.get(), cx, cy + 1.0, cz, 6, 0.9, 1.5, 0.9, 0.08);
            serverLevel.sendParticles(ParticleTypes.ENCHANT, cx, cy + 0.5, cz, 4, 0.8, 1.2, 0.8, 0.15);
            serverLevel.sendParticles(ParticleTypes.CRIT, cx, cy + 1.0, cz, 2, 0.7, 1.0, 0.7, 0.05);
        }

        // The ending runs in the same tick as the per-tick particles above, so its burst adds to
        // them instead of replacing them.
        if (!this.level().isClientSide && this.tickCount >= LIFETIME)
        {
            if (this.level() instanceof ServerLevel serverLevel)
            {
                serverLevel.sendParticles(DTMParticleTypes.CORRUPTED_DUST.get(), this.getX(), this.getY() + 1.0, this.getZ(), 40, 1.0, 1.5, 1.0, 0.15);
                serverLevel.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + 1.0, this.getZ(), 15, 0.5, 0.5, 0.5, 0.05);
            }

            // Played on the server with a null player, so all nearby players hear it.
            this.level().playSound(null, this.blockPosition(), SoundEvents.ILLUSIONER_PREPARE_MIRROR, SoundSource.HOSTILE, 1.0F, 1.0F);
            this.discard();
        }
    }

    @Override public boolean isPushable() { return false; }
    @Override public boolean canBeCollidedWith() { return false; }
}
