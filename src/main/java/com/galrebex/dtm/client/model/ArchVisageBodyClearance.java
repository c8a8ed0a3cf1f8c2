/*
 * Lifts the head until its rotated head and hat cubes clear the top of the body, counting only the
 * parts of each cube that lie over the body's X/Z footprint. adjust measures four cubes with cube,
 * which moves their corners into model space and clips each face to the footprint through clip,
 * then moves head.y by any overshoot.
 */
package com.galrebex.dtm.client.model;

import net.minecraft.client.model.geom.ModelPart;

import org.joml.Vector3f;

/** Pushes the head up so its rotated head and jaw cubes stay above the top of the bb_main body. */
final class ArchVisageBodyClearance {

    /**
     * Corner indices of the six quad faces; bit 0 of an index selects max X, bit 1 max Y and bit 2
     * max Z, matching the corner loop in cube.
     */
    private static final int[][] FACES = {
            {0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1},
            {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
    private static final float CLEARANCE = 0.05F;
    private final Vector3f point = new Vector3f();
    private final float[] corners = new float[24];
    /**
     * A quad clipped by four planes keeps at most eight vertices, so twelve slots are enough; clip
     * alternates between polygon and scratch as input and output.
     */
    private final float[] polygon = new float[36];
    private final float[] scratch = new float[36];

    void adjust(ModelPart head, ModelPart hat, ModelPart body) {
        // These bounds are the boxes from DTMArchVisageModel.createBodyLayer with their
        // CubeDeformation applied, e.g. -4 + 0.1 = -3.9, so the two must change together.
        float highest = cube(head, null, body, -4, -7, -4, 4, 1, 4);
        highest = Math.max(highest, cube(head, null, body, -3.9F, -6.9F, -3.9F, 3.9F, -0.1F, 3.9F));
        highest = Math.max(highest, cube(head, hat, body, -3.6F, -5.1F, -3.6F, 3.6F, 2.1F, 3.6F));
        highest = Math.max(highest, cube(head, hat, body, -3.5F, 1, -3.5F, 3.5F, 2, 3.5F));
        // Model Y grows downward, so highest is the lowest point. With body.y 24 the limit is
        // 23.05, and a highest of 23.5 lifts the head by 0.45. A cube wholly outside the footprint
        // yields negative infinity, which leads to no shift.
        head.y -= Math.max(0, highest - (body.y - 1 + CLEARANCE));
    }

    private float cube(ModelPart head, ModelPart hat, ModelPart body,
                       float minX, float minY, float minZ,
                       float maxX, float maxY, float maxZ) {
        for (int i = 0; i < 8; i++) {
            point.set((i & 1) == 0 ? minX : maxX, (i & 2) == 0 ? minY : maxY, (i & 4) == 0 ? minZ : maxZ);
            if (hat != null) transform(point, hat);
            transform(point, head);
            corners[i * 3] = point.x;
            corners[i * 3 + 1] = point.y;
            corners[i * 3 + 2] = point.z;
        }

        float topY = Float.NEGATIVE_INFINITY;
        for (int[] face : FACES) {
            for (int i = 0; i < 4; i++) {
                System.arraycopy(corners, face[i] * 3, polygon, i * 3, 3);
            }
            // Keeps x within body.x ± 4 and z within body.z ± 2, the extent of the body box; after
            // the fourth clip the result is back in polygon.
            int count = clip(polygon, 4, scratch, 0, body.x - 4, true);
            count = clip(scratch, count, polygon, 0, body.x + 4, false);
            count = clip(polygon, count, scratch, 2, body.z - 2, true);
            count = clip(scratch, count, polygon, 2, body.z + 2, false);
            for (int i = 0; i < count; i++) {
                topY = Math.max(topY, polygon[i * 3 + 1]);
            }
        }
        return topY;
    }

    private static void transform(Vector3f point, ModelPart part) {
        point.rotateX(part.xRot).rotateY(part.yRot).rotateZ(part.zRot).add(part.x, part.y, part.z);
    }

    // Clips a polygon against one axis-aligned plane, keeping the side given by keepGreater.
    private static int clip(float[] input, int count, float[] output, int axis,
                            float limit, boolean keepGreater) {
        if (count == 0) return 0;
        int out = 0;
        int prev = (count - 1) * 3;
        boolean prevInside = keepGreater ? input[prev + axis] >= limit : input[prev + axis] <= limit;
        for (int i = 0; i < count; i++) {
            int current = i * 3;
            boolean inside = keepGreater ? input[current + axis] >= limit : input[current + axis] <= limit;
            if (inside != prevInside) {
                // The two points lie on opposite sides of limit, so their coordinates differ and
                // the divisor is never zero; an edge from -6 to -2 against -4 gives a factor of
                // 0.5.
                float factor = (limit - input[prev + axis])
                        / (input[current + axis] - input[prev + axis]);
                for (int j = 0; j < 3; j++) {
                    output[out * 3 + j] = input[prev + j]
                            + (input[current + j] - input[prev + j]) * factor;
                }
                out++;
            }
            if (inside) {
                System.arraycopy(input, current, output, out * 3, 3);
                out++;
            }
            prev = current;
            prevInside = inside;
        }
        return out;
    }
}
