/*
 * Keeps beacon-style sounds in step with two kinds of caster-to-target link. Enchantment links
 * come from the target's persistent data, and soul-leech links from the client network code. Each
 * client tick rebuilds the links among rendered living entities and compares them with the
 * previous tick's set. Deactivation sounds play for links that ended or changed, and activation
 * sounds for links that are new or changed. A looping ambient sound is then kept on every link
 * endpoint, and all state is reset when the level changes.
 */
package com.galrebex.dtm.client.sound;

import com.galrebex.dtm.network.DTMClientNetwork;
import com.galrebex.dtm.registry.DTMEnchantEffects;
import com.galrebex.dtm.registry.DTMSounds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.ClientTickEvent;

public final class DTMEnchantmentSounds {
    /**
     * Persistent-data key that holds the UUID of the caster who enchanted the entity.
     */
    private static final String CASTER = "dtm_enchantment_caster_visible";
    /**
     * A target can hold at most one link of each kind, because the key pairs the target's UUID
     * with the soul-leech flag.
     */
    private record LinkKey(UUID target, boolean soulLeech) {
    }
    private record Link(UUID target, UUID caster, boolean soulLeech) {
    }
    /**
     * Links from the previous tick, compared against the newly built set.
     */
    private static final Map<LinkKey, Link> LINKS = new HashMap<>();
    private static final Map<UUID, AmbientSound> AMBIENTS = new HashMap<>();
    private static ClientLevel currentLevel;

    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level != currentLevel) {
            AMBIENTS.values().forEach(ambient -> mc.getSoundManager().stop(ambient));
            AMBIENTS.clear();
            LINKS.clear();
            currentLevel = level;
        }
        if (level == null) {
            return;
        }

        // Only rendered living entities count, so a link with an end outside that set is dropped
        // for this tick.
        Map<UUID, LivingEntity> entities = new HashMap<>();
        for (Entity entity : level.entitiesForRendering()) {
            if (entity instanceof LivingEntity living) {
                entities.put(living.getUUID(), living);
            }
        }

        Map<LinkKey, Link> next = new HashMap<>();
        for (LivingEntity target : entities.values()) {
            if (!target.isAlive() || target.isInvisible() || !DTMEnchantEffects.isEnchanted(target) || !target.getPersistentData().hasUUID(CASTER)) {
                continue;
            }
            LivingEntity caster = entities.get(target.getPersistentData().getUUID(CASTER));
            // 512 is a squared distance, so the caster must be within about 22.6 blocks.
            if (caster == null || !caster.isAlive() || caster.isInvisible() || caster.distanceToSqr(target) > 512.0D) {
                continue;
            }
            next.put(new LinkKey(target.getUUID(), false), new Link(target.getUUID(), caster.getUUID(), false));
        }
        for (DTMClientNetwork.Link soulLink : DTMClientNetwork.visibleLinks(level)) {
            LivingEntity target = entities.get(soulLink.target());
            LivingEntity caster = entities.get(soulLink.caster());
            if (target == null || caster == null || !target.isAlive() || !caster.isAlive()
                    || target.isInvisible() || caster.isInvisible()) {
                continue;
            }
            // When soul-leech links share a target, the last one listed overwrites the earlier
            // ones.
            next.put(new LinkKey(target.getUUID(), true), new Link(target.getUUID(), caster.getUUID(), true));
        }

        // Links that ended or changed play the deactivation sound
        for (var entry : LINKS.entrySet()) {
            Link previous = entry.getValue();
            // For a link that ended, next.get returns null, which never equals. Under the same
            // key, a different caster also counts as a change.
            if (!previous.equals(next.get(entry.getKey()))) {
                // The old ends may no longer be rendered; play skips null or removed entities.
                play(level, entities.get(previous.target()), SoundEvents.BEACON_DEACTIVATE);
                play(level, entities.get(previous.caster()), SoundEvents.BEACON_DEACTIVATE);
            }
        }
        // Links that are new or changed play the activation sounds
        for (var entry : next.entrySet()) {
            Link link = entry.getValue();
            if (!link.equals(LINKS.get(entry.getKey()))) {
                if (!link.soulLeech()) {
                    // Only enchantment links play the pre-attack sound, and at full volume; every
                    // other sound uses the default 0.35.
                    play(level, entities.get(link.caster()), DTMSounds.ENCHANTER_PRE_ATTACK.get(), 1.0F);
                }
                play(level, entities.get(link.target()), DTMSounds.ENCHANTER_BEAM.get());
                play(level, entities.get(link.caster()), DTMSounds.ENCHANTER_BEAM.get());
                play(level, entities.get(link.target()), SoundEvents.BEACON_ACTIVATE);
                play(level, entities.get(link.caster()), SoundEvents.BEACON_ACTIVATE);
            }
        }

        LINKS.clear();
        LINKS.putAll(next);
        Set<UUID> endpoints = new HashSet<>();
        next.values().forEach(link -> {
            endpoints.add(link.target());
            endpoints.add(link.caster());
        });
        var iterator = AMBIENTS.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            // An ambient is dropped when its UUID is no longer an endpoint, or when the UUID now
            // maps to a different or missing entity object. In the replacement case, the loop
            // below starts a fresh ambient in the same tick.
            if (!endpoints.contains(entry.getKey()) || entities.get(entry.getKey()) != entry.getValue().entity) {
                mc.getSoundManager().stop(entry.getValue());
                iterator.remove();
            }
        }
        for (UUID id : endpoints) {
            if (!AMBIENTS.containsKey(id)) {
                // Every endpoint comes from a link built out of the entities map, so this lookup
                // finds an entity.
                AmbientSound sound = new AmbientSound(entities.get(id));
                AMBIENTS.put(id, sound);
                mc.getSoundManager().play(sound);
            }
        }
    }

    private static void play(ClientLevel level, LivingEntity entity, SoundEvent sound) {
        play(level, entity, sound, 0.35F);
    }

    private static void play(ClientLevel level, LivingEntity entity, SoundEvent sound, float volume) {
        if (entity != null && !entity.isRemoved()) {
            level.playLocalSound(entity.getX(), entity.getY(0.5D), entity.getZ(), sound, SoundSource.HOSTILE, volume, 1.0F, false);
        }
    }

    private DTMEnchantmentSounds() {
    }

    /**
     * Looping beacon ambient that follows one entity at half its height and stops itself once that
     * entity is removed or dead.
     */
    private static final class AmbientSound extends AbstractTickableSoundInstance {
        private final LivingEntity entity;

        private AmbientSound(LivingEntity entity) {
            super(SoundEvents.BEACON_AMBIENT, SoundSource.HOSTILE, SoundInstance.createUnseededRandom());
            this.entity = entity;
            this.looping = true;
            this.delay = 0;
            this.volume = 0.22F;
            this.relative = false;
            this.attenuation = Attenuation.LINEAR;
            this.x = entity.getX();
            this.y = entity.getY(0.5D);
            this.z = entity.getZ();
        }

        @Override
        public void tick() {
            if (entity.isRemoved() || !entity.isAlive()) {
                stop();
                return;
            }
            this.x = entity.getX();
            this.y = entity.getY(0.5D);
            this.z = entity.getZ();
        }
    }
}
