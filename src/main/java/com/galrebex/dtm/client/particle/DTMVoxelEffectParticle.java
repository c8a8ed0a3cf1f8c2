/*
 * A voxel cube's effect mote (unluck, nausea, saturation): it floats up 0.02 blocks a tick on top
 * of its own speed and fades out over 16 to 23 ticks.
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
 * Client-only particle that drifts upward and fades linearly to nothing over its lifetime.
 */
public class DTMVoxelEffectParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    protected DTMVoxelEffectParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites = sprites;
        // Reassigned because the base constructor adds random spread to the speed it receives.
        // This keeps the exact speed the spawner gave.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        // Without physics, move ignores blocks.
        this.hasPhysics = false;
        // nextInt(8) yields 0 to 7, giving 16 to 23 ticks.
        this.lifetime = 16 + this.random.nextInt(8);
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        // The old position is saved before moving so the renderer can interpolate.
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        // Checked before the increment: with lifetime 16, ticks at ages 0 to 15 move it and the
        // seventeenth tick removes it.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }
        this.setSpriteFromAge(this.sprites);
        // The extra 0.02 is added to each step and not stored, so over 16 ticks it lifts the mote
        // 0.32 blocks above its own drift.
        this.move(this.xd, this.yd + 0.02D, this.zd);
        // Computed after the increment, so with lifetime 16 the alpha is 15/16 after the first
        // tick and reaches 0 on the last moving tick. The float cast keeps integer division from
        // giving 0.
        this.alpha = 1.0F - (float) this.age / this.lifetime;
    }

    @Override
    public ParticleRenderType getRenderType() {
        // The translucent sheet is what lets the fading alpha show.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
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
            return new DTMVoxelEffectParticle(level, x, y, z, this.sprites, xSpeed, ySpeed, zSpeed);
        }
    }
}
