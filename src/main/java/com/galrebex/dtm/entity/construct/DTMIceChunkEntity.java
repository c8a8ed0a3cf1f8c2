/*
 * A conjured ice block that hovers for its first 100 ticks, sliding horizontally toward a locked
 * target, and then drops and shatters. The server finds the target again from the saved UUID. The
 * client finds it from the synced numeric id. The synced cluster level sets the chase speed, the
 * radius of the warning ring, the impact damage, the impact area and the particle counts. Each
 * tick plays timed sounds, moves the block and draws client particles. On the server it calls
 * impact once the block lands, passes tick 240 or touches a living entity other than the caster;
 * impact hurts, freezes and slows nearby entities, then discards the block.
 */
package com.galrebex.dtm.entity.construct;

import com.galrebex.dtm.registry.DTMEntityTypes;
import com.galrebex.dtm.registry.DTMSounds;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * 冰块实体
 */
public class DTMIceChunkEntity extends Entity {

    // 同步数据：集群等级（决定威力）
    private static final EntityDataAccessor<Integer> CLUSTER_LEVEL = SynchedEntityData.defineId(DTMIceChunkEntity.class, EntityDataSerializers.INT);
    // 同步数据：追踪目标ID（客户端追踪目标用）
    private static final EntityDataAccessor<Integer> TARGET_ID = SynchedEntityData.defineId(DTMIceChunkEntity.class, EntityDataSerializers.INT);

    private int lifeTicks;
    private int hangTicks;
    /**
     * Number of ticks written to each struck entity's frozen counter. It defaults to 400, and both
     * the constructor and the load path clamp it to at least 0.
     */
    private int impactFreezeTicks = 400;
    /**
     * Lets the server play the fall sound only once, starting at tick 90, ten ticks before the
     * hover ends at tick 100.
     */
    private boolean hasPlayedFallSound = false;

    /**
     * The caster is excluded from both the contact check and the impact damage. When it is present
     * it is also named as the attacker in the damage source.
     */
    @Nullable private LivingEntity caster;
    /** Saved like the target's, so the server finds the caster again after a load. */
    @Nullable private UUID casterId;
    @Nullable private LivingEntity target; // 锁定生成时的目标
    /**
     * Persisted so the server can find the target again after a load, because the live entity
     * reference is not saved.
     */
    @Nullable private UUID targetId; // 目标UUID备份，用于加载存档

    /**
     * Constructor the entity type uses. It sets the defaults that the spawning constructor and the
     * load path then overwrite.
     */
    public DTMIceChunkEntity(EntityType<? extends DTMIceChunkEntity> type, Level level) {
        super(type, level);
        this.noCulling = true;
        this.hangTicks = 40;
    }

    /**
     * Same as the full constructor, with the impact freeze fixed at 400 ticks.
     */
    public DTMIceChunkEntity(Level level, double x, double y, double z, LivingEntity caster, LivingEntity target, int clusterLevel) {
        this(level, x, y, z, caster, target, clusterLevel, 400);
    }

    /**
     * Writes TARGET_ID because clients never receive the UUID and can only look the target up by
     * numeric id. A null target leaves the id at -1, so the block hovers in place until it falls.
     */
    public DTMIceChunkEntity(Level level, double x, double y, double z, LivingEntity caster, LivingEntity target, int clusterLevel, int impactFreezeTicks) {
        this(DTMEntityTypes.ICE_CHUNK.get(), level);
        this.setPos(x, y, z);
        this.caster = caster;
        if (caster != null) this.casterId = caster.getUUID();
        this.target = target;
        if (target != null) {
            this.targetId = target.getUUID();
            this.entityData.set(TARGET_ID, target.getId());
        }
        this.setClusterLevel(clusterLevel);
        this.impactFreezeTicks = Math.max(0, impactFreezeTicks);
    }

    /**
     * May return null when no caster was given.
     */
    @Nullable
    public LivingEntity getOwner() {
        return caster;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Cluster level starts at 1, and a target id of -1 means no target.
        builder.define(CLUSTER_LEVEL, 1);
        builder.define(TARGET_ID, -1);
    }

    public int getClusterLevel() {
        return this.entityData.get(CLUSTER_LEVEL);
    }

    public void setClusterLevel(int level) {
        this.entityData.set(CLUSTER_LEVEL, level);
    }

