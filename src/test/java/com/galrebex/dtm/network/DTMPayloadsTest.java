/*
 * Checks each payload kind end to end: a send from the server side, or from the client, goes
 * through the mod's codec to its handler, and the test reads the result on the other side. Mob
 * trait data, telekinesis, enchantment display, soul state and soul-leech links land on the client
 * copy or the client player. The escape payload lands on the server mob.
 */
package com.galrebex.dtm.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.StreamSupport;

import com.galrebex.dtm.registry.DTMData;
import com.galrebex.dtm.registry.DTMEnchantEffects;
import com.galrebex.dtm.trait.SoulCorruptedTrait;

import dtm.example.Example;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** Each payload family crosses the stand-in wire through DTMPayloads' codec to its registered handler. */
class DTMPayloadsTest {
    private final Example example = new Example(new PrintStream(OutputStream.nullOutputStream()));
    private final Minecraft client = Minecraft.getInstance();

    /**
     * The tick lets the new mob be tracked, so its client copy exists before a test reads it.
     */
    private Mob summon(String trait, int level) {
        example.run("/dtm summon_custom minecraft:zombie 4 64 0 " + level + " " + trait);
        example.run("tick 1");
        return (Mob) example.level.allEntities().stream().filter(e -> e instanceof Mob m && m.getData(DTMData.MOB_DATA).getActiveTraits().contains(trait)).findFirst().orElseThrow();
    }

    /**
     * Looks the copy up by numeric id in the client level.
     */
    private Entity onClient(Entity entity) { return client.level.getEntity(entity.getId()); }

    @Test
    void trackingAMobSendsItsTraitData() {
        Mob mob = summon("wraith", 4);
        Entity copy = onClient(mob);
        // The copy is a separate client-side object, not the server mob itself.
        assertTrue(copy != mob && copy.level().isClientSide());
        assertEquals(List.of("wraith"), copy.getData(DTMData.MOB_DATA).getActiveTraits());
        assertEquals(4, copy.getData(DTMData.MOB_DATA).getRomanLevel());
    }

    @Test
    void telekinesisReachesTheClientsOwnPlayer() {
        DTMNetwork.sendTelekinesis(example.player, 40, 3, 7);
        assertEquals(40, client.player.getPersistentData().getInt("dtm_telekinesis_ticks"));
        assertEquals(7, client.player.getPersistentData().getInt("dtm_telekinesis_sorcerer"));
        // Only the client's player gets the data; the server player is untouched.
        assertFalse(example.player.getPersistentData().contains("dtm_telekinesis_ticks"));
    }

    @Test
    void enchantmentShowsOnTheClientCopyWithItsCaster() {
        Mob caster = summon("enchanter", 3), target = summon("wraith", 2);
        DTMEnchantEffects.apply(target, caster, DTMEnchantEffects.THORNS, 0, 0, 2);
        // The client copy carries the visible flag and the caster's UUID.
        assertTrue(onClient(target).getPersistentData().getBoolean("dtm_enchantment_visible"));
        assertEquals(caster.getUUID(), onClient(target).getPersistentData().getUUID("dtm_enchantment_caster_visible"));
        DTMEnchantEffects.clear(target);
        // Clearing the enchantment sends the flag back as false.
        assertFalse(onClient(target).getPersistentData().getBoolean("dtm_enchantment_visible"));
    }

    @Test
    void soulStateMarksTheClientCopyAwakened() {
        Mob mob = summon("soul_corrupted", 3);
        SoulCorruptedTrait.activateAfterTransformation(mob);
        assertTrue(onClient(mob).getPersistentData().getBoolean("dtm_soul_corrupted_awakened"));
    }

    @Test
    void soulLeechLinksAppearAndAreRemovedByANullTarget() {
        Mob mob = summon("soul_corrupted", 3);
        DTMNetwork.sendSoulLeechToTracking(mob, example.player.getUUID());
        List<DTMClientNetwork.Link> links = StreamSupport.stream(DTMClientNetwork.visibleLinks(client.level).spliterator(), false).toList();
        // One link from the mob to the player, lasting until 30 ticks past the current client game
        // time.
        assertEquals(List.of(new DTMClientNetwork.Link(mob.getUUID(), example.player.getUUID(), client.level.getGameTime() + 30)), links);
        DTMNetwork.sendSoulLeechToTracking(mob, null);
        // A null target removes the mob's link.
        assertFalse(DTMClientNetwork.visibleLinks(client.level).iterator().hasNext());
    }

    @Test
    void escapeFromTheClientCutsTheSorcerersTelekinesis() {
        Mob mob = summon("wraith", 1);
        mob.getPersistentData().putInt("dtm_telekinesis_ticks", 25);
        PacketDistributor.sendToServer(new DTMPayloads.EscapeTelekinesis(mob.getId()));
        // 25 minus the 10 ticks an escape cuts.
        assertEquals(15, mob.getPersistentData().getInt("dtm_telekinesis_ticks"));
    }
}
