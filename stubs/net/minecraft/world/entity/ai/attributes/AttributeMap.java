/* Stand-in for the host (Minecraft): the attributes of one living entity. */
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new HashMap<>();

    public AttributeMap(AttributeSupplier supplier, Runnable onChange) {
        supplier.values().forEach((attribute, value) -> {
            AttributeInstance instance = new AttributeInstance(attribute, value);
            instance.onChange(onChange);
            instances.put(attribute, instance);
        });
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) { return instances.get(attribute); }
    public boolean hasAttribute(Holder<Attribute> attribute) { return instances.containsKey(attribute); }
    /**
     * If the entity lacks the attribute, this stub gives the attribute's default value, where
     * Minecraft's AttributeMap throws.
     */
    public double getValue(Holder<Attribute> attribute) { AttributeInstance i = instances.get(attribute); return i == null ? attribute.value().getDefaultValue() : i.getValue(); }
}
