/* Stand-in for the host (Minecraft): the vanilla slime; its size sets its box and health. */
package net.minecraft.world.entity.monster;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Slime extends Mob implements Enemy {
    private static final EntityDataAccessor<Integer> ID_SIZE = SynchedEntityData.defineId(Slime.class, EntityDataSerializers.INT);

    public Slime(EntityType<? extends Slime> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { super.defineSynchedData(builder); builder.define(ID_SIZE, 1); }

    /**
     * Only size, box and maximum health follow the size here; Minecraft's slime also sets its
     * movement speed, attack damage and experience reward from it.
     */
    public void setSize(int size, boolean resetHealth) {
        int s = Math.max(1, Math.min(size, 127));
        entityData.set(ID_SIZE, s);
        refreshDimensions();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(s * s);
        if (resetHealth) setHealth(getMaxHealth());
    }

    public int getSize() { return entityData.get(ID_SIZE); }
    protected ParticleOptions getParticleType() { return ParticleTypes.ITEM_SLIME; }

    @Override
    public EntityDimensions getDimensions(Pose pose) { return getType().getDimensions().scale(getSize()); }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putInt("Size", getSize() - 1); }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) { setSize(tag.getInt("Size") + 1, false); super.readAdditionalSaveData(tag); }
}
