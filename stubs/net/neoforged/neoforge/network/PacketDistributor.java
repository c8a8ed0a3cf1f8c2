/*
 * Stand-in for the host (NeoForge): sends payloads. The stand-in's wire encodes each with its
 * registered codec, decodes the bytes and hands the copy to the registered handler of the
 * receiving side: the game client that joined as the player (its own player is the context), or
 * the server, with the client's server player as the context. A player with no client gets nothing.
 */
package net.neoforged.neoforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(player, true, payload);
        for (CustomPacketPayload more : payloads) deliver(player, true, more);
    }

    /** To every player within the entity type's tracking range. */
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (!(entity.level() instanceof ServerLevel level)) return;
        for (ServerPlayer player : level.players()) {
            if (player != entity && level.isTracking(player, entity)) sendToPlayer(player, payload, payloads);
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = net.minecraft.client.Minecraft.getInstance().connectedAs();
        if (sender == null) return;
        deliver(sender, false, payload);
        for (CustomPacketPayload more : payloads) deliver(sender, false, more);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(ServerPlayer player, boolean toClient, CustomPacketPayload payload) {
        Player receiver = toClient ? (player.client == null ? null : player.client.player) : player;
        if (receiver == null) return;
        PayloadRegistrar.Registration registration = PayloadRegistrar.get(payload.type().id());
        if (registration == null || registration.toClient() != toClient) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for that side");
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        registration.codec().encode(buffer, payload);
        Object received = registration.codec().decode(buffer);
        registration.handler().handle(received, () -> receiver);
    }
}
