/* Stand-in for the host (NeoForge): mod-bus events for entity renderers: their factories, their model layers, and extra layers once they are built. */
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    public static class RegisterRenderers extends EntityRenderersEvent {
        public final Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) { providers.put(type, provider); }
    }

    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        public final Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new LinkedHashMap<>();

        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> definition) { layers.put(layer, definition); }
    }

    public static class AddLayers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRenderer<?>> renderers;

        public AddLayers(Map<EntityType<?>, EntityRenderer<?>> renderers) { this.renderers = renderers; }

        public Set<EntityType<?>> getEntityTypes() { return renderers.keySet(); }
        public EntityRenderer<?> getRenderer(EntityType<?> type) { return renderers.get(type); }
    }
}
