/* Stand-in for the host (Minecraft): makes the damage sources of each kind. */
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource source(ResourceKey<DamageType> type) { return new DamageSource(type); }
    public DamageSource source(ResourceKey<DamageType> type, Entity direct, Entity causing) { return new DamageSource(type, direct, causing); }
    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource fall() { return source(DamageTypes.FALL); }
    public DamageSource magic() { return source(DamageTypes.MAGIC); }
    public DamageSource indirectMagic(Entity direct, Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }
    public DamageSource cactus() { return source(DamageTypes.CACTUS); }
    public DamageSource freeze() { return source(DamageTypes.FREEZE); }
    public DamageSource inFire() { return source(DamageTypes.IN_FIRE); }
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource thorns(Entity entity) { return new DamageSource(DamageTypes.THORNS, entity); }
    public DamageSource thrown(Entity direct, Entity causing) { return source(DamageTypes.THROWN, direct, causing); }
    public DamageSource mobProjectile(Entity direct, LivingEntity causing) { return source(DamageTypes.MOB_PROJECTILE, direct, causing); }
    public DamageSource arrow(Entity direct, Entity causing) { return source(DamageTypes.ARROW, direct, causing); }
    /**
     * With no causing entity this stub uses on_fire, while Minecraft uses its
     * unattributed_fireball type.
     */
    public DamageSource fireball(Entity direct, Entity causing) { return source(causing == null ? DamageTypes.ON_FIRE : DamageTypes.FIREBALL, direct, causing); }
    public DamageSource witherSkull(Entity direct, Entity causing) { return source(DamageTypes.WITHER_SKULL, direct, causing); }
    /**
     * Always explosion here; Minecraft picks player_explosion when both entities are given.
     */
    public DamageSource explosion(Entity direct, Entity causing) { return source(DamageTypes.EXPLOSION, direct, causing); }
}
