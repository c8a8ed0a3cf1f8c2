/* Stand-in for the host (Minecraft): the client's settings; the mod reads the jump key. */
package net.minecraft.client;

public class Options {
    public final KeyMapping keyJump = new KeyMapping();
}
