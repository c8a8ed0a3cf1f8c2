/*
 * Registers the operator-only /dtm command, which spawns a living mob with DTM traits at a given
 * position and at a level from 1 to 10. The summon branch picks one random trait that accepts the
 * entity type. The summon_custom branch parses a space-separated trait list typed by the user.
 * Both branches end in spawnMob. spawnMob writes the material, level and trait ids into the eim
 * data when that mod is loaded, and into the DTM attachment. It then attaches each trait, names
 * the mob and scales its max health, and only after that adds the mob to the world. Each handler
 * returns 1 on success and 0 after sending a failure message.
 */
package com.galrebex.dtm.command;

import com.galrebex.dtm.compat.DTMCompatHelper;
import com.galrebex.dtm.config.DTMConfig;
import com.galrebex.dtm.core.DTMMobData;
import com.galrebex.dtm.registry.DTMData;
import com.galrebex.dtm.trait.DTMTrait;
import com.galrebex.dtm.trait.DTMTraitRegistry;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.commands.synchronization.SuggestionProviders;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class DTMCommand {
    /**
     * Fixed modifier id, so applying the health bonus again replaces the earlier one instead of
     * stacking with it.
     */
    private static final ResourceLocation DTM_HEALTH_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("dtm", "health_scaling");

    /**
     * Adapter for the NeoForge command registration event; it forwards the event's dispatcher to
     * register.
     */
    public static void registerEvent(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }
    // Autosugerencia para multiples traits
    private static final SuggestionProvider<CommandSourceStack> MULTI_TRAITS_SUGGESTER = (context, builder) -> {
        // Only the word after the last space is completed, so trait names already typed before it
        // stay untouched.
        String remaining = builder.getRemaining().toLowerCase();
        int lastSpace = remaining.lastIndexOf(' ');
        
        // Example: remaining "blaster whi" gives lastSpace 7, so suggestions start at start + 8
        // with prefix "whi". With no space, lastSpace is -1, the offset equals start and the whole
        // text is the prefix.
        SuggestionsBuilder offsetBuilder = builder.createOffset(builder.getStart() + lastSpace + 1);
        String prefix = lastSpace == -1 ? remaining : remaining.substring(lastSpace + 1);

        for (DTMTrait trait : DTMTraitRegistry.all()) {
            // Matching ignores case, but each id is suggested in its registered case; an empty
            // prefix suggests every trait.
            if (trait.getId().toLowerCase().startsWith(prefix)) {
                offsetBuilder.suggest(trait.getId());
            }
        }
        return offsetBuilder.buildFuture();
    };

    /**
     * Requires permission level 2. Brigadier rejects any level outside 1 to 10 before either
     * handler runs, so both handlers only ever see levels in that range.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("dtm")
                .requires(source -> source.hasPermission(2))
                // Comando normal
                .then(Commands.literal("summon")
                        .then(Commands.argument("entity", ResourceLocationArgument.id())
                                .suggests(SuggestionProviders.SUMMONABLE_ENTITIES)
                                .then(Commands.argument("pos", Vec3Argument.vec3())
                                        .then(Commands.argument("level", IntegerArgumentType.integer(1, 10))
                                                .executes(DTMCommand::summonRandom)))))
                // Comando de admin con traits elegidos
                .then(Commands.literal("summon_custom")
                        .then(Commands.argument("entity", ResourceLocationArgument.id())
                                .suggests(SuggestionProviders.SUMMONABLE_ENTITIES)
                                .then(Commands.argument("pos", Vec3Argument.vec3())
                                        .then(Commands.argument("level", IntegerArgumentType.integer(1, 10))
                                                .then(Commands.argument("traits", StringArgumentType.greedyString())
                                                        .suggests(MULTI_TRAITS_SUGGESTER)
                                                        .executes(DTMCommand::summonCustom)))))));
    }

    //Forma normal.
    private static int summonRandom(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Picks one trait at random among those whose canSelectFor accepts this entity type, then
        // hands off to spawnMob with that single trait.
        CommandSourceStack source = context.getSource();
        ResourceLocation entityId = ResourceLocationArgument.getId(context, "entity");
        int level = IntegerArgumentType.getInteger(context, "level");
        Vec3 pos = Vec3Argument.getVec3(context, "pos");

        // Entidad temporal para filtrar los traits con canSelectFor.
        Entity candidate = EntityType.byString(entityId.toString()).map(type -> type.create(source.getLevel())).orElse(null);

        // The candidate is created only to test canSelectFor and is never added to the world. An
        // unknown id or a non-living type ends at the failure message below.
        if (candidate instanceof LivingEntity living) {
            List<DTMTrait> allTraits = DTMTraitRegistry.all().stream()
                    .filter(t -> t.canSelectFor(living))
                    .toList();

            // Also reached when traits are registered but none accepts this entity.
            if (allTraits.isEmpty()) {
                source.sendFailure(Component.literal("No hay Traits de DTM registrados."));
                return 0;
            }

            // Uniform pick from the level's random source; nextInt(size) yields an index from 0 to
            // size - 1.
            DTMTrait randomTrait = allTraits.get(source.getLevel().getRandom().nextInt(allTraits.size()));
            return spawnMob(source, entityId, pos, level, List.of(randomTrait));
        }

        source.sendFailure(Component.literal("La entidad no existe o no esta viva."));
        return 0;
    }

    //Forma de administrador.
    private static int summonCustom(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Spawns the mob with every recognized trait from the typed list; unknown names only
        // produce a warning.
        CommandSourceStack source = context.getSource();
        ResourceLocation entityId = ResourceLocationArgument.getId(context, "entity");
        int level = IntegerArgumentType.getInteger(context, "level");
        Vec3 pos = Vec3Argument.getVec3(context, "pos");
        
        // Lowercased and split on runs of whitespace, so "Blaster  WHISPERER" becomes "blaster"
        // and "whisperer". A name typed twice is added twice, and its onAttach then runs twice.
        String traitsString = StringArgumentType.getString(context, "traits").toLowerCase();
        String[] traitNames = traitsString.split("\\s+");
        List<DTMTrait> selectedTraits = new ArrayList<>();

        for (String tName : traitNames) {
            Optional<DTMTrait> optTrait = DTMTraitRegistry.get(tName);
            if (optTrait.isPresent()) {
                selectedTraits.add(optTrait.get());
            } else {
                // An unknown name does not abort the command; each one is reported and skipped.
                source.sendFailure(Component.literal("Trait desconocido ignorado: " + tName));
            }
        }

        // The command is rejected only when no name matched a trait.
        if (selectedTraits.isEmpty()) {
            source.sendFailure(Component.literal("No se proporcionó ningún Trait válido."));
            return 0;
        }

        return spawnMob(source, entityId, pos, level, selectedTraits);
    }

    /**
     * traits must be non-empty, because the first trait supplies both the material category and
     * the display name.
     */
    private static int spawnMob(CommandSourceStack source, ResourceLocation entityId, Vec3 pos, int level, List<DTMTrait> traits) {
        ServerLevel serverLevel = source.getLevel();
        // The id is resolved again here. summonCustom never checked it, so on that path an unknown
        // or non-living type fails only at this point.
        Optional<EntityType<?>> typeOptional = EntityType.byString(entityId.toString());

        if (typeOptional.isPresent()) {
            Entity ent = typeOptional.get().create(serverLevel);
            if (ent instanceof LivingEntity living) {
                // Places the mob with the source's yaw (rotation y) and pitch (rotation x).
                ent.moveTo(pos.x, pos.y, pos.z, source.getRotation().y, source.getRotation().x);

                // The material comes from the first trait only, even when several traits are
                // given.
                String maxMat = traits.get(0).getMaxMaterial();
                List<String> traitIds = traits.stream().map(DTMTrait::getId).toList();

                // Bare ids are passed here and the eim side adds its own prefix; the call does
                // nothing when eim is not loaded.
                DTMCompatHelper.prepareEiMCommand(living, maxMat, level, traitIds);

                // Sistema de registro
                DTMMobData data = living.getData(DTMData.MOB_DATA);
                // The DTM attachment is filled before the onAttach loop, so material, level and
                // active ids are already set while traits attach.
                data.setMaterialCategory(maxMat);
                data.setRomanLevel(level);
                data.setActiveTraits(traitIds);
                
                for(DTMTrait t : traits) {
                    t.onAttach(living, level);
                }
                
                // The mob is marked processed only after every trait has attached.
                data.setProcessed(true);

                // Generar el nombre corto.
                String displayName = traits.get(0).getDisplayName();
                // A trailing " +" flags extra traits. With two traits at level 3, the short name
                // is the first trait's display name followed by " + III".
                String extra = traitIds.size() > 1 ? " +" : "";
                String shortName = displayName + extra + " " + getRomanNumeral(level);
                // The short name is also kept in persistent NBT, apart from the visible name built
                // below.
                living.getPersistentData().putString("dtm_short_name", shortName);

                MutableComponent name = living.getType().getDescription().copy();
                name.append(Component.literal(" - "));
                // The gray formatting code is appended as literal text, so the short name shows in
                // gray after the type name and " - ".
                name.append(Component.literal(ChatFormatting.GRAY.toString()).append(shortName));
                living.setCustomName(name);
                living.setCustomNameVisible(true);

                // Atributos y registro.
                AttributeInstance healthAttr = living.getAttribute(Attributes.MAX_HEALTH);
                // A mob without a max-health attribute skips scaling and keeps its default health.
                if (healthAttr != null) {
                    // Clearing this id first means the permanent modifier below never meets an
                    // existing modifier with the same id.
                    healthAttr.removeModifier(DTM_HEALTH_MODIFIER_ID);
                    // ADD_MULTIPLIED_BASE adds base × bonus. At level 4 with a configured scale of
                    // 0.25, the bonus is 1.0, so a base of 20 becomes 40.
                    double healthBonus = level * DTMConfig.COMMON.healthScalePerLevel.get();
                    healthAttr.addPermanentModifier(new AttributeModifier(
                            DTM_HEALTH_MODIFIER_ID, 
                            healthBonus, 
                            AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
                    // Sets health to the raised maximum; without this, current health stays at its
                    // value from before scaling.
                    living.setHealth(living.getMaxHealth());
                }

                // The mob joins the world only after its data, traits, name and attributes are all
                // set.
                serverLevel.addFreshEntity(living);
                // Passing true also broadcasts the feedback to other operators.
                source.sendSuccess(() -> Component.literal("Invocado DTM Mob (" + String.join(", ", traitIds) + ") Nivel " + level), true);
                return 1;
            } else {
                source.sendFailure(Component.literal("La entidad seleccionada no es un LivingEntity."));
            }
        } else {
            source.sendFailure(Component.literal("Entidad no encontrada."));
        }
        return 0;
    }

    /**
     * Levels 1 to 10 map to Roman numerals. Any other value falls back to its decimal digits, so
     * 11 gives "11".
     */
    private static String getRomanNumeral(int level) {
        return switch (level) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            case 6 -> "VI";
            case 7 -> "VII";
            case 8 -> "VIII";
            case 9 -> "IX";
            case 10 -> "X";
            default -> String.valueOf(level);
        };
    }
}
