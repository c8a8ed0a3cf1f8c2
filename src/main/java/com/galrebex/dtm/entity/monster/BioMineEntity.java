/*
 * A mine that hunts one target by UUID and explodes near it. Each server tick it finds the target,
 * syncs two range flags and the fuse count to clients, and lights the fuse when the target is
 * within 1.75 blocks in line of sight or its lifetime runs out. The fuse then counts to 30 ticks,
 * discards the mine and makes an explosion credited to the owner when found. Clients only animate
 * spikes from the synced data. Without setOwnerAndTarget, only lifetime expiry can light the fuse.
 */
package com.galrebex.dtm.entity.monster;

import com.galrebex.dtm.registry.DTMSounds;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * ターゲットが近づくと起爆する機雷。
 */
public class BioMineEntity extends Guardian {
    /**
     * Set when the target's squared distance is at most 25, i.e. within 5 blocks.
     */
    private static final EntityDataAccessor<Boolean> TARGET_IN_RANGE = SynchedEntityData.defineId(BioMineEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Set when the squared distance is at most 9, i.e. within 3 blocks.
     */
    private static final EntityDataAccessor<Boolean> TARGET_CLOSE = SynchedEntityData.defineId(BioMineEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Client-side copy of fuse, read by areSpikesAgitated and getFuseProgress.
     */
    private static final EntityDataAccessor<Integer> FUSE = SynchedEntityData.defineId(BioMineEntity.class, EntityDataSerializers.INT);

    private static final int FUSE_DURATION = 30;
    /**
     * Compared squared: 1.75 * 1.75 = 3.0625.
     */
    private static final double ACTIVATION_DISTANCE = 1.75D;

    /**
     * Client-only, 0 to 1, moving 0.1 per tick, so full extension takes 10 ticks.
     */
    private float spikeExtension;
    private float previousSpikeExtension;
    private UUID ownerId;
    private UUID targetId;
    private int fuse;
    /**
     * 600 ticks; it only counts down while the fuse is unlit.
     */
    private int life = 20 * 30;
    /**
     * Sets explosion power 2.0 + (level - 1) * 0.1, so the default 6 gives 2.5.
     */
    private int bioMinerLevel = 6;

    public BioMineEntity(EntityType<? extends Guardian> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Left empty, so none of the Guardian's own AI goals are added.
     */
    @Override
    protected void registerGoals() {
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TARGET_IN_RANGE, false);
        builder.define(TARGET_CLOSE, false);
        builder.define(FUSE, 0);
    }

    /**
     * Partial tick 0.5 between 0.3 and 0.4 gives 0.35.
     */
    public float getBioSpikeExtension(float partialTick) {
        return Mth.lerp(partialTick, previousSpikeExtension, spikeExtension);
    }

    public boolean areSpikesAgitated() {
        return entityData.get(TARGET_CLOSE) || entityData.get(FUSE) > 0;
    }

    /**
     * A fuse of 15 gives 0.5.
     */
    public float getFuseProgress() {
        return entityData.get(FUSE) / (float) FUSE_DURATION;
    }

    public void setBioMinerLevel(int level) {
        // Clamping keeps explosion power between 2.0 and 2.9.
        this.bioMinerLevel = Mth.clamp(level, 1, 10);
    }

    public void setOwnerAndTarget(LivingEntity owner, LivingEntity target) {
        this.ownerId = owner.getUUID();
        this.targetId = target.getUUID();
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) {
            return;
        }

        if (level().isClientSide()) {
            previousSpikeExtension = spikeExtension;
            // The spikes extend fully while the target is within 5 blocks or the fuse is lit, and
            // retract otherwise.
            float goal = entityData.get(TARGET_IN_RANGE) || areSpikesAgitated() ? 1.0F : 0.0F;
            spikeExtension = Mth.clamp(spikeExtension + (goal > spikeExtension ? 0.1F : goal < spikeExtension ? -0.1F : 0.0F), 0.0F, 1.0F);
            return;
        }

        if (level() instanceof ServerLevel server) {
            // Short-circuit: life is only decremented while fuse is 0, so a lit mine stops ageing.
            boolean lifeExpired = fuse == 0 && --life <= 0;
            Entity targetEntity = targetId == null ? null : server.getEntity(targetId);
            LivingEntity target = targetEntity instanceof LivingEntity living && living.isAlive() ? living : null;
            // Infinity makes every range test below fail when there is no live target.
            double distance = target == null ? Double.POSITIVE_INFINITY : distanceToSqr(target);
            boolean wasActive = Boolean.TRUE.equals(entityData.get(TARGET_IN_RANGE)) || Boolean.TRUE.equals(entityData.get(TARGET_CLOSE)) || fuse > 0;
            boolean active = distance <= 25.0D || fuse > 0 || lifeExpired;
            // Plays a sound on 30% of active/inactive changes.
            if (wasActive != active && random.nextFloat() < 0.3F) {
                playSound(active ? DTMSounds.BIO_MINE_TRIGGER.get() : DTMSounds.BIO_MINE_DISARM.get(), 0.5F, 1.0F);
            }
            entityData.set(TARGET_IN_RANGE, distance <= 25.0D);
            entityData.set(TARGET_CLOSE, distance <= 9.0D);

            // && binds tighter than ||, so lifetime expiry alone lights the fuse. hasLineOfSight
            // only runs once distance is finite, so target is non-null there.
            if (fuse == 0 && (lifeExpired || distance <= ACTIVATION_DISTANCE * ACTIVATION_DISTANCE && hasLineOfSight(target))) {
                fuse = 1;
                playSound(SoundEvents.CREEPER_PRIMED, 0.5F, 1.0F);
            } else if (fuse > 0 && ++fuse >= FUSE_DURATION) {
                explodeMine(server);
                return;
            }
            entityData.set(FUSE, fuse);

            // 水中ではターゲット方向へゆっくり寄る。
            if (target != null && isInWater() && distance > 1.0D) {
                Vec3 direction = target.getBoundingBox().getCenter().subtract(getBoundingBox().getCenter());
                // Guards normalize against a near-zero vector when the centres coincide.
                if (direction.lengthSqr() > 0.0001D) {
                    // Damps velocity by 0.8 and adds 0.012 toward the target each tick.
                    setDeltaMovement(getDeltaMovement().scale(0.8D).add(direction.normalize().scale(0.012D)));
                }
            }
        }
    }

    private void explodeMine(ServerLevel server) {
        Entity owner = ownerId == null ? null : server.getEntity(ownerId);
        // Discarding first means die, if reached again during this blast, sees isRemoved and does
        // not detonate twice.
        discard();
        // Blast is credited to the owner if it is loaded, otherwise to the mine.
        level().explode(owner != null ? owner : this, getX(), getY(), getZ(), 2.0F + (bioMinerLevel - 1) * 0.1F, Level.ExplosionInteraction.MOB);
    }

    @Override
    public void die(DamageSource damageSource) {
        // A lit mine that is killed detonates instead of dying normally.
        if (fuse > 0 && level() instanceof ServerLevel server && !isRemoved()) {
            explodeMine(server);
        } else {
            super.die(damageSource);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (ownerId != null) {
            tag.putUUID("BioOwner", ownerId);
        }
        if (targetId != null) {
            tag.putUUID("BioTarget", targetId);
        }
        tag.putInt("BioLife", life);
        tag.putInt("BioFuse", fuse);
        tag.putInt("BioMinerLevel", bioMinerLevel);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("BioOwner")) {
            ownerId = tag.getUUID("BioOwner");
        }
        if (tag.hasUUID("BioTarget")) {
            targetId = tag.getUUID("BioTarget");
        }
        // Missing keys leave the defaults of 600 life and level 6.
        if (tag.contains("BioLife")) {
            life = tag.getInt("BioLife");
        }
        // Read without a check, so a missing key gives 0, an unlit fuse.
        fuse = tag.getInt("BioFuse");
        if (tag.contains("BioMinerLevel")) {
            setBioMinerLevel(tag.getInt("BioMinerLevel"));
        }
    }

}
