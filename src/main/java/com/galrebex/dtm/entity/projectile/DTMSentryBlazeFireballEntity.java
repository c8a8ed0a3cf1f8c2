/*
 * A fireball that, when it strikes an entity on the server, sets it alight for 5 seconds and tries
 * to deal 5 fireball damage credited to its owner. If the damage is refused, the target's earlier
 * fire timer is put back. Any hit, on an entity or a block, then removes the fireball on the
 * server.
 */
package com.galrebex.dtm.entity.projectile;

import com.galrebex.dtm.registry.DTMEntityTypes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Fireball;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class DTMSentryBlazeFireballEntity extends Fireball {
    public DTMSentryBlazeFireballEntity(EntityType<? extends DTMSentryBlazeFireballEntity> type, Level level) {
        super(type, level);
    }

    public DTMSentryBlazeFireballEntity(Level level, LivingEntity owner, Vec3 direction) {
        // The direction is passed straight to the Fireball base, which sets the flight from it;
        // this class changes no motion.
        super(DTMEntityTypes.SENTRY_BLAZE_FIREBALL.get(), owner, direction, level);
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        if (!(this.level() instanceof ServerLevel server)) return;

        Entity target = hit.getEntity();
        // The fire timer is saved before ignition so it can be put back if the hit does no damage.
        int previousFireTicks = target.getRemainingFireTicks();
        target.igniteForSeconds(5.0F);

        DamageSource damage = this.damageSources().fireball(this, this.getOwner());
        // The same damage source is reused for the enchantment post-attack effects, which run only
        // when hurt reports success.
        if (target.hurt(damage, 5.0F)) {
            EnchantmentHelper.doPostAttackEffects(server, target, damage);
        } else {
            // A refused hit, for example on an invulnerable target, loses the 5 seconds of burning
            // it was just given.
            target.setRemainingFireTicks(previousFireTicks);
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!this.level().isClientSide()) {
            this.discard();
        }
    }
}
