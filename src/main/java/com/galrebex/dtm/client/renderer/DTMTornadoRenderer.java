/*
 * Draws the tornado entity in one of two poses, chosen each frame by entity.isBlast(), and then
 * draws the model once with a fixed texture. In both poses the model scales in from nothing over
 * the first few ticks, and its four ring parts spin at rates tied to the entity's age. The
 * non-blast pose widens the model by the entity's target width and eases its height. The blast
 * pose turns the model to the entity's interpolated yaw and pitch and tilts blastRotator by 90
 * degrees. The push/pop pair keeps every transform away from the base-class render call at the
 * end.
 */
package com.galrebex.dtm.client.renderer;

import com.galrebex.dtm.client.model.DTMModelLayers;
import com.galrebex.dtm.client.model.DTMTornadoModel;
import com.galrebex.dtm.entity.summonables.DTMTornadoEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class DTMTornadoRenderer extends EntityRenderer<DTMTornadoEntity> {
    private final DTMTornadoModel model;
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/aeromancy/windcaller_tornado.png");

    public DTMTornadoRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new DTMTornadoModel(context.bakeLayer(DTMModelLayers.TORNADO_LAYER));
    }

    @Override
    public ResourceLocation getTextureLocation(DTMTornadoEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(DTMTornadoEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();

        // Adding partialTicks makes the animation move smoothly between ticks. At 0.05 per tick,
        // 20 ticks give time = 1, so ring1 turns 300 degrees every 20 ticks.
        float exactLife = entity.tickCount + partialTicks;
        float time = exactLife * 0.05F;

        if (!entity.isBlast()) {
            // [트리거 모드 렌더링]
            float scaleMultiplier = Math.max(1.0F, entity.getTargetWidth() * 1.5F);
            // Growth runs from 0 to 1 over the first 5 ticks; for example, exactLife 2.5 gives
            // 0.5.
            float scaleAnim = 1.0F;
            if (exactLife < 5.0F) scaleAnim = exactLife / 5.0F;
            scaleAnim = Math.max(0.0F, scaleAnim);

            // s*(2-s) is an ease-out curve: s = 0.5 gives 0.75 and s = 1 gives 1, so height rises
            // faster than width early on.
            float easeScaleY = scaleAnim * (2.0F - scaleAnim);

            // Width uses scaleMultiplier, which is at least 1. A target width of 2 gives 3, so
            // full horizontal scale is 3.75 while full height stays 1.25.
            poseStack.scale(1.25F * scaleMultiplier * scaleAnim, 1.25F * easeScaleY, 1.25F * scaleMultiplier * scaleAnim);
            // The translate comes after the scale, so this 1.5 offset is measured in scaled units.
            poseStack.translate(0.0D, 1.5D, 0.0D);
            poseStack.mulPose(Axis.ZP.rotationDegrees(180.0F)); // 트리거 모드 180도 형상 회전 유지

            // The model is a field of this shared renderer, so the 90 degrees set by the blast
            // branch would carry over to other entities unless it is reset here each frame.
            model.blastRotator.xRot = 0.0F;
            model.outerRing1.yRot = (float)Math.toRadians(-150.0F * time);
            model.outerRing2.yRot = (float)Math.toRadians(150.0F * time);
            model.ring1.yRot = (float)Math.toRadians(300.0F * time);
            model.ring2.yRot = (float)Math.toRadians(-300.0F * time);

        } else {
            // [발사체 모드 렌더링]
            float scaleAnim = 1.0F;
            // The blast pose grows faster, reaching full size after 4 ticks.
            if (exactLife < 4.0F) scaleAnim = exactLife / 4.0F;
            scaleAnim = Math.max(0.0F, scaleAnim);

            // Here the translate comes before the scale, so the 0.5 offset is not scaled.
            poseStack.translate(0.0D, 0.5D, 0.0D);
            poseStack.scale(scaleAnim, scaleAnim, scaleAnim);

            // Yaw is interpolated from the previous tick's value to the current one, then offset
            // by -90 degrees before the model is turned.
            poseStack.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTicks, entity.yRotO, entity.getYRot()) - 90.0F));
            poseStack.mulPose(Axis.ZP.rotationDegrees(Mth.lerp(partialTicks, entity.xRotO, entity.getXRot())));

            // Applies the same 180-degree flip as the other branch, after the heading rotations.
            poseStack.mulPose(Axis.ZP.rotationDegrees(180.0F));

            // 발사체 모드에서는 blastRotator를 90도로 눕힘
            model.blastRotator.xRot = (float)Math.toRadians(90.0D);

            // Uses the same spin rates as the non-blast pose, so the rings keep turning at the
            // same speed in both modes.
            model.outerRing1.yRot = (float)Math.toRadians(-150.0F * time);
            model.outerRing2.yRot = (float)Math.toRadians(150.0F * time);
            model.ring1.yRot = (float)Math.toRadians(300.0F * time);
            model.ring2.yRot = (float)Math.toRadians(-300.0F * time);
        }

        VertexConsumer vertexConsumer = buffer.getBuffer(this.model.renderType(getTextureLocation(entity)));
        // 0xFFFFFFFF draws the model untinted and fully opaque.
        this.model.renderToBuffer(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);

        poseStack.popPose();
        // Called after popPose so that base-class drawing uses the entity's unmodified pose.
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }
}
