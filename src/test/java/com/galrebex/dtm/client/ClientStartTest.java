package com.galrebex.dtm.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.galrebex.dtm.network.DTMNetwork;
import com.galrebex.dtm.registry.DTMData;

import dtm.example.Example;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;

class ClientStartTest {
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
        example.run("/dtm summon_custom minecraft:zombie 4 64 0 3 wraith");
        example.run("tick 1");
        Mob mob = (Mob) example.level.allEntities().stream().filter(e -> e instanceof Mob m && m.getData(DTMData.MOB_DATA).isProcessed()).findFirst().orElseThrow();
        example.player.client.level.getEntity(mob.getId()).getPersistentData().putString("dtm_short_name", "wraith III");
        output.reset();
        example.renderFrame();
        assertTrue(output.toString().contains("name tags [wraith III]"), output.toString());
        // Lifted by a sorcerer, the player jumps once: the client asks the server to cut 10 ticks.
        mob.getPersistentData().putInt("dtm_telekinesis_ticks", 100);
        DTMNetwork.sendTelekinesis(example.player, 100, 1, mob.getId());
        example.run("jump");
        example.run("tick 1");
        assertEquals(90, mob.getPersistentData().getInt("dtm_telekinesis_ticks"));
    }
}
