/*
 * Gives the quick-growing vine a glow overlay: EyesLayer redraws the parent renderer's model using
 * the eyes render type returned here, which wraps a separate glow texture.
 */
package com.galrebex.dtm.client.renderer.jungle.layer;

import com.galrebex.dtm.client.model.jungle.DTMQuickGrowingVineModel;
import com.galrebex.dtm.entity.jungle.DTMQuickGrowingVineEntity;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class DTMQuickGrowingVineGlowLayer extends EyesLayer<DTMQuickGrowingVineEntity, DTMQuickGrowingVineModel<DTMQuickGrowingVineEntity>> {
    /**
     * Static, so the render type is created once and reused for every frame and every vine.
     */
    private static final RenderType GLOW_TEXTURE = RenderType.eyes(ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/jungle/quick_growing_vine_glow.png"));

    public DTMQuickGrowingVineGlowLayer(RenderLayerParent<DTMQuickGrowingVineEntity, DTMQuickGrowingVineModel<DTMQuickGrowingVineEntity>> renderer) {
        super(renderer);
    }

    @Override
    public RenderType renderType() {
        // Returning the same cached instance means EyesLayer draws every vine with one render
        // type.
        return GLOW_TEXTURE;
    }
}
