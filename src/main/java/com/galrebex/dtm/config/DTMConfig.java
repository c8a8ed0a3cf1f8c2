/*
 * Declares the mod's common config with NeoForge's ModConfigSpec: global spawn, health and XP
 * numbers, ten weights for the Roman level, one on/off switch per trait and one selector list per
 * trait. The Common constructor registers every key on the builder inside pushed sections. The
 * static block builds the spec and the Common instance together, so the value handles in COMMON
 * belong to COMMON_SPEC. Values are read through get() on those handles: isTraitEnabled maps trait
 * id strings to the switches, and DTMAlwaysTraitRules reads the lists.
 */
package com.galrebex.dtm.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.ModConfigSpec.BooleanValue;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;
import net.neoforged.neoforge.common.ModConfigSpec.DoubleValue;
import net.neoforged.neoforge.common.ModConfigSpec.IntValue;

import org.apache.commons.lang3.tuple.Pair;

public class DTMConfig {

    /**
     * Holds one value handle per config key. Each handle is final and assigned once in the
     * constructor, and the current value is fetched each time get() is called.
     */
    public static class Common {
        public final DoubleValue baseSpawnChance;
        public final DoubleValue healthScalePerLevel;
        public final DoubleValue xpMultiplier;
        public final BooleanValue traitEnchanter;
        public final BooleanValue traitAeromancy;
        public final BooleanValue traitBlaster;
        public final BooleanValue traitCorrupted;
        public final BooleanValue traitSoulCorrupted;
        public final BooleanValue traitCryomancy;
        public final BooleanValue traitGeomancy;
        public final BooleanValue traitMechanist;
        public final BooleanValue traitBioMiner;
        public final BooleanValue traitRedstoneTrapper;
        public final BooleanValue traitSnareling;
        public final BooleanValue traitSorcery;
        public final BooleanValue traitWhisperer;
        public final BooleanValue traitWraith;
        public final BooleanValue traitVoidTrail;
        public final BooleanValue traitEnderVisage;
        public final BooleanValue traitRedstoneVoxel;
        public final BooleanValue traitConductorVoxel;
        public final BooleanValue traitMossVoxel;
        public final BooleanValue traitEchoVoxel;
        /**
         * Each list holds selectors as DTMAlwaysTraitRules reads them: a full entity-type id, or #
         * followed by an entity-type tag. The key names match the trait ids passed to
         * isTraitEnabled.
         */
        public final ConfigValue<List<? extends String>> alwaysEnchanter;
        public final ConfigValue<List<? extends String>> alwaysAeromancy;
        public final ConfigValue<List<? extends String>> alwaysBlaster;
        public final ConfigValue<List<? extends String>> alwaysCorrupted;
        public final ConfigValue<List<? extends String>> alwaysSoulCorrupted;
        public final ConfigValue<List<? extends String>> alwaysCryomancy;
        public final ConfigValue<List<? extends String>> alwaysGeomancy;
        public final ConfigValue<List<? extends String>> alwaysMechanist;
        public final ConfigValue<List<? extends String>> alwaysBioMiner;
        public final ConfigValue<List<? extends String>> alwaysRedstoneTrapper;
        public final ConfigValue<List<? extends String>> alwaysSnareling;
        public final ConfigValue<List<? extends String>> alwaysSorcery;
        public final ConfigValue<List<? extends String>> alwaysWhisperer;
        public final ConfigValue<List<? extends String>> alwaysWraith;
        public final ConfigValue<List<? extends String>> alwaysVoidTrail;
        public final ConfigValue<List<? extends String>> alwaysEnderVisage;
        public final ConfigValue<List<? extends String>> alwaysRedstoneVoxel;
        public final ConfigValue<List<? extends String>> alwaysConductorVoxel;
        public final ConfigValue<List<? extends String>> alwaysMossVoxel;
        public final ConfigValue<List<? extends String>> alwaysEchoVoxel;

