/*
 * Generic layer that works with any living-entity renderer. It draws only for a visible mob that
 * has the soul_corrupted trait and whose persistent data marks it awakened. It then renders the
 * model twice: first with the mob's own texture at full brightness under a tint, then as a glint
 * pass with a fixed glint texture.
 */
package com.galrebex.dtm.client.renderer.layer;

import com.galrebex.dtm.client.renderer.DTMSoulRenderTypes;
import com.galrebex.dtm.compat.DTMCompatHelper;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class DTMSoulPrototypeLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    private static final ResourceLocation SOUL_GLINT_2 = ResourceLocation.fromNamespaceAndPath("dtm", "textures/misc/soul_glint_2.png");
    /**
     * Same renderer that is handed to the superclass; it is kept so the mob's current texture can
     * be looked up each frame.
     */
    private final LivingEntityRenderer<T, M> renderer;

    public DTMSoulPrototypeLayer(LivingEntityRenderer<T, M> renderer) {
        super(renderer);
        this.renderer = renderer;
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light, T mob, float limb, float amount, float partial, float age, float yaw, float pitch) {
        if (mob.isInvisible()) {
            return;
        }
        List<String> traits = DTMCompatHelper.getActiveTraits(mob);
        // The trait is accepted with or without the dtm namespace, so either form turns the effect
        // on.
        if (!traits.contains("soul_corrupted") && !traits.contains("dtm:soul_corrupted")) {
            return;
        }
        // A trait alone is not enough: the boolean flag must also be set in the mob's persistent
        // data.
        if (!mob.getPersistentData().getBoolean("dtm_soul_corrupted_awakened")) {
            return;
        }
        VertexConsumer eyes = buffers.getBuffer(RenderType.eyes(this.renderer.getTextureLocation(mob)));
        // Feeding the mob's own texture through the eyes render type makes the whole skin glow at
        // full light, tinted by the packed colour 0xFF3366FF.
        this.getParentModel().renderToBuffer(pose, eyes, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0xFF3366FF);
        VertexConsumer glint = buffers.getBuffer(DTMSoulRenderTypes.entityGlint(SOUL_GLINT_2));
        // Unlike the glow pass, the glint uses the real packed light, so it dims with its
        // surroundings.
        this.getParentModel().renderToBuffer(pose, glint, light, OverlayTexture.NO_OVERLAY, 0xFF728CCC);
    }
}
