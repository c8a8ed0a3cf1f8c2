/*
 * Checks that an always-wraith rule given as a tag selector matches on the very first mob spawned.
 * With the base spawn chance at zero, only the rule can give a trait, so the undead zombie gets
 * wraith and the spider gets none.
 */
package com.galrebex.dtm.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import com.galrebex.dtm.registry.DTMData;

import dtm.example.Example;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;

/** Its own class, so its own JVM: the tag rule is the first thing that looks up a tag. */
class DTMAlwaysTraitRulesTest {
    @Test
    void tagSelectorsMatchFromTheFirstMob() {
        Example example = new Example(new PrintStream(new ByteArrayOutputStream(), true));
        DTMConfig.COMMON.baseSpawnChance.set(0.0);
        // The leading # makes the entry an entity-type tag.
        DTMConfig.COMMON.alwaysWraith.set(List.of("#minecraft:undead"));
        example.run("/summon minecraft:zombie 0 64 3");
        example.run("/summon minecraft:spider 0 64 6");
        List<String> traits = example.level.allEntities().stream().filter(Mob.class::isInstance)
            .map(e -> e.getType() + " " + ((Mob) e).getData(DTMData.MOB_DATA).getActiveTraits()).toList();
        assertEquals(List.of("minecraft:zombie [wraith]", "minecraft:spider []"), traits);
    }
}
