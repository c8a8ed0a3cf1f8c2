/*
 * Represents one hitbox segment of a vine as a NeoForge part entity: a fixed 0.8 by 1.1 box that
 * can be picked and that passes damage on to the parent vine. It syncs and stores nothing of its
 * own and is never saved. segmentIndex sets only its name and its vertical offset.
 */
package com.galrebex.dtm.entity.jungle;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.network.syncher.SynchedEntityData;
import net.neoforged.neoforge.entity.PartEntity;

public class DTMVinePartEntity extends PartEntity<DTMAbstractVineEntity> {
    public final DTMAbstractVineEntity parentMob;
    public final String name;
    private final EntityDimensions size;
    public final int segmentIndex;

    public DTMVinePartEntity(DTMAbstractVineEntity parent, int segmentIndex) {
        super(parent);
        this.parentMob = parent;
        this.name = "part" + segmentIndex;
        this.segmentIndex = segmentIndex;
        
        // The height of 1.1 matches the spacing used in getYOffsetForSegment.
        this.size = EntityDimensions.scalable(0.8f, 1.1f);
        
        // Applies the size now that it is set, since getDimensions returns this field.
        this.refreshDimensions();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage goes to the parent unless this part is invulnerable to the source, and the
        // parent's result is returned.
        return this.isInvulnerableTo(source) ? false : this.parentMob.hurt(source, amount);
    }

    @Override
    public boolean is(Entity entity) {
        // Treats the parent as the same entity, so checks against the vine also match its parts.
        return this == entity || this.parentMob == entity;
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return this.size;
    }

    @Override
    public boolean shouldBeSaved() {
        // Parts are never written out with the world.
        return false;
    }
    
    public double getYOffsetForSegment() {
        // Each segment sits one part height above the last, so index 3 gives 3 × 1.1 = 3.3.
        return this.segmentIndex * 1.1D;
    }
}
