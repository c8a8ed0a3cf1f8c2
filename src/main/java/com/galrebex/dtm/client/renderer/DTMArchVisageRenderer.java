/*
 * Renders the arch visage mob with its baked model plus a beam layer and a void-fire layer. Before
 * each draw, it hands each layer a copy of the current pose matrix. The beam layer gets the matrix
 * before the ground-offset lift and the void-fire layer gets it after, so each layer anchors to a
 * different frame. Culling is relaxed in animation state 1, so the mob stays drawn while a much
 * larger area around it is on screen.
 */
package com.galrebex.dtm.client.renderer;

import com.galrebex.dtm.client.model.DTMArchVisageModel;
import com.galrebex.dtm.client.model.DTMModelLayers;
import com.galrebex.dtm.client.renderer.layer.DTMArchVisageBeamLayer;
import com.galrebex.dtm.client.renderer.layer.DTMArchVisageVoidFireLayer;
import com.galrebex.dtm.entity.monster.DTMArchVisageEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class DTMArchVisageRenderer extends MobRenderer<DTMArchVisageEntity, DTMArchVisageModel> {
    /**
     * Both layers are held here so render() can pass them this frame's matrices before they draw.
     */
    private final DTMArchVisageBeamLayer beamLayer;
    private final DTMArchVisageVoidFireLayer voidFireLayer;
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "dtm", "textures/entity/arch_visage.png");

    public DTMArchVisageRenderer(EntityRendererProvider.Context context) {
        super(context, new DTMArchVisageModel(context.bakeLayer(DTMModelLayers.ARCH_VISAGE)), 0.3F);
        this.beamLayer = new DTMArchVisageBeamLayer(this);
        this.addLayer(this.beamLayer);
        this.voidFireLayer = new DTMArchVisageVoidFireLayer(this);
        this.addLayer(this.voidFireLayer);
    }

    /**
     * && binds tighter than ||, so the enlarged-box test applies only in animation state 1.
     * inflate(36.0) grows the box by 36 blocks on every side.
     */
    @Override
    public boolean shouldRender(DTMArchVisageEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        // Animation state 1 keeps rendering while the enlarged area is visible
        return super.shouldRender(entity, frustum, camX, camY, camZ)
                || entity.getAnimationState() == DTMArchVisageEntity.OPEN_LOOP
                && frustum.isVisible(entity.getBoundingBox().inflate(36.0));
    }

    @Override
    public void render(
            DTMArchVisageEntity entity,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight
    ) {
        // This is captured before the push and translate, so it excludes the ground offset.
        this.beamLayer.setEntityPose(poseStack.last().pose());
        poseStack.pushPose();
        poseStack.translate(0.0D, entity.getGroundOffset(partialTick), 0.0D);
        // This is captured after the ground offset but before super.render, so the layer sees this
        // frame's lifted matrix when it draws.
        this.voidFireLayer.setEntityPose(poseStack.last().pose());
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        // The pop removes the ground offset so later renderers start from the caller's pose.
        poseStack.popPose();
    }

    @Override
    protected void scale(DTMArchVisageEntity entity, PoseStack poseStack, float partialTick) {
        // No scaling is applied here. The model is only shifted down by a quarter block.
        poseStack.translate(0.0D, -0.25D, 0.0D);
    }

    @Override
    public ResourceLocation getTextureLocation(DTMArchVisageEntity entity) {
        return TEXTURE;
    }
}
