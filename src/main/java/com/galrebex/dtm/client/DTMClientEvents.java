/*
 * Applies telekinesis motion to the local player using counters kept in its persistent data, and
 * replaces name tags with a stored short name. Nothing runs while paused or without a player and
 * world. Each tick that the telekinesis counter is positive, the code clears fall distance and
 * either lifts the player straight up or damps it into a slow drift, depending on how far the
 * counter is above a level-based threshold. It then decrements the counter. Jump presses during
 * this time cut the counter by ten and send the server an escape packet carrying the stored
 * sorcerer id.
 */
package com.galrebex.dtm.client;

import com.galrebex.dtm.network.DTMPayloads;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public class DTMClientEvents {

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;

        if (player == null || mc.level == null || mc.isPaused()) return;

        int tkTicks = player.getPersistentData().getInt("dtm_telekinesis_ticks");

        if (tkTicks > 0) {
            int level = player.getPersistentData().getInt("dtm_telekinesis_level");

            // 缓存中的参数
            int holdTicks = 60 + (level * 20);
            // The counter counts down, so the lift comes first. At level 2, holdTicks is 100: a
            // counter of 150 lifts the player at 0.14 per tick, and from 100 down to 1 the slow
            // drift applies.
            boolean isInHoldPhase = tkTicks > holdTicks;

            if (isInHoldPhase) {
                // 【持续上浮】
                double liftSpeed = 0.10D + (level * 0.02D);
                player.fallDistance = 0.0f;
                player.setDeltaMovement(0, liftSpeed, 0);
            } else {
                // 【缓慢下落】
                player.fallDistance = 0.0f;
                player.setDeltaMovement(player.getDeltaMovement().x * 0.1, -0.08, player.getDeltaMovement().z * 0.1);
            }

            // 客户端本地每 tick 倒计时
            player.getPersistentData().putInt("dtm_telekinesis_ticks", tkTicks - 1);

            // 处理空格键提前坠落指令
            while (mc.options.keyJump.consumeClick()) {
                // 本地立刻扣除 10 tick
                int newTicks = Math.max(0, tkTicks - 10);
                player.getPersistentData().putInt("dtm_telekinesis_ticks", newTicks);

                // 发送 packet
                int sorcererId = player.getPersistentData().getInt("dtm_telekinesis_sorcerer");
                PacketDistributor.sendToServer(new DTMPayloads.EscapeTelekinesis(sorcererId));
            }
        }
    }

    public static void onRenderNameTag(RenderNameTagEvent event) {
        if (event.getEntity() instanceof LivingEntity livingEntity) {
            if (livingEntity.getPersistentData().contains("dtm_short_name")) {
                String shortName = livingEntity.getPersistentData().getString("dtm_short_name");
                event.setContent(Component.literal(shortName).withStyle(ChatFormatting.GRAY));
            }
        }
    }
}
