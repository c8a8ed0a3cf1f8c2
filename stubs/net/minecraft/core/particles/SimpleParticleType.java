/* Stand-in for the host (Minecraft): a particle kind with no options. */
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) { super(overrideLimiter); }

    @Override public SimpleParticleType getType() { return this; }
}
