/* Stand-in for the host (Minecraft): the cause of a hit: its damage type, direct and causing entity. */
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(ResourceKey<DamageType> type, Entity entity) { this(type, entity, entity); }

    public DamageSource(ResourceKey<DamageType> type) { this(type, null, null); }

    /**
     * Gives the key's path, while Minecraft gives the damage type's own message id, which can
     * differ, such as inFire for in_fire.
     */
    public String getMsgId() { return type.location().getPath(); }
    public ResourceKey<DamageType> typeKey() { return type; }
    public Entity getEntity() { return causingEntity; }
    public Entity getDirectEntity() { return directEntity; }
    public boolean isDirect() { return causingEntity == directEntity; }
    public Vec3 getSourcePosition() { return directEntity != null ? directEntity.position() : null; }
    public boolean is(ResourceKey<DamageType> key) { return type.equals(key); }
    public boolean is(TagKey<DamageType> tag) { return tag.contains(type.location()); }
    public ResourceLocation location() { return type.location(); }

    @Override public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
