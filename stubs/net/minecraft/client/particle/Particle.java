/*
 * Stand-in for the host (Minecraft): a client-side particle. It keeps its position, motion, age and
 * colour; tick ages it, lets it fall by its gravity and moves it, stopping on solid blocks when it
 * has physics. How it is drawn is not rebuilt.
 */
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double xo, yo, zo, x, y, z, xd, yd, zd;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected int age, lifetime;
    protected float gravity;
    protected float rCol = 1.0F, gCol = 1.0F, bCol = 1.0F, alpha = 1.0F;
    protected float roll, oRoll;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
        this.lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void tick() {
        xo = x; yo = y; zo = z;
        if (age++ >= lifetime) { remove(); return; }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= 0.98; yd *= 0.98; zd *= 0.98;
        if (onGround) { xd *= 0.7; zd *= 0.7; }
    }

    public void move(double dx, double dy, double dz) {
        double nextY = y + dy;
        if (hasPhysics && dy < 0 && level.getBlockState(BlockPos.containing(x + dx, nextY, z + dz)).blocksMotion()) {
            nextY = Math.floor(nextY) + 1.0;
            onGround = true;
            yd = 0;
        } else {
            onGround = false;
        }
        x += dx; y = nextY; z += dz;
    }

    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }

    public int getLightColor(float partialTick) { return 0xF000F0; }

    public abstract ParticleRenderType getRenderType();
}
