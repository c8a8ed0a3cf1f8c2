/* Stand-in for the host (Minecraft): an entity with health that can be hurt and die. */
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = 20.0F;
    private float maxHealth = 20.0F;

    protected LivingEntity(Level level) { super(level); }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }
    public float getMaxHealth() { return maxHealth; }
    public void setMaxHealthBase(float maxHealth) { this.maxHealth = maxHealth; }

    @Override
    public boolean isAlive() { return super.isAlive() && health > 0; }
}
