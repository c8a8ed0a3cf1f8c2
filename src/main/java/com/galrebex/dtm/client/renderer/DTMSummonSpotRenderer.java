/*
 * Draws the summon spot as a translucent model at full brightness that spins about Y and scales on
 * a fixed 20-tick timeline counted from tickCount: it grows over 5 ticks, holds, shrinks from 15
 * to 20, then stays collapsed. The model is drawn inside its own pose entry, and the base renderer
 * runs after it is popped.
 */
package com.galrebex.dtm.client.renderer;

import com.galrebex.dtm.client.model.DTMModelLayers;
import com.galrebex.dtm.client.model.DTMSummonSpotModel;
import com.galrebex.dtm.entity.summonables.DTMSummonSpotEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class DTMSummonSpotRenderer extends EntityRenderer<DTMSummonSpotEntity> {
    private static final ResourceLocation TEXTURE_LOCATION = ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/mage_summon_spot.png");
    private final DTMSummonSpotModel model;

    public DTMSummonSpotRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new DTMSummonSpotModel(context.bakeLayer(DTMModelLayers.SUMMON_SPOT_LAYER));
    }

    /**
     * 15 is the highest block light level, so the spot is lit at full brightness whatever
     * surrounds it, and the packedLight handed to render reflects that.
     */
    @Override
    protected int getBlockLightLevel(DTMSummonSpotEntity entity, BlockPos pos) {
        return 15;
    }

    @Override
    public void render(DTMSummonSpotEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        
        // 나이에 따라 Y축으로 회전
        float age = entity.tickCount + partialTicks;
        // 15 degrees per tick is a full turn every 24 ticks.
        poseStack.mulPose(Axis.YP.rotationDegrees(age * 15.0f)); // Y축 회전 속도
        
        // Spawning & Despawning Scale Animation
        float scale = 1.0f;
        // Example: age 2.5 gives 0.5 while growing, and age 17.5 gives (20 - 17.5) / 5 = 0.5 while
        // shrinking; ages 5 to 15 keep 1.
        if (age <= 5.0f) {
            scale = age / 5.0f;
        } else if (age >= 15.0f && age <= 20.0f) {
            scale = (20.0f - age) / 5.0f;
        } else if (age > 20.0f) {
            // After 20 ticks the model collapses, but this renderer does not remove the entity.
            scale = 0.0f;
        }
        // The floor keeps the scale above zero, because a zero scale would flatten the pose matrix
        // completely.
        if (scale < 0.01f) scale = 0.01f;
        poseStack.scale(scale, scale, scale);
        
        RenderType renderType = RenderType.entityTranslucent(getTextureLocation(entity));
        // The tint 0xFFFFFFFF is opaque white, so the texture's own colours and alpha pass through
        // unchanged, and NO_OVERLAY adds no hurt tint.
        model.renderToBuffer(poseStack, buffer.getBuffer(renderType), packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);

        poseStack.popPose();

        // Runs after the pop so the base renderer's drawing is not rotated or scaled with the
        // model.
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(DTMSummonSpotEntity entity) {
        return TEXTURE_LOCATION;
    }
}
