/*
 * Assigns traits to hostile mobs when they join a server level, then routes tick, damage, death,
 * experience and targeting events to the traits each mob holds. onJoin rolls traits once per
 * entity and stores them with a roman level in the mob's DTMMobData attachment. It also renames
 * the mob and scales its max health. The other handlers read that attachment and call each active
 * trait, looked up by id in DTMTraitRegistry. Projectile velocity is also checked on join, and
 * projectiles are kept out of explosion results. Most trait logic is skipped when the "eim" mod is
 * loaded.
 */
package com.galrebex.dtm.event;

import com.galrebex.dtm.compat.DTMCompatHelper;
import com.galrebex.dtm.config.DTMAlwaysTraitRules;
import com.galrebex.dtm.config.DTMConfig;
import com.galrebex.dtm.core.DTMMobData;
import com.galrebex.dtm.entity.jungle.DTMAbstractVineEntity;
import com.galrebex.dtm.network.DTMNetwork;
import com.galrebex.dtm.registry.DTMData;
import com.galrebex.dtm.trait.DTMTrait;
import com.galrebex.dtm.trait.DTMTraitRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class DTMTraitEvents {
    private static final ResourceLocation HEALTH_ID =
            ResourceLocation.fromNamespaceAndPath("dtm", "health_scaling");
    /**
     * Indexed by roman level 1..10; the empty string at index 0 keeps those indices aligned.
     */
    private static final String[] ROMAN = {
            "", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"
    };
    /**
     * The short name a mob's name tag shows: its traits' display names joined by " + ", then its
     * roman level, e.g. "sorcery V". The client builds it again from the synced traits and level.
     */
    public static String shortName(List<String> traitIds, int level) {
        return traitIds.stream().map(id -> DTMTraitRegistry.get(id).map(DTMTrait::getDisplayName).orElse(id))
                .collect(Collectors.joining(" + ")) + " " + ROMAN[level];
    }

    public static void onJoin(final EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;

        // Runs before the "eim" check, so it applies to every projectile. Non-finite velocity
        // removes the projectile and cancels the join. Speeds above 10 blocks per tick, a squared
        // length over 100, are scaled down to exactly 10.
        if (event.getEntity() instanceof Projectile projectile) {
            Vec3 velocity = projectile.getDeltaMovement();
            if (!Double.isFinite(velocity.x) || !Double.isFinite(velocity.y) || !Double.isFinite(velocity.z)) {
                projectile.discard();
                event.setCanceled(true);
                return;
            }
            if (velocity.lengthSqr() > 100.0) {
                projectile.setDeltaMovement(velocity.normalize().scale(10));
            }
        }

        if (ModList.get().isLoaded("eim")) return;
        if (DTMTraitRegistry.all().isEmpty()) return;
        if (!(event.getEntity() instanceof LivingEntity living) || !(living instanceof Enemy)) return;
        if (living.getPersistentData().getBoolean("dtm_is_mage_clone")) return;

        DTMMobData data = living.getData(DTMData.MOB_DATA);
        // The processed flag makes the trait roll happen once per entity. It is set below even
        // when no trait is picked, so that mob is never rolled again.
        if (data.isProcessed()) return;
        
        List<DTMTrait> forced = DTMAlwaysTraitRules.getForcedTraits(living);
        // Forced traits skip the spawn-chance roll. Otherwise a single trait is drawn uniformly
        // from those that are enabled and can apply to this mob.
        if (!forced.isEmpty() || living.getRandom().nextFloat() < DTMConfig.COMMON.baseSpawnChance.get()) {
            List<DTMTrait> traits = new ArrayList<>(forced);
            if (traits.isEmpty()) {
                List<DTMTrait> available = DTMTraitRegistry.all().stream()
                    .filter(t -> DTMConfig.COMMON.isTraitEnabled(t.getId()) && t.canSelectFor(living))
                    .toList();
                if (!available.isEmpty()) {
                    traits.add(available.get(living.getRandom().nextInt(available.size())));
                }
            }

            if (!traits.isEmpty()) {
                int level = chooseLevel(living);
                // The material category comes only from the first trait.
                data.setMaterialCategory(traits.get(0).getMaxMaterial());
                data.setRomanLevel(level);
                data.setActiveTraits(traits.stream().map(DTMTrait::getId).toList());
                for (DTMTrait trait : traits) trait.onAttach(living, level);

                String name = shortName(traits.stream().map(DTMTrait::getId).toList(), level);
                living.getPersistentData().putString("dtm_short_name", name);
                living.setCustomName(living.getType().getDescription().copy().append(Component.literal(" - ")).append(Component.literal(ChatFormatting.GRAY.toString()).append(name)));
                living.setCustomNameVisible(true);
                AttributeInstance health = living.getAttribute(Attributes.MAX_HEALTH);
                if (health != null) {
                    // The old modifier is removed first, so that adding one with the same id does
                    // not conflict. Example: level 3 with a scale of 0.2 adds 60% of base max
                    // health, and then the mob is set to full health.
                    health.removeModifier(HEALTH_ID);
                    health.addPermanentModifier(new AttributeModifier(HEALTH_ID, level * DTMConfig.COMMON.healthScalePerLevel.get(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
                    living.setHealth(living.getMaxHealth());
                }
            }
        }
        data.setProcessed(true);
        DTMNetwork.sendMobDataToTracking(living);
    }

    /**
     * Weighted pick of a level from 1 to 10. With every weight at 1, total is 10, and r below 1
     * gives level 10 on the first step down. Level 1 is whatever remains after levels 10 to 2 are
     * subtracted. It is also the result when all weights add to zero or less.
     */
    private static int chooseLevel(LivingEntity living) {
        DTMConfig.Common c = DTMConfig.COMMON;
        int[] weights = {
            c.weightLevel1.get(), c.weightLevel2.get(), c.weightLevel3.get(), c.weightLevel4.get(),
            c.weightLevel5.get(), c.weightLevel6.get(), c.weightLevel7.get(), c.weightLevel8.get(),
            c.weightLevel9.get(), c.weightLevel10.get()
        };
        int total = 0;
        for (int w : weights) total += w;
        if (total <= 0) return 1;

        double r = living.getRandom().nextDouble() * total;
        for (int i = 9; i > 0; i--) {
            r -= weights[i];
            if (r < 0) return i + 1;
        }
        return 1;
    }

    public static void onTick(final EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof LivingEntity living) || !(living instanceof Enemy) || living.level().isClientSide() || ModList.get().isLoaded("eim")) return;
        DTMMobData data = living.getData(DTMData.MOB_DATA);
        if (!data.isProcessed()) return;
        
        // 如果是术士分身，只有 sorcery 特性生效
        boolean isClone = living.getPersistentData().getBoolean("dtm_is_mage_clone");
        for (String id : data.getActiveTraits()) {
            // A clone only runs its "sorcery" trait.
            if (isClone && !id.equals("sorcery")) continue;
            DTMTraitRegistry.get(id).ifPresent(t -> t.onTick(living, data.getRomanLevel(), living.tickCount));
        }
    }

    public static void onHurt(final LivingIncomingDamageEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        LivingEntity victim = event.getEntity();
        Entity attacker = event.getSource().getEntity();

        // Damage between allies is canceled before the "eim" check, so this applies even when that
        // mod is loaded.
        if (attacker instanceof LivingEntity a && allied(a, victim)) {
            event.setCanceled(true);
            return;
        }

        if (ModList.get().isLoaded("eim")) return;

        // Captured before the victim's trait handlers run, so attacker traits get the amount as it
        // stood when the event began.
        float damage = event.getAmount();
        if (victim instanceof Enemy) {
            DTMMobData data = victim.getData(DTMData.MOB_DATA);
            if (data.isProcessed()) {
                for (String id : data.getActiveTraits()) DTMTraitRegistry.get(id).ifPresent(t -> t.onHurt(victim, event, data.getRomanLevel()));
            }
        }

        if (attacker instanceof LivingEntity a && a instanceof Enemy) {
            DTMMobData data = a.getData(DTMData.MOB_DATA);
            if (data.isProcessed()) {
                for (String id : data.getActiveTraits()) DTMTraitRegistry.get(id).ifPresent(t -> t.onHurtTarget(a, victim, damage, data.getRomanLevel()));
            }
        }
    }

    private static boolean allied(LivingEntity attacker, LivingEntity victim) {
        UUID attackerLeader = DTMCompatHelper.getLeaderId(attacker);
        UUID victimLeader = DTMCompatHelper.getLeaderId(victim);
        // Allies are a follower and its leader, in either direction, or two mobs that share a
        // leader.
        if ((victimLeader != null && victimLeader.equals(attacker.getUUID())) || (attackerLeader != null && attackerLeader.equals(victim.getUUID())) || (attackerLeader != null && attackerLeader.equals(victimLeader))) {
            return true;
        }
        // 蔓藤与其主人互为友方
        if (attacker instanceof DTMAbstractVineEntity vine && victim.getUUID().equals(vine.getOwnerUUID())) {
            return true;
        }
        if (victim instanceof DTMAbstractVineEntity vine && attacker.getUUID().equals(vine.getOwnerUUID())) {
            return true;
        }
        return false;
    }

    public static void onDeath(final LivingDeathEvent event) {
        LivingEntity mob = event.getEntity();
        if (mob.level().isClientSide() || ModList.get().isLoaded("eim") || !(mob instanceof Enemy)) return;
        DTMMobData data = mob.getData(DTMData.MOB_DATA);
        if (!data.isProcessed()) return;
        for (String id : data.getActiveTraits()) {
            DTMTraitRegistry.get(id).ifPresent(t -> t.onDeath(mob, event, data.getRomanLevel()));
            // Once a trait cancels the death, no further traits are called.
            if (event.isCanceled()) break;
        }
    }

    public static void onExperience(final LivingExperienceDropEvent event) {
        if (ModList.get().isLoaded("eim")) return;
        LivingEntity mob = event.getEntity();
        // 如果是术士分身，只有玩家击杀时才掉落 XP
        if (mob.getPersistentData().getBoolean("dtm_is_mage_clone")) {
            if (event.getAttackingPlayer() == null) {
                event.setCanceled(true);
            }
            return;
        }

        DTMMobData data = mob.getData(DTMData.MOB_DATA);
        if (data.isProcessed() && !data.getActiveTraits().isEmpty()) {
            // Adds original XP times roman level times the multiplier, truncated. Example: 5
            // original XP at level 3 with a multiplier of 0.5 gives +7.
            event.setDroppedExperience(event.getDroppedExperience() + (int)((double)event.getOriginalExperience() * data.getRomanLevel() * DTMConfig.COMMON.xpMultiplier.get()));
        }
    }

    public static void onTargetChange(final LivingChangeTargetEvent event) {
        // Keeps mobs from choosing an ally as their target, using the same rules that cancel
        // damage between allies.
        if (!event.getEntity().level().isClientSide() && event.getNewAboutToBeSetTarget() != null && allied(event.getEntity(), event.getNewAboutToBeSetTarget())) event.setCanceled(true);
    }
    public static void onExplosion(final ExplosionEvent.Detonate event) {
        // Projectiles are taken out of the affected list, so the explosion neither damages nor
        // pushes them.
        event.getAffectedEntities().removeIf(entity -> entity instanceof Projectile);
    }

    private DTMTraitEvents() {}
}
