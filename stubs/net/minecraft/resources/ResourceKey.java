/* Stand-in for the host (Minecraft): a typed key into a registry. */
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> ResourceKey<T> create(Registry<T> registry, ResourceLocation location) {
        return new ResourceKey<>(registry.name(), location);
    }
}
