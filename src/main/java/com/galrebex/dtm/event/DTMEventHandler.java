/*
 * Server-side Forge event handlers that give hostile living mobs a random set of traits with a
 * weighted level, then pass ticks, damage, deaths and experience drops to those traits. When an
 * Enemy joins a level, its capability data is filled once and marked processed, and that flag
 * gates every later trait hook. The data is pushed to tracking clients at that point and again
 * whenever a player starts tracking the mob. Leader ids from the capability and vine owner ids are
 * compared to stop allies from targeting or damaging each other. When a mod with id eim is loaded,
 * trait handling is skipped, but the ally checks, projectile rules and tracking sync still run.
 */
package com.galrebex.dtm.event;

import com.galrebex.dtm.capability.DTMCapability;
import com.galrebex.dtm.capability.DTMCapabilityProvider;
import com.galrebex.dtm.command.DTMCommand;
import com.galrebex.dtm.config.DTMAlwaysTraitRules;
import com.galrebex.dtm.config.DTMConfig;
import com.galrebex.dtm.core.DTMMobData;
import com.galrebex.dtm.entity.jungle.DTMAbstractVineEntity;
import com.galrebex.dtm.network.DTMNetwork;
import com.galrebex.dtm.network.SyncMobDataPacket;
import com.galrebex.dtm.trait.DTMTrait;
import com.galrebex.dtm.trait.DTMTraitRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "dtm", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DTMEventHandler {
    /**
     * Key under which the mob data provider is attached to entities.
     */
    public static final ResourceLocation MOB_DATA_CAP =
            new ResourceLocation("dtm", "dtm_mob_data");

    /**
     * A fixed id lets the health modifier be found and replaced instead of being stacked on top of
     * an earlier one.
     */
    private static final UUID DTM_HEALTH_MODIFIER_UUID =
            UUID.fromString("1A2B3C4D-5E6F-7A8B-9C0D-1E2F3A4B5C6D");

    /**
     * Only levels 1 to 10 have numerals, and any other value falls back to decimal digits, so 12
     * gives "12".
     */
    private static String getRomanNumeral(int level) {
        return switch (level) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            case 6 -> "VI";
            case 7 -> "VII";
            case 8 -> "VIII";
            case 9 -> "IX";
            case 10 -> "X";
            default -> String.valueOf(level);
        };
    }

    /**
     * Weighted draw in which each level's chance is its weight divided by the total. With w1=50,
     * w2=30, w3=20 and the rest 0, the sum is 100. A roll of r=10 passes the zero weights
     * unchanged, reaches -10 after subtracting w3 and returns 3. A roll of r=90 stays non-negative
     * through w2 and falls through to 1.
     */
    private static int selectRomanLevel(RandomSource rng) {
        int w1 = DTMConfig.COMMON.weightLevel1.get();
        int w2 = DTMConfig.COMMON.weightLevel2.get();
        int w3 = DTMConfig.COMMON.weightLevel3.get();
        int w4 = DTMConfig.COMMON.weightLevel4.get();
        int w5 = DTMConfig.COMMON.weightLevel5.get();
        int w6 = DTMConfig.COMMON.weightLevel6.get();
        int w7 = DTMConfig.COMMON.weightLevel7.get();
        int w8 = DTMConfig.COMMON.weightLevel8.get();
        int w9 = DTMConfig.COMMON.weightLevel9.get();
        int w10 = DTMConfig.COMMON.weightLevel10.get();
        int sum = w1 + w2 + w3 + w4 + w5 + w6 + w7 + w8 + w9 + w10;
        // A non-positive total gives level 1 without drawing a random number.
        if (sum <= 0) return 1;
        double r = rng.nextDouble() * sum;
        // The walk starts at level 10, so the highest levels own the low end of the range [0,
        // sum).
        r -= w10; if (r < 0) return 10;
        r -= w9;  if (r < 0) return 9;
        r -= w8;  if (r < 0) return 8;
        r -= w7;  if (r < 0) return 7;
        r -= w6;  if (r < 0) return 6;
        r -= w5;  if (r < 0) return 5;
        r -= w4;  if (r < 0) return 4;
        r -= w3;  if (r < 0) return 3;
        r -= w2;  if (r < 0) return 2;
        return 1;
    }

    /**
     * Adds the provider to every living entity that does not already expose the capability, so
     * non-living entities never carry mob data.
     */
    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof LivingEntity &&
                !event.getObject().getCapability(DTMCapability.INSTANCE).isPresent()) {
            event.addCapability(MOB_DATA_CAP, new DTMCapabilityProvider());
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        DTMCommand.register(event.getDispatcher());
    }

    // 统一处理实体加入世界：限制投射物速度，并为 Enemy 附加 DTM 特质
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Only the server decides traits, and clients learn them through SyncMobDataPacket.
        if (event.getLevel().isClientSide) return;

        // Projectile limits apply to every projectile, whatever its type and even when eim is
        // loaded.
        if (event.getEntity() instanceof Projectile bullet) {
            Vec3 vel = bullet.getDeltaMovement();
            // A NaN or infinite velocity component discards the projectile and cancels the join,
            // so it never enters the world.
            if (!Double.isFinite(vel.x) || !Double.isFinite(vel.y) || !Double.isFinite(vel.z)) {
                bullet.discard();
                event.setCanceled(true);
                return;
            }
            // A squared length above 100 means a speed above 10 per tick. Such a velocity is
            // rescaled to exactly 10 with its direction kept, so (20, 0, 0) becomes (10, 0, 0).
            if (vel.lengthSqr() > 100.0) {
                bullet.setDeltaMovement(vel.normalize().scale(10.0));
            }
        }

        if (ModList.get().isLoaded("eim")) return;

        // 仅对 Enemy 尝试附 DTM
        if (event.getEntity() instanceof Enemy && event.getEntity() instanceof LivingEntity living) {
            // Clones get no trait roll, no processed flag and no sync from this handler.
            if (living.getPersistentData().getBoolean("dtm_is_mage_clone")) return;
            living.getCapability(DTMCapability.INSTANCE).ifPresent(data -> {
                // Each data instance is rolled at most once, and later joins of an already
                // processed mob stop here.
                if (data.isProcessed()) return;

                // Forced traits bypass the spawn chance. Without them, a baseSpawnChance of 0.1
                // applies traits to about one mob in ten.
                List<DTMTrait> forcedTraits = DTMAlwaysTraitRules.getForcedTraits(living);
                boolean shouldApply = !forcedTraits.isEmpty() ||
                        (living.getRandom().nextFloat() < DTMConfig.COMMON.baseSpawnChance.get());

                List<DTMTrait> traits = null;
                if (shouldApply) {
                    traits = new ArrayList<>(forcedTraits);
                    // When traits are forced, all of them are used as given. Otherwise exactly one
                    // enabled trait is picked uniformly.
                    if (traits.isEmpty()) {
                        // 如果没有强制特质，从已启用的特质中随机选 1 个
                        var allEnabled = DTMTraitRegistry.all().stream()
                                .filter(t -> DTMConfig.COMMON.isTraitEnabled(t.getId()))
                                .toList();
                        // If no trait is enabled, the list stays empty and the mob is only marked
                        // processed.
                        if (!allEnabled.isEmpty()) {
                            int index = living.getRandom().nextInt(allEnabled.size());
                            traits.add(allEnabled.get(index));
                        }
                    }
                }

                if (shouldApply && traits != null && !traits.isEmpty()) {
                    // A single level is drawn and shared by every trait on the mob.
                    int roman = selectRomanLevel(living.getRandom());
                    // Only the first trait sets the material category, so the order of forced
                    // traits matters.
                    data.setMaterialCategory(traits.get(0).getMaxMaterial());
                    data.setRomanLevel(roman);

                    // 存入 ID 列表
                    List<String> traitIds = traits.stream()
                            .map(DTMTrait::getId)
                            .toList();
                    // Only ids are stored, and later hooks resolve them through DTMTraitRegistry,
                    // so an unknown id is skipped there.
                    data.setActiveTraits(traitIds);

                    // Each trait's attach hook runs in list order with the same level.
                    for (DTMTrait t : traits) {
                        t.onAttach(living, roman);
                    }

                    // 缩写名：首字母大写
                    String shortName = traits.stream()
                            .map(t -> t.getId().substring(0, 1).toUpperCase() + t.getId().substring(1))
                            .collect(Collectors.joining(" + ")) + " " + getRomanNumeral(roman);

                    // The name is built from capitalised ids joined by " + " plus the numeral, so
                    // ids "fire" and "sorcery" at level 3 give "Fire + Sorcery III".
                    living.getPersistentData().putString("dtm_short_name", shortName);

                    // The type description is copied before appending, so the shared description
                    // component is not modified.
                    MutableComponent originalName = living.getType().getDescription().copy();
                    originalName.append(Component.literal(" - "));
                    // The gray colour is inserted as a literal formatting code in the text rather
                    // than as a component style.
                    originalName.append(Component.literal(ChatFormatting.GRAY.toString()).append(shortName));

                    // Any existing custom name is replaced, and the name is shown even when the
                    // mob is not being looked at.
                    living.setCustomName(originalName);
                    living.setCustomNameVisible(true);

                    AttributeInstance healthAttr = living.getAttribute(Attributes.MAX_HEALTH);
                    if (healthAttr != null) {
                        // Removing first is needed because the attribute rejects a second modifier
                        // with the same id.
                        healthAttr.removeModifier(DTM_HEALTH_MODIFIER_UUID);
                        // MULTIPLY_BASE adds base times amount. With a base of 20, a level of 3
                        // and 0.1 per level, the bonus is 20 × 0.3 = 6, giving a maximum of 26.
                        double bonusHealth = roman * DTMConfig.COMMON.healthScalePerLevel.get();
                        healthAttr.addPermanentModifier(new AttributeModifier(
                                DTM_HEALTH_MODIFIER_UUID,
                                "DTM_Health_Scaling",
                                bonusHealth,
                                AttributeModifier.Operation.MULTIPLY_BASE
                        ));
                        // The mob is healed to the new maximum so it does not start with the bonus
                        // as missing health.
                        living.setHealth(living.getMaxHealth());
                    }
                }

                // The flag is set even when no trait applied, so a failed chance roll is never
                // repeated.
                data.setProcessed(true);
                // Only players already tracking the mob receive this packet, and players who start
                // tracking later are covered by onStartTracking.
                DTMNetwork.CHANNEL.send(
                        PacketDistributor.TRACKING_ENTITY.with(() -> living),
                        new SyncMobDataPacket(living.getId(), data.serializeNBT())
                );
            });
        }
    }

    /**
     * Each tick, the stored traits are run for a processed Enemy that has traits.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity().level().isClientSide) return;
        if (ModList.get().isLoaded("eim")) return;

        if (event.getEntity() instanceof Enemy) {
            int tickCount = event.getEntity().tickCount;
            event.getEntity().getCapability(DTMCapability.INSTANCE).ifPresent(data -> {
                if (data.isProcessed() && !data.getActiveTraits().isEmpty()) {
                    int roman = data.getRomanLevel();
                    // A clone ticks only its sorcery trait and skips every other stored trait.
                    boolean isClone = event.getEntity().getPersistentData().getBoolean("dtm_is_mage_clone");

                    for (String traitId : data.getActiveTraits()) {

                        if (isClone  && !traitId.equals("sorcery")) continue;
                        DTMTraitRegistry.get(traitId).ifPresent(t ->
                                t.onTick(event.getEntity(), roman, tickCount));
                    }
                }
            });
        }
    }

    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        if (event.getEntity().level().isClientSide) return;
        // Clearing a target is never blocked, only picking a new one.
        if (event.getNewTarget() == null) return;

        LivingEntity attacker = event.getEntity();
        LivingEntity target = event.getNewTarget();
        UUID attackerId = attacker.getUUID();
        UUID targetId = target.getUUID();

        DTMMobData attackerData = attacker.getCapability(DTMCapability.INSTANCE).orElse(null);
        DTMMobData targetData = target.getCapability(DTMCapability.INSTANCE).orElse(null);

        UUID attLeader = attackerData != null ? attackerData.getLeaderId() : null;
        UUID tarLeader = targetData != null ? targetData.getLeaderId() : null;

        boolean cancel = false;

        // Targeting is refused when the target's leader is the attacker, when the attacker's
        // leader is the target, or when both share a leader. A missing capability gives a null
        // leader, which never matches.
        if (tarLeader != null && tarLeader.equals(attackerId)) cancel = true;
        else if (attLeader != null && attLeader.equals(targetId)) cancel = true;
        else if (attLeader != null && tarLeader != null && attLeader.equals(tarLeader)) cancel = true;

        // A vine never targets its owner, and no entity targets a vine it owns.
        if (attacker instanceof DTMAbstractVineEntity attVine) {
            if (attVine.getOwnerUUID() != null && attVine.getOwnerUUID().equals(targetId)) {
                cancel = true;
            }
        }
        if (target instanceof DTMAbstractVineEntity tarVine) {
            if (tarVine.getOwnerUUID() != null && tarVine.getOwnerUUID().equals(attackerId)) {
                cancel = true;
            }
        }

        // A canceled event leaves the previous target in place.
        if (cancel) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().level().isClientSide) return;

        LivingEntity defender = event.getEntity();
        // getEntity gives the causing entity, so a shot projectile is judged by its shooter, and
        // players count as attackers too.
        Entity sourceEntity = event.getSource().getEntity();
        // The amount is captured before defender traits run, so onHurtTarget sees the pre-trait
        // damage even if onHurt changes the event.
        float baseAmount = event.getAmount();

        if (sourceEntity instanceof LivingEntity attacker) {
            UUID attackerId = attacker.getUUID();
            UUID defenderId = defender.getUUID();

            // The vine owner checks run before the leader checks and mirror the targeting rules in
            // onLivingChangeTarget.
            if (attacker instanceof DTMAbstractVineEntity attackerVine) {
                if (attackerVine.getOwnerUUID() != null && attackerVine.getOwnerUUID().equals(defenderId)) {
                    event.setCanceled(true);
                    return;
                }
            }

            if (defender instanceof DTMAbstractVineEntity defenderVine) {
                if (defenderVine.getOwnerUUID() != null && defenderVine.getOwnerUUID().equals(attackerId)) {
                    event.setCanceled(true);
                    return;
                }
            }

            DTMMobData attData = attacker.getCapability(DTMCapability.INSTANCE).orElse(null);
            DTMMobData defData = defender.getCapability(DTMCapability.INSTANCE).orElse(null);
            UUID attLeader = attData != null ? attData.getLeaderId() : null;
            UUID defLeader = defData != null ? defData.getLeaderId() : null;

            if (defLeader != null && defLeader.equals(attackerId)) {
                event.setCanceled(true); return;
            }
            if (attLeader != null && attLeader.equals(defenderId)) {
                event.setCanceled(true); return;
            }
            if (attLeader != null && defLeader != null && attLeader.equals(defLeader)) {
                event.setCanceled(true); return;
            }
        }

        // The eim check comes after the ally checks, so friendly-fire cancellation applies either
        // way.
        if (ModList.get().isLoaded("eim")) return;

        // Defender traits run first and attacker traits second. The attacker hooks still run if a
        // defender trait canceled the event.
        if (defender instanceof Enemy) {
            defender.getCapability(DTMCapability.INSTANCE).ifPresent(d -> {
                if (!d.isProcessed() || d.getActiveTraits().isEmpty()) return;
                int roman = d.getRomanLevel();
                for (String traitId : d.getActiveTraits()) {
                    DTMTraitRegistry.get(traitId).ifPresent(t -> t.onHurt(defender, event, roman));
                }
            });
        }

        if (sourceEntity instanceof LivingEntity livingSrc && livingSrc instanceof Enemy) {
            livingSrc.getCapability(DTMCapability.INSTANCE).ifPresent(d -> {
                if (!d.isProcessed() || d.getActiveTraits().isEmpty()) return;
                int roman = d.getRomanLevel();
                for (String traitId : d.getActiveTraits()) {
                    DTMTraitRegistry.get(traitId).ifPresent(t ->
                            t.onHurtTarget(livingSrc, defender, baseAmount, roman));
                }
            });
        }
    }

    /**
     * Traits get a death hook in list order for processed Enemy mobs.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide) return;
        if (ModList.get().isLoaded("eim")) return;
        if (!(event.getEntity() instanceof Enemy)) return;
        LivingEntity mob = event.getEntity();
        mob.getCapability(DTMCapability.INSTANCE).ifPresent(d -> {
            if (!d.isProcessed() || d.getActiveTraits().isEmpty()) return;
            int roman = d.getRomanLevel();


            for (String traitId : d.getActiveTraits()) {
                DTMTraitRegistry.get(traitId).ifPresent(t -> t.onDeath(mob, event, roman));
                // Once a trait cancels the death, the remaining traits are skipped, and the
                // earlier ones have already run.
                if (event.isCanceled()) break;
            }
        });
    }

    // 玩家开始追踪实体时，向其同步 DTM 数据
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Only processed data is sent, because unprocessed data has not been rolled yet. The cast
        // relies on this event being raised on the server for a server player.
        Entity entity = event.getTarget();
        entity.getCapability(DTMCapability.INSTANCE).ifPresent(data -> {
            if (data.isProcessed()) {
                DTMNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> (ServerPlayer) event.getEntity()),
                        new SyncMobDataPacket(entity.getId(), data.serializeNBT())
                );
            }
        });
    }

    /**
     * Projectiles are removed from the explosion's affected list, so blasts neither push nor
     * damage them.
     */
    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        // 从爆炸的受影响实体列表中剔除所有投射物，使爆炸不会作用于子弹
        event.getAffectedEntities().removeIf(entity -> entity instanceof Projectile);
    }

    @SubscribeEvent
    public static void onLivingExperienceDrop(LivingExperienceDropEvent event) {
        if (ModList.get().isLoaded("eim")) return;
        LivingEntity mob = event.getEntity();
        // Clones drop no experience unless a player killed them, and a player kill leaves the
        // amount unchanged with no trait bonus.
        if (mob.getPersistentData().getBoolean("dtm_is_mage_clone")) {
            // 克隆体：若不是被玩家击杀，取消经验掉落
            if (event.getAttackingPlayer() == null) {
                event.setCanceled(true);
            }
            return;
        }
        mob.getCapability(DTMCapability.INSTANCE).ifPresent(d -> {
            // Mobs without a processed trait roll keep their normal experience.
            if (!d.isProcessed() || d.getActiveTraits().isEmpty()) return;

            // 参数提取
            int originalXP = event.getOriginalExperience();
            int currentDroppedXP = event.getDroppedExperience();
            int romanLevel = d.getRomanLevel();
            // The bonus is computed from the original experience but added to the current drop,
            // which other handlers may have changed. With original 10, level 3 and a multiplier of
            // 0.5, the bonus is 15. A multiplier of 0.3 gives 9.0 here, and the cast truncates any
            // fractional part.
            double globalXpMult = DTMConfig.COMMON.xpMultiplier.get();

            // 额外经验 = 原始经验值 * 词条罗马数字等级 * 全局经验倍率
            int bonusXP = (int) (originalXP * romanLevel * globalXpMult);

            // 在当前掉落量的基础上累加额外经验
            event.setDroppedExperience(currentDroppedXP + bonusXP);
        });
    }
}
