/* Stand-in for the host (Minecraft): an effect on an entity, with duration and amplifier. */
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;

    public MobEffectInstance(Holder<MobEffect> effect) { this(effect, 0, 0); }
    public MobEffectInstance(Holder<MobEffect> effect, int duration) { this(effect, duration, 0); }
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) { this(effect, duration, amplifier, ambient, visible, visible); }
    /**
     * showIcon is dropped here; Minecraft keeps it as its own flag.
     */
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    public Holder<MobEffect> getEffect() { return effect; }
    public boolean is(Holder<MobEffect> other) { return effect.equals(other); }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isAmbient() { return ambient; }
    public boolean isVisible() { return visible; }
    /**
     * Always counts down; Minecraft's tick leaves an infinite duration of -1 as it is.
     */
    public boolean tick() { return --duration > 0; }

    @Override public String toString() { return effect.value().getDescriptionId() + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
