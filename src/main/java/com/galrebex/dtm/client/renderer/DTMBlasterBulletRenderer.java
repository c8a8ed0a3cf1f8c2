/*
 * Draws the blaster bullet on the client as a two-layer glob using the snareling glob model and
 * one texture. A half-scale core is drawn with the model's own render type and the passed light,
 * then a larger translucent shell is drawn at full brightness, both turned to the entity's
 * interpolated yaw and pitch.
 */
package com.galrebex.dtm.client.renderer;

import com.galrebex.dtm.client.model.DTMModelLayers;
import com.galrebex.dtm.client.model.projectile.DTMSnarelingGlobModel;
import com.galrebex.dtm.entity.projectile.DTMBlasterBulletEntity;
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
public class DTMBlasterBulletRenderer extends EntityRenderer<DTMBlasterBulletEntity> {
    private static final ResourceLocation TEXTURE_LOCATION = ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/blaster_bullet.png");
    private final DTMSnarelingGlobModel<DTMBlasterBulletEntity> model;

    public DTMBlasterBulletRenderer(EntityRendererProvider.Context renderContext) {
        super(renderContext);
        this.model = new DTMSnarelingGlobModel<>(renderContext.bakeLayer(DTMModelLayers.SNARELING_GLOB));
    }

    @Override
    protected int getBlockLightLevel(DTMBlasterBulletEntity entity, BlockPos pos) {
        // The packed light passed to render is built using this value, so the core glows at block
        // light 10 wherever the bullet is.
        return 10;
    }

    @Override
    public void render(DTMBlasterBulletEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();

        poseStack.scale(0.5F, 0.5F, 0.5F);
        // Scaling comes first, so this offset is in scaled units: 0.15 × 0.5 lifts the model 0.075
        // blocks.
        poseStack.translate(0.0D, 0.15D, 0.0D);

        // Lerping between last tick's and this tick's rotation by partialTicks keeps the turn
        // smooth between ticks; for example, a yaw of 90 becomes a −90 degree turn about Y.
        poseStack.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTicks, entity.yRotO, entity.getYRot()) - 180.0F));
        poseStack.mulPose(Axis.XP.rotationDegrees(Mth.lerp(partialTicks, entity.xRotO, entity.getXRot())));

        VertexConsumer vertexConsumer = buffer.getBuffer(this.model.renderType(this.getTextureLocation(entity)));
        this.model.renderToBuffer(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);

        // Larger, translucent, full-bright shell around the core
        poseStack.pushPose();
        // Applied on top of the outer 0.5 scale and rotation, so the shell ends up at 0.65 scale
        // around the same centre.
        poseStack.scale(1.3F, 1.3F, 1.3F);

        VertexConsumer outerConsumer = buffer.getBuffer(RenderType.entityTranslucent(TEXTURE_LOCATION));
        // Alpha 0x99 is 153 of 255, about 60% opaque; FULL_BRIGHT ignores the world light.
        this.model.renderToBuffer(poseStack, outerConsumer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0x99FFFFFF);

        poseStack.popPose();

        // Both poses are popped before super.render, so the base renderer's own drawing gets the
        // untransformed stack.
        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(DTMBlasterBulletEntity entity) {
        return TEXTURE_LOCATION;
    }
}
