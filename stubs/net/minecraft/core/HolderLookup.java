/* Stand-in for the host (Minecraft): access to registries while loading saved data. */
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
