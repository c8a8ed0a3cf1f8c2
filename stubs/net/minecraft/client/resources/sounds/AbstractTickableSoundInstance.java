/* Stand-in for the host (Minecraft): a sound that updates itself each client tick (where it plays from) until it stops. */
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance implements SoundInstance {
    protected final SoundEvent sound;
    protected final SoundSource source;
    protected double x, y, z;
    protected float volume = 1.0F;
    protected boolean looping, relative;
    protected int delay;
    protected Attenuation attenuation = Attenuation.LINEAR;
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
        this.source = source;
    }

    public net.minecraft.resources.ResourceLocation getLocation() { return sound.getLocation(); }
    public abstract void tick();
    public boolean isStopped() { return stopped; }
    protected final void stop() { stopped = true; }
}
