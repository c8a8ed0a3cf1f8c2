/* Stand-in for the host (Minecraft): an attribute's base value and modifiers on one entity. */
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;
    private Runnable onChange = () -> {};

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    void onChange(Runnable onChange) { this.onChange = onChange; }

    public Holder<Attribute> getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double value) { baseValue = value; onChange.run(); }
    public Collection<AttributeModifier> getModifiers() { return modifiers.values(); }
    public AttributeModifier getModifier(ResourceLocation id) { return modifiers.get(id); }
    public boolean hasModifier(ResourceLocation id) { return modifiers.containsKey(id); }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.id())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(modifier.id(), modifier);
        onChange.run();
    }

    /**
     * Minecraft keeps a permanent modifier apart from transient ones so that it is saved with the
     * entity; this stub only adds it as a transient one, so nothing tells the two apart.
     */
    public void addPermanentModifier(AttributeModifier modifier) { addTransientModifier(modifier); }

    public void addOrUpdateTransientModifier(AttributeModifier modifier) { modifiers.put(modifier.id(), modifier); onChange.run(); }

    public boolean removeModifier(ResourceLocation id) {
        boolean removed = modifiers.remove(id) != null;
        if (removed) onChange.run();
        return removed;
    }

    public void removeModifier(AttributeModifier modifier) { removeModifier(modifier.id()); }

    public double getValue() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) base += m.amount();
        double value = base;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) value += base * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) value *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(value);
    }
}
