/*
 * Runs the mod's hurt handlers in a fixed order on one LivingIncomingDamageEvent built over the
 * given DamageContainer, and skips the later handlers once any of them cancels it. It returns
 * false, after zeroing the container's damage, when the event ends canceled or at zero or less;
 * otherwise it returns true.
 */
package com.galrebex.dtm.event;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public final class DTMForgeHurtStage {

    public static boolean dispatch(LivingEntity entity, DamageContainer container) {
        LivingIncomingDamageEvent event = new LivingIncomingDamageEvent(entity, container);
        DTMTraitEvents.onHurt(event);
        if (!event.isCanceled()) {
            DTMEnchantHandler.onHurt(event);
        }
        if (!event.isCanceled()) {
            DTMSoulCorruptedAbilityHandler.onLivingHurt(event);
        }
        if (!event.isCanceled()) {
            DTMSoulCorruptedDamageHandler.onLivingHurt(event);
        }

        if (event.isCanceled() || event.getAmount() <= 0.0F) {
            container.setNewDamage(0.0F);
            return false;
        }
        return true;
    }

    private DTMForgeHurtStage() {
    }
}
