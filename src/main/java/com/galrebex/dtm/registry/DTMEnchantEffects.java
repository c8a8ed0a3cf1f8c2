/*
 * Tracks a custom enchantment on living entities as a compound in each entity's persistent data,
 * holding up to three distinct kind ids, a level clamped to 1–5, the caster's UUID and an optional
 * grace deadline. apply writes the compound, refreshes the armor modifiers and broadcasts the
 * state; tick keeps the caster link or starts a grace countdown, and clears the enchantment once
 * the caster dies, stops tracking the target or the grace runs out. Clients see only a boolean
 * flag set by setClientVisible, and that flag is what isEnchanted reads there.
 */
package com.galrebex.dtm.registry;

import com.galrebex.dtm.network.DTMNetwork;
import com.galrebex.dtm.network.DTMPayloads;
import com.galrebex.dtm.trait.EnchanterTrait;

import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.network.PacketDistributor;

/** DTM 自定义附魔 —— 使用实体持久化 NBT，不占用原版物品附魔 ID。 */
public final class DTMEnchantEffects {
    /**
     * Kind ids run from 1 to MAX_KIND; 0 means no kind, which is what the getters return when the
     * entity is not enchanted or a slot is unset.
     */
    public static final int PROTECTION = 1, THORNS = 2, TOUGH = 3, STRONG = 4;
    public static final int FIRE_PROTECTION = 5, BLAST_PROTECTION = 6, PROJECTILE_PROTECTION = 7;
    public static final int MAX_KIND = 7;

    /**
     * The grace period is 300 ticks, which is 15 seconds at 20 ticks per second. The link distance
     * is compared with a squared distance, so 512 means about 22.6 blocks.
     */
    public static final int GRACE_TICKS = 300;
    public static final double LINK_DISTANCE_SQUARED = 512.0;

    private static final String DATA = "dtm_enchantment";
    private static final String CLIENT_ACTIVE = "dtm_enchantment_visible";
    /**
     * Fixed modifier ids let setModifier find and replace this class's own armor bonus without
     * touching other modifiers.
     */
    private static final ResourceLocation ARMOR_ID = ResourceLocation.fromNamespaceAndPath("dtm", "enchantment_armor");
    private static final ResourceLocation TOUGHNESS_ID = ResourceLocation.fromNamespaceAndPath("dtm", "enchantment_toughness");

    private DTMEnchantEffects() {}

    public static boolean isEnchanted(LivingEntity entity) {
        if (entity.level().isClientSide()) {
            return entity.getPersistentData().getBoolean(CLIENT_ACTIVE);
        }
        CompoundTag data = entity.getPersistentData().getCompound(DATA);
        // A missing graceUntil reads as 0 and means the caster is linked, so the enchantment holds
        // with no time limit; otherwise it lasts while the deadline is ahead, e.g. a deadline of
        // 1300 is active at game time 1299 and over at 1300.
        long graceUntil = data.getLong("graceUntil");
        return data.getInt("kind") >= 1 && data.getInt("kind") <= MAX_KIND
                && (graceUntil == 0 || graceUntil > entity.level().getGameTime());
    }

    public static boolean isEnchantedBy(LivingEntity entity, UUID casterId) {
        CompoundTag data = entity.getPersistentData().getCompound(DATA);
        return isEnchanted(entity) && data.hasUUID("caster") && casterId.equals(data.getUUID("caster"));
    }

    public static int kind(LivingEntity entity) {
        return isEnchanted(entity) ? entity.getPersistentData().getCompound(DATA).getInt("kind") : 0;
    }

    /**
     * The level is read without checking isEnchanted: a missing level reads as 0 and clamps up to
     * 1, so a cleared entity still reports 1.
     */
    public static int level(LivingEntity entity) {
        return Math.max(1, Math.min(5, entity.getPersistentData().getCompound(DATA).getInt("level")));
    }

    public static int secondKind(LivingEntity entity) {
        return isEnchanted(entity) ? entity.getPersistentData().getCompound(DATA).getInt("kind2") : 0;
    }

    public static int thirdKind(LivingEntity entity) {
        return isEnchanted(entity) ? entity.getPersistentData().getCompound(DATA).getInt("kind3") : 0;
    }

    public static boolean hasKind(LivingEntity entity, int kind) {
        return kind(entity) == kind || secondKind(entity) == kind || thirdKind(entity) == kind;
    }

    /**
     * Returns -1 when the entity is not enchanted, on the client, or while it is linked and has no
     * deadline; otherwise the ticks left, never below 0.
     */
    public static long remainingTicks(LivingEntity entity) {
        if (!isEnchanted(entity) || entity.level().isClientSide()) return -1;
        long graceUntil = entity.getPersistentData().getCompound(DATA).getLong("graceUntil");
        return graceUntil == 0 ? -1 : Math.max(0, graceUntil - entity.level().getGameTime());
    }

    public static void apply(LivingEntity target, LivingEntity caster, int kind, int secondKind,
                             int thirdKind, int level) {
        // A new compound replaces any earlier one, which also drops an old grace deadline.
        // apply(t, c, 3, 3, 5, 9) stores kind 3, kind3 5, no kind2 and level 5.
        CompoundTag data = new CompoundTag();
        data.putInt("kind", kind);
        if (secondKind >= 1 && secondKind <= MAX_KIND && secondKind != kind)
            data.putInt("kind2", secondKind);
        if (thirdKind >= 1 && thirdKind <= MAX_KIND && thirdKind != kind
                && thirdKind != secondKind)
            data.putInt("kind3", thirdKind);
        data.putInt("level", Math.max(1, Math.min(5, level)));
        data.putUUID("caster", caster.getUUID());
        data.putInt("version", 2);
        target.getPersistentData().put(DATA, data);
        updateAttributes(target);
        sync(target);
    }

