package com.galrebex.dtm.client.particle;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class DTMRedstoneSparkParticle extends net.minecraft.client.particle.TextureSheetParticle {

    private final net.minecraft.client.particle.SpriteSet sprites;

    protected DTMRedstoneSparkParticle(net.minecraft.client.multiplayer.ClientLevel level, double xCoord, double yCoord, double zCoord,
                                       net.minecraft.client.particle.SpriteSet spriteSet, double xd, double yd, double zd) {
        super(level, xCoord, yCoord, zCoord, xd, yd, zd);
        this.sprites = spriteSet;

        // The given speeds are written again after super, so the particle starts with exactly the
        // provider's values.
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;

        this.f_107663_ *= 1.5F;
        this.f_107225_ = 10 + this.f_107223_.m_188503_(10); // 수명 짧게 (반짝임 효과)
        this.m_108339_(spriteSet);

        // 흰색 (최대 밝기)
        this.f_107227_ = 1.0F;
        this.f_107228_ = 1.0F;
        this.f_107229_ = 1.0F;
    }

    @Override
    public void m_5989_() {
        // The position is copied before moving. The check at 185 compares the new position against
        // this copy.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        // The age is compared before it is incremented, so removal happens on the tick the age
        // reaches the lifetime.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
        } else {
            this.m_108339_(this.sprites);
            // 약간 위로 뜸
            this.f_107216_ += 0.004D;

            // [스파크 로직]
            // 바닥에 닿으면(이동 거리가 0에 수렴) 사방으로 튀어나감
            this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
            // Exact equality means the move left this position unchanged. Horizontal speed then
            // grows by a net 1.1 x 0.96 ≈ 1.056 per tick, or about 0.74 when the flag at 194 also
            // applies.
            if (this.f_107213_ == this.f_107210_) {
                this.f_107215_ *= 1.1D;
                this.f_107217_ *= 1.1D;
            }

            // 공기 저항 (빠르게 감속)
            this.f_107215_ *= 0.96D;
            this.f_107216_ *= 0.96D;
            this.f_107217_ *= 0.96D;
            if (this.f_107218_) {
                this.f_107215_ *= 0.7D;
                this.f_107217_ *= 0.7D;
            }
        }
    }

    @Override
    public int m_6355_(float partialTick) {
        // A fixed 240 makes the spark ignore surrounding light.
        return 240; // 풀 밝기
    }

    @Override
    public net.minecraft.client.particle.ParticleRenderType m_7556_() {
        return net.minecraft.client.particle.ParticleRenderType.f_107432_;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements net.minecraft.client.particle.ParticleProvider<net.minecraft.core.particles.SimpleParticleType> {
        private final net.minecraft.client.particle.SpriteSet sprites;

        public Provider(net.minecraft.client.particle.SpriteSet spriteSet) {
            this.sprites = spriteSet;
        }

        public net.minecraft.client.particle.Particle m_6966_(net.minecraft.core.particles.SimpleParticleType typeIn, net.minecraft.client.multiplayer.ClientLevel worldIn, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            // Speeds from the spawn call pass straight into the constructor unchanged.
            return new DTMRedstoneSparkParticle(worldIn, x, y, z, this.sprites, xSpeed, ySpeed, zSpeed);
        }
    }
}
