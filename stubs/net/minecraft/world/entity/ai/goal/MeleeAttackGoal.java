/* Stand-in for the host (Minecraft): walks straight at the target and hits it when in reach, every 20 ticks. */
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;
    private int ticksUntilNextAttack;

    /**
     * followWithoutSight is ignored, and the mob is pushed straight at the target rather than
     * following a path, so it does not go around blocks as Minecraft's goal does.
     */
    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followWithoutSight) {
        this.mob = mob; this.speed = speed;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override public boolean canUse() { LivingEntity t = mob.getTarget(); return t != null && t.isAlive(); }
    @Override public void start() { mob.setAggressive(true); ticksUntilNextAttack = 0; }
    @Override public void stop() { mob.setAggressive(false); }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        var toward = target.position().subtract(mob.position()).multiply(1, 0, 1);
        if (toward.lengthSqr() > 1.0E-4) mob.setDeltaMovement(toward.normalize().scale(0.1 * speed).add(0, mob.getDeltaMovement().y, 0));
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        double reach = mob.getBbWidth() * 2.0F * mob.getBbWidth() * 2.0F + target.getBbWidth();
        if (ticksUntilNextAttack <= 0 && mob.distanceToSqr(target) <= reach) {
            ticksUntilNextAttack = 20;
            mob.doHurtTarget(target);
        }
    }
}
