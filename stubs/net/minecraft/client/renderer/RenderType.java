/* Stand-in for the host (Minecraft's renderer): how a buffer draws, known by its name and texture; the drawing itself is not rebuilt. */
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;

    protected RenderType(String name) { this.name = name; }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull " + texture); }
    public static RenderType entityTranslucent(ResourceLocation texture) { return new RenderType("entity_translucent " + texture); }

    public static RenderType entityTranslucentEmissive(ResourceLocation texture) { return new RenderType("entity_translucent_emissive " + texture); }
    public static RenderType eyes(ResourceLocation texture) { return new RenderType("eyes " + texture); }
    public static RenderType entityGlint() { return new RenderType("entity_glint"); }

    @Override public String toString() { return name; }
}
