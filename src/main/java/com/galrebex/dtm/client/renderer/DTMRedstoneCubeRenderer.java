/*
 * Gives one renderer to several cube mobs that share a baked model and a 0.25 shadow radius, and
 * chooses the texture by comparing the entity's type with the copper, moss and sculk registry
 * entries. Any other type gets the redstone texture.
 */
package com.galrebex.dtm.client.renderer;

import com.galrebex.dtm.client.model.DTMModelLayers;
import com.galrebex.dtm.client.model.DTMRedstoneCubeModel;
import com.galrebex.dtm.entity.monster.DTMRedstoneCubeEntity;
import com.galrebex.dtm.registry.DTMEntityTypes;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class DTMRedstoneCubeRenderer extends MobRenderer<DTMRedstoneCubeEntity, DTMRedstoneCubeModel> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/redstone_cube.png");
    /**
     * Builds a path under dtm:textures/entity/, e.g. "moss_cube" gives
     * textures/entity/moss_cube.png.
     */
    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("dtm", "textures/entity/" + name + ".png");
    }

    public DTMRedstoneCubeRenderer(EntityRendererProvider.Context context) {
        super(context, new DTMRedstoneCubeModel(context.bakeLayer(DTMModelLayers.REDSTONE_CUBE)), 0.25F);
    }

    @Override
    public ResourceLocation getTextureLocation(DTMRedstoneCubeEntity entity) {
        // Types are compared by identity against the registered entries; the redstone cube and any
        // type not listed reach the fallback at the end.
        if (entity.getType() == DTMEntityTypes.COPPER_CUBE.get()) return texture("copper_cube");
        if (entity.getType() == DTMEntityTypes.MOSS_CUBE.get()) return texture("moss_cube");
        if (entity.getType() == DTMEntityTypes.SCULK_CUBE.get()) return texture("sculk_cube");
        return TEXTURE;
    }
}
