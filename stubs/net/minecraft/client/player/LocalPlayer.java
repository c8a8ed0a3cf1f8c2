/* Stand-in for the host (Minecraft): the client's own player. */
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, String name) { super(level, name); }
}
