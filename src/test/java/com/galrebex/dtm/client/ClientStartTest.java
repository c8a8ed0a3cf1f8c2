/*
 * Starts the client side of a fresh example for each test and checks what it registers and draws.
 * The tests cover name tags built from synced mob data, how telekinesis handles a jump and a slow
 * sink, and a trait aura adding vertices. They also check that the arch visage's client copy
 * follows the server's animation state and plays its looping beam sound. Vertex counts come from
 * the printed frame summary, read by verticesOfAFrame.
 */
package com.galrebex.dtm.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import com.galrebex.dtm.entity.monster.DTMArchVisageEntity;
import com.galrebex.dtm.network.DTMNetwork;
import com.galrebex.dtm.registry.DTMData;

import dtm.example.Example;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;

class ClientStartTest {
    /**
     * Instance fields, so JUnit gives each test a new example and a new output buffer.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final Example example = new Example(new PrintStream(output, true));

    @Test
    void clientStartRegistersAndDrawsEveryModRendererModelAndParticle() {
        example.startClient();
        String out = output.toString();
        assertTrue(out.contains("client: 23 renderers, 12 layer definitions, 16 particle providers, 1 reload listeners"), out);
        assertTrue(out.contains("client: drew 23 entity types"), out);
        assertTrue(out.contains("made 16 particles"), out);
    }

    @Test
    void nameTagsShowTheShortNameAndJumpingCutsTelekinesis() {
        example.startClient();
        // A level 3 wraith at 4 64 0; the tick lets the server process it and sync it to the
        // client.
        example.run("/dtm summon_custom minecraft:zombie 4 64 0 3 wraith");
        example.run("tick 1");
        Mob mob = (Mob) example.level.allEntities().stream().filter(e -> e instanceof Mob m && m.getData(DTMData.MOB_DATA).isProcessed()).findFirst().orElseThrow();
        // The reset makes the check see only the frame's text.
        output.reset();
        example.renderFrame();
        // The client builds the short name from the mob data the server synced.
        assertTrue(output.toString().contains("name tags [wraith III]"), output.toString());
        // Lifted by a sorcerer, the player jumps once: the client asks the server to cut 10 ticks.
        mob.getPersistentData().putInt("dtm_telekinesis_ticks", 100);
        DTMNetwork.sendTelekinesis(example.player, 100, 1, mob.getId());
        example.run("jump");
        example.run("tick 1");
        // 100 minus the 10 ticks the jump cuts.
        assertEquals(90, mob.getPersistentData().getInt("dtm_telekinesis_ticks"));
        // Past the lift (level 1 holds from 80 ticks down), the client lets the player sink slowly.
        DTMNetwork.sendTelekinesis(example.player, 50, 1, mob.getId());
        example.run("tick 1");
        assertEquals(-0.08, example.player.client.player.getDeltaMovement().y, 1.0E-9);
    }

    /**
     * Draws one frame and reads N from the printed "entities (N vertices" text. If that text is
     * missing, replaceAll returns the whole output unchanged and parseInt throws.
     */
    private int verticesOfAFrame() {
        output.reset();
        example.renderFrame();
        return Integer.parseInt(output.toString().replaceAll("(?s).*entities \\((\\d+) vertices.*", "$1"));
    }

    @Test
    void aVanillaTraitMobDrawsItsBodyAndTheTraitsAura() {
        example.startClient();
        example.run("/dtm summon_custom minecraft:zombie 0 64 4 3 aeromancy");
        example.run("tick 1");
        Entity zombie = example.player.client.level.allEntities().stream().filter(e -> e instanceof Zombie).findFirst().orElseThrow();
        int withAura = verticesOfAFrame();
        // Clearing the client copy's traits leaves only the body to draw.
        zombie.getData(DTMData.MOB_DATA).setActiveTraits(List.of());
        int plain = verticesOfAFrame();
        // Both counts must be positive and the aura frame larger, so the aura adds vertices.
        assertTrue(plain > 0 && withAura > plain, withAura + " vertices with the aura, " + plain + " without");
    }

    @Test
    void theClientsArchVisageFollowsTheServersStateItsBeamSoundsAndDraws() {
        example.startClient();
        example.run("/summon dtm:arch_visage 0 64 4");
        example.run("tick 10");
        DTMArchVisageEntity server = (DTMArchVisageEntity) example.level.allEntities().stream().filter(e -> e instanceof DTMArchVisageEntity).findFirst().orElseThrow();
        DTMArchVisageEntity client = (DTMArchVisageEntity) example.player.client.level.getEntity(server.getId());
        // Counted during the appear phase, before the beam is out.
        int appearing = verticesOfAFrame();
        example.run("tick " + DTMArchVisageEntity.APPEAR_TICKS);
        // After APPEAR_TICKS more ticks, the server is in its open loop and the client copy
        // reports the same state.
        assertEquals(DTMArchVisageEntity.OPEN_LOOP, server.getAnimationState());
        assertEquals(server.getAnimationState(), client.getAnimationState());
        assertTrue(example.player.client.getSoundManager().playing.stream().anyMatch(sound -> sound instanceof AbstractTickableSoundInstance loop && loop.getLocation().getPath().equals("entity.arch_visage.beam_loop")));
        verticesOfAFrame();
        assertTrue(verticesOfAFrame() > appearing, "the beam draws");
    }
}
