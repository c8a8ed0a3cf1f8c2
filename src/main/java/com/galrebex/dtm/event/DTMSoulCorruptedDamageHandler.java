/*
 * Raises damage dealt by an awakened soul-corrupted attacker by 25%, so 8 damage becomes 10. It
 * runs last in DTMForgeHurtStage.dispatch, so it scales the amount after the earlier handlers have
 * changed it.
 */
package com.galrebex.dtm.event;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public final class DTMSoulCorruptedDamageHandler {

    private DTMSoulCorruptedDamageHandler() {
    }

    public static void onLivingHurt(LivingIncomingDamageEvent event) {
        if (event.isCanceled()) return;
        if (event.getEntity().level().isClientSide()) return;
        // Damage to an entity flagged with soul leech damage in progress gets no boost.
        if (event.getEntity().getPersistentData().getBoolean("dtm_soul_leech_damage_in_progress")) return;

        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) {
            return;
        }

        if (attacker == event.getEntity()) {
            return;
        }

        if (!attacker.getPersistentData().getBoolean("dtm_soul_corrupted_awakened")) {
            return;
        }

        event.setAmount(event.getAmount() * 1.25f);
    }
}
