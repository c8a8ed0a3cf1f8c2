/*
 * The sentry's large fireball: it deals 6 fireball damage credited to its owner to an entity it
 * strikes, and on any hit bursts in a small explosion and is removed on the server.
 */
package com.galrebex.dtm.entity.projectile;

import com.galrebex.dtm.registry.DTMEntityTypes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Fireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class DTMSentryFireballEntity extends Fireball {
    public DTMSentryFireballEntity(EntityType<? extends DTMSentryFireballEntity> type, Level level) {
        super(type, level);
    }

    public DTMSentryFireballEntity(Level level, LivingEntity owner, Vec3 direction) {
        super(DTMEntityTypes.SENTRY_FIREBALL.get(), owner, direction, level);
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        if (!this.level().isClientSide()) {
            hit.getEntity().hurt(this.damageSources().fireball(this, this.getOwner()), 6.0F);
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!this.level().isClientSide()) {
            this.level().explode(this, this.getX(), this.getY(), this.getZ(), 1.0F, false, Level.ExplosionInteraction.MOB);
            this.discard();
        }
    }
}
