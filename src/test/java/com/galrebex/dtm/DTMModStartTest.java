/*
 * Starts the mod in one example server and checks the summon commands. A level 3 summon gets one
 * trait and scaled health, and a summon with only unknown traits is refused with the mod's message
 * and spawns nothing. The output stream and the example are static, so both tests share one level
 * and one growing output log.
 */
package com.galrebex.dtm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.galrebex.dtm.core.DTMMobData;
import com.galrebex.dtm.registry.DTMData;
import com.galrebex.dtm.trait.DTMTraitRegistry;

import dtm.example.Example;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;

class DTMModStartTest {
    // The loader constructs the mod once per process; each test class runs in its own JVM.
    private static final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private static final Example example = new Example(new PrintStream(output, true));

    @Test
    void summonSpawnsAZombieWithOneTraitAndScaledHealth() {
        // All 20 traits are registered before any command runs.
        assertEquals(20, DTMTraitRegistry.all().size());
        example.run("/dtm summon minecraft:zombie 0 64 0 3");
        Zombie zombie = example.level.allEntities().stream().filter(e -> e instanceof Zombie).map(e -> (Zombie) e).findFirst().orElseThrow();
        DTMMobData data = zombie.getData(DTMData.MOB_DATA);
        assertEquals(1, data.getActiveTraits().size());
        assertEquals(3, data.getRomanLevel());
        // 20 base health plus 3 levels x 30%.
        assertEquals(38.0F, zombie.getMaxHealth(), 1.0E-4);
        // The mob starts at its raised maximum, not at the base 20.
        assertEquals(38.0F, zombie.getHealth(), 1.0E-4);
        assertTrue(output.toString().contains("Invocado DTM Mob"));
    }

    @Test
    void unknownTraitsAloneAreRefusedWithTheModsMessage() {
        // Zombies are counted first because the shared level may already hold one from the other
        // test.
        long zombies = example.level.allEntities().stream().filter(e -> e instanceof Zombie).count();
        example.run("/dtm summon_custom minecraft:zombie 0 64 0 3 nosuchtrait");
        assertTrue(output.toString().contains("No se proporcionó ningún Trait válido."));
        assertEquals(zombies, example.level.allEntities().stream().filter(e -> e instanceof Zombie).count());
    }
}
