/*
 * A lightly falling projectile that deals a fixed 2 damage to whatever it strikes and removes
 * itself on the server after any hit. Each tick, after the parent moves it, it is discarded if its
 * position or velocity is non-finite or too fast. The client draws a witch-particle trail along
 * the last step, and the server removes the bullet after 200 ticks. The rotation setters ignore
 * non-finite angles, and on impact the server plays a landing sound when one is registered and
 * sprays dust.
 */
package com.galrebex.dtm.entity.projectile;

import com.galrebex.dtm.registry.DTMEntityTypes;
import com.galrebex.dtm.registry.DTMParticleTypes;
import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class DTMBlasterBulletEntity extends ThrowableProjectile {
    public DTMBlasterBulletEntity(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * Passes the shooter to the parent so it is recorded as owner, which onHitEntity uses both for
     * the self-hit check and for damage attribution.
     */
    public DTMBlasterBulletEntity(Level level, LivingEntity owner) {
        super(DTMEntityTypes.BLASTER_BULLET.get(), owner, level);
    }

    public DTMBlasterBulletEntity(Level level, double x, double y, double z) {
        super(DTMEntityTypes.BLASTER_BULLET.get(), x, y, z, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // 送信するデータが特にない場合は空でOK
    }

    @Override
    public void setYRot(float yRot) {
        // A NaN or infinite yaw is dropped, leaving the last finite value in place; setXRot does
        // the same for pitch.
        if (Float.isFinite(yRot)) {
            super.setYRot(yRot);
        }
    }

    @Override
    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) {
            super.setXRot(xRot);
        }
    }

    @Override
    public void tick() {
        super.tick();
        
        // NaN対策: 座標や速度が無効な場合は削除
        if (!Double.isFinite(this.getX()) || !Double.isFinite(this.getY()) || !Double.isFinite(this.getZ())) {
            this.discard();
            return;
        }
        
        Vec3 mov = this.getDeltaMovement();
        // A squared length above 100 means a speed over 10 blocks per tick. For example, (8, 6, 0)
        // gives exactly 100 and survives, while (8, 7, 0) gives 113 and is discarded.
        if (!Double.isFinite(mov.x) || !Double.isFinite(mov.y) || !Double.isFinite(mov.z) || mov.lengthSqr() > 100.0) {
            this.discard();
            return;
        }
        
        // パーティクル演出
        if (this.level().isClientSide()) {
            // The trail goes from the previous position to the current one. Points sit at
            // fractions 0, 1/3 and 2/3 of the step, and each point may get an extra particle
            // jittered by up to ±0.1 on each axis.
            double dx = this.getX() - this.xo;
            double dy = this.getY() - this.yo;
            double dz = this.getZ() - this.zo;
            for (int i = 0; i < 3; ++i) {
                double d = (double) i / 3.0D;
                this.level().addParticle(ParticleTypes.WITCH,
                        this.xo + dx * d, this.yo + dy * d, this.zo + dz * d,
                        0.0D, 0.0D, 0.0D);
                if (this.random.nextBoolean()) {
                    this.level().addParticle(ParticleTypes.WITCH,
                            this.xo + dx * d + (this.random.nextDouble() - 0.5D) * 0.2D,
                            this.yo + dy * d + (this.random.nextDouble() - 0.5D) * 0.2D,
                            this.zo + dz * d + (this.random.nextDouble() - 0.5D) * 0.2D,
                            0.0D, 0.0D, 0.0D);
                }
            }
        } else {
            // サーバー側でのデスポーン処理
            if (this.tickCount > 200) {
                // Age is over 200 ticks, so the bullet is gone by tick 201, about 10 seconds.
                this.discard();
            }
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        if (!this.level().isClientSide()) {
            Entity target = result.getEntity();
            Entity shooter = this.getOwner();
            
            // 発射主は絶対に攻撃しない
            if (shooter instanceof LivingEntity lShooter && target instanceof LivingEntity lTarget) {
                // Only blocks damage when both shooter and target are living and identical. The
                // parent's onHit still discards the bullet afterwards.
                if (lShooter == lTarget) return;
            }
            
            // ダメージ処理
            DamageSource src = this.damageSources().thrown(this, shooter instanceof LivingEntity ? (LivingEntity)shooter : null);
            target.hurt(src, 2.0F);
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!this.level().isClientSide()) {
            // Checks that the registry entry is bound before calling get(), so the sound is
            // skipped if the registry never supplied it.
            if (DTMSounds.BLASTER_LAND.isBound()) {
                this.level().playSound(null, this.blockPosition(), DTMSounds.BLASTER_LAND.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
            }
            if (this.level() instanceof ServerLevel serverLevel) {
                // Twenty particles spread 0.25 on each axis with speed 0.05. sendParticles sends
                // them from the server to clients.
                serverLevel.sendParticles(DTMParticleTypes.CORRUPTED_DUST.get(),
                        this.getX(), this.getY(), this.getZ(),
                        20, 0.25D, 0.25D, 0.25D, 0.05D);
            }
            // Runs for block and entity hits alike, including a blocked self-hit.
            this.discard();
        }
    }

    @Override
    protected double getDefaultGravity() {
        // The downward pull the parent applies to vertical speed each tick.
        return 0.01F;
    }
}
