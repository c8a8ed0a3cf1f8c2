/*
 * A tornado blast line: it flies straight along the blast's direction at the speed it was given,
 * with no drag, for 6 to 8 ticks.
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
 * Client-only particle whose speed is fixed in the constructor and never changed afterwards.
 */
public class DTMBlastParticle extends TextureSheetParticle {
    /**
     * Animation frames; one is picked from age over lifetime on creation and every tick.
     */
    private final SpriteSet sprites;

    protected DTMBlastParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites = sprites;
        // Reassigned because the base constructor adds random spread to the speed it receives.
        // This keeps the exact direction and speed the spawner gave.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        // Without physics, move does not collide with blocks, so the line passes straight through
        // them.
        this.hasPhysics = false;
        // nextInt(3) yields 0 to 2, so the lifetime is 6, 7 or 8 ticks.
        this.lifetime = 6 + this.random.nextInt(3);
        // Drawn at twice the base quad size.
        this.quadSize *= 2.0F;
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        // The old position is saved before moving so the renderer can interpolate between the two
        // positions.
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        // The age is compared before it is incremented. With lifetime 6, ticks at ages 0 to 5 move
        // it and the seventh tick removes it.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }
        this.setSpriteFromAge(this.sprites);
        // The speed is never scaled, so the line keeps full speed until removed.
        this.move(this.xd, this.yd, this.zd);
    }

    @Override
    public ParticleRenderType getRenderType() {
        // The translucent sheet lets the texture's alpha blend.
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
            // to the particle.
            return new DTMBlastParticle(level, x, y, z, this.sprites, xSpeed, ySpeed, zSpeed);
        }
    }
}
