/*
 * Builds a SyncSoulCorruptedStatePacket from an entity and its awakened flag and sends it on
 * DTMNetwork.CHANNEL, either to every client tracking that entity or to one given player.
 */
package com.galrebex.dtm.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.PacketDistributor;

public final class DTMSoulCorruptedStateSync {
    private DTMSoulCorruptedStateSync() {
    }

    public static void sendToTracking(Entity entity, boolean awakened) {
        DTMNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> entity),
                new SyncSoulCorruptedStatePacket(entity.m_19879_(), entity.m_20148_(), awakened));
    }

    /**
     * Sends the same packet as sendToTracking, but only the given player receives it.
     */
    public static void sendTo(ServerPlayer player, Entity entity, boolean awakened) {
        DTMNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SyncSoulCorruptedStatePacket(entity.m_19879_(), entity.m_20148_(), awakened));
    }
}
