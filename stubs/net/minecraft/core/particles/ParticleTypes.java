/* Stand-in for the host (Minecraft): the vanilla particle kinds the mod uses. */
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType ANGRY_VILLAGER = simple("angry_villager");
    public static final SimpleParticleType BUBBLE = simple("bubble");
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = simple("campfire_cosy_smoke");
    public static final SimpleParticleType CLOUD = simple("cloud");
    public static final SimpleParticleType CRIT = simple("crit");
    public static final SimpleParticleType ENCHANT = simple("enchant");
    public static final SimpleParticleType EXPLOSION = simple("explosion");
    public static final SimpleParticleType FLAME = simple("flame");
    public static final SimpleParticleType ITEM_SLIME = simple("item_slime");
    public static final SimpleParticleType LAVA = simple("lava");
    public static final SimpleParticleType POOF = simple("poof");
    public static final SimpleParticleType PORTAL = simple("portal");
    public static final SimpleParticleType SCULK_SOUL = simple("sculk_soul");
    public static final SimpleParticleType SMOKE = simple("smoke");
    public static final SimpleParticleType SNOWFLAKE = simple("snowflake");
    public static final SimpleParticleType SOUL = simple("soul");
    public static final SimpleParticleType SOUL_FIRE_FLAME = simple("soul_fire_flame");
    public static final SimpleParticleType WITCH = simple("witch");
    public static final ParticleType<BlockParticleOption> BLOCK = register("block", new ParticleType<>(false) {});
    public static final ParticleType<ItemParticleOption> ITEM = register("item", new ParticleType<>(false) {});

    private ParticleTypes() {}

    /**
     * Every kind here passes false for the limiter override, while Minecraft sets it for some,
     * such as explosion and campfire_cosy_smoke.
     */
    private static SimpleParticleType simple(String name) { return register(name, new SimpleParticleType(false)); }

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return BuiltInRegistries.PARTICLE_TYPE.register(ResourceLocation.withDefaultNamespace(name), type);
    }
}
