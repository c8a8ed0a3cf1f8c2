package com.galrebex.dtm.entity.monster;

import com.galrebex.dtm.entity.projectile.DTMCorruptedQuillProjectileEntity;
import com.galrebex.dtm.registry.DTMParticleTypes;
import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Corrupted Slime - ranged slime that fires quill projectiles.
 * Always size 1 (no splitting), 3 health, despawns after a limited lifetime.
 */
public class CorruptedSlimeEntity extends Slime implements RangedAttackMob {

    public CorruptedSlimeEntity(EntityType<? extends Slime> type, Level level) {
        super(type, level);
    }

    /**
     * The 3.0 max health here must match the value reapplied in setSize. Otherwise a size change
     * would leave two different health caps.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
            .add(Attributes.MAX_HEALTH, 3.0D) // 3 health
            .add(Attributes.MOVEMENT_SPEED, 0.25D)
            .add(Attributes.FOLLOW_RANGE, 20.0D);
    }

    @Override
    protected BodyRotationControl createBodyControl() {
        return new BodyRotationControl(this);
    }

    @Override
    protected ParticleOptions getParticleType() {
        return DTMParticleTypes.CORRUPTED_DUST.get();
    }

    /**
     * Whatever size is requested, the parent always receives 1. Max health is then set back to 3
     * after the parent call, so 3 is the last value written.
     */
    @Override
    public void setSize(int size, boolean resetHealth) {
        super.setSize(1, resetHealth); // Always size 1
        // The attribute lookup is checked for null before use, so the reset is skipped rather than
        // throwing.
        if (this.getAttribute(Attributes.MAX_HEALTH) != null) {
            this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(3.0D); // Keep max health at 3
        }
        // Health is forced only when the caller asks for a reset. Calls with resetHealth false
        // keep the current health.
        if (resetHealth) {
            this.setHealth(3.0F); // Force 3 HP
        }
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false; // No fall damage
    }

    @Override
    public boolean fireImmune() {
        return true; // Immune to fire and lava
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Shoot quills every 40 to 60 ticks
        this.goalSelector.addGoal(1, new RangedAttackGoal(this, 1.0D, 40, 60, 16.0f));
    }

    /**
     * lifeTicks counts server ticks. Once it reaches maxLifeTicks the slime removes itself. The
     * default of 200 is 10 seconds at 20 ticks per second.
     */
    private int lifeTicks = 0;
    private int maxLifeTicks = 200;

    /**
     * There is no range check. A value of 0 or less removes the slime on its next server tick,
     * because lifeTicks is already 1 at the first comparison.
     */
    public void setMaxLifeTicks(int maxLifeTicks) {
        this.maxLifeTicks = maxLifeTicks;
    }

    public int getMaxLifeTicks() {
        return maxLifeTicks;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putInt("LifeTicks", this.lifeTicks);
        compound.putInt("MaxLifeTicks", this.maxLifeTicks);
    }

    /**
     * Each key is read only when present, so a tag without it leaves that field unchanged.
     */
    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        if (compound.contains("LifeTicks")) {
            this.lifeTicks = compound.getInt("LifeTicks");
        }
        if (compound.contains("MaxLifeTicks")) {
            this.maxLifeTicks = compound.getInt("MaxLifeTicks");
        }
    }

    @Override
    public void tick() {
        super.tick();
        // The lifetime advances only on the server. Client copies never remove themselves here.
        if (!this.level().isClientSide) {
            this.lifeTicks++;
            if (this.lifeTicks >= this.maxLifeTicks) {
                if (this.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(DTMParticleTypes.CORRUPTED_DUST.get(), this.getX(), this.getY() + 0.3, this.getZ(), 20, 0.3, 0.3, 0.3, 0.05);
                }
                this.discard();
                // Returning skips the facing logic for a slime that has just been removed.
                return;
            }
        }

        // This facing code runs on both sides every tick while the target is alive.
        LivingEntity target = this.getTarget();
        if (target != null && target.isAlive()) {
            this.getLookControl().setLookAt(target, 30.0F, 30.0F);
            
            double dx = target.getX() - this.getX();
            double dz = target.getZ() - this.getZ();
            // The angle is converted from radians to degrees and shifted by -90 before being used
            // as yaw.
            float targetYaw = (float)(Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            
            this.setYRot(targetYaw);
            this.yHeadRot = targetYaw;
            this.yBodyRot = targetYaw;
        }
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return DTMSounds.CORRUPTED_SLIME_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return DTMSounds.CORRUPTED_SLIME_DEATH.get();
    }

    @Override
    public void performRangedAttack(LivingEntity target, float distanceFactor) {
        // Fire a corrupted quill projectile toward the target
        DTMCorruptedQuillProjectileEntity projectile = new DTMCorruptedQuillProjectileEntity(this.level(), this);

        // Spawn slightly in front of the entity at eye level
        Vec3 viewVec = this.getViewVector(1.0f);
        // The spawn point is 0.4 blocks ahead along the view vector's X and Z, at the height
        // returned by getEyeY.
        double spawnX = this.getX() + viewVec.x * 0.4;
        double spawnY = this.getEyeY();
        double spawnZ = this.getZ() + viewVec.z * 0.4;
        projectile.setPos(spawnX, spawnY, spawnZ);

        // Calculate arc trajectory toward the target (compensate for gravity)
        double dx = target.getX() - spawnX;
        double dy = target.getY(0.5) - spawnY; // aim at target's center
        double dz = target.getZ() - spawnZ;
        // Lift grows with horizontal distance. A target 10 blocks away is aimed at 1.5 blocks
        // above its centre.
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        
        // Add vertical arc so the arrow goes up and curves down (standard bow arc)
        projectile.shoot(dx, dy + horizontalDistance * 0.15, dz, 1.5f, 1.0f);

        if (DTMSounds.CORRUPTED_SLIME_ATTACK.isBound()) {
            // If the random float lies in 0..1, the pitch ranges from 1.25 down to about 0.83.
            this.playSound(DTMSounds.CORRUPTED_SLIME_ATTACK.get(), 1.0f, 1.0f / (this.getRandom().nextFloat() * 0.4f + 0.8f));
        }

        // Added to the level last, after position and heading are set.
        this.level().addFreshEntity(projectile);
    }
}
