/*
 * Sends server-side state to clients as DTMPayloads. The send helpers push one payload either to a
 * single player or to every player tracking an entity. onStartTracking brings a player who starts
 * tracking a living entity up to date. DTMClientNetwork applies these payloads on the other side
 * and buffers enchantment and soul-state updates for entities not yet loaded there.
 */
package com.galrebex.dtm.network;

import com.galrebex.dtm.registry.DTMData;
import com.galrebex.dtm.registry.DTMEnchantEffects;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class DTMNetwork {
    /**
     * Soul state is sent only when awakened and mob data only once processed, but an enchantment
     * payload goes out on every start of tracking; an inactive one makes the client store false
     * and drop any caster.
     */
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !(event.getTarget() instanceof LivingEntity living)) return;
        if (living.getPersistentData().getBoolean("dtm_soul_corrupted_awakened"))
            sendSoulState(player, living, true);
        // hasData comes first because getData creates the attachment when it is absent.
        if (living.hasData(DTMData.MOB_DATA) && living.getData(DTMData.MOB_DATA).isProcessed()) {
            PacketDistributor.sendToPlayer(player, new DTMPayloads.MobData(
                    living.getId(), living.getData(DTMData.MOB_DATA).serializeNBT()));
        }
        // Missing keys read as an empty compound and zero, so an entity with no enchantment gets
        // kind 0 and is reported inactive.
        CompoundTag enchantment = living.getPersistentData().getCompound("dtm_enchantment");
        int kind = enchantment.getInt("kind");
        long grace = enchantment.getLong("graceUntil");
        // Active needs kind 1 to 7 and a graceUntil that is 0 or still in the future; with
        // graceUntil 500, game time 499 is active and 500 is not.
        boolean active = kind >= 1 && kind <= DTMEnchantEffects.MAX_KIND
                && (grace == 0L || grace > living.level().getGameTime());
        // The caster is sent only for an active enchantment that has one stored.
        UUID caster = active && enchantment.hasUUID("caster")
                ? enchantment.getUUID("caster") : null;
        PacketDistributor.sendToPlayer(player, new DTMPayloads.Enchantment(
                living.getId(), living.getUUID(), active, caster));
        CompoundTag data = living.getPersistentData();
        // Soul leech is resent only for a living Mob that is awakened, has a stored target and
        // lists soul_leech among its abilities; the break keeps it to one payload.
        if (living instanceof Mob && living.isAlive()
                && data.getBoolean("dtm_soul_corrupted_awakened")
                && data.hasUUID("dtm_soul_leech_target")) {
            // 8 = string tag type
            ListTag abilities = data.getList("dtm_soul_corrupted_abilities", Tag.TAG_STRING);
            for (int i = 0; i < abilities.size(); i++) if ("soul_leech".equals(abilities.getString(i))) {
                PacketDistributor.sendToPlayer(player, new DTMPayloads.SoulLeech(
                        living.getUUID(), data.getUUID("dtm_soul_leech_target")));
                break;
            }
        }
    }

    /**
     * Sends the whole MOB_DATA tag, which the client's handleMobData deserializes into its own
     * copy.
     */
    public static void sendMobDataToTracking(LivingEntity entity) {
        PacketDistributor.sendToPlayersTrackingEntity(entity, new DTMPayloads.MobData(
                entity.getId(), entity.getData(DTMData.MOB_DATA).serializeNBT()));
    }

    public static void sendSoulStateToTracking(Entity entity, boolean awakened) {
        PacketDistributor.sendToPlayersTrackingEntity(entity, new DTMPayloads.SoulState(
                entity.getId(), entity.getUUID(), awakened));
    }

    public static void sendSoulState(ServerPlayer player, Entity entity, boolean awakened) {
        PacketDistributor.sendToPlayer(player, new DTMPayloads.SoulState(
                entity.getId(), entity.getUUID(), awakened));
    }

    public static void sendEnchantmentToTracking(LivingEntity entity,
            boolean active, UUID caster) {
        PacketDistributor.sendToPlayersTrackingEntity(entity, new DTMPayloads.Enchantment(
                entity.getId(), entity.getUUID(), active, caster));
    }

    /**
     * A null target tells clients to remove this caster's link.
     */
    public static void sendSoulLeechToTracking(Entity entity, UUID target) {
        PacketDistributor.sendToPlayersTrackingEntity(entity,
                new DTMPayloads.SoulLeech(entity.getUUID(), target));
    }

    public static void sendTelekinesis(ServerPlayer player, int ticks,
            int level, int casterId) {
        PacketDistributor.sendToPlayer(player,
                new DTMPayloads.Telekinesis(ticks, level, casterId));
    }

    private DTMNetwork() {}
}
