/*
 * Lets the carrier survive its first death once, then wakes it as a stronger boss with a set of
 * soul powers. onDeath cancels that first death, marks it used, restores health and, on a server,
 * starts DTMSoulCorruptedTransformation. activateAfterTransformation later adds four attribute
 * multipliers once, marks the entity awakened, heals it, notifies tracking clients and activates
 * the boss bar. Every tick the trait records the threat level, normalizes the stored power list to
 * the count that level requires, advances the transformation and, once awakened, emits ambient
 * particles. All of this state lives in the entity's persistent data under the key constants
 * below.
 */
package com.galrebex.dtm.trait;

import com.galrebex.dtm.compat.DTMCompatHelper;
import com.galrebex.dtm.event.DTMSoulCorruptedBossBarHandler;
import com.galrebex.dtm.network.DTMNetwork;
import com.galrebex.dtm.registry.DTMParticleTypes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Rasgo de alma que, en lugar de morir por primera vez, inicia una
 * transformación y despierta como Soul Corrupted.
 */
public final class SoulCorruptedTrait implements DTMTrait {

    /**
     * Persistent-data keys: other classes can read the revive, awakened, ability and threat-level
     * state through these public names.
     */
    public static final String ID = "soul_corrupted";
    public static final String REVIVE_USED_KEY = "dtm_soul_corrupted_revive_used";
    public static final String AWAKENED_KEY = "dtm_soul_corrupted_awakened";
    public static final String ABILITY_KEY = "dtm_soul_corrupted_ability";
    public static final String ABILITIES_KEY = "dtm_soul_corrupted_abilities";
    public static final String THREAT_LEVEL_KEY = "dtm_soul_corrupted_threat_level";

    /**
     * Holds the tick value of the last ambient emission, so emitAmbientParticles runs at most once
     * for a given tick number.
     */
    private static final String AMBIENT_LAST_TICK_KEY = "dtm_soul_corrupted_ambient_last_tick";

    /**
     * Fixed modifier ids let addMultiplier detect a modifier that is already present, so repeated
     * activations never stack a second copy.
     */
    private static final ResourceLocation HEALTH_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("dtm", "soul_corrupted_health");
    private static final ResourceLocation ARMOR_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("dtm", "soul_corrupted_armor");
    private static final ResourceLocation KNOCKBACK_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("dtm", "soul_corrupted_knockback");
    private static final ResourceLocation SPEED_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("dtm", "soul_corrupted_speed");

    @Override public String getId() { return ID; }

    @Override public String getCategory() { return "soul"; }

    @Override
    public String getMaxMaterial() { return "oro"; }

    @Override
    public String getDescription() {
        return "Tras agotar otras resurrecciones, inicia el Ciclón y despierta como Soul Corrupted al terminar. " +
                "Al despertar obtiene 1 poder en nivel I–II, 2 en III–IV o 3 desde V, elegidos sin repetir " +
                "entre Soul Flame, Soul Chill, Soul Venom, Soul Vengeance y Soul Leech.";
    }

    @Override
    public void onAttach(LivingEntity entity, int level) {
        // Storing the level and choosing powers at attach time means the power list already exists
        // before the entity ever dies.
        rememberThreatLevel(entity, level);
        ensureAbilitySelected(entity);
    }

    /** Cancela la primera muerte e inicia la transformación. */
    @Override
    public void onDeath(LivingEntity entity, LivingDeathEvent event, int level) {
        CompoundTag data = entity.getPersistentData();
        // Once this flag is set, later deaths go through normally, so each entity is spared only
        // one death.
        if (data.getBoolean(REVIVE_USED_KEY)) return;

        // Cancelling keeps the entity alive. Health is refilled because a dying entity is usually
        // at or below zero health.
        event.setCanceled(true);
        data.putBoolean(REVIVE_USED_KEY, true);
        entity.setHealth(entity.getMaxHealth());

        // The transformation starts only on the server side. The revive flag is set on whichever
        // side runs this.
        if (entity.level() instanceof ServerLevel) {
            DTMSoulCorruptedTransformation.start(entity);
        }
    }

    /** Aplica las mejoras de atributos al terminar la transformación. */
    public static void activateAfterTransformation(LivingEntity entity) {
        // The awakened flag makes this idempotent: a second call after a successful activation
        // returns before touching attributes, health, network or boss bar.
        if (!(entity.level() instanceof ServerLevel)
                || entity.getPersistentData().getBoolean(AWAKENED_KEY)) return;

        // ADD_MULTIPLIED_TOTAL scales the final value by (1 + amount). With no other such
        // modifiers, 20 max health becomes 50, armor is tripled, knockback resistance is ×1.5 and
        // movement speed is ×1.2.
        addMultiplier(entity, Attributes.MAX_HEALTH, HEALTH_MODIFIER_ID, 1.5D,
                "DTM Soul Corrupted Health");
        addMultiplier(entity, Attributes.ARMOR, ARMOR_MODIFIER_ID, 2.0D,
                "DTM Soul Corrupted Armor");
        addMultiplier(entity, Attributes.KNOCKBACK_RESISTANCE, KNOCKBACK_MODIFIER_ID, 0.5D,
                "DTM Soul Corrupted Knockback Resistance");
        addMultiplier(entity, Attributes.MOVEMENT_SPEED, SPEED_MODIFIER_ID, 0.2D,
                "DTM Soul Corrupted Speed");

        entity.getPersistentData().putBoolean(AWAKENED_KEY, true);
        // Healing comes after the health modifier is added, so the entity starts at its new,
        // larger maximum.
        entity.setHealth(entity.getMaxHealth());
        DTMNetwork.sendSoulStateToTracking(entity, true);
        DTMSoulCorruptedBossBarHandler.activate(entity);
    }

