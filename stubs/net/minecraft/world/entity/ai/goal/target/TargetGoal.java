/* Stand-in for the host (Minecraft): base of the goals that pick a mob's target; keeps it while it is alive and within follow range. */
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected LivingEntity targetMob;

    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.mob = mob;
        this.mustSee = mustSee;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    protected double getFollowDistance() { return mob.getAttributeValue(Attributes.FOLLOW_RANGE); }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive() || !mob.canAttack(target)) return false;
        double range = getFollowDistance();
        // Sight is needed on every check, so one tick out of view drops the target; Minecraft
        // allows a number of unseen ticks before it gives up.
        return mob.distanceToSqr(target) <= range * range && (!mustSee || mob.hasLineOfSight(target));
    }

    @Override
    public void start() {
        if (targetMob != null) mob.setTarget(targetMob);
    }

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }
}
