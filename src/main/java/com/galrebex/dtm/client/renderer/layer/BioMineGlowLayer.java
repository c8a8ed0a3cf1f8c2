/*
 * Draws the bio mine model a second time with an emissive, translucent glow texture, and makes the
 * glow blink as the fuse advances. Invisible mines get no glow. The glow shows for one tenth of
 * fuse progress and is hidden for the next tenth, and so on.
 */
package com.galrebex.dtm.client.renderer.layer;

import com.galrebex.dtm.client.model.BioMineModel;
import com.galrebex.dtm.entity.monster.BioMineEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public final class BioMineGlowLayer extends RenderLayer<BioMineEntity, BioMineModel> {
    /**
     * The render type is built once and shared by every instance of this layer and every mine it
     * draws.
     */
    private static final RenderType GLOW =
            RenderType.entityTranslucentEmissive(
                    ResourceLocation.fromNamespaceAndPath(
                            "dtm",
                            "textures/entity/bio_mine_glow.png"));

    public BioMineGlowLayer(
            RenderLayerParent<BioMineEntity, BioMineModel> parent) {
        super(parent);
    }

    @Override
    public void render(
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            BioMineEntity entity,
            float limbSwing,
            float limbSwingAmount,
            float partialTicks,
            float age,
            float headYaw,
            float headPitch) {
        if (entity.isInvisible()) return;

        float progress = entity.getFuseProgress();
        // Fuse progress is cut into steps of 0.1, and only even steps draw. For example, 0.05
        // gives step 0, which draws; 0.15 gives step 1, which returns; 0.25 gives step 2, which
        // draws again.
        if ((((int) (progress * 10.0F)) % 2) != 0) {
            return;
        }

        // A fixed packed light value is passed in place of the light argument, so world lighting
        // does not change the glow. The white colour leaves the texture untinted.
        getParentModel().renderToBuffer(
                pose,
                buffers.getBuffer(GLOW),
                LightTexture.FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY,
                0xFFFFFFFF);
    }
}
