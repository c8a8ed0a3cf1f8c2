/*
 * Client-side wiring for the mod. It pairs entity types with renderer factories, model layer
 * locations with layer definitions, and particle types with sprite-set providers. It also adds
 * extra render layers to every living-entity renderer it can reach and asks the enchanted outline
 * renderer to reload whenever client resources reload. During client setup it attaches two
 * listeners to the Forge game bus and sets the render layer for four blocks. Each registration
 * method works only through the event object passed to it and holds no state of its own.
 */
package com.galrebex.dtm.client;

import com.galrebex.dtm.client.model.DTMGeomancerBombModel;
import com.galrebex.dtm.client.model.DTMGeomancerWallModel;
import com.galrebex.dtm.client.model.DTMModelLayers;
import com.galrebex.dtm.client.model.DTMRedstoneCubeModel;
import com.galrebex.dtm.client.model.DTMRedstoneMineModel;
import com.galrebex.dtm.client.model.DTMSummonSpotModel;
import com.galrebex.dtm.client.model.DTMTornadoModel;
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
import com.galrebex.dtm.client.renderer.DTMArchVisageRenderer;
import com.galrebex.dtm.client.renderer.DTMBlasterBulletRenderer;
import com.galrebex.dtm.client.renderer.DTMEnchantedOutlineRenderer;
import com.galrebex.dtm.client.renderer.DTMGeomancerBombRenderer;
import com.galrebex.dtm.client.renderer.DTMGeomancerWallRenderer;
import com.galrebex.dtm.client.renderer.DTMIceChunkRenderer;
import com.galrebex.dtm.client.renderer.DTMMageMissileRenderer;
import com.galrebex.dtm.client.renderer.DTMRedstoneCubeRenderer;
import com.galrebex.dtm.client.renderer.DTMRedstoneMineRenderer;
import com.galrebex.dtm.client.renderer.DTMRedstoneSentryRenderer;
import com.galrebex.dtm.client.renderer.DTMSentryFireballRenderer;
import com.galrebex.dtm.client.renderer.DTMSummonSpotRenderer;
import com.galrebex.dtm.client.renderer.DTMTornadoRenderer;
import com.galrebex.dtm.client.renderer.jungle.DTMPoisonQuillVineRenderer;
import com.galrebex.dtm.client.renderer.jungle.DTMQuickGrowingVineRenderer;
import com.galrebex.dtm.client.renderer.layer.DTMArchVisageGlintLayer;
import com.galrebex.dtm.client.renderer.layer.DTMArchVisageGlowLayer;
import com.galrebex.dtm.client.renderer.layer.DTMEnchantedLayer;
import com.galrebex.dtm.client.renderer.layer.DTMSoulPrototypeLayer;
import com.galrebex.dtm.client.renderer.projectile.DTMCorruptedQuillProjectileRenderer;
import com.galrebex.dtm.client.renderer.projectile.DTMPoisonQuillProjectileRenderer;
import com.galrebex.dtm.client.renderer.projectile.DTMSnarelingGlobRenderer;
import com.galrebex.dtm.registry.DTMBlocks;
import com.galrebex.dtm.registry.DTMEntityTypes;
import com.galrebex.dtm.registry.DTMParticleTypes;

import net.minecraft.client.particle.FlameParticle;
import net.minecraft.client.particle.SpellParticle;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Because of Dist.CLIENT, the annotated static methods are subscribed only on the physical client,
 * and only to mod-bus events; game-bus listeners have to be added by hand, as onClientSetup does.
 */
