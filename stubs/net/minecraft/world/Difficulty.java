/* Stand-in for the host (Minecraft): the world's difficulty; its id is its order. */
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD;

    public int getId() { return ordinal(); }
}
