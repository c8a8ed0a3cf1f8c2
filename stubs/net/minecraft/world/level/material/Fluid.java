/* Stand-in for the host (Minecraft): a fluid kind. */
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;

public record Fluid(ResourceLocation id) {}
