/* Stand-in for the host (NeoForge): mod-bus event where mods give each particle type the provider that makes it, built with the type's sprites. */
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterParticleProvidersEvent extends Event implements IModBusEvent {
    /** The type's sprites: art frames not drawn, so frame indices over a lifetime. */
    private static final SpriteSet SPRITES = (age, lifetime) -> lifetime <= 0 ? 0 : age * 8 / (lifetime + 1);
    public final Map<ParticleType<?>, ParticleProvider<?>> providers = new LinkedHashMap<>();

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, Function<SpriteSet, ParticleProvider<T>> registration) {
        providers.put(type, registration.apply(SPRITES));
    }
}
