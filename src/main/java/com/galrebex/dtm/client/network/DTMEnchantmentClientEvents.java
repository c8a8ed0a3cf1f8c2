/*
 * Forwards Forge client events to DTMClientPacketHandlers. Entity joins on levels with f_46443_
 * set deliver queued state, and the end of each client tick drives retry and expiry of queued
 * enchantments.
 */
package com.galrebex.dtm.client.network;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dtm", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DTMEnchantmentClientEvents {
    private DTMEnchantmentClientEvents() {
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_) {
            DTMClientPacketHandlers.onEntityJoined(event.getLevel(), event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Filtering to the END phase makes the handler run once per tick, so the pending counter
        // advances one step per client tick.
        if (event.phase == TickEvent.Phase.END) {
            DTMClientPacketHandlers.onClientTick();
        }
    }
}
