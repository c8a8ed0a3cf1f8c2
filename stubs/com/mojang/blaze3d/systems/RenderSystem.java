/* Stand-in for the host (Minecraft's renderer): the GL state calls; with no graphics device they do nothing. */
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import org.joml.Matrix4f;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void enableCull() {}
    public static void disableCull() {}
    public static void enableDepthTest() {}
    public static void depthFunc(int function) {}
    public static void depthMask(boolean write) {}
    /**
     * The supplier is never called here, while Minecraft's RenderSystem calls it and keeps the
     * returned shader.
     */
    public static void setShader(Supplier<ShaderInstance> shader) {}
    public static void setShaderTexture(int unit, ResourceLocation texture) {}
    public static void setTextureMatrix(Matrix4f matrix) {}
    public static void resetTextureMatrix() {}
    public static void backupProjectionMatrix() {}
    public static void restoreProjectionMatrix() {}
}
