/*
 * Each test starts a fresh example server, summons trait mobs with /dtm summon_custom or a plain
 * /summon, and ticks the world. Results are read from printed text such as "spawned: {...}" and
 * "blocks placed: {...}", or from the entities themselves. Tests that change the static config put
 * the old values back in a finally block, since later tests read the same settings. Some tests
 * call mod helpers directly to place mines, ring traps and ice chunks where a fixed layout is
 * needed.
 */
package com.galrebex.dtm.trait;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.galrebex.dtm.config.DTMConfig;
import com.galrebex.dtm.entity.construct.DTMConstructEntity;
import com.galrebex.dtm.entity.construct.DTMGeomancyHelper;
import com.galrebex.dtm.entity.construct.DTMIceChunkEntity;
import com.galrebex.dtm.entity.construct.DTMRedstoneHelper;
import com.galrebex.dtm.entity.construct.DTMRedstoneMineEntity;
import com.galrebex.dtm.entity.jungle.DTMAbstractVineEntity;
import com.galrebex.dtm.entity.projectile.DTMMageMissileEntity;
import com.galrebex.dtm.registry.DTMData;
import com.galrebex.dtm.registry.DTMEnchantEffects;
import com.galrebex.dtm.registry.DTMEntityTypes;

import dtm.example.Example;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Each trait at work in its own example server: what it makes shows in what the example prints. */
class TraitsAtWorkTest {
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final Example example = new Example(new PrintStream(output, true));

    /**
     * Clears the log first, so each call returns only the text its lines print.
     */
    private String run(String... lines) {
        output.reset();
        for (String line : lines) example.run(line);
        return output.toString();
    }

    /**
     * Returns the first entity of the given class whose type prints as the given id, such as
     * minecraft:zombie; if none matches, orElseThrow fails the test.
     */
    private <T extends Entity> T find(Class<T> type, String typeId) {
        return example.level.allEntities().stream().filter(e -> type.isInstance(e) && e.getType().toString().equals(typeId)).map(type::cast).findFirst().orElseThrow();
    }

