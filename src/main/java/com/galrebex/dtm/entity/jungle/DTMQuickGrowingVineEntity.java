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

/**
 * Melee vine with no quills that hurts what it touches and strikes back at whoever damages it.
 */
public class DTMQuickGrowingVineEntity extends DTMAbstractVineEntity {
    
    public DTMQuickGrowingVineEntity(EntityType<? extends DTMQuickGrowingVineEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder setCustomAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 35D)
                .m_22268_(Attributes.f_22279_, 0D); 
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
    public boolean m_6469_(DamageSource source, float amount) {
        boolean wasHurt = super.m_6469_(source, amount);
        // Hits back with 1.0 only when super accepted the damage, so blocked hits are not
        // returned. It spares itself and allies.
        if (wasHurt && source.m_7639_() instanceof LivingEntity attacker) {
            if (attacker != this && !this.m_7307_(attacker)) {
                attacker.m_6469_(this.m_269291_().m_269374_(this), 1.0F);
            }
        }
        return wasHurt;
    }

    @Override
    public void setDefaultFeatures() {
        // Vanishes and alwaysOut start false here. summonVine sets them afterwards for arena
        // vines.
        this.setLengthInSegments(4 + this.f_19796_.m_188503_(4));
        this.setVanishes(false);
        this.setAlwaysOut(false);
        this.setShouldRetract(true); 
        this.setDetectionDistance(5.0F);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // Contact damage of 2.0 on each call to everything in the box grown by 0.1. It runs only
        // while out, alive and not where f_46443_ is set, and spares other vines and allies.
        if (!this.m_9236_().f_46443_ && this.m_6084_() && this.isOut()) {
            List<LivingEntity> entities = this.m_9236_().m_45976_(LivingEntity.class, this.m_20191_().m_82400_(0.1D));
            for (LivingEntity target : entities) {
                if (target != this && !this.m_7307_(target) && !(target instanceof DTMAbstractVineEntity)) {
                    target.m_6469_(this.m_269291_().m_269325_(), 2.0F);
                }
            }
        }
    }

    @Override
    protected SoundEvent m_7975_(DamageSource damageSourceIn) {
        return (SoundEvent)DTMSounds.QUICK_VINE_HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return (SoundEvent)DTMSounds.QUICK_VINE_DEATH.get();
    }

    @Override
    public SoundEvent getBurstSound() {
        return (SoundEvent)DTMSounds.QUICK_VINE_BURST_UP.get();
    }

    @Override
    public SoundEvent getRetractSound() {
        return (SoundEvent)DTMSounds.QUICK_VINE_BURST_DOWN.get();
    }
}
