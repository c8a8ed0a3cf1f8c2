/*
 * Defines a short-lived, yellow-tinted sprite particle and its provider, which passes its sprite
 * set and the spawn speeds to the constructor. Each tick advances the age, picks the sprite frame
 * by age, adds lift, moves, boosts horizontal speed when the height did not change, then applies
 * drag and ground friction until the lifetime runs out.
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

public class DTMSnarelingParticle extends TextureSheetParticle {

    private final SpriteSet sprites;

    protected DTMSnarelingParticle(ClientLevel level, double xCoord, double yCoord, double zCoord,
                                   SpriteSet spriteSet, double xd, double yd, double zd) {
        super(level, xCoord, yCoord, zCoord, xd, yd, zd);
        this.sprites = spriteSet;

        // Overwrites the speeds stored by the superclass constructor, so the particle starts with
        // exactly the given velocity.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;

        // 크기 설정
        this.quadSize *= 1.5F;

        // 수명
        this.lifetime = 10 + this.random.nextInt(20);

        // The lifetime is 10 to 29 ticks, and the frame for age 0 is chosen here.
        this.setSpriteFromAge(spriteSet);

        // 색상 설정
        this.rCol = 1.0F;      // 빨강 100%
        this.gCol = 1.0F;      // 초록 100%
        this.bCol = 0.50980395F;      // 파랑 50%
        this.alpha = 0.8F;     // 투명도 약간
    }

    @Override
    public void tick() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;

        // The post-increment compares the old age, so the particle moves on exactly lifetime ticks
        // before it is removed.
        if (this.age++ >= this.lifetime) {
            this.remove();
        } else {
            this.setSpriteFromAge(this.sprites);
            // With the 0.96 drag, upward speed settles near 0.002 × 0.96 / 0.04 = 0.048 per tick.
            this.yd += 0.002D; // 약간 상승
            this.move(this.xd, this.yd, this.zd);

            // Exact equality means the move changed no height, as when resting on a surface; net
            // horizontal factor is then 1.1 × 0.96 ≈ 1.056, or about 0.74 when also on ground.
            if (this.y == this.yo) {
                this.xd *= 1.1D;
                this.zd *= 1.1D;
            }

            this.xd *= 0.96D;
            this.yd *= 0.96D;
            this.zd *= 0.96D;
            if (this.onGround) {
                this.xd *= 0.7D;
                this.zd *= 0.7D;
            }
        }
    }

    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet spriteSet) {
            this.sprites = spriteSet;
        }

        public Particle createParticle(SimpleParticleType typeIn, ClientLevel worldIn, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new DTMSnarelingParticle(worldIn, x, y, z, this.sprites, xSpeed, ySpeed, zSpeed);
        }
    }
}
