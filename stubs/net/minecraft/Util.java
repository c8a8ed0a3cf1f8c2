/* Stand-in for the host (Minecraft): small helpers the mod calls. */
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class Util {
    private Util() {}

    public static long getMillis() { return System.nanoTime() / 1_000_000L; }

    /** Remembers each result, so one input always gives the same object. */
    public static <T, R> Function<T, R> memoize(Function<T, R> function) {
        Map<T, R> cache = new ConcurrentHashMap<>();
        return input -> cache.computeIfAbsent(input, function);
    }
}
