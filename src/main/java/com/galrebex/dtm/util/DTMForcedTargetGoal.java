/*
 * Target goal that holds a mob on one entity given at construction, active while that entity is
 * alive and closer than 32 blocks (1024 is 32 squared).
 */
package com.galrebex.dtm.util;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;

public class DTMForcedTargetGoal extends TargetGoal {
    private final LivingEntity forcedTarget;

    public DTMForcedTargetGoal(Mob mob, LivingEntity target) {
        // Both flags false: the goal needs neither sight of the target nor a path to it.
        super(mob, false, false);
        this.forcedTarget = target;
    }

    @Override
    public boolean canUse() {
        // 타겟이 지정되어 있고 살아있으며 32블록 이내면 사용
        return this.forcedTarget != null && this.forcedTarget.isAlive() && this.mob.distanceToSqr(forcedTarget) < 1024.0; // 32블록 이내
    }

    @Override
    public void start() {
        // The target is set before super.start so the base goal starts with this entity already
        // chosen.
        this.mob.setTarget(this.forcedTarget);
        super.start();
    }

    @Override
    public boolean canContinueToUse() {
        // 타겟이 살아있고 32블록 이내면 계속 쫓아감 (시야 무시)
        return canUse();
    }
}
