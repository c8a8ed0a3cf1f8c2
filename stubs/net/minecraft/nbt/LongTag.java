/* Stand-in for the host (Minecraft): a long tag. */
package net.minecraft.nbt;

public final class LongTag implements Tag {
    private final long value;

    private LongTag(long value) { this.value = value; }

    public static LongTag valueOf(long value) { return new LongTag(value); }

    @Override public byte getId() { return 4; }
    @Override public Tag copy() { return this; }
    public long getAsLong() { return value; }
    @Override public String toString() { return value + "L"; }
}
