/*
 * Hooks the start of actuallyHurt on living entities and players, and lets
 * DTMForgeHurtStage.dispatch veto a hit by cancelling the method before any of its body runs. The
 * current DamageContainer is read from the top of the entity's container stack through
 * LivingEntityDamageAccessor.
 */
package com.galrebex.dtm.mixin;

import com.galrebex.dtm.event.DTMForgeHurtStage;

import java.util.Stack;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({LivingEntity.class, Player.class})
abstract class LivingEntityHurtMixin {
    @Inject(method = "actuallyHurt", at = @At("HEAD"), cancellable = true)
    private void dtm$beforeArmor(DamageSource source, float amount, CallbackInfo callback) {
        LivingEntity entity = (LivingEntity) (Object) this;
        // Hits the entity is invulnerable to return early, so dispatch never sees them.
        if (entity.isInvulnerableTo(source)) return;

        Stack<DamageContainer> containers =
                ((LivingEntityDamageAccessor) entity).dtm$getDamageContainers();
        // An empty stack means no container is in flight and the hit proceeds unchanged; a false
        // result from dispatch cancels actuallyHurt, so none of its body runs.
        if (!containers.isEmpty()
                && !DTMForgeHurtStage.dispatch(entity, containers.peek())) {
            callback.cancel();
        }
    }
}
