/* Stand-in for the host (Minecraft): the wither's skull; hurts what it hits and bursts. */
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class WitherSkull extends AbstractHurtingProjectile {
    private boolean dangerous;

    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) { super(type, level); }
    public WitherSkull(Level level, LivingEntity owner, Vec3 direction) { super(EntityType.WITHER_SKULL, owner, direction, level); }

    public boolean isDangerous() { return dangerous; }
    public void setDangerous(boolean dangerous) { this.dangerous = dangerous; }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // This stub always deals 8 damage, with no wither effect and no healing of the owner,
        // unlike Minecraft.
        result.getEntity().hurt(damageSources().witherSkull(this, getOwner()), 8.0F);
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!level().isClientSide()) {
            level().explode(this, getX(), getY(), getZ(), 1.0F, false, Level.ExplosionInteraction.MOB);
            discard();
        }
    }
}
