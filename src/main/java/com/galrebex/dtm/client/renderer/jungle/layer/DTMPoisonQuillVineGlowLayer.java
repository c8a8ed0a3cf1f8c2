/*
 * Adds a glowing overlay to the poison quill vine by drawing the parent model again with an eyes
 * render type built from a separate glow texture; EyesLayer handles the drawing itself.
 */
package com.galrebex.dtm.client.renderer.jungle.layer;

import com.galrebex.dtm.client.model.jungle.DTMPoisonQuillVineModel;
import com.galrebex.dtm.entity.jungle.DTMPoisonQuillVineEntity;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class DTMPoisonQuillVineGlowLayer extends EyesLayer<DTMPoisonQuillVineEntity, DTMPoisonQuillVineModel<DTMPoisonQuillVineEntity>> {
    /**
     * Built once and shared by every vine drawn with this layer.
     */
    private static final RenderType GLOW_TEXTURE = RenderType.eyes(ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/jungle/poison_quill_vine_glow.png"));

    public DTMPoisonQuillVineGlowLayer(RenderLayerParent<DTMPoisonQuillVineEntity, DTMPoisonQuillVineModel<DTMPoisonQuillVineEntity>> renderer) {
        super(renderer);
    }

    @Override
    public RenderType renderType() {
        // EyesLayer asks for this render type each time it draws the overlay.
        return GLOW_TEXTURE;
    }
}
