/*
 * Entry point that the NeoForge loader constructs with the mod's event bus and container. The
 * constructor first fills DTMTraitRegistry with one instance of each trait, then runs the optional
 * compat hook and registers the common config. It then hands the mod bus to each registry holder
 * and attaches game-event listeners to NeoForge.EVENT_BUS. Last, it adds mod-bus listeners for
 * attribute creation and payload registration. Those mod-bus listeners run later, when the loader
 * fires their events, so registerAttributes only sees entity types once registration has happened.
 */
package com.galrebex.dtm;

import com.galrebex.dtm.command.DTMCommand;
import com.galrebex.dtm.compat.DTMEiMPlugin;
import com.galrebex.dtm.config.DTMConfig;
import com.galrebex.dtm.core.DTMEntityDataEvents;
import com.galrebex.dtm.entity.construct.DTMConstructEntity;
import com.galrebex.dtm.entity.jungle.DTMPoisonQuillVineEntity;
import com.galrebex.dtm.entity.jungle.DTMQuickGrowingVineEntity;
import com.galrebex.dtm.entity.monster.CorruptedSlimeEntity;
import com.galrebex.dtm.entity.monster.DTMArchVisageEntity;
import com.galrebex.dtm.entity.monster.DTMRedstoneCubeEntity;
import com.galrebex.dtm.event.DTMEnchantHandler;
import com.galrebex.dtm.event.DTMSoulCorruptedAbilityHandler;
import com.galrebex.dtm.event.DTMSoulCorruptedBossBarHandler;
import com.galrebex.dtm.event.DTMSoulPowers;
import com.galrebex.dtm.event.DTMTraitEvents;
import com.galrebex.dtm.network.DTMNetwork;
import com.galrebex.dtm.network.DTMPayloads;
import com.galrebex.dtm.registry.DTMBlocks;
import com.galrebex.dtm.registry.DTMData;
import com.galrebex.dtm.registry.DTMEntityTypes;
import com.galrebex.dtm.registry.DTMParticleTypes;
import com.galrebex.dtm.registry.DTMSounds;
import com.galrebex.dtm.trait.AeromancyTrait;
import com.galrebex.dtm.trait.BioMinerTrait;
import com.galrebex.dtm.trait.BlasterTrait;
import com.galrebex.dtm.trait.ConductorVoxelTrait;
import com.galrebex.dtm.trait.CorruptedTrait;
import com.galrebex.dtm.trait.CryomancyTrait;
import com.galrebex.dtm.trait.DTMTraitRegistry;
import com.galrebex.dtm.trait.EchoVoxelTrait;
import com.galrebex.dtm.trait.EnchanterTrait;
import com.galrebex.dtm.trait.EnderVisageTrait;
import com.galrebex.dtm.trait.GeomancyTrait;
import com.galrebex.dtm.trait.MechanistTrait;
import com.galrebex.dtm.trait.MossVoxelTrait;
import com.galrebex.dtm.trait.RedstoneTrapperTrait;
import com.galrebex.dtm.trait.RedstoneVoxelTrait;
import com.galrebex.dtm.trait.SnarelingTrait;
import com.galrebex.dtm.trait.SorceryTrait;
import com.galrebex.dtm.trait.SoulCorruptedTrait;
import com.galrebex.dtm.trait.VoidTrailTrait;
import com.galrebex.dtm.trait.WhispererTrait;
import com.galrebex.dtm.trait.WraithTrait;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Guardian;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

@Mod(DTMMod.MOD_ID)
public final class DTMMod {
    public static final String MOD_ID = "dtm";

