/*
 * Base for stationary mob constructs that count down a synced life timer on the server and hand
 * each tick to subclass hooks. The caster is kept both as a live reference and as a UUID, so it
 * survives save and load and can be found again lazily through getCaster. Each server tick lowers
 * LIFE_TICKS, then calls handleExpiration at zero or below and handleExistence otherwise. A
 * freshly placed long-lived construct that overlaps another construct discards itself. Hit and
 * death sounds are chosen by testing the concrete subclass.
 */
package com.galrebex.dtm.entity.construct;

import com.galrebex.dtm.registry.DTMSounds;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class DTMConstructEntity extends PathfinderMob {

    /**
     * Synced int so clients see the remaining life; its start value of 0 is registered in
     * defineSynchedData.
     */
    private static final EntityDataAccessor<Integer> LIFE_TICKS =
            SynchedEntityData.defineId(DTMConstructEntity.class, EntityDataSerializers.INT);

    public Direction directionToFace = null;

    private LivingEntity caster;
    /**
     * Stored apart from the reference so it can be written as "Owner" and used to find the caster
     * again after loading, when caster is null.
     */
    private UUID casterUuid;

    protected DTMConstructEntity(EntityType<? extends DTMConstructEntity> entityTypeIn, Level worldIn) {
        super(entityTypeIn, worldIn);
        // Together with isInvulnerableTo deferring to super, this flag is what refuses damage; the
        // hit sounds there still play.
        this.setInvulnerable(true);
    }

    /**
     * This constructor is for when the owner is known and the construct is instantly placed
     * at the given position.
     */
    public DTMConstructEntity(EntityType<? extends DTMConstructEntity> entityTypeIn, Level worldIn,
            double x, double y, double z, LivingEntity casterIn, int lifeTicksIn) {
        // Delegates first so invulnerability is set before life, caster and position are applied.
        this(entityTypeIn, worldIn);
        this.setLifeTicks(lifeTicksIn);
        this.setCaster(casterIn);

        this.setPos(x, y, z);
    }

    /**
     * Zero movement speed and full knockback resistance match the empty move and push overrides.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 100.00D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    @Nullable
    public LivingEntity getCaster() {
        // Resolution happens only on the server; if the entity is not loaded or is not living,
        // caster stays null and the lookup is retried on the next call.
        if (this.caster == null && this.casterUuid != null && this.level() instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.getEntity(this.casterUuid);
            if (entity instanceof LivingEntity living) {
                this.caster = living;
            }
        }
        return this.caster;
    }

    public void setCaster(@Nullable LivingEntity caster) {
        this.caster = caster;
        // Clearing the caster also clears the UUID, so later saves write no Owner tag.
        this.casterUuid = caster == null ? null : caster.getUUID();
    }

    /**
     * Since every call to move does nothing, the position changes only through direct setters such
     * as setPos in the constructor.
     */
    @Override
    public void move(MoverType typeIn, Vec3 pos) {
        // Intentionally left blank: Constructs do not move on their own.
    }

    public void push(Entity entity) {
        // Intentionally left blank: Constructs cannot be pushed.
    }

    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    public boolean isPushable() {
        return false;
    }

    @Override
    public void aiStep() {}

    public boolean canBeHitByProjectile() {
        return true;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        return super.hurt(source, amount);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // These sounds play whenever this check runs on the server with a non-null getDirectEntity, even
        // if the result below lets no damage through.
        if (!this.level().isClientSide && source.getDirectEntity() != null) {
            // Walls and bombs each get their own impact sound; other constructs play none here.
            if (this instanceof DTMGeomancerWallEntity) {
                if (DTMSounds.WALL_HIT.isBound()) {
                    this.level().playSound(null, this.blockPosition(), DTMSounds.WALL_HIT.get(), SoundSource.HOSTILE, 0.8F, 1.0F);
                }
            }
            else if (this instanceof DTMGeomancerBombEntity) {
                if (DTMSounds.BOMB_PULSE_HIT.isBound()) {
                    this.level().playSound(null, this.blockPosition(), DTMSounds.BOMB_PULSE_HIT.get(), SoundSource.HOSTILE, 0.8F, 1.0F);
                }
            }
        }

        return super.isInvulnerableTo(source);
    }

    @Nullable
    protected SoundEvent getHurtSound(DamageSource pDamageSource) {
        // Only walls have a hurt sound; returning null keeps the hurt silent.
        if (this instanceof DTMGeomancerWallEntity) {
            if (DTMSounds.WALL_HIT.isBound()) return DTMSounds.WALL_HIT.get();
            return null;
        }
        return null;
    }

    @Nullable
    protected SoundEvent getDeathSound() {
        if (this instanceof DTMGeomancerWallEntity) {
            if (DTMSounds.WALL_DESPAWN.isBound()) return DTMSounds.WALL_DESPAWN.get();
            return null;
        }
        return null;
    }

    /**
     * Maps a horizontal direction to yaw (NORTH 90, SOUTH -90, EAST 0, WEST 180); UP, DOWN or null
     * give 0. The parameter shadows the field, which is left unchanged.
     */
    public void faceDirection(Direction directionToFace) {
        float rotationAmount = 0.0F;

        if (directionToFace == Direction.NORTH) {
            rotationAmount = 90.0F;
        }
        else if (directionToFace == Direction.SOUTH) {
            rotationAmount = -90.0F;
        }
        else if (directionToFace == Direction.EAST) {
            rotationAmount = 0.0F;
        }
        else if (directionToFace == Direction.WEST) {
            rotationAmount = 180.0F;
        }

        this.setYRot(rotationAmount);
    }

    public boolean isAttackable() {
        return true;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putInt("LifeTicks", this.getLifeTicks());
        if (this.casterUuid != null) {
            compound.putUUID("Owner", this.casterUuid);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        // A missing tag reads as 0, so the next server tick lowers it to -1 and expires the
        // construct.
        this.setLifeTicks(compound.getInt("LifeTicks"));
        // Without an Owner tag, casterUuid keeps its current value, which is null for a newly
        // created entity.
        if (compound.hasUUID("Owner")) {
            this.casterUuid = compound.getUUID("Owner");
        }
    }

    public int getLifeTicks() {
        return this.entityData.get(LIFE_TICKS);
    }

    public void setLifeTicks(int ticks) {
        this.entityData.set(LIFE_TICKS, ticks);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // LIFE_TICKS must be defined here before getLifeTicks and setLifeTicks can use it.
        builder.define(LIFE_TICKS, 0);
    }

    public void handleExistence() {
        // To be overridden by child classes
    }

    /**
     * Overrides that skip super must remove the entity themselves; otherwise life keeps falling
     * below zero and this hook runs again every tick.
     */
    public void handleExpiration() {
        // To be overridden by child classes
        this.discard();
    }

    @Override
    public void setYRot(float yRot) {
        // Non-finite angles are dropped, so the previous yaw is kept.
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
        // Check for NaN or infinite coordinates after super.tick() updates position
        if (!Double.isFinite(this.getX()) || !Double.isFinite(this.getY()) || !Double.isFinite(this.getZ())) {
            this.discard(); // Remove entity if coordinates are invalid
            return; // Return early to avoid further processing
        }
        if (!this.level().isClientSide) {
            // Runs only in the first five ticks of a construct with more than 100 life ticks; for
            // example, a 200-tick wall placed inside an existing construct discards itself.
            if (this.getLifeTicks() > 100 && this.tickCount < 5) {
                List<Entity> nearby = this.level().getEntities(this, this.getBoundingBox());
                for (Entity entity : nearby) {
                    if (entity != this && entity instanceof DTMConstructEntity) {
                        this.discard();
                        break;
                    }
                }
            }
            // The value is lowered before the check, so a construct with 1 tick left expires on
            // this same tick.
            this.setLifeTicks(this.getLifeTicks() - 1);
            if (this.getLifeTicks() <= 0) {
                this.handleExpiration();
            }
            else {
                this.handleExistence();
            }
        }
    }
}
