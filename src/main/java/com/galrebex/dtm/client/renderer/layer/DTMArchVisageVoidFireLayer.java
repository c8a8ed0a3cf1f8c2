/*
 * Draws a half-size void fire block under each living arch visage that has not been removed. It
 * places the block with the matrix stored by setEntityPose, not with the model matrix the layer is
 * handed. The pose stack is pushed, its top matrix replaced, then shifted and scaled. The block is
 * rendered with the entity's light and no overlay, and the stack is popped afterwards.
 */
package com.galrebex.dtm.client.renderer.layer;

import com.galrebex.dtm.client.model.DTMArchVisageModel;
import com.galrebex.dtm.entity.monster.DTMArchVisageEntity;
import com.galrebex.dtm.registry.DTMBlocks;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;

public final class DTMArchVisageVoidFireLayer extends RenderLayer<DTMArchVisageEntity, DTMArchVisageModel> {
    /**
     * The block is drawn at half size, and BELOW_GROUND_OFFSET moves it down by 0.2.
     */
    private static final float SCALE = 0.5F;
    private static final float BELOW_GROUND_OFFSET = -0.2F;

    /**
     * This matrix is copied in by setEntityPose and stays the identity until that is first called.
     */
    private final Matrix4f entityPose = new Matrix4f();
    public DTMArchVisageVoidFireLayer(RenderLayerParent<DTMArchVisageEntity, DTMArchVisageModel> parent) {
        super(parent);
    }
    public void setEntityPose(Matrix4f pose) {
        entityPose.set(pose);
    }
    @Override
    public void render(
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            DTMArchVisageEntity entity,
            float limbSwing,
            float limbAmount,
            float partialTick,
            float age,
            float yaw,
            float pitch) {
        if (entity.isRemoved() || !entity.isAlive()) {
            return;
        }

        poseStack.pushPose();
        // Replacing the whole top matrix throws away every transform the parent renderer applied
        // to the model, so the fire follows entityPose alone.
        poseStack.last().pose().set(entityPose);
        // The shift comes before the scale, so it is not shrunk. For example, the unit block
        // scaled to 0.5 spans 0 to 0.5, and the −0.25 shift centres it on −0.25 to 0.25 in x and
        // z. In y it spans −0.2 to 0.3.
        poseStack.translate(-SCALE * 0.5F, BELOW_GROUND_OFFSET, -SCALE * 0.5F);
        poseStack.scale(SCALE, SCALE, SCALE);
        Minecraft.getInstance()
                .getBlockRenderer()
                .renderSingleBlock(
                        DTMBlocks.VOID_FIRE.get().defaultBlockState(),
                        poseStack,
                        buffer,
                        packedLight,
                        OverlayTexture.NO_OVERLAY,
                        ModelData.EMPTY,
                        null);
        // Popping puts back the parent's matrix, which the replaced top entry had overwritten, so
        // later layers are not drawn in the fire's space.
        poseStack.popPose();
    }
}
