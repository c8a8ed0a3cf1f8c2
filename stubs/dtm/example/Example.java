/*
 * Example start: does the loader's part (builds the mod bus, constructs DTMMod as the loader does
 * and fires the mod-bus events in the loader's order) and the server's part (a level with one
 * operator player; lines from standard input run as that player's commands, "tick N" advances the
 * level). After each line it prints the level's entities. Arguments name other loaded mods (eim).
 */
package dtm.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.galrebex.dtm.DTMMod;
import com.galrebex.dtm.network.DTMClientNetwork;
import com.galrebex.dtm.registry.DTMData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.commands.synchronization.SuggestionProviders;
import net.minecraft.network.chat.Component;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Example {
    public static final IEventBus modBus = BusBuilder.builder().build();
    public static final ModContainer container = new ModContainer(DTMMod.MOD_ID);
    public final MinecraftServer server = new MinecraftServer();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final ServerLevel level;
    public final ServerPlayer player;
    private final PrintStream out;
    private final Map<String, Integer> spawned = new TreeMap<>();

    /** The loader's part, once per process: constructs the mod and fires the mod-bus events in the loader's order. */
    private static synchronized void loadMod(String... otherMods) {
        if (ModList.get().isLoaded(DTMMod.MOD_ID)) return;
        ModList.get().add(DTMMod.MOD_ID);
        for (String mod : otherMods) ModList.get().add(mod);
        new DTMMod(modBus, container);
        List<Registry<?>> registries = List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.PARTICLE_TYPE,
                BuiltInRegistries.ENTITY_TYPE, NeoForgeRegistries.ATTACHMENT_TYPES);
        for (Registry<?> registry : registries) modBus.post(new RegisterEvent(registry));
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        // Config loading: the registered COMMON spec keeps its defaults, as with a fresh config file.
    }

    /** Loads the mod (once per process), then starts a server with one level and one operator. */
    public Example(PrintStream out, String... otherMods) {
        this.out = out;
        loadMod(otherMods);
        level = server.overworld();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        // The host's own /summon <entity> <x y z>: the mob joins the level like any other spawn.
        dispatcher.register(Commands.literal("summon").requires(s -> s.hasPermission(2))
                .then(Commands.argument("entity", ResourceLocationArgument.id()).suggests(SuggestionProviders.SUMMONABLE_ENTITIES)
                        .then(Commands.argument("pos", Vec3Argument.vec3()).executes(context -> {
                            Vec3 pos = Vec3Argument.getVec3(context, "pos");
                            Entity entity = EntityType.byString(ResourceLocationArgument.getId(context, "entity").toString())
                                    .map(type -> type.create(context.getSource().getLevel())).orElse(null);
                            if (entity == null) { context.getSource().sendFailure(Component.literal("Unable to summon entity")); return 0; }
                            entity.moveTo(pos.x, pos.y, pos.z, 0.0F, 0.0F);
                            context.getSource().getLevel().addFreshEntity(entity);
                            context.getSource().sendSuccess(() -> Component.literal("Summoned new " + entity.getType()), true);
                            return 1;
                        }))));
        // The host's /fill <from> <to> <block>, for the traits that need a block around them (water for bio_miner).
        dispatcher.register(Commands.literal("fill").requires(s -> s.hasPermission(2))
                .then(Commands.argument("from", Vec3Argument.vec3()).then(Commands.argument("to", Vec3Argument.vec3())
                        .then(Commands.argument("block", ResourceLocationArgument.id()).executes(context -> {
                            Block block = BuiltInRegistries.BLOCK.get(ResourceLocationArgument.getId(context, "block"));
                            if (block == null) { context.getSource().sendFailure(Component.literal("Unknown block")); return 0; }
                            BlockPos from = BlockPos.containing(Vec3Argument.getVec3(context, "from")), to = BlockPos.containing(Vec3Argument.getVec3(context, "to"));
                            int count = 0;
                            for (int x = Math.min(from.getX(), to.getX()); x <= Math.max(from.getX(), to.getX()); x++)
                                for (int y = Math.min(from.getY(), to.getY()); y <= Math.max(from.getY(), to.getY()); y++)
                                    for (int z = Math.min(from.getZ(), to.getZ()); z <= Math.max(from.getZ(), to.getZ()); z++)
                                        if (context.getSource().getLevel().setBlockAndUpdate(new BlockPos(x, y, z), block.defaultBlockState())) count++;
                            int filled = count;
                            context.getSource().sendSuccess(() -> Component.literal("Successfully filled " + filled + " block(s)"), true);
                            return filled;
                        })))));
        // The host's /damage <target> <amount> [by <attacker>]; targets and attackers are entity ids.
        dispatcher.register(Commands.literal("damage").requires(s -> s.hasPermission(2))
                .then(Commands.argument("target", IntegerArgumentType.integer(0, Integer.MAX_VALUE))
                        .then(Commands.argument("amount", IntegerArgumentType.integer(0, Integer.MAX_VALUE)).executes(context -> damage(context, null))
                                .then(Commands.literal("by").then(Commands.argument("attacker", IntegerArgumentType.integer(0, Integer.MAX_VALUE))
                                        .executes(context -> damage(context, level.getEntity(IntegerArgumentType.getInteger(context, "attacker")))))))));
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, EntityJoinLevelEvent.class, e -> {
            if (e.getLevel() == level) spawned.merge(e.getEntity().getType().toString(), 1, Integer::sum);
        });
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingExperienceDropEvent.class, e -> {
            if (e.getEntity().level() == level) out.println("#" + e.getEntity().getId() + " drops " + e.getDroppedExperience() + " experience");
        });
        player = new ServerPlayer(level, "Operator");
        player.setPos(0.0, 64.0, 0.0);
        level.addFreshEntity(player);
        // The game client joins as that player, as the host's client does.
        Minecraft.getInstance().connect(player);
        spawned.clear();
    }

    private int damage(CommandContext<CommandSourceStack> context, Entity attacker) {
        Entity target = level.getEntity(IntegerArgumentType.getInteger(context, "target"));
        int amount = IntegerArgumentType.getInteger(context, "amount");
        float before = target instanceof LivingEntity living ? living.getHealth() : 0.0F;
        DamageSource source = attacker instanceof LivingEntity living ? level.damageSources().mobAttack(living) : level.damageSources().generic();
        if (target == null || !target.hurt(source, amount)) {
            context.getSource().sendFailure(Component.literal("Unable to damage: the target can't take damage or the hit was cancelled"));
            return 0;
        }
        // The handlers may change or cancel the hit after it lands: the health shows what they computed.
        String health = target instanceof LivingEntity living ? String.format(", health %.1f -> %.1f", before, living.getHealth()) : "";
        context.getSource().sendSuccess(() -> Component.literal("Applied " + amount + " damage to #" + target.getId() + health), true);
        return 1;
    }

    /** Runs one input line, then prints the entities. */
    public void run(String line) {
        line = line.trim();
        if (line.startsWith("/")) {
            try {
                dispatcher.execute(line.substring(1), new CommandSourceStack(player, level, 4));
            } catch (CommandSyntaxException e) {
                out.println(e.getMessage());
            }
        } else if (line.startsWith("tick")) {
            int ticks = line.length() > 4 ? Integer.parseInt(line.substring(4).trim()) : 1;
            for (int i = 0; i < ticks; i++) {
                server.tickServer();
                if (player.client != null) player.client.tick();
            }
        } else if (line.equals("client")) {
            printClient();
        } else if (!line.isEmpty()) {
            out.println("Unknown line (use /command, tick N or client): " + line);
        }
        player.messages.forEach(out::println);
        player.messages.clear();
        player.bossBars.stream().filter(bar -> bar.isVisible()).forEach(bar -> out.printf("boss bar: %s %.0f%%%n", bar.getName().getString(), bar.getProgress() * 100));
        if (!spawned.isEmpty()) out.println("spawned: " + spawned);
        Map<String, Integer> placed = new TreeMap<>();
        for (var state : level.placedBlocks) placed.merge(state.toString(), 1, Integer::sum);
        if (!placed.isEmpty()) out.println("blocks placed: " + placed);
        spawned.clear();
        level.placedBlocks.clear();
        printEntities();
    }

    public void printEntities() {
        for (Entity entity : level.allEntities()) {
            String health = entity instanceof LivingEntity living ? String.format(" %.1f/%.1f", living.getHealth(), living.getMaxHealth()) : "";
            String name = entity.hasCustomName() ? " \"" + entity.getCustomName().getString() + "\"" : "";
            out.printf("#%d %s%s (%.2f, %.2f, %.2f)%s%n", entity.getId(), entity.getType(), name, entity.getX(), entity.getY(), entity.getZ(), health);
        }
    }

    /** What the client side holds, as the server sent it: trait data, enchantment and soul state per entity, the player's telekinesis and the soul-leech links. */
    public void printClient() {
        Minecraft client = player.client;
        if (client == null) return;
        for (Entity entity : client.level.allEntities()) {
            var data = entity.getPersistentData();
            String traits = entity.hasData(DTMData.MOB_DATA) && entity.getData(DTMData.MOB_DATA).isProcessed()
                    ? " traits " + entity.getData(DTMData.MOB_DATA).getActiveTraits() + " level " + entity.getData(DTMData.MOB_DATA).getRomanLevel() : "";
            String enchanted = data.getBoolean("dtm_enchantment_visible") ? " enchanted by " + data.getUUID("dtm_enchantment_caster_visible") : "";
            String soul = data.getBoolean("dtm_soul_corrupted_awakened") ? " soul-corrupted" : "";
            String telekinesis = data.getInt("dtm_telekinesis_ticks") > 0 ? " telekinesis " + data.getInt("dtm_telekinesis_ticks") + " ticks by #" + data.getInt("dtm_telekinesis_sorcerer") : "";
            out.printf("client #%d %s%s%s%s%s%n", entity.getId(), entity.getType(), traits, enchanted, soul, telekinesis);
        }
        for (DTMClientNetwork.Link link : DTMClientNetwork.visibleLinks(client.level)) out.println("client soul leech " + link.caster() + " -> " + link.target());
    }

    public static void main(String[] args) throws IOException {
        Example example = new Example(System.out, args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) example.run(line);
    }
}
