/*
 * Defines a short vine whose length is picked at random from 4 to 7 segments and which has no area
 * damage. It harms in two ways: on each server aiStep while out, it hurts touching entities that
 * are neither vines nor allies, and each successful hit it takes returns 1 thorns damage to the
 * attacker.
 */
package com.galrebex.dtm.entity.jungle;

import com.galrebex.dtm.registry.DTMSounds;

import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class DTMQuickGrowingVineEntity extends DTMAbstractVineEntity {
    
    public DTMQuickGrowingVineEntity(EntityType<? extends DTMQuickGrowingVineEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder setCustomAttributes() {
        // Movement speed 0 keeps the vine in place.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 35D)
                .add(Attributes.MOVEMENT_SPEED, 0D); 
    }

    @Override
    public int getBurstAnimationLength() {
        return 10;
    }

    @Override
    public int getRetractAnimationLength() {
        return 10;
    }

    @Override
    public void spawnAreaDamage() {
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean wasHurt = super.hurt(source, amount);
        // The thorns reply fires only if the hit landed and was caused by a living entity.
        // getEntity gives the shooter for projectiles, so ranged attackers are hit too; the vine
        // itself and its allies are spared.
        if (wasHurt && source.getEntity() instanceof LivingEntity attacker) {
            if (attacker != this && !this.isAlliedTo(attacker)) {
                attacker.hurt(this.damageSources().thorns(this), 1.0F);
            }
        }
        return wasHurt;
    }

    @Override
    public void setDefaultFeatures() {
        // nextInt(4) gives 0 to 3, so the length ranges from 4 to 7 segments.
        this.setLengthInSegments(4 + this.random.nextInt(4));
        this.setVanishes(false);
        this.setAlwaysOut(false);
        this.setShouldRetract(true); 
        this.setDetectionDistance(5.0F);
    }

    @Override
    public void aiStep() {
        super.aiStep();

        // Contact damage of 2.0 on each call to everything in the box grown by 0.1. It runs only
        // while out, alive and not where isClientSide is set, and spares other vines and allies.
        if (!this.level().isClientSide && this.isAlive() && this.isOut()) {
            List<LivingEntity> entities = this.level().getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(0.1D));
            for (LivingEntity target : entities) {
                if (target != this && !this.isAlliedTo(target) && !(target instanceof DTMAbstractVineEntity)) {
                    // Uses the cactus damage source for the 2.0 contact damage.
                    target.hurt(this.damageSources().cactus(), 2.0F);
                }
            }
        }
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSourceIn) {
        return DTMSounds.QUICK_VINE_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return DTMSounds.QUICK_VINE_DEATH.get();
    }

    @Override
    public SoundEvent getBurstSound() {
        return DTMSounds.QUICK_VINE_BURST_UP.get();
    }

    @Override
    public SoundEvent getRetractSound() {
        return DTMSounds.QUICK_VINE_BURST_DOWN.get();
    }
}