@Mod.EventBusSubscriber(modid = "dtm", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {

    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // The cast selects ResourceManagerReloadListener so the lambda takes only the resource
        // manager; it ignores that manager and just calls requestReload, leaving the actual reload
        // to the outline renderer.
        event.registerReloadListener((ResourceManagerReloadListener) (resourceManager) -> DTMEnchantedOutlineRenderer.requestReload());
    }

    /**
     * Each call pairs a registered entity type with a renderer constructor used as a factory; the
     * .get() calls need the entity types to exist already, so this must run after entity
     * registration.
     */
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(DTMEntityTypes.GEOMANCER_BOMB.get(), DTMGeomancerBombRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.GEOMANCER_WALL.get(), DTMGeomancerWallRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.ICE_CHUNK.get(), DTMIceChunkRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.MAGE_MISSILE.get(), DTMMageMissileRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.SUMMON_SPOT.get(), DTMSummonSpotRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.TORNADO.get(), DTMTornadoRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.REDSTONE_MINE.get(), DTMRedstoneMineRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.BLASTER_BULLET.get(), DTMBlasterBulletRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.SNARELING_GLOB.get(), DTMSnarelingGlobRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.POISON_QUILL_VINE.get(), DTMPoisonQuillVineRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.QUICK_GROWING_VINE.get(), DTMQuickGrowingVineRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.POISON_QUILL_PROJECTILE.get(), DTMPoisonQuillProjectileRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.CORRUPTED_QUILL_PROJECTILE.get(), DTMCorruptedQuillProjectileRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.CORRUPTED_SLIME.get(), CorruptedSlimeRenderer::new); // 注册腐化史莱姆
        // REDSTONE_CUBE, COPPER_CUBE, MOSS_CUBE and SCULK_CUBE all use DTMRedstoneCubeRenderer, so
        // any change to that renderer affects all four entity types.
        event.registerEntityRenderer(DTMEntityTypes.REDSTONE_CUBE.get(), DTMRedstoneCubeRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.COPPER_CUBE.get(), DTMRedstoneCubeRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.MOSS_CUBE.get(), DTMRedstoneCubeRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.SCULK_CUBE.get(), DTMRedstoneCubeRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.ARCH_VISAGE.get(), DTMArchVisageRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.BIO_MINE.get(), BioMineRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.REDSTONE_SENTRY.get(), DTMRedstoneSentryRenderer::new);
        // SENTRY_FIREBALL and SENTRY_BLAZE_FIREBALL share one renderer class, so they draw the
        // same unless that renderer tells them apart by entity.
        event.registerEntityRenderer(DTMEntityTypes.SENTRY_FIREBALL.get(), DTMSentryFireballRenderer::new);
        event.registerEntityRenderer(DTMEntityTypes.SENTRY_BLAZE_FIREBALL.get(), DTMSentryFireballRenderer::new);
    }
    /**
     * The event argument is not read; the renderers come from the map reached through the call
     * chain below. Every living renderer in it gets DTMEnchantedLayer and then
     * DTMSoulPrototypeLayer, and an arch visage renderer then also gets the glint and glow layers,
     * in that order.
     */
    public static void addEnchantedLayers(EntityRenderersEvent.AddLayers event) {
        // 为所有生物渲染器添加图层
        net.minecraft.client.Minecraft.m_91087_().m_91290_().f_114362_.values().forEach(renderer -> {
            // Renderers that are not LivingEntityRenderer, such as the ones for projectiles or
            // other non-living entities, pass through unchanged.
            if (renderer instanceof net.minecraft.client.renderer.entity.LivingEntityRenderer livingRenderer) {
                livingRenderer.m_115326_(new DTMEnchantedLayer<>(livingRenderer));
                livingRenderer.m_115326_(new DTMSoulPrototypeLayer<>(livingRenderer)); // 注册超链原体层
                // This check sits inside the living-renderer branch, so the glint and glow layers
                // are added only when the arch visage renderer is also a LivingEntityRenderer, and
                // always after the two shared layers.
                if (renderer instanceof com.galrebex.dtm.client.renderer.DTMArchVisageRenderer visageRenderer) {
                    visageRenderer.m_115326_(new DTMArchVisageGlintLayer(visageRenderer)); // 添加元素掠影层
                    visageRenderer.m_115326_(new DTMArchVisageGlowLayer(visageRenderer)); // 添加元素掠影层
                }
            }
        });
    }

    /**
     * Each model layer location is bound to the static method that builds its layer definition; a
     * renderer that bakes one of these locations needs the matching entry here.
     */
    public static void registerLayerDefinitions(final EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(DTMModelLayers.WALL_LAYER, DTMGeomancerWallModel::createBodyLayer);
        event.registerLayerDefinition(DTMModelLayers.BOMB_LAYER, DTMGeomancerBombModel::createBodyLayer);
        event.registerLayerDefinition(DTMModelLayers.SUMMON_SPOT_LAYER, DTMSummonSpotModel::createBodyLayer);
        event.registerLayerDefinition(DTMModelLayers.TORNADO_LAYER, DTMTornadoModel::createBodyLayer);
        event.registerLayerDefinition(DTMModelLayers.REDSTONE_MINE_LAYER, DTMRedstoneMineModel::createBodyLayer);
        event.registerLayerDefinition(DTMModelLayers.REDSTONE_CUBE_LAYER, DTMRedstoneCubeModel::createBodyLayer);
        event.registerLayerDefinition(DTMModelLayers.ARCH_VISAGE_LAYER, com.galrebex.dtm.client.model.DTMArchVisageModel::createBodyLayer);
        event.registerLayerDefinition(DTMModelLayers.BIO_MINE_LAYER, com.galrebex.dtm.client.model.BioMineModel::createBodyLayer);
        event.registerLayerDefinition(DTMModelLayers.REDSTONE_SENTRY_LAYER, com.galrebex.dtm.client.model.DTMRedstoneSentryModel::createBodyLayer);
        // --- 植物系实体图层 ---
        event.registerLayerDefinition(com.galrebex.dtm.client.model.geom.DTMModelLayers.SNARELING_GLOB, com.galrebex.dtm.client.model.projectile.DTMSnarelingGlobModel::createLayer);
        event.registerLayerDefinition(com.galrebex.dtm.client.model.geom.DTMModelLayers.POISON_QUILL_VINE, com.galrebex.dtm.client.model.jungle.DTMPoisonQuillVineModel::createBodyLayer);
        event.registerLayerDefinition(com.galrebex.dtm.client.model.geom.DTMModelLayers.QUICK_GROWING_VINE, com.galrebex.dtm.client.model.jungle.DTMQuickGrowingVineModel::createBodyLayer);
    }
    // 注册粒子提供器
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // registerSpriteSet hands each provider the sprites defined for that particle type;
        // CORRUPTED_DUST reuses the vanilla witch spell particle behaviour with the mod's own
        // sprites.
        event.registerSpriteSet(DTMParticleTypes.CORRUPTED_DUST.get(), SpellParticle.WitchProvider::new);
        event.registerSpriteSet(DTMParticleTypes.WIND.get(), DTMWindParticle.Provider::new);
        event.registerSpriteSet(DTMParticleTypes.UPDRAFT_LINE.get(), DTMUpdraftParticle.Provider::new);
        event.registerSpriteSet(DTMParticleTypes.BLAST_LINE.get(), DTMBlastParticle.Provider::new);
        event.registerSpriteSet(DTMParticleTypes.REDSTONE_SPARK.get(), DTMRedstoneSparkParticle.Provider::new);
        // ENDER_FLAME behaves like vanilla flame particles but draws the sprites registered for
        // this type.
        event.registerSpriteSet(DTMParticleTypes.ENDER_FLAME.get(), FlameParticle.Provider::new);
        // --- 植物系粒子注册 ---
        event.registerSpriteSet(DTMParticleTypes.SNARELING_PARTICLE.get(), DTMSnarelingParticle.Provider::new);
        event.registerSpriteSet(DTMParticleTypes.SNARELING_PORTAL.get(), DTMSnarelingPortalParticle.Provider::new);
        event.registerSpriteSet(DTMParticleTypes.WHISPERER_LEAF.get(), DTMWhispererLeafParticle.Provider::new);
        // --- 灵魂相关粒子注册 ---
        event.registerSpriteSet(DTMParticleTypes.SOUL_PARTICLE.get(), DTMSoulParticle.Provider::new);
        // Three soul particle types share DTMSoulParticle.Provider; each registration gets the
        // sprite set of its own type, so the types can differ in texture while the provider logic
        // stays the same.
        event.registerSpriteSet(DTMParticleTypes.SOUL_RIGHT_PARTICLE.get(), DTMSoulParticle.Provider::new);
        event.registerSpriteSet(DTMParticleTypes.SOUL_LEFT_PARTICLE.get(), DTMSoulParticle.Provider::new);
        event.registerSpriteSet(DTMParticleTypes.SOUL_VENOM_PARTICLE.get(), DTMSoulVenomParticle.Provider::new);

        // The three voxel effect types likewise share one provider class, each with its own sprite
        // set.
        event.registerSpriteSet(DTMParticleTypes.VOXEL_UNLUCK.get(), DTMVoxelEffectParticle.Provider::new);
        event.registerSpriteSet(DTMParticleTypes.VOXEL_NAUSEA.get(), DTMVoxelEffectParticle.Provider::new);
        event.registerSpriteSet(DTMParticleTypes.VOXEL_SATURATION.get(),DTMVoxelEffectParticle.Provider::new);

    }
    /**
     * FMLClientSetupEvent handlers may run in parallel with other mods, so enqueueWork defers the
     * block, including the setRenderLayer calls that are not thread-safe, to the main thread.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // These are added to MinecraftForge.EVENT_BUS by hand because the class annotation
            // subscribes only to the mod bus; the event type each listener handles comes from the
            // parameter type of the referenced method.
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.addListener(com.galrebex.dtm.client.sound.DTMArchVisageSounds::tick);
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.addListener(com.galrebex.dtm.client.renderer.layer.DTMArchVisageBeamRenderer::render);
            // The two fire blocks below and the snareling trap get the same render type as
            // WRAITH_FIRE; a block left out of this list keeps its default render layer.
            ItemBlockRenderTypes.setRenderLayer(DTMBlocks.WRAITH_FIRE.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(DTMBlocks.CORRUPTED_FIRE.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(DTMBlocks.VOID_FIRE.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(DTMBlocks.SNARELING_TRAP.get(), RenderType.m_110463_());
        });
    }
}
