/*
 * A timed construct that counts down and then explodes without breaking blocks. Each tick the base
 * class's existence logic runs first. On the server, the bomb then plays sound cues keyed to
 * tickCount and the remaining life. On the client, it emits smoke, then lava particles in its last
 * 40 ticks. On expiry, the server plays the fire sound and creates a size-3 explosion credited to
 * the caster when one is set.
 */
package com.galrebex.dtm.entity.construct;

import com.galrebex.dtm.registry.DTMEntityTypes;
import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class DTMGeomancerBombEntity extends DTMConstructEntity {
    /**
     * Explosion size passed to Level.explode.
     */
    private final float explosionRadius = 3.0f;

    public DTMGeomancerBombEntity(EntityType<? extends DTMGeomancerBombEntity> type, Level level) {
        super(type, level);
    }

    public DTMGeomancerBombEntity(Level level, double x, double y, double z, LivingEntity caster, int lifeTicks) {
        super(DTMEntityTypes.GEOMANCER_BOMB.get(), level, x, y, z, caster, lifeTicks);
    }

    @Override
    public void handleExistence() {
        // The base class's per-tick logic runs before the bomb's own cues.
        super.handleExistence();

        if (!level().isClientSide()) {
            // 1. 생성 시 1회 재생 (60% 확률)
            if (tickCount == 1 && DTMSounds.BOMB_SPAWN.isBound() && random.nextFloat() <= 0.6f) {
                playSound(DTMSounds.BOMB_SPAWN.get(), 0.8f, 1.0f);
            }

            // 2. 1.0초(20틱) 뒤 장착 사운드 1회 재생 (60% 확률)
            if (tickCount == 20 && DTMSounds.BOMB_LOAD.isBound() && random.nextFloat() <= 0.6f) {
                playSound(DTMSounds.BOMB_LOAD.get(), 0.8f, 1.0f);
            }

            // 3. 유지 중인 사운드 (가끔 지직거림, 크리퍼 경고음과 겹치지 않도록 40틱 이전까지만)
            if (tickCount > 20 && getLifeTicks() > 40 && random.nextInt(60) == 0 && DTMSounds.BOMB_SPARKLE.isBound()) {
                playSound(DTMSounds.BOMB_SPARKLE.get(), 0.3f, 1.0f);
            }
            // 4. 수명이 2초(40틱) 남았을 때 경고 사운드 재생
            if (getLifeTicks() == 40) {
                playSound(SoundEvents.CREEPER_PRIMED, 0.8f, 0.5f);
            }
        }

        // Particles are added only on the client. In the last 40 ticks lava appears every tick;
        // before that, smoke appears on about one tick in ten.
        if (level().isClientSide()) {
            if (getLifeTicks() <= 40) { // 2초 이하 남았을 때
                level().addParticle(ParticleTypes.LAVA, getRandomX(0.5), getY() + random.nextDouble(), getRandomZ(0.5), 0.0, 0.05, 0.0);
            } else if (random.nextInt(10) == 0) {
                level().addParticle(ParticleTypes.SMOKE, getRandomX(0.5), getY() + random.nextDouble(), getRandomZ(0.5), 0.0, 0.05, 0.0);
            }
        }
    }

    @Override
    public void handleExpiration() {
        super.handleExpiration();

        // The sound and explosion happen only on the server, after the base expiration logic has
        // run.
        if (!level().isClientSide()) {
            // 폭발 사운드 재생
            if (DTMSounds.BOMB_FIRE.isBound()) {
                playSound(DTMSounds.BOMB_FIRE.get(), 0.8f, 1.0f);
            }
            explode();
        }
    }

    /**
     * 블록을 파괴하지 않는 폭발을 일으킵니다. 시전자가 있으면 시전자를 폭발의 주체로 사용합니다.
     */
    private void explode() {
        Level level = level();

        LivingEntity entity = this.getCaster() != null ? this.getCaster() : this;

        level.explode(
                entity,
                this.getX(), this.getY(0.0625), this.getZ(),
                explosionRadius,

                Level.ExplosionInteraction.NONE
        );
    }
}
