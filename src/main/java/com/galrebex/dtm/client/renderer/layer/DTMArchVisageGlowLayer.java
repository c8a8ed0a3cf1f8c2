/*
 * Puts an emissive, translucent glow texture over the arch visage. It does this by giving
 * EyesLayer a fixed render type; EyesLayer then does the drawing. Only renderType is overridden,
 * so when and how the glow is drawn comes from EyesLayer.
 */
package com.galrebex.dtm.client.renderer.layer;

import com.galrebex.dtm.client.model.DTMArchVisageModel;
import com.galrebex.dtm.entity.monster.DTMArchVisageEntity;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class DTMArchVisageGlowLayer
        extends EyesLayer<DTMArchVisageEntity, DTMArchVisageModel> {
    /**
     * The render type is built once and returned on every call, so all instances share the same
     * texture binding.
     */
    private static final RenderType GLOW_TEXTURE =
            RenderType.entityTranslucentEmissive(
                    ResourceLocation.fromNamespaceAndPath(
                            "dtm",
                            "textures/entity/arch_visage_glow.png"));

    public DTMArchVisageGlowLayer(
            RenderLayerParent<DTMArchVisageEntity, DTMArchVisageModel> parent) {
        super(parent);
    }

    @Override
    public RenderType renderType() {
        return GLOW_TEXTURE;
    }
}
