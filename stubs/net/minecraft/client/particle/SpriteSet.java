/* Stand-in for the host (Minecraft): a particle's sprites, the art frames of its animation; here only their index is known. */
package net.minecraft.client.particle;

public interface SpriteSet {
    /** The frame for this age out of this lifetime. */
    int get(int age, int lifetime);
}
