/* Stand-in for the host (NeoForge): mod-bus event where mods give their living entity types an attribute set. */
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class EntityAttributeCreationEvent extends Event implements IModBusEvent {
    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        if (DefaultAttributes.hasSupplier(type)) throw new IllegalStateException("Duplicate attribute registration for " + type);
        DefaultAttributes.put(type, supplier);
    }
}
