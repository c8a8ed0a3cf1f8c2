/* Stand-in for the host (Minecraft): a particle drawn from an item. */
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack stack;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack stack) { this.type = type; this.stack = stack; }

    public ItemStack getItem() { return stack; }
    @Override public ParticleType<ItemParticleOption> getType() { return type; }
}
