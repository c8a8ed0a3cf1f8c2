/* Stand-in for the host (NeoForge): collects entries and registers them when the registry's RegisterEvent fires. */
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    protected DeferredRegister(Registry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    @SuppressWarnings("unchecked")
    public static <T> DeferredRegister<T> create(Registry<? extends T> registry, String namespace) {
        return new DeferredRegister<>((Registry<T>) registry, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        return register(name, id -> factory.get());
    }

    /**
     * Unlike NeoForge, which throws on a duplicate name or on registering after its RegisterEvent
     * has fired, this stub checks neither and keeps both entries.
     */
    public <I extends T> DeferredHolder<T, I> register(String name, Function<ResourceLocation, ? extends I> factory) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        DeferredHolder<T, I> holder = new DeferredHolder<>(id);
        entries.put(holder, () -> factory.apply(id));
        return holder;
    }

    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, this::onRegister);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void onRegister(RegisterEvent event) {
        if (event.getRegistry() != registry) return;
        entries.forEach((holder, factory) -> {
            T value = factory.get();
            ((DeferredHolder) holder).value = registry.register(holder.getId(), value);
        });
    }
}
