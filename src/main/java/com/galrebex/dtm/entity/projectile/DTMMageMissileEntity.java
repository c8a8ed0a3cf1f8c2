/*
 * A lobbed magic projectile that arcs toward a target point, moving itself each tick with its own
 * drag and gravity. It damages whatever it strikes, scaled by a trait level, and adds slowness to
 * living targets on Normal or Hard. The constructor fixes the upward speed and solves for a
 * horizontal speed using the same gravity that tick applies. Each tick tests for a collision along
 * the current velocity before moving and hands any hit to onHit, and the server removes the
 * missile after 120 ticks. It is neither pickable nor damageable.
 */
package com.galrebex.dtm.entity.projectile;

import com.galrebex.dtm.registry.DTMEntityTypes;
import com.galrebex.dtm.registry.DTMParticleTypes;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class DTMMageMissileEntity extends Projectile {

    /**
     * Counted on both sides, but only the server discards the missile when it runs out.
     */
    private int lifeTime = 0;
    /** ダメージ計算に使う特性レベル */
    private int traitLevel = 1;

    public DTMMageMissileEntity(EntityType<? extends DTMMageMissileEntity> type, Level level) {
        super(type, level);
    }

    public DTMMageMissileEntity(Level level, LivingEntity shooter, double targetX, double targetY, double targetZ) {
        super(DTMEntityTypes.MAGE_MISSILE.get(), level);
        this.setOwner(shooter);

        // 発射位置を設定
        double spawnX = shooter.getX();
        // Spawns at 80% of the shooter's eye height, directly above its feet.
        double spawnY = shooter.getY() + shooter.getEyeHeight() * 0.8;
        double spawnZ = shooter.getZ();
        this.setPos(spawnX, spawnY, spawnZ);

        // ターゲットへの水平方向を計算
        double dx = targetX - spawnX;
        double dz = targetZ - spawnZ;
        double hDist = Math.sqrt(dx * dx + dz * dz);

        // 水平方向の正規化
        double nx = hDist > 0.001 ? dx / hDist : 0;
        double nz = hDist > 0.001 ? dz / hDist : 0;

        // 上方向への初速度
        double launchY = 0.55;

        // 実測重力速度 0.03 による飛行時間を計算 (2 * vY / g)
        double estimatedFlightTime = (2.0 * launchY) / 0.03;

        // 飛行時間のうちにターゲットの水平距離をカバーする速度を逆算
        double horizontalSpeed = Mth.clamp(hDist / estimatedFlightTime, 0.15, 0.55);

        // 速度ベクトルを設定
        this.setDeltaMovement(nx * horizontalSpeed, launchY, nz * horizontalSpeed);

        // 見た目の回転を初速に合わせて初期化
        updateRotation();
    }

    /**
     * Not clamped. Damage is 2.5 + 0.5 × level, so level 1 deals 3.0 and level 3 deals 4.0.
     */
    public void setTraitLevel(int level) {
        this.traitLevel = level;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void setYRot(float yaw) {
        if (Float.isFinite(yaw)) {
            super.setYRot(yaw);
        }
    }

    @Override
    public void setXRot(float pitch) {
        if (Float.isFinite(pitch)) {
            super.setXRot(pitch);
        }
    }

    @Override
    public void tick() {
        super.tick();

        // NaN対策: 速度が無効な場合は削除
        Vec3 mov = this.getDeltaMovement();
        // The squared speed limit of 100 caps the missile at 10 blocks per tick.
        if (!Double.isFinite(mov.x) || !Double.isFinite(mov.y) || !Double.isFinite(mov.z) || mov.lengthSqr() > 100.0) {
            this.discard();
            return;
        }

        // 自己カウントによる消滅
        this.lifeTime++;

        // 位置の更新
        Vec3 currentPos = this.position();
        Vec3 movement = this.getDeltaMovement();
        // The step uses the velocity from before this tick's drag and gravity, so those take
        // effect on the following move.
        double nextX = currentPos.x + movement.x;
        double nextY = currentPos.y + movement.y;
        double nextZ = currentPos.z + movement.z;

        // 衝突判定（canHitEntityを使用して所有者を除外）
        HitResult hitResult = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hitResult.getType() != HitResult.Type.MISS) {
            this.onHit(hitResult);
            return;
        }

        // 物理計算
        double gravity = 0.03;
        // Example: a vertical speed of 0.55 becomes 0.55 × 0.99 − 0.03 = 0.5145 on the next tick.
        this.setDeltaMovement(movement.x * 0.99, movement.y * 0.99 - gravity, movement.z * 0.99);

        // 見た目の回転更新
        Vec3 vel = this.getDeltaMovement();
        double hDist = vel.horizontalDistance();
        // atan2 gives radians, converted to degrees here. Yaw comes from x against z, and pitch
        // from vertical against horizontal speed.
        this.setYRot((float) (Mth.atan2(vel.x, vel.z) * (180F / (float) Math.PI)));
        this.setXRot((float) (Mth.atan2(vel.y, hDist) * (180F / (float) Math.PI)));

        // Previous-rotation values are set to the new angles, so old and new rotations match.
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();

        // 位置更新
        this.setPos(nextX, nextY, nextZ);

        // パーティクル
        if (this.level().isClientSide()) {
            this.level().addParticle(DTMParticleTypes.CORRUPTED_DUST.get(), this.getX(), this.getY() + 0.15, this.getZ(), 0.0D, 0.0D, 0.0D);
        }

        // 消滅判定 (120 tick 経過で消滅)
        if (!this.level().isClientSide() && lifeTime > 120) {
            this.discard();
        }
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // The owner is always excluded, along with non-pickable entities and spectators. With no
        // owner, only the last two tests apply.
        return entity != this.getOwner() && entity.isPickable() && !entity.isSpectator();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (!this.level().isClientSide()) {
            Entity target = result.getEntity();
            Entity owner = this.getOwner();

            // mobProjectile takes a LivingEntity, so a non-living or missing owner is attributed
            // as null.
            DamageSource source = this.damageSources().mobProjectile(this, owner instanceof LivingEntity le ? le : null);
            // ダメージ計算
            float baseDamage = 2.5F + this.traitLevel * 0.5F;
            // The damage is 2.5 + 0.5 × traitLevel. Slowness below is applied whether or not hurt
            // returns true.
            target.hurt(source, baseDamage);

            if (target instanceof LivingEntity livingTarget) {
                // Normal gives 160 ticks (8 seconds) and Hard 320 ticks (16 seconds). Easy and
                // Peaceful give none, and amplifier 0 is level I.
                int slownessDuration = switch (this.level().getDifficulty()) {
                    case NORMAL -> 160;
                    case HARD -> 320;
                    default -> 0;
                };
                if (slownessDuration > 0) {
                    livingTarget.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, slownessDuration, 0));
                }
            }

            // Discarded after hitting any entity, living or not.
            this.discard();
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        // The parent's block reaction runs first, then the server removes the missile.
        super.onHitBlock(result);
        if (!this.level().isClientSide()) {
            this.discard();
        }
    }

    @Override
    protected void onHit(HitResult result) {
        // Only delegates. The parent picks onHitEntity or onHitBlock by hit type.
        super.onHit(result);
    }

    @Override
    public boolean isPickable() {
        // Returning false means this class's own canHitEntity rejects other missiles, so two
        // missiles never hit each other.
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Every damage attempt is ignored and reported as not applied.
        return false;
    }
}
