/*
 * Defines the mod's custom network payloads as records, each with a Type id in the dtm namespace
 * and a StreamCodec, and registers them. EscapeTelekinesis runs from client to server and is
 * handled here, while the other five run from server to client and are handled by
 * DTMClientNetwork. Each codec's reader must consume fields in the same order its writer emits
 * them. Nullable UUIDs are sent as a presence boolean followed by the UUID only when present.
 */
package com.galrebex.dtm.network;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class DTMPayloads {
    /**
     * sorcererId is the entity network id the server looks up in the sender's level.
     */
    public record EscapeTelekinesis(int sorcererId) implements CustomPacketPayload {
        public static final Type<EscapeTelekinesis> TYPE = DTMPayloads.type("escape_telekinesis");
        public static final StreamCodec<FriendlyByteBuf, EscapeTelekinesis> CODEC =
                StreamCodec.of((buf, value) -> buf.writeInt(value.sorcererId),
                        buf -> new EscapeTelekinesis(buf.readInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record Telekinesis(int ticks, int level, int sorcererId)
            implements CustomPacketPayload {
        public static final Type<Telekinesis> TYPE = DTMPayloads.type("telekinesis");
        /**
         * Three fixed-width ints in ticks, level, sorcererId order; Java evaluates constructor
         * arguments left to right, so the reads line up with the writes.
         */
        public static final StreamCodec<FriendlyByteBuf, Telekinesis> CODEC =
                StreamCodec.of((buf, value) -> {
                    buf.writeInt(value.ticks);
                    buf.writeInt(value.level);
                    buf.writeInt(value.sorcererId);
                }, buf -> new Telekinesis(buf.readInt(), buf.readInt(), buf.readInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * The tag travels as NBT; the client handler ignores a payload whose data reads back as null.
     */
    public record MobData(int entityId, CompoundTag data) implements CustomPacketPayload {
        public static final Type<MobData> TYPE = DTMPayloads.type("mob_data");
        public static final StreamCodec<FriendlyByteBuf, MobData> CODEC =
                StreamCodec.of((buf, value) -> {
                    buf.writeInt(value.entityId);
                    buf.writeNbt(value.data);
                }, buf -> new MobData(buf.readInt(), buf.readNbt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * entityUuid lets the client reject the payload when the entity id now belongs to another
     * entity.
     */
    public record Enchantment(int entityId, UUID entityUuid, boolean active, UUID caster)
            implements CustomPacketPayload {
        public static final Type<Enchantment> TYPE = DTMPayloads.type("enchantment");
        public static final StreamCodec<FriendlyByteBuf, Enchantment> CODEC =
                StreamCodec.of((buf, value) -> {
                    // A VarInt takes 1 to 5 bytes, fewer for small values; id 100 fits in one
                    // byte.
                    buf.writeVarInt(value.entityId);
                    buf.writeUUID(value.entityUuid);
                    buf.writeBoolean(value.active);
                    // Presence flag: the reader checks it before reading the caster UUID, so these
                    // two writes must stay paired.
                    buf.writeBoolean(value.caster != null);
                    if (value.caster != null) buf.writeUUID(value.caster);
                }, buf -> new Enchantment(buf.readVarInt(), buf.readUUID(),
                    buf.readBoolean(), buf.readBoolean() ? buf.readUUID() : null));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * A false awakened value is sent too, and the client stores it, clearing an earlier true.
     */
    public record SoulState(int entityId, UUID entityUuid, boolean awakened)
            implements CustomPacketPayload {
        public static final Type<SoulState> TYPE = DTMPayloads.type("soul_state");
        public static final StreamCodec<FriendlyByteBuf, SoulState> CODEC =
                StreamCodec.of((buf, value) -> {
                    buf.writeInt(value.entityId);
                    buf.writeUUID(value.entityUuid);
                    buf.writeBoolean(value.awakened);
                }, buf -> new SoulState(buf.readInt(), buf.readUUID(), buf.readBoolean()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Carries no entity id because the client keys links by caster UUID; a null target means
     * remove the link.
     */
    public record SoulLeech(UUID caster, UUID target) implements CustomPacketPayload {
        public static final Type<SoulLeech> TYPE = DTMPayloads.type("soul_leech");
        public static final StreamCodec<FriendlyByteBuf, SoulLeech> CODEC =
                StreamCodec.of((buf, value) -> {
                    buf.writeUUID(value.caster);
                    buf.writeBoolean(value.target != null);
                    if (value.target != null) buf.writeUUID(value.target);
                }, buf -> new SoulLeech(buf.readUUID(),
                    buf.readBoolean() ? buf.readUUID() : null));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * type("soul_state") yields the id dtm:soul_state; every payload needs its own path.
     */
    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> type(String path) {
        return new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("dtm", path));
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // NeoForge compares this version string with the connected side's during negotiation, so
        // it has to change whenever any codec's byte layout changes.
        PayloadRegistrar registrar = event.registrar("6");
        // The only payload handled on the server; every other registration is playToClient.
        registrar.playToServer(EscapeTelekinesis.TYPE, EscapeTelekinesis.CODEC,
                DTMPayloads::handleEscape);
        registrar.playToClient(Telekinesis.TYPE, Telekinesis.CODEC,
                DTMClientNetwork::handleTelekinesis);
        registrar.playToClient(MobData.TYPE, MobData.CODEC, DTMClientNetwork::handleMobData);
        registrar.playToClient(Enchantment.TYPE, Enchantment.CODEC,
                DTMClientNetwork::handleEnchantment);
        registrar.playToClient(SoulState.TYPE, SoulState.CODEC,
                DTMClientNetwork::handleSoulState);
        registrar.playToClient(SoulLeech.TYPE, SoulLeech.CODEC,
                DTMClientNetwork::handleSoulLeech);
    }

    /**
     * Cuts 10 ticks from the target mob's remaining telekinesis, floored at 0, so 25 becomes 15
     * and 6 becomes 0. Senders that are not server players, ids that resolve to no entity or a
     * non-Mob, and mobs with no ticks left are ignored.
     */
    private static void handleEscape(EscapeTelekinesis payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) return;
        Entity entity = player.level().getEntity(payload.sorcererId);
        if (entity instanceof Mob mob) {
            int ticks = mob.getPersistentData().getInt("dtm_telekinesis_ticks");
            if (ticks > 0) {
                mob.getPersistentData().putInt("dtm_telekinesis_ticks", Math.max(0, ticks - 10));
            }
        }
    }

    private DTMPayloads() {}
}
