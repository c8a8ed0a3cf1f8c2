/* Stand-in for the host (Minecraft): turns a mob's body toward its head; nothing is drawn from it here. */
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class BodyRotationControl {
    protected final Mob mob;
    public BodyRotationControl(Mob mob) { this.mob = mob; }
    public void clientTick() {}
}
