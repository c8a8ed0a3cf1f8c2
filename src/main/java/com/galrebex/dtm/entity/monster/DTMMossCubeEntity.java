package com.galrebex.dtm.entity.monster;

import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.Tags;

public class DTMMossCubeEntity extends DTMRedstoneCubeEntity {
    public DTMMossCubeEntity(
            EntityType<? extends DTMMossCubeEntity> type, Level level) {
        super(type, level);
    }

    @Override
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

    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        // Rejecting the poison effect means its own counter-effect cloud cannot poison it.
        return !effect.is(MobEffects.POISON)
                && super.canBeAffected(effect);
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Damage tagged as poison but typed as magic is not blocked here and falls through to the
        // inherited invulnerability check.
        boolean poisonDamage =
                source.is(Tags.DamageTypes.IS_POISON)
                        && !source.is(DamageTypes.MAGIC);
        return poisonDamage || super.isInvulnerableTo(source);
    }

    @Override
    protected void triggerCounterEffect(LivingEntity attacker) {
        createPotionCloud(
                new MobEffectInstance(MobEffects.POISON, 100, 0));
    }
}
