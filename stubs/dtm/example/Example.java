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
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.galrebex.dtm.DTMMod;
import com.galrebex.dtm.client.DTMClientMod;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.PlainLivingRenderer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import com.galrebex.dtm.network.DTMClientNetwork;
import com.galrebex.dtm.registry.DTMData;
import com.galrebex.eim.core.EiMMobData;
import com.galrebex.eim.itemrune.EiMItemRuneService;
import com.galrebex.eim.registry.EiMData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.JadeIds;
import snownee.jade.api.config.IPluginConfig;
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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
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
    /** Jade's part: the providers its plugins registered, by the entity class they serve. */
    private static final List<Map.Entry<Class<? extends Entity>, IServerDataProvider<EntityAccessor>>> jadeData = new ArrayList<>();
    private static final List<Map.Entry<Class<? extends Entity>, IEntityComponentProvider>> jadeComponents = new ArrayList<>();

    /** The loader's part, once per process: constructs the mod and fires the mod-bus events in the loader's order. */
    private static synchronized void loadMod(String... otherMods) {
        if (ModList.get().isLoaded(DTMMod.MOD_ID)) return;
        ModList.get().add(DTMMod.MOD_ID);
        for (String mod : otherMods) ModList.get().add(mod);
        new DTMMod(modBus, container);
        List<Registry<?>> registries = List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.PARTICLE_TYPE,
                BuiltInRegistries.ENTITY_TYPE, NeoForgeRegistries.ATTACHMENT_TYPES);
        // Only these five registries get a RegisterEvent here; NeoForge posts one for every
        // registry.
        for (Registry<?> registry : registries) modBus.post(new RegisterEvent(registry));
        modBus.post(new EntityAttributeCreationEvent());
        // No common-setup or other lifecycle event follows, unlike NeoForge, so mod-bus listeners
        // for FMLCommonSetupEvent never run here.
        modBus.post(new RegisterPayloadHandlersEvent());
        for (ModConfig config : container.getConfigs()) loadConfig(config);
        if (ModList.get().isLoaded("jade")) loadJadePlugins();
    }

    /**
     * Config loading: a mod's config file, config/<modid>-<type>.toml under the working directory,
     * sets the spec's values by their [section] and key; a value the spec refuses keeps its default.
     * Without the file every value keeps its default, as with a fresh config.
     */
    private static void loadConfig(ModConfig config) {
        Path file = Path.of("config", config.modId() + "-" + config.type().name().toLowerCase(java.util.Locale.ROOT) + ".toml");
        // A missing file is left missing here; NeoForge writes one filled with the defaults.
        if (!Files.exists(file)) return;
        try {
            String section = "";
            for (String line : Files.readAllLines(file)) {
                line = line.strip();
                if (line.startsWith("[")) section = line.substring(1, line.indexOf(']')).strip() + ".";
                int equals = line.indexOf('=');
                if (line.startsWith("#") || equals < 0) continue;
                String key = section + line.substring(0, equals).strip(), text = line.substring(equals + 1).strip();
                @SuppressWarnings("unchecked")
                ModConfigSpec.ConfigValue<Object> value = (ModConfigSpec.ConfigValue<Object>) config.getSpec().getValues().get(key);
                if (value == null) continue;
                Object current = value.get();
                try {
                    // Each value must sit on its line: a list spread over several lines reads as
                    // "[", which becomes an empty list, and its later lines lack '=' and are
                    // skipped. A trailing # comment, which TOML allows, makes a number fail to
                    // parse and be refused, and turns a boolean into false.
                    value.set(current instanceof Boolean ? (Object) Boolean.parseBoolean(text) : current instanceof Integer ? (Object) Integer.parseInt(text)
                            : current instanceof Double ? (Object) Double.parseDouble(text)
                            : java.util.Arrays.stream(text.replaceAll("^\\[|]$", "").split(",")).map(item -> item.strip().replaceAll("^\"|\"$", "")).filter(item -> !item.isEmpty()).toList());
                } catch (IllegalArgumentException refused) {
                    System.err.println("Config " + file + ": " + key + " = " + text + " is refused; the default stays");
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + file, e);
        }
    }

    /** Jade finds its plugins by the @WailaPlugin annotation in the mods' classes, read without loading them, then lets each register. */
    private static void loadJadePlugins() {
        // Only the code location holding DTMMod is scanned here; Jade reads the annotation data of
        // every loaded mod.
        try (var classes = Files.walk(Path.of(DTMMod.class.getProtectionDomain().getCodeSource().getLocation().toURI()))) {
            for (Path file : classes.filter(f -> f.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations == null || node.visibleAnnotations.stream().noneMatch(a -> a.desc.equals("Lsnownee/jade/api/WailaPlugin;"))) continue;
                IWailaPlugin plugin = (IWailaPlugin) Class.forName(node.name.replace('/', '.')).getDeclaredConstructor().newInstance();
                plugin.register((provider, type) -> jadeData.add(Map.entry(type, provider)));
                // registerClient runs here even when no client is started; Jade calls it only on
                // the physical client.
                plugin.registerClient((provider, type) -> jadeComponents.add(Map.entry(type, provider)));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Jade could not load its plugins", e);
        }
    }

    /** Jade's tooltip for an entity the player looks at: the server fills the data, the client's providers add their lines. */
    public List<String> jadeTooltip(Entity entity) {
        CompoundTag serverData = new CompoundTag();
        for (var entry : jadeData) if (entry.getKey().isInstance(entity)) entry.getValue().appendServerData(serverData, accessor(entity, serverData));
        Entity seen = player.client != null && player.client.level.getEntity(entity.getId()) != null ? player.client.level.getEntity(entity.getId()) : entity;
        List<Map.Entry<ResourceLocation, Component>> lines = new ArrayList<>(List.of(Map.entry(JadeIds.CORE_OBJECT_NAME, seen.getDisplayName())));
        ITooltip tooltip = new ITooltip() {
            public void add(Component line) { lines.add(Map.entry(ResourceLocation.fromNamespaceAndPath("jade", "line"), line)); }
            public void add(int index, Component line) { lines.add(index, Map.entry(ResourceLocation.fromNamespaceAndPath("jade", "line"), line)); }
            public void remove(ResourceLocation tag) { lines.removeIf(line -> line.getKey().equals(tag)); }
        };
        // Providers run in registration order, with an empty config and details always shown; Jade
        // sorts them by priority, skips those the player turned off and shows details only while
        // the details key is held.
        for (var entry : jadeComponents) if (entry.getKey().isInstance(seen)) entry.getValue().appendTooltip(tooltip, accessor(seen, serverData), new IPluginConfig() {});
        return lines.stream().map(line -> line.getValue().getString()).toList();
    }

    private EntityAccessor accessor(Entity entity, CompoundTag serverData) {
        return new EntityAccessor() {
            public Entity getEntity() { return entity; }
            public CompoundTag getServerData() { return serverData; }
            public boolean showDetails() { return true; }
        };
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
                            // No finalizeSpawn runs on the new mob, unlike the game's /summon,
                            // which finalizes a mob summoned without NBT with the command spawn
                            // type.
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
                            // No volume limit is checked here; the game's /fill refuses a region
                            // larger than its block-modification limit, 32768 by default.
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
        if (ModList.get().isLoaded("eim")) {
            // With EiM loaded, the operator carries what an EiM player fights with: a sword fitted with EiM's cryomancy rune.
            ItemStack sword = new ItemStack(new Item("minecraft:iron_sword"));
            EiMItemRuneService.addRune(sword, "eim:cryomancy");
            player.setItemInHand(InteractionHand.MAIN_HAND, sword);
        }
        // The game client joins as that player, as the host's client does.
        Minecraft.getInstance().connect(player);
        spawned.clear();
    }

    private int damage(CommandContext<CommandSourceStack> context, Entity attacker) {
        Entity target = level.getEntity(IntegerArgumentType.getInteger(context, "target"));
        int amount = IntegerArgumentType.getInteger(context, "amount");
        float before = target instanceof LivingEntity living ? living.getHealth() : 0.0F;
        // A non-living attacker falls back to a generic source with no attacker; the game's
        // /damage builds the source from a chosen damage type and accepts any entity as attacker.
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

    /** Client renderers built by the client start, by entity type; null until it runs. */
    private static Map<EntityType<?>, EntityRenderer<?>> clientRenderers;
    private static RegisterParticleProvidersEvent particleProviders;
    private static String registered;

    /**
     * The loader's client part (the physical client, once per process): constructs DTMClientMod
     * beside DTMMod and fires the client mod-bus events in the loader's order: particle providers,
     * layer definitions, renderers (built with the layers), AddLayers, then the resource reload.
     * Then, as a first frame, it draws one entity of each type that has a renderer and makes one
     * particle of each provider, and prints what it registered and drew.
     */
    public void startClient() {
        synchronized (Example.class) {
            if (clientRenderers == null) {
                new DTMClientMod(modBus);
                particleProviders = modBus.post(new RegisterParticleProvidersEvent());
                var layers = modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
                var renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());
                EntityRendererProvider.Context context = new EntityRendererProvider.Context(layers.layers);
                Map<EntityType<?>, EntityRenderer<?>> built = Minecraft.getInstance().getEntityRenderDispatcher().renderers;
                renderers.providers.forEach((type, provider) -> built.put(type, provider.create(context)));
                // The game's own renderers for its vanilla entities are not rebuilt: each living one draws a plain box and its layers, the others only their name tags.
                for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE.values())
                    built.putIfAbsent(type, type.getCategory() == MobCategory.MISC ? new NoopRenderer<>(context) : new PlainLivingRenderer<>(context, type));
                modBus.post(new EntityRenderersEvent.AddLayers(built));
                var reload = modBus.post(new RegisterClientReloadListenersEvent());
                // Only ResourceManagerReloadListener instances are run here; the game reloads
                // every registered listener, including other PreparableReloadListener kinds.
                for (var listener : reload.listeners) if (listener instanceof ResourceManagerReloadListener simple) simple.onResourceManagerReload(Minecraft.getInstance().getResourceManager());
                clientRenderers = built;
                registered = String.format("client: %d renderers, %d layer definitions, %d particle providers, %d reload listeners",
                        renderers.providers.size(), layers.layers.size(), particleProviders.providers.size(), reload.listeners.size());
            }
        }
        out.println(registered);
        Minecraft client = player.client;
        int verticesBefore = BufferUploader.verticesDrawn;
        MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate(null);
        int drawn = 0;
        for (var entry : clientRenderers.entrySet()) {
            if (!BuiltInRegistries.ENTITY_TYPE.getKey(entry.getKey()).getNamespace().equals(DTMMod.MOD_ID)) continue;
            Entity entity = entry.getKey().create(client.level);
            if (entity == null) continue;
            entity.setPos(player.getX() + 2, player.getY(), player.getZ());
            renderOnce(entry.getValue(), entity, buffers);
            drawn++;
        }
        buffers.endBatch();
        int particles = 0;
        for (var provider : particleProviders.providers.entrySet()) {
            Particle particle = makeParticle(provider.getValue(), provider.getKey(), client);
            if (particle == null) continue;
            particle.tick();
            particles++;
        }
        out.printf("client: drew %d entity types (%d vertices), made %d particles%n", drawn, BufferUploader.verticesDrawn - verticesBefore, particles);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> void renderOnce(EntityRenderer<?> renderer, T entity, MultiBufferSource buffers) {
        ((EntityRenderer<T>) renderer).render(entity, 0.0F, 0.0F, new PoseStack(), buffers, LightTexture.FULL_BRIGHT);
    }

    @SuppressWarnings("unchecked")
    private <T extends ParticleOptions> Particle makeParticle(ParticleProvider<?> provider, ParticleType<?> type, Minecraft client) {
        return ((ParticleProvider<T>) provider).createParticle((T) type, client.level, player.getX(), player.getY() + 1, player.getZ(), 0.0, 0.05, 0.0);
    }

    /** One client frame: the level and its entities drawn from the player's eyes; prints the vertices and name tags drawn. */
    public void renderFrame() {
        if (clientRenderers == null || player.client == null) return;
        Camera camera = new Camera();
        camera.setPosition(player.getEyePosition());
        EntityRenderer.nameTags.clear();
        int verticesBefore = BufferUploader.verticesDrawn;
        int drawn = player.client.levelRenderer.renderLevel(player.client, camera, 0.0F);
        out.println("client: rendered " + drawn + " entities (" + (BufferUploader.verticesDrawn - verticesBefore) + " vertices), name tags " + EntityRenderer.nameTags);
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
                // Server and client tick in lock-step here, server first; in the game they tick on
                // separate threads, so what the client sees can trail the server.
                server.tickServer();
                if (player.client != null) player.client.tick();
            }
        } else if (line.startsWith("jade ")) {
            Entity entity = level.getEntity(Integer.parseInt(line.substring(5).trim()));
            if (entity != null) jadeTooltip(entity).forEach(tooltipLine -> out.println("jade: " + tooltipLine));
        } else if (line.equals("render")) {
            renderFrame();
        } else if (line.equals("jump")) {
            // The player presses jump on the client.
            if (player.client != null) player.client.options.keyJump.click();
        } else if (line.equals("client")) {
            printClient();
        } else if (!line.isEmpty()) {
            out.println("Unknown line (use /command, tick N, client, render, jump or jade <id>): " + line);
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
            String eim = "";
            if (ModList.get().isLoaded("eim") && entity.hasData(EiMData.MOB_DATA) && entity.getData(EiMData.MOB_DATA).isProcessed()) {
                EiMMobData data = entity.getData(EiMData.MOB_DATA);
                eim = " eim " + data.getMaterialCategory() + " " + data.getRomanLevel() + " " + data.getActiveTraits();
            }
            out.printf("#%d %s%s (%.2f, %.2f, %.2f)%s%s%n", entity.getId(), entity.getType(), name, entity.getX(), entity.getY(), entity.getZ(), health, eim);
        }
    }

    /** What the client side holds, as the server sent it: trait data, enchantment and soul state per entity, the player's telekinesis, the soul-leech links and the sounds playing. */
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
        for (var sound : client.getSoundManager().playing) if (sound instanceof AbstractTickableSoundInstance playing) out.println("client sound " + playing.getLocation());
    }

    /** Arguments: "client" runs the example as the physical client too; the others name mods to load. */
    public static void main(String[] args) throws IOException {
        List<String> mods = new ArrayList<>();
        for (String arg : args) for (String word : arg.trim().split("\\s+")) if (!word.isEmpty()) mods.add(word);
        boolean client = mods.remove("client");
        Example example = new Example(System.out, mods.toArray(String[]::new));
        if (client) example.startClient();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) example.run(line);
    }
}
