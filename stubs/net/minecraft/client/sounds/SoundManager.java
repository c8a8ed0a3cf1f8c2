/* Stand-in for the host (Minecraft): the client's playing sounds; tickable ones tick with the client until they stop. Nothing is heard. */
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) { playing.add(sound); }
    public void stop(SoundInstance sound) { playing.remove(sound); }

    public void tick() {
        for (SoundInstance sound : List.copyOf(playing)) if (sound instanceof AbstractTickableSoundInstance tickable) tickable.tick();
        playing.removeIf(sound -> sound instanceof AbstractTickableSoundInstance tickable && tickable.isStopped());
    }
}
