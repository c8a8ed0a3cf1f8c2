/* Stand-in for the host (Minecraft): a thrown projectile that carries an item stack. */
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class ThrowableItemProjectile extends ThrowableProjectile {
    private ItemStack item;

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) { super(type, level); }
    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity shooter, Level level) { super(type, shooter, level); }

    protected abstract Item getDefaultItem();

    /**
     * This stub keeps the whole count, where Minecraft stores a copy of one.
     */
    public void setItem(ItemStack stack) { item = stack.copy(); }
    public ItemStack getItem() { return item != null ? item : new ItemStack(getDefaultItem()); }
}
