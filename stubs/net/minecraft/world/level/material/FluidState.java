/* Stand-in for the host (Minecraft): the fluid in a block space, empty for most blocks. */
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public record FluidState(Fluid fluid) {
    public static final FluidState EMPTY = new FluidState(null);

    public boolean isEmpty() { return fluid == null; }
    public boolean is(TagKey<Fluid> tag) { return fluid != null && tag.contains(fluid.id()); }
    public boolean isSource() { return fluid != null; }
}
