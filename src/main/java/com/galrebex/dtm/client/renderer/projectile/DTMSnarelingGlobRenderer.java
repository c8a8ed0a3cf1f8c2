/*
 * Draws the snareling glob in two passes over the same baked model. The first pass draws a core
 * with the model's render type at the given light. The second draws a 30% larger, partly
 * see-through shell at full brightness around it. Both passes share one lift and one interpolated
 * yaw and pitch. The shell's scale sits in its own nested push and pop, so it never reaches the
 * outer pose.
 */
package com.galrebex.dtm.client.renderer.projectile;

import com.galrebex.dtm.client.model.DTMModelLayers;
import com.galrebex.dtm.client.model.projectile.DTMSnarelingGlobModel;
import com.galrebex.dtm.entity.projectile.DTMSnarelingGlobEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class DTMSnarelingGlobRenderer extends EntityRenderer<DTMSnarelingGlobEntity> {
    private static final ResourceLocation TEXTURE_LOCATION = ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/snareling_glob.png");

    /**
     * Built from the baked SNARELING_GLOB layer, and the same instance serves both the core and
     * the shell pass.
     */
    private final DTMSnarelingGlobModel<DTMSnarelingGlobEntity> model;

    public DTMSnarelingGlobRenderer(EntityRendererProvider.Context renderContext) {
        super(renderContext);

        this.model = new DTMSnarelingGlobModel<>(renderContext.bakeLayer(DTMModelLayers.SNARELING_GLOB));
    }

    @Override
    protected int getBlockLightLevel(DTMSnarelingGlobEntity pEntity, BlockPos pPos) {
        // A fixed block light of 10 out of 15 replaces the world's block light, so the core stays
        // moderately lit in the dark while sky light still varies.
        return 10;
    }

    @Override
    public void render(DTMSnarelingGlobEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();

        // Lift it slightly so it doesn't sink into the ground
        poseStack.translate(0.0D, 0.15D, 0.0D);

        // The lift was added before these rotations, so it moves the glob straight up in world
        // terms however the glob is turned.
        poseStack.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTicks, entity.yRotO, entity.getYRot()) - 180.0F));
        poseStack.mulPose(Axis.XP.rotationDegrees(Mth.lerp(partialTicks, entity.xRotO, entity.getXRot())));

        // 1. Render the main texture normally
        VertexConsumer vertexConsumer = buffer.getBuffer(this.model.renderType(this.getTextureLocation(entity)));
        // Draws with the packedLight passed in, which already carries the block light of 10 from
        // getBlockLightLevel.
        this.model.renderToBuffer(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);

        // 2. Render the outer shell
        poseStack.pushPose();
        // Scale it up by 30% so it sits outside the core
        poseStack.scale(1.3F, 1.3F, 1.3F);
        // Draw it fully lit and partly transparent
        VertexConsumer outerConsumer = buffer.getBuffer(RenderType.entityTranslucent(TEXTURE_LOCATION));
        // 0x99FFFFFF is white with alpha 0x99, which is 153 of 255 or about 60% opacity.
        // FULL_BRIGHT ignores packedLight, so the shell looks the same in any surroundings.
        this.model.renderToBuffer(poseStack, outerConsumer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0x99FFFFFF);
        // This inner pop removes only the 1.3 scale, leaving the lift and rotations for the outer
        // pop.
        poseStack.popPose();

        poseStack.popPose();
        // super.render runs after both pops, with the pose stack back as received.
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(DTMSnarelingGlobEntity entity) {
        return TEXTURE_LOCATION;
    }
}
