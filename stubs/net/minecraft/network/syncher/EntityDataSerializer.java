/* Stand-in for the host (Minecraft): how a synced value is copied. */
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default T copy(T value) { return value; }
}
