/*
 * Reuses the stock slime renderer with its model and layers, and replaces only the texture with
 * this mod's corrupted slime image.
 */
package com.galrebex.dtm.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.SlimeRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Slime;

public class CorruptedSlimeRenderer extends SlimeRenderer {
    /**
     * A single shared location is returned for every slime this renderer draws.
     */
    private static final ResourceLocation CORRUPTED_SLIME_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/corrupted_slime.png");

    public CorruptedSlimeRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(Slime entity) {
        return CORRUPTED_SLIME_TEXTURE;
    }
}
