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

public class DTMRedstoneSparkParticle extends TextureSheetParticle {

    private final SpriteSet sprites;

    protected DTMRedstoneSparkParticle(ClientLevel level, double xCoord, double yCoord, double zCoord,
                                       SpriteSet spriteSet, double xd, double yd, double zd) {
        super(level, xCoord, yCoord, zCoord, xd, yd, zd);
        this.sprites = spriteSet;

        // The given speeds are written again after super, so the particle starts with exactly the
        // provider's values.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;

        this.quadSize *= 1.5F;
        this.lifetime = 10 + this.random.nextInt(10); // 수명 짧게 (반짝임 효과)
        this.setSpriteFromAge(spriteSet);

        // 흰색 (최대 밝기)
        this.rCol = 1.0F;
        this.gCol = 1.0F;
        this.bCol = 1.0F;
    }

    @Override
    public void tick() {
        // The position is copied before moving. The check below compares the new position against
        // this copy.
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;

        // The age is compared before it is incremented, so removal happens on the tick the age
        // reaches the lifetime.
        if (this.age++ >= this.lifetime) {
            this.remove();
        } else {
            this.setSpriteFromAge(this.sprites);
            // 약간 위로 뜸
            this.yd += 0.004D;

            // [스파크 로직]
            // 바닥에 닿으면(이동 거리가 0에 수렴) 사방으로 튀어나감
            this.move(this.xd, this.yd, this.zd);
            // Exact equality means the move left this position unchanged. Horizontal speed then
            // grows by a net 1.1 x 0.96 ≈ 1.056 per tick, or about 0.74 when the onGround check below
            // also applies.
            if (this.y == this.yo) {
                this.xd *= 1.1D;
                this.zd *= 1.1D;
            }

            // 공기 저항 (빠르게 감속)
            this.xd *= 0.96D;
            this.yd *= 0.96D;
            this.zd *= 0.96D;
            if (this.onGround) {
                this.xd *= 0.7D;
                this.zd *= 0.7D;
            }
        }
    }

    @Override
    public int getLightColor(float partialTick) {
        // A fixed 240 makes the spark ignore surrounding light.
        return 240; // 풀 밝기
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet spriteSet) {
            this.sprites = spriteSet;
        }

        public Particle createParticle(SimpleParticleType typeIn, ClientLevel worldIn, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            // Speeds from the spawn call pass straight into the constructor unchanged.
            return new DTMRedstoneSparkParticle(worldIn, x, y, z, this.sprites, xSpeed, ySpeed, zSpeed);
        }
    }
}
