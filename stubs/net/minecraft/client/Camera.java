/* Stand-in for the host (Minecraft): where the client looks from. */
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final org.joml.Quaternionf rotation = new org.joml.Quaternionf();

    public void setPosition(Vec3 position) { this.position = position; }
    public Vec3 getPosition() { return position; }
    public org.joml.Quaternionf rotation() { return rotation; }
}
