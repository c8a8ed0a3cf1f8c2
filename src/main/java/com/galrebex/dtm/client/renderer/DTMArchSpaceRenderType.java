/*
 * Builds one render type, SPACE. It draws entity-format quads through the energy-swirl shader with
 * an arch glint texture whose texture matrix scrolls with wall-clock time. Blending is additive
 * and only colour is written. The class extends RenderStateShard to reach its protected shard
 * constants, and its private constructor keeps it from being instantiated.
 */
package com.galrebex.dtm.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class DTMArchSpaceRenderType extends RenderStateShard {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("dtm", "textures/misc/arch_glint.png");

    /**
     * Both scroll speeds are 0.0625 texture widths per second.
     */
    public static final RenderType SPACE = createPass("dtm_arch_space", 0.0625F, 0.0625F);

    @SuppressWarnings("deprecation")
    private static RenderType createPass(String name, float u, float v) {
        // Arguments: buffer size 1536, no crumbling overlay, and sorting on upload enabled.
        return RenderType.create(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS,
                1536, false, true,
                RenderType.CompositeState.builder()
                        .setShaderState(RENDERTYPE_ENERGY_SWIRL_SHADER)
                        .setTextureState(new TextureStateShard(TEXTURE, false, false))
                        .setTexturingState(new TexturingStateShard(name + "_scroll", () -> {
                            // Seconds elapsed, wrapping every 1000 seconds. For example, 1,234,567
                            // ms gives 234.567 s. Times 0.0625, the U offset is 14.66, which
                            // becomes 0.66 after % 1.
                            float offset = (Util.getMillis() % 1000000L) / 1000.0F;
                            // The setup lambda installs the shifted texture matrix before drawing,
                            // and resetTextureMatrix undoes it afterwards, so other render types
                            // are unaffected.
                            RenderSystem.setTextureMatrix(new Matrix4f().translation(
                                    offset * u % 1.0F, offset * v % 1.0F, 0.0F));
                        }, RenderSystem::resetTextureMatrix))
                        .setTransparencyState(ADDITIVE_TRANSPARENCY)
                        .setLightmapState(LIGHTMAP)
                        .setOverlayState(OVERLAY)
                        .setWriteMaskState(COLOR_WRITE)
                        .createCompositeState(false));
    }

    private DTMArchSpaceRenderType() {
        super("dtm_arch_space", () -> {}, () -> {});
    }
}
