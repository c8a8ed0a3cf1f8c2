/*
 * Carries an entity's id, UUID and awakened flag, as built by DTMSoulCorruptedStateSync. Decoding
 * reads the fields in the order toBytes writes them. handle queues
 * DTMClientPacketHandlers.handleSoulCorruptedState on the main thread, where it runs only on the
 * client dist.
 */
package com.galrebex.dtm.network;

import com.galrebex.dtm.client.network.DTMClientPacketHandlers;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class SyncSoulCorruptedStatePacket {
    private final int entityId;
    private final UUID entityUuid;
    private final boolean awakened;

    public SyncSoulCorruptedStatePacket(int entityId, UUID entityUuid, boolean awakened) {
        this.entityId = entityId;
        this.entityUuid = entityUuid;
        this.awakened = awakened;
    }

    public SyncSoulCorruptedStatePacket(FriendlyByteBuf buf) {
        // The id is read with readInt to match writeInt in toBytes. Changing one side alone shifts
        // every later read, so the UUID and the flag would decode wrongly.
        this(buf.readInt(), buf.m_130259_(), buf.readBoolean());
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.m_130077_(entityUuid);
        buf.writeBoolean(awakened);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The fields are copied to locals so the queued lambda captures plain values.
        int id = entityId;
        UUID uuid = entityUuid;
        boolean state = awakened;
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> DTMClientPacketHandlers.handleSoulCorruptedState(id, uuid, state)));
        context.setPacketHandled(true);
        return true;
    }
}
