/* Stand-in for the host (Minecraft's renderer): an off-screen colour and depth target of a size; binding, clearing and copying do nothing without a device. */
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    public int width, height;

    protected RenderTarget(int width, int height) { this.width = width; this.height = height; }

    public void resize(int width, int height, boolean onOsx) { this.width = width; this.height = height; }
    public void bindWrite(boolean setViewport) {}
    public void clear(boolean onOsx) {}
    public void copyDepthFrom(RenderTarget other) {}
    public void blitToScreen(int width, int height, boolean disableBlend) {}
}