        // Pesos (Weights) para la aleatoriedad del nivel romano
        public final IntValue weightLevel1;
        public final IntValue weightLevel2;
        public final IntValue weightLevel3;
        public final IntValue weightLevel4;
        public final IntValue weightLevel5;
        public final IntValue weightLevel6;
        public final IntValue weightLevel7;
        public final IntValue weightLevel8;
        public final IntValue weightLevel9;
        public final IntValue weightLevel10;

        /**
         * A key lands in whichever section is open when it is defined, so every push must be
         * closed by a pop before the next section starts. A missing pop would nest all following
         * keys under the wrong section. The traits and always_traits sections reuse the same key
         * names, which works only because they sit in different sections.
         */
        public Common(ModConfigSpec.Builder builder) {
            builder.comment(
                "!!! ATENCION !!!",
                "Si tienes el mod EiM instalado, DTM funcionara como una extension.",
                "Todos los ajustes de esta configuracion (Spawn, Salud, XP, Pesos) SERAN IGNORADOS.",
                "Solo la seccion de [traits] seguira funcionando para registrar los traits.",
                "----------------------------------------------------------------------------------",
                "Configuraciones Generales de Spawneo y Estadisticas"
            ).push("general");

            // The spec limits this value to 0.0 through 1.0 so it reads as a probability; per its
            // comment, 0.05 means a 5% chance.
            baseSpawnChance = builder
                .comment("Probabilidad base de que cualquier monstruo hostil nazca con un Trait. (0.05 = 5%, 1.0 = 100%)")
                .defineInRange("baseSpawnChance", 0.05, 0.0, 1.0);

            // Per its comment, with the default 0.30 a level 2 mob gets 2 × 0.30 = +60% health.
            // The spec caps the value at 10.0.
            healthScalePerLevel = builder
                .comment("Porcentaje multiplicativo de vida extra otorgado por cada Nivel Romano. (0.30 = +30% por nivel). Un Geomancer Nivel 2 tendria +60% de vida.")
                .defineInRange("healthScalePerLevel", 0.30, 0.0, 10.0);

            // Defaults to 3.0 and is limited by the spec to 0.0 through 100.0.
            xpMultiplier = builder
                .comment(
                    "Multiplicador de Experiencia (XP) extra que sueltan los mobs con traits.",
                    "1.0 = XP Extra Normal (Multiplicado solo por Nivel Romano)",
                    "2.0 = Doble de XP Extra",
                    "3.0 = Triple de XP Extra (Valor por defecto)"
                )
                .defineInRange("xpMultiplier", 3.0, 0.0, 100.0);

            // Closing "general" here makes the weights section start at the root instead of inside
            // general.
            builder.pop(); // Volvemos a la raiz.

            builder.comment(
                "Configuracion de la Loteria de Pesos (Weighted Random) para Niveles Romanos.",
                "El nivel romano de un Trait se selecciona mediante un sistema de 'Pesos'.",
                "Si pones el Nivel 1 en 300 y el Nivel 10 en 1, el Nivel 1 sera 300 veces mas probable.",
                "Si quieres que todos los niveles tengan la misma probabilidad, pon todos en el mismo numero (ej: 100)."
            ).push("weights");

            // Weights are relative, not percentages. The defaults sum to
            // 300+250+200+100+50+30+15+10+4+1 = 960, so a draw in proportion to weight, as the
            // section comment describes, picks level 1 with 300/960 ≈ 31% and level 10 with 1/960
            // ≈ 0.1%. The range allows zero, which would leave that level out of such a draw.
            weightLevel1 = builder.defineInRange("weightLevel1", 300, 0, Integer.MAX_VALUE);
            weightLevel2 = builder.defineInRange("weightLevel2", 250, 0, Integer.MAX_VALUE);
            weightLevel3 = builder.defineInRange("weightLevel3", 200, 0, Integer.MAX_VALUE);
            weightLevel4 = builder.defineInRange("weightLevel4", 100, 0, Integer.MAX_VALUE);
            weightLevel5 = builder.defineInRange("weightLevel5", 50, 0, Integer.MAX_VALUE);
            weightLevel6 = builder.defineInRange("weightLevel6", 30, 0, Integer.MAX_VALUE);
            weightLevel7 = builder.defineInRange("weightLevel7", 15, 0, Integer.MAX_VALUE);
            weightLevel8 = builder.defineInRange("weightLevel8", 10, 0, Integer.MAX_VALUE);
            weightLevel9 = builder.defineInRange("weightLevel9", 4, 0, Integer.MAX_VALUE);
            weightLevel10 = builder.defineInRange("weightLevel10", 1, 0, Integer.MAX_VALUE);

            builder.pop();

            // These key strings must stay identical to the cases in isTraitEnabled and to the ids
            // used in DTMAlwaysTraitRules. Every trait starts enabled.
            builder.comment("Configuracion de Traits individuales")
                   .push("traits");
            traitEnchanter = builder.define("enchanter", true);
            traitAeromancy = builder.define("aeromancy", true);
            traitBlaster = builder.define("blaster", true);
            traitCorrupted = builder.define("corrupted", true);
            traitSoulCorrupted = builder.define("soul_corrupted", true);
            traitCryomancy = builder.define("cryomancy", true);
            traitGeomancy = builder.define("geomancy", true);
            traitMechanist = builder.define("mechanist", true);
            traitBioMiner = builder.define("bio_miner", true);
            traitRedstoneTrapper = builder.define("redstone_trapper", true);
            traitSnareling = builder.define("snareling", true);
            traitSorcery = builder.define("sorcery", true);
            traitWhisperer = builder.define("whisperer", true);
            traitWraith = builder.define("wraith", true);
            traitVoidTrail = builder.define("void_trail", true);
            traitEnderVisage = builder.define("ender_visage", true);
            traitRedstoneVoxel = builder.define("redstone_voxel", true);
            traitConductorVoxel = builder.define("conductor_voxel", true);
            traitMossVoxel = builder.define("moss_voxel", true);
            traitEchoVoxel = builder.define("echo_voxel", true);
            builder.pop();

            builder.comment(
                "Reglas obligatorias por tipo de entidad.",
                "Cada trait contiene una lista de IDs de entidades o tags de entidades.",
                "Si una entidad coincide, recibira ese trait siempre, incluso si falla baseSpawnChance.",
                "Estas reglas NO cambian el material, el nivel romano ni los pesos aleatorios.",
                "Con EiM instalado, esta es la unica seccion de DTM que fuerza una condicion sobre EiM.",
                "Usa IDs completos como minecraft:zombie o tags con # como #minecraft:undead.",
                "Ejemplos: [\"minecraft:zombie\"], [\"#minecraft:undead\"], [\"minecraft:zombie\", \"minecraft:skeleton\"].",
                "Los IDs deben ser de EntityType, no nombres visibles ni nombres de clases Java."
            ).push("always_traits");

            // Each list defaults to empty and may stay empty. The validator accepts only String
            // elements, so a non-string entry fails validation. Every list below follows the same
            // pattern.
            alwaysEnchanter = builder.defineListAllowEmpty("enchanter", List.of(), obj -> obj instanceof String);
            alwaysAeromancy = builder.defineListAllowEmpty("aeromancy", List.of(), obj -> obj instanceof String);
            alwaysBlaster = builder.defineListAllowEmpty("blaster", List.of(), obj -> obj instanceof String);
            alwaysCorrupted = builder.defineListAllowEmpty("corrupted", List.of(), obj -> obj instanceof String);
            alwaysSoulCorrupted = builder.defineListAllowEmpty("soul_corrupted", List.of(), obj -> obj instanceof String);
            alwaysCryomancy = builder.defineListAllowEmpty("cryomancy", List.of(), obj -> obj instanceof String);
            alwaysGeomancy = builder.defineListAllowEmpty("geomancy", List.of(), obj -> obj instanceof String);
            alwaysMechanist = builder.defineListAllowEmpty("mechanist", List.of(), obj -> obj instanceof String);
            alwaysBioMiner = builder.defineListAllowEmpty("bio_miner", List.of(), obj -> obj instanceof String);
            alwaysRedstoneTrapper = builder.defineListAllowEmpty("redstone_trapper", List.of(), obj -> obj instanceof String);
            alwaysSnareling = builder.defineListAllowEmpty("snareling", List.of(), obj -> obj instanceof String);
            alwaysSorcery = builder.defineListAllowEmpty("sorcery", List.of(), obj -> obj instanceof String);
            alwaysWhisperer = builder.defineListAllowEmpty("whisperer", List.of(), obj -> obj instanceof String);
            alwaysWraith = builder.defineListAllowEmpty("wraith", List.of(), obj -> obj instanceof String);
            alwaysVoidTrail = builder.defineListAllowEmpty("void_trail", List.of(), obj -> obj instanceof String);
            alwaysEnderVisage = builder.defineListAllowEmpty("ender_visage", List.of(), obj -> obj instanceof String);
            alwaysRedstoneVoxel = builder.defineListAllowEmpty("redstone_voxel", List.of(), obj -> obj instanceof String);
            alwaysConductorVoxel = builder.defineListAllowEmpty("conductor_voxel", List.of(), obj -> obj instanceof String);
            alwaysMossVoxel = builder.defineListAllowEmpty("moss_voxel", List.of(), obj -> obj instanceof String);
            alwaysEchoVoxel = builder.defineListAllowEmpty("echo_voxel", List.of(), obj -> obj instanceof String);

            builder.pop();
        }