    public static void tick(LivingEntity entity) {
        if (!entity.getPersistentData().contains(DATA)) return;
        // The compound is known to exist here, so this is the stored instance, and adding or
        // removing graceUntil below edits the entity's data directly.
        CompoundTag data = entity.getPersistentData().getCompound(DATA);
        if (!isEnchanted(entity) || !data.hasUUID("caster")
                || !(entity.level() instanceof ServerLevel world)) {
            clear(entity);
            return;
        }
        // Only loaded entities are found, so an unloaded caster does not clear the enchantment; it
        // counts as disconnected and starts the grace timer.
        Entity owner = world.getEntity(data.getUUID("caster"));
        if (owner instanceof LivingEntity caster
                && (!caster.isAlive()
                || !EnchanterTrait.tracks(caster, entity.getUUID()))) {
            clear(entity);
            return;
        }
        boolean connected = owner instanceof LivingEntity caster
                && caster.isAlive() && caster.distanceToSqr(entity) <= LINK_DISTANCE_SQUARED;
        // Reconnecting removes the deadline, and a deadline is set only once per disconnection, so
        // later ticks do not keep pushing it back.
        if (connected) {
            data.remove("graceUntil");
        } else if (!data.contains("graceUntil")) {
            data.putLong("graceUntil", world.getGameTime() + GRACE_TICKS);
        }
        if (!isEnchanted(entity)) {
            clear(entity);
            return;
        }

        // The modifiers are transient and are not saved, so this refresh every 20 ticks restores
        // the armor bonus after the entity is reloaded.
        if (entity.tickCount % 20 == 0) updateAttributes(entity);
        // 每10tick生成一次附魔粒子，隐身时跳过
        if (entity.tickCount % 10 == 0 && !entity.isInvisible()) {
            world.sendParticles(ParticleTypes.ENCHANT,
                    entity.getX(), entity.getY(0.5), entity.getZ(),
                    2, entity.getBbWidth() * 0.5, entity.getBbHeight() * 0.5,
                    entity.getBbWidth() * 0.5, 0.05);
        }
    }

    /**
     * 脚底追加粒子 —— 战斗状态时追加更多粒子强化视觉效果。
     */
    public static void spawnFootParticles(LivingEntity entity, ServerLevel world) {
        // Emits 4 particles every tick while a mob has a living target; otherwise 2 particles
        // every third tick when its squared horizontal speed is above 0.001. An idle entity
        // outside combat emits nothing.
        if (!entity.isAlive() || entity.isInvisible()) return;
        boolean combat = (entity instanceof Mob mob) && mob.getTarget() != null && mob.getTarget().isAlive();
        boolean moving = entity.getDeltaMovement().horizontalDistanceSqr() > 0.001;
        if (!combat && !(moving && entity.tickCount % 3 == 0)) return;
        double footRadius = Math.max(0.3, entity.getBbWidth() * 0.5);
        world.sendParticles(ParticleTypes.ENCHANT,
                entity.getX(), entity.getY() + 0.1, entity.getZ(),
                combat ? 4 : 2,
                footRadius, 0.1, footRadius, 0.02);
    }

    public static void clear(LivingEntity entity) {
        // Returns early, so clearing an unenchanted entity sends no packet; otherwise the removal
        // makes hasKind false, updateAttributes strips both modifiers, and the inactive state is
        // then sent.
        if (!entity.getPersistentData().contains(DATA)) return;
        entity.getPersistentData().remove(DATA);
        updateAttributes(entity);
        sync(entity);
    }

    private static void updateAttributes(LivingEntity entity) {
        int level = level(entity);
        boolean tough = hasKind(entity, TOUGH);
        // The TOUGH bonus scales with level as flat additions: level 3 gives +6 armor and +3
        // toughness.
        setModifier(entity, Attributes.ARMOR, ARMOR_ID, tough ? 2.0 * level : 0.0);
        setModifier(entity, Attributes.ARMOR_TOUGHNESS, TOUGHNESS_ID, tough ? 1.0 * level : 0.0);
    }

    private static void setModifier(LivingEntity entity, Holder<Attribute> attribute,
                                    ResourceLocation id, double amount) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance == null) return;
        AttributeModifier existing = instance.getModifier(id);
        // An unchanged nonzero amount is left as it is; any other case removes the old modifier
        // first, and an amount of 0 leaves no modifier at all.
        if (existing != null && existing.amount() == amount && amount != 0) return;
        if (existing != null) instance.removeModifier(id);
        if (amount != 0) {
            instance.addTransientModifier(new AttributeModifier(
                    id, amount, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    private static void sync(LivingEntity target) {
        DTMNetwork.sendEnchantmentToTracking(
                target, isEnchanted(target), casterId(target));
    }

    public static void syncTo(LivingEntity target, ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new DTMPayloads.Enchantment(
                target.getId(), target.getUUID(), isEnchanted(target),
                casterId(target)));
    }

    private static UUID casterId(LivingEntity target) {
        CompoundTag data = target.getPersistentData().getCompound(DATA);
        return isEnchanted(target) && data.hasUUID("caster") ? data.getUUID("caster") : null;
    }

    public static void setClientVisible(LivingEntity entity, boolean active) {
        entity.getPersistentData().putBoolean(CLIENT_ACTIVE, active);
    }

    public static int random(RandomSource random) { return 1 + random.nextInt(MAX_KIND); }
}
