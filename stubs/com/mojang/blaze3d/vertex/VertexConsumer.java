/* Stand-in for the host (Minecraft's renderer): takes vertices; what a buffer does with them is not rebuilt. */
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        org.joml.Vector3f point = pose.transformPosition(x, y, z, new org.joml.Vector3f());
        return addVertex(point.x, point.y, point.z);
    }
}
