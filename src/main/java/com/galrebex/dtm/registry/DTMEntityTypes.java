/*
 * Declares the mod's custom entity types under the "dtm" namespace through one NeoForge deferred
 * register. Each entry pairs an entity constructor with a hitbox size, a mob category and network
 * tracking settings. Each static field holds a lazy holder, and its supplier builds the EntityType
 * only when the entity-type registry is populated, so nothing here is constructed at class load.
 * The register(IEventBus) method attaches the register to the mod event bus. It has to run during
 * mod setup, before registration fires, or none of these ids will exist and the holders will never
 * be bound.
 */
package com.galrebex.dtm.registry;

import com.galrebex.dtm.entity.construct.DTMGeomancerBombEntity;
import com.galrebex.dtm.entity.construct.DTMGeomancerWallEntity;
import com.galrebex.dtm.entity.construct.DTMIceChunkEntity;
import com.galrebex.dtm.entity.construct.DTMRedstoneMineEntity;
import com.galrebex.dtm.entity.construct.DTMRedstoneSentryEntity;
import com.galrebex.dtm.entity.jungle.DTMPoisonQuillVineEntity;
import com.galrebex.dtm.entity.jungle.DTMQuickGrowingVineEntity;
import com.galrebex.dtm.entity.monster.BioMineEntity;
import com.galrebex.dtm.entity.monster.CorruptedSlimeEntity;
import com.galrebex.dtm.entity.monster.DTMArchVisageEntity;
import com.galrebex.dtm.entity.monster.DTMCopperCubeEntity;
import com.galrebex.dtm.entity.monster.DTMMossCubeEntity;
import com.galrebex.dtm.entity.monster.DTMRedstoneCubeEntity;
import com.galrebex.dtm.entity.monster.DTMSculkCubeEntity;
import com.galrebex.dtm.entity.projectile.DTMBlasterBulletEntity;
import com.galrebex.dtm.entity.projectile.DTMCorruptedQuillProjectileEntity;
import com.galrebex.dtm.entity.projectile.DTMMageMissileEntity;
import com.galrebex.dtm.entity.projectile.DTMPoisonQuillProjectileEntity;
import com.galrebex.dtm.entity.projectile.DTMSentryBlazeFireballEntity;
import com.galrebex.dtm.entity.projectile.DTMSentryFireballEntity;
import com.galrebex.dtm.entity.projectile.DTMSnarelingGlobEntity;
import com.galrebex.dtm.entity.summonables.DTMSummonSpotEntity;
import com.galrebex.dtm.entity.summonables.DTMTornadoEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DTMEntityTypes {
    /**
     * Every id registered below is placed under the "dtm" namespace, so REDSTONE_CUBE is stored as
     * dtm:redstone_cube. Registering the same name twice on this register is rejected.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "dtm");

    /**
     * The four cube monsters share a 0.5 by 0.5 block hitbox and the MONSTER category.
     * clientTrackingRange is measured in chunks, so 8 means clients receive updates for them
     * within 8 × 16 = 128 blocks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DTMRedstoneCubeEntity>> REDSTONE_CUBE =
            ENTITY_TYPES.register("redstone_cube", () ->
                    EntityType.Builder.of(DTMRedstoneCubeEntity::new, MobCategory.MONSTER)
                            .sized(0.5F, 0.5F).clientTrackingRange(8)
                            .build("redstone_cube"));

    /**
     * Has the same settings as REDSTONE_CUBE; only the constructor and id differ, and the string
     * given to build matches the registry name.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DTMCopperCubeEntity>> COPPER_CUBE =
            ENTITY_TYPES.register("copper_cube", () ->
                    EntityType.Builder.of(DTMCopperCubeEntity::new, MobCategory.MONSTER)
                            .sized(0.5F, 0.5F).clientTrackingRange(8)
                            .build("copper_cube"));

    public static final DeferredHolder<EntityType<?>, EntityType<DTMMossCubeEntity>> MOSS_CUBE =
            ENTITY_TYPES.register("moss_cube", () ->
                    EntityType.Builder.of(DTMMossCubeEntity::new, MobCategory.MONSTER)
                            .sized(0.5F, 0.5F).clientTrackingRange(8)
                            .build("moss_cube"));

    public static final DeferredHolder<EntityType<?>, EntityType<DTMSculkCubeEntity>> SCULK_CUBE =
            ENTITY_TYPES.register("sculk_cube", () ->
                    EntityType.Builder.of(DTMSculkCubeEntity::new, MobCategory.MONSTER)
                            .sized(0.5F, 0.5F).clientTrackingRange(8)
                            .build("sculk_cube"));

    /**
     * Unlike the cube monsters, this type uses MISC, so it is not counted in the monster spawn
     * category. Its hitbox is 0.6 wide and 0.9 tall.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DTMArchVisageEntity>> ARCH_VISAGE =
            ENTITY_TYPES.register("arch_visage", () ->
                    EntityType.Builder.of(DTMArchVisageEntity::new, MobCategory.MISC)
                            .sized(0.6F, 0.9F).clientTrackingRange(8)
                            .build("arch_visage"));

    /**
     * The summon spot, tornado and ice chunk are MISC types. The tornado's 1 by 3 box makes it
     * three blocks tall, while the other two are one-block cubes.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DTMSummonSpotEntity>> SUMMON_SPOT =
            ENTITY_TYPES.register("summon_spot", () ->
                    EntityType.Builder.of(DTMSummonSpotEntity::new, MobCategory.MISC)
                            .sized(1F, 1F).clientTrackingRange(8)
                            .build("summon_spot"));

    public static final DeferredHolder<EntityType<?>, EntityType<DTMTornadoEntity>> TORNADO =
            ENTITY_TYPES.register("tornado", () ->
                    EntityType.Builder.of(DTMTornadoEntity::new, MobCategory.MISC)
                            .sized(1F, 3F).clientTrackingRange(8)
                            .build("tornado"));

    public static final DeferredHolder<EntityType<?>, EntityType<DTMIceChunkEntity>> ICE_CHUNK =
            ENTITY_TYPES.register("ice_chunk", () ->
                    EntityType.Builder.<DTMIceChunkEntity>of(DTMIceChunkEntity::new, MobCategory.MISC)
                            .sized(1F, 1F).clientTrackingRange(8)
                            .build("ice_chunk"));

    public static final DeferredHolder<EntityType<?>, EntityType<DTMRedstoneSentryEntity>> REDSTONE_SENTRY =
            ENTITY_TYPES.register("redstone_sentry", () ->
                    EntityType.Builder.of(DTMRedstoneSentryEntity::new, MobCategory.MISC)
                            .sized(1F, 1F).clientTrackingRange(8)
                            .build("redstone_sentry"));

    /**
     * 0.3125 is 5/16 of a block. clientTrackingRange(4) limits tracking to 4 × 16 = 64 blocks, and
     * updateInterval(10) sends position updates every 10 ticks, which is twice a second at 20
     * ticks per second.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DTMSentryBlazeFireballEntity>> SENTRY_BLAZE_FIREBALL =
            ENTITY_TYPES.register("sentry_blaze_fireball", () ->
                    EntityType.Builder.<DTMSentryBlazeFireballEntity>of(DTMSentryBlazeFireballEntity::new, MobCategory.MISC)
                            .sized(0.3125F, 0.3125F)
                            .clientTrackingRange(4)
                            .updateInterval(10)
                            .build("sentry_blaze_fireball"));

    /**
     * Uses the same tracking range and update interval as the blaze fireball, but with a full
     * one-block hitbox.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DTMSentryFireballEntity>> SENTRY_FIREBALL =
            ENTITY_TYPES.register("sentry_fireball", () ->
                    EntityType.Builder.<DTMSentryFireballEntity>of(DTMSentryFireballEntity::new, MobCategory.MISC)
                            .sized(1F, 1F)
                            .clientTrackingRange(4)
                            .updateInterval(10)
                            .build("sentry_fireball"));

    /**
     * The wall is one block wide and four tall, and the bomb is 0.9 wide and three tall. The
     * single width value sets both horizontal extents of the box.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DTMGeomancerWallEntity>> GEOMANCER_WALL =
            ENTITY_TYPES.register("geomancer_wall", () ->
                    EntityType.Builder.<DTMGeomancerWallEntity>of(DTMGeomancerWallEntity::new, MobCategory.MISC)
                            .sized(1F, 4F)
                            .clientTrackingRange(8)
                            .build("geomancer_wall"));

    public static final DeferredHolder<EntityType<?>, EntityType<DTMGeomancerBombEntity>> GEOMANCER_BOMB =
            ENTITY_TYPES.register("geomancer_bomb", () ->
                    EntityType.Builder.<DTMGeomancerBombEntity>of(DTMGeomancerBombEntity::new, MobCategory.MISC)
                            .sized(0.9F, 3F)
                            .clientTrackingRange(8)
                            .build("geomancer_bomb"));

    /**
     * Both mines are flat: they are 0.5 and 1.2 wide but only 0.5 tall.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BioMineEntity>> BIO_MINE =
            ENTITY_TYPES.register("bio_mine", () ->
                    EntityType.Builder.of(BioMineEntity::new, MobCategory.MISC)
                            .sized(0.5F, 0.5F)
                            .clientTrackingRange(8)
                            .build("bio_mine"));

    /**
     * A tracking range of 10 chunks reaches 160 blocks, further than the 8-chunk entries above.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DTMRedstoneMineEntity>> REDSTONE_MINE =
            ENTITY_TYPES.register("redstone_mine", () ->
                    EntityType.Builder.<DTMRedstoneMineEntity>of(DTMRedstoneMineEntity::new, MobCategory.MISC)
                            .sized(1.2F, 0.5F)
                            .clientTrackingRange(10)
                            .build("redstone_mine"));

    /**
     * Also tracked to 10 chunks (160 blocks), with a half-block box.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DTMBlasterBulletEntity>> BLASTER_BULLET =
            ENTITY_TYPES.register("blaster_bullet", () ->
                    EntityType.Builder.<DTMBlasterBulletEntity>of(DTMBlasterBulletEntity::new, MobCategory.MISC)
                            .sized(0.5F, 0.5F)
                            .clientTrackingRange(10)
                            .build("blaster_bullet"));

    /**
     * Shares the 5/16-block box of the sentry blaze fireball, but with tracking range 8 and no
     * updateInterval call, so the builder's default interval applies.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DTMMageMissileEntity>> MAGE_MISSILE =
            ENTITY_TYPES.register("mage_missile", () ->
                    EntityType.Builder.<DTMMageMissileEntity>of(DTMMageMissileEntity::new, MobCategory.MISC)
                            .sized(0.3125F, 0.3125F)
                            .clientTrackingRange(8)
                            .build("mage_missile"));

    /**
     * This is the smallest hitbox here, a quarter block on each side.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DTMSnarelingGlobEntity>> SNARELING_GLOB =
            ENTITY_TYPES.register("snareling_glob", () ->
                    EntityType.Builder.<DTMSnarelingGlobEntity>of(DTMSnarelingGlobEntity::new, MobCategory.MISC)
                            .sized(0.25F, 0.25F)
                            .clientTrackingRange(8)
                            .build("snareling_glob"));

    /**
     * The two vines are MONSTER types, 1.5 blocks wide and one block tall.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DTMPoisonQuillVineEntity>> POISON_QUILL_VINE =
            ENTITY_TYPES.register("poison_quill_vine", () ->
                    EntityType.Builder.of(DTMPoisonQuillVineEntity::new, MobCategory.MONSTER)
                            .sized(1.5F, 1.0F).clientTrackingRange(8)
                            .build("poison_quill_vine"));

    public static final DeferredHolder<EntityType<?>, EntityType<DTMQuickGrowingVineEntity>> QUICK_GROWING_VINE =
            ENTITY_TYPES.register("quick_growing_vine", () ->
                    EntityType.Builder.of(DTMQuickGrowingVineEntity::new, MobCategory.MONSTER)
                            .sized(1.5F, 1.0F).clientTrackingRange(8)
                            .build("quick_growing_vine"));

    /**
     * The quill projectiles send position updates only every 20 ticks (once a second) and are
     * tracked within 4 chunks (64 blocks).
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DTMPoisonQuillProjectileEntity>> POISON_QUILL_PROJECTILE =
            ENTITY_TYPES.register("poison_quill_projectile", () ->
                    EntityType.Builder.<DTMPoisonQuillProjectileEntity>of(DTMPoisonQuillProjectileEntity::new, MobCategory.MISC)
                            .sized(0.5F, 0.5F).clientTrackingRange(4).updateInterval(20)
                            .build("poison_quill_projectile"));

    public static final DeferredHolder<EntityType<?>, EntityType<DTMCorruptedQuillProjectileEntity>> CORRUPTED_QUILL_PROJECTILE =
            ENTITY_TYPES.register("corrupted_quill_projectile", () ->
                    EntityType.Builder.<DTMCorruptedQuillProjectileEntity>of(DTMCorruptedQuillProjectileEntity::new, MobCategory.MISC)
                            .sized(0.5F, 0.5F).clientTrackingRange(4).updateInterval(20)
                            .build("corrupted_quill_projectile"));

    /**
     * fireImmune makes this type immune to fire damage. Its 0.52 box is slightly larger than the
     * cube monsters' 0.5, and it is tracked to 10 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CorruptedSlimeEntity>> CORRUPTED_SLIME =
            ENTITY_TYPES.register("corrupted_slime", () ->
                    EntityType.Builder.of(CorruptedSlimeEntity::new, MobCategory.MONSTER)
                            .sized(0.52F, 0.52F).fireImmune().clientTrackingRange(10)
                            .build("corrupted_slime"));

    /**
     * Blocks instantiation, since every member is static.
     */
    private DTMEntityTypes() {
    }

    /**
     * Hooks the deferred register onto the caller's mod event bus. Call it once during mod
     * construction, before the registry event, because the holders above are bound only when that
     * event runs.
     */
    public static void register(IEventBus modBus) {
        ENTITY_TYPES.register(modBus);
    }
}
