/* Stand-in for the host (Minecraft): damage type tags, by the damage types' message ids. */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    /**
     * Only the listed damage types belong, fewer than Minecraft's tags hold; bypasses_effects
     * holds none here.
     */
    public static final TagKey<DamageType> IS_FIRE = TagKey.of(Registries.DAMAGE_TYPE, "is_fire", "in_fire", "on_fire", "fireball");
    public static final TagKey<DamageType> IS_FALL = TagKey.of(Registries.DAMAGE_TYPE, "is_fall", "fall");
    public static final TagKey<DamageType> IS_EXPLOSION = TagKey.of(Registries.DAMAGE_TYPE, "is_explosion", "explosion", "player_explosion");
    public static final TagKey<DamageType> IS_LIGHTNING = TagKey.of(Registries.DAMAGE_TYPE, "is_lightning", "lightning_bolt");
    public static final TagKey<DamageType> IS_PROJECTILE = TagKey.of(Registries.DAMAGE_TYPE, "is_projectile", "arrow", "mob_projectile", "fireball", "wither_skull", "thrown");
    public static final TagKey<DamageType> BYPASSES_EFFECTS = TagKey.of(Registries.DAMAGE_TYPE, "bypasses_effects");

    private DamageTypeTags() {}
}
