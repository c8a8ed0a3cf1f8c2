/*
 * Server-side handling of a player's request to escape telekinesis: the packet carries only the
 * caster's entity id, written and read as a single int. On receipt the work is queued onto the
 * main thread, where the sender's level looks up that id. A Mob with a positive
 * dtm_telekinesis_ticks value in its persistent data gets that counter lowered. Other entities, or
 * an id not found, are left alone.
 */
package com.galrebex.dtm.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.network.NetworkEvent;

public class EscapeTelekinesisPacket {
    private final int sorcererId; // 해제하고자 하는 시전자 ID

    public EscapeTelekinesisPacket(int sorcererId) {
        this.sorcererId = sorcererId;
    }

    public EscapeTelekinesisPacket(FriendlyByteBuf buf) {
        this.sorcererId = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(sorcererId);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A null sender means no player sent this message, so nothing is changed.
            if (player != null && player.m_9236_() != null) {
                // 서버에서 시전자 엔티티를 찾습니다 (서버가 권한을 가짐)
                Entity sorcererEntity = player.m_9236_().m_6815_(sorcererId);
                
                if (sorcererEntity instanceof Mob mob) {
                    // 서버 측 NBT 수정
                    int tkTicks = mob.getPersistentData().m_128451_("dtm_telekinesis_ticks");
                    
                    // 탈출 시 남은 시간을 10틱 줄입니다 (0 미만으로는 내려가지 않음)
                    if (tkTicks > 0) {
                        // Each escape removes 10 ticks and clamps at zero, for example 25 becomes
                        // 15 and 4 becomes 0.
                        int newTicks = Math.max(0, tkTicks - 10);
                        mob.getPersistentData().m_128405_("dtm_telekinesis_ticks", newTicks);
                    }
                }
            }
        });
        return true;
    }
}
