/*
 * Defines a stationary vine that, once out and holding a target, opens, fires poison quill
 * projectiles at it, and closes again when the target is lost or far away. OpenGoal and CloseGoal
 * flip the shared open flag on the server and send entity events 7 and 8 so clients mirror it, and
 * ShootAttackGoal fires only while open. A shot sets the 18-tick animation counter and a 60-tick
 * cooldown and sends event 9. The quill spawns when that counter, wound down in
 * tickDownAnimTimers, reads 8. Burst, retract, open and close each set delayedBehaviourTime, which
 * tick counts down, and none of the three custom goals acts until it is back to zero.
 */
package com.galrebex.dtm.entity.jungle;

import com.galrebex.dtm.entity.projectile.DTMPoisonQuillProjectileEntity;
import com.galrebex.dtm.registry.DTMSounds;

import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class DTMPoisonQuillVineEntity extends DTMAbstractVineEntity {
    /**
     * Countdown in ticks that holds off OpenGoal, CloseGoal and ShootAttackGoal while above zero;
     * burst and open set it to 10, retract to 20, close to 40, and tick lowers it by one.
     */
    public int delayedBehaviourTime;
    public int shootAnimationTick;
    /**
     * Ticks a shot animation lasts; both ShootAttackGoal.start and event 9 reset
     * shootAnimationTick to this value.
     */
    public int shootAnimationLength = 18; 
    /**
     * Value of shootAnimationTick at which the quill is spawned, so with a length of 18 the shot
     * leaves after the counter has dropped 10 times.
     */
    public int shootAnimationActionPoint = 8;  
    /**
     * Set to 60 per shot; ShootAttackGoal cannot start again until it has counted back to zero.
     */
    public int attackCooldown;
    /**
     * Written by the goals on the server and by events 7 and 8 on clients, so both sides agree on
     * whether the vine is open.
     */
    public boolean open;
    
    /**
     * Client-side blend from closed (0.0) to open (1.0), stepped in tick.
     */
    public float openProgress = 0;

    public DTMPoisonQuillVineEntity(EntityType<? extends DTMPoisonQuillVineEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Both goals sit at priority 0 with no flags, so they never block each other. Their
        // ranges, open at 23 or less and close past 25, leave a gap: a target at 24 blocks keeps
        // whichever state the vine is in.
        this.goalSelector.addGoal(0, new OpenGoal());
        this.goalSelector.addGoal(0, new CloseGoal());
        this.goalSelector.addGoal(1, new ShootAttackGoal(this));
        this.goalSelector.addGoal(9, new LookAtPlayerGoal(this, Player.class, 3.0F, 1.0F));
        this.goalSelector.addGoal(10, new LookAtPlayerGoal(this, Mob.class, 8.0F));

        this.targetSelector.addGoal(0, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal(this, Player.class, true));
        // Uses a random check interval of 10 and needs sight; the predicate skips every vine, so
        // vines never pick each other.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal(this, Mob.class, 10, true, false, entity -> !(entity instanceof DTMAbstractVineEntity)));
    }

    /**
     * Movement speed 0 keeps the vine in place; the follow range of 35 bounds how far the
     * targeting goals search.
     */
    public static AttributeSupplier.Builder setCustomAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40D)
                .add(Attributes.MOVEMENT_SPEED, 0D) 
                .add(Attributes.FOLLOW_RANGE, 35D);
    }

    @Override
    public int getBurstAnimationLength() {
        return 20;
    }

    @Override
    public int getRetractAnimationLength() {
        return 15;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return DTMSounds.POISON_VINE_IDLE.get();
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSourceIn) {
        return DTMSounds.POISON_VINE_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return DTMSounds.POISON_VINE_DEATH.get();
    }

    @Override
    public SoundEvent getBurstSound() {
        return DTMSounds.POISON_VINE_BURST.get();
    }

    @Override
    public SoundEvent getRetractSound() {
        return DTMSounds.QUICK_VINE_BURST_DOWN.get(); 
    }

    @Override
    public void spawnAreaDamage() {
        // The box is grown by 1.5 blocks on every side. Only the vine itself and its allies are
        // spared; unlike the quick-growing vine's contact check, other vines are not excluded.
        List<LivingEntity> entities = this.level().getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(1.5D));
        
        for (LivingEntity e : entities) {
            if (e != this && !this.isAlliedTo(e)) {
                e.hurt(this.damageSources().mobAttack(this), 5.0F);
            }
        }
    }

    @Override
    public int getLengthInSegments() {
        return 7;
    }

    @Override
    public void setDefaultFeatures() {
        // Matches the 7 returned by getLengthInSegments.
        this.setLengthInSegments(7);
        this.setVanishes(false);
        this.setAlwaysOut(false);
        this.setDetectionDistance(7.5f);
    }

    @Override
    public float getExtraHitboxY() {
        return 1.625f;
    }

    @Override
    public void burst() {
        super.burst();
        // Keeps the goals from acting for 10 ticks after bursting out.
        this.delayedBehaviourTime = 10; 
    }

    @Override
    public void retract() {
        super.retract();
        this.delayedBehaviourTime = 20;
    }

    @Override
    public void handleEntityEvent(byte id) {
        // These ids arrive from broadcastEntityEvent: 7 and 8 copy the open state to clients, and
        // 9 restarts the shoot animation there. Any other id goes to the parent class.
        if (id == 7) {
            this.open = true;
        } else if (id == 8) {
            this.open = false;
        } else if (id == 9) {
            this.shootAnimationTick = this.shootAnimationLength;
        } else {
            super.handleEntityEvent(id);
        }
    }

    @Override
    public void tick() {
        super.tick();

        // ShootAttackGoal measures its aim against yBodyRot, so it is kept equal to yHeadRot every
        // tick.
        this.yBodyRot = this.yHeadRot;

        if (this.open && this.getTarget() != null) {
            // Turns the head toward the target by up to 30 degrees per tick. Through the body copy
            // above, this also turns the yaw that ShootAttackGoal checks on later ticks.
            this.getLookControl().setLookAt(this.getTarget(), 30.0F, 30.0F);
        }

        if (this.delayedBehaviourTime > 0) {
            this.delayedBehaviourTime--;
        }

        // openProgress exists only where isClientSide is set. At 0.15 per tick a full open takes 7
        // ticks, with the seventh step clamped to 1.0.
        if (this.level().isClientSide) {
            if (this.open && this.openProgress < 1.0F) {
                this.openProgress = Math.min(1.0F, this.openProgress + 0.15f);
            } else if (!this.open && this.openProgress > 0.0F) {
                this.openProgress = Math.max(0.0F, this.openProgress - 0.15f);
            }
        }
    }

    @Override
    public void tickDownAnimTimers() {
        super.tickDownAnimTimers();
        // Both counters stop at zero, and ShootAttackGoal needs both at zero before it can start.
        if (this.shootAnimationTick > 0) {
            this.shootAnimationTick--;
        }
        if (this.attackCooldown > 0) {
            this.attackCooldown--;
        }
    }

    class OpenGoal extends Goal {
        public boolean canUse() {
            // Opens only when the vine is out, unblocked, still closed and has a target within 23
            // blocks.
            return isOut()
                    && delayedBehaviourTime <= 0
                    && DTMPoisonQuillVineEntity.this.getTarget() != null
                    && !open
                    && DTMPoisonQuillVineEntity.this.distanceTo(DTMPoisonQuillVineEntity.this.getTarget()) <= 23f;
        }

        public void start() {
            open = true;
            // Event 7 makes clients set open too, and the 10-tick delay then blocks every goal,
            // including an immediate close.
            DTMPoisonQuillVineEntity.this.level().broadcastEntityEvent(DTMPoisonQuillVineEntity.this, (byte)7);
            delayedBehaviourTime = 10;
            DTMPoisonQuillVineEntity.this.playSound(DTMSounds.POISON_VINE_OPEN.get(), 1.0F, 1.0F);
        }
    }

    class CloseGoal extends Goal {
        public boolean canUse() {
            // Closes when the target is gone or is farther than 25 blocks.
            return isOut()
                    && delayedBehaviourTime <= 0
                    && open
                    && (DTMPoisonQuillVineEntity.this.getTarget() == null
                    || DTMPoisonQuillVineEntity.this.distanceTo(DTMPoisonQuillVineEntity.this.getTarget()) > 25f);
        }

        public void start() {
            open = false;
            DTMPoisonQuillVineEntity.this.level().broadcastEntityEvent(DTMPoisonQuillVineEntity.this, (byte)8);
            // The 40-tick hold after closing is longer than the 10 after opening, so the vine
            // cannot reopen straight away.
            delayedBehaviourTime = 40;
            DTMPoisonQuillVineEntity.this.playSound(DTMSounds.POISON_VINE_CLOSE.get(), 1.0F, 1.0F);
        }
    }

    class ShootAttackGoal extends Goal {
        private final DTMPoisonQuillVineEntity mob;
        private LivingEntity target;

        public ShootAttackGoal(DTMPoisonQuillVineEntity mob) {
            this.mob = mob;
            target = mob.getTarget();
        }

        public boolean canUse() {
            // The target is refreshed on each check before the gates on open state, delay,
            // animation and cooldown are applied.
            target = mob.getTarget();

            if (mob.open && mob.delayedBehaviourTime <= 0 && target != null && mob.shootAnimationTick <= 0 && mob.attackCooldown <= 0) {
                // The range limit of 20 lies inside the 23-block open range, and line of sight is
                // also required.
                if (mob.distanceTo(target) > 20.0 || !mob.hasLineOfSight(target)) return false;
                
                double dx = target.getX() - mob.getX();
                double dz = target.getZ() - mob.getZ();
                // Converts the horizontal offset into a Minecraft-style yaw. A target due south
                // (dx 0, dz positive) gives 90 - 90 = 0, and one due east gives 0 - 90 = -90.
                float targetYaw = (float)(Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
                // wrapDegrees folds the gap into [-180, 180). A body yaw of 170 against a target
                // yaw of -170 gives 340, which wraps to -20, so the absolute gap is 20 and lies
                // inside the 75-degree cone.
                float yawDiff = Math.abs(Mth.wrapDegrees(mob.yBodyRot - targetYaw));
                return yawDiff <= 75.0F;
            }
            return false;
        }

        public boolean canContinueToUse() {
            // Keeps running only while the animation plays, against the target taken in canUse.
            return mob.shootAnimationTick > 0 && target != null && target.isAlive();
        }

        public void start() {
            // Starts the animation countdown; event 9 makes clients play the same animation.
            mob.shootAnimationTick = mob.shootAnimationLength;
            mob.attackCooldown = 60; 
            mob.level().broadcastEntityEvent(mob, (byte)9);
        }

        public void tick() {
            target = mob.getTarget();
            // Keeps the vine from pathing while the shot plays.
            mob.getNavigation().stop();
            
            if (target != null) {
                mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
            }

            // The quill spawns only when the countdown reads exactly 8.
            if (target != null && mob.shootAnimationTick == mob.shootAnimationActionPoint) {
                DTMPoisonQuillProjectileEntity arrow = new DTMPoisonQuillProjectileEntity(mob.level(), mob);
                Vec3 viewVec = mob.getViewVector(1.0F);
                
                // The spawn point is 2 blocks out along the look direction, starting 0.5 below the
                // top of the bounding box.
                double spawnX = mob.getX() + viewVec.x * 2.0D;
                double spawnY = mob.getY() + mob.getBbHeight() - 0.5D + viewVec.y * 2.0D;
                double spawnZ = mob.getZ() + viewVec.z * 2.0D;
                
                arrow.setPos(spawnX, spawnY, spawnZ); 

                double dx = target.getX() - spawnX;
                // Aims at one third of the target's height.
                double dy = target.getY(0.3333333333333333D) - spawnY;
                double dz = target.getZ() - spawnZ;
                double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
                
                // Lifts the aim by a fifth of the horizontal distance, so a target 10 blocks away
                // gets 2.0 added to dy. The shot uses speed 1.6 and spread 1.0.
                arrow.shoot(dx, dy + horizontalDistance * 0.2D, dz, 1.6F, 1.0f);
                mob.level().addFreshEntity(arrow);
                
                mob.playSound(DTMSounds.POISON_VINE_SHOOT.get(), 1.0F, 1.0F);
            }
        }
    }
}
