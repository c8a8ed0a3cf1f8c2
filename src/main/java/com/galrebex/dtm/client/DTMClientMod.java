/*
 * Client-only entry point that hooks this mod's client code onto the two event buses. The
 * constructor subscribes five registration handlers to the mod bus, which fires them during
 * loading. They bind entity renderers, model layer definitions, extra render layers, particle
 * providers and a resource reload listener. It also subscribes per-tick, entity-join, name-tag and
 * sound handlers, plus several renderer classes, to the game bus, where they run for the rest of
 * the session. The registration methods only map keys to factories; the game builds the renderers,
 * models and particles later, when it needs them.
 */
package com.galrebex.dtm.client;

import com.galrebex.dtm.client.model.BioMineModel;
import com.galrebex.dtm.client.model.DTMArchVisageModel;
import com.galrebex.dtm.client.model.DTMGeomancerBombModel;
import com.galrebex.dtm.client.model.DTMGeomancerWallModel;
import com.galrebex.dtm.client.model.DTMModelLayers;
import com.galrebex.dtm.client.model.DTMRedstoneCubeModel;
import com.galrebex.dtm.client.model.DTMRedstoneMineModel;
import com.galrebex.dtm.client.model.DTMRedstoneSentryModel;
import com.galrebex.dtm.client.model.DTMSummonSpotModel;
import com.galrebex.dtm.client.model.DTMTornadoModel;
import com.galrebex.dtm.client.model.jungle.DTMPoisonQuillVineModel;
import com.galrebex.dtm.client.model.jungle.DTMQuickGrowingVineModel;
import com.galrebex.dtm.client.model.projectile.DTMSnarelingGlobModel;
import com.galrebex.dtm.client.particle.DTMBlastParticle;
import com.galrebex.dtm.client.particle.DTMRedstoneSparkParticle;
import com.galrebex.dtm.client.particle.DTMSnarelingParticle;
import com.galrebex.dtm.client.particle.DTMSnarelingPortalParticle;
import com.galrebex.dtm.client.particle.DTMSoulParticle;
import com.galrebex.dtm.client.particle.DTMSoulVenomParticle;
import com.galrebex.dtm.client.particle.DTMUpdraftParticle;
import com.galrebex.dtm.client.particle.DTMVoxelEffectParticle;
import com.galrebex.dtm.client.particle.DTMWhispererLeafParticle;
import com.galrebex.dtm.client.particle.DTMWindParticle;
import com.galrebex.dtm.client.renderer.BioMineRenderer;
import com.galrebex.dtm.client.renderer.CorruptedSlimeRenderer;
import com.galrebex.dtm.client.renderer.DTMAeromancyAuraRenderer;
import com.galrebex.dtm.client.renderer.DTMArchVisageRenderer;
import com.galrebex.dtm.client.renderer.DTMBlasterBulletRenderer;
import com.galrebex.dtm.client.renderer.DTMEnchantedAuraRenderer;
import com.galrebex.dtm.client.renderer.DTMEnchantedOutlineRenderer;
import com.galrebex.dtm.client.renderer.DTMEnchantmentBeamRenderer;
import com.galrebex.dtm.client.renderer.DTMGeomancerBombRenderer;
import com.galrebex.dtm.client.renderer.DTMGeomancerWallRenderer;
import com.galrebex.dtm.client.renderer.DTMIceChunkRenderer;
import com.galrebex.dtm.client.renderer.DTMMageMissileRenderer;
import com.galrebex.dtm.client.renderer.DTMRedstoneCubeRenderer;
import com.galrebex.dtm.client.renderer.DTMRedstoneMineRenderer;
import com.galrebex.dtm.client.renderer.DTMRedstoneSentryRenderer;
import com.galrebex.dtm.client.renderer.DTMSummonSpotRenderer;
import com.galrebex.dtm.client.renderer.DTMTornadoRenderer;
import com.galrebex.dtm.client.renderer.jungle.DTMPoisonQuillVineRenderer;
import com.galrebex.dtm.client.renderer.jungle.DTMQuickGrowingVineRenderer;
import com.galrebex.dtm.client.renderer.layer.DTMArchVisageBeamRenderer;
import com.galrebex.dtm.client.renderer.layer.DTMArchVisageGlintLayer;
import com.galrebex.dtm.client.renderer.layer.DTMArchVisageGlowLayer;
import com.galrebex.dtm.client.renderer.layer.DTMEnchantedLayer;
import com.galrebex.dtm.client.renderer.layer.DTMSoulPrototypeLayer;
import com.galrebex.dtm.client.renderer.projectile.DTMCorruptedQuillProjectileRenderer;
import com.galrebex.dtm.client.renderer.projectile.DTMPoisonQuillProjectileRenderer;
import com.galrebex.dtm.client.renderer.projectile.DTMSnarelingGlobRenderer;
import com.galrebex.dtm.client.sound.DTMArchVisageSounds;
import com.galrebex.dtm.client.sound.DTMEnchantmentSounds;
import com.galrebex.dtm.registry.DTMEntityTypes;
import com.galrebex.dtm.registry.DTMParticleTypes;

