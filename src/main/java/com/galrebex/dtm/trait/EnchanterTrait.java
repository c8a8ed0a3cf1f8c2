/*
 * Lets a server-side mob that has a live attack target pick a random nearby un-enchanted Enemy,
 * wait 40 ticks, then apply one to three random DTMEnchantEffects tied to the caster's UUID. All
 * state sits in one compound in the caster's persistent data: a "slots" list of enchanted targets,
 * plus a pending "target", its "castAt" time and a "nextCast" cooldown. onTick first prunes and
 * caps the slots, then either finishes a pending cast or searches for a new one. tracks and
 * clearEnchantments read and tear down the same slots list.
 */
package com.galrebex.dtm.trait;

import com.galrebex.dtm.registry.DTMEnchantEffects;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;

public final class EnchanterTrait implements DTMTrait {
    private static final String STATE = "dtm_enchanter";
    @Override public String getId() { return "enchanter"; }
    @Override public String getCategory() { return "sorcery"; }
    @Override public String getMaxMaterial() { return "emerald"; }
    @Override public String getDescription() { return "Enchants nearby hostile mobs with a random owner-linked enhancement."; }

    public static boolean tracks(LivingEntity caster, UUID targetId) {
        // Linear scan of the slots; with no stored state the compound and list come back empty, so
        // the result is false.
        ListTag slots = caster.getPersistentData().getCompound(STATE).getList("slots", Tag.TAG_COMPOUND);
        for (int i = 0; i < slots.size(); i++) {
            CompoundTag slot = slots.getCompound(i);
            if (slot.hasUUID("target") && targetId.equals(slot.getUUID("target"))) return true;
        }
        return false;
    }

    public static void clearEnchantments(LivingEntity caster) {
        if (!(caster.level() instanceof ServerLevel world) || !caster.getPersistentData().contains(STATE)) return;
        CompoundTag state = caster.getPersistentData().getCompound(STATE);
        ListTag slots = state.getList("slots", Tag.TAG_COMPOUND);
        for (int i = 0; i < slots.size(); i++) {
            CompoundTag slot = slots.getCompound(i);
            // Only loaded living targets still enchanted by this caster are cleared; unloaded ones
            // simply lose their slot when the list is removed.
            if (slot.hasUUID("target") && world.getEntity(slot.getUUID("target")) instanceof LivingEntity target
                    && DTMEnchantEffects.isEnchantedBy(target, caster.getUUID())) {
                DTMEnchantEffects.clear(target);
            }
        }
        // Presence was checked above, so state is the stored compound and this removes the list in
        // place.
        state.remove("slots");
    }

