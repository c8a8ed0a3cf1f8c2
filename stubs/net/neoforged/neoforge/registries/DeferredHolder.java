/* Stand-in for the host (NeoForge): a registry entry that resolves once its registry's RegisterEvent fired. */
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    T value;

    protected DeferredHolder(ResourceLocation id) { this.id = id; }

    public ResourceLocation getId() { return id; }

    public boolean isBound() { return value != null; }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + id);
        return value;
    }

    public T value() { return get(); }
}
