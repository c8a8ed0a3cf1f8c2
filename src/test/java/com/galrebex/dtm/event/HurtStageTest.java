/*
 * Runs hits through the mod's hurt stage in an example server and checks how it changes them. Hits
 * between a vine and its owner are cancelled, and enchantment effects cut or raise damage. The
 * soul-corrupted trait revives its mob and makes it hit harder, soul chill freezes its victim
 * until a deadline, and soul powers leech and answer hits with skulls. Health changes are read
 * from the printed "health a -> b" text or from the entities.
 */
package com.galrebex.dtm.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.galrebex.dtm.entity.jungle.DTMAbstractVineEntity;
import com.galrebex.dtm.registry.DTMData;
import com.galrebex.dtm.registry.DTMEnchantEffects;
import com.galrebex.dtm.trait.SoulCorruptedTrait;

import dtm.example.Example;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.damagesource.DamageSource;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import org.junit.jupiter.api.Test;

/** Hits run the mod's hurt stage through its mixin on the stand-in LivingEntity; the bus handlers run at the host's points. */
class HurtStageTest {
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final Example example = new Example(new PrintStream(output, true));

    /**
     * Clears the log first, so the returned text holds only what these lines print.
     */
    private String run(String... lines) {
        output.reset();
        for (String line : lines) example.run(line);
        return output.toString();
    }

    /**
     * A level 5 summon; reduce keeps the last match, so the newest mob with the trait is returned
     * when several exist.
     */
    private Mob summon(String mob, String at, String trait) {
        run("/dtm summon_custom " + mob + " " + at + " 5 " + trait);
        return example.level.allEntities().stream().filter(e -> e instanceof Mob m && m.getData(DTMData.MOB_DATA).getActiveTraits().contains(trait)).map(e -> (Mob) e).reduce((first, last) -> last).orElseThrow();
    }

    /**
     * A mob-attack source; the cast throws ClassCastException if the attacker is not a living
     * entity.
     */
    private DamageSource by(Entity attacker) { return example.level.damageSources().mobAttack((net.minecraft.world.entity.LivingEntity) attacker); }

    @Test
    void hitsBetweenAVineAndItsOwnerAreCancelled() {
        Mob owner = summon("minecraft:zombie", "6 64 0", "whisperer");
        // Gives the whisperer time to raise a vine.
        run("tick 200");
        Entity vine = example.level.allEntities().stream().filter(e -> e instanceof DTMAbstractVineEntity).findFirst().orElseThrow();
        // A level 5 zombie has 20 × (1 + 5 × 0.3) = 50 health, and the vine's hit leaves it there.
        assertTrue(run("/damage " + owner.getId() + " 5 by " + vine.getId()).contains("health 50.0 -> 50.0"));
        // Formatted to one decimal to match the printed health text.
        String vineHealth = String.format("%.1f", ((net.minecraft.world.entity.LivingEntity) vine).getHealth());
        assertTrue(run("/damage " + vine.getId() + " 5 by " + owner.getId()).contains("health " + vineHealth + " -> " + vineHealth));
        // A hit with no attacker still lands, so only the vine-owner pair is shielded.
        assertTrue(run("/damage " + owner.getId() + " 5").contains("health 50.0 -> 45.0"));
    }

    @Test
    void enchantmentsChangeTheHitsTheirHoldersTakeAndDeal() {
        Mob caster = summon("minecraft:zombie", "6 64 0", "enchanter"), skeleton = summon("minecraft:skeleton", "3 64 3", "blaster");
        DTMEnchantEffects.apply(skeleton, caster, DTMEnchantEffects.PROTECTION, DTMEnchantEffects.STRONG, 0, 3);
        // The 10-point hit loses 3 × 8% = 24%, so 7.6 gets through.
        run("/damage " + skeleton.getId() + " 10");
        // Protection III: 8% per level off the hit.
        assertEquals(skeleton.getMaxHealth() - 7.6F, skeleton.getHealth(), 1.0E-4);
        // Strong III: +1.5 per level on the holder's own hits.
        float health = example.player.getHealth();
        // The 2-point hit gains 3 × 1.5 = 4.5, so 6.5 reaches the player.
        example.player.hurt(by(skeleton), 2.0F);
        assertEquals(health - 6.5F, example.player.getHealth(), 1.0E-4);
    }

    @Test
    void soulCorruptedRevivesAwakensShowsItsBossBarAndHitsHarder() {
        Mob mob = summon("minecraft:zombie", "6 64 0", "soul_corrupted");
        // The mob survives a hit far past its health, as its revive.
        run("/damage " + mob.getId() + " 1000 by " + example.player.getId());
        assertTrue(mob.isAlive());
        // Within 100 ticks it awakens and its boss bar is printed.
        assertTrue(run("tick 100").contains("boss bar: bossbar.dtm.soul_corrupted"));
        assertTrue(mob.getPersistentData().getBoolean(SoulCorruptedTrait.AWAKENED_KEY));
        assertEquals(125.0F, mob.getMaxHealth(), 1.0E-4);
        // An awakened attacker's hits are 25% stronger.
        example.player.setHealth(20.0F);
        example.player.hurt(by(mob), 8.0F);
        // 8 × 1.25 = 10, taken from 20.
        assertEquals(10.0F, example.player.getHealth(), 1.0E-4);
        // The client dropping its copy leaves the server's bar to the players still tracking.
        example.player.client.level.removeEntity(mob.getId(), Entity.RemovalReason.UNLOADED_TO_CHUNK);
        assertTrue(run("tick 1").contains("boss bar: bossbar.dtm.soul_corrupted"));
        mob.discard();
        // Once the mob is gone from the server, no boss bar is printed.
        assertFalse(run("tick 1").contains("boss bar"));
    }

    @Test
    void soulChillHoldsItsVictimFrozenUntilTheDeadline() {
        // Frozen until five game ticks from now.
        example.player.getPersistentData().putLong("dtm_soul_chill_frozen_until", example.level.getGameTime() + 5);
        run("tick 1");
        assertEquals(142, example.player.getTicksFrozen());
        run("tick 10");
        // Ten ticks later the deadline has passed and the key has been removed.
        assertFalse(example.player.getPersistentData().contains("dtm_soul_chill_frozen_until"));
    }

    @Test
    void soulPowersLeechANearbyPlayerAndVengeanceSkullsLeaveSoulFire() {
        Mob mob = summon("minecraft:zombie", "2 64 0", "soul_corrupted");
        ListTag powers = new ListTag();
        for (String id : new String[] {"soul_leech", "soul_vengeance", "soul_flame"}) powers.add(StringTag.valueOf(id));
        // Hands the mob three powers directly instead of rolling them.
        mob.getPersistentData().put(SoulCorruptedTrait.ABILITIES_KEY, powers);
        SoulCorruptedTrait.activateAfterTransformation(mob);
        mob.setTarget(example.player);
        run("tick 1");
        // After one tick, the leech has locked on to the mob's target.
        assertTrue(mob.getPersistentData().hasUUID("dtm_soul_leech_target"));
        // Calls the vengeance power as if the player had hit the mob for 1.
        DTMSoulPowers.vengeance(new LivingIncomingDamageEvent(mob, new DamageContainer(by(example.player), 1.0F)), example.level, mob);
        String after = run("tick 20");
        assertTrue(after.contains("spawned: {minecraft:wither_skull=1}") && after.contains("blocks placed: {dtm:wraith_fire"), after);
        // By then the skull has gone, leaving only its printed spawn and the fire it placed.
        assertTrue(example.level.allEntities().stream().noneMatch(e -> e instanceof WitherSkull));
    }
}
