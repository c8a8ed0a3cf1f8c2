/*
 * Forwards two client events to DTMClientNetwork: entities joining a client-side level, and the
 * end of each client tick. The tick call passes the current client level, which is null while no
 * world is loaded.
 */
package com.galrebex.dtm.client;

import com.galrebex.dtm.network.DTMClientNetwork;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * 客户端生命周期事件监听器
 * 负责在实体加入客户端世界时通知网络层，以及每个客户端 tick 调用网络层的 tick 逻辑。
 */
public final class DTMClientNetworkEvents {


    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) {
            DTMClientNetwork.onEntityJoined(event.getLevel(), event.getEntity());
        }
    }

    public static void onTick(ClientTickEvent.Post event) {
        DTMClientNetwork.tick(Minecraft.getInstance().level);
    }

    // 禁止实例化
    private DTMClientNetworkEvents() {}
}
