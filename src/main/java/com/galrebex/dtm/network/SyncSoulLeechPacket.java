/*
 * Sends a caster UUID and an optional target UUID to the client, where DTMSoulLeechLinks.update
 * receives both. A null target is written as a false flag with no UUID and is decoded back to
 * null. handle queues the update on the main thread, where it runs only on the client dist.
 */
package com.galrebex.dtm.network;

import com.galrebex.dtm.client.network.DTMSoulLeechLinks;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class SyncSoulLeechPacket {
    private final UUID caster;
    private final UUID target;

    public SyncSoulLeechPacket(UUID caster, UUID target) {
        this.caster = caster;
        this.target = target;
    }

    public SyncSoulLeechPacket(FriendlyByteBuf buf) {
        // The caster is always present and is read first. The target UUID is read only when the
        // flag is true.
        this(buf.m_130259_(), buf.readBoolean() ? buf.m_130259_() : null);
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(caster);
        buf.writeBoolean(target != null);
        if (target != null) {
            buf.m_130077_(target);
        }
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        UUID casterId = this.caster;
        UUID targetId = this.target;
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> DTMSoulLeechLinks.update(casterId, targetId)));
        context.setPacketHandled(true);
        return true;
    }
}
