/* Stand-in for the host (Minecraft): a named set of registry ids; membership is kept in the stand-in's table. */
package net.minecraft.tags;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<ResourceLocation>> MEMBERS = new HashMap<>();

    // The host's tag tables are loaded before any key is looked up, however the key was made.
    static {
        for (String table : new String[] {"EntityTypeTags", "BlockTags", "FluidTags", "DamageTypeTags"}) {
            try {
                Class.forName("net.minecraft.tags." + table);
            } catch (ClassNotFoundException e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    public static <T> TagKey<T> create(Registry<T> registry, ResourceLocation location) {
        return new TagKey<>(registry.name(), location);
    }

    static <T> TagKey<T> of(Registry<T> registry, String path, String... members) {
        TagKey<T> tag = create(registry, ResourceLocation.withDefaultNamespace(path));
        for (String m : members) tag.add(ResourceLocation.parse(m));
        return tag;
    }

    public void add(ResourceLocation id) { MEMBERS.computeIfAbsent(this, k -> new HashSet<>()).add(id); }

    public boolean contains(ResourceLocation id) { return id != null && MEMBERS.getOrDefault(this, Set.of()).contains(id); }
}