    @Override
    public void tick() {
        super.tick();

        // 1. 音效 (服务端触发广播)
        if (!this.level().isClientSide() && this.tickCount == 1) {
            this.playSound(DTMSounds.ICE_CHUNK_SUMMONED.get(), 1.0F, 1.0F);
        }
        // Among the positive ticks below 100, only tick 80 passes this test, so the idle loop
        // plays once.
        if (tickCount % 80 == 0 && tickCount < 100) {
            this.playSound(DTMSounds.ICE_CHUNK_IDLE_LOOP.get(), 0.5F, 1.0F);
        }

        // 提前播放下落音效
        if (tickCount >= 90 && !hasPlayedFallSound && !this.level().isClientSide()) {
            // Passing a null player to the level's playSound sends the sound to every nearby
            // client, including the caster.
            this.level().playSound(null, this.blockPosition(), DTMSounds.ICE_CHUNK_FALL.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
            hasPlayedFallSound = true;
        }

        // 2. 移动逻辑与特效
        if (this.tickCount < 100) {
            // 持续寻找并追踪目标
            if (this.target == null) {
                // 服务端从存档UUID恢复目标
                if (!this.level().isClientSide() && this.targetId != null && this.level() instanceof ServerLevel serverLevel) {
                    // If the target is not loaded yet, this returns nothing and the lookup is
                    // retried each tick until tick 100.
                    Entity entity = serverLevel.getEntity(this.targetId);
                    if (entity instanceof LivingEntity living) {
                        this.target = living;
                        // The numeric entity id is reassigned after a load, so it is written again
                        // for clients to use.
                        this.entityData.set(TARGET_ID, living.getId());
                    }
                }
                // 客户端从同步数据恢复目标
                else if (this.level().isClientSide()) {
                    // The client has no UUID, so it depends on the server having synced a valid
                    // id; -1 means no target.
                    int id = this.entityData.get(TARGET_ID);
                    if (id != -1) {
                        Entity entity = this.level().getEntity(id);
                        if (entity instanceof LivingEntity living) {
                            this.target = living;
                        }
                    }
                }
            }

            if (target != null && target.isAlive()) {
                // The chase is horizontal only; the block keeps its spawn height until the hover
                // ends.
                double dx = target.getX() - this.getX();
                double dz = target.getZ() - this.getZ();
                double distance = Math.sqrt(dx * dx + dz * dz);
                // The 0.1 cutoff avoids dividing by a near-zero distance and keeps the block from
                // jittering over the target.
                if (distance > 0.1) {
                    // Larger clusters move more slowly: level 1 gives 0.15, level 2 gives 0.14,
                    // and level 5 or higher is held at the 0.11 floor.
                    double speed = Math.max(0.11, 0.16 - this.getClusterLevel() * 0.01);
                    this.setDeltaMovement(dx / distance * speed, 0, dz / distance * speed);
                } else {
                    this.setDeltaMovement(0, 0, 0);
                }
            } else {
                this.setDeltaMovement(0, 0, 0); // 目标死亡或消失，原地待命
            }

            // 粒子特效
            if (this.level().isClientSide()) {
                // 生成初期的白气
                if (tickCount < 20) {
                    this.level().addParticle(ParticleTypes.CLOUD, this.getRandomX(1.5), this.getY() + this.random.nextDouble() * 2, this.getRandomZ(1.5), 0, 0.05, 0);
                    this.level().addParticle(ParticleTypes.SNOWFLAKE, this.getRandomX(1.5), this.getY() + this.random.nextDouble() * 2, this.getRandomZ(1.5), 0, 0.05, 0);
                }

                // 预警版：圈轨道
                float positionVariance = 1.0F + (this.getClusterLevel() * 0.5F);
                // Four snowflakes set 90 degrees apart orbit at 1 + 0.5 × level blocks, advancing
                // 0.2 radians per tick. Level 2 gives a 2.0-block ring, which is the same radius
                // impact uses to find its targets.
                for (int i = 0; i < 4; i++) {
                    float angle = (this.tickCount * 0.2f) + (i * ((float)Math.PI / 2));
                    double px = this.getX() + Math.cos(angle) * positionVariance;
                    double pz = this.getZ() + Math.sin(angle) * positionVariance;
                    this.level().addParticle(ParticleTypes.SNOWFLAKE, px, this.getY(), pz, 0, -0.05, 0);
                }
                this.level().addParticle(ParticleTypes.SNOWFLAKE, this.getRandomX(1.0), this.getY() - 0.2, this.getRandomZ(1.0), 0, -0.05, 0);
            }
        } else {
            // 自由落体
            this.setDeltaMovement(this.getDeltaMovement().add(0, -0.15, 0));
        }

        // After tick 100, the horizontal velocity from the last chase tick is kept, and 0.15 more
        // is added downward on every tick.
        this.move(MoverType.SELF, this.getDeltaMovement());

        // 3. 碰撞结算 (仅服务端)
        if (!this.level().isClientSide()) {
            // A loaded block finds its caster by the saved UUID, so the caster stays excluded.
            if (this.caster == null && this.casterId != null
                    && this.level() instanceof ServerLevel serverLevel
                    && serverLevel.getEntity(this.casterId) instanceof LivingEntity living) {
                this.caster = living;
            }
            // The tick-240 limit ends the block even if it never reaches ground or touches
            // anything.
            if (this.onGround() || this.tickCount > 240) {
                impact();
            } else {
                // The box is only 0.2 wider than the block, but the first valid contact starts
                // impact, which then hits everything within the larger radius.
                List<LivingEntity> hitTargets = this.level().getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(0.2));
                for (LivingEntity living : hitTargets) {
                    if (living != this.caster && living.isAlive()) {
                        impact();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The server-only guard also lets the ServerLevel casts below hold.
     */
    private void impact() {
        if (this.level().isClientSide()) return;

        // 级联伤害
        int clusterLevel = this.getClusterLevel();
        // Integer division gives 5, 14, 32 and 65 for levels 1 to 4. Any other level uses the
        // formula: level 5 gives 100, level 7 gives 170, and levels 0 or below also give 100.
        int numBlocks = switch (clusterLevel) {
            case 1 -> 100 / 20;
            case 2 -> 288 / 20;
            case 3 -> 640 / 20;
            case 4 -> 1300 / 20;
            default -> 100 + Math.max(0, clusterLevel - 5) * 35;
        };
        float damage = numBlocks; // 每格1点
        float positionVariance =  1.0f + (clusterLevel * 0.5f);
        // The search box grows by the same radius as the warning ring. For example, level 3
        // reaches 2.5 blocks beyond the block's own box.
        List<LivingEntity> hitTargets = this.level().getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(positionVariance));

        // Each hit entity takes the damage, has its frozen ticks overwritten if it can freeze, and
        // gets Slowness amplifier 1 for 60 ticks.
        for (LivingEntity living : hitTargets) {
            if (living != this.caster && living.isAlive()) {
                // 造成级联伤害
                living.hurt(this.caster != null ? this.damageSources().mobAttack(this.caster) : this.damageSources().magic(), damage);
                // 保持可配置的冻结时长
                if (living.canFreeze()) {
                    living.setTicksFrozen(this.impactFreezeTicks);
                }
                // 还要来点缓慢
                living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
            }
        }

        // All four particle bursts scale with the level. At level 3 that is 120 ice fragments, 60
        // poofs, 30 smoke puffs and 90 snowflakes.
        int fragmentCount = 40 * clusterLevel;
        // 破碎粒子特效
        ((ServerLevel) this.level()).sendParticles(
                new BlockParticleOption(ParticleTypes.BLOCK, Blocks.BLUE_ICE.defaultBlockState()),
                this.getX(), this.getY(), this.getZ(),
                fragmentCount, positionVariance, 0.5, positionVariance, 0.3
        );

        // 白烟雾扩散 (POOF)
        ((ServerLevel) this.level()).sendParticles(
                ParticleTypes.POOF,
                this.getX(), this.getY() + 0.5, this.getZ(),
                20 * clusterLevel, positionVariance, 0.2, positionVariance, 0.1
        );

        // 破碎时产生的白气
        ((ServerLevel) this.level()).sendParticles(
                ParticleTypes.CAMPFIRE_COSY_SMOKE,
                this.getX(), this.getY() + 0.2, this.getZ(),
                10 * clusterLevel, positionVariance, 0.2, positionVariance, 0.05
        );

        // 雪花撞击轨迹
        ((ServerLevel) this.level()).sendParticles(
                ParticleTypes.SNOWFLAKE,
                this.getX(), this.getY(), this.getZ(),
                30 * clusterLevel, positionVariance, 1.0, positionVariance, 0.05
        );

        // 巨响
        this.playSound(DTMSounds.ICE_CHUNK_LAND.get(), 1.5F, 1.0F);

        // Discarding the block makes the impact happen only once.
        this.discard();
    }

    /**
     * getInt returns 0 for a missing key. A missing ClusterLevel therefore loads as 0, which gives
     * 100 damage and a 1.0-block radius.
     */
    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        this.lifeTicks = tag.getInt("LifeTicks");
        this.hangTicks = tag.getInt("HangTicks");
        this.setClusterLevel(tag.getInt("ClusterLevel"));
        // A missing key falls back to 400, and a saved negative value is raised to 0.
        this.impactFreezeTicks = tag.contains("ImpactFreezeTicks") ? Math.max(0, tag.getInt("ImpactFreezeTicks")) : 400;
        if (tag.hasUUID("TargetUUID")) this.targetId = tag.getUUID("TargetUUID");
        if (tag.hasUUID("CasterUUID")) this.casterId = tag.getUUID("CasterUUID");
        // The age goes on from where it was saved, so the hover, the sounds and the tick-240 limit
        // do not start over.
        this.tickCount = tag.getInt("Age");
        this.hasPlayedFallSound = this.tickCount >= 90;
    }

    /**
     * Only the target's and the caster's UUIDs are written, because numeric ids are not kept
     * across a load.
     */
    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("LifeTicks", this.lifeTicks);
        tag.putInt("HangTicks", this.hangTicks);
        tag.putInt("ClusterLevel", this.getClusterLevel());
        tag.putInt("ImpactFreezeTicks", this.impactFreezeTicks);
        if (this.targetId != null) tag.putUUID("TargetUUID", this.targetId);
        if (this.casterId != null) tag.putUUID("CasterUUID", this.casterId);
        tag.putInt("Age", this.tickCount);
    }
}
