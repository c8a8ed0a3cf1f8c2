/* Stand-in for the host (Minecraft): the six block faces. */
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x, y, z;

    Direction(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int getStepX() { return x; }
    public int getStepY() { return y; }
    public int getStepZ() { return z; }
    public Direction getOpposite() { return values()[ordinal() ^ 1]; }
    public Axis getAxis() { return x != 0 ? Axis.X : y != 0 ? Axis.Y : Axis.Z; }
    public String getName() { return name().toLowerCase(); }

    public enum Axis { X, Y, Z }

    public enum Plane {
        HORIZONTAL, VERTICAL;
        public java.util.List<Direction> directions() { return this == HORIZONTAL ? java.util.List.of(NORTH, EAST, SOUTH, WEST) : java.util.List.of(UP, DOWN); }
        public java.util.Iterator<Direction> iterator() { return directions().iterator(); }
    }
}
