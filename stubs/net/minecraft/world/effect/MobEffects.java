/* Stand-in for the host (Minecraft): the vanilla status effects. */
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = of("speed", true);
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = of("slowness", false);
    public static final Holder<MobEffect> FIRE_RESISTANCE = of("fire_resistance", true);
    public static final Holder<MobEffect> INVISIBILITY = of("invisibility", true);
    public static final Holder<MobEffect> BLINDNESS = of("blindness", false);
    public static final Holder<MobEffect> POISON = of("poison", false);
    public static final Holder<MobEffect> WEAKNESS = of("weakness", false);
    public static final Holder<MobEffect> GLOWING = of("glowing", false);

    /**
     * Direct, unregistered holders, where Minecraft's fields hold registry references.
     */
    private static Holder<MobEffect> of(String name, boolean beneficial) { return Holder.direct(new MobEffect(name, beneficial)); }

    private MobEffects() {}
}
