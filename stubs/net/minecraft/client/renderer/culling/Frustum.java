/* Stand-in for the host (Minecraft's renderer): what the camera sees; here every box is in view. */
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

public class Frustum {
    public boolean isVisible(AABB box) { return true; }
}
