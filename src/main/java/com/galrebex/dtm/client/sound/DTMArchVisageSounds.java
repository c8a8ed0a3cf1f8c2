/*
 * Plays a looping beam sound on each arch visage that is alive, not silent and in animation state
 * 1, with one loop per entity id. Each client tick scans the rendered entities, starts loops for
 * visages that newly qualify and stops loops whose visage no longer does. Each loop also follows
 * its entity and stops itself under the same conditions. A change of level, including leaving one,
 * stops every loop.
 */
package com.galrebex.dtm.client.sound;

import com.galrebex.dtm.entity.monster.DTMArchVisageEntity;
import com.galrebex.dtm.registry.DTMSounds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientTickEvent;

public final class DTMArchVisageSounds {
    /**
     * Keyed by entity id, while each loop holds the exact entity object it follows.
     */
    private static final Map<Integer, BeamLoopSound> ACTIVE_LOOPS = new HashMap<>();
    private static ClientLevel currentLevel;

    public static void tick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        // The old loops are stopped before currentLevel is replaced, so none keep playing into the
        // new level. When both values are null the check does nothing.
        if (level != currentLevel) {
            stopAll(minecraft);
            currentLevel = level;
        }
        if (level == null) {
            return;
        }

        Set<Integer> attackingEntities = new HashSet<>();
        for (Entity entity : level.entitiesForRendering()) {
            if (!(entity instanceof DTMArchVisageEntity visage) || !visage.isAlive() || visage.isSilent() || visage.getAnimationState() != DTMArchVisageEntity.OPEN_LOOP) {
                continue;
            }
            int entityId = visage.getId();
            attackingEntities.add(entityId);
            BeamLoopSound current = ACTIVE_LOOPS.get(entityId);
            // The object check catches an id now held by a different entity instance; the old loop
            // is then stopped and replaced.
            if (current == null || current.entity != visage) {
                if (current != null) {
                    minecraft.getSoundManager().stop(current);
                }
                BeamLoopSound sound = new BeamLoopSound(visage);
                ACTIVE_LOOPS.put(entityId, sound);
                minecraft.getSoundManager().play(sound);
            }
        }

        Iterator<Map.Entry<Integer, BeamLoopSound>> iterator = ACTIVE_LOOPS.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            // Any id not seen attacking this tick loses its loop, including visages that dropped
            // out of the rendered set.
            if (!attackingEntities.contains(entry.getKey())) {
                minecraft.getSoundManager().stop(entry.getValue());
                iterator.remove();
            }
        }
    }

    private static void stopAll(Minecraft minecraft) {
        ACTIVE_LOOPS.values().forEach(minecraft.getSoundManager()::stop);
        ACTIVE_LOOPS.clear();
    }

    private DTMArchVisageSounds() {
    }

    private static final class BeamLoopSound extends AbstractTickableSoundInstance {
        private final DTMArchVisageEntity entity;

        private BeamLoopSound(DTMArchVisageEntity entity) {
            super(DTMSounds.ARCH_VISAGE_BEAM_LOOP.get(), SoundSource.HOSTILE, SoundInstance.createUnseededRandom());
            this.entity = entity;
            this.looping = true;
            this.delay = 0;
            this.volume = 0.65F;
            this.relative = false;
            // Absolute positioning with linear attenuation makes the loop fade with distance from
            // the visage.
            this.attenuation = Attenuation.LINEAR;
            updatePosition();
        }

        @Override
        public void tick() {
            // These mirror the scan's conditions, so a loop can end itself between scans; its map
            // entry goes on the next scan that finds the visage no longer qualifies.
            if (entity.isRemoved() || !entity.isAlive() || entity.isSilent() || entity.getAnimationState() != DTMArchVisageEntity.OPEN_LOOP) {
                stop();
                return;
            }
            updatePosition();
        }

        private void updatePosition() {
            this.x = entity.getX();
            // The sound comes from half the entity's height rather than its feet.
            this.y = entity.getY(0.5D);
            this.z = entity.getZ();
        }
    }
}
