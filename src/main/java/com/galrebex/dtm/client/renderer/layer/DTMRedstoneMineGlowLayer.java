/*
 * Adds a flashing full-bright glow to a triggered redstone mine, timed from its fuse counter. An
 * untriggered mine gets nothing from this layer.
 */
package com.galrebex.dtm.client.renderer.layer;

import com.galrebex.dtm.client.model.DTMRedstoneMineModel;
import com.galrebex.dtm.entity.construct.DTMRedstoneMineEntity;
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

public class DTMRedstoneMineGlowLayer extends RenderLayer<DTMRedstoneMineEntity, DTMRedstoneMineModel> {
    
    private static final RenderType GLOW_TEXTURE = RenderType.eyes(ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/redstone/redstone_mine_glow.png"));

    public DTMRedstoneMineGlowLayer(RenderLayerParent<DTMRedstoneMineEntity, DTMRedstoneMineModel> pRenderer) {
        super(pRenderer);
    }

    @Override
    public void render(PoseStack pPoseStack, MultiBufferSource pBuffer, int pPackedLight, DTMRedstoneMineEntity pLivingEntity, float pLimbSwing, float pLimbSwingAmount, float pPartialTick, float pAgeInTicks, float pNetHeadYaw, float pHeadPitch) {
        if (!pLivingEntity.isTriggered()) {
            return; // 작동 전에는 발광하지 않음
        }

        float progress = pLivingEntity.getFuseTicks() - pPartialTick;
        progress = 1.0F - progress / 30.0F;
        // Progress runs from 0 at 30 fuse ticks to 1 at 0. Fuse values above 30 clamp to 0, which
        // gives a sine of 0, so the glow stays off until the last 30 ticks.
        progress = Mth.clamp(progress, 0.0F, 1.0F);
        float flash = Mth.sin(progress * progress * Mth.PI * 15.0F); // 아주 빠르게 번쩍거리게
        
        // The glow is drawn only while the sine is positive, so it switches on and off instead of
        // changing texture. Example: fuse 15 with partial 0 gives progress 0.5, an argument of 3.75π and
        // a sine of about -0.71, so nothing is drawn that frame.
        if (flash > 0.0F) {
            VertexConsumer vertexConsumer = pBuffer.getBuffer(GLOW_TEXTURE);
            this.getParentModel().renderToBuffer(pPoseStack, vertexConsumer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, -1);
        }
    }
}
