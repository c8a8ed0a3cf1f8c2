/*
 * Draws an entity as a single block model scaled to 45% of its size inside a pushed pose. The
 * packed light value sets a fixed brightness, the overlay is the no-tint default, and no model
 * data is passed. The renderer keeps no state of its own, and the generic entity type is not used
 * in drawing.
 */
package com.galrebex.dtm.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * 소서러 센트리가 투사하는 화구의 렌더러. 바닐라 블록 모델을 축소해
 * 최대 밝기로 그립니다.
 */
public final class DTMSentryFireballRenderer<T extends Entity> extends EntityRenderer<T> {
    public DTMSentryFireballRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The push here and the pop after drawing keep the 0.45 scale from leaking into anything
        // rendered later with this pose stack.
        poseStack.pushPose();
        poseStack.scale(0.45F, 0.45F, 0.45F);
        // 주변 조명과 무관하게 최대 밝기로 그립니다.
        Minecraft.getInstance().getBlockRenderer().renderSingleBlock(
                Blocks.MAGMA_BLOCK.defaultBlockState(), poseStack, buffer,
                LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
                ModelData.EMPTY, null);
        poseStack.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        // Returned for every entity regardless of its state.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
