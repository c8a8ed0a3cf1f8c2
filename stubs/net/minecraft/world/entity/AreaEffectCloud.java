/* Stand-in for the host (Minecraft): a lingering cloud; after its wait it gives its effects to living entities inside its radius every five ticks, shrinking until its duration ends. */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class AreaEffectCloud extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private LivingEntity owner;
    private float radius = 3.0F;
    private float radiusOnUse;
    private float radiusPerTick;
    private int waitTime = 20;
    private int duration = 600;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) { super(type, level); }
    public AreaEffectCloud(Level level, double x, double y, double z) { this(EntityType.AREA_EFFECT_CLOUD, level); setPos(x, y, z); }

    public void setOwner(LivingEntity owner) { this.owner = owner; }
    public LivingEntity getOwner() { return owner; }
    public void setRadius(float radius) { this.radius = radius; }
    public float getRadius() { return radius; }
    public void setRadiusOnUse(float radiusOnUse) { this.radiusOnUse = radiusOnUse; }
    public void setRadiusPerTick(float radiusPerTick) { this.radiusPerTick = radiusPerTick; }
    public void setWaitTime(int waitTime) { this.waitTime = waitTime; }
    public void setDuration(int duration) { this.duration = duration; }
    public void addEffect(MobEffectInstance effect) { effects.add(effect); }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        if (tickCount >= waitTime + duration) { discard(); return; }
        if (tickCount < waitTime) return;
        radius += radiusPerTick;
        if (radius < 0.5F) { discard(); return; }
        if (tickCount % 5 != 0) return;
        // Every entity in range gets the effects again every fifth tick, because this stub keeps
        // no per-entity reapplication delay, unlike Minecraft.
        for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius, 1.0, radius),
                e -> e.distanceToSqr(getX(), e.getY(), getZ()) <= radius * radius)) {
            for (MobEffectInstance effect : effects) {
                living.addEffect(new MobEffectInstance(effect.getEffect(), effect.getDuration() / 4, effect.getAmplifier()));
            }
            radius += radiusOnUse;
        }
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    /**
     * Nothing is saved or loaded here, while Minecraft keeps the cloud's age, radius, duration and
     * effects.
     */
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
