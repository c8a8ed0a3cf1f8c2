/*
 * Runs a fire-casting ranged attacker on the server, once per tick. It keeps fire resistance up,
 * emits soul particles, and keeps the mob between 4 and 16 blocks from its target by teleporting.
 * A cast is a small state machine in persistent data. Starting one stores a 40-tick counter, the
 * level, the target's block position and a pattern type. Later ticks freeze horizontal motion,
 * count down, and pass a step number to DTMWraithHelper during the last 30 ticks. While a cast
 * runs, the method returns early, so no teleport or new cast can start.
 */
package com.galrebex.dtm.trait;

import com.galrebex.dtm.entity.construct.DTMWraithHelper;
import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class WraithTrait implements DTMTrait {

    @Override
    public String getId() {
        return "wraith";
    }

    @Override
    public String getCategory() {
        return "wraith";
    }

    @Override
    public String getMaxMaterial() {
        return "iron";
    }

    @Override
    public void onTick(LivingEntity entity, int level, int tick) {
        if (entity.level().isClientSide() || !(entity instanceof Mob mob)) {
            return;
        }

        // Each refresh lasts 100 ticks and comes every 40, so the resistance never runs out while
        // the trait ticks.
        if (tick % 40 == 0) {
            mob.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 100, 0, false, false));
        }

        LivingEntity target = mob.getTarget();

        // 소울 파티클 연출 (타겟 존재 여부 및 이동 여부에 따라 밀도 조절)
        if (mob.level() instanceof ServerLevel serverLevel) {
            boolean hasTarget = target != null && target.isAlive();
            // The squared threshold 0.001 means horizontal speed above about 0.032 blocks per
            // tick.
            boolean isMoving = mob.getDeltaMovement().horizontalDistanceSqr() > 0.001;
            
            if (hasTarget) {
                // 타겟 지정 상태: 지속적이고 밀도 있는 혼령 이펙트
                serverLevel.sendParticles(ParticleTypes.SOUL, 
                        mob.getX(), mob.getY() + 0.1, mob.getZ(), 
                        3, 0.3, 0.1, 0.3, 0.02);
            } else if (isMoving && tick % 3 == 0) {
                // 평상시 떠다닐 때: 존재감을 은은하게 풍기는 희미한 이펙트
                serverLevel.sendParticles(ParticleTypes.SOUL, 
                        mob.getX(), mob.getY() + 0.1, mob.getZ(), 
                        1, 0.2, 0.0, 0.2, 0.01);
            }
        }

        // An absent key reads as 0, meaning no cast is in progress.
        int castTick = mob.getPersistentData().getInt("WraithCastTick");
        if (castTick > 0) {
            // 시전 중: 수평 이동 정지
            mob.setDeltaMovement(0, mob.getDeltaMovement().y, 0);
            // The decrement is stored first, but the checks below use the value read before it.
            // Values 40..31 are the 10-tick wind-up, and 30..1 are the fire phase.
            mob.getPersistentData().putInt("WraithCastTick", castTick - 1);
            
            // 10틱 준비 후 (castTick 30 이하) 불꽃 기둥 소환 시작
            if (castTick <= 30 && castTick >= 1) {
                int attackType = mob.getPersistentData().getInt("WraithAttackType");
                int attackLevel = mob.getPersistentData().getInt("WraithAttackLevel");
                int targetX = mob.getPersistentData().getInt("WraithTargetX");
                int targetY = mob.getPersistentData().getInt("WraithTargetY");
                int targetZ = mob.getPersistentData().getInt("WraithTargetZ");
                
                // The position was saved when the cast began, so the fire lands where the target
                // stood then, not where it is now.
                BlockPos originPos = new BlockPos(targetX, targetY, targetZ);
                int maxSteps = 30;
                // castTick 30 gives step 1 and castTick 1 gives step 30, so steps 1..30 go to the
                // helper in rising order, one per tick.
                int currentStep = maxSteps - castTick + 1; // 1부터 시작
                
                boolean spawnedFire = false;
                switch (attackType) {
                    case 0 -> spawnedFire = DTMWraithHelper.summonHuntingCrossFire(mob, mob.level(), originPos, attackLevel, currentStep, maxSteps);
                    case 1 -> spawnedFire = DTMWraithHelper.summonMultiRingFire(mob, mob.level(), originPos, attackLevel, currentStep, maxSteps);
                    case 2 -> spawnedFire = DTMWraithHelper.summonDiagonalStarFire(mob, mob.level(), originPos, attackLevel, currentStep, maxSteps);
                    case 3 -> spawnedFire = DTMWraithHelper.summonMinefieldFire(mob, mob.level(), originPos, attackLevel, currentStep, maxSteps);
                    default -> spawnedFire = DTMWraithHelper.summonInfernoFire(mob, mob.level(), originPos, attackLevel, currentStep, maxSteps);
                }
                
                if (spawnedFire) {
                    // 실제로 불기둥이 소환되었을 때만 소리 재생
                    mob.level().playSound(null, originPos, DTMSounds.WRAITH_FIRE_SPAWN.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
                }
            }
            // Returning here skips target checks, teleporting and new casts for the whole 40-tick
            // cast.
            return;
        }

        if (target == null || !target.isAlive()) {
            return;
        }

        float dist = mob.distanceTo(target);

        // 회피 텔레포트 및 추적 (2초 주기)
        if (tick % 40 == 0) {
            // Between 4 and 16 blocks no teleport happens; closer it flees up to 8 blocks, farther
            // it jumps to within 5 blocks of the target.
            if (dist < 4.0f) {
                // 도망가는 공포스러운 무빙
                randomTeleport(mob, 16);
            } else if (dist > 16.0f) {
                // 추적
                randomTeleportTowards(mob, target, 10);
            }
        }

        // 화염장 스킬 (14블록 이내 교전 시)
        if (dist <= 14.0f) {
            // 쿨타임: 120틱에서 레벨당 10틱 감소, 최저 60틱(3초)
            int cooldown = Math.max(60, 120 - (level * 10));
            // The test uses the shared tick counter, not time since the last cast. Level 3 gives a
            // cooldown of 90, so casts may start at ticks 90, 180, and so on, only if the target
            // is within 14 blocks then. Level 6 or higher stays at 60.
            if (tick % cooldown == 0) { 
                mob.getPersistentData().putInt("WraithCastTick", 40); // 10틱 준비, 30틱 활성화 (총 40틱)
                mob.getPersistentData().putInt("WraithAttackLevel", level);
                mob.getPersistentData().putInt("WraithTargetX", target.getBlockX());
                mob.getPersistentData().putInt("WraithTargetY", target.getBlockY());
                mob.getPersistentData().putInt("WraithTargetZ", target.getBlockZ());
                
                // 레벨에 따라 단계적으로 해금되는 패턴(0~4단계) 중 무작위 패턴 추첨
                int unlockedPatterns = Math.min(5, level);
                // Types run from 0 to min(5, level)-1. Level 2 gives 0 or 1, and type 4 reaches
                // the default branch, Inferno.
                mob.getPersistentData().putInt("WraithAttackType", mob.getRandom().nextInt(unlockedPatterns));
                
                // 스킬 발동 예고 사운드
                mob.level().playSound(null, mob.blockPosition(), DTMSounds.WRAITH_ATTACK.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
            }
        }
    }

    /**
     * The x and z offsets fall in [-radius/2, radius/2), here ±8 blocks, and y moves by a whole
     * number from -8 to 7. The boolean result of Mob.randomTeleport is ignored, so a failed spot
     * leaves the mob in place.
     */
    private void randomTeleport(Mob mob, int radius) {
        double x = mob.getX() + (mob.getRandom().nextDouble() - 0.5) * radius;
        double y = mob.getY() + (mob.getRandom().nextInt(16) - 8);
        double z = mob.getZ() + (mob.getRandom().nextDouble() - 0.5) * radius;
        mob.randomTeleport(x, y, z, true);
    }

    /**
     * Same spread as randomTeleport, but centred on the target; radius 10 places the mob within ±5
     * blocks of it horizontally.
     */
    private void randomTeleportTowards(Mob mob, LivingEntity target, int radius) {
        double x = target.getX() + (mob.getRandom().nextDouble() - 0.5) * radius;
        double y = target.getY() + (mob.getRandom().nextInt(16) - 8);
        double z = target.getZ() + (mob.getRandom().nextDouble() - 0.5) * radius;
        mob.randomTeleport(x, y, z, true);
    }
}