    /**
     * Each row gives a trait, the mob that carries it, and the start of the text its work prints.
     * The text is left open-ended so any count or later map entries can follow, so "spawned:
     * {dtm:tornado" matches "spawned: {dtm:tornado=1}".
     */
    @ParameterizedTest
    @CsvSource({
        "aeromancy, minecraft:zombie, spawned: {dtm:tornado", "blaster, minecraft:zombie, spawned: {dtm:blaster_bullet",
        "conductor_voxel, minecraft:zombie, spawned: {dtm:copper_cube", "corrupted, minecraft:zombie, dtm:corrupted_slime",
        "cryomancy, minecraft:zombie, spawned: {dtm:ice_chunk", "echo_voxel, minecraft:zombie, spawned: {dtm:sculk_cube",
        "ender_visage, minecraft:zombie, spawned: {dtm:arch_visage", "geomancy, minecraft:zombie, spawned: {dtm:geomancer_",
        "mechanist, minecraft:zombie, dtm:redstone_sentry", "moss_voxel, minecraft:zombie, spawned: {dtm:moss_cube",
        "redstone_trapper, minecraft:zombie, spawned: {dtm:redstone_mine", "redstone_voxel, minecraft:zombie, spawned: {dtm:redstone_cube",
        "snareling, minecraft:zombie, dtm:snareling_", "sorcery, minecraft:zombie, dtm:summon_spot",
        "void_trail, minecraft:zombie, blocks placed: {dtm:void_fire", "whisperer, minecraft:zombie, dtm:quick_growing_vine",
        "wraith, minecraft:zombie, blocks placed: {dtm:wraith_fire"
    })
    void traitMakesItsEntitiesOrBlocksAroundItsTarget(String trait, String mob, String made) {
        // The player, the trait's target, must outlive the mob's own attacks for the whole run.
        example.player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000.0);
        example.player.setHealth(1000.0F);
        // Level 5 at 6 64 0; the printed confirmation must name the trait and the level.
        String summoned = run("/dtm summon_custom " + mob + " 6 64 0 5 " + trait);
        assertTrue(summoned.contains("Invocado DTM Mob (" + trait + ") Nivel 5"), summoned);
        // Each trait acts on its own random timing: up to 400 ticks are given.
        String ticked = "";
        // Up to four runs of 100 ticks, stopping as soon as the text shows; the output of every
        // run is kept.
        for (int i = 0; i < 4 && !ticked.contains(made); i++) ticked += run("tick 100");
        assertTrue(ticked.contains(made), trait);
    }

    @Test
    void bioMinerLaysMinesInWaterAroundItsTarget() {
        // Water covers the 11 by 11 area from -5 to 5, so there is water around the player for
        // mines.
        run("/fill -5 64 -5 5 64 5 minecraft:water", "/dtm summon_custom minecraft:drowned 6 64 0 5 bio_miner");
        assertTrue(run("tick 200").contains("spawned: {dtm:bio_mine"));
    }

    @Test
    void enchanterEnchantsANearbyHostileMob() {
        run("/dtm summon_custom minecraft:skeleton 3 64 3 5 aeromancy", "/dtm summon_custom minecraft:zombie 6 64 0 5 enchanter");
        // Each type appears once, so find tells the two mobs apart by type.
        LivingEntity enchanter = find(LivingEntity.class, "minecraft:zombie"), skeleton = find(LivingEntity.class, "minecraft:skeleton");
        // Stray arrows and tornadoes must not kill either mob before the enchanter casts.
        for (LivingEntity mob : List.of(enchanter, skeleton)) {
            mob.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000.0);
            mob.setHealth(1000.0F);
        }
        run("tick 200");
        // Both sides of the link are checked: the skeleton is enchanted by this caster, and the
        // caster tracks the skeleton.
        assertTrue(DTMEnchantEffects.isEnchantedBy(skeleton, enchanter.getUUID()));
        assertTrue(EnchanterTrait.tracks(enchanter, skeleton.getUUID()));
    }

    @Test
    void soulCorruptedSurvivesItsFirstDeathAndTransforms() {
        run("/dtm summon_custom minecraft:zombie 6 64 0 5 soul_corrupted");
        LivingEntity mob = find(LivingEntity.class, "minecraft:zombie");
        mob.hurt(example.level.damageSources().mobAttack(example.player), 1000.0F);
        assertTrue(mob.isAlive());
        // The revive restores full health and marks itself as spent, so the next lethal hit kills.
        assertEquals(mob.getMaxHealth(), mob.getHealth());
        assertTrue(mob.getPersistentData().getBoolean(SoulCorruptedTrait.REVIVE_USED_KEY));
        mob.hurt(example.level.damageSources().mobAttack(example.player), 1000.0F);
        assertFalse(mob.isAlive());
    }

    @Test
    void plainSummonRollsATraitWhenTheSpawnChanceAllows() {
        // The config is static, so the old chance is put back in finally even if the summon
        // throws.
        double chance = DTMConfig.COMMON.baseSpawnChance.get();
        DTMConfig.COMMON.baseSpawnChance.set(1.0);
        try {
            run("/summon minecraft:zombie 0 64 3");
        } finally {
            DTMConfig.COMMON.baseSpawnChance.set(chance);
        }
        Mob zombie = find(Mob.class, "minecraft:zombie");
        assertEquals(1, zombie.getData(DTMData.MOB_DATA).getActiveTraits().size());
        // A rolled trait also gives the mob a custom name.
        assertTrue(zombie.hasCustomName());
    }

    @Test
    void alwaysTraitRulesForceTheirTraitsPastTheSpawnChanceAndSkipDisabledOnes() {
        double chance = DTMConfig.COMMON.baseSpawnChance.get();
        // With the chance at zero, any trait here comes from the always rules.
        DTMConfig.COMMON.baseSpawnChance.set(0.0);
        DTMConfig.COMMON.alwaysWraith.set(List.of("minecraft:zombie"));
        // The invalid entry is skipped, and the skeleton entry still applies.
        DTMConfig.COMMON.alwaysSorcery.set(List.of("not a valid id!", "minecraft:skeleton"));
        DTMConfig.COMMON.alwaysBlaster.set(List.of("minecraft:zombie"));
        // Blaster is disabled, so its rule for zombies is skipped and the zombie gets wraith
        // alone.
        DTMConfig.COMMON.traitBlaster.set(false);
        try {
            run("/summon minecraft:zombie 0 64 3", "/summon minecraft:skeleton 0 64 6");
        } finally {
            DTMConfig.COMMON.baseSpawnChance.set(chance);
            DTMConfig.COMMON.alwaysWraith.set(List.of());
            DTMConfig.COMMON.alwaysSorcery.set(List.of());
            DTMConfig.COMMON.alwaysBlaster.set(List.of());
            DTMConfig.COMMON.traitBlaster.set(true);
        }
        assertEquals(List.of("wraith"), find(Mob.class, "minecraft:zombie").getData(DTMData.MOB_DATA).getActiveTraits());
        assertEquals(List.of("sorcery"), find(Mob.class, "minecraft:skeleton").getData(DTMData.MOB_DATA).getActiveTraits());
    }

    @Test
    void joiningProjectilesAreHeldToTenBlocksATickAndNonFiniteOnesAreRefused() {
        Arrow fast = new Arrow(EntityType.ARROW, example.level), broken = new Arrow(EntityType.ARROW, example.level);
        // A speed of 50 blocks a tick, above the cap of 10.
        fast.setDeltaMovement(30.0, 40.0, 0.0);
        broken.setDeltaMovement(Double.NaN, 0.0, 0.0);
        assertTrue(example.level.addFreshEntity(fast));
        // Scaled by 10 / 50 = 0.2, so (30, 40) becomes (6, 8) and keeps its direction.
        assertEquals(new Vec3(6.0, 8.0, 0.0), fast.getDeltaMovement());
        assertFalse(example.level.addFreshEntity(broken));
        // A NaN velocity is refused and the arrow is removed.
        assertTrue(broken.isRemoved());
    }

    @Test
    void killedByAPlayerATraitMobDropsExperienceScaledByLevel() {
        run("/dtm summon_custom minecraft:zombie 6 64 0 2 blaster");
        LivingEntity mob = find(LivingEntity.class, "minecraft:zombie");
        mob.hurt(example.level.damageSources().mobAttack(example.player), 1000.0F);
        // 5 base experience plus 5 x level 2 x the default multiplier 3.0.
        assertTrue(output.toString().contains("#" + mob.getId() + " drops 35 experience"), output.toString());
    }

    @Test
    void aeromancyCancelsFallDamageWhileOtherTraitsFall() {
        // Both start 16 blocks above the ground at y 64, 200 blocks apart, and fall for 60 ticks.
        run("/dtm summon_custom minecraft:zombie 100 80 0 3 aeromancy", "/dtm summon_custom minecraft:skeleton -100 80 0 3 blaster", "tick 60");
        LivingEntity aeromancer = find(LivingEntity.class, "minecraft:zombie"), blaster = find(LivingEntity.class, "minecraft:skeleton");
        assertEquals(64.0, aeromancer.getY(), 1.0E-6);
        // The aeromancer lands at full health while the blaster takes fall damage.
        assertEquals(aeromancer.getMaxHealth(), aeromancer.getHealth());
        assertTrue(blaster.getHealth() < blaster.getMaxHealth());
    }

    @Test
    void explosionsLeaveProjectilesAlone() {
        Arrow arrow = new Arrow(EntityType.ARROW, example.level);
        arrow.setPos(1.0, 64.0, 0.0);
        example.level.addFreshEntity(arrow);
        run("/dtm summon_custom minecraft:zombie -1 64 0 1 blaster");
        LivingEntity zombie = find(LivingEntity.class, "minecraft:zombie");
        // The blast at x 0 lies between the arrow at x 1 and the zombie at x -1.
        example.level.explode(null, 0.0, 64.0, 0.0, 3.0F, Level.ExplosionInteraction.MOB);
        // The arrow gets no push at all, while the zombie is pushed toward -x, away from the
        // blast, and hurt.
        assertEquals(Vec3.ZERO, arrow.getDeltaMovement());
        assertTrue(zombie.getDeltaMovement().x < 0.0 && zombie.getHealth() < zombie.getMaxHealth());
    }

    @Test
    void vinesNeverTargetTheirOwner() {
        run("/dtm summon_custom minecraft:zombie 6 64 0 5 whisperer", "tick 200");
        Mob owner = find(Mob.class, "minecraft:zombie");
        DTMAbstractVineEntity vine = example.level.allEntities().stream().filter(e -> e instanceof DTMAbstractVineEntity).map(e -> (DTMAbstractVineEntity) e).findFirst().orElseThrow();
        // The vine records the mob that raised it as its owner.
        assertEquals(owner.getUUID(), vine.getOwnerUUID());
        // Targeting is refused both ways between a vine and its owner.
        vine.setTarget(owner);
        assertTrue(vine.getTarget() != owner);
        owner.setTarget(vine);
        assertTrue(owner.getTarget() != vine);
    }

    @Test
    void sorceryClonesSpendTheirShieldOnHitsAndDealNoDirectDamage() {
        run("/dtm summon_custom minecraft:zombie 6 64 0 5 sorcery");
        // Ticks one at a time, for up to 200 ticks, until a clone exists.
        for (int tick = 0; tick < 200 && example.level.allEntities().stream().noneMatch(e -> e.getPersistentData().getBoolean("dtm_is_mage_clone")); tick++) run("tick 1");
        Mob master = example.level.allEntities().stream().filter(e -> e instanceof Mob m && !m.getPersistentData().getBoolean("dtm_is_mage_clone")).map(e -> (Mob) e).findFirst().orElseThrow();
        Mob clone = example.level.allEntities().stream().filter(e -> e instanceof Mob m && m.getPersistentData().getBoolean("dtm_is_mage_clone")).map(e -> (Mob) e).findFirst().orElseThrow();
        // A clone belongs to its master's faction, keyed by the master's UUID.
        assertEquals(master.getUUID(), clone.getPersistentData().getUUID("dtm_faction_id"));
        // A clone's own blow does no damage; same-faction hits are cancelled too.
        assertFalse(example.player.hurt(example.level.damageSources().mobAttack(clone), 4.0F));
        assertFalse(master.hurt(example.level.damageSources().mobAttack(clone), 4.0F));
        // Each hit the shield absorbs leaves health unchanged, and the last one kills. A shield of
        // 3 leaves the clone alive after hits 1 and 2 and dead after hit 3.
        int shield = clone.getPersistentData().getInt("dtm_clone_shield");
        float health = clone.getHealth();
        for (int hit = 1; hit <= shield; hit++) {
            assertFalse(clone.hurt(example.level.damageSources().mobAttack(example.player), 4.0F));
            assertEquals(health, clone.getHealth());
            assertEquals(hit < shield, clone.isAlive(), "hit " + hit + " of shield " + shield);
        }
    }

    @Test
    void sorceryClonesFireFasterAtATargetTheirMasterHoldsAloft() {
        example.player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000.0);
        example.player.setHealth(1000.0F);
        run("/dtm summon_custom minecraft:zombie 6 64 0 5 sorcery");
        for (int tick = 0; tick < 200 && example.level.allEntities().stream().noneMatch(e -> e.getPersistentData().getBoolean("dtm_is_mage_clone")); tick++) run("tick 1");
        Mob master = example.level.allEntities().stream().filter(e -> e instanceof Mob m && !m.getPersistentData().getBoolean("dtm_is_mage_clone")).map(e -> (Mob) e).findFirst().orElseThrow();
        Entity clone = example.level.allEntities().stream().filter(e -> e.getPersistentData().getBoolean("dtm_is_mage_clone")).findFirst().orElseThrow();
        // The master holds the player as its target and lifts it for the whole run.
        master.setNoAi(true);
        master.setTarget(example.player);
        master.getPersistentData().putInt("dtm_telekinesis_ticks", 1000);
        // A set of ids counts each missile once, though it is seen on many ticks.
        Set<Integer> shots = new HashSet<>();
        // At one shot every 15 ticks, 45 ticks give 3; at every 40 they would give at most 2.
        for (int tick = 0; tick < 45; tick++) {
            run("tick 1");
            example.level.allEntities().stream().filter(e -> e instanceof DTMMageMissileEntity missile && missile.getOwner() == clone).forEach(e -> shots.add(e.getId()));
        }
        // Every 15 ticks while lifted, against every 40 while free.
        assertTrue(shots.size() >= 3, shots.size() + " shots in 45 ticks");
    }

    @Test
    void redstoneTrapperWallStandsAcrossItsTargetsFacing() {
        run("/dtm summon_custom minecraft:zombie 6 64 0 1 redstone_trapper");
        example.player.setYRot(0.0F);
        // Places the mine wall directly instead of waiting for the trait to do it.
        DTMRedstoneHelper.summonMines(find(Mob.class, "minecraft:zombie"), example.player, 0, 1);
        List<Entity> mines = example.level.allEntities().stream().filter(e -> e instanceof DTMRedstoneMineEntity).toList();
        // Facing south (+z), the wall stands two blocks ahead and runs along x.
        assertTrue(mines.size() > 1 && mines.stream().allMatch(mine -> mine.getZ() == 2.5), mines.toString());
    }

    @Test
    void aReloadedIceChunkKeepsItsAgeAndSparesItsCaster() {
        run("/summon minecraft:zombie 20 64 20");
        Mob caster = find(Mob.class, "minecraft:zombie");
        caster.setNoAi(true);
        DTMIceChunkEntity chunk = new DTMIceChunkEntity(example.level, 20.5, 65.0, 20.5, caster, null, 1);
        example.level.addFreshEntity(chunk);
        run("tick 30");
        DTMIceChunkEntity loaded = new DTMIceChunkEntity(DTMEntityTypes.ICE_CHUNK.get(), example.level);
        // Saves the chunk and loads the tag into a new entity, as a reload would.
        loaded.load(chunk.saveWithoutId(new CompoundTag()));
        chunk.discard();
        // The loaded chunk is placed just above its caster.
        loaded.setPos(caster.getX(), caster.getY() + 1.0, caster.getZ());
        example.level.addFreshEntity(loaded);
        run("tick 1");
        // 30 ticks of saved age plus one more tick, so the age survived the reload.
        assertEquals(31, loaded.tickCount);
        assertTrue(loaded.isAlive());
        // The caster is unharmed though the chunk sits over it.
        assertEquals(caster.getMaxHealth(), caster.getHealth());
    }

    @Test
    void geomancyConstructsFaceEachOfTheFourHorizontalWays() {
        run("/dtm summon_custom minecraft:zombie 6 64 0 5 geomancy");
        Mob caster = find(Mob.class, "minecraft:zombie");
        // Three ring traps, with the player 20 blocks further along x each time; together their
        // constructs face all four horizontal ways.
        for (int x = 0; x <= 40; x += 20) {
            example.player.setPos(x, 64.0, 30.0);
            DTMGeomancyHelper.summonRingTrap(caster, example.player, 5);
        }
        Set<Float> facings = new HashSet<>();
        example.level.allEntities().stream().filter(e -> e instanceof DTMConstructEntity).forEach(e -> facings.add(e.getYRot()));
        assertEquals(Set.of(0.0F, 90.0F, -90.0F, 180.0F), facings);
    }

    @Test
    void aReloadedSorcererSummonsHurtClonesOnceItsCooldownIsOver() {
        example.player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000.0);
        example.player.setHealth(1000.0F);
        // A level 10 sorcerer, given 50 ticks first.
        run("/dtm summon_custom minecraft:zombie 6 64 0 10 sorcery", "tick 50");
        Mob master = find(Mob.class, "minecraft:zombie");
        // The first hit; the clone count is taken only after the cooldown has passed.
        master.hurt(example.level.damageSources().mobAttack(example.player), 1.0F);
        // A reload starts the mob's age over; then the 40 ticks of the cooldown pass.
        master.tickCount = 0;
        // 41 ticks, one past the 40 of the cooldown.
        run("tick 41");
        long clones = example.level.allEntities().stream().filter(e -> e.getPersistentData().getBoolean("dtm_is_mage_clone")).count();
        master.hurt(example.level.damageSources().mobAttack(example.player), 1.0F);
        // The second hit, after the cooldown, adds clones.
        assertTrue(example.level.allEntities().stream().filter(e -> e.getPersistentData().getBoolean("dtm_is_mage_clone")).count() > clones);
    }
}
