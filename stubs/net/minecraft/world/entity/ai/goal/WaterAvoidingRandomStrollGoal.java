/* Stand-in for the host (Minecraft): wanders to a nearby point. */
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) { this.mob = mob; this.speed = speed; setFlags(EnumSet.of(Flag.MOVE)); }
    @Override public boolean canUse() { return mob.getTarget() == null && mob.getRandom().nextInt(120) == 0; }
    @Override public boolean canContinueToUse() { return false; }
    /**
     * One push in a random direction with no water check; Minecraft picks a land position and
     * paths to it.
     */
    @Override public void start() {
        double angle = mob.getRandom().nextDouble() * Math.PI * 2;
        mob.setDeltaMovement(mob.getDeltaMovement().add(Math.cos(angle) * 0.1 * speed, 0.0, Math.sin(angle) * 0.1 * speed));
    }
}
