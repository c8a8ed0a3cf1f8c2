/*
 * A generic layer that adds the vanilla enchantment glint over any living entity's model. It draws
 * only for entities that DTMEnchantEffects.isEnchanted reports and that are not invisible. The
 * model is drawn twice into the same glint buffer, using the entity's light, no overlay and no
 * tint.
 */
package com.galrebex.dtm.client.renderer.layer;

import com.galrebex.dtm.registry.DTMEnchantEffects;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public final class DTMEnchantedLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    public DTMEnchantedLayer(RenderLayerParent<T, M> renderer) {
        super(renderer);
    }
    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light, T mob, float limb, float amount, float partial, float age, float yaw, float pitch) {
        if (mob.isInvisible() || !DTMEnchantEffects.isEnchanted(mob)) {
            return;
        }
        var glint = buffers.getBuffer(RenderType.entityGlint());
        // Both calls write the same geometry into the same buffer, so the glint is laid over the
        // model twice.
        getParentModel().renderToBuffer(pose, glint, light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        getParentModel().renderToBuffer(pose, glint, light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
    }
}
