/*
 * An arrow that poisons living targets it hurts, drops a plain arrow as its pickup, and will not
 * hit vine entities, its shooter, the shooter's allies or, when a vine shot it, that vine's owner.
 * Each tick, the client draws a witch-particle trail along the path moved since the last tick. On
 * both sides, a quill whose motion is non-finite or faster than 10 blocks per tick is discarded.
 * On the server, any hit plays the impact sound if it is registered, sprays corrupted dust and
 * removes the quill.
 */
package com.galrebex.dtm.entity.projectile;

import com.galrebex.dtm.entity.jungle.DTMAbstractVineEntity;
import com.galrebex.dtm.registry.DTMEntityTypes;
import com.galrebex.dtm.registry.DTMParticleTypes;
import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/*
 * Poison quill projectile: applies poison on hit and plays impact effects.
 */
public class DTMPoisonQuillProjectileEntity extends Arrow {

    public DTMPoisonQuillProjectileEntity(EntityType<? extends Arrow> entityType, Level level) {
        super(entityType, level);
    }

    public DTMPoisonQuillProjectileEntity(Level level, LivingEntity shooter) {
        super(DTMEntityTypes.POISON_QUILL_PROJECTILE.get(), level);
        this.setOwner(shooter);
        // Starts just below the shooter's eye height at its horizontal position, and sets no
        // velocity, so the caller must launch it.
        this.setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
    }

    /**
     * The owner stays null here, so canHitEntity skips all shooter checks for a quill built this
     * way.
     */
    public DTMPoisonQuillProjectileEntity(Level level, double x, double y, double z) {
        super(DTMEntityTypes.POISON_QUILL_PROJECTILE.get(), level);
        this.setPos(x, y, z);
    }

    @Override
    public EntityType<?> getType() {
        // Reports the registered quill type even when the first constructor received some other
        // type.
        return DTMEntityTypes.POISON_QUILL_PROJECTILE.get();
    }

    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        super.doPostHurtEffects(target);
        target.addEffect(new MobEffectInstance(MobEffects.POISON, 160, 0));
        // Removes one from the target's stuck-arrow count to offset the one the arrow hit adds, so
        // no arrow shows lodged in it; the check keeps the count from dropping below zero.
        if (target.getArrowCount() > 0) {
            target.setArrowCount(target.getArrowCount() - 1);
        }
    }

    @Override
    protected ItemStack getPickupItem() {
        return new ItemStack(Items.ARROW);
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // Vines are skipped before the owner is even looked at, so no quill can hit a vine,
        // whoever fired it.
        if (entity instanceof DTMAbstractVineEntity) return false;

        Entity shooter = this.getOwner();
        if (shooter != null) {
            if (entity == shooter || shooter.isAlliedTo(entity)) return false;
            // A vine shooter's owner is matched by UUID, and a vine with no owner UUID spares
            // nobody extra.
            if (shooter instanceof DTMAbstractVineEntity vine && vine.getOwnerUUID() != null && vine.getOwnerUUID().equals(entity.getUUID())) {
                return false;
            }
        }
        return super.canHitEntity(entity);
    }

    @Override
    public void tick() {
        super.tick();

        Vec3 movement = this.getDeltaMovement();
        // lengthSqr above 100 means a speed above 10 blocks per tick: motion (6, 8, 0) gives
        // exactly 100 and survives, while (6, 8, 1) gives 101 and is discarded.
        if (Double.isFinite(movement.x) && Double.isFinite(movement.y) && Double.isFinite(movement.z) && !(movement.lengthSqr() > 100.0)) {
            if (this.level().isClientSide()) {
                // The displacement since the previous tick, measured from xo/yo/zo, is the segment
                // the trail is laid along.
                double dx = this.getX() - this.xo;
                double dy = this.getY() - this.yo;
                double dz = this.getZ() - this.zo;
                for (int i = 0; i < 3; ++i) {
                    // step takes the values 0, 1/3 and 2/3, so the three points run from the old
                    // position toward the current one without reaching it.
                    double step = i / 3.0;
                    this.level().addParticle(ParticleTypes.WITCH, this.xo + dx * step, this.yo + dy * step, this.zo + dz * step, 0.0, 0.0, 0.0);
                    if (this.random.nextBoolean()) {
                        // Half the time, an extra particle is jittered by up to 0.1 blocks either
                        // way on each axis around the same trail point.
                        this.level().addParticle(ParticleTypes.WITCH, this.xo + dx * step + (this.random.nextDouble() - 0.5) * 0.2, this.yo + dy * step + (this.random.nextDouble() - 0.5) * 0.2, this.zo + dz * step + (this.random.nextDouble() - 0.5) * 0.2, 0.0, 0.0, 0.0);
                    }
                }
            }
        } else {
            this.discard();
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!this.level().isClientSide()) {
            // 타격 시 탄착음 재생
            if (DTMSounds.POISON_VINE_PROJECTILE_IMPACT.isBound()) {
                // A null player sends the sound to every nearby player, the shooter included.
                this.level().playSound(null, this.blockPosition(), DTMSounds.POISON_VINE_PROJECTILE_IMPACT.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
            }

            // 부패 가루 파티클 방출
            if (this.level() instanceof ServerLevel serverLevel) {
                // 20 dust particles spread 0.25 blocks per axis at speed 0.05 around the impact
                // point.
                serverLevel.sendParticles(DTMParticleTypes.CORRUPTED_DUST.get(), this.getX(), this.getY(), this.getZ(), 20, 0.25, 0.25, 0.25, 0.05);
            }

            // Discarding right after the base hit handling keeps the quill from staying stuck in a
            // block or entity.
            this.discard();
        }
    }
}