    @Override
    public void onTick(LivingEntity entity, int level, int tick) {
        // This runs every tick, so a level change is stored and the power count is adjusted on the
        // next tick.
        rememberThreatLevel(entity, level);
        ensureAbilitySelected(entity);
        DTMSoulCorruptedTransformation.tick(entity, tick);
        emitAmbientParticles(entity, tick);
    }

    public static void ensureAbilitySelected(LivingEntity entity) {
        // Only the server rewrites the power list.
        if (entity.level().isClientSide()) return;

        CompoundTag data = entity.getPersistentData();
        // A missing key, or a list of another element type, yields an empty list here, which the
        // loop below handles as zero stored powers.
        ListTag storedAbilities = data.getList(ABILITIES_KEY, Tag.TAG_STRING);
        List<SoulAbility> selectedAbilities = new ArrayList<>();
        // Unknown ids and repeated ids are dropped, preserving the order of first appearance.
        for (int index = 0; index < storedAbilities.size(); index++) {
            SoulAbility ability = SoulAbility.fromId(storedAbilities.getString(index));
            if (ability != null && !selectedAbilities.contains(ability)) selectedAbilities.add(ability);
        }

        int requiredAbilities = getRequiredPowerCount(getStoredThreatLevel(entity));
        // Both sizes must match. A list such as [soul_flame, soul_flame] at level 3 has a raw size
        // of 2 but only one valid power, so it is rebuilt: one random distinct power is added and
        // the duplicate is removed.
        boolean normalized = selectedAbilities.size() == requiredAbilities
                && storedAbilities.size() == requiredAbilities;
        if (normalized) return;

        // Trimming from the end keeps the earliest-chosen powers when the level drops, e.g. from V
        // to II.
        while (selectedAbilities.size() > requiredAbilities) {
            selectedAbilities.remove(selectedAbilities.size() - 1);
        }
        // Each pass picks uniformly among the powers not yet chosen. At most 3 are required out of
        // 5 values, so the empty-list break never triggers with the current enum.
        while (selectedAbilities.size() < requiredAbilities) {
            List<SoulAbility> available = new ArrayList<>();
            for (SoulAbility ability : SoulAbility.values()) {
                if (!selectedAbilities.contains(ability)) available.add(ability);
            }
            if (available.isEmpty()) break;

            selectedAbilities.add(
                    available.remove(entity.getRandom().nextInt(available.size())));
        }

        ListTag normalizedList = new ListTag();
        for (SoulAbility ability : selectedAbilities) {
            normalizedList.add(StringTag.valueOf(ability.id));
        }
        // The rewritten list replaces the stored one, which is what makes the next call's
        // normalized check succeed.
        data.put(ABILITIES_KEY, normalizedList);
        if (!selectedAbilities.isEmpty()) {
            // ABILITY_KEY mirrors the first power of the list.
            data.putString(ABILITY_KEY, selectedAbilities.get(0).id);
        }
    }

    /**
     * Read-only counterpart of ensureAbilitySelected. It applies the same filtering without
     * writing anything and returns an unmodifiable copy.
     */
    public static List<SoulAbility> getSelectedAbilities(LivingEntity entity) {
        List<SoulAbility> result = new ArrayList<>();
        ListTag storedAbilities = entity.getPersistentData().getList(ABILITIES_KEY, Tag.TAG_STRING);
        for (int index = 0; index < storedAbilities.size(); index++) {
            SoulAbility ability = SoulAbility.fromId(storedAbilities.getString(index));
            if (ability != null && !result.contains(ability)) result.add(ability);
        }
        return List.copyOf(result);
    }

    public static SoulAbility getSelectedAbility(LivingEntity entity) {
        List<SoulAbility> abilities = getSelectedAbilities(entity);
        // Returns null when nothing valid is stored, so callers must handle null.
        return abilities.isEmpty() ? null : abilities.get(0);
    }

    /**
     * Maps levels 1–2 to one power, 3–4 to two, and 5 or higher to three.
     */
    private static int getRequiredPowerCount(int level) {
        if (level <= 2) return 1;
        if (level <= 4) return 2;
        return 3;
    }

