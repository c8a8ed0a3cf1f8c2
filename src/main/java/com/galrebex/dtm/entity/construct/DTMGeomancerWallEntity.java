/*
 * Adds sound and particle effects on top of the inherited construct behaviour. On the server it
 * may play an eruption sound on tick 1 and a spawn sound on tick 10, each with a 60% chance. On
 * the client, `handleExistence` shows poof particles for the first ten ticks and occasional smoke.
 * In `handleExpiration` the server plays a despawn sound and bursts particles from the block the
 * wall stands on.
 */
package com.galrebex.dtm.entity.construct;

import com.galrebex.dtm.registry.DTMEntityTypes;
import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class DTMGeomancerWallEntity extends DTMConstructEntity {
    public DTMGeomancerWallEntity(EntityType<? extends DTMGeomancerWallEntity> entityType, Level level) {
        super(entityType, level);
    }

    public DTMGeomancerWallEntity(Level level, double x, double y, double z, LivingEntity caster, int lifeTicks) {
        // Uses the registered wall type, so the caller only supplies the position, caster and
        // lifetime.
        super(DTMEntityTypes.GEOMANCER_WALL.get(), level, x, y, z, caster, lifeTicks);
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.level().isClientSide()) {
            // `tickCount` equals 1 and 10 only once each, so each sound plays at most once per
            // wall. `isBound()` is checked first so `get()` is never called on an unbound sound
            // object.
            if (this.tickCount == 1) {
                if (DTMSounds.WALL_ERUPT.isBound() && this.random.nextFloat() <= 0.6F)
                    this.level().playSound(null, this.blockPosition(), DTMSounds.WALL_ERUPT.get(), SoundSource.HOSTILE, 0.8F, 1.0F);
            }
            else if (this.tickCount == 10) {
                if (DTMSounds.WALL_SPAWN.isBound() && this.random.nextFloat() <= 0.6F)
                    this.level().playSound(null, this.blockPosition(), DTMSounds.WALL_SPAWN.get(), SoundSource.HOSTILE, 0.8F, 1.0F);
            }
        }
    }

    @Override
    public void handleExistence() {
        super.handleExistence();
        // `addParticle` only has a visible effect on the client, so every particle here is gated
        // to the client side.
        if (this.level().isClientSide()) {
            if (this.tickCount < 10) {
                // Initial "poof" effect for the first 10 ticks
                for (int i = 0; i < 5; i++) {
                    // The Gaussian offsets are scaled by 0.5, so most poofs land within about a
                    // block of the centre. Each poof drifts upward at 0.1.
                    double motionX = (this.random.nextGaussian()) * 0.5;
                    double motionZ = (this.random.nextGaussian()) * 0.5;
                    this.level().addParticle(ParticleTypes.POOF,
                            this.getX() + motionX,
                            this.getY(),
                            this.getZ() + motionZ, 0, 0.1, 0);
                }
            }
            // Occasional rising smoke along the wall
            if (this.random.nextInt(5) == 0) {
                // `nextInt(5) == 0` gives a 1-in-5 chance per call. The smoke starts at a random
                // height within two blocks above the base.
                this.level().addParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                        this.getRandomX(0.5),
                        this.getY() + (this.random.nextDouble() * 2.0),
                        this.getRandomZ(0.5), 0, 0.05, 0);
            }
        }
    }

    @Override
    public void handleExpiration() {
        super.handleExpiration();
        if(!this.level().isClientSide()) {
            if (DTMSounds.WALL_DESPAWN.isBound())
                this.level().playSound(null, this.blockPosition(), DTMSounds.WALL_DESPAWN.get(), SoundSource.HOSTILE, 0.8F, 1.0F);
            // `sendParticles` needs a `ServerLevel`; it broadcasts 30 particles spread 0.4/0.2/0.4
            // around the wall at speed 0.15.
            if (this.level() instanceof ServerLevel serverLevel) {
                BlockState floorState = this.getBlockStateOn();
                // Air has no texture to break apart, so no particles are sent when the wall stands
                // on nothing.
                if (!floorState.isAir()) {
                    serverLevel.sendParticles(
                            new BlockParticleOption(ParticleTypes.BLOCK, floorState),
                            this.getX(), this.getY(), this.getZ(),
                            30,
                            0.4, 0.2, 0.4,
                            0.15);
                }
            }
        }
    }
}
