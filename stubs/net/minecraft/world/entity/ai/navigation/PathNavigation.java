/* Stand-in for the host (Minecraft): a mob's path follower; the stand-in's goals steer by motion, so stopping halts the mob's walk. */
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;

public class PathNavigation {
    private final Mob mob;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public void stop() { mob.setDeltaMovement(mob.getDeltaMovement().multiply(0.0, 1.0, 0.0)); }
}
