/* Stand-in for the host (NeoForge): fired when a mob is about to take a new target; cancelling keeps the old one. */
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingChangeTargetEvent extends LivingEvent implements ICancellableEvent {
    private LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity newTarget) { super(entity); this.newTarget = newTarget; }

    public LivingEntity getNewAboutToBeSetTarget() { return newTarget; }
    public void setNewAboutToBeSetTarget(LivingEntity target) { newTarget = target; }
}
