/* Stand-in for the host (Minecraft): a kind of particle. */
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) { this.overrideLimiter = overrideLimiter; }

    public boolean getOverrideLimiter() { return overrideLimiter; }

    @Override public String toString() { return String.valueOf(net.minecraft.core.registries.BuiltInRegistries.PARTICLE_TYPE.getKey(this)); }
}
