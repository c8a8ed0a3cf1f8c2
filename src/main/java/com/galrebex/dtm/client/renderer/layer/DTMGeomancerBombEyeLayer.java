/*
 * Draws a full-bright eye overlay on the geomancer bomb model, choosing the texture from the
 * entity's remaining life ticks. Above 40 ticks it shows the idle eyes; over the last 40 it
 * alternates between two active textures, and the swaps come faster as the count falls.
 */
package com.galrebex.dtm.client.renderer.layer;

import com.galrebex.dtm.client.model.DTMGeomancerBombModel;
import com.galrebex.dtm.entity.construct.DTMGeomancerBombEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class DTMGeomancerBombEyeLayer extends RenderLayer<DTMGeomancerBombEntity, DTMGeomancerBombModel> {

    /**
     * Eyes render types draw their texture without world lighting. All three are built once and
     * shared by every bomb.
     */
    private static final RenderType IDLE_EYES = RenderType.eyes(ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/constructs/geomancer_bomb_eyes_idle.png"));
    private static final RenderType ACTIVE_EYES = RenderType.eyes(ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/constructs/geomancer_bomb_eyes_active.png"));
    private static final RenderType ACTIVE_EYES_2 = RenderType.eyes(ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/constructs/geomancer_bomb_eyes_active_2.png"));

    public DTMGeomancerBombEyeLayer(RenderLayerParent<DTMGeomancerBombEntity, DTMGeomancerBombModel> pRenderer) {
        super(pRenderer);
    }

    @Override
    public void render(PoseStack pPoseStack, MultiBufferSource pBuffer, int pPackedLight, DTMGeomancerBombEntity pLivingEntity, float pLimbSwing, float pLimbSwingAmount, float pPartialTick, float pAgeInTicks, float pNetHeadYaw, float pHeadPitch) {
        int lifeTicks = pLivingEntity.getLifeTicks();

        // 대기 상태일 때는 기본 눈을 렌더링
        if (lifeTicks > 40) {
            VertexConsumer vertexConsumer = pBuffer.getBuffer(IDLE_EYES);
            // Full-bright light. The tint of -1 is opaque white, so
            // the texture colours are unchanged.
            this.getParentModel().renderToBuffer(pPoseStack, vertexConsumer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, -1);
        }
        // 마지막 40틱 동안 점멸 효과 발동
        else {
            // 40부터 0까지 감소하는 틱에 부드러운 변화(partialTick)를 섞어서 0.0~1.0 사이의 진행도로 변환
            float progress = 1.0F - (lifeTicks - pPartialTick) / 40.0F;
            // Subtracting the partial tick smooths progress between ticks. The clamp catches
            // values past 1; for example, lifeTicks 0 with a partial tick of 0.5 gives 1.0125.
            progress = Mth.clamp(progress, 0.0F, 1.0F);

            // 진행도가 오를수록 점멸 주기가 빨라짐
            float blinkSpeed = progress * progress * Mth.PI * 10.0F;
            // Squaring the progress makes the argument climb from 0 to 10π ever faster, so texture
            // swaps come closer together near the end. Example: lifeTicks 20 with partial 0 gives
            // progress 0.5, an argument of 2.5π and a sine of 1, so ACTIVE_EYES_2 is used; at lifeTicks
            // 40 the sine is 0, so ACTIVE_EYES is used.
            float sineValue = Mth.sin(blinkSpeed);

            // 사인 값이 양수면 ACTIVE_EYES_2, 아니면 ACTIVE_EYES 텍스처를 번갈아 사용
            RenderType currentRenderType = sineValue > 0.0F ? ACTIVE_EYES_2 : ACTIVE_EYES;

            // 결정된 점멸용 텍스처를 사용하여 깜빡이는 눈 렌더링
            VertexConsumer vertexConsumer = pBuffer.getBuffer(currentRenderType);
            this.getParentModel().renderToBuffer(pPoseStack, vertexConsumer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, -1);
        }
    }
}
