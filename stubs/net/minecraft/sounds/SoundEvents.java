/* Stand-in for the host (Minecraft): the vanilla sounds the mod uses. */
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only a few of the sounds Minecraft's own class declares are listed here.
 */
public final class SoundEvents {
    public static final SoundEvent ARROW_HIT = register("entity.arrow.hit");
    public static final SoundEvent BEACON_ACTIVATE = register("block.beacon.activate");
    public static final SoundEvent BEACON_AMBIENT = register("block.beacon.ambient");
    public static final SoundEvent BEACON_DEACTIVATE = register("block.beacon.deactivate");
    public static final SoundEvent BLAZE_SHOOT = register("entity.blaze.shoot");
    public static final SoundEvent CREEPER_PRIMED = register("entity.creeper.primed");
    public static final SoundEvent DISPENSER_DISPENSE = register("block.dispenser.dispense");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = register("block.enchantment_table.use");
    public static final SoundEvent ENDERMAN_TELEPORT = register("entity.enderman.teleport");
    public static final SoundEvent GHAST_SHOOT = register("entity.ghast.shoot");
    public static final SoundEvent ILLUSIONER_PREPARE_MIRROR = register("entity.illusioner.prepare_mirror");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = register("block.respawn_anchor.charge");
    public static final SoundEvent SCULK_SHRIEKER_SHRIEK = register("block.sculk_shrieker.shriek");
    public static final SoundEvent SHIELD_BLOCK = register("item.shield.block");
    public static final SoundEvent TOTEM_USE = register("item.totem.use");
    public static final SoundEvent WITHER_SHOOT = register("entity.wither.shoot");
    public static final SoundEvent ZOMBIE_VILLAGER_CURE = register("entity.zombie_villager.cure");
    public static final SoundEvent GENERIC_HURT = register("entity.generic.hurt");

    private SoundEvents() {}

    private static SoundEvent register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return BuiltInRegistries.SOUND_EVENT.register(id, SoundEvent.createVariableRangeEvent(id));
    }
}
