package com.galrebex.dtm.entity.jungle;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.entity.PartEntity;

/**
 * One 0.8 × 1.1 hitbox segment of a vine. It keeps no saved or synced data of its own.
 */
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
        
        this.size = EntityDimensions.m_20395_(0.8f, 1.1f);
        
        this.m_6210_();
    }

    @Override
    protected void m_8097_() {}

    @Override
    protected void m_7378_(CompoundTag tag) {}

    @Override
    protected void m_7380_(CompoundTag tag) {}

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Passes accepted damage to the parent, so all segments share the parent's health.
        return this.m_6673_(source) ? false : this.parentMob.m_6469_(source, amount);
    }

    @Override
    public boolean m_7306_(Entity entity) {
        // Counts as the same entity as its parent, as well as itself.
        return this == entity || this.parentMob == entity;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // A part never gets its own spawn packet, so asking for one fails.
        throw new UnsupportedOperationException();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return this.size;
    }

    @Override
    public boolean m_142391_() {
        return false;
    }
    
    /**
     * The step equals the 1.1 part height, so segments stack without gaps. Index 3 sits 3.3 up.
     */
    public double getYOffsetForSegment() {
        return (double)this.segmentIndex * 1.1D;
    }
}
