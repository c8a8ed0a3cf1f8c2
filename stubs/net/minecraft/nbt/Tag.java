/* Stand-in for the host (Minecraft): a named-binary-tag value. */
package net.minecraft.nbt;

public interface Tag {
    byte TAG_LONG = 4;
    byte TAG_STRING = 8;
    byte TAG_COMPOUND = 10;

    byte getId();

    Tag copy();

    default String getAsString() { return toString(); }
}