    /**
     * Traits are registered before any listener is attached, so they are already in
     * DTMTraitRegistry when DTMTraitEvents or the other handlers first fire.
     */
    public DTMMod(IEventBus modBus, ModContainer container) {
        DTMTraitRegistry.register(new EnchanterTrait());
        DTMTraitRegistry.register(new GeomancyTrait());
        DTMTraitRegistry.register(new MechanistTrait());
        DTMTraitRegistry.register(new CryomancyTrait());
        DTMTraitRegistry.register(new SorceryTrait());
        DTMTraitRegistry.register(new AeromancyTrait());
        DTMTraitRegistry.register(new WraithTrait());
        DTMTraitRegistry.register(new BioMinerTrait());
        DTMTraitRegistry.register(new RedstoneTrapperTrait());
        DTMTraitRegistry.register(new BlasterTrait());
        DTMTraitRegistry.register(new WhispererTrait());
        DTMTraitRegistry.register(new SnarelingTrait());
        DTMTraitRegistry.register(new CorruptedTrait());
        DTMTraitRegistry.register(new SoulCorruptedTrait());
        DTMTraitRegistry.register(new VoidTrailTrait());
        DTMTraitRegistry.register(new EnderVisageTrait());
        DTMTraitRegistry.register(new RedstoneVoxelTrait());
        DTMTraitRegistry.register(new ConductorVoxelTrait());
        DTMTraitRegistry.register(new MossVoxelTrait());
        DTMTraitRegistry.register(new EchoVoxelTrait());
        // DTMEiMPlugin.init runs only when a mod with id "eim" is present in the mod list;
        // otherwise the plugin is never called.
        if (ModList.get().isLoaded("eim")) DTMEiMPlugin.init();
        // A COMMON config is loaded on both client and server, so DTMConfig.COMMON_SPEC values are
        // readable on either side.
        container.registerConfig(ModConfig.Type.COMMON, DTMConfig.COMMON_SPEC);
        // Each holder receives the mod bus, which carries registration events. Registry entries
        // such as DTMEntityTypes.COPPER_CUBE can only be resolved with get() after those events,
        // as registerAttributes does.
        DTMBlocks.register(modBus);
        DTMParticleTypes.register(modBus);
        DTMSounds.register(modBus);
        DTMEntityTypes.register(modBus);
        DTMData.register(modBus);
        // addListener infers the event type from each method reference's parameter. These game-bus
        // listeners cover entity join, tracking, command registration and trait hooks.
        NeoForge.EVENT_BUS.addListener(DTMEntityDataEvents::onEntityJoin);
        NeoForge.EVENT_BUS.addListener(DTMNetwork::onStartTracking);
        NeoForge.EVENT_BUS.addListener(DTMCommand::registerEvent);
        NeoForge.EVENT_BUS.addListener(DTMTraitEvents::onJoin);
        NeoForge.EVENT_BUS.addListener(DTMTraitEvents::onTick);
        NeoForge.EVENT_BUS.addListener(DTMTraitEvents::onDeath);
        NeoForge.EVENT_BUS.addListener(DTMTraitEvents::onExperience);
        NeoForge.EVENT_BUS.addListener(DTMTraitEvents::onTargetChange);
        NeoForge.EVENT_BUS.addListener(DTMTraitEvents::onExplosion);
        NeoForge.EVENT_BUS.addListener(AeromancyTrait::onLivingFall);
        // HIGHEST priority makes SorceryTrait::onLivingAttack run before default-priority
        // listeners for the same event, so it can act on the attack before they do.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, SorceryTrait::onLivingAttack);
        NeoForge.EVENT_BUS.addListener(SorceryTrait::onCloneTick);
        // Registering a Class subscribes that class's static @SubscribeEvent methods rather than
        // instance methods.
        NeoForge.EVENT_BUS.register(DTMEnchantHandler.class);
        NeoForge.EVENT_BUS.register(DTMSoulCorruptedAbilityHandler.class);
        NeoForge.EVENT_BUS.register(DTMSoulCorruptedBossBarHandler.class);
        NeoForge.EVENT_BUS.register(DTMSoulPowers.class);
        // Attribute creation and payload registration are mod-lifecycle events, so they go on
        // modBus instead of the game bus.
        modBus.addListener(this::registerAttributes);
        modBus.addListener(DTMPayloads::register);
    }

    /**
     * Gives each listed entity type its attribute set. Types share builders by family: the four
     * cube types use DTMRedstoneCubeEntity's, and the four construct types (sentry, wall, bomb,
     * redstone mine) use DTMConstructEntity's.
     */
    private void registerAttributes(EntityAttributeCreationEvent event) {
        // build() is called separately for each put, so every type gets its own supplier instance
        // even when the source builder is the same.
        event.put(DTMEntityTypes.COPPER_CUBE.get(), DTMRedstoneCubeEntity.createAttributes().build());
        event.put(DTMEntityTypes.MOSS_CUBE.get(), DTMRedstoneCubeEntity.createAttributes().build());
        event.put(DTMEntityTypes.SCULK_CUBE.get(), DTMRedstoneCubeEntity.createAttributes().build());
        event.put(DTMEntityTypes.REDSTONE_CUBE.get(), DTMRedstoneCubeEntity.createAttributes().build());
        event.put(DTMEntityTypes.ARCH_VISAGE.get(), DTMArchVisageEntity.createAttributes().build());
        event.put(DTMEntityTypes.REDSTONE_SENTRY.get(), DTMConstructEntity.createAttributes().build());
        event.put(DTMEntityTypes.GEOMANCER_WALL.get(), DTMConstructEntity.createAttributes().build());
        event.put(DTMEntityTypes.GEOMANCER_BOMB.get(), DTMConstructEntity.createAttributes().build());
        // Starts from Guardian's attribute builder and sets MAX_HEALTH to 8.0, replacing the
        // Guardian value while keeping its other attributes.
        event.put(DTMEntityTypes.BIO_MINE.get(), Guardian.createAttributes().add(Attributes.MAX_HEALTH, 8.0D).build());
        event.put(DTMEntityTypes.REDSTONE_MINE.get(), DTMConstructEntity.createAttributes().build());
        event.put(DTMEntityTypes.POISON_QUILL_VINE.get(), DTMPoisonQuillVineEntity.setCustomAttributes().build());
        event.put(DTMEntityTypes.QUICK_GROWING_VINE.get(), DTMQuickGrowingVineEntity.setCustomAttributes().build());
        event.put(DTMEntityTypes.CORRUPTED_SLIME.get(), CorruptedSlimeEntity.createAttributes().build());
    }
}
