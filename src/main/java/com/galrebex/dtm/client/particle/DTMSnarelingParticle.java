package com.galrebex.dtm.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Motion matches DTMRedstoneSparkParticle, but the upward push is smaller, the lifetime range is
 * wider, and the tint and render type differ.
 */
public class DTMSnarelingParticle extends TextureSheetParticle {

    private final SpriteSet sprites;

    protected DTMSnarelingParticle(ClientLevel level, double xCoord, double yCoord, double zCoord,
                                   SpriteSet spriteSet, double xd, double yd, double zd) {
        super(level, xCoord, yCoord, zCoord, xd, yd, zd);
        this.sprites = spriteSet;

        // The given speeds are written again after super, so the starting velocity is exactly what
        // the provider passed.
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;

        // 크기 설정
        this.f_107663_ *= 1.5F;

        // 수명
        this.f_107225_ = 10 + this.f_107223_.m_188503_(20);

        this.m_108339_(spriteSet);

        // 색상 설정
        this.f_107227_ = 1.0F;      // 빨강 100%
        this.f_107228_ = 1.0F;      // 초록 100%
        // 0.50980395 is 130/255, just over half.
        this.f_107229_ = 0.50980395F;      // 파랑 50%
        this.f_107230_ = 0.8F;     // 투명도 약간
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        // The age is compared before it is incremented, so the particle lives until the age
        // reaches the lifetime.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
        } else {
            this.m_108339_(this.sprites);
            this.f_107216_ += 0.002D; // 약간 상승
            this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);

            // This is true only when the move left this position exactly unchanged. Horizontal
            // speed then grows by a net 1.1 x 0.96 ≈ 1.056 per tick.
            if (this.f_107213_ == this.f_107210_) {
                this.f_107215_ *= 1.1D;
                this.f_107217_ *= 1.1D;
            }

            this.f_107215_ *= 0.96D;
            this.f_107216_ *= 0.96D;
            this.f_107217_ *= 0.96D;
            // The flag is checked after the general 0.96 damping, so the two stack to about 0.67.
            if (this.f_107218_) {
                this.f_107215_ *= 0.7D;
                this.f_107217_ *= 0.7D;
            }
        }
    }

    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet spriteSet) {
            this.sprites = spriteSet;
        }

        public Particle m_6966_(SimpleParticleType typeIn, ClientLevel worldIn, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new DTMSnarelingParticle(worldIn, x, y, z, this.sprites, xSpeed, ySpeed, zSpeed);
        }
    }
}
