/*
 * Draws the wall construct with one fixed texture and no name tag, rising out of the ground over
 * its first 20 ticks and sinking back once fewer than 20 life ticks remain. The render override
 * turns the entity's age or remaining life into a progress value, eases it with a sine curve, and
 * shifts the scaled model down by up to 3.5 units before the living-entity renderer draws it.
 */
package com.galrebex.dtm.client.renderer;

import com.galrebex.dtm.client.model.DTMGeomancerWallModel;
import com.galrebex.dtm.client.model.DTMModelLayers;
import com.galrebex.dtm.entity.construct.DTMGeomancerWallEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class DTMGeomancerWallRenderer extends LivingEntityRenderer<DTMGeomancerWallEntity, DTMGeomancerWallModel> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/constructs/geomancer_wall.png");

    public DTMGeomancerWallRenderer(EntityRendererProvider.Context context) {
        // The 0.5f passed to the base renderer is the shadow radius.
        super(context, new DTMGeomancerWallModel(context.bakeLayer(DTMModelLayers.WALL_LAYER)), 0.5f);
    }

    @Override
    public void render(DTMGeomancerWallEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        
        // Priority-based animation progress calculation
        float progress = 1.0f;
        // The spawn check comes first, so an entity that is both young and close to expiry plays
        // the rise, e.g. tickCount 10 with partialTicks 0.5 gives progress 0.525.
        if (entity.tickCount < 20) { // Spawn animation
            progress = (entity.tickCount + partialTicks) / 20.0f;
        } else if (entity.getLifeTicks() < 20) { // Despawn animation
            // Subtracting partialTicks makes the value fall smoothly between ticks; the max clamp
            // stops it going negative on the final tick.
            progress = (entity.getLifeTicks() - partialTicks) / 20.0f;
            progress = Math.max(0, progress);
        }
        
        // Sine ease-out
        float smoothProgress = Mth.sin(progress * (float)(Math.PI / 2));
        
        poseStack.scale(1.15f, 1.25f, 1.15f);
        
        // Progress 0 gives -3.5 (fully buried) and 1 gives 0; because the scale above is applied
        // first, -3.5 model units is 3.5 × 1.25 = 4.375 blocks down.
        float yOffset = -3.5f + (smoothProgress * 3.5f);
        poseStack.translate(0.0f, yOffset, 0.0f);

        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        poseStack.popPose();
    }

    @Override
    protected boolean shouldShowName(DTMGeomancerWallEntity entity) {
        return false;
    }

    @Override
    public ResourceLocation getTextureLocation(DTMGeomancerWallEntity entity) {
        return TEXTURE;
    }
}
