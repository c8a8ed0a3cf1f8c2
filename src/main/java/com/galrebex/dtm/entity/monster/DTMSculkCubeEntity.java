/*
 * A variant of the redstone cube that keeps the parent's lifetime, hurt, death and expiry flow but
 * changes its sounds. Its counter effect is a blindness cloud instead of an explosion.
 */
package com.galrebex.dtm.entity.monster;

import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class DTMSculkCubeEntity extends DTMRedstoneCubeEntity {

    public DTMSculkCubeEntity(EntityType<? extends DTMSculkCubeEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected SoundEvent stepSound() {
        return DTMSounds.SCULK_CUBE_STEP.get();
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return DTMSounds.SCULK_CUBE_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return DTMSounds.SCULK_CUBE_DEATH.get();
    }

    @Override
    protected void triggerCounterEffect(LivingEntity attacker) {
        // Blindness for 100 ticks at amplifier 0 (level I), spread through the parent's shrinking
        // cloud. The attacker is ignored, so the null passed on death or expiry is harmless.
        createPotionCloud(new MobEffectInstance(MobEffects.BLINDNESS, 100, 0));
    }
}
