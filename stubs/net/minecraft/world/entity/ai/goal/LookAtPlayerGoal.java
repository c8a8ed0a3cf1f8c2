/* Stand-in for the host (Minecraft): turns the head toward the nearest entity of a class within range. */
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    protected Entity lookAt;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance) { this(mob, type, distance, 0.02F); }
    /**
     * The probability is ignored, so the goal starts whenever an entity is in range; Minecraft's
     * goal only starts with that chance on each check.
     */
    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance, float probability) {
        this.mob = mob; this.lookAtType = type; this.lookDistance = distance;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        lookAt = mob.level().getEntitiesOfClass(lookAtType, mob.getBoundingBox().inflate(lookDistance, 3.0, lookDistance), e -> e != mob)
                .stream().min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return lookAt != null;
    }

    @Override public void tick() { if (lookAt != null) mob.getLookControl().setLookAt(lookAt, 10.0F, 10.0F); }
}
