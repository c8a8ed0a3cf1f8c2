/* Stand-in for the host (Minecraft): fluid tags. */
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final Registry<Fluid> FLUIDS = new Registry<>("fluid");
    /**
     * Holds still water only, not Minecraft's flowing water too.
     */
    public static final TagKey<Fluid> WATER = TagKey.of(FLUIDS, "water", "minecraft:water");
    public static final TagKey<Fluid> LAVA = TagKey.of(FLUIDS, "lava", "minecraft:lava");

    private FluidTags() {}
}
