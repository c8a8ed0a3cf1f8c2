/*
 * Pushes telekinesis state to the client: remaining ticks, a level and the caster's id. The three
 * values are sent as ints in that fixed order. The main thread then forwards them unchanged to
 * DTMClientPacketHandlers.handleTelekinesis.
 */
package com.galrebex.dtm.network;

import com.galrebex.dtm.client.network.DTMClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncTelekinesisPacket {
    private final int tkTicks;
    private final int level;
    private final int sorcererId; // 시전자 ID

    public SyncTelekinesisPacket(int tkTicks, int level, int sorcererId) {
        this.tkTicks = tkTicks;
        this.level = level;
        this.sorcererId = sorcererId;
    }

    /**
     * Fields are decoded in the same order toBytes writes them, so reordering either side would
     * silently swap values.
     */
    public SyncTelekinesisPacket(FriendlyByteBuf buf) {
        this.tkTicks = buf.readInt();
        this.level = buf.readInt();
        this.sorcererId = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(tkTicks);
        buf.writeInt(level);
        buf.writeInt(sorcererId);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            // Guarded to the client side so server code never touches the client-only handler
            // class.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                DTMClientPacketHandlers.handleTelekinesis(tkTicks, level, sorcererId);
            });
        });
        context.setPacketHandled(true);
        return true;
    }
}
