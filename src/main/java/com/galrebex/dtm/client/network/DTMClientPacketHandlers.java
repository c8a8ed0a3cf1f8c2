/*
 * Applies server-sent entity state on the client. Enchantment and soul-corruption updates whose
 * entity is not yet in the client level are held in a queue. Each handler looks the entity up by
 * id and checks its UUID. On a match it writes straight to the entity; otherwise it queues the
 * update under the id. Queued entries are drained when onEntityJoined sees the entity arrive, or,
 * for enchantments only, by onClientTick, which also drops enchantments past their deadline. The
 * queues and the tick counter are static shared state, wiped by resetIfLevelChanged whenever the
 * client level differs from the one they were recorded for.
 */
package com.galrebex.dtm.client.network;

import com.galrebex.dtm.registry.DTMData;
import com.galrebex.dtm.registry.DTMEnchantEffects;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class DTMClientPacketHandlers {
    /**
     * Caps each queue; once full, admitting a new id evicts the oldest-inserted entry.
     */
    private static final int MAX_PENDING_ENCHANTMENTS = 512;
    /**
     * An unmatched enchantment lives this many counted ticks, measured on clientTicks rather than
     * level time.
     */
    private static final int PENDING_TICKS = 200;
    private static final int MAX_PENDING_SOUL_STATES = 512;
    /**
     * LinkedHashMap keeps insertion order, so the iterator's first key is the oldest entry and is
     * the one evicted at the cap.
     */
    private static final Map<Integer, PendingEnchantment> PENDING_ENCHANTMENTS = new LinkedHashMap<>();
    private static final Map<Integer, PendingSoulState> PENDING_SOUL_STATES = new LinkedHashMap<>();
    /**
     * Compared by identity against the current client level; a mismatch clears both queues and the
     * counter.
     */
    private static ClientLevel pendingLevel;
    /**
     * Advances only on ticks where a level exists and enchantments are queued, and restarts at 0
     * on a level change.
     */
    private static long clientTicks;

    private DTMClientPacketHandlers() {
    }

    /**
     * [플레이어 전용] 염동력 상태를 클라이언트 플레이어 데이터에 저장합니다.
     */
    public static void handleTelekinesis(int tkTicks, int level, int sorcererId) {
        // Does nothing when there is no client player; otherwise the three values overwrite the
        // dtm_telekinesis_* keys in the player's persistent data.
        Player player = Minecraft.getInstance().player;
        if (player != null) {
            player.getPersistentData().putInt("dtm_telekinesis_ticks", tkTicks);
            player.getPersistentData().putInt("dtm_telekinesis_level", level);
            player.getPersistentData().putInt("dtm_telekinesis_sorcerer", sorcererId);
        }
    }

    /**
     * 마법 강화 상태를 클라이언트의 엔터티 데이터에 동기화합니다.
     * 엔터티가 아직 클라이언트에 없으면 잠시 대기열에 보관했다가 나타날 때 적용합니다.
     */
    public static void handleEnchantment(int entityId, UUID uuid, boolean active, UUID caster) {
        ClientLevel level = Minecraft.getInstance().level;
        // Runs before the null check, so leaving a world also discards entries queued for the old
        // level.
        resetIfLevelChanged(level);
        if (level == null) {
            return;
        }
        Entity entity = level.getEntity(entityId);
        // The UUID check rejects an id that now belongs to a different entity; a direct match also
        // drops any older queued entry so it cannot later overwrite this newer state.
        if (entity instanceof LivingEntity && uuid.equals(entity.getUUID())) {
            PENDING_ENCHANTMENTS.remove(entityId);
            applyEnchantment(entity, uuid, active, caster);
            return;
        }

        // Eviction only happens for a new id; re-queuing an existing id replaces its value but
        // keeps its original position. Example: with 512 ids queued, a 513th id removes the
        // earliest-queued one.
        if (!PENDING_ENCHANTMENTS.containsKey(entityId) && PENDING_ENCHANTMENTS.size() >= MAX_PENDING_ENCHANTMENTS) {
            PENDING_ENCHANTMENTS.remove(PENDING_ENCHANTMENTS.keySet().iterator().next());
        }
        // Example: queued at clientTicks 50, the entry expires once the counter reaches 250.
        PENDING_ENCHANTMENTS.put(entityId, new PendingEnchantment(uuid, active, caster, clientTicks + PENDING_TICKS));
    }

    public static void onEntityJoined(Level level, Entity entity) {
        // The soul state is removed for this id before its UUID is checked, so a mismatched entry
        // is discarded rather than kept.
        PendingSoulState soulState = PENDING_SOUL_STATES.remove(entity.getId());
        if (soulState != null && soulState.uuid().equals(entity.getUUID()) && entity instanceof LivingEntity living) {
            applySoulCorruptedState(living, soulState.awakened());
        }

        // Queued enchantments only apply inside the level they were recorded for; a UUID mismatch
        // leaves the entry queued for onClientTick to retry or expire.
        if (level != pendingLevel) {
            return;
        }
        PendingEnchantment pending = PENDING_ENCHANTMENTS.get(entity.getId());
        if (pending != null && pending.uuid().equals(entity.getUUID())) {
            PENDING_ENCHANTMENTS.remove(entity.getId());
            applyEnchantment(entity, pending.uuid(), pending.active(), pending.caster());
        }
    }

    /**
     * Retries each queued enchantment against the current level. Soul states have no deadline and
     * leave their queue only through a match, a level change or eviction.
     */
    public static void onClientTick() {
        ClientLevel level = Minecraft.getInstance().level;
        resetIfLevelChanged(level);
        // While nothing is queued the counter stands still, so the 200-tick window counts only
        // ticks with pending work.
        if (level == null || PENDING_ENCHANTMENTS.isEmpty()) {
            return;
        }
        clientTicks++;
        Iterator<Map.Entry<Integer, PendingEnchantment>> iterator = PENDING_ENCHANTMENTS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, PendingEnchantment> entry = iterator.next();
            PendingEnchantment pending = entry.getValue();
            Entity entity = level.getEntity(entry.getKey());
            if (entity != null && pending.uuid().equals(entity.getUUID())) {
                applyEnchantment(entity, pending.uuid(), pending.active(), pending.caster());
                // Removal goes through the iterator, since removing from the map directly during
                // iteration would throw ConcurrentModificationException.
                iterator.remove();
                continue;
            }
            if (clientTicks >= pending.deadline()) {
                iterator.remove();
            }
        }
    }

    /**
     * 영혼 부패 상태를 클라이언트 엔터티에 적용합니다.
     */
    public static void handleSoulCorruptedState(int entityId, UUID uuid, boolean awakened) {
        ClientLevel level = Minecraft.getInstance().level;
        resetIfLevelChanged(level);
        if (level == null) {
            return;
        }
        Entity entity = level.getEntity(entityId);
        // Same apply-now-or-queue flow as handleEnchantment, except queued entries carry no
        // deadline.
        if (entity instanceof LivingEntity living && uuid.equals(entity.getUUID())) {
            PENDING_SOUL_STATES.remove(entityId);
            applySoulCorruptedState(living, awakened);
            return;
        }

        if (!PENDING_SOUL_STATES.containsKey(entityId) && PENDING_SOUL_STATES.size() >= MAX_PENDING_SOUL_STATES) {
            PENDING_SOUL_STATES.remove(PENDING_SOUL_STATES.keySet().iterator().next());
        }
        PENDING_SOUL_STATES.put(entityId, new PendingSoulState(uuid, awakened));
    }

    private static void applySoulCorruptedState(LivingEntity living, boolean awakened) {
        living.getPersistentData().putBoolean("dtm_soul_corrupted_awakened", awakened);
    }

    private static void resetIfLevelChanged(ClientLevel level) {
        // Identity comparison: any new ClientLevel instance, or null after leaving a world, counts
        // as a change.
        if (pendingLevel != level) {
            pendingLevel = level;
            PENDING_ENCHANTMENTS.clear();
            PENDING_SOUL_STATES.clear();
            clientTicks = 0L;
        }
    }

    private static void applyEnchantment(Entity entity, UUID uuid, boolean active, UUID caster) {
        // onEntityJoined and onClientTick do not test for LivingEntity, so a non-living match is
        // skipped here while its queue entry is still removed.
        if (entity instanceof LivingEntity living && uuid.equals(entity.getUUID())) {
            DTMEnchantEffects.setClientVisible(living, active);
            // The caster UUID is kept only while the effect is active and a caster is known;
            // otherwise the key is removed.
            if (active && caster != null) {
                living.getPersistentData().putUUID("dtm_enchantment_caster_visible", caster);
            } else {
                living.getPersistentData().remove("dtm_enchantment_caster_visible");
            }
        }
    }

    private record PendingEnchantment(UUID uuid, boolean active, UUID caster, long deadline) {
    }

    private record PendingSoulState(UUID uuid, boolean awakened) {
    }

    /**
     * [엔터티 전용] 특정 엔터티의 DTMMobData 능력치를 클라이언트로 동기화합니다.
     */
    public static void handleMobData(int entityId, CompoundTag data) {
        // Mob data is never queued: if the entity is absent the update is lost, and no
        // level-change reset happens here.
        if (Minecraft.getInstance().level == null) return;
        Entity entity = Minecraft.getInstance().level.getEntity(entityId);
        if (entity != null) {
            // The DTMData.MOB_DATA attachment holds what the older capability held.
            entity.getData(DTMData.MOB_DATA).deserializeNBT(data);
        }
    }
}
