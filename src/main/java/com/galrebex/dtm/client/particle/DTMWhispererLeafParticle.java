/*
 * Defines a slow, drifting leaf particle and its provider, which ignores the spawn speeds. The
 * constructor gives a small random velocity, a long random lifetime, a size and a spin rate. Each
 * tick adds lift and a circling sideways push, applies drag, advances the roll and moves without
 * block collision.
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

public class DTMWhispererLeafParticle extends TextureSheetParticle {

    // 회전 속도 (끄물거림을 위해 부호를 섞음)
    private final float rotSpeed;
    private float initialAngle;

    protected DTMWhispererLeafParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z, 0.0D, 0.0D, 0.0D);

        // 녹색 계열
        this.rCol = 0.439F;
        this.gCol = 0.533F;
        this.bCol = 0.239F;

        // Horizontal speed starts within ±0.01 per axis, and vertical speed between 0.01 and 0.03
        // upward.
        this.xd = (Math.random() - 0.5D) * 0.02D;
        this.yd = 0.01D + Math.random() * 0.02D; // 살살 상승
        this.zd = (Math.random() - 0.5D) * 0.02D;

        // 느린 연출을 위해 수명을 80~400틱으로 길게 줌
        this.lifetime = (int)(80.0 / (Math.random() * 0.8 + 0.2));

        // In the lifetime above the divisor lies in [0.2, 1.0), so a roll of 0.5 gives 80 / 0.6 =
        // 133 ticks; this size ends between 0.04 and 0.08.
        this.quadSize = 0.1F * (this.random.nextFloat() * 0.5F + 0.5F) * 0.8F;

        this.initialAngle = (float)Math.random() * ((float)Math.PI * 2F);
        // Spin lies within ±0.05 radians per tick, in either direction.
        this.rotSpeed = (float)(Math.random() - 0.5D) * 0.1F; // 회전 느리게

        // The sprite is chosen only here; tick never changes it.
        this.setSpriteFromAge(sprites);
        // Without physics, move skips block collision, so leaves pass through blocks.
        this.hasPhysics = false;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
    }

    @Override
    public void tick() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;

        if (this.age++ >= this.lifetime) {
            this.remove();
        } else {
            // 끄물거리는 움직임 (사인파 이동)
            this.yd += 0.0005D; // 미세하게 상승

            // 나뭇잎 특유의 펄럭임 (X, Z축에 사인파)
            float wobbleTime = (float) this.age / 20.0F;
            // The push direction turns with age / 20, completing a circle about every 126 ticks.
            this.xd += Math.sin(wobbleTime) * 0.002D;
            this.zd += Math.cos(wobbleTime) * 0.002D;

            // 공기 저항으로 감속
            this.xd *= 0.95D;
            this.yd *= 0.95D;
            this.zd *= 0.95D;

            // 회전
            this.oRoll = this.roll;
            // The previous roll is kept for interpolation between ticks.
            this.roll += this.rotSpeed;

            // The move comes after drag, so it uses the damped speed; upward drift settles near
            // 0.0095 per tick.
            this.move(this.xd, this.yd, this.zd);
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprite;
        public Provider(SpriteSet sprite) { this.sprite = sprite; }
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new DTMWhispererLeafParticle(level, x, y, z, this.sprite);
        }
    }
}
