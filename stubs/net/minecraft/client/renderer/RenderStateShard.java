/*
 * Stand-in for the host (Minecraft's renderer): one piece of GL state a render type sets up and
 * clears around its draw, known by name; the shards the mod names are plain constants.
 */
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    /**
     * The setup and clear of each constant here run nothing, unlike Minecraft, where each sets and
     * resets real GL state such as the shader, blending, depth test, culling or glint texture
     * matrix.
     */
    protected static final ShaderStateShard RENDERTYPE_ENTITY_GLINT_SHADER = new ShaderStateShard("rendertype_entity_glint");
    protected static final ShaderStateShard RENDERTYPE_ENERGY_SWIRL_SHADER = new ShaderStateShard("rendertype_energy_swirl");
    protected static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard("color_write");
    protected static final CullStateShard NO_CULL = new CullStateShard("no_cull");
    protected static final DepthTestStateShard EQUAL_DEPTH_TEST = new DepthTestStateShard("==");
    protected static final TransparencyStateShard GLINT_TRANSPARENCY = new TransparencyStateShard("glint_transparency");
    protected static final TransparencyStateShard ADDITIVE_TRANSPARENCY = new TransparencyStateShard("additive_transparency");
    protected static final OutputStateShard ITEM_ENTITY_TARGET = new OutputStateShard("item_entity_target");
    protected static final TexturingStateShard ENTITY_GLINT_TEXTURING = new TexturingStateShard("entity_glint_texturing", () -> {}, () -> {});
    protected static final LightmapStateShard LIGHTMAP = new LightmapStateShard("lightmap");
    protected static final OverlayStateShard OVERLAY = new OverlayStateShard("overlay");

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() { setupState.run(); }
    public void clearRenderState() { clearState.run(); }

    @Override public String toString() { return name; }

    public static class ShaderStateShard extends RenderStateShard { ShaderStateShard(String name) { super(name, () -> {}, () -> {}); } }
    public static class WriteMaskStateShard extends RenderStateShard { WriteMaskStateShard(String name) { super(name, () -> {}, () -> {}); } }
    public static class CullStateShard extends RenderStateShard { CullStateShard(String name) { super(name, () -> {}, () -> {}); } }
    public static class DepthTestStateShard extends RenderStateShard { DepthTestStateShard(String name) { super(name, () -> {}, () -> {}); } }
    public static class TransparencyStateShard extends RenderStateShard { TransparencyStateShard(String name) { super(name, () -> {}, () -> {}); } }
    public static class OutputStateShard extends RenderStateShard { OutputStateShard(String name) { super(name, () -> {}, () -> {}); } }
    public static class LightmapStateShard extends RenderStateShard { LightmapStateShard(String name) { super(name, () -> {}, () -> {}); } }
    public static class OverlayStateShard extends RenderStateShard { OverlayStateShard(String name) { super(name, () -> {}, () -> {}); } }

    public static class TexturingStateShard extends RenderStateShard {
        public TexturingStateShard(String name, Runnable setupState, Runnable clearState) { super(name, setupState, clearState); }
    }

    public static class TextureStateShard extends RenderStateShard {
        /**
         * Ignores blur and mipmap and binds nothing, unlike Minecraft's texture shard, which binds
         * the texture and sets its filtering.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) { super("texture " + texture, () -> {}, () -> {}); }
    }
}
