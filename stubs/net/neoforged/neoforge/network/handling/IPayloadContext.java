/* Stand-in for the host (NeoForge): what a payload handler learns about the receiving side: its player. */
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();
}
