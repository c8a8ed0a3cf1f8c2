/* Stand-in for the EiM mod (another mod, not served): a trait EiM can roll onto mobs, with its hooks. */
package com.galrebex.eim.trait;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public interface EiMTrait {
    String getId();
    String getMaxMaterial();
    boolean canSelectFor(LivingEntity mob);
    boolean isEnabled();
    String getCategory();
    String getDescription();
    void onAttach(LivingEntity mob, int level);
    void onTick(LivingEntity mob, int level, int tick);
    void onHurtTarget(LivingEntity mob, LivingEntity target, float damage, int level);
    void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int level);
    void onDeath(LivingEntity mob, LivingDeathEvent event, int level);
}
