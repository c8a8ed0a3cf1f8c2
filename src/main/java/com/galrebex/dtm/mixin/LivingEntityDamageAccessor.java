/*
 * Exposes the damageContainers field of LivingEntity through a generated getter, so the hurt mixin
 * can read the damage container currently being processed.
 */
package com.galrebex.dtm.mixin;

import java.util.Stack;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * NeoForge {@code LivingEntity} keeps the in-flight damage as an instance stack.
 * The hurt mixin inspects the active container directly through this accessor.
 */
@Mixin(LivingEntity.class)
public interface LivingEntityDamageAccessor {
    /**
     * The name in the annotation must match the target field exactly, or the mixin fails to apply.
     */
    @Accessor("damageContainers")
    Stack<DamageContainer> dtm$getDamageContainers();
}
