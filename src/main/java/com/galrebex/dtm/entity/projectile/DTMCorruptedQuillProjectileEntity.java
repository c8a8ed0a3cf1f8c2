/*
 * An arrow-based quill that damages according to difficulty and refuses to hit its shooter, the
 * shooter's allies, the shooter's leader, entities under that same leader, and corrupted slimes.
 * canHitEntity holds all these exclusions and is checked again at the top of onHitEntity. A hit
 * that damages a living target removes one stuck arrow from it, and picking the quill up yields a
 * plain arrow. The client leaves a dust trail, and any hit makes the server spray dust and discard
 * the quill.
 */
package com.galrebex.dtm.entity.projectile;

import com.galrebex.dtm.compat.DTMCompatHelper;
import com.galrebex.dtm.entity.monster.CorruptedSlimeEntity;
import com.galrebex.dtm.registry.DTMEntityTypes;
import com.galrebex.dtm.registry.DTMParticleTypes;
import com.galrebex.dtm.registry.DTMSounds;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class DTMCorruptedQuillProjectileEntity extends Arrow {

    public DTMCorruptedQuillProjectileEntity(EntityType<? extends Arrow> entityType, Level level) {
        super(entityType, level);
        // Each constructor sets the same hit sound, including the one used when the type spawns or
        // loads the entity.
        this.setSoundEvent(DTMSounds.CORRUPTED_SLIME_HURT.get());
    }

    public DTMCorruptedQuillProjectileEntity(Level level, LivingEntity shooter) {
        super(DTMEntityTypes.CORRUPTED_QUILL_PROJECTILE.get(), level);
        this.setOwner(shooter);
        // Starts at the shooter's x and z, 0.1 below eye height. No velocity is set here, so the
        // caller must launch it.
        this.setPos(shooter.getX(), shooter.getEyeY() - 0.10D, shooter.getZ());
        this.setSoundEvent(DTMSounds.CORRUPTED_SLIME_HURT.get());
    }

    public DTMCorruptedQuillProjectileEntity(Level level, double x, double y, double z) {
        super(DTMEntityTypes.CORRUPTED_QUILL_PROJECTILE.get(), level);
        this.setPos(x, y, z);
        this.setSoundEvent(DTMSounds.CORRUPTED_SLIME_HURT.get());
    }

    @Override
    protected SoundEvent getDefaultHitGroundSoundEvent() {
        return DTMSounds.CORRUPTED_SLIME_HURT.get();
    }

    @Override
    public EntityType<?> getType() {
        // 通常の矢ではなく DTM 自身の type を返す
        return DTMEntityTypes.CORRUPTED_QUILL_PROJECTILE.get();
    }

    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        // 刺さった矢の数をひとつ減らす
        if (target.getArrowCount() > 0) {
            target.setArrowCount(target.getArrowCount() - 1);
        }
    }

    @Override
    protected ItemStack getPickupItem() {
        // 拾った場合は通常の矢として扱う
        return new ItemStack(Items.ARROW);
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // Shooter-based exclusions apply only when an owner is known. The corrupted-slime
        // exclusion and the parent's checks apply either way.
        Entity shooter = this.getOwner();
        if (shooter != null) {
            if (entity == shooter || shooter.isAlliedTo(entity)) {
                return false;
            }
            UUID entityId = entity.getUUID();
            UUID leaderId = DTMCompatHelper.getLeaderId(shooter);
            // If the shooter has no leader, both leader checks are skipped. A target with no
            // leader compares as not equal, so it stays hittable.
            if (leaderId != null) {
                if (entityId.equals(leaderId)) {
                    return false;
                }
                if (leaderId.equals(DTMCompatHelper.getLeaderId(entity))) {
                    return false;
                }
            }
        }
        if (entity instanceof CorruptedSlimeEntity) {
            return false;
        }
        return super.canHitEntity(entity);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        Entity shooter = this.getOwner();

        // Repeated here so a target that reaches this method but fails the filters takes no
        // damage.
        if (!this.canHitEntity(target)) {
            return;
        }

        if (!this.level().isClientSide()) {
            // Easy deals 1, Normal 2 and Hard 3. The default branch covers Peaceful with 2.
            float damage = switch (this.level().getDifficulty()) {
                case EASY -> 1.0F;
                case NORMAL -> 2.0F;
                case HARD -> 3.0F;
                default -> 2.0F;
            };

            DamageSource source = this.damageSources().arrow(this, shooter);

            // Post-hurt effects run only when hurt reports that damage applied.
            if (target.hurt(source, damage)) {
                if (target instanceof LivingEntity livingTarget) {
                    this.doPostHurtEffects(livingTarget);
                }
            }
        }
    }

    @Override
    public void tick() {
        super.tick();

        Vec3 mov = this.getDeltaMovement();
        // Same limit as the speed check elsewhere: a squared speed over 100, or any non-finite
        // part, removes the quill. Position is not checked here.
        if (!Double.isFinite(mov.x) || !Double.isFinite(mov.y) || !Double.isFinite(mov.z) || mov.lengthSqr() > 100.0) {
            this.discard();
            return;
        }
        if (this.level().isClientSide()) {
            double dx = this.getX() - this.xo;
            double dy = this.getY() - this.yo;
            double dz = this.getZ() - this.zo;
            for (int i = 0; i < 3; ++i) {
                double d = (double) i / 3.0D;
                this.level().addParticle(DTMParticleTypes.CORRUPTED_DUST.get(),
                        this.xo + dx * d, this.yo + dy * d, this.zo + dz * d,
                        0.0D, 0.0D, 0.0D);
                if (this.random.nextBoolean()) {
                    this.level().addParticle(DTMParticleTypes.CORRUPTED_DUST.get(),
                            this.xo + dx * d + (this.random.nextDouble() - 0.5D) * 0.2D,
                            this.yo + dy * d + (this.random.nextDouble() - 0.5D) * 0.2D,
                            this.zo + dz * d + (this.random.nextDouble() - 0.5D) * 0.2D,
                            0.0D, 0.0D, 0.0D);
                }
            }
        }
    }

    @Override
    protected void onHit(HitResult result) {
        // super.onHit dispatches to onHitEntity or to block handling. After that, the server
        // always sprays 20 dust particles and discards the quill, whatever was struck.
        super.onHit(result);
        if (!this.level().isClientSide()) {
            if (this.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(DTMParticleTypes.CORRUPTED_DUST.get(),
                        this.getX(), this.getY(), this.getZ(),
                        20, 0.25D, 0.25D, 0.25D, 0.05D);
            }
            this.discard();
        }
    }
}
