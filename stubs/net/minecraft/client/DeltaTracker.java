/* Stand-in for the host (Minecraft): how far the frame is between two game ticks. */
package net.minecraft.client;

public record DeltaTracker(float partialTick) {
    public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }
}
