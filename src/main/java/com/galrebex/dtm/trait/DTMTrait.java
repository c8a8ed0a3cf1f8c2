/*
 * Contract for a mob trait: each implementation supplies an id, a category and a max material, and
 * may override the lifecycle hooks, which default to doing nothing. Display name and description
 * both fall back to the id, and canSelectFor accepts every mob unless overridden.
 */
package com.galrebex.dtm.trait;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public interface DTMTrait {
    String getId();

    String getCategory();

    String getMaxMaterial();

    default String getDisplayName() {
        return getId();
    }

    default boolean canSelectFor(LivingEntity mob) {
        return true;
    }

    default void onAttach(LivingEntity mob, int level) {}

    default void onTick(LivingEntity mob, int level, int tick) {}

    default void onHurtTarget(LivingEntity mob, LivingEntity target, float damage, int level) {}

    default void onDeath(LivingEntity mob, LivingDeathEvent event, int level) {}

    default void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int level) {}

    default String getDescription() {
        return getId();
    }
}
