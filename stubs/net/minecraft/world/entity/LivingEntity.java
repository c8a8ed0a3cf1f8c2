/* Stand-in for the host (Minecraft): an entity with health, attributes and effects, hurt through a stack of damage containers. */
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    protected Stack<DamageContainer> damageContainers = new Stack<>();
    private float health;
    private float absorptionAmount;
    private int arrowCount;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public float yBodyRot;
    public float yHeadRot;
    private LivingEntity lastHurtByMob;
    private Player lastHurtByPlayer;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        this.attributes = new AttributeMap(supplier != null ? supplier : createLivingAttributes().build(), () -> {
            if (this.health > getMaxHealth()) this.health = getMaxHealth();
        });
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.STEP_HEIGHT);
    }

    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public double getAttributeBaseValue(Holder<Attribute> attribute) { AttributeInstance i = getAttribute(attribute); return i == null ? 0 : i.getBaseValue(); }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (getHealth() > 0) setHealth(getHealth() + amount); }
    public float getAbsorptionAmount() { return absorptionAmount; }
    public void setAbsorptionAmount(float amount) { absorptionAmount = Math.max(0, amount); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0.0F; }
    public int getArrowCount() { return arrowCount; }
    public void setArrowCount(int count) { arrowCount = count; }
    private ItemStack mainHand = ItemStack.EMPTY;
    public ItemStack getMainHandItem() { return mainHand; }
    /** The host keeps the main hand only; the off hand is not rebuilt. */
    public void setItemInHand(net.minecraft.world.InteractionHand hand, ItemStack stack) { if (hand == net.minecraft.world.InteractionHand.MAIN_HAND) mainHand = stack; }
    public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float rot) { yHeadRot = rot; }
    @Override public void setYBodyRot(float rot) { yBodyRot = rot; }
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public void setLastHurtByMob(LivingEntity mob) { lastHurtByMob = mob; }
    public Player getLastHurtByPlayer() { return lastHurtByPlayer; }
    public boolean isAffectedByPotions() { return true; }
    public boolean attackable() { return true; }
    public boolean canAttack(LivingEntity target) { return target.attackable(); }
    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public boolean isPushable() { return isAlive(); }
    @Override public boolean canFreeze() { return true; }

    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public boolean canBeAffected(MobEffectInstance effect) { return true; }
    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }
    /**
     * Keeps the new instance unless the held one has a higher amplifier, so an equal amplifier
     * with a shorter duration still replaces it; Minecraft instead merges the new effect into the
     * held one, keeping the longer duration and storing weaker ones as hidden effects.
     */
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        if (!canBeAffected(effect)) return false;
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }
    public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect) != null; }
    public boolean removeAllEffects() { boolean any = !activeEffects.isEmpty(); activeEffects.clear(); return any; }

    /** The host's hit: the damage container is pushed, the incoming-damage event fires, then actuallyHurt applies the damage. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // No invulnerability cooldown applies in this stub, so every hit lands, whereas Minecraft
        // ignores weaker hits during the invulnerable ticks after a hit.
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) return false;
        DamageContainer container = new DamageContainer(source, amount);
        damageContainers.push(container);
        try {
            LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container));
            if (event.isCanceled()) return false;
            if (source.getEntity() instanceof LivingEntity attacker) lastHurtByMob = attacker;
            if (source.getEntity() instanceof Player player) lastHurtByPlayer = player;
            hurtTime = 10;
            actuallyHurt(source, container.getNewDamage());
            if (isDeadOrDying()) die(source);
            return true;
        } finally {
            damageContainers.pop();
        }
    }

    /**
     * Armor, enchantments and resistance do not reduce the amount in this stub, unlike Minecraft;
     * only absorption is spent before health.
     */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        if (!damageContainers.isEmpty()) amount = damageContainers.peek().getNewDamage();
        float absorbed = Math.min(absorptionAmount, amount);
        absorptionAmount -= absorbed;
        setHealth(getHealth() - (amount - absorbed));
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        // Killed by a player, a mob drops its experience, as the drop event leaves it.
        if (lastHurtByPlayer != null && getBaseExperienceReward() > 0) NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent(this, lastHurtByPlayer, getBaseExperienceReward()));
        if (level() instanceof net.minecraft.server.level.ServerLevel serverLevel) serverLevel.onLivingDeath(this, source);
    }

    protected int getBaseExperienceReward() { return 0; }

    public void knockback(double strength, double x, double z) {
        // No knockback event is posted in this stub, unlike NeoForge, which lets handlers change
        // or cancel the knockback first.
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0) return;
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x / 2.0 - push.x, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y, motion.z / 2.0 - push.z);
    }

    public boolean hasLineOfSight(Entity other) { return level().clip(new net.minecraft.world.level.ClipContext(getEyePosition(), other.getEyePosition(), net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, this)).getType() == net.minecraft.world.phys.HitResult.Type.MISS; }

    protected net.minecraft.sounds.SoundEvent getHurtSound(DamageSource source) { return null; }
    protected net.minecraft.sounds.SoundEvent getDeathSound() { return null; }

    /** Fall damage past three blocks, scaled by the multiplier; true when it hurt. */
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        // The safe distance is fixed at three blocks in this stub, whereas Minecraft reads it from
        // the safe fall distance attribute and also applies the fall damage multiplier attribute.
        int damage = (int) Math.ceil((fallDistance - 3.0F) * multiplier);
        return damage > 0 && hurt(source, damage);
    }

    public boolean doHurtTarget(Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        return target.hurt(damageSources().mobAttack(this), damage);
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        activeEffects.values().removeIf(effect -> !effect.tick());
        if (isDeadOrDying()) {
            if (++deathTime >= 20) remove(RemovalReason.KILLED);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!isDeadOrDying()) aiStep();
    }

    public void aiStep() {
        Vec3 motion = getDeltaMovement();
        if (!isNoGravity() && !onGround()) motion = motion.add(0.0, -0.08, 0.0);
        move(MoverType.SELF, motion);
        setDeltaMovement(motion.multiply(0.91, 0.98, 0.91));
    }

    /** Moves, counting the distance fallen; on landing the fall event fires and fall damage follows. */
    @Override
    public void move(MoverType type, Vec3 motion) {
        super.move(type, motion);
        // Ground here is one flat height given by the level, not the block collisions Minecraft
        // uses.
        int floor = level().getGroundLevel();
        onGround = getY() <= floor;
        if (!onGround && motion.y < 0) fallDistance -= (float) motion.y;
        if (onGround) {
            setPos(getX(), floor, getZ());
            setDeltaMovement(getDeltaMovement().multiply(1.0, 0.0, 1.0));
            if (fallDistance > 0 && !level().isClientSide()) {
                LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, fallDistance, 1.0F));
                if (!event.isCanceled()) causeFallDamage(event.getDistance(), event.getDamageMultiplier(), damageSources().fall());
            }
            fallDistance = 0;
        }
    }

    /** Moves to the first spot at or below (x, y, z) that stands on ground and is free; false, staying put, when there is none. */
    public boolean randomTeleport(double x, double y, double z, boolean broadcastTeleport) {
        // broadcastTeleport is ignored in this stub, whereas Minecraft broadcasts the teleport
        // particle event when it is true.
        Vec3 from = position();
        for (int blockY = (int) Math.floor(y); blockY >= level().getMinBuildHeight(); blockY--) {
            net.minecraft.core.BlockPos below = net.minecraft.core.BlockPos.containing(x, blockY - 1, z);
            if (!level().getBlockState(below).blocksMotion()) continue;
            setPos(x, blockY, z);
            if (level().noCollision(this)) { setDeltaMovement(Vec3.ZERO); fallDistance = 0; return true; }
            break;
        }
        setPos(from);
        return false;
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}

    /**
     * Only health is loaded and saved in this stub; Minecraft also keeps absorption, effects,
     * attributes and other state.
     */
    @Override
    public void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) { if (tag.contains("Health")) health = tag.getFloat("Health"); }

    @Override
    public void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) { tag.putFloat("Health", health); }
}
