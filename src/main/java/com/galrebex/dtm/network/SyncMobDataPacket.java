/*
 * Sends an entity id and an NBT compound from server to client. They are encoded as an int
 * followed by the tag. On receipt both values are passed, on the main thread, to
 * DTMClientPacketHandlers.handleMobData.
 */
package com.galrebex.dtm.network;

import com.galrebex.dtm.client.network.DTMClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncMobDataPacket {
    private final int entityId;
    private final CompoundTag data;

    public SyncMobDataPacket(int entityId, CompoundTag data) {
        this.entityId = entityId;
        this.data = data;
    }

    public SyncMobDataPacket(FriendlyByteBuf buf) {
        this.entityId = buf.readInt();
        // The read order must match toBytes: the id first, then the tag.
        this.data = buf.m_130260_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.m_130079_(data);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            // DistExecutor limits the call to the client, so a dedicated server never runs the
            // client handler.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                DTMClientPacketHandlers.handleMobData(entityId, data);
            });
        });
        context.setPacketHandled(true);
        return true;
    }
}
