/* Stand-in for the host (Minecraft): a renderer that carries layers, giving them its model and texture. */
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public interface RenderLayerParent<T extends Entity, M extends EntityModel<T>> {
    M getModel();
    ResourceLocation getTextureLocation(T entity);
}
