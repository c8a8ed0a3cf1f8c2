/* Stand-in for the host (Minecraft's renderer): the client's loaded textures; none is loaded without a device. */
package net.minecraft.client.renderer.texture;

public class TextureManager {}
