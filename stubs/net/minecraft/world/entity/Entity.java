/* Stand-in for the host (Minecraft): anything in a level: id, UUID, type, position, motion, synced data, tags, persistent data and data attachments. */
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;

public abstract class Entity implements IAttachmentHolder {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    /**
     * One set of damage sources is shared by all entities here, while Minecraft's damageSources()
     * asks the entity's level.
     */
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    private final EntityType<?> type;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();
    private final CompoundTag persistentData = new CompoundTag();
    private final Set<String> tags = new HashSet<>();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private EntityDimensions dimensions;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo, yo, zo;
    private boolean removed;
    private boolean invisible;
    private boolean silent;
    private boolean noGravity;
    private boolean invulnerable;
    protected boolean onGround;
    public boolean horizontalCollision;
    public boolean noPhysics;
    public boolean noCulling;
    public boolean hasImpulse;
    public float fallDistance;
    public boolean hurtMarked;
    public boolean verticalCollision;
    private Vec3 stuckSpeedMultiplier = Vec3.ZERO;
    private Component customName;
    private boolean customNameVisible;
    private int remainingFireTicks;
    private int ticksFrozen;
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    @Override
    public Map<AttachmentType<?>, Object> attachments() { return attachments; }

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer getServer() { return level.getServer(); }
    public RandomSource getRandom() { return random; }
    public SynchedEntityData getEntityData() { return entityData; }
    public CompoundTag getPersistentData() { return persistentData; }
    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }
    public DamageSources damageSources() { return DAMAGE_SOURCES; }

    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getX(double scale) { return position.x + getBbWidth() * scale; }
    public double getY(double scale) { return position.y + getBbHeight() * scale; }
    public double getZ(double scale) { return position.z + getBbWidth() * scale; }
    public double getRandomX(double scale) { return getX((2.0 * random.nextDouble() - 1.0) * scale); }
    public double getRandomY() { return getY(random.nextDouble()); }
    public double getRandomZ(double scale) { return getZ((2.0 * random.nextDouble() - 1.0) * scale); }
    public int getBlockX() { return (int) Math.floor(position.x); }
    public int getBlockY() { return (int) Math.floor(position.y); }
    public int getBlockZ() { return (int) Math.floor(position.z); }
    public Vec3 position() { return position; }
    public Vec3 getPosition(float partialTick) { return new Vec3(xo + (position.x - xo) * partialTick, yo + (position.y - yo) * partialTick, zo + (position.z - zo) * partialTick); }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public ChunkPos chunkPosition() { return new ChunkPos(blockPosition()); }
    public BlockPos getOnPos() { return BlockPos.containing(position.x, position.y - 0.2, position.z); }
    public BlockState getBlockStateOn() { return level.getBlockState(getOnPos()); }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void setPos(Vec3 pos) { position = pos; }
    public void setOldPosAndRot() { xo = position.x; yo = position.y; zo = position.z; yRotO = yRot; xRotO = xRot; }
    /**
     * These only set position and rotation; Minecraft's moveTo with rotations also copies them
     * into the old values, so interpolation starts there.
     */
    public void moveTo(double x, double y, double z) { setPos(x, y, z); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); setYRot(yRot); setXRot(xRot); }
    public void moveTo(Vec3 pos) { setPos(pos); }
    public void absMoveTo(double x, double y, double z) { setPos(x, y, z); }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void addDeltaMovement(Vec3 add) { deltaMovement = deltaMovement.add(add); }
    public void push(double x, double y, double z) { deltaMovement = deltaMovement.add(x, y, z); }
    /** Moves by the motion; an entity with physics stops on the flat world's ground. */
    public void move(MoverType type, Vec3 motion) {
        if (stuckSpeedMultiplier.lengthSqr() > 1.0E-7) { motion = motion.multiply(stuckSpeedMultiplier); stuckSpeedMultiplier = Vec3.ZERO; deltaMovement = Vec3.ZERO; }
        position = position.add(motion);
        if (noPhysics) return;
        verticalCollision = motion.y < 0 && position.y <= level.getGroundLevel();
        if (verticalCollision) position = new Vec3(position.x, level.getGroundLevel(), position.z);
        onGround = verticalCollision || motion.y == 0 && position.y == level.getGroundLevel();
    }
    /** A block that holds the entity scales its next move by the given factors. */
    public void makeStuckInBlock(BlockState state, Vec3 motionMultiplier) { stuckSpeedMultiplier = motionMultiplier; }
    protected void playStepSound(BlockPos pos, BlockState state) {}
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getYHeadRot() { return yRot; }
    public void setYHeadRot(float rot) {}
    public void setYBodyRot(float rot) {}
    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }
    /**
     * Ignores partialTick, as getEyePosition(partialTick) below does; Minecraft interpolates
     * between the old and current values.
     */
    public Vec3 getViewVector(float partialTick) { return getLookAngle(); }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    /**
     * True only when the fluid at the entity's block is a source; Minecraft tracks contact with
     * any water, flowing included.
     */
    public boolean isInWater() { return level.getFluidState(blockPosition()).isSource(); }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    public EntityDimensions getDimensions(Pose pose) { return dimensions; }
    public void refreshDimensions() { dimensions = getDimensions(Pose.STANDING); }
    public float getBbWidth() { return getDimensions(Pose.STANDING).width(); }
    public float getBbHeight() { return getDimensions(Pose.STANDING).height(); }
    public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public double getEyeY() { return getY() + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }
    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + getBbHeight(), getZ() + w);
    }

    public double distanceToSqr(Entity o) { return position.distanceToSqr(o.position); }
    public double distanceToSqr(Vec3 p) { return position.distanceToSqr(p); }
    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public float distanceTo(Entity o) { return (float) Math.sqrt(distanceToSqr(o)); }
    public boolean closerThan(Entity o, double d) { return distanceToSqr(o) < d * d; }

    public boolean isRemoved() { return removed; }
    public boolean isAlive() { return !removed; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill() { remove(RemovalReason.KILLED); }
    public void remove(RemovalReason reason) { removed = true; }
    /**
     * Any removal reports DISCARDED here, even after kill(), because remove ignores its reason;
     * Minecraft keeps the reason given.
     */
    public RemovalReason getRemovalReason() { return removed ? RemovalReason.DISCARDED : null; }
    public boolean shouldShowName() { return isCustomNameVisible() && hasCustomName(); }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean isSpectator() { return false; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    /**
     * The damage source is ignored here; Minecraft also lets some sources bypass invulnerability
     * and makes fire-immune entities immune to fire damage.
     */
    public boolean isInvulnerableTo(DamageSource source) { return isRemoved() || invulnerable; }
    public boolean fireImmune() { return type.fireImmune(); }
    public boolean isPushable() { return false; }
    public boolean canBeCollidedWith() { return false; }
    public boolean isPickable() { return false; }
    public boolean isMultipartEntity() { return false; }
    public net.neoforged.neoforge.entity.PartEntity<?>[] getParts() { return null; }
    public boolean canBeHitByProjectile() { return isAlive() && isPickable(); }
    public boolean isAttackable() { return true; }
    public boolean shouldBeSaved() { return !removed; }
    public boolean is(Entity other) { return this == other; }
    /**
     * These are fixed to false in this stub; Minecraft checks teams and riding.
     */
    public boolean isAlliedTo(Entity other) { return false; }
    public boolean isPassenger() { return false; }
    public boolean isVehicle() { return false; }
    public boolean hurt(DamageSource source, float amount) { return !isInvulnerableTo(source); }
    public void handleEntityEvent(byte id) {}
    public void onSyncedDataUpdated(net.minecraft.network.syncher.EntityDataAccessor<?> key) {}

    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20)); }
    public void clearFire() { remainingFireTicks = 0; }
    public boolean isOnFire() { return remainingFireTicks > 0 && !fireImmune(); }
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int ticks) { ticksFrozen = ticks; }
    /**
     * Always true here; Minecraft excludes entity types in its freeze-immune tag.
     */
    public boolean canFreeze() { return true; }
    public boolean isFullyFrozen() { return ticksFrozen >= 140; }

    public Component getName() { return hasCustomName() ? customName : Component.translatable(type.getDescriptionId()); }
    public Component getDisplayName() { return getName(); }
    public Component getCustomName() { return customName; }
    public boolean hasCustomName() { return customName != null; }
    public void setCustomName(Component name) { customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }
    public void playSound(SoundEvent sound) { playSound(sound, 1.0F, 1.0F); }
    public net.minecraft.sounds.SoundSource getSoundSource() { return net.minecraft.sounds.SoundSource.NEUTRAL; }

    /**
     * Only the UUID and the subclass's data are saved here; Minecraft also saves position, motion,
     * rotation, fire, name, tags and more.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.putUUID("UUID", uuid);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        readAdditionalSaveData(tag);
    }

    public void baseTick() {
        setOldPosAndRot();
        // Only counts fire down by one; Minecraft also deals fire damage every twentieth tick and
        // takes fire-immune entities' fire down four at a time.
        if (remainingFireTicks > 0) remainingFireTicks--;
        // Far below the world, an entity is gone, as the host does.
        if (getY() < level.getMinBuildHeight() - 64) discard();
    }

    public void tick() {
        // tickCount rises inside tick and the old position is saved in baseTick here, while
        // Minecraft's level does both before calling tick.
        tickCount++;
        baseTick();
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "#" + id; }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, CHANGED_DIMENSION }
}
