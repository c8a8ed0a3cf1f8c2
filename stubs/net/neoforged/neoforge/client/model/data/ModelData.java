/* Stand-in for the host (NeoForge): extra data a block model is drawn with; the mod passes none. */
package net.neoforged.neoforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {}
}
