/*
 * Holds the ModelLayerLocation keys for the mod's entity models, each under the "dtm" namespace
 * with the layer name "main". A model's root ModelPart is baked and fetched by the key its
 * LayerDefinition was registered under. Each path therefore has to stay unique and match on both
 * sides.
 */
package com.galrebex.dtm.client.model;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public final class DTMModelLayers {

    /**
     * fromNamespaceAndPath rejects paths with invalid characters, and such a failure would surface
     * when this class is first loaded.
     */
    public static final ModelLayerLocation BIO_MINE =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("dtm", "bio_mine"), "main");
    public static final ModelLayerLocation REDSTONE_CUBE =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("dtm", "redstone_cube"), "main");


    //arch visage
    public static final ModelLayerLocation ARCH_VISAGE =
            new ModelLayerLocation(
                    ResourceLocation.fromNamespaceAndPath("dtm", "arch_visage"), "main");


    //Summon spot
    public static final ModelLayerLocation SUMMON_SPOT_LAYER =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("dtm", "summon_spot"), "main");

    //Tornados
    public static final ModelLayerLocation TORNADO_LAYER =
            new ModelLayerLocation(
                    ResourceLocation.fromNamespaceAndPath("dtm", "tornado"), "main");

    // Geomancer
    public static final ModelLayerLocation WALL_LAYER =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("dtm", "geomancer_wall"), "main");

    /**
     * Both geomancer keys share the geomancer_ prefix but stay distinct, since only the full path
     * plus layer name identifies a layer.
     */
    public static final ModelLayerLocation BOMB_LAYER =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("dtm", "geomancer_bomb"), "main");

    // Redstone Mine
    public static final ModelLayerLocation REDSTONE_MINE_LAYER =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("dtm", "redstone_mine"), "main");

    // Snareling Glob
    public static final ModelLayerLocation SNARELING_GLOB =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("dtm", "snareling_glob"), "main");

    public static final ModelLayerLocation POISON_QUILL_VINE =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("dtm", "poison_quill_vine"), "main");
    public static final ModelLayerLocation QUICK_GROWING_VINE =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("dtm", "quick_growing_vine"), "main");

    // Redstone Sentry
    public static final ModelLayerLocation REDSTONE_SENTRY =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("dtm", "redstone_sentry"), "main");

    /**
     * The private constructor keeps other classes from creating instances; the class carries only
     * constants.
     */
    private DTMModelLayers() {
    }
}
