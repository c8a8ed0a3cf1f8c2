/* Stand-in for the host (Minecraft): the vanilla damage type keys. */
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only a subset of Minecraft's damage type keys, with the same paths.
 */
public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");
    public static final ResourceKey<DamageType> THORNS = key("thorns");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> MOB_PROJECTILE = key("mob_projectile");
    public static final ResourceKey<DamageType> ARROW = key("arrow");
    public static final ResourceKey<DamageType> FIREBALL = key("fireball");
    public static final ResourceKey<DamageType> WITHER_SKULL = key("wither_skull");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt");
    public static final ResourceKey<DamageType> FREEZE = key("freeze");
    public static final ResourceKey<DamageType> THROWN = key("thrown");
    public static final ResourceKey<DamageType> CACTUS = key("cactus");

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(path));
    }

    private DamageTypes() {}
}
