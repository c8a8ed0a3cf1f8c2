/* Stand-in for the host (Minecraft): an integer block position. */
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    private int x, y, z;

    public BlockPos(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public static BlockPos containing(double x, double y, double z) { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public static BlockPos containing(Vec3 v) { return containing(v.x, v.y, v.z); }
    public static BlockPos of(long packed) { return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38)); }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public long asLong() { return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF); }
    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos above() { return above(1); }
    public BlockPos above(int n) { return offset(0, n, 0); }
    public BlockPos below() { return below(1); }
    public BlockPos below(int n) { return offset(0, -n, 0); }
    public BlockPos north() { return offset(0, 0, -1); }
    public BlockPos south() { return offset(0, 0, 1); }
    public BlockPos east() { return offset(1, 0, 0); }
    public BlockPos west() { return offset(-1, 0, 0); }
    public BlockPos relative(Direction d) { return offset(d.getStepX(), d.getStepY(), d.getStepZ()); }
    public BlockPos relative(Direction d, int n) { return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n); }
    public BlockPos immutable() { return this; }
    public Vec3 getCenter() { return new Vec3(x + 0.5, y + 0.5, z + 0.5); }
    public double distSqr(BlockPos o) { double dx = x - o.x, dy = y - o.y, dz = z - o.z; return dx * dx + dy * dy + dz * dz; }
    public boolean closerToCenterThan(Vec3 p, double d) { return getCenter().distanceToSqr(p) < d * d; }

    /** A position that can be moved in place; immutable() copies it. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }

        public MutableBlockPos set(int x, int y, int z) { ((BlockPos) this).x = x; ((BlockPos) this).y = y; ((BlockPos) this).z = z; return this; }
        @Override public BlockPos immutable() { return new BlockPos(getX(), getY(), getZ()); }
    }

    @Override public boolean equals(Object o) { return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