import net.minecraft.client.particle.FlameParticle;
import net.minecraft.client.particle.SpellParticle;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * 客户端初始化入口
 *
 * 本类仅加载到客户端分发环境。
 * 所有渲染器 (EntityRenderers)、模型层定义 (LayerDefinitions)、
 * 粒子工厂 (ParticleProviders)、客户端事件 (Client Events) 及
 * 客户端网络事件均在此处挂载至事件总线。
 */
@Mod(value = "dtm", dist = Dist.CLIENT)
public final class DTMClientMod {
    /**
     * The loader passes in the mod bus when it constructs this class. Because of dist =
     * Dist.CLIENT, that happens only on a physical client, so the client-only classes referenced
     * here never load on a dedicated server.
     */
    public DTMClientMod(IEventBus modBus) {
        // Mod-bus events fire on the game's own schedule, not in the order these listeners are
        // added. Layer definitions and renderer factories are needed before renderers are built,
        // and AddLayers fires only after the renderers exist.
        modBus.addListener(DTMClientMod::registerParticleProviders);
        modBus.addListener(DTMClientMod::registerRenderers);
        modBus.addListener(DTMClientMod::registerLayers);
        modBus.addListener(DTMClientMod::addLivingLayers);
        modBus.addListener(DTMClientMod::registerReloadListeners);

        // 注册客户端网络事件（实体加入、客户端tick）
        NeoForge.EVENT_BUS.addListener(DTMClientNetworkEvents::onEntityJoin);
        NeoForge.EVENT_BUS.addListener(DTMClientNetworkEvents::onTick);
        NeoForge.EVENT_BUS.addListener(DTMClientEvents::onClientTick);
        NeoForge.EVENT_BUS.addListener(DTMClientEvents::onRenderNameTag);
        NeoForge.EVENT_BUS.addListener(DTMEnchantmentSounds::tick);
        NeoForge.EVENT_BUS.addListener(DTMArchVisageSounds::tick);

        // 注册客户端事件
        NeoForge.EVENT_BUS.register(DTMAeromancyAuraRenderer.class);
        NeoForge.EVENT_BUS.register(DTMEnchantedAuraRenderer.class);
        NeoForge.EVENT_BUS.register(DTMEnchantmentBeamRenderer.class);
        NeoForge.EVENT_BUS.register(DTMArchVisageBeamRenderer.class);
        NeoForge.EVENT_BUS.register(DTMEnchantedOutlineRenderer.class);
    }
    /**
     * Runs on every client resource reload, including the first load. The cast turns the lambda
     * into a ResourceManagerReloadListener, whose callback receives the resource manager; the
     * manager is ignored here, and the callback only asks the outline renderer to reload.
     */
    private static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener((ResourceManagerReloadListener) manager ->
                DTMEnchantedOutlineRenderer.requestReload()
        );
    }
    /**
     * Every living-entity renderer the game built, whether from this mod or any other, receives
     * the enchanted and soul-prototype layers. In this event, player renderers are reached per
     * skin rather than through getEntityTypes, so this loop does not add the layers to players.
     */
    private static void addLivingLayers(EntityRenderersEvent.AddLayers event) {
        for (EntityType<?> type : event.getEntityTypes()) {
            EntityRenderer<?> renderer = event.getRenderer(type);

            // getRenderer may give a non-living renderer or none at all; the instanceof check
            // skips both. The raw type lets the layers be added without knowing the entity and
            // model types.
            if (renderer instanceof LivingEntityRenderer living) {
                living.addLayer(new DTMEnchantedLayer(living));
                living.addLayer(new DTMSoulPrototypeLayer(living));
                // The arch visage renderer is also a living renderer, so it already has the two
                // shared layers. Glint and glow are added after them and therefore render after
                // them.
                if (living instanceof DTMArchVisageRenderer archVisage) {
                    archVisage.addLayer(new DTMArchVisageGlintLayer(archVisage));
                    archVisage.addLayer(new DTMArchVisageGlowLayer(archVisage));
                }
            }
        }
    }
    /**
     * Each call pairs an entity type with a factory that the game calls with a renderer context
     * when it builds renderers. One factory may serve several types, as the four cube types
     * sharing DTMRedstoneCubeRenderer show. The .get() calls resolve the deferred entity types,
     * which are already registered by the time this event fires.
     */
    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(DTMEntityTypes.COPPER_CUBE.get(), DTMRedstoneCubeRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.MOSS_CUBE.get(), DTMRedstoneCubeRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.SCULK_CUBE.get(), DTMRedstoneCubeRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.REDSTONE_CUBE.get(), DTMRedstoneCubeRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.ARCH_VISAGE.get(), DTMArchVisageRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.SUMMON_SPOT.get(), DTMSummonSpotRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.TORNADO.get(), DTMTornadoRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.ICE_CHUNK.get(), DTMIceChunkRenderer::new);
        // ThrownItemRenderer takes a scale and a full-bright flag, so this fireball draws at 0.75
        // scale and ignores world light.
        event.registerEntityRenderer(
                DTMEntityTypes.SENTRY_BLAZE_FIREBALL.get(),
                context -> new ThrownItemRenderer<>(context, 0.75f, true)
        );
        // The same renderer at scale 3.0, four times the size of the blaze fireball above, and
        // also full-bright.
        event.registerEntityRenderer(
                DTMEntityTypes.SENTRY_FIREBALL.get(),
                context -> new ThrownItemRenderer<>(context, 3.0f, true)
        );
        event.registerEntityRenderer(DTMEntityTypes.REDSTONE_SENTRY.get(), DTMRedstoneSentryRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.GEOMANCER_WALL.get(), DTMGeomancerWallRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.GEOMANCER_BOMB.get(), DTMGeomancerBombRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.BIO_MINE.get(), BioMineRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.REDSTONE_MINE.get(), DTMRedstoneMineRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.BLASTER_BULLET.get(), DTMBlasterBulletRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.MAGE_MISSILE.get(), DTMMageMissileRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.SNARELING_GLOB.get(), DTMSnarelingGlobRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.POISON_QUILL_VINE.get(), DTMPoisonQuillVineRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.QUICK_GROWING_VINE.get(), DTMQuickGrowingVineRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.POISON_QUILL_PROJECTILE.get(), DTMPoisonQuillProjectileRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.CORRUPTED_QUILL_PROJECTILE.get(), DTMCorruptedQuillProjectileRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.CORRUPTED_SLIME.get(), CorruptedSlimeRenderer::new);
    }

    /**
     * Binds each ModelLayerLocation key to a function that builds the layer's mesh. Renderers bake
     * their models from these keys through the renderer context, so a renderer that bakes a layer
     * needs its key registered here.
     */
    private static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(DTMModelLayers.REDSTONE_CUBE, DTMRedstoneCubeModel::createBodyLayer);
        event.registerLayerDefinition(DTMModelLayers.ARCH_VISAGE, DTMArchVisageModel::createBodyLayer);
        event.registerLayerDefinition(DTMModelLayers.SUMMON_SPOT_LAYER, DTMSummonSpotModel::createBodyLayer);
        event.registerLayerDefinition(DTMModelLayers.TORNADO_LAYER, DTMTornadoModel::createBodyLayer);
        event.registerLayerDefinition(DTMModelLayers.REDSTONE_SENTRY, DTMRedstoneSentryModel::createBodyLayer);
        event.registerLayerDefinition(DTMModelLayers.WALL_LAYER, DTMGeomancerWallModel::createBodyLayer);
        event.registerLayerDefinition(DTMModelLayers.BOMB_LAYER, DTMGeomancerBombModel::createBodyLayer);
        event.registerLayerDefinition(DTMModelLayers.BIO_MINE, BioMineModel::createBodyLayer);
        event.registerLayerDefinition(DTMModelLayers.REDSTONE_MINE_LAYER, DTMRedstoneMineModel::createBodyLayer);
        event.registerLayerDefinition(DTMModelLayers.SNARELING_GLOB, DTMSnarelingGlobModel::createLayer);
        event.registerLayerDefinition(DTMModelLayers.POISON_QUILL_VINE, DTMPoisonQuillVineModel::createBodyLayer);
        event.registerLayerDefinition(DTMModelLayers.QUICK_GROWING_VINE, DTMQuickGrowingVineModel::createBodyLayer);
    }
    /**
     * registerSpriteSet gives each particle type the sprites listed in its particle description
     * and passes that sprite set to the provider constructor. Providers can therefore be shared
     * while each type keeps its own textures.
     */
    private static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // Corrupted dust reuses the vanilla witch spell particle provider, drawn with this type's
        // own sprites.
        event.registerSpriteSet(DTMParticleTypes.CORRUPTED_DUST.get(), SpellParticle.WitchProvider::new);
        event.registerSpriteSet(DTMParticleTypes.WIND.get(), DTMWindParticle.Provider::new);
        event.registerSpriteSet(DTMParticleTypes.UPDRAFT_LINE.get(), DTMUpdraftParticle.Provider::new);
        event.registerSpriteSet(DTMParticleTypes.BLAST_LINE.get(), DTMBlastParticle.Provider::new);
        event.registerSpriteSet(DTMParticleTypes.REDSTONE_SPARK.get(), DTMRedstoneSparkParticle.Provider::new);
        // Ender flame reuses the vanilla flame provider in the same way.
        event.registerSpriteSet(DTMParticleTypes.ENDER_FLAME.get(), FlameParticle.Provider::new);
        event.registerSpriteSet(DTMParticleTypes.SNARELING_PARTICLE.get(), DTMSnarelingParticle.Provider::new);
        event.registerSpriteSet(DTMParticleTypes.SNARELING_PORTAL.get(), DTMSnarelingPortalParticle.Provider::new);
        event.registerSpriteSet(DTMParticleTypes.WHISPERER_LEAF.get(), DTMWhispererLeafParticle.Provider::new);
        // The three soul types share one provider class, each constructed with its own type's
        // sprite set.
        event.registerSpriteSet(DTMParticleTypes.SOUL_PARTICLE.get(), DTMSoulParticle.Provider::new);
        event.registerSpriteSet(DTMParticleTypes.SOUL_RIGHT_PARTICLE.get(), DTMSoulParticle.Provider::new);
        event.registerSpriteSet(DTMParticleTypes.SOUL_LEFT_PARTICLE.get(), DTMSoulParticle.Provider::new);
        event.registerSpriteSet(DTMParticleTypes.SOUL_VENOM_PARTICLE.get(), DTMSoulVenomParticle.Provider::new);
        // Likewise, the three voxel effect types share one provider class.
        event.registerSpriteSet(DTMParticleTypes.VOXEL_UNLUCK.get(), DTMVoxelEffectParticle.Provider::new);
        event.registerSpriteSet(DTMParticleTypes.VOXEL_NAUSEA.get(), DTMVoxelEffectParticle.Provider::new);
        event.registerSpriteSet(DTMParticleTypes.VOXEL_SATURATION.get(), DTMVoxelEffectParticle.Provider::new);
    }
}
