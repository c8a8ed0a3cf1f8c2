/* Stand-in for the host (Minecraft): a projectile that flies straight along the direction it was given, without gravity. */
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
    protected double accelerationPower = 0.1;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) { super(type, level); }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity owner, Vec3 direction, Level level) {
        this(type, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setDeltaMovement(direction.normalize().scale(accelerationPower));
    }

    @Override
    public void tick() {
        super.tick();
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        // NeoForge fires the impact event first; cancelling it stops the hit.
        if (hit.getType() != HitResult.Type.MISS && !net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.ProjectileImpactEvent(this, hit)).isCanceled()) onHit(hit);
        if (isRemoved()) return;
        setPos(position().add(getDeltaMovement()));
        // This stub always uses an inertia of 0.95, even in water, where Minecraft uses a smaller
        // factor.
        setDeltaMovement(getDeltaMovement().add(getDeltaMovement().normalize().scale(accelerationPower)).scale(0.95));
    }
}
