/*
 * The server decides each tick whether the vine bursts or retracts and tells clients through
 * entity events. handleEntityEvent turns those events back into the same out flag and animation
 * countdowns on the client. Both sides count the animations down in aiStep and keep the segment
 * hitboxes stacked on the vine. With vanishing on, a non-negative stay time counts down to
 * removal. Subclasses supply animation lengths, sounds and the area damage, which only the server
 * spawns. The owner UUID makes the vine allied to its owner and to sibling vines, and every
 * setting goes through the save data.
 */
package com.galrebex.dtm.entity.jungle;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * A rooted vine that stays hidden until a non-allied creature comes within its detection
 * distance, bursts out (area damage on the way up) and retracts again when nothing is near.
 * Arena vines are always out and vanish once their stay time runs out. Its body is a column of
 * DTMVinePartEntity hitboxes, one per segment.
 */
public abstract class DTMAbstractVineEntity extends Monster {
    /**
     * Entity-event ids that burst and retract broadcast from the server; handleEntityEvent turns
     * them back into state on clients and passes any other id to the superclass.
     */
    private static final byte BURST_EVENT = 60;
    private static final byte RETRACT_EVENT = 61;

    /**
     * Ticks left of the burst animation; while this or the retract countdown is above zero, the
     * server makes no burst or retract decision.
     */
    public int burstAnimationTick;
    public int retractAnimationTick;
    private UUID ownerUUID;
    /**
     * Segments in the body, one part hitbox each; the default of 4 gives 4.4 blocks from
     * getLengthInBlocks.
     */
    private int lengthInSegments = 4;
    private boolean vanishes;
    private boolean alwaysOut;
    private boolean shouldRetract = true;
    private float detectionDistance = 5.0F;
    /**
     * A negative value means no countdown; aiStep shows how a positive value runs out.
     */
    private int stayTime = -1;
    private boolean out;
    private DTMVinePartEntity[] parts = new DTMVinePartEntity[0];

    /**
     * Builds the part array for the default length; a loaded Length key replaces it.
     */
    protected DTMAbstractVineEntity(EntityType<? extends DTMAbstractVineEntity> type, Level level) {
        super(type, level);
        setLengthInSegments(lengthInSegments);
    }

    public abstract int getBurstAnimationLength();
    public abstract int getRetractAnimationLength();
    public abstract void spawnAreaDamage();
    public abstract void setDefaultFeatures();
    public abstract SoundEvent getBurstSound();
    public abstract SoundEvent getRetractSound();

    public UUID getOwnerUUID() { return ownerUUID; }
    public void setOwnerUUID(UUID ownerUUID) { this.ownerUUID = ownerUUID; }
    public int getLengthInSegments() { return lengthInSegments; }
    public float getLengthInBlocks() { return getLengthInSegments() * 1.1F; }
    public float getExtraHitboxY() { return 0.0F; }
    public void setVanishes(boolean vanishes) { this.vanishes = vanishes; }
    public void setAlwaysOut(boolean alwaysOut) { this.alwaysOut = alwaysOut; }
    public void setShouldRetract(boolean shouldRetract) { this.shouldRetract = shouldRetract; }
    public void setDetectionDistance(float detectionDistance) { this.detectionDistance = detectionDistance; }
    public void setStayTime(int stayTime) { this.stayTime = stayTime; }
    public boolean isOut() { return out; }

    /**
     * Replaces the whole part array with fresh parts numbered 0 to length minus 1, so earlier part
     * objects are dropped. Zero leaves no hitboxes, and a negative length throws
     * NegativeArraySizeException.
     */
    public void setLengthInSegments(int length) {
        lengthInSegments = length;
        parts = new DTMVinePartEntity[getLengthInSegments()];
        for (int i = 0; i < parts.length; i++) parts[i] = new DTMVinePartEntity(this, i);
    }

    @Override public boolean isMultipartEntity() { return true; }
    @Override public DTMVinePartEntity[] getParts() { return parts; }

    /**
     * The sound plays wherever this is called, but only the server broadcasts the event and spawns
     * the area damage, so clients learn of the burst through handleEntityEvent. Zeroing the
     * retract countdown keeps only one animation running.
     */
    public void burst() {
        out = true;
        burstAnimationTick = getBurstAnimationLength();
        retractAnimationTick = 0;
        playSound(getBurstSound(), 1.0F, 1.0F);
        if (!level().isClientSide()) {
            level().broadcastEntityEvent(this, BURST_EVENT);
            spawnAreaDamage();
        }
    }

