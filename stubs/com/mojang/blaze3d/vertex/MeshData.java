/* Stand-in for the host (Minecraft's renderer): the vertices a buffer built, ready to draw. */
package com.mojang.blaze3d.vertex;

public record MeshData(VertexFormat.Mode mode, int vertexCount) {}
