/* Stand-in for the host (Minecraft): finds what a moving entity hits this tick, the nearest entity before the first block. */
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    public static HitResult getHitResultOnMoveVector(Entity entity, Predicate<Entity> filter) {
        Vec3 from = entity.position();
        Vec3 to = from.add(entity.getDeltaMovement());
        HitResult hit = entity.level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        Entity nearest = null;
        double best = Double.MAX_VALUE;
        for (Entity other : entity.level().getEntities(entity, entity.getBoundingBox().expandTowards(entity.getDeltaMovement()).inflate(1.0), filter)) {
            if (!other.getBoundingBox().inflate(0.3).clip(from, to).isPresent()) continue;
            // This stub measures distance to the entity's position, not to the point where the
            // path enters its box as in Minecraft.
            double d = from.distanceToSqr(other.position());
            if (d < best) { best = d; nearest = other; }
        }
        return nearest != null ? new EntityHitResult(nearest) : hit;
    }

    private ProjectileUtil() {}
}