    private static int getStoredThreatLevel(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        // getInt gives 0 for a missing key. Any value of 0 or less falls back to
        // DTMCompatHelper.getRomanLevel, and the result is clamped to 1..10. For example, a
        // fallback of 12 becomes 10, which requires three powers.
        int storedLevel = data.getInt(THREAT_LEVEL_KEY);
        if (storedLevel <= 0) storedLevel = DTMCompatHelper.getRomanLevel(entity);
        return Math.max(1, Math.min(10, storedLevel));
    }

    private static void rememberThreatLevel(LivingEntity entity, int level) {
        // A level of 0 or less is ignored, so it cannot erase a good stored value.
        if (!entity.level().isClientSide() && level > 0) {
            entity.getPersistentData().putInt(THREAT_LEVEL_KEY, level);
        }
    }

    /** Poderes disponibles para los jefes Soul. */
    public enum SoulAbility {
        SOUL_FLAME("soul_flame", "Soul Flame"),
        SOUL_CHILL("soul_chill", "Soul Chill"),
        SOUL_VENOM("soul_venom", "Soul Venom"),
        SOUL_VENGEANCE("soul_vengeance", "Soul Vengeance"),
        SOUL_LEECH("soul_leech", "Soul Leech");

        private final String id;
        private final String displayName;

        SoulAbility(String id, String displayName) {
            this.id = id;
            this.displayName = displayName;
        }

        public String getDisplayName() { return displayName; }

        /**
         * Linear lookup by id. It returns null for unknown ids, and every caller skips null
         * results.
         */
        private static SoulAbility fromId(String id) {
            for (SoulAbility ability : values()) {
                if (ability.id.equals(id)) return ability;
            }
            return null;
        }
    }

    /**
     * Emite partículas ambientales para el jefe Soul despierto, como máximo
     * una vez por tick.
     */
    private static void emitAmbientParticles(LivingEntity entity, int tick) {
        // Only an awakened entity on a server level emits particles.
        if (!(entity.level() instanceof ServerLevel serverLevel)
                || !entity.getPersistentData().getBoolean(AWAKENED_KEY)) return;

        CompoundTag data = entity.getPersistentData();
        // The contains check is needed because getInt returns 0 for a missing key, which would
        // otherwise suppress emission at tick 0.
        if (data.contains(AMBIENT_LAST_TICK_KEY)
                && data.getInt(AMBIENT_LAST_TICK_KEY) == tick) return;
        data.putInt(AMBIENT_LAST_TICK_KEY, tick);

        // Minimum sizes keep the particle spread visible around very small entities.
        final double width = Math.max(0.4D, entity.getBbWidth());
        final double height = Math.max(0.6D, entity.getBbHeight());

        // Núcleo: llamas de alma alrededor del cuerpo.
        if (tick % 10 == 0) {
            // Every 10 ticks, two flames are scattered within half the width horizontally and 35%
            // of the height vertically, around the body's midpoint.
            serverLevel.sendParticles(
                    ParticleTypes.SOUL_FIRE_FLAME,
                    entity.getX(), entity.getY() + height * 0.5D, entity.getZ(),
                    2, width * 0.5D, height * 0.35D, width * 0.5D, 0.015D);
        }

        // Penacho sobre la cabeza: partícula propia junto al fuego de alma nativo.
        if (tick % 20 == 5) {
            // The plume starts within ±15% of the width of the entity's center, just above its
            // head.
            double offsetX = entity.getX() + ((entity.getRandom().nextDouble() - 0.5D) * width * 0.3D);
            double offsetZ = entity.getZ() + ((entity.getRandom().nextDouble() - 0.5D) * width * 0.3D);
            double baseY = entity.getY() + height + 0.08D;

            double velocityX = (entity.getRandom().nextDouble() - 0.5D) * 0.01D;
            double velocityY = 0.025D;
            double velocityZ = (entity.getRandom().nextDouble() - 0.5D) * 0.01D;

            // A count of 0 sends a single particle using the three following values, times the
            // speed argument 1.0, as its velocity in place of a spread.
            serverLevel.sendParticles(
                    DTMParticleTypes.SOUL_PARTICLE.get(),
                    offsetX, baseY, offsetZ,
                    0, velocityX, velocityY, velocityZ, 1.0D);

            // Fuego de alma nativo algo por detrás y más lento que la partícula propia.
            serverLevel.sendParticles(
                    ParticleTypes.SOUL_FIRE_FLAME,
                    offsetX - velocityX * 3.0D, baseY - velocityY * 3.0D,
                    offsetZ - velocityZ * 3.0D,
                    0, velocityX * 0.7D, velocityY * 0.7D, velocityZ * 0.7D, 1.0D);
        }
    }

    /**
     * Does nothing when the entity lacks the attribute or already has a modifier with this id. The
     * name argument is not used when building the modifier.
     */
    private static void addMultiplier(
            LivingEntity entity, Holder<Attribute> attribute,
            ResourceLocation id, double amount, String name) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance == null || instance.getModifier(id) != null) return;
        // A permanent modifier is saved with the entity, so the buff persists across reloads while
        // the awakened flag blocks reapplication.
        instance.addPermanentModifier(new AttributeModifier(
                id, amount, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }
}
