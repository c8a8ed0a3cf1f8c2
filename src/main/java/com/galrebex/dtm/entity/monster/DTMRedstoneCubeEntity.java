/*
 * A small hostile cube that lives for a limited number of server ticks and fires a counter effect
 * when it is struck, when it dies, or when its lifetime runs out. Here the counter effect is a
 * small explosion. It runs through the overridable triggerCounterEffect, so subclasses can swap in
 * their own reaction and still reuse the hurt, death and expiry logic. die and expireByLifetime
 * share the deathEffectTriggered flag, so the final effect runs at most once for this object. The
 * lifetime counter advances only on the server and is saved with the entity.
 */
package com.galrebex.dtm.entity.monster;

import com.galrebex.dtm.registry.DTMEntityTypes;
import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class DTMRedstoneCubeEntity extends Monster {
    /**
     * 300 ticks is 15 seconds at the standard 20 ticks per second. It is also the fallback when
     * saved data has no MaxLifeTicks.
     */
    private static final int DEFAULT_MAX_LIFE_TICKS = 300;

    /**
     * Set by whichever of die or expireByLifetime runs first, so the other skips the effect. It is
     * not written to save data, so it starts false again after loading.
     */
    private boolean deathEffectTriggered;
    /**
     * Server-side age, compared against maxLifeTicks on every live server tick.
     */
    private int lifeTicks;
    private int maxLifeTicks = DEFAULT_MAX_LIFE_TICKS;
    private static final float SMALL_EXPLOSION_POWER = 1.0F;
    private static final float POTION_CLOUD_RADIUS = 2.0F;
    private static final int POTION_CLOUD_DURATION_TICKS = 100;

    public DTMRedstoneCubeEntity(EntityType<? extends DTMRedstoneCubeEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 10.0D)
                .add(Attributes.ARMOR, 2.0D)
                .add(Attributes.ATTACK_DAMAGE, 3.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.32D)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.4D);
    }

    /**
     * Clamped to at least 1, so setMaxLifeTicks(0) stores 1. If the current age already meets the
     * new limit, the cube expires on its next server tick.
     */
    public void setMaxLifeTicks(int maxLifeTicks) {
        this.maxLifeTicks = Math.max(1, maxLifeTicks);
    }

    public int getLifeTicks() {
        return lifeTicks;
    }

    public int getMaxLifeTicks() {
        return maxLifeTicks;
    }

    /**
     * Hook used by playStepSound; subclasses override it to change only the step sound.
     */
    protected SoundEvent stepSound() {
        return DTMSounds.REDSTONE_CUBE_STEP.get();
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return DTMSounds.REDSTONE_CUBE_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return DTMSounds.REDSTONE_CUBE_DEATH.get();
    }

    /**
     * Chance per qualifying hit. 0.20 fires when nextFloat() is below 0.2, about one hit in five.
     */
    protected float getCounterEffectChance() {
        return 0.20F;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Immunity is keyed to the redstone cube's registered type, not to the class. Any subclass
        // registered under another type falls through to the default check and takes explosion
        // damage.
        if (this.getType() == DTMEntityTypes.REDSTONE_CUBE.get() && source.is(DamageTypeTags.IS_EXPLOSION)) {
            return true;
        }
        return super.isInvulnerableTo(source);
    }

    /**
     * Detonates at mid-height with power 1.0, no fire and ExplosionInteraction.NONE, so blocks are
     * left intact. Callers pass null on expiry and when die has no living source, so overrides
     * must accept a null attacker.
     */
    protected void triggerCounterEffect(LivingEntity attacker) {
        this.level().explode(
                this,
                this.getX(),
                this.getY() + this.getBbHeight() * 0.5D,
                this.getZ(),
                SMALL_EXPLOSION_POWER,
                false,
                Level.ExplosionInteraction.NONE
        );
    }

    /**
     * The cloud starts 0.1 above the feet with radius 2.0 and shrinks 0.02 per tick, so after its
     * 100 ticks the radius reaches 2.0 − 100 × 0.02 = 0. A wait time of 0 makes it apply effects
     * immediately. The method is final, so subclasses call it but cannot change the cloud's shape.
     */
    protected final void createPotionCloud(MobEffectInstance effect) {
        AreaEffectCloud cloud = new AreaEffectCloud(this.level(), this.getX(), this.getY() + 0.1D, this.getZ());
        cloud.setOwner(this);
        cloud.setRadius(POTION_CLOUD_RADIUS);
        cloud.setRadiusOnUse(0.0F);
        cloud.setRadiusPerTick(-0.02F);
        cloud.setWaitTime(0);
        cloud.setDuration(POTION_CLOUD_DURATION_TICKS);
        cloud.addEffect(effect);
        this.level().addFreshEntity(cloud);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean damaged = super.hurt(source, amount);
        // Counters only when damage actually landed, the cube is still alive, the code runs on the
        // server, the source is a living entity other than itself, and the roll passes. A killing
        // blow fails the isAlive test and is handled by die instead.
        if (damaged && this.isAlive() && !this.level().isClientSide
                && source.getEntity() instanceof LivingEntity attacker
                && attacker != this
                && this.random.nextFloat() < getCounterEffectChance()) {
            triggerCounterEffect(attacker);
        }
        return damaged;
    }

    @Override
    public void die(DamageSource source) {
        // The flag is set before the effect is fired, so a later die or expiry on the same object
        // skips it. super.die always runs afterwards.
        if (!this.level().isClientSide && !this.deathEffectTriggered) {
            this.deathEffectTriggered = true;
            // Resolves to null when the source has no living entity or is the cube itself.
            LivingEntity attacker = source.getEntity() instanceof LivingEntity living && living != this ? living : null;
            triggerCounterEffect(attacker);
        }
        super.die(source);
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        // Volume 0.6, with pitch randomized between 0.9 and 1.1.
        this.playSound(stepSound(), 0.6F, 0.9F + this.random.nextFloat() * 0.2F);
    }

    @Override
    public void tick() {
        super.tick();
        // Only the server ages the cube. A cube that is already dead skips aging and is left to
        // the normal death path instead of being discarded here.
        if (this.level().isClientSide() || !this.isAlive()) {
            return;
        }

        this.lifeTicks++;
        // With the default 300, the 300th counted server tick brings lifeTicks to 300 and triggers
        // expiry. A loaded age at or above the limit expires on the first tick.
        if (this.lifeTicks >= this.maxLifeTicks) {
            expireByLifetime();
        }
    }

    /**
     * discard removes the entity without going through die, which is why the end-of-life effect is
     * fired here.
     */
    private void expireByLifetime() {
        if (!this.deathEffectTriggered) {
            this.deathEffectTriggered = true;
            triggerCounterEffect(null);
        }
        this.discard();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the age and limit are stored; deathEffectTriggered is not.
        tag.putInt("LifeTicks", this.lifeTicks);
        tag.putInt("MaxLifeTicks", this.maxLifeTicks);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Negative saved ages become 0, and a missing key reads as 0 from getInt.
        this.lifeTicks = Math.max(0, tag.getInt("LifeTicks"));
        // A missing key falls back to the default instead of getInt's 0, and a present value is
        // clamped to at least 1, matching setMaxLifeTicks.
        this.maxLifeTicks = tag.contains("MaxLifeTicks")
                ? Math.max(1, tag.getInt("MaxLifeTicks"))
                : DEFAULT_MAX_LIFE_TICKS;
    }

    @Override
    protected void registerGoals() {
        // A lower number means higher priority, so staying afloat beats attacking, which beats
        // wandering and looking around.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0D, false));
        this.goalSelector.addGoal(2, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));

        // Retaliating against whatever hurt it outranks hunting the nearest player. The true flag
        // requires the player to be visible.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }
}
