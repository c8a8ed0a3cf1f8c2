/*
 * A short-lived client particle that drifts with damped, slightly rising velocity, fades out
 * linearly over its lifetime and is drawn at full brightness. The nested provider chooses the
 * lifetime variant from the registered type: two ticks for the left and right motes, 32 to 40
 * ticks for the plain soul type, and 16 to 24 ticks for any other type it serves. The sprite frame
 * follows age on every tick.
 */
package com.galrebex.dtm.client.particle;

import com.galrebex.dtm.registry.DTMParticleTypes;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

public class DTMSoulParticle extends TextureSheetParticle {

    private final SpriteSet sprites;

    protected DTMSoulParticle(
            ClientLevel level,
            double x,
            double y,
            double z,
            SpriteSet sprites,
            double xSpeed,
            double ySpeed,
            double zSpeed,
            boolean flatMote,
            boolean taperedSoul
    ) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprites = sprites;
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        // Size falls in the range 0.34 up to just under 0.48.
        this.quadSize = 0.34F + this.random.nextFloat() * 0.14F;
        // nextInt(9) yields 0 to 8, so lifetimes are 32 to 40 or 16 to 24. The mote flag is
        // checked first and wins if both flags are set.
        this.lifetime = flatMote ? 2 : taperedSoul ? 32 + this.random.nextInt(9) : 16 + this.random.nextInt(9);
        // With physics off, move() ignores block collisions.
        this.hasPhysics = false;
        this.setSpriteFromAge(sprites);
        this.alpha = 0.95F;
    }

    @Override
    public void tick() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        // The post-increment compares the old age, so with lifetime 16 the particle is removed on
        // the tick where age was already 16.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }
        this.setSpriteFromAge(this.sprites);
        this.xd *= 0.96D;
        // Each tick keeps 96% of the speed and adds a small upward drift. For example, yd starts
        // at 0, becomes 0.001, then 0.00196.
        this.yd = this.yd * 0.96D + 0.001D;
        this.zd *= 0.96D;
        this.move(this.xd, this.yd, this.zd);
        // The fade is linear: at age 8 of a lifetime of 16, alpha is 0.95 × 0.5 = 0.475.
        this.alpha = 0.95F * (1.0F - this.age / (float) this.lifetime);
    }

    @Override
    public int getLightColor(float partialTick) {
        // 240 is the packed light value for maximum block light, so the particle ignores world
        // lighting.
        return 240;
    }

    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {

        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(
                SimpleParticleType type,
                ClientLevel level,
                double x,
                double y,
                double z,
                double xSpeed,
                double ySpeed,
                double zSpeed
        ) {
            // The motes get the two-tick lifetime. The plain soul type gets the long lifetime, and
            // every other type falls to the medium range.
            boolean flatMote = type == DTMParticleTypes.SOUL_RIGHT_PARTICLE.get() || type == DTMParticleTypes.SOUL_LEFT_PARTICLE.get();
            boolean taperedSoul = type == DTMParticleTypes.SOUL_PARTICLE.get();
            return new DTMSoulParticle(level, x, y, z, this.sprites, xSpeed, ySpeed, zSpeed, flatMote, taperedSoul);
        }
    }
}
