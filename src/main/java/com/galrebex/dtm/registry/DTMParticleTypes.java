/*
 * Registers the mod's particle types under the "dtm" namespace through a deferred register; each
 * type is a SimpleParticleType that carries no extra data. Code that spawns them reads the type
 * through a holder. That holder is bound only after register(IEventBus) has attached PARTICLES to
 * the mod event bus and registration has run.
 */
package com.galrebex.dtm.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class DTMParticleTypes {

    // Deferred register for this mod's particle types
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, "dtm");

    /**
     * Every type here passes true as the override-limiter flag. This lets these particles bypass
     * the client's usual distance and particle-setting limits when they are spawned.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CORRUPTED_DUST =
            PARTICLES.register("corrupted_dust", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> WIND =
            PARTICLES.register("wind", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> UPDRAFT_LINE =
            PARTICLES.register("updraft_line", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLAST_LINE =
            PARTICLES.register("blast_line", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> REDSTONE_SPARK =
            PARTICLES.register("redstone_spark", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ENDER_FLAME =
            PARTICLES.register("ender_flame", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SNARELING_PARTICLE =
            PARTICLES.register("snareling_particle", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SNARELING_PORTAL =
            PARTICLES.register("snareling_portal", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> WHISPERER_LEAF =
            PARTICLES.register("whisperer_leaf", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SOUL_PARTICLE =
            PARTICLES.register("soul_particle", () -> new SimpleParticleType(true));
    /**
     * The registry id drops the field's "_PARTICLE" suffix, so this one is stored as
     * dtm:soul_right, not dtm:soul_right_particle. The same holds for SOUL_LEFT_PARTICLE and
     * SOUL_VENOM_PARTICLE, while SOUL_PARTICLE keeps it as soul_particle.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SOUL_RIGHT_PARTICLE =
            PARTICLES.register("soul_right", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SOUL_LEFT_PARTICLE =
            PARTICLES.register("soul_left", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SOUL_VENOM_PARTICLE =
            PARTICLES.register("soul_venom", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> VOXEL_UNLUCK =
            PARTICLES.register("voxel_unluck", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> VOXEL_NAUSEA =
            PARTICLES.register("voxel_nausea", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> VOXEL_SATURATION =
            PARTICLES.register("voxel_saturation", () -> new SimpleParticleType(true));

    /**
     * Attaches PARTICLES to the given mod event bus. It must be called during mod setup, before
     * registration fires, or none of these ids is registered and reading a holder fails.
     */
    public static void register(IEventBus eventBus) {
        PARTICLES.register(eventBus);
    }
}
