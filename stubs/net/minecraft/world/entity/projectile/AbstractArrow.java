/* Stand-in for the host (Minecraft): an arrow; hits the first entity on its path for damage scaled by its speed, or sticks in a block. */
package net.minecraft.world.entity.projectile;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private SoundEvent soundEvent = SoundEvents.ARROW_HIT;
    protected boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    public void setBaseDamage(double damage) { baseDamage = damage; }
    public double getBaseDamage() { return baseDamage; }

    @Override
    public void tick() {
        super.tick();
        if (inGround) return;
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        // NeoForge fires the impact event first; cancelling it stops the hit.
        if (hit.getType() != HitResult.Type.MISS && !net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.ProjectileImpactEvent(this, hit)).isCanceled()) onHit(hit);
        if (isRemoved() || inGround) return;
        setPos(position().add(getDeltaMovement()));
        // This stub always uses a drag of 0.99, even under water, where Minecraft slows an arrow
        // by a stronger factor.
        setDeltaMovement(getDeltaMovement().scale(0.99));
        applyGravity();
    }

    @Override protected double getDefaultGravity() { return 0.05; }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        // This stub adds no random bonus for a critical arrow and ignores enchantments, unlike
        // Minecraft; the damage is only speed times base damage, rounded up.
        int damage = (int) Math.ceil(Math.min(getDeltaMovement().length() * baseDamage, Integer.MAX_VALUE));
        if (target.hurt(damageSources().arrow(this, getOwner()), damage)) {
            if (target instanceof LivingEntity living) doPostHurtEffects(living);
            playSound(soundEvent, 1.0F, 1.2F);
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        setPos(result.getLocation());
        setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        inGround = true;
        playSound(soundEvent, 1.0F, 1.2F);
    }

    protected void doPostHurtEffects(LivingEntity target) {}
    protected SoundEvent getDefaultHitGroundSoundEvent() { return SoundEvents.ARROW_HIT; }
    public void setSoundEvent(SoundEvent soundEvent) { this.soundEvent = soundEvent; }
    protected abstract ItemStack getPickupItem();
}
