/*
 * Runs a vine-arena attack for a mob on the server, once per tick. Every tenth tick it shows a
 * leaf particle. If the mob has a living target and owns no vine entity within 40 blocks, it
 * counts down a cooldown kept in the mob's persistent data. When that reaches zero and the target
 * is visible within 30 blocks, it plays a sound and picks a random pattern unlocked by level. The
 * pattern is built by DTMJungleArenaHelper, and a cooldown for that pattern is stored. onHurt does
 * nothing.
 */
package com.galrebex.dtm.trait;

import com.galrebex.dtm.entity.jungle.DTMAbstractVineEntity;
import com.galrebex.dtm.entity.jungle.DTMJungleArenaHelper;
import com.galrebex.dtm.registry.DTMParticleTypes;
import com.galrebex.dtm.registry.DTMSounds;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class WhispererTrait implements DTMTrait {

    @Override
    public String getId() {
        return "whisperer";
    }

    @Override
    public String getCategory() {
        return "geomancy";
    }

    @Override
    public String getMaxMaterial() {
        return "emerald";
    }

    @Override
    public void onTick(LivingEntity entity, int level, int tick) {
        if (entity.level().isClientSide() || !(entity instanceof Mob mob)) {
            return;
        }

        if (mob.level() instanceof ServerLevel serverLevel) {
            // The particle is tied to the shared tick counter, so it appears on every tick value
            // divisible by 10 whether or not a target exists.
            if (tick % 10 == 0) {
                serverLevel.sendParticles(DTMParticleTypes.WHISPERER_LEAF.get(), 
                        mob.getX(), mob.getY() + 0.1, mob.getZ(), 
                        1, 0.3, 0.1, 0.3, 0.02);
            }
        }
        
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive()) {
            return;
        }
        
        // 이 몹이 소환한 결계(덩굴)가 주변에 이미 활성화되어 있는지 확인 (AABB 스캔)
        boolean hasActiveArena = !mob.level().getEntitiesOfClass(
                DTMAbstractVineEntity.class, 
                mob.getBoundingBox().inflate(40.0), 
                v -> v.getOwnerUUID() != null && v.getOwnerUUID().equals(mob.getUUID())
        ).isEmpty();

        if (hasActiveArena) {
            return;
        }

        // 쿨타임 확인 (persistent data 사용)
        CompoundTag data = mob.getPersistentData();
        // A missing key reads as 0, so a mob that has never cast can attack on its first eligible
        // tick.
        int cooldown = data.getInt("dtm_whisperer_cooldown");
        
        // The countdown only advances while a live target exists and no owned vine is nearby, so
        // it pauses while an arena stands.
        if (cooldown > 0) {
            data.putInt("dtm_whisperer_cooldown", cooldown - 1);
            return;
        }

        // 원거리에서 타겟을 직접 바라보고 있는지(시야) 및 거리 확인
        if (mob.hasLineOfSight(target) && mob.distanceToSqr(target) < 900.0) {
            // 공격 사운드 재생
            mob.playSound(DTMSounds.WHISPERER_ATTACK.get(), 1.0f, 1.0f);
            
            // 레벨에 따라 단계적으로 해금되는 패턴(1~5단계) 중 무작위 하나 선택
            int effectiveLevel = Math.min(5, level);
            // nextInt(effectiveLevel) yields 0..effectiveLevel-1, so level 3 picks pattern 1, 2 or
            // 3; any level above 5 behaves like 5.
            int patternToCast = mob.getRandom().nextInt(effectiveLevel) + 1;
            int newCooldown = 100;

            switch (patternToCast) {
                case 1:
                    DTMJungleArenaHelper.summonQuarterCircle(mob, target, level);
                    newCooldown = 100; // 5초
                    break;
                case 2:
                    DTMJungleArenaHelper.summonParallelWalls(mob, target, level);
                    newCooldown = 140; // 7초
                    break;
                case 3:
                    DTMJungleArenaHelper.summonVFormation(mob, target, level);
                    newCooldown = 180; // 9초
                    break;
                case 4:
                    DTMJungleArenaHelper.summonOpenColosseum(mob, target, level);
                    newCooldown = 300; // 15초
                    break;
                case 5:
                default:
                    DTMJungleArenaHelper.summonTwinBunkers(mob, target, level);
                    newCooldown = 400; // 20초
                    break;
            }
            
            // The cooldown is stored only after a cast; without sight or range it stays 0 and the
            // check repeats on the next tick.
            data.putInt("dtm_whisperer_cooldown", newCooldown);
        }
    }

    @Override
    public void onHurt(LivingEntity entity, LivingIncomingDamageEvent event, int level) {
    }
}
