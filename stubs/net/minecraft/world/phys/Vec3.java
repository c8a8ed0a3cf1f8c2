/* Stand-in for the host (Minecraft): an immutable 3D vector. */
package net.minecraft.world.phys;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vec3 directionFromRotation(float xRot, float yRot) {
        double yaw = Math.toRadians(-yRot) - Math.PI, pitch = Math.toRadians(-xRot);
        double cosPitch = -Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public double x() { return x; }
    public double y() { return y; }
    public double z() { return z; }

    public Vec3 add(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    public Vec3 add(Vec3 o) { return add(o.x, o.y, o.z); }
    public Vec3 subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }
    public Vec3 subtract(Vec3 o) { return add(-o.x, -o.y, -o.z); }
    public Vec3 scale(double f) { return multiply(f, f, f); }
    public Vec3 multiply(double fx, double fy, double fz) { return new Vec3(x * fx, y * fy, z * fz); }
    public Vec3 multiply(Vec3 o) { return multiply(o.x, o.y, o.z); }
    public double lengthSqr() { return x * x + y * y + z * z; }
    public double length() { return Math.sqrt(lengthSqr()); }
    public double horizontalDistance() { return Math.sqrt(x * x + z * z); }
    public double horizontalDistanceSqr() { return x * x + z * z; }
    public double dot(Vec3 o) { return x * o.x + y * o.y + z * o.z; }
    public Vec3 cross(Vec3 o) { return new Vec3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x); }
    public double distanceToSqr(Vec3 o) { return subtract(o).lengthSqr(); }
    public double distanceToSqr(double ox, double oy, double oz) { return subtract(ox, oy, oz).lengthSqr(); }
    public double distanceTo(Vec3 o) { return Math.sqrt(distanceToSqr(o)); }
    public Vec3 reverse() { return scale(-1); }
    public Vec3 lerp(Vec3 to, double t) { return new Vec3(x + (to.x - x) * t, y + (to.y - y) * t, z + (to.z - z) * t); }

    public Vec3 normalize() {
        double len = length();
        return len < 1.0E-4 ? ZERO : new Vec3(x / len, y / len, z / len);
    }

    public Vec3 yRot(float angle) {
        double c = Math.cos(angle), s = Math.sin(angle);
        return new Vec3(x * c + z * s, y, z * c - x * s);
    }

    public Vec3 xRot(float angle) {
        double c = Math.cos(angle), s = Math.sin(angle);
        return new Vec3(x, y * c + z * s, z * c - y * s);
    }

    @Override
    public boolean equals(Object o) {
        // This stub compares with ==, so 0.0 equals -0.0 and a NaN component never matches, unlike
        // Minecraft, which compares with Double.compare.
        return o instanceof Vec3 v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() { return Double.hashCode(x) * 31 * 31 + Double.hashCode(y) * 31 + Double.hashCode(z); }

    /**
     * This stub rounds to two decimals, unlike Minecraft, which prints the full values.
     */
    @Override
    public String toString() { return String.format("(%.2f, %.2f, %.2f)", x, y, z); }
}