        /**
         * Maps a trait id to its switch. An id not listed falls to the default branch and counts
         * as enabled, and a null id throws NullPointerException, as any String switch does. A new
         * trait needs its own case here, or its switch is never consulted.
         */
        public boolean isTraitEnabled(String id) {
            return switch(id) {
                case "enchanter" -> traitEnchanter.get();
                case "aeromancy" -> traitAeromancy.get();
                case "blaster" -> traitBlaster.get();
                case "corrupted" -> traitCorrupted.get();
                case "soul_corrupted" -> traitSoulCorrupted.get();
                case "cryomancy" -> traitCryomancy.get();
                case "geomancy" -> traitGeomancy.get();
                case "mechanist" -> traitMechanist.get();
                case "bio_miner" -> traitBioMiner.get();
                case "redstone_trapper" -> traitRedstoneTrapper.get();
                case "snareling" -> traitSnareling.get();
                case "sorcery" -> traitSorcery.get();
                case "whisperer" -> traitWhisperer.get();
                case "wraith" -> traitWraith.get();
                case "void_trail" -> traitVoidTrail.get();
                case "ender_visage" -> traitEnderVisage.get();
                case "redstone_voxel" -> traitRedstoneVoxel.get();
                case "conductor_voxel" -> traitConductorVoxel.get();
                case "moss_voxel" -> traitMossVoxel.get();
                case "echo_voxel" -> traitEchoVoxel.get();
                default -> true;
            };
        }
    }

    /**
     * Assigned once in the static block below, together with COMMON, from a single configure call.
     */
    public static final ModConfigSpec COMMON_SPEC;
    public static final Common COMMON;

    static {
        // configure runs Common::new on a fresh builder, then builds the spec from the keys that
        // constructor defined, so COMMON's handles belong to COMMON_SPEC. This runs when the
        // DTMConfig class is first initialized.
        Pair<Common, ModConfigSpec> specPair = new ModConfigSpec.Builder().configure(Common::new);
        COMMON_SPEC = specPair.getRight();
        COMMON = specPair.getLeft();
    }
}
