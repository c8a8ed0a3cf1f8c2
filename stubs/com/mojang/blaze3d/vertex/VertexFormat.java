/* Stand-in for the host (Minecraft's renderer): the layout of a vertex, known by name, and how vertices form shapes. */
package com.mojang.blaze3d.vertex;

public record VertexFormat(String name) {
    public enum Mode { LINES, TRIANGLES, QUADS }
}
