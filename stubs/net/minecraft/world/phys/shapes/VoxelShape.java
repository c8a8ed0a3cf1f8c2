/* Stand-in for the host (Minecraft): a block's shape: full or empty. */
package net.minecraft.world.phys.shapes;

public final class VoxelShape {
    public static final VoxelShape BLOCK = new VoxelShape(false);
    public static final VoxelShape EMPTY = new VoxelShape(true);
    private final boolean empty;

    private VoxelShape(boolean empty) { this.empty = empty; }

    public boolean isEmpty() { return empty; }
    /** A full block spans 0 to 1 on every axis. */
    public double min(net.minecraft.core.Direction.Axis axis) { return empty ? Double.POSITIVE_INFINITY : 0.0; }
    public double max(net.minecraft.core.Direction.Axis axis) { return empty ? Double.NEGATIVE_INFINITY : 1.0; }
}
