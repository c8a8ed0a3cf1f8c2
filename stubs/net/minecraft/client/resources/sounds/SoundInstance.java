/* Stand-in for the host (Minecraft): a sound the client plays; what is heard is not rebuilt. */
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource createUnseededRandom() { return RandomSource.create(); }

    enum Attenuation { NONE, LINEAR }
}