    public @Override void onTick(LivingEntity entity, int level, int tick) {
        if (!(entity instanceof Mob caster) || !(caster.level() instanceof ServerLevel world)) return;
        DTMEnchantEffects.spawnFootParticles(caster, world);
        // Room for level + 1 targets, with levels below 1 treated as 1: level 0 or 1 allows 2, and
        // level 3 allows 4.
        int maxRecipients = Math.max(1, level) + 1;
        // An absent state yields a fresh empty compound, which is why it is written back at the
        // end.
        CompoundTag state = caster.getPersistentData().getCompound(STATE);
        long now = world.getGameTime();
        ListTag slots = state.getList("slots", Tag.TAG_COMPOUND);

        // Iterates backwards so that removing index i never shifts a slot still waiting to be
        // visited.
        for (int i = slots.size() - 1; i >= 0; i--) {
            CompoundTag slot = slots.getCompound(i);
            slot.remove("expires");
            if (!slot.hasUUID("target")) {
                slots.remove(i);
                continue;
            }
            Entity tracked = world.getEntity(slot.getUUID("target"));
            if (tracked instanceof LivingEntity target) {
                if (!target.isAlive() || !DTMEnchantEffects.isEnchantedBy(target, caster.getUUID())) {
                    slots.remove(i);
                } else {
                    slot.remove("missingSince");
                }
            } else if (tracked != null) {
                // The entity is loaded but not living, so the slot is dropped.
                slots.remove(i);
            } else if (!slot.contains("missingSince")) {
                // Unloaded target: the first miss stamps the game time, and a returning target
                // clears the stamp above.
                slot.putLong("missingSince", now);
            } else if (now - slot.getLong("missingSince") >= 300L) {
                // After 300 game ticks unloaded, the slot is dropped without clearing any effect.
                slots.remove(i);
            }
        }
        // Caps the list if maxRecipients has shrunk, dropping the newest slots first and clearing
        // the effect on any still enchanted by this caster.
        while (slots.size() > maxRecipients) {
            CompoundTag slot = slots.getCompound(slots.size() - 1);
            if (slot.hasUUID("target") && world.getEntity(slot.getUUID("target")) instanceof LivingEntity target
                    && DTMEnchantEffects.isEnchantedBy(target, caster.getUUID())) {
                DTMEnchantEffects.clear(target);
            }
            slots.remove(slots.size() - 1);
        }
        // getList returns a new list when none is stored, so it must be put back.
        state.put("slots", slots);

        if (state.hasUUID("target")) {
            // A pending cast is abandoned once the caster has no live attack target.
            if (caster.getTarget() == null || !caster.getTarget().isAlive()) {
                state.remove("target");
            } else if (now >= state.getLong("castAt")) {
                Entity targetEntity = world.getEntity(state.getUUID("target"));
                // The marked entity is rechecked at cast time: within 8 blocks vertically and 16
                // blocks in a straight line (256 squared), still un-enchanted, and with a free
                // slot.
                if (targetEntity instanceof LivingEntity target && target instanceof Enemy && target != caster && target.isAlive()
                        && Math.abs(target.getY() - caster.getY()) <= 8.0D && caster.distanceToSqr(target) <= 256.0D
                        && !DTMEnchantEffects.isEnchanted(target) && slots.size() < maxRecipients) {
                    // The level, clamped to 1..5, sets how many distinct effects are drawn: one
                    // below 3, two at 3 or 4, three at 5. E.g. level 4 draws first, then redraws
                    // second until it differs.
                    int enchantLevel = Math.min(5, Math.max(1, level));
                    int first = DTMEnchantEffects.random(caster.getRandom()), second = 0, third = 0;
                    if (enchantLevel >= 3) do second = DTMEnchantEffects.random(caster.getRandom()); while (second == first);
                    if (enchantLevel >= 5) do third = DTMEnchantEffects.random(caster.getRandom()); while (third == first || third == second);
                    DTMEnchantEffects.apply(target, caster, first, second, third, enchantLevel);
                    CompoundTag slot = new CompoundTag();
                    slot.putUUID("target", target.getUUID());
                    slots.add(slot);
                    world.sendParticles(ParticleTypes.ENCHANT, target.getX(), target.getY(0.5D), target.getZ(),
                            25, target.getBbWidth() / 2.0F, target.getBbHeight() / 2.0F, target.getBbWidth() / 2.0F, 0.2D);
                    target.playSound(SoundEvents.ENCHANTMENT_TABLE_USE, 1.0F, 1.0F);
                }
                // Whether or not the enchant landed, the pending target is cleared and a 200-tick
                // cooldown starts.
                state.remove("target");
                state.putLong("nextCast", now + 200L);
            }
        } else if (caster.getTarget() != null && caster.getTarget().isAlive() && now >= state.getLong("nextCast")
                && slots.size() < maxRecipients && tick % 10 == 0) {
            // Searches at most every 10th tick; nextCast reads as 0 when unset, so the first
            // search needs no cooldown. The box reaches 16 horizontally and 8 vertically, and the
            // distance test trims it to 16 blocks.
            List<LivingEntity> targets = world.getEntitiesOfClass(LivingEntity.class, caster.getBoundingBox().inflate(16.0D, 8.0D, 16.0D),
                    candidate -> candidate instanceof Enemy && candidate != caster && candidate.isAlive()
                            && caster.distanceToSqr(candidate) <= 256.0D && !DTMEnchantEffects.isEnchanted(candidate));
            if (!targets.isEmpty()) {
                // A random candidate is marked, the cast is delayed 40 ticks, and enchant
                // particles appear on the caster.
                LivingEntity chosen = targets.get(caster.getRandom().nextInt(targets.size()));
                state.putUUID("target", chosen.getUUID());
                state.putLong("castAt", now + 40L);
                world.sendParticles(ParticleTypes.ENCHANT, caster.getX(), caster.getY(0.5D), caster.getZ(), 20, 0.5D, 0.5D, 0.5D, 0.2D);
            }
        }
        caster.getPersistentData().put(STATE, state);
    }
}
