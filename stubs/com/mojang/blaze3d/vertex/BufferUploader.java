/* Stand-in for the host (Minecraft's renderer): draws built meshes; here it counts the vertices drawn. */
package com.mojang.blaze3d.vertex;

public final class BufferUploader {
    public static int verticesDrawn;

    private BufferUploader() {}

    public static void drawWithShader(MeshData mesh) { verticesDrawn += mesh.vertexCount(); }
}
