/*
 * Draws the poison quill vine sunk into the ground by an amount that follows its burst and retract
 * counters. render turns those counters into a progress value from 0 (fully buried) to 1 (fully
 * out) and eases it with a sine curve. It then shifts the whole pose down by up to the vine's
 * length plus one block before letting MobRenderer draw the model and its glow layer. scale also
 * shrinks the model to 80%.
 */
package com.galrebex.dtm.client.renderer.jungle;

import com.galrebex.dtm.client.model.DTMModelLayers;
import com.galrebex.dtm.client.model.jungle.DTMPoisonQuillVineModel;
import com.galrebex.dtm.client.renderer.jungle.layer.DTMPoisonQuillVineGlowLayer;
import com.galrebex.dtm.entity.jungle.DTMPoisonQuillVineEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class DTMPoisonQuillVineRenderer extends MobRenderer<DTMPoisonQuillVineEntity, DTMPoisonQuillVineModel<DTMPoisonQuillVineEntity>> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/jungle/poison_quill_vine.png");

    public DTMPoisonQuillVineRenderer(EntityRendererProvider.Context renderManager) {
        // 0.5 is the shadow radius passed to MobRenderer.
        super(renderManager, new DTMPoisonQuillVineModel<>(renderManager.bakeLayer(DTMModelLayers.POISON_QUILL_VINE)), 0.5f);
        // MobRenderer draws the glow layer after the base model, with the same pose, so the glow
        // sinks along with the vine.
        this.addLayer(new DTMPoisonQuillVineGlowLayer(this));
    }

    @Override
    public ResourceLocation getTextureLocation(DTMPoisonQuillVineEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(DTMPoisonQuillVineEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        float progress = 1.0f;
        // The burst counter counts down, and progress rises as it falls. With length 10, tick 4
        // and partial 0.5, progress is 1 - 3.5/10 = 0.65. Burst is checked first, so it wins when
        // both counters are positive.
        if (entity.burstAnimationTick > 0) {
            float totalBurst = entity.getBurstAnimationLength();
            progress = 1.0f - ((entity.burstAnimationTick - partialTicks) / totalBurst);
            progress = Math.max(0.0f, progress);
        } else if (entity.retractAnimationTick > 0) {
            float totalRetract = entity.getRetractAnimationLength();
            // Retract runs the other way: with length 10, tick 4 and partial 0.5, progress is
            // 3.5/10 = 0.35, falling towards buried.
            progress = (entity.retractAnimationTick - partialTicks) / totalRetract;
            progress = Math.max(0.0f, progress);
        } else if (!entity.isOut()) {
            progress = 0.0f;
        }
        // sin(p*pi/2) maps 0 to 0 and 1 to 1, and 0.5 to about 0.707, so the motion slows as the
        // vine nears full extension.
        float smoothProgress = Mth.sin(progress * ((float)Math.PI / 2F));
        float maxDepth = entity.getLengthInBlocks() + 1.0f;
        // The offset goes from -maxDepth when buried to 0 when out. A length of 3 gives maxDepth
        // 4, so a smoothed value of 0.707 gives about -1.17.
        float yOffset = -maxDepth + (smoothProgress * maxDepth);
        poseStack.translate(0.0D, yOffset, 0.0D);
        // Called inside the push/pop pair, so the sink offset applies to the model and its layers
        // and is dropped afterwards.
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        poseStack.popPose();
    }

    @Override
    protected void scale(DTMPoisonQuillVineEntity pLivingEntity, PoseStack pMatrixStack, float pPartialTickTime) {
        super.scale(pLivingEntity, pMatrixStack, pPartialTickTime);
        // Applied after the base scaling, so the 0.8 factor stacks on top of it.
        pMatrixStack.scale(0.8f, 0.8f, 0.8f);
    }
}
