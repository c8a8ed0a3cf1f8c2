/* Stand-in for the host (Minecraft): enchantment effects; the stand-in's items carry no enchantments, so there are none to run. */
package net.minecraft.world.item.enchantment;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    public static void doPostAttackEffects(ServerLevel level, Entity target, DamageSource source) {}
}
