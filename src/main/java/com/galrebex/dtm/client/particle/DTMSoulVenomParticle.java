/*
 * Soul Venom: a green drop that falls under gravity from the speed it was given for 20 to 29 ticks.
 */
package com.galrebex.dtm.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-only falling drop; this tick applies its own gravity and drag in place of the base
 * particle's.
 */
public class DTMSoulVenomParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    protected DTMSoulVenomParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites = sprites;
        // Reassigned because the base constructor adds random spread to the speed it receives.
        // This keeps the exact speed the spawner gave.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        // With physics on, move stops the drop at block surfaces instead of passing through.
        this.hasPhysics = true;
        // Read only by this class's tick: each tick 0.04 × 0.5 = 0.02 comes off the vertical
        // speed.
        this.gravity = 0.5F;
        // nextInt(10) yields 0 to 9, giving 20 to 29 ticks.
        this.lifetime = 20 + this.random.nextInt(10);
        // This colour multiplies the sprite's texture, giving it a green tint.
        this.rCol = 0.3F;
        this.gCol = 0.9F;
        this.bCol = 0.4F;
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        // The old position is saved before moving so the renderer can interpolate.
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        // Checked before the increment: with lifetime 20 it moves 20 times and is removed on the
        // twenty-first tick.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }
        this.setSpriteFromAge(this.sprites);
        // Gravity is applied before the move, so the first step already falls. Starting from yd 0,
        // yd is -0.02, -0.04, -0.06 over three ticks, for 0.12 blocks fallen.
        this.yd -= 0.04D * this.gravity;
        this.move(this.xd, this.yd, this.zd);
        // Only horizontal speed is damped; the fall speed keeps growing.
        this.xd *= 0.95D;
        this.zd *= 0.95D;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            // The particle type carries no data and is ignored; position and speed pass straight
            // through.
            return new DTMSoulVenomParticle(level, x, y, z, this.sprites, xSpeed, ySpeed, zSpeed);
        }
    }
}
