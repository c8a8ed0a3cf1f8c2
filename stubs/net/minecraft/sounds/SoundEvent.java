/* Stand-in for the host (Minecraft): a sound by id; nothing is played. */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) { this.location = location; }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location); }
    /**
     * The range is dropped, unlike the host, which keeps it.
     */
    public static SoundEvent createFixedRangeEvent(ResourceLocation location, float range) { return new SoundEvent(location); }
    public ResourceLocation getLocation() { return location; }
    @Override public String toString() { return location.toString(); }
}
