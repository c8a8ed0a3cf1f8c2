/* Stand-in for the host (Minecraft): while the target is in range and seen, shoots at it every interval. */
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

public class RangedAttackGoal extends Goal {
    private final Mob mob;
    private final RangedAttackMob rangedMob;
    private final int minInterval;
    private final int maxInterval;
    private final float radius;
    private int attackTime = -1;

    /**
     * The speed is ignored and the mob never walks, where Minecraft's goal paths toward a target
     * that is out of range or not seen.
     */
    public RangedAttackGoal(RangedAttackMob mob, double speed, int minInterval, int maxInterval, float radius) {
        this.rangedMob = mob; this.mob = (Mob) mob;
        this.minInterval = minInterval; this.maxInterval = maxInterval; this.radius = radius;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override public boolean canUse() { LivingEntity t = mob.getTarget(); return t != null && t.isAlive(); }
    @Override public void stop() { attackTime = -1; }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        double dist = mob.distanceToSqr(target);
        if (--attackTime == 0) {
            if (dist > radius * radius || !mob.hasLineOfSight(target)) return;
            float power = (float) Math.sqrt(dist) / radius;
            rangedMob.performRangedAttack(target, Math.max(0.1F, Math.min(1.0F, power)));
            attackTime = (int) Math.floor(power * (maxInterval - minInterval) + minInterval);
        } else if (attackTime < 0) {
            attackTime = (int) Math.floor(Math.sqrt(dist) / radius * (maxInterval - minInterval) + minInterval);
        }
    }
}
