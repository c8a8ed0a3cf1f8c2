/*
 * Gives awakened soul-corrupted mobs abilities that fire when they are hit, and keeps their chill
 * freeze going. When such a mob takes damage, each selected ability rolls a chance scaled by
 * threat level. It then either calls DTMSoulPowers.vengeance or sets off a small explosion that
 * breaks no blocks, and nearby non-friendly targets are burned, frozen or poisoned. Freezing
 * stores a game-time deadline in the target's persistent data, and the per-tick handler reads it
 * to hold the freeze until then.
 */
package com.galrebex.dtm.event;

import com.galrebex.dtm.compat.DTMCompatHelper;
import com.galrebex.dtm.registry.DTMParticleTypes;
import com.galrebex.dtm.trait.SoulCorruptedTrait;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class DTMSoulCorruptedAbilityHandler {

    /**
     * This flag is set on the mob only while its abilities run. If the mob's own effects damage it
     * during that loop, the handler returns early instead of recursing.
     */
    private static final String EXPLOSION_IN_PROGRESS_KEY = "dtm_soul_corrupted_explosion_in_progress";
    /**
     * Holds the game time, in ticks, at which the chill freeze on an entity ends.
     */
    private static final String SOUL_CHILL_UNTIL_KEY = "dtm_soul_chill_frozen_until";
    private static final int SOUL_CHILL_DURATION_TICKS = 60;
    private static final int POWDER_SNOW_FREEZE_TICKS = 140;

    private DTMSoulCorruptedAbilityHandler() {
    }

    public static void onLivingHurt(LivingIncomingDamageEvent event) {
        if (event.isCanceled() || event.getAmount() <= 0) return;
        if (event.getEntity().level().isClientSide()) return;

        LivingEntity mob = event.getEntity();
        if (!mob.getPersistentData().getBoolean("dtm_soul_corrupted_awakened")) return;

        CompoundTag data = mob.getPersistentData();
        if (data.getBoolean(EXPLOSION_IN_PROGRESS_KEY)) return;

        SoulCorruptedTrait.ensureAbilitySelected(mob);
        List<SoulCorruptedTrait.SoulAbility> abilities = SoulCorruptedTrait.getSelectedAbilities(mob);
        if (abilities.isEmpty()) return;
        if (!(mob.level() instanceof ServerLevel serverLevel)) return;

        int threatLevel = data.getInt("dtm_soul_corrupted_threat_level");
        // A missing or zero stored level falls back to the compat level, and the clamp then turns
        // anything at or below 0 into 1.
        if (threatLevel <= 0) {
            threatLevel = getRomanThreatLevel(mob);
        }
        threatLevel = Math.max(1, Math.min(10, threatLevel));
        // The chance runs from 0.20 at threat 1 to 0.47 at threat 10, and threat 5 gives 0.32.
        // Each ability rolls on its own, so one hit can fire several of them.
        float chance = 0.20F + ((threatLevel - 1) * 0.03F);

        data.putBoolean(EXPLOSION_IN_PROGRESS_KEY, true);
        try {
            for (SoulCorruptedTrait.SoulAbility ability : abilities) {
                // Soul leech is never triggered from this handler.
                if (ability == SoulCorruptedTrait.SoulAbility.SOUL_LEECH) continue;
                if (mob.getRandom().nextFloat() >= chance) continue;

                if (ability == SoulCorruptedTrait.SoulAbility.SOUL_VENGEANCE) {
                    DTMSoulPowers.vengeance(event, serverLevel, mob);
                } else {
                    triggerAbility(serverLevel, mob, ability);
                }
            }
        } finally {
            // Clearing the flag in finally means a trigger that throws cannot lock the mob out of
            // its abilities.
            data.remove(EXPLOSION_IN_PROGRESS_KEY);
        }
    }

    @SubscribeEvent
    public static void maintainSoulChillFreeze(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof LivingEntity entity)) return;
        if (entity.level().isClientSide()) return;
        if (!(entity.level() instanceof ServerLevel serverLevel)) return;

        CompoundTag data = entity.getPersistentData();
        if (!data.contains(SOUL_CHILL_UNTIL_KEY)) return;

        // The deadline key is dropped once the entity dies, can no longer freeze, or the game time
        // reaches the deadline, and that ends the forced freeze.
        if (!entity.isAlive() || !entity.canFreeze() || serverLevel.getGameTime() >= data.getLong(SOUL_CHILL_UNTIL_KEY)) {
            data.remove(SOUL_CHILL_UNTIL_KEY);
            return;
        }

        // Taking the max keeps any higher frozen count from other sources, and 142 keeps the value
        // above vanilla's 140-tick full-freeze point.
        entity.setTicksFrozen(Math.max(entity.getTicksFrozen(), POWDER_SNOW_FREEZE_TICKS + 2));
    }

    private static void triggerAbility(ServerLevel level, LivingEntity mob, SoulCorruptedTrait.SoulAbility ability) {
        float power = 1.3F;

        double x = mob.getX();
        double y = mob.getY() + mob.getBbHeight() * 0.5;
        double z = mob.getZ();
        // With power 1.3 the radius is 2.6 blocks. The squared-distance test cuts the box query
        // down to a sphere, and it leaves out allies and the mob itself.
        double radius = power * 2.0;

        List<LivingEntity> affected = level.getEntitiesOfClass(LivingEntity.class, new AABB(
                        x - radius, y - radius, z - radius,
                        x + radius, y + radius, z + radius),
                entity -> entity.isAlive()
                        && entity != mob
                        && entity.distanceToSqr(x, y, z) <= (radius * radius)
                        && !isFriendly(mob, entity));

        // Targets are gathered before the explosion so the list is fixed, and the isAlive check
        // below skips any the blast killed. The explosion sets no fire, and with interaction NONE
        // it breaks no blocks.
        emitBurst(level, mob, ability);
        level.explode(mob, x, y, z, power, false, Level.ExplosionInteraction.NONE);

        for (LivingEntity entity : affected) {
            if (!entity.isAlive()) continue;

            switch (ability) {
                case SOUL_FLAME -> entity.igniteForSeconds(4.0F);
                case SOUL_CHILL -> {
                    if (entity.canFreeze()) {
                        // Keeping the later deadline means a new chill never shortens one already
                        // running. With an end of 1100 stored and game time 1000, the new 1060
                        // loses and 1100 stays.
                        long frozenUntil = level.getGameTime() + SOUL_CHILL_DURATION_TICKS;
                        long currentEnd = entity.getPersistentData().getLong(SOUL_CHILL_UNTIL_KEY);
                        entity.getPersistentData().putLong(SOUL_CHILL_UNTIL_KEY, Math.max(currentEnd, frozenUntil));
                        entity.setTicksFrozen(Math.max(entity.getTicksFrozen(), POWDER_SNOW_FREEZE_TICKS + 2));
                    }
                }
                case SOUL_VENOM -> entity.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
                // Other abilities get only the particle burst and the explosion.
                default -> {
                }
            }
        }
    }

    private static void emitBurst(ServerLevel level, LivingEntity target, SoulCorruptedTrait.SoulAbility ability) {
        double x = target.getX();
        double y = target.getY() + target.getBbHeight() * 0.5;
        double z = target.getZ();
        // The spreads have floors so small mobs still get a visible cloud. A mob 0.6 wide and 1.8
        // tall gets a horizontal spread of 0.65, since the floor beats 0.48, and a vertical spread
        // of 0.81.
        double horizontalSpread = Math.max(0.65, target.getBbWidth() * 0.8);
        double verticalSpread = Math.max(0.45, target.getBbHeight() * 0.45);

        // Two 40-particle bursts, soul flame plus the ability's own particle, share the same
        // center and spread.
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, x, y, z, 40, horizontalSpread, verticalSpread, horizontalSpread, 0.12);
        level.sendParticles(elementParticle(ability), x, y, z, 40, horizontalSpread, verticalSpread, horizontalSpread, 0.12);
    }

    private static ParticleOptions elementParticle(SoulCorruptedTrait.SoulAbility ability) {
        return switch (ability) {
            case SOUL_FLAME -> ParticleTypes.FLAME;
            case SOUL_CHILL -> ParticleTypes.SNOWFLAKE;
            case SOUL_VENOM -> poisonParticle();
            default -> ParticleTypes.SOUL_FIRE_FLAME;
        };
    }

    private static final ResourceLocation EIM_POISON_PARTICLE = ResourceLocation.fromNamespaceAndPath("eim", "poison");

    private static SimpleParticleType poisonParticle() {
        ParticleType<?> registeredPoison = BuiltInRegistries.PARTICLE_TYPE.getOptional(EIM_POISON_PARTICLE).orElse(null);
        if (registeredPoison instanceof SimpleParticleType simpleParticleType) {
            return simpleParticleType;
        }
        // Fall back to DTM-owned particle if EIM is not present.
        return DTMParticleTypes.SOUL_VENOM_PARTICLE.get();
    }

    /**
     * A target counts as friendly when it is allied, when one entity is the other's leader, or
     * when both report the same non-null leader. Two mobs without a leader are friendly only
     * through isAlliedTo.
     */
    static boolean isFriendly(LivingEntity attacker, LivingEntity target) {
        if (attacker.isAlliedTo(target)) return true;

        UUID attackerId = attacker.getUUID();
        UUID targetId = target.getUUID();
        UUID attackerLeader = DTMCompatHelper.getLeaderId(attacker);
        UUID targetLeader = DTMCompatHelper.getLeaderId(target);

        if (targetLeader != null && targetLeader.equals(attackerId)) return true;
        if (attackerLeader != null && attackerLeader.equals(targetId)) return true;
        return attackerLeader != null && attackerLeader.equals(targetLeader);
    }

    private static int getRomanThreatLevel(LivingEntity mob) {
        return DTMCompatHelper.getRomanLevel(mob);
    }
}
