/*
 * Declares the mod's sound events under the "dtm" namespace and exposes each one as a static
 * holder that other classes, such as the traits, call get() on when they play a sound. Every field
 * goes through registerSound, which queues a supplier on the shared SOUNDS register. Nothing is
 * built until register has attached SOUNDS to the mod event bus and the sound-event registry
 * fires. The order is fixed: loading the class fills the queue, register hooks it up, and a holder
 * can be resolved only after registration.
 */
package com.galrebex.dtm.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class DTMSounds {
    /**
     * This must stay above every holder field. Static initializers run from top to bottom, so if
     * it moved below the first registerSound call, SOUNDS would still be null there and class
     * loading would fail with a NullPointerException.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, "dtm");

    /**
     * Uses the same id, dtm:<name>, twice: as the registry key through SOUNDS.register, and as the
     * sound's own location inside the supplier, so the key and the location the client looks up in
     * the sound definitions match. The supplier runs later, at registration, not here. A
     * variable-range event has no fixed hearing distance, and its range grows with volumes above
     * 1.0. Each name may be registered only once, because the deferred register rejects a repeated
     * name.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> registerSound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("dtm", name)));
    }

    /**
     * Ids follow category.subject.event, so "entity.geomancer.bomb_spawn" becomes
     * dtm:entity.geomancer.bomb_spawn. The client needs a matching entry in the mod's sound
     * definitions to have audio to play for it.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> BOMB_SPAWN = registerSound("entity.geomancer.bomb_spawn");
    public static final DeferredHolder<SoundEvent, SoundEvent> WALL_ERUPT = registerSound("entity.geomancer.wall_erupt");
    public static final DeferredHolder<SoundEvent, SoundEvent> WALL_SPAWN = registerSound("entity.geomancer.wall_spawn");
    public static final DeferredHolder<SoundEvent, SoundEvent> WALL_DESPAWN = registerSound("entity.geomancer.wall_despawn");
    public static final DeferredHolder<SoundEvent, SoundEvent> WALL_HIT = registerSound("entity.geomancer.wall_hit");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOMB_LOAD = registerSound("entity.geomancer.bomb_load");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOMB_FIRE = registerSound("entity.geomancer.bomb_fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOMB_SPARKLE = registerSound("entity.geomancer.bomb_sparkle");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOMB_PULSE_HIT = registerSound("entity.geomancer.bomb_pulse_hit");

    public static final DeferredHolder<SoundEvent, SoundEvent> GEOMANCER_ATTACK = registerSound("entity.geomancer.attack");
    public static final DeferredHolder<SoundEvent, SoundEvent> CRYOMANCER_ATTACK = registerSound("entity.cryomancer.attack");

    public static final DeferredHolder<SoundEvent, SoundEvent> ICE_CHUNK_SUMMONED = registerSound("entity.ice_chunk.summoned");
    public static final DeferredHolder<SoundEvent, SoundEvent> ICE_CHUNK_IDLE_LOOP = registerSound("entity.ice_chunk.idle_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> ICE_CHUNK_FALL = registerSound("entity.ice_chunk.fall");
    public static final DeferredHolder<SoundEvent, SoundEvent> ICE_CHUNK_LAND = registerSound("entity.ice_chunk.land");

    // Sorcery
    public static final DeferredHolder<SoundEvent, SoundEvent> SORCERY_TELEKINESIS = registerSound("trait.sorcery.telekinesis");
    public static final DeferredHolder<SoundEvent, SoundEvent> SORCERY_ATTACK = registerSound("trait.sorcery.attack");

    // Aeromancer
    public static final DeferredHolder<SoundEvent, SoundEvent> AEROMANCER_FLY = registerSound("entity.aeromancer.fly");
    /**
     * AeromancyTrait plays AEROMANCER_FLY every 40 ticks while it is pushing the mob through the
     * air, and plays this attack cue once before each wind attack.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> AEROMANCER_ATTACK = registerSound("entity.aeromancer.attack");
    public static final DeferredHolder<SoundEvent, SoundEvent> AEROMANCER_BLAST = registerSound("entity.aeromancer.blast");
    public static final DeferredHolder<SoundEvent, SoundEvent> AEROMANCER_LIFT   = registerSound("entity.aeromancer.lift");

    // Wraith
    public static final DeferredHolder<SoundEvent, SoundEvent> WRAITH_ATTACK = registerSound("entity.wraith.attack");
    public static final DeferredHolder<SoundEvent, SoundEvent> WRAITH_FIRE_SPAWN = registerSound("entity.wraith.fire_spawn");
    /**
     * These are grouped with the wraith but use the block prefix, which gives ids such as
     * dtm:block.void_fire.ambient.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> VOID_FIRE_AMBIENT = registerSound("block.void_fire.ambient");
    public static final DeferredHolder<SoundEvent, SoundEvent> VOID_FIRE_IGNITE = registerSound("block.void_fire.ignite");

    // Bio Miner
    public static final DeferredHolder<SoundEvent, SoundEvent> BIO_MINE_SPAWN = registerSound("entity.bio_mine.spawn");
    /**
     * BioMinerTrait plays BIO_MINE_SPAWN at half volume at a new mine's position, and plays
     * BIO_MINER_SUMMON at full volume at the summoner, both only after the mine has been added to
     * the level.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> BIO_MINE_TRIGGER = registerSound("entity.bio_mine.trigger");
    public static final DeferredHolder<SoundEvent, SoundEvent> BIO_MINE_DISARM = registerSound("entity.bio_mine.disarm");
    /**
     * The trait prefix marks a cue played by the summoning mob's trait, unlike the entity prefix
     * used for the mine itself.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> BIO_MINER_SUMMON = registerSound("trait.bio_miner.summon");

    // Redstone Trapper
    public static final DeferredHolder<SoundEvent, SoundEvent> MINE_SPAWN = registerSound("entity.redstone_mine.spawn");
    public static final DeferredHolder<SoundEvent, SoundEvent> REDSTONE_TRAPPER_ATTACK = registerSound("trait.redstone_trapper.attack");

    // Blaster and Snareling
    public static final DeferredHolder<SoundEvent, SoundEvent> BLASTER_SHOOT = registerSound("trait.blaster.shoot");
    public static final DeferredHolder<SoundEvent, SoundEvent> BLASTER_LAND = registerSound("trait.blaster.land");
    public static final DeferredHolder<SoundEvent, SoundEvent> SNARELING_SHOOT = registerSound("trait.snareling.shoot");
    public static final DeferredHolder<SoundEvent, SoundEvent> SNARELING_IMPACT = registerSound("trait.snareling.impact");

    // Quick Growing Vine and Poison Quill Vine
    public static final DeferredHolder<SoundEvent, SoundEvent> QUICK_VINE_BURST_UP = registerSound("entity.quick_growing_vine.burst_up");
    public static final DeferredHolder<SoundEvent, SoundEvent> QUICK_VINE_BURST_DOWN = registerSound("entity.quick_growing_vine.burst_down");
    public static final DeferredHolder<SoundEvent, SoundEvent> QUICK_VINE_HURT = registerSound("entity.quick_growing_vine.hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> QUICK_VINE_DEATH = registerSound("entity.quick_growing_vine.death");
    public static final DeferredHolder<SoundEvent, SoundEvent> POISON_VINE_BURST = registerSound("entity.poison_quill_vine.burst");
    public static final DeferredHolder<SoundEvent, SoundEvent> POISON_VINE_OPEN = registerSound("entity.poison_quill_vine.open");
    public static final DeferredHolder<SoundEvent, SoundEvent> POISON_VINE_CLOSE = registerSound("entity.poison_quill_vine.close");
    public static final DeferredHolder<SoundEvent, SoundEvent> POISON_VINE_DEATH = registerSound("entity.poison_quill_vine.death");
    public static final DeferredHolder<SoundEvent, SoundEvent> POISON_VINE_HURT = registerSound("entity.poison_quill_vine.hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> POISON_VINE_IDLE = registerSound("entity.poison_quill_vine.idle");
    public static final DeferredHolder<SoundEvent, SoundEvent> POISON_VINE_SHOOT = registerSound("entity.poison_quill_vine.shoot");
    public static final DeferredHolder<SoundEvent, SoundEvent> POISON_VINE_PROJECTILE_IMPACT = registerSound("entity.poison_quill_vine.projectile_impact");

    // Whisperer
    public static final DeferredHolder<SoundEvent, SoundEvent> WHISPERER_ATTACK = registerSound("trait.whisperer.attack");
    // Corrupted
    public static final DeferredHolder<SoundEvent, SoundEvent> CORRUPTED_SLIME_ATTACK = registerSound("entity.corrupted_slime.attack");
    public static final DeferredHolder<SoundEvent, SoundEvent> CORRUPTED_SLIME_DEATH = registerSound("entity.corrupted_slime.death");
    public static final DeferredHolder<SoundEvent, SoundEvent> CORRUPTED_SLIME_HURT = registerSound("entity.corrupted_slime.hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> CORRUPTED_FIRE_RING = registerSound("trait.corrupted.fire_ring");
    public static final DeferredHolder<SoundEvent, SoundEvent> CORRUPTED_TRAIT_ATTACK = registerSound("trait.corrupted.attack");
    /**
     * Each of the three cube kinds gets the same four events, spawn, step, hurt and death,
     * differing only in the middle segment of the id.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> REDSTONE_CUBE_SPAWN = registerSound("entity.redstone_cube.spawn");
    public static final DeferredHolder<SoundEvent, SoundEvent> REDSTONE_CUBE_STEP = registerSound("entity.redstone_cube.step");
    public static final DeferredHolder<SoundEvent, SoundEvent> REDSTONE_CUBE_HURT = registerSound("entity.redstone_cube.hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> REDSTONE_CUBE_DEATH = registerSound("entity.redstone_cube.death");
    public static final DeferredHolder<SoundEvent, SoundEvent> COPPER_CUBE_SPAWN = registerSound("entity.copper_cube.spawn");
    public static final DeferredHolder<SoundEvent, SoundEvent> COPPER_CUBE_STEP = registerSound("entity.copper_cube.step");
    public static final DeferredHolder<SoundEvent, SoundEvent> COPPER_CUBE_HURT = registerSound("entity.copper_cube.hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> COPPER_CUBE_DEATH = registerSound("entity.copper_cube.death");
    public static final DeferredHolder<SoundEvent, SoundEvent> SCULK_CUBE_SPAWN = registerSound("entity.sculk_cube.spawn");
    public static final DeferredHolder<SoundEvent, SoundEvent> SCULK_CUBE_STEP = registerSound("entity.sculk_cube.step");
    public static final DeferredHolder<SoundEvent, SoundEvent> SCULK_CUBE_HURT = registerSound("entity.sculk_cube.hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> SCULK_CUBE_DEATH = registerSound("entity.sculk_cube.death");

    // Arch Visage
    public static final DeferredHolder<SoundEvent, SoundEvent> ARCH_VISAGE_TELE_IN = registerSound("entity.arch_visage.tele_in");
    public static final DeferredHolder<SoundEvent, SoundEvent> ARCH_VISAGE_TELE_OUT = registerSound("entity.arch_visage.tele_out");
    public static final DeferredHolder<SoundEvent, SoundEvent> ARCH_VISAGE_BEAM_ATTACK = registerSound("entity.arch_visage.beam_attack");
    public static final DeferredHolder<SoundEvent, SoundEvent> ARCH_VISAGE_BEAM_LOOP = registerSound("entity.arch_visage.beam_loop");

    // Enchanter (trait)
    public static final DeferredHolder<SoundEvent, SoundEvent> ENCHANTER_BEAM = registerSound("trait.enchanter.beam");
    public static final DeferredHolder<SoundEvent, SoundEvent> ENCHANTER_BEAM_LOOP = registerSound("trait.enchanter.beam_loop");
    /** Cue played before an enchanter attack. */
    public static final DeferredHolder<SoundEvent, SoundEvent> ENCHANTER_PRE_ATTACK = registerSound("trait.enchanter.pre_attack");

    /**
     * Hands the queued entries to the given bus. The caller must pass the mod event bus during mod
     * construction, before the registries are filled, or no holder here will ever bind and get()
     * will throw. A DeferredRegister also refuses to be attached to more than one bus.
     */
    public static void register(IEventBus eventBus) {
        SOUNDS.register(eventBus);
    }
}
