/*
 * Draws the mine construct with its model, a fixed texture and an added glow layer, but draws
 * nothing until the entity reports it has spawned. Once visible it is raised a hundredth of a
 * block inside its own pose entry, which is popped after the base renderer has drawn the model and
 * its layers.
 */
package com.galrebex.dtm.client.renderer;

import com.galrebex.dtm.client.model.DTMModelLayers;
import com.galrebex.dtm.client.model.DTMRedstoneMineModel;
import com.galrebex.dtm.client.renderer.layer.DTMRedstoneMineGlowLayer;
import com.galrebex.dtm.entity.construct.DTMRedstoneMineEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class DTMRedstoneMineRenderer extends MobRenderer<DTMRedstoneMineEntity, DTMRedstoneMineModel> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/redstone/redstone_mine.png");

    public DTMRedstoneMineRenderer(EntityRendererProvider.Context context) {
        super(context, new DTMRedstoneMineModel(context.bakeLayer(DTMModelLayers.REDSTONE_MINE_LAYER)), 0.4f);
        // The base renderer draws added layers after the model each frame, so the glow uses the
        // same pose and animation.
        this.addLayer(new DTMRedstoneMineGlowLayer(this));
    }

    @Override
    public ResourceLocation getTextureLocation(DTMRedstoneMineEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(DTMRedstoneMineEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Returning before pushPose keeps the pose stack balanced, and because super.render is
        // skipped neither the model nor the glow layer is drawn.
        if (!entity.isSpawned()) return;

        poseStack.pushPose();
        
        // Lift slightly off the ground
        poseStack.translate(0, 0.01, 0);

        // The base renderer sees the raised pose, so the glow layer is lifted with the model.
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        poseStack.popPose();
    }
}
