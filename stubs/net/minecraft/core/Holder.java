/* Stand-in for the host (Minecraft): a reference to a registered value. */
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    default boolean is(TagKey<T> tag) { return false; }

    static <T> Holder<T> direct(T value) { return () -> value; }

    /** A holder that knows its registry id, so tags can test it. */
    record Reference<T>(Registry<T> registry, T value) implements Holder<T> {
        @Override public boolean is(TagKey<T> tag) { return tag.contains(registry.getKey(value)); }
    }
}
