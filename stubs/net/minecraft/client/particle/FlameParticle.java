/* Stand-in for the host (Minecraft): the flame particle; it drifts slowly and shrinks away. */
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Its size never changes with age here, unlike Minecraft's flame, which overrides getQuadSize to
 * shrink as it ages.
 */
public class FlameParticle extends TextureSheetParticle {
    FlameParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        this.xd = xd * 0.01 + this.xd * 0.01;
        this.yd = yd * 0.01 + this.yd * 0.01;
        this.zd = zd * 0.01 + this.zd * 0.01;
        this.lifetime = (int) (8.0 / (random.nextDouble() * 0.8 + 0.2)) + 4;
        this.hasPhysics = false;
    }

    @Override public ParticleRenderType getRenderType() { return ParticleRenderType.PARTICLE_SHEET_OPAQUE; }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) { this.sprites = sprites; }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            FlameParticle particle = new FlameParticle(level, x, y, z, xSpeed, ySpeed, zSpeed);
            particle.pickSprite(sprites);
            return particle;
        }
    }
}
