/*
 * A redstone-cube variant with copper sounds that takes no lightning damage and supplies 0.1 from
 * getCounterEffectChance. Its counter effect spawns a visual-only lightning bolt at its position
 * and, once the bolt is added, deals 5 lightning damage to every other living entity within 3
 * blocks of its bounding box.
 */
package com.galrebex.dtm.entity.monster;

import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class DTMCopperCubeEntity extends DTMRedstoneCubeEntity {
    public DTMCopperCubeEntity(
            EntityType<? extends DTMCopperCubeEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected SoundEvent stepSound() {
        return DTMSounds.COPPER_CUBE_STEP.get();
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return DTMSounds.COPPER_CUBE_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return DTMSounds.COPPER_CUBE_DEATH.get();
    }

    @Override
    protected float getCounterEffectChance() {
        return 0.1F;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Lightning-tagged damage is ignored; other sources fall back to the inherited check.
        return source.is(DamageTypeTags.IS_LIGHTNING)
                || super.isInvulnerableTo(source);
    }

    @Override
    protected void triggerCounterEffect(LivingEntity attacker) {
        // If creation returns null, the counter effect does nothing at all.
        LightningBolt lightning =
                EntityType.LIGHTNING_BOLT.create(level());
        if (lightning == null) {
            return;
        }
        lightning.moveTo(getX(), getY(), getZ());
        // Visual-only bolts deal no damage themselves, so the area damage below is the only harm
        // applied.
        lightning.setVisualOnly(true);
        // When the level rejects the bolt, no area damage is dealt either.
        if (!level().addFreshEntity(lightning)) {
            return;
        }
        for (LivingEntity nearby : level().getEntitiesOfClass(
                LivingEntity.class,
                getBoundingBox().inflate(3.0),
                living -> living != this && living.isAlive())) {
            nearby.hurt(level().damageSources().lightningBolt(), 5.0F);
        }
    }
}
