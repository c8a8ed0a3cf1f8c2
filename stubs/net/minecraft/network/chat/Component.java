/* Stand-in for the host (Minecraft): chat text; here plain strings, translatable keys kept as keys with their arguments, as key[arg, ...]. */
package net.minecraft.network.chat;

public interface Component {
    String getString();

    default MutableComponent copy() { return new MutableComponent(getString()); }

    static MutableComponent literal(String text) { return new MutableComponent(text); }

    static MutableComponent translatable(String key, Object... args) {
        if (args.length == 0) return new MutableComponent(key);
        return new MutableComponent(key + java.util.Arrays.stream(args).map(String::valueOf).collect(java.util.stream.Collectors.joining(", ", "[", "]")));
    }

    static MutableComponent empty() { return new MutableComponent(""); }
}
