/*
 * Stand-in for the host (Minecraft's renderer): how a buffer draws: its name, vertex format, shape
 * mode and buffer size, and the state it sets up and clears around the draw. The drawing itself is
 * not rebuilt.
 */
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
    }

    /**
     * Each call makes a new type with no state, so one texture gives unequal instances and
     * separate buffers, unlike Minecraft, which caches these per texture and gives each its real
     * state.
     */
    private static RenderType entity(String name) { return new RenderType(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, true, false, () -> {}, () -> {}); }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return entity("entity_cutout_no_cull " + texture); }
    public static RenderType entityTranslucent(ResourceLocation texture) { return entity("entity_translucent " + texture); }
    public static RenderType entityTranslucentEmissive(ResourceLocation texture) { return entity("entity_translucent_emissive " + texture); }
    public static RenderType eyes(ResourceLocation texture) { return entity("eyes " + texture); }
    public static RenderType entityGlint() { return entity("entity_glint"); }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.shards.forEach(RenderStateShard::setupRenderState), () -> state.shards.forEach(RenderStateShard::clearRenderState));
    }

    public VertexFormat format() { return format; }
    public VertexFormat.Mode mode() { return mode; }
    public int bufferSize() { return bufferSize; }
    public boolean isOutline() { return false; }
    public Optional<RenderType> outline() { return Optional.empty(); }

    /** The state shards of a render type made with create. */
    public static final class CompositeState {
        private final List<RenderStateShard> shards;

        private CompositeState(List<RenderStateShard> shards) { this.shards = shards; }

        public static Builder builder() { return new Builder(); }

        public static final class Builder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            /**
             * Appends in call order, so setting one kind twice keeps both, unlike Minecraft, which
             * keeps one shard per kind.
             */
            private Builder add(RenderStateShard shard) { shards.add(shard); return this; }
            public Builder setShaderState(ShaderStateShard shard) { return add(shard); }
            public Builder setTextureState(RenderStateShard shard) { return add(shard); }
            public Builder setTexturingState(TexturingStateShard shard) { return add(shard); }
            public Builder setTransparencyState(TransparencyStateShard shard) { return add(shard); }
            public Builder setDepthTestState(DepthTestStateShard shard) { return add(shard); }
            public Builder setCullState(CullStateShard shard) { return add(shard); }
            public Builder setLightmapState(LightmapStateShard shard) { return add(shard); }
            public Builder setOverlayState(OverlayStateShard shard) { return add(shard); }
            public Builder setOutputState(OutputStateShard shard) { return add(shard); }
            public Builder setWriteMaskState(WriteMaskStateShard shard) { return add(shard); }
            /**
             * Ignores the outline flag, unlike Minecraft, which keeps it for isOutline and
             * outline.
             */
            public CompositeState createCompositeState(boolean outline) { return new CompositeState(List.copyOf(shards)); }
        }
    }
}
