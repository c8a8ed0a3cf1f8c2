/*
 * Applies enchantment-style effects on the server: it ticks every living entity's effects, syncs
 * them to a player who starts tracking an entity, clears them on a death no other listener
 * canceled, and changes incoming damage. The damage step is run from DTMForgeHurtStage.dispatch.
 * The attacker's bonus is added first and the victim's reductions then multiply the result, so the
 * reductions also shrink that bonus.
 */
package com.galrebex.dtm.event;

import com.galrebex.dtm.registry.DTMEnchantEffects;
import com.galrebex.dtm.trait.EnchanterTrait;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class DTMEnchantHandler {

    @SubscribeEvent
    public static void onTick(EntityTickEvent.Pre event) {
        // Client copies are skipped so that effect state only advances on the server.
        if (event.getEntity() instanceof LivingEntity living && !living.level().isClientSide()) {
            DTMEnchantEffects.tick(living);
        }
    }

    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer player && event.getTarget() instanceof LivingEntity living) {
            DTMEnchantEffects.syncTo(living, player);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        // Lowest priority lets every other listener cancel the death first, and a canceled death
        // keeps its enchantments.
        if (!event.getEntity().level().isClientSide() && !event.isCanceled()) {
            EnchanterTrait.clearEnchantments(event.getEntity());
        }
    }

    public static void onHurt(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide() || event.isCanceled()) return;

        // Thorns damage is excluded so a retaliation hit from the check below gets no bonus. The
        // bonus is 1.5 per attacker level, so at level 3 a 6-damage hit becomes 10.5.
        if (event.getAmount() > 0 && !event.getSource().is(DamageTypes.THORNS)
                && event.getSource().getEntity() instanceof LivingEntity attacker && DTMEnchantEffects.hasKind(attacker, DTMEnchantEffects.STRONG)) {
            event.setAmount(event.getAmount() + 1.5F * DTMEnchantEffects.level(attacker));
        }

        // One victim level scales every reduction kind below, and the reductions stack by
        // multiplication. At level 3, kind 1 gives 0.76 and kind 5 against fire gives 0.64, so 10
        // fire damage ends near 4.86.
        int protectionLevel = DTMEnchantEffects.level(victim);
        if (DTMEnchantEffects.hasKind(victim, DTMEnchantEffects.PROTECTION)
                && !event.getSource().is(DamageTypeTags.BYPASSES_EFFECTS)) {
            event.setAmount(event.getAmount() * (1.0F - 0.08F * protectionLevel));
        }
        if (!event.getSource().is(DamageTypeTags.BYPASSES_EFFECTS)) {
            if (DTMEnchantEffects.hasKind(victim, DTMEnchantEffects.FIRE_PROTECTION)
                    && event.getSource().is(DamageTypeTags.IS_FIRE)) {
                event.setAmount(event.getAmount() * (1.0F - 0.12F * protectionLevel));
            }
            if (DTMEnchantEffects.hasKind(victim, DTMEnchantEffects.BLAST_PROTECTION)
                    && event.getSource().is(DamageTypeTags.IS_EXPLOSION)) {
                event.setAmount(event.getAmount() * (1.0F - 0.12F * protectionLevel));
            }
            if (DTMEnchantEffects.hasKind(victim, DTMEnchantEffects.PROJECTILE_PROTECTION)
                    && event.getSource().is(DamageTypeTags.IS_PROJECTILE)) {
                event.setAmount(event.getAmount() * (1.0F - 0.12F * protectionLevel));
            }
        }

        // Retaliation needs a living direct attacker other than the victim, and it never fires on
        // projectile or thorns hits. The thorns rule also stops two holders from bouncing thorns
        // damage back and forth. At level 3 it fires with a 24% chance for 2.0 damage.
        if (DTMEnchantEffects.hasKind(victim, DTMEnchantEffects.THORNS) && event.getAmount() > 0
                && !event.getSource().is(DamageTypes.THORNS)
                && !event.getSource().is(DamageTypeTags.IS_PROJECTILE)
                && event.getSource().getDirectEntity() instanceof LivingEntity attacker
                && attacker != victim && victim.getRandom().nextFloat() < 0.08F * protectionLevel) {
            attacker.hurt(victim.damageSources().thorns(victim), 0.5F * (protectionLevel + 1));
        }
    }

    private DTMEnchantHandler() {
    }
}
