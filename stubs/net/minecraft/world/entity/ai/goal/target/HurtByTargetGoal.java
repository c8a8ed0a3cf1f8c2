/* Stand-in for the host (Minecraft): targets the last mob that hurt this one. */
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    public HurtByTargetGoal(PathfinderMob mob) { super(mob, true, false); }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        targetMob = attacker;
        return attacker != null && attacker != mob.getTarget() && attacker.isAlive() && mob.canAttack(attacker);
    }
}
