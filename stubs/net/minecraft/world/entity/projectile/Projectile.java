/* Stand-in for the host (Minecraft): an entity with an owner that flies and reports what it hits. */
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(Entity owner) { cachedOwner = owner; ownerUUID = owner == null ? null : owner.getUUID(); }

    public Entity getOwner() {
        if (cachedOwner == null && ownerUUID != null) {
            cachedOwner = level().allEntities().stream().filter(e -> ownerUUID.equals(e.getUUID())).findFirst().orElse(null);
        }
        return cachedOwner;
    }

    /** Sets the flight toward (x, y, z) at the given speed, spread by the inaccuracy. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize().add(random.triangle(0.0, 0.0172275 * inaccuracy),
                random.triangle(0.0, 0.0172275 * inaccuracy), random.triangle(0.0, 0.0172275 * inaccuracy)).scale(velocity);
        setDeltaMovement(dir);
        updateRotation();
    }

    /** Turns the projectile to face along its motion. */
    protected void updateRotation() {
        Vec3 dir = getDeltaMovement();
        setYRot((float) (Mth.atan2(dir.x, dir.z) * Mth.RAD_TO_DEG));
        setXRot((float) (Mth.atan2(dir.y, dir.horizontalDistance()) * Mth.RAD_TO_DEG));
    }

    /**
     * This stub adds none of the shooter's own motion and ignores roll, unlike Minecraft.
     */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        Vec3 dir = Vec3.directionFromRotation(xRot, yRot);
        shoot(dir.x, dir.y, dir.z, velocity, inaccuracy);
    }

    protected boolean canHitEntity(Entity target) {
        if (!target.canBeHitByProjectile()) return false;
        Entity owner = getOwner();
        // This stub never lets a projectile hit its owner; Minecraft allows that once the
        // projectile has moved clear of the owner.
        return owner == null || owner != target;
    }

    protected void onHit(HitResult result) {
        if (result.getType() == HitResult.Type.ENTITY) onHitEntity((EntityHitResult) result);
        else if (result.getType() == HitResult.Type.BLOCK) onHitBlock((BlockHitResult) result);
    }

    protected void onHitEntity(EntityHitResult result) {}
    protected void onHitBlock(BlockHitResult result) {}

    protected double getDefaultGravity() { return 0.0; }
    protected void applyGravity() { if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0.0, -getDefaultGravity(), 0.0)); }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) { if (tag.hasUUID("Owner")) ownerUUID = tag.getUUID("Owner"); }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { if (ownerUUID != null) tag.putUUID("Owner", ownerUUID); }
}
