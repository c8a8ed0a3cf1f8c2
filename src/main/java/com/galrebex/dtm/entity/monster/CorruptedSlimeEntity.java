package com.galrebex.dtm.entity.monster;

import com.galrebex.dtm.entity.projectile.DTMCorruptedQuillProjectileEntity;
import com.galrebex.dtm.registry.DTMParticleTypes;
import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Corrupted Slime - ranged slime that fires quill projectiles.
 * Always size 1 (no splitting), 3 health, despawns after a limited lifetime.
 */
public class CorruptedSlimeEntity extends Slime implements RangedAttackMob {

    public CorruptedSlimeEntity(EntityType<? extends Slime> type, Level level) {
        super(type, level);
    }

    /**
     * The 3.0 max health here must match the value reapplied in m_7839_. Otherwise a size change
     * would leave two different health caps.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 3.0D) // 3 health
            .m_22268_(Attributes.f_22279_, 0.25D)
            .m_22268_(Attributes.f_22277_, 20.0D);
    }

    @Override
    protected BodyRotationControl m_7560_() {
        return new BodyRotationControl(this);
    }

    @Override
    protected ParticleOptions m_6300_() {
        return DTMParticleTypes.CORRUPTED_DUST.get();
    }

    /**
     * Whatever size is requested, the parent always receives 1. Max health is then set back to 3
     * after the parent call, so 3 is the last value written.
     */
    @Override
    public void m_7839_(int size, boolean resetHealth) {
        super.m_7839_(1, resetHealth); // Always size 1
        // The attribute lookup is checked for null before use, so the reset is skipped rather than
        // throwing.
        if (this.m_21051_(Attributes.f_22276_) != null) {
            this.m_21051_(Attributes.f_22276_).m_22100_(3.0D); // Keep max health at 3
        }
        // Health is forced only when the caller asks for a reset. Calls with resetHealth false
        // keep the current health.
        if (resetHealth) {
            this.m_21153_(3.0F); // Force 3 HP
        }
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false; // No fall damage
    }

    @Override
    public boolean m_5825_() {
        return true; // Immune to fire and lava
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // Shoot quills every 40 to 60 ticks
        this.f_21345_.m_25352_(1, new RangedAttackGoal(this, 1.0D, 40, 60, 16.0f));
    }

    /**
     * lifeTicks counts server ticks. Once it reaches maxLifeTicks the slime removes itself. The
     * default of 200 is 10 seconds at 20 ticks per second.
     */
    private int lifeTicks = 0;
    private int maxLifeTicks = 200;

    /**
     * There is no range check. A value of 0 or less removes the slime on its next server tick,
     * because lifeTicks is already 1 at the first comparison.
     */
    public void setMaxLifeTicks(int maxLifeTicks) {
        this.maxLifeTicks = maxLifeTicks;
    }

    public int getMaxLifeTicks() {
        return maxLifeTicks;
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128405_("LifeTicks", this.lifeTicks);
        compound.m_128405_("MaxLifeTicks", this.maxLifeTicks);
    }

    /**
     * Each key is read only when present, so a tag without it leaves that field unchanged.
     */
    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        if (compound.m_128441_("LifeTicks")) {
            this.lifeTicks = compound.m_128451_("LifeTicks");
        }
        if (compound.m_128441_("MaxLifeTicks")) {
            this.maxLifeTicks = compound.m_128451_("MaxLifeTicks");
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The lifetime advances only on the server. Client copies never remove themselves here.
        if (!this.m_9236_().f_46443_) {
            this.lifeTicks++;
            if (this.lifeTicks >= this.maxLifeTicks) {
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(DTMParticleTypes.CORRUPTED_DUST.get(), this.m_20185_(), this.m_20186_() + 0.3, this.m_20189_(), 20, 0.3, 0.3, 0.3, 0.05);
                }
                this.m_146870_();
                // Returning skips the facing logic for a slime that has just been removed.
                return;
            }
        }

        // This facing code runs on both sides every tick while the target is alive.
        LivingEntity target = this.m_5448_();
        if (target != null && target.m_6084_()) {
            this.m_21563_().m_24960_(target, 30.0F, 30.0F);
            
            double dx = target.m_20185_() - this.m_20185_();
            double dz = target.m_20189_() - this.m_20189_();
            // The angle is converted from radians to degrees and shifted by -90 before being used
            // as yaw.
            float targetYaw = (float)(Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            
            this.m_146922_(targetYaw);
            this.f_20885_ = targetYaw;
            this.f_20883_ = targetYaw;
        }
    }

    @Override
    protected SoundEvent m_7975_(DamageSource damageSource) {
        return DTMSounds.CORRUPTED_SLIME_HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return DTMSounds.CORRUPTED_SLIME_DEATH.get();
    }

    @Override
    public void m_6504_(LivingEntity target, float distanceFactor) {
        // Fire a corrupted quill projectile toward the target
        DTMCorruptedQuillProjectileEntity projectile = new DTMCorruptedQuillProjectileEntity(this.m_9236_(), this);

        // Spawn slightly in front of the entity at eye level
        Vec3 viewVec = this.m_20252_(1.0f);
        // The spawn point is 0.4 blocks ahead along the view vector's X and Z, at the height
        // returned by m_20188_.
        double spawnX = this.m_20185_() + viewVec.f_82479_ * 0.4;
        double spawnY = this.m_20188_();
        double spawnZ = this.m_20189_() + viewVec.f_82481_ * 0.4;
        projectile.m_6034_(spawnX, spawnY, spawnZ);

        // Calculate arc trajectory toward the target (compensate for gravity)
        double dx = target.m_20185_() - spawnX;
        double dy = target.m_20227_(0.5) - spawnY; // aim at target's center
        double dz = target.m_20189_() - spawnZ;
        // Lift grows with horizontal distance. A target 10 blocks away is aimed at 1.5 blocks
        // above its centre.
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        
        // Add vertical arc so the arrow goes up and curves down (standard bow arc)
        projectile.m_6686_(dx, dy + horizontalDistance * 0.15, dz, 1.5f, 1.0f);

        if (DTMSounds.CORRUPTED_SLIME_ATTACK.isPresent()) {
            // If the random float lies in 0..1, the pitch ranges from 1.25 down to about 0.83.
            this.m_5496_(DTMSounds.CORRUPTED_SLIME_ATTACK.get(), 1.0f, 1.0f / (this.m_217043_().m_188501_() * 0.4f + 0.8f));
        }

        // Added to the level last, after position and heading are set.
        this.m_9236_().m_7967_(projectile);
    }
}
