/* Stand-in for the host (Minecraft): the renderer built for each entity type, and what it draws entities with. */
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import org.joml.Quaternionf;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Quaternionf cameraOrientation = new Quaternionf();

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) { return (EntityRenderer<? super T>) renderers.get(entity.getType()); }

    /** The stand-in world has no light engine: every place is fully lit. */
    public <E extends Entity> int getPackedLightCoords(E entity, float partialTick) { return LightTexture.FULL_BRIGHT; }

    public Quaternionf cameraOrientation() { return cameraOrientation; }
}
