/*
 * With EiM present, a DTM summon also fills EiM's mob data, and a player's hit on the mob sets off
 * the cryomancy rune, which shows in the printed spawn counts. A second hit right after shows the
 * rune's cooldown.
 */
package com.galrebex.dtm.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import com.galrebex.eim.core.EiMMobData;
import com.galrebex.eim.registry.EiMData;

import dtm.example.Example;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;

class EiMCompatTest {
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final Example example = new Example(new PrintStream(output, true), "eim");

    @Test
    void dtmSummonWritesTheEiMDataAndTheCryomancyRuneFreezesWhatTheSwordHits() {
        example.run("/dtm summon_custom minecraft:zombie 6 64 0 3 cryomancy wraith");
        Zombie zombie = (Zombie) example.level.allEntities().stream().filter(e -> e instanceof Zombie).findFirst().orElseThrow();
        EiMMobData data = zombie.getData(EiMData.MOB_DATA);
        assertTrue(data.isProcessed());
        assertEquals("diamond", data.getMaterialCategory());
        assertEquals(3, data.getRomanLevel());
        // Traits carry the dtm namespace and keep the order given in the command.
        assertEquals(List.of("dtm:cryomancy", "dtm:wraith"), data.getActiveTraits());
        // The reset makes the check see only the hit's output.
        output.reset();
        example.run("/damage " + zombie.getId() + " 2 by " + example.player.getId());
        assertTrue(output.toString().contains("spawned: {dtm:ice_chunk=1}"), output.toString());
        // The rune then cools down: a second hit freezes nothing.
        output.reset();
        example.run("/damage " + zombie.getId() + " 2 by " + example.player.getId());
        assertTrue(!output.toString().contains("spawned:"), output.toString());
    }
}
