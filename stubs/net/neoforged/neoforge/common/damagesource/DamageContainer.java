/* Stand-in for the host (NeoForge): one hit in progress, its source and the damage it will deal. */
package net.neoforged.neoforge.common.damagesource;

import net.minecraft.world.damagesource.DamageSource;

public class DamageContainer {
    private final DamageSource source;
    private final float originalDamage;
    private float newDamage;

    public DamageContainer(DamageSource source, float amount) { this.source = source; this.originalDamage = amount; this.newDamage = amount; }

    public DamageSource getSource() { return source; }
    public float getOriginalDamage() { return originalDamage; }
    public float getNewDamage() { return newDamage; }
    public void setNewDamage(float damage) { newDamage = damage; }
}
