/* Stand-in for the host (Minecraft): chat text; here plain strings, translatable keys kept as keys. */
package net.minecraft.network.chat;

public interface Component {
    String getString();

    default MutableComponent copy() { return new MutableComponent(getString()); }

    static MutableComponent literal(String text) { return new MutableComponent(text); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key); }

    static MutableComponent empty() { return new MutableComponent(""); }
}
