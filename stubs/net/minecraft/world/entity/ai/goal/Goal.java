/* Stand-in for the host (Minecraft): one piece of a mob's AI, started, ticked and stopped by its selector. */
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();
    public boolean canContinueToUse() { return canUse(); }
    public boolean isInterruptable() { return true; }
    public void start() {}
    public void stop() {}
    public boolean requiresUpdateEveryTick() { return false; }
    public void tick() {}
    public void setFlags(EnumSet<Flag> flags) { this.flags = flags; }
    public EnumSet<Flag> getFlags() { return flags; }
    protected int adjustedTickDelay(int ticks) { return ticks; }

    public enum Flag { MOVE, LOOK, JUMP, TARGET }
}
