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

import com.galrebex.dtm.DTMMod;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Example {
    public final IEventBus modBus = BusBuilder.builder().build();
    public final ModContainer container = new ModContainer(DTMMod.MOD_ID);
    public final MinecraftServer server = new MinecraftServer();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final ServerLevel level;
    public final ServerPlayer player;
    private final PrintStream out;

    /** Loads the mod once per process, as the loader does, then starts a server with one operator. */
    public Example(PrintStream out, String... otherMods) {
        this.out = out;
        ModList.get().add(DTMMod.MOD_ID);
        for (String mod : otherMods) ModList.get().add(mod);
        new DTMMod(modBus, container);
        List<Registry<?>> registries = List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.PARTICLE_TYPE,
                BuiltInRegistries.ENTITY_TYPE, NeoForgeRegistries.ATTACHMENT_TYPES);
        for (Registry<?> registry : registries) modBus.post(new RegisterEvent(registry));
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        // Config loading: the registered COMMON spec keeps its defaults, as with a fresh config file.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        level = server.overworld();
        player = new ServerPlayer(level, "Operator");
        player.setPos(0.0, 64.0, 0.0);
        level.addFreshEntity(player);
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
            for (int i = 0; i < ticks; i++) server.tickServer();
        } else if (!line.isEmpty()) {
            out.println("Unknown line (use /command or tick N): " + line);
        }
        player.messages.forEach(out::println);
        player.messages.clear();
        printEntities();
    }

    public void printEntities() {
        for (Entity entity : level.allEntities()) {
            String health = entity instanceof LivingEntity living ? String.format(" %.1f/%.1f", living.getHealth(), living.getMaxHealth()) : "";
            String name = entity.hasCustomName() ? " \"" + entity.getCustomName().getString() + "\"" : "";
            out.printf("#%d %s%s (%.2f, %.2f, %.2f)%s%n", entity.getId(), entity.getType(), name, entity.getX(), entity.getY(), entity.getZ(), health);
        }
    }

    public static void main(String[] args) throws IOException {
        Example example = new Example(System.out, args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) example.run(line);
    }
}
