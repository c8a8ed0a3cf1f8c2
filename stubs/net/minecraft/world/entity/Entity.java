/* Stand-in for the host (Minecraft): anything in a level, with id, UUID, position, motion, tags and data. */
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;

public abstract class Entity implements IAttachmentHolder {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();
    private final CompoundTag persistentData = new CompoundTag();
    private final Set<String> tags = new HashSet<>();
    protected final Random random = new Random();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean removed;
    private boolean invisible;
    private boolean onGround;
    private Component customName;
    private boolean customNameVisible;
    public int tickCount;

    protected Entity(Level level) { this.level = level; }

    @Override
    public Map<AttachmentType<?>, Object> attachments() { return attachments; }

    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public Random getRandom() { return random; }
    public CompoundTag getPersistentData() { return persistentData; }
    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }

    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 position() { return position; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void setPos(Vec3 pos) { position = pos; }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); setYRot(yRot); setXRot(xRot); }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public float getBbWidth() { return 0.6F; }
    public float getBbHeight() { return 1.8F; }
    public double getEyeY() { return getY() + getBbHeight() * 0.85; }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + getBbHeight(), getZ() + w);
    }

    public double distanceToSqr(Entity o) { return position.distanceToSqr(o.position); }
    public double distanceToSqr(Vec3 p) { return position.distanceToSqr(p); }
    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public float distanceTo(Entity o) { return (float) Math.sqrt(distanceToSqr(o)); }

    public boolean isRemoved() { return removed; }
    public boolean isAlive() { return !removed; }
    public void discard() { removed = true; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isSpectator() { return false; }

    public Component getCustomName() { return customName; }
    public boolean hasCustomName() { return customName != null; }
    public void setCustomName(Component name) { customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

    public void tick() {
        tickCount++;
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "#" + id; }
}
