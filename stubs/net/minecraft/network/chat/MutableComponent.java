/* Stand-in for the host (Minecraft): text that can be appended to and styled (styles are dropped). */
package net.minecraft.network.chat;

public class MutableComponent implements Component {
    private final StringBuilder text;

    MutableComponent(String text) { this.text = new StringBuilder(text); }

    public MutableComponent append(String more) { text.append(more); return this; }
    public MutableComponent append(Component more) { return append(more.getString()); }
    public MutableComponent withStyle(Object... styles) { return this; }

    @Override public String getString() { return text.toString(); }
    @Override public String toString() { return getString(); }
}
