/* Stand-in for the host (NeoForge): registers payload types with their codec and handler; the stand-in's wire (PacketDistributor) looks them up here. */
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** A registered payload: the side that receives it, its codec and its handler. */
    public record Registration<T extends CustomPacketPayload>(boolean toClient, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<ResourceLocation, Registration<?>> REGISTERED = new HashMap<>();
    /**
     * NeoForge compares this version with the other side's when a player connects; this stub
     * stores it and nothing checks it.
     */
    private final String version;

    public PayloadRegistrar(String version) { this.version = version; }

    public String version() { return version; }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, new Registration<>(true, codec, handler));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, new Registration<>(false, codec, handler));
    }

    private PayloadRegistrar add(CustomPacketPayload.Type<?> type, Registration<?> registration) {
        if (REGISTERED.putIfAbsent(type.id(), registration) != null) throw new IllegalStateException("Payload " + type.id() + " is registered twice");
        return this;
    }

    public static Registration<?> get(ResourceLocation id) { return REGISTERED.get(id); }
}
