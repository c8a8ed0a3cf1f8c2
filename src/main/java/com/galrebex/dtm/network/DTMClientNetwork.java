/*
 * Applies server-sent payloads on the client by writing into entity persistent data or
 * attachments. Enchantment and soul-state payloads whose entity is not yet in the client level are
 * buffered, keyed by network entity id. A buffered payload is applied only when its UUID matches
 * the entity, so an id that now names another entity never receives it. onEntityJoined and tick
 * drain these buffers, while soul-leech links are kept separately and pruned by game time in
 * visibleLinks. Most entry points first call resetIfChanged, which drops every map when the Level
 * differs from the last one seen.
 */
package com.galrebex.dtm.network;

import com.galrebex.dtm.event.DTMTraitEvents;
import com.galrebex.dtm.registry.DTMData;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class DTMClientNetwork {
    /**
     * The deadline is counted in clientTicks, not game time; an entry queued at clientTicks 40 is
     * dropped once the counter reaches 240.
     */
    private record PendingEnchantment(DTMPayloads.Enchantment payload, long deadline) {}

    /**
     * expires is level game time; visibleLinks drops the link once game time reaches it.
     */
    public record Link(UUID caster, UUID target, long expires) {}

    /**
     * Per-map cap; putBounded evicts the oldest key when adding a new key would go past it.
     */
    private static final int MAX_PENDING = 512;
    private static final long PENDING_TICKS = 200L;
    private static final long LINK_EXPIRY_TICKS = 30L;
    /**
     * LinkedHashMap keeps insertion order, which putBounded relies on to evict the first-inserted
     * key.
     */
    private static final Map<Integer, PendingEnchantment> ENCHANTMENTS = new LinkedHashMap<>();
    private static final Map<Integer, DTMPayloads.SoulState> SOUL_STATES = new LinkedHashMap<>();
    private static final Map<UUID, Link> LINKS = new LinkedHashMap<>();
    /**
     * Level seen on the last call; it is compared by identity, so any new Level instance counts as
     * a change.
     */
    private static Level currentLevel;
    /**
     * Advances only while enchantments are pending, because tick returns before incrementing when
     * ENCHANTMENTS is empty; it restarts at 0 on a level change.
     */
    private static long clientTicks;

    /**
     * A different Level instance, null included, clears all three maps and restarts the tick
     * counter.
     */
    private static void resetIfChanged(Level level) {
        if (currentLevel == level) return;
        currentLevel = level;
        ENCHANTMENTS.clear();
        SOUL_STATES.clear();
        LINKS.clear();
        clientTicks = 0L;
    }

    /**
     * Only a new key can evict, so updating an existing key never removes another entry and keeps
     * that key's original place in the eviction order.
     */
    private static <K, V> void putBounded(Map<K, V> map, K key, V value) {
        if (!map.containsKey(key) && map.size() >= MAX_PENDING) map.remove(map.keySet().iterator().next());
        map.put(key, value);
    }

    /**
     * Writes into the local player's own persistent data, overwriting earlier values; no level
     * reset or buffering applies here.
     */
    public static void handleTelekinesis(DTMPayloads.Telekinesis payload, IPayloadContext context) {
        CompoundTag data = context.player().getPersistentData();
        data.putInt("dtm_telekinesis_ticks", payload.ticks());
        data.putInt("dtm_telekinesis_level", payload.level());
        data.putInt("dtm_telekinesis_sorcerer", payload.sorcererId());
    }

    /**
     * Payloads for entities that are not loaded, not living, or whose data is null are dropped,
     * not buffered.
     */
    public static void handleMobData(DTMPayloads.MobData payload, IPayloadContext context) {
        Entity entity = context.player().level().getEntity(payload.entityId());
        if (entity instanceof LivingEntity living && payload.data() != null) {
            living.getData(DTMData.MOB_DATA).deserializeNBT(payload.data());
            List<String> traits = living.getData(DTMData.MOB_DATA).getActiveTraits();
            // The name tag's short name is built from the traits and level that the payload carries.
            if (!traits.isEmpty()) living.getPersistentData().putString("dtm_short_name",
                    DTMTraitEvents.shortName(traits, living.getData(DTMData.MOB_DATA).getRomanLevel()));
        }
    }

    public static void handleEnchantment(DTMPayloads.Enchantment payload, IPayloadContext context) {
        Level level = context.player().level();
        resetIfChanged(level);
        Entity entity = level.getEntity(payload.entityId());
        // When the entity is present and its UUID matches, any older pending entry for the id is
        // removed so tick cannot apply it again later; otherwise the payload is queued and
        // replaces any earlier one for that id.
        if (entity instanceof LivingEntity && payload.entityUuid().equals(entity.getUUID())) {
            ENCHANTMENTS.remove(payload.entityId());
            applyEnchantment(entity, payload);
        } else putBounded(ENCHANTMENTS, payload.entityId(),
                new PendingEnchantment(payload, clientTicks + PENDING_TICKS));
    }

    /**
     * Same flow as handleEnchantment, but queued soul states have no deadline and leave only by
     * being applied, by eviction or by a level reset.
     */
    public static void handleSoulState(DTMPayloads.SoulState payload, IPayloadContext context) {
        Level level = context.player().level();
        resetIfChanged(level);
        Entity entity = level.getEntity(payload.entityId());
        if (entity instanceof LivingEntity && payload.entityUuid().equals(entity.getUUID())) {
            SOUL_STATES.remove(payload.entityId());
            applySoulState(entity, payload);
        } else putBounded(SOUL_STATES, payload.entityId(), payload);
    }

    /**
     * A null target removes the caster's link; otherwise the link is stored or refreshed to expire
     * 30 game ticks ahead, so one received at game time 1000 is hidden from 1030.
     */
    public static void handleSoulLeech(DTMPayloads.SoulLeech payload, IPayloadContext context) {
        Level level = context.player().level();
        resetIfChanged(level);
        if (payload.target() == null) LINKS.remove(payload.caster());
        else putBounded(LINKS, payload.caster(), new Link(payload.caster(), payload.target(),
                level.getGameTime() + LINK_EXPIRY_TICKS));
    }

    /**
     * The soul state is taken out of the queue even when its UUID does not match, which discards a
     * mismatched entry; the enchantment is removed only on a match and otherwise waits for tick or
     * its deadline.
     */
    public static void onEntityJoined(Level level, Entity entity) {
        resetIfChanged(level);
        DTMPayloads.SoulState soul = SOUL_STATES.remove(entity.getId());
        if (soul != null && soul.entityUuid().equals(entity.getUUID()) && entity instanceof LivingEntity)
            applySoulState(entity, soul);
        PendingEnchantment pending = ENCHANTMENTS.get(entity.getId());
        if (pending != null && pending.payload().entityUuid().equals(entity.getUUID())) {
            ENCHANTMENTS.remove(entity.getId());
            applyEnchantment(entity, pending.payload());
        }
    }

    /**
     * Retries each pending enchantment against the level: a matching entity gets it applied and
     * the entry removed, otherwise the entry is dropped once clientTicks reaches its deadline.
     */
    public static void tick(Level level) {
        resetIfChanged(level);
        // With nothing queued the counter does not advance, so deadlines measure only ticks with
        // pending work; a null level, already stored by the reset, also stops here.
        if (level == null || ENCHANTMENTS.isEmpty()) return;
        clientTicks++;
        Iterator<Map.Entry<Integer, PendingEnchantment>> iterator = ENCHANTMENTS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, PendingEnchantment> entry = iterator.next();
            PendingEnchantment pending = entry.getValue();
            Entity entity = level.getEntity(entry.getKey());
            // Only null is checked here because applyEnchantment ignores non-living entities
            // itself; a matching entry is removed either way.
            if (entity != null && pending.payload().entityUuid().equals(entity.getUUID())) {
                applyEnchantment(entity, pending.payload());
                iterator.remove();
            } else if (clientTicks >= pending.deadline()) iterator.remove();
        }
    }

    /**
     * Prunes links whose expiry game time has been reached, then returns the map's values view,
     * not a copy, so later changes to LINKS show through it.
     */
    public static Iterable<Link> visibleLinks(Level level) {
        resetIfChanged(level);
        if (level == null) return List.of();
        LINKS.values().removeIf(link -> level.getGameTime() >= link.expires());
        return LINKS.values();
    }

    /**
     * Repeats the type and UUID guard, so every caller passes the same check; an inactive payload
     * or one without a caster removes the stored caster so an old one cannot linger.
     */
    private static void applyEnchantment(Entity entity, DTMPayloads.Enchantment payload) {
        if (!(entity instanceof LivingEntity) || !payload.entityUuid().equals(entity.getUUID())) return;
        CompoundTag data = entity.getPersistentData();
        data.putBoolean("dtm_enchantment_visible", payload.active());
        if (payload.active() && payload.caster() != null) data.putUUID("dtm_enchantment_caster_visible", payload.caster());
        else data.remove("dtm_enchantment_caster_visible");
    }

    /**
     * Does no type or UUID check of its own; both callers verify these first.
     */
    private static void applySoulState(Entity entity, DTMPayloads.SoulState payload) {
        entity.getPersistentData().putBoolean("dtm_soul_corrupted_awakened", payload.awakened());
    }

    private DTMClientNetwork() {}
}
