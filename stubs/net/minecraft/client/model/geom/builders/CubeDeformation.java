/* Stand-in for the host (Minecraft): grows (or shrinks) a box by the same amount on every side. */
package net.minecraft.client.model.geom.builders;

public record CubeDeformation(float grow) {
    public static final CubeDeformation NONE = new CubeDeformation(0.0F);
}
