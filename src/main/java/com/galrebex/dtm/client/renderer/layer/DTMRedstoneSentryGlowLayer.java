/*
 * Overlays a full-bright glow texture on the redstone sentry model only while the entity reports a
 * shot flash. Invisible sentries are skipped.
 */
package com.galrebex.dtm.client.renderer.layer;

import com.galrebex.dtm.client.model.DTMRedstoneSentryModel;
import com.galrebex.dtm.entity.construct.DTMRedstoneSentryEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public final class DTMRedstoneSentryGlowLayer extends RenderLayer<DTMRedstoneSentryEntity, DTMRedstoneSentryModel> {
    /**
     * The eyes render type draws this texture without world lighting, so the flash shows even in
     * darkness.
     */
    private static final RenderType GLOW = RenderType.eyes(ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/constructs/redstone_sentry_glow.png"));

    public DTMRedstoneSentryGlowLayer(RenderLayerParent<DTMRedstoneSentryEntity, DTMRedstoneSentryModel> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light, DTMRedstoneSentryEntity entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Both conditions are read every frame, so the glow stops on the first frame that either
        // check fails.
        if (!entity.isShotFlashing() || entity.isInvisible()) {
            return;
        }
        VertexConsumer consumer = buffers.getBuffer(GLOW);
        // 0xFFFFFFFF is an opaque white tint, so the glow texture keeps the colours it was drawn
        // with.
        this.getParentModel().renderToBuffer(pose, consumer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
    }
}
