/*
 * A mine that hides for a random delay, waits through a short arming period and then lights its
 * fuse when a living non-construct entity other than the caster comes near. It also lights if its
 * life runs out first, and explodes when the fuse ends. The server runs the whole sequence in
 * handleExistence and syncs the visible and lit flags to clients. Each client counts its own copy
 * of the fuse and draws sparks in tick. Entity event 4 shows idle flicker sparks, and expiring
 * through handleExpiration also explodes the mine.
 */
package com.galrebex.dtm.entity.construct;

import com.galrebex.dtm.registry.DTMEntityTypes;
import com.galrebex.dtm.registry.DTMParticleTypes;
import com.galrebex.dtm.registry.DTMSounds;

import java.util.List;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class DTMRedstoneMineEntity extends DTMConstructEntity {

    /**
     * Blast strength passed to the level explosion, which uses an interaction of NONE.
     */
    private final float explosionRadius = 2.5F;
    /**
     * Server-side copy of the lit state; clients read the synced TRIGGERED flag instead.
     */
    private boolean triggered = false;
    /**
     * The server and each client count this down separately, so getFuseTicks returns the count for
     * the side it runs on.
     */
    private int fuseTicks = 30; // 1.5 秒引信 (30 ticks)
    private int armingTicks = 20; // 1 秒生成后安全保护期
    private int spawnDelay = 0; // 初始延迟 tick 数

    private static final EntityDataAccessor<Boolean> HAS_SPAWNED = SynchedEntityData.defineId(DTMRedstoneMineEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> TRIGGERED = SynchedEntityData.defineId(DTMRedstoneMineEntity.class, EntityDataSerializers.BOOLEAN);

    public DTMRedstoneMineEntity(EntityType<? extends DTMRedstoneMineEntity> type, Level level) {
        super(type, level);
    }

    public DTMRedstoneMineEntity(Level level, double x, double y, double z, LivingEntity caster, int lifeTicks) {
        super(DTMEntityTypes.REDSTONE_MINE.get(), level, x, y, z, caster, lifeTicks);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Mines are visible by default; setSpawnDelay hides them only for a positive delay.
        builder.define(HAS_SPAWNED, true); // 默认为已生成，仅在 setSpawnDelay 时重置
        builder.define(TRIGGERED, false);
    }

    /**
     * Must run before the mine is added to the world so clients receive the hidden state at spawn.
     */
    public void setSpawnDelay(int delay) {
        this.spawnDelay = delay;
        if (delay > 0) {
            this.entityData.set(HAS_SPAWNED, false);
        }
    }

    public boolean isSpawned() {
        return this.entityData.get(HAS_SPAWNED);
    }

    public boolean isTriggered() {
        return this.entityData.get(TRIGGERED);
    }

    public int getFuseTicks() {
        return this.fuseTicks;
    }

    @Override
    public void handleExistence() {
        super.handleExistence();

        // 生成延迟处理
        if (this.spawnDelay > 0) {
            this.spawnDelay--;
            if (this.spawnDelay == 0 && !this.level().isClientSide()) {
                this.entityData.set(HAS_SPAWNED, true);
                // 60% 概率播放生成音效，避免多个地雷同时出现时音效堆叠
                if (DTMSounds.MINE_SPAWN.isBound() && this.random.nextFloat() <= 0.6f) {
                    this.playSound(DTMSounds.MINE_SPAWN.get(), 0.4F, 1.0F);
                }
            }
            return;
        }

        // Makes sure the mine is shown once no delay is left.
        if (!this.level().isClientSide() && !this.entityData.get(HAS_SPAWNED)) {
            this.entityData.set(HAS_SPAWNED, true);
        }

        if (!this.level().isClientSide()) {
            if (!triggered) {
                if (armingTicks > 0) {
                    armingTicks--;
                } else {
                    // 实体进入 1.2 格感应圈即点燃引信
                    AABB box = new AABB(getX() - 1.2, getY(), getZ() - 1.2, getX() + 1.2, getY() + 1.0, getZ() + 1.2);
                    List<LivingEntity> near = this.level().getEntitiesOfClass(LivingEntity.class, box, e ->
                            e.isAlive() && !e.is(getCaster()) && !(e instanceof DTMConstructEntity)
                    );

                    if (!near.isEmpty()) {
                        triggered = true;
                        this.entityData.set(TRIGGERED, true);
                        this.playSound(SoundEvents.CREEPER_PRIMED, 0.5F, 1.0F);
                    }
                }

                // 存在时间将尽仍未触发则自动点燃引信
                if (this.getLifeTicks() <= 1 && !triggered) {
                    triggered = true;
                    this.entityData.set(TRIGGERED, true);
                    this.playSound(SoundEvents.CREEPER_PRIMED, 0.5F, 1.0F);
                    // 延长存在时间，使引信燃尽前实体不会被回收
                    this.setLifeTicks(fuseTicks + 2);
                }
            } else {
                // Once lit, the mine counts down one tick at a time, and at zero it explodes and
                // is removed.
                fuseTicks--;
                if (fuseTicks <= 0) {
                    explode();
                    this.discard();
                }
            }

            // 未触发时随机闪烁
            if (!triggered && this.random.nextInt(20) == 0) {
                this.playSound(SoundEvents.ZOMBIE_VILLAGER_CURE, 0.05f, this.random.nextFloat() * 0.2f + 1.8f);
                this.level().broadcastEntityEvent(this, (byte) 4);
            }
        }
    }

    // 客户端触发后的粒子处理
    @Override
    public void tick() {
        super.tick();
        // The client counts down its own fuse only while the synced flag is set, and sprays three
        // sparks each tick.
        if (this.level().isClientSide()) {
            boolean isTriggeredSynced = this.entityData.get(TRIGGERED);
            if (isTriggeredSynced) { // 已经被触发，开始喷射火星并更新倒计时
                fuseTicks--;
                
                // 暴走火花不停蹦跳
                for (int i = 0; i < 3; i++) {
                    this.level().addParticle(
                        DTMParticleTypes.REDSTONE_SPARK.get(), 
                        this.getRandomX(0.8), this.getY() + random.nextDouble() * 0.5, this.getRandomZ(0.8), 
                        -0.15 + random.nextDouble() * 0.3, 0.05 + random.nextDouble() * 0.2, -0.15 + random.nextDouble() * 0.3
                    );
                }
            }
        }
    }

    @Override
    public void handleEntityEvent(byte id) {
        // Event 4 draws two slow sparks within 1.1 blocks. Any other event id goes to the parent
        // class.
        if (id == 4) {
            for (int i = 0; i < 2; i++) {
                this.level().addParticle(
                    DTMParticleTypes.REDSTONE_SPARK.get(), 
                    this.getRandomX(1.1), this.getY(), this.getRandomZ(1.1), 
                    -0.05 + random.nextDouble() * 0.1, -0.05 + random.nextDouble() * 0.1, -0.05 + random.nextDouble() * 0.1
                );
            }
        } else {
            super.handleEntityEvent(id);
        }
    }

    /**
     * 到期时同样爆炸
     */
    @Override
    public void handleExpiration() {
        // The explosion runs before the parent class handles the expiry.
        explode();
        super.handleExpiration();
    }

    private void explode() {
        if (DTMSounds.BOMB_FIRE.isBound()) {
            this.playSound(DTMSounds.BOMB_FIRE.get(), 0.5F, 1.0F);
        }
        // The caster, or the mine when there is no caster, is named as the explosion source. The
        // blast is centred 1/16 of the mine's height above its feet, and NONE leaves blocks
        // undamaged.
        this.level().explode(
                getCaster() != null ? getCaster() : this,
                this.getX(), this.getY(0.0625), this.getZ(),
                explosionRadius,
                Level.ExplosionInteraction.NONE
        );
    }
}
