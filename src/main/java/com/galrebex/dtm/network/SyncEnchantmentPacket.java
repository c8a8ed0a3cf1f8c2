/*
 * Carries an entity's id, UUID, active flag and an optional caster UUID to the client. The buffer
 * constructor reads the fields in the order toBytes writes them. handle copies them into locals
 * and queues DTMClientPacketHandlers.handleEnchantment on the main thread, where it runs only on
 * the client dist.
 */
package com.galrebex.dtm.network;

import com.galrebex.dtm.client.network.DTMClientPacketHandlers;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class SyncEnchantmentPacket {
    private final int entityId;
    private final UUID entityUuid;
    private final boolean active;
    /**
     * May be null, which is encoded as a false presence flag with no UUID after it.
     */
    private final UUID caster;

    public SyncEnchantmentPacket(int entityId, UUID entityUuid, boolean active, UUID caster) {
        this.entityId = entityId;
        this.entityUuid = entityUuid;
        this.active = active;
        this.caster = caster;
    }

    public SyncEnchantmentPacket(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the reads follow the write order in toBytes.
        // The second readBoolean is the caster-present flag, and the caster UUID is read only when
        // that flag is true.
        this(buf.m_130242_(), buf.m_130259_(), buf.readBoolean(), buf.readBoolean() ? buf.m_130259_() : null);
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(entityId);
        buf.m_130077_(entityUuid);
        buf.writeBoolean(active);
        buf.writeBoolean(caster != null);
        if (caster != null) {
            buf.m_130077_(caster);
        }
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        int id = this.entityId;
        UUID uuid = this.entityUuid;
        boolean flag = this.active;
        UUID casterId = this.caster;
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> DTMClientPacketHandlers.handleEnchantment(id, uuid, flag, casterId)));
        // The packet is marked handled at once, even though the queued work runs later.
        context.setPacketHandled(true);
        return true;
    }
}