    public void retract() {
        out = false;
        retractAnimationTick = getRetractAnimationLength();
        burstAnimationTick = 0;
        playSound(getRetractSound(), 1.0F, 1.0F);
        if (!level().isClientSide()) level().broadcastEntityEvent(this, RETRACT_EVENT);
    }

    public void tickDownAnimTimers() {
        if (burstAnimationTick > 0) burstAnimationTick--;
        if (retractAnimationTick > 0) retractAnimationTick--;
    }

    /**
     * Client-side mirror of burst and retract: it sets the flag and the matching countdown, with
     * no sound or damage.
     */
    @Override
    public void handleEntityEvent(byte id) {
        if (id == BURST_EVENT) {
            out = true;
            burstAnimationTick = getBurstAnimationLength();
        } else if (id == RETRACT_EVENT) {
            out = false;
            retractAnimationTick = getRetractAnimationLength();
        } else {
            super.handleEntityEvent(id);
        }
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Horizontal motion is cleared every tick so the vine stays rooted; vertical motion is
        // kept so it can still fall.
        setDeltaMovement(0.0, getDeltaMovement().y, 0.0);
        // This runs on both sides, so client animation countdowns advance without any further
        // events.
        tickDownAnimTimers();
        // Parts are moved every tick on both sides so the hitboxes follow the vine.
        for (DTMVinePartEntity part : parts) {
            part.setPos(getX(), getY() + getExtraHitboxY() + part.getYOffsetForSegment(), getZ());
        }
        if (level().isClientSide() || !isAlive()) return;
        // With vanishing on, a stay time of 3 becomes 2, then 1, then 0, and the vine is discarded
        // on the third server tick. A stay time of 0 is discarded at once, and -1 never counts
        // down.
        if (vanishes && stayTime >= 0 && --stayTime <= 0) {
            discard();
            return;
        }
        // No decision is made while an animation is still running, so the vine never flips state
        // mid-animation.
        boolean busy = burstAnimationTick > 0 || retractAnimationTick > 0;
        // Arena mode skips detection: the vine bursts as soon as it is idle and never retracts.
        if (alwaysOut) {
            if (!out && !busy) burst();
            return;
        }
        // The box search is a first cut; the distanceTo filter then drops entities in the box's
        // corners, so with a distance of 5, one 6 blocks away is ignored. Self, dead, spectating
        // and allied entities never count, and neither do any vines.
        boolean near = !level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(detectionDistance),
                e -> e != this && e.isAlive() && !e.isSpectator() && !isAlliedTo(e) && !(e instanceof DTMAbstractVineEntity)
                        && distanceTo(e) <= detectionDistance).isEmpty();
        // Retracting also needs shouldRetract, so a vine with it off stays out once it has burst.
        if (!out && near && !busy) burst();
        else if (out && !near && shouldRetract && !busy) retract();
    }

    @Override
    public boolean isAlliedTo(Entity other) {
        // Allied with its owner and with any vine that holds the same owner UUID; with no owner
        // set, only the superclass rule applies.
        if (ownerUUID != null && (ownerUUID.equals(other.getUUID())
                || other instanceof DTMAbstractVineEntity vine && ownerUUID.equals(vine.getOwnerUUID()))) {
            return true;
        }
        return super.isAlliedTo(other);
    }

    /**
     * Together with the cleared horizontal motion, these keep pushes and knockback from moving the
     * rooted vine.
     */
    @Override public boolean isPushable() { return false; }
    @Override public void knockback(double strength, double x, double z) {}

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Owner is written only when set and read back only when present, so an ownerless vine
        // stays ownerless after a reload.
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
        tag.putInt("Length", lengthInSegments);
        tag.putBoolean("Vanishes", vanishes);
        tag.putBoolean("AlwaysOut", alwaysOut);
        tag.putBoolean("ShouldRetract", shouldRetract);
        tag.putFloat("DetectionDistance", detectionDistance);
        tag.putInt("StayTime", stayTime);
        tag.putBoolean("Out", out);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("Owner")) ownerUUID = tag.getUUID("Owner");
        // Length goes through setLengthInSegments so the part array is rebuilt to match; without
        // the key, the current parts are kept.
        if (tag.contains("Length")) setLengthInSegments(tag.getInt("Length"));
        vanishes = tag.getBoolean("Vanishes");
        alwaysOut = tag.getBoolean("AlwaysOut");
        shouldRetract = tag.getBoolean("ShouldRetract");
        detectionDistance = tag.getFloat("DetectionDistance");
        stayTime = tag.getInt("StayTime");
        out = tag.getBoolean("Out");
    }
}
