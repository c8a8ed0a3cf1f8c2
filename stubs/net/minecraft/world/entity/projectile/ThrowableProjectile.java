/* Stand-in for the host (Minecraft): a thrown projectile: checks its hit, then flies on under gravity. */
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) { super(type, level); }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        setPos(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ(), level);
        setOwner(shooter);
    }

    @Override
    public void tick() {
        super.tick();
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        // NeoForge fires the impact event first; cancelling it stops the hit.
        if (hit.getType() != HitResult.Type.MISS && !net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.ProjectileImpactEvent(this, hit)).isCanceled()) onHit(hit);
        if (isRemoved()) return;
        // Rotation is not turned to follow the motion, unlike the game.
        setPos(position().add(getDeltaMovement()));
        setDeltaMovement(getDeltaMovement().scale(isInWater() ? 0.8 : 0.99));
        applyGravity();
    }

    @Override protected double getDefaultGravity() { return 0.03; }
}
