/* Stand-in for the host (Minecraft's renderer): a render target backed by textures. */
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {
    public TextureTarget(int width, int height, boolean useDepth, boolean onOsx) { super(width, height); }
}
