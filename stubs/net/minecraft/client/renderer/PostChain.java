/*
 * Stand-in for the host (Minecraft's renderer): a post-processing effect over the screen target,
 * with its named off-screen targets made on first use and kept at the screen's size. Running the
 * effect's passes needs a graphics device and does nothing here.
 */
package net.minecraft.client.renderer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostChain implements AutoCloseable {
    private final RenderTarget screen;
    private final Map<String, RenderTarget> targets = new HashMap<>();

    public PostChain(TextureManager textures, ResourceManager resources, RenderTarget screen, ResourceLocation effect) throws IOException {
        this.screen = screen;
    }

    public RenderTarget getTempTarget(String name) { return targets.computeIfAbsent(name, n -> new TextureTarget(screen.width, screen.height, true, false)); }
    public void resize(int width, int height) { targets.values().forEach(target -> target.resize(width, height, false)); }
    public void process(float partialTick) {}
    @Override public void close() { targets.clear(); }
}
