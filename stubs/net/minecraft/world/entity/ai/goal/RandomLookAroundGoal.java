/* Stand-in for the host (Minecraft): idles by turning the head. */
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    private final Mob mob;
    public RandomLookAroundGoal(Mob mob) { this.mob = mob; }
    @Override public boolean canUse() { return mob.getRandom().nextFloat() < 0.02F; }
    @Override public boolean canContinueToUse() { return false; }
}
