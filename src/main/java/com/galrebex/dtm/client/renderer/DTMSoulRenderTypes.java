/*
 * Builds a glint-style render type for any texture out of vanilla's render state shards, which are
 * protected members of RenderStateShard. A private subclass hands those shards out through static
 * getters, the composite-state builder reads them, and Util.memoize caches one RenderType per
 * texture, so repeated calls with the same location return the same instance.
 */
package com.galrebex.dtm.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class DTMSoulRenderTypes {
    /**
     * Arguments: name, entity vertex format, quads, 256-byte buffer, not affected by crumbling,
     * sorted on upload. The texture is blurred but not mipmapped, equal depth testing draws only
     * where a surface has already been drawn at the same depth, and only colour is written, not
     * depth.
     */
    private static final Function<ResourceLocation, RenderType> ENTITY_GLINT = Util.memoize(texture -> RenderType.create(
            "dtm_soul_entity_glint",
            DefaultVertexFormat.NEW_ENTITY,
            VertexFormat.Mode.QUADS,
            256,
            false,
            true,
            RenderType.CompositeState.builder()
                    .setShaderState(States.entityGlintShader())
                    .setTextureState(new RenderStateShard.TextureStateShard(texture, true, false))
                    .setWriteMaskState(States.colorWrite())
                    .setCullState(States.noCull())
                    .setDepthTestState(States.equalDepth())
                    .setTransparencyState(States.glintTransparency())
                    .setOutputState(States.itemEntityTarget())
                    .setTexturingState(States.entityGlintTexturing())
                    .createCompositeState(false)));

    private DTMSoulRenderTypes() {
    }

    /**
     * Reuses the cached type for a texture it has seen before, so creating types in render loops
     * does not pile up new instances.
     */
    public static RenderType entityGlint(ResourceLocation texture) {
        return ENTITY_GLINT.apply(texture);
    }

    /**
     * Never instantiated; it subclasses RenderStateShard so its static getters can reach the
     * protected shard constants.
     */
    private static final class States extends RenderStateShard {
        private States() {
            // The name and the empty setup and clear actions are there only to satisfy the
            // superclass constructor.
            super("dtm_soul_states", () -> {}, () -> {});
        }

        static RenderStateShard.ShaderStateShard entityGlintShader() {
            return RENDERTYPE_ENTITY_GLINT_SHADER;
        }

        static RenderStateShard.WriteMaskStateShard colorWrite() {
            return COLOR_WRITE;
        }

        static RenderStateShard.CullStateShard noCull() {
            return NO_CULL;
        }

        static RenderStateShard.DepthTestStateShard equalDepth() {
            return EQUAL_DEPTH_TEST;
        }

        static RenderStateShard.TransparencyStateShard glintTransparency() {
            return GLINT_TRANSPARENCY;
        }

        static RenderStateShard.OutputStateShard itemEntityTarget() {
            return ITEM_ENTITY_TARGET;
        }

        static RenderStateShard.TexturingStateShard entityGlintTexturing() {
            return ENTITY_GLINT_TEXTURING;
        }
    }
}
