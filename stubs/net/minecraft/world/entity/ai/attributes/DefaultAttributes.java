/* Stand-in for the host (Minecraft): the attribute sets per entity type: the vanilla ones, and the mods' from EntityAttributeCreationEvent. */
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        // Only eight entity types get sets here, so a lookup for any other type finds nothing,
        // unlike Minecraft, whose map covers every vanilla living type.
        put(EntityType.ZOMBIE, net.minecraft.world.entity.monster.Zombie.createAttributes().build());
        put(EntityType.DROWNED, net.minecraft.world.entity.monster.Zombie.createAttributes().build());
        put(EntityType.SKELETON, net.minecraft.world.entity.monster.Skeleton.createAttributes().build());
        put(EntityType.CREEPER, net.minecraft.world.entity.monster.Creeper.createAttributes().build());
        put(EntityType.SPIDER, net.minecraft.world.entity.monster.Spider.createAttributes().build());
        put(EntityType.GUARDIAN, net.minecraft.world.entity.monster.Guardian.createAttributes().build());
        put(EntityType.SLIME, net.minecraft.world.entity.monster.Monster.createMonsterAttributes().build());
        // Minecraft builds the player's set from Player.createAttributes, which also sets movement
        // speed, attack speed and luck.
        put(EntityType.PLAYER, net.minecraft.world.entity.LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).build());
    }

    public static void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
    public static AttributeSupplier getSupplier(EntityType<?> type) { return SUPPLIERS.get(type); }
    public static boolean hasSupplier(EntityType<?> type) { return SUPPLIERS.containsKey(type); }

    private DefaultAttributes() {}
}
