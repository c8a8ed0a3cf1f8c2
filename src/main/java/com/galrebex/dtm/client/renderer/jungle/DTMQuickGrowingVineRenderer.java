/*
 * Draws the quick-growing vine rising out of the ground, with its height offset driven by the
 * entity's burst and retract counters. render computes a progress from 0 (buried) to 1 (out),
 * eases it with a sine curve, and lowers the pose by up to the vine's length plus one block. It
 * then hands off to MobRenderer, which draws the model and the glow layer registered in the
 * constructor. scale further shrinks the model to 80%.
 */
package com.galrebex.dtm.client.renderer.jungle;

import com.galrebex.dtm.client.model.DTMModelLayers;
import com.galrebex.dtm.client.model.jungle.DTMQuickGrowingVineModel;
import com.galrebex.dtm.client.renderer.jungle.layer.DTMQuickGrowingVineGlowLayer;
import com.galrebex.dtm.entity.jungle.DTMQuickGrowingVineEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class DTMQuickGrowingVineRenderer extends MobRenderer<DTMQuickGrowingVineEntity, DTMQuickGrowingVineModel<DTMQuickGrowingVineEntity>> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/jungle/quick_growing_vine.png");

    public DTMQuickGrowingVineRenderer(EntityRendererProvider.Context renderManager) {
        // The third argument, 0.5, is the shadow radius.
        super(renderManager, new DTMQuickGrowingVineModel<>(renderManager.bakeLayer(DTMModelLayers.QUICK_GROWING_VINE)), 0.5f);
        // The glow layer is drawn by MobRenderer after the base model, inside the same translated
        // pose.
        this.addLayer(new DTMQuickGrowingVineGlowLayer(this));
    }

    @Override
    public ResourceLocation getTextureLocation(DTMQuickGrowingVineEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(DTMQuickGrowingVineEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        float progress = 1.0f;
        // Burst takes priority over retract. Progress climbs as the counter falls: with length 8,
        // tick 2 and partial 0.25, it is 1 - 1.75/8 = 0.78125. The clamp keeps it at 0 if the
        // counter exceeds the length.
        if (entity.burstAnimationTick > 0) {
            float totalBurst = entity.getBurstAnimationLength();
            progress = 1.0f - ((entity.burstAnimationTick - partialTicks) / totalBurst);
            progress = Math.max(0.0f, progress);
        } else if (entity.retractAnimationTick > 0) {
            float totalRetract = entity.getRetractAnimationLength();
            // Progress falls with the counter: with length 8, tick 2 and partial 0.25, it is
            // 1.75/8 = 0.21875, heading towards fully buried.
            progress = (entity.retractAnimationTick - partialTicks) / totalRetract;
            progress = Math.max(0.0f, progress);
        } else if (!entity.isOut()) {
            progress = 0.0f;
        }
        // The sine ease makes the vine rise quickly at first and slow to a stop at full height;
        // 0.5 maps to about 0.707.
        float smoothProgress = Mth.sin(progress * ((float)Math.PI / 2F));
        float maxDepth = entity.getLengthInBlocks() + 1.0f;
        // A length of 2 gives maxDepth 3, so the offset runs from -3 when buried to 0 when fully
        // out.
        float yOffset = -maxDepth + (smoothProgress * maxDepth);
        poseStack.translate(0.0D, yOffset, 0.0D);
        // The translation is applied only between push and pop, so it affects this draw, including
        // its layers, and nothing after it.
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        poseStack.popPose();
    }

    @Override
    protected void scale(DTMQuickGrowingVineEntity pLivingEntity, PoseStack pMatrixStack, float pPartialTickTime) {
        super.scale(pLivingEntity, pMatrixStack, pPartialTickTime);
        // Multiplies on top of whatever scaling super.scale applied.
        pMatrixStack.scale(0.8f, 0.8f, 0.8f);
    }
}
