/* Stand-in for the host (Minecraft): a numeric property of a living entity. */
package net.minecraft.world.entity.ai.attributes;

/**
 * Clamps like the host's RangedAttribute, while the host's base Attribute keeps no range.
 */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double min;
    private final double max;

    public Attribute(String descriptionId, double defaultValue, double min, double max) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public double getDefaultValue() { return defaultValue; }
    public double sanitizeValue(double value) { return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value)); }
    public String getDescriptionId() { return descriptionId; }
}
