/* Stand-in for the host (Minecraft): the vanilla items the mod names. */
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("minecraft:air");
    public static final Item ARROW = new Item("minecraft:arrow");
    public static final Item SLIME_BALL = new Item("minecraft:slime_ball");

    private Items() {}
}
