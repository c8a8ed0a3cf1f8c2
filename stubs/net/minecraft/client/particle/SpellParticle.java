/* Stand-in for the host (Minecraft): the potion-spell particle; the witch kind is purple and rises slowly. */
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.SimpleParticleType;

public class SpellParticle extends TextureSheetParticle {
    protected SpellParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.lifetime = (int) (8.0 / (random.nextFloat() * 0.8 + 0.2));
        this.hasPhysics = false;
        // The frame is set only once here, unlike Minecraft's spell particle, which also sets it
        // again from age each tick.
        setSpriteFromAge(sprites);
    }

    @Override public ParticleRenderType getRenderType() { return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT; }

    public static class WitchProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public WitchProvider(SpriteSet sprites) { this.sprites = sprites; }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            SpellParticle particle = new SpellParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
            float shade = level.random.nextFloat() * 0.5F + 0.35F;
            particle.rCol = shade; particle.gCol = 0.0F; particle.bCol = shade;
            return particle;
        }
    }
}
