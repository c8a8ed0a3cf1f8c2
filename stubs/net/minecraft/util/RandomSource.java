/* Stand-in for the host (Minecraft): a source of random numbers. */
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Backs every call with a java.util.Random; Minecraft's RandomSource has no such accessor.
     */
    Random random();

    static RandomSource create() { Random r = new Random(); return () -> r; }
    static RandomSource create(long seed) { Random r = new Random(seed); return () -> r; }

    default int nextInt() { return random().nextInt(); }
    default int nextInt(int bound) { return random().nextInt(bound); }
    default int nextInt(int origin, int bound) { return random().nextInt(origin, bound); }
    default int nextIntBetweenInclusive(int min, int max) { return random().nextInt(min, max + 1); }
    default long nextLong() { return random().nextLong(); }
    default float nextFloat() { return random().nextFloat(); }
    default double nextDouble() { return random().nextDouble(); }
    default boolean nextBoolean() { return random().nextBoolean(); }
    default double nextGaussian() { return random().nextGaussian(); }
    default double triangle(double mode, double deviation) { return mode + deviation * (nextDouble() - nextDouble()); }
}
