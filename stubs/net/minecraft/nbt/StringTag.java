/* Stand-in for the host (Minecraft): a string tag. */
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = value; }

    public static StringTag valueOf(String value) { return new StringTag(value); }

    @Override public byte getId() { return TAG_STRING; }
    @Override public Tag copy() { return this; }
    @Override public String getAsString() { return value; }
    /**
     * Unlike the host, quotes inside the value are not escaped.
     */
    @Override public String toString() { return '"' + value + '"'; }
}
