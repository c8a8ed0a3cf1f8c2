/* Stand-in for the host (Minecraft): the game's registries. */
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    /**
     * Not defaulted here, whereas Minecraft's entity type and block registries return pig and air
     * for unknown ids.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>("entity_type");
    public static final Registry<Block> BLOCK = new Registry<>("block");
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>("particle_type");
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>("sound_event");

    private BuiltInRegistries() {}
}
