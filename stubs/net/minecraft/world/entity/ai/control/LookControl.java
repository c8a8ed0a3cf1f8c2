/* Stand-in for the host (Minecraft): turns a mob's head toward a point. */
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    public LookControl(Mob mob) { this.mob = mob; }

    public void setLookAt(Entity entity, float yMax, float xMax) { setLookAt(entity.getX(), entity.getEyeY(), entity.getZ()); }
    public void setLookAt(double x, double y, double z) {
        double dx = x - mob.getX(), dz = z - mob.getZ();
        mob.setYHeadRot((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
    }
}
