/* Stand-in for the host (Minecraft's renderer): a shader program, known by name. */
package net.minecraft.client.renderer;

public record ShaderInstance(String name) {}
