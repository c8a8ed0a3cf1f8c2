/*
 * With Jade present, a two-trait mob's tooltip shows the first trait and the roman level beside
 * the name, then a header and one indented line per trait.
 */
package com.galrebex.dtm.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import dtm.example.Example;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;

class JadeCompatTest {
    @Test
    void jadeFindsThePluginAndTheTooltipListsBothTraits() {
        // Output is thrown away; only the tooltip lines are checked.
        Example example = new Example(new PrintStream(OutputStream.nullOutputStream()), "jade");
        example.run("/dtm summon_custom minecraft:zombie 6 64 0 3 cryomancy wraith");
        example.run("tick 1");
        Zombie zombie = (Zombie) example.level.allEntities().stream().filter(e -> e instanceof Zombie).findFirst().orElseThrow();
        assertEquals(List.of("entity.minecraft.zombie - §7cryomancy + III", "Traits DTM/EiM:", "  - cryomancy", "  - wraith"), example.jadeTooltip(zombie));
    }
}
