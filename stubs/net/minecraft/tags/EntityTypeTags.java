/* Stand-in for the host (Minecraft): entity type tags. */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;

public final class EntityTypeTags {
    /**
     * Only the listed types belong; Minecraft's tags hold many more.
     */
    public static final TagKey<EntityType<?>> AQUATIC = TagKey.of(Registries.ENTITY_TYPE, "aquatic", "minecraft:guardian", "minecraft:drowned");
    public static final TagKey<EntityType<?>> UNDEAD = TagKey.of(Registries.ENTITY_TYPE, "undead", "minecraft:zombie", "minecraft:skeleton", "minecraft:drowned", "minecraft:husk", "minecraft:stray");

    private EntityTypeTags() {}
}
