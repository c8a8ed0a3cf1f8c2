/*
 * Draws the bio mine mob with its baked model at reduced size, plus a glow layer. While it fuses,
 * the model flashes white.
 */
package com.galrebex.dtm.client.renderer;

import com.galrebex.dtm.client.model.BioMineModel;
import com.galrebex.dtm.client.model.DTMModelLayers;
import com.galrebex.dtm.client.renderer.layer.BioMineGlowLayer;
import com.galrebex.dtm.entity.monster.BioMineEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class BioMineRenderer extends MobRenderer<BioMineEntity, BioMineModel> {
    public BioMineRenderer(EntityRendererProvider.Context context) {
        super(context, new BioMineModel(context.bakeLayer(DTMModelLayers.BIO_MINE)), 0.25F);
        this.addLayer(new BioMineGlowLayer(this));
    }

    @Override
    protected void scale(BioMineEntity entity, PoseStack pose, float partialTick) {
        // Shrinks the model uniformly to 58% before drawing.
        pose.scale(0.58F, 0.58F, 0.58F);
    }

    @Override
    protected float getWhiteOverlayProgress(BioMineEntity entity, float partialTick) {
        float fuse = entity.getFuseProgress();
        // The overlay is on only in alternating 0.1-wide bands of fuse progress. For example, fuse
        // 0.35 gives band 3, which is odd, so the strength is clamped to 0.5. Fuse 0.42 gives band
        // 4, so there is no flash.
        return (int) (fuse * 10.0F) % 2 == 0 ? 0.0F : Mth.clamp(fuse, 0.5F, 1.0F);
    }

    @Override
    public ResourceLocation getTextureLocation(BioMineEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/bio_mine.png");
    }
}
