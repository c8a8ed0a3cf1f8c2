/* Stand-in for the host (Minecraft): a boss bar the server shows to the players added to it. */
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { super(name, color, overlay); }

    /**
     * There is no visibility check here, unlike Minecraft, which sends the bar only while it is
     * visible.
     */
    public void addPlayer(ServerPlayer player) { players.add(player); player.bossBars.add(this); }
    public void removePlayer(ServerPlayer player) { players.remove(player); player.bossBars.remove(this); }
    public void removeAllPlayers() { players.forEach(player -> player.bossBars.remove(this)); players.clear(); }
    public Collection<ServerPlayer> getPlayers() { return Collections.unmodifiableSet(players); }
}
