/*
 * Draws the arch visage model again into the DTMArchSpaceRenderType.SPACE render type, at fixed
 * light, with no overlay and no tint, and skips invisible entities. It then ends that render
 * type's batch straight away, so the SPACE geometry is drawn at that point.
 */
package com.galrebex.dtm.client.renderer.layer;

import com.galrebex.dtm.client.model.DTMArchVisageModel;
import com.galrebex.dtm.client.renderer.DTMArchSpaceRenderType;
import com.galrebex.dtm.entity.monster.DTMArchVisageEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class DTMArchVisageGlintLayer
        extends RenderLayer<DTMArchVisageEntity, DTMArchVisageModel> {
    public DTMArchVisageGlintLayer(
            RenderLayerParent<DTMArchVisageEntity, DTMArchVisageModel> parent) {
        super(parent);
    }

    @Override
    public void render(
            PoseStack poseStack,
            MultiBufferSource buffers,
            int packedLight,
            DTMArchVisageEntity entity,
            float limbSwing,
            float limbSwingAmount,
            float partialTick,
            float ageInTicks,
            float netHeadYaw,
            float headPitch) {
        if (entity.isInvisible()) return;

        // SPACE is the render type whose buffer is fetched here, and the same type is later passed
        // to flushPass. A buffer taken for one type is only emptied by ending that same type.
        VertexConsumer space = buffers.getBuffer(DTMArchSpaceRenderType.SPACE);
        getParentModel().renderToBuffer(
                poseStack,
                space,
                LightTexture.FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY,
                0xFFFFFFFF);
        // Without this flush, the SPACE geometry would stay in the shared buffers until the source
        // ends its batches later.
        flushPass(buffers, DTMArchSpaceRenderType.SPACE);
    }

    private static void flushPass(
            MultiBufferSource buffers,
            RenderType renderType) {
        // Only a BufferSource has endBatch. For any other MultiBufferSource nothing is flushed,
        // and the drawing is left to whoever owns the buffers.
        if (buffers instanceof MultiBufferSource.BufferSource source) {
            source.endBatch(renderType);
        }
    }
}
