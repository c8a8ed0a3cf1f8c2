/* Stand-in for the host (Minecraft): a lightning strike; unless visual only, it hurts and ignites what stands within three blocks, then fades. */
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }

    @Override
    public void tick() {
        super.tick();
        if (tickCount == 1 && !visualOnly && !level().isClientSide()) {
            for (Entity e : level().getEntities(this, getBoundingBox().inflate(3.0, 6.0, 3.0))) {
                if (e.hurt(damageSources().lightningBolt(), 5.0F)) e.igniteForSeconds(8.0F);
            }
        }
        if (tickCount >= 3) discard();
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
