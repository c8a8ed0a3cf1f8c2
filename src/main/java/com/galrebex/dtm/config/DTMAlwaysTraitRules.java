/*
 * Decides which traits an entity must always get, from per-trait selector lists in the common
 * config. getForcedTraitIds walks every trait id in a fixed order. For each id, addMatches drops
 * it if the trait is disabled or unregistered, then tests the selectors with matches.
 * getForcedTraits turns the surviving ids into registry traits. Config values are read on each
 * call, so results follow whatever config is currently loaded.
 */
package com.galrebex.dtm.config;

import com.galrebex.dtm.trait.DTMTrait;
import com.galrebex.dtm.trait.DTMTraitRegistry;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;

public final class DTMAlwaysTraitRules {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Ids come out in the order of the calls below, each at most once, because the LinkedHashSet
     * keeps insertion order and ignores repeats. The list returned is a new copy, so the caller
     * may change it.
     */
    public static List<String> getForcedTraitIds(LivingEntity entity) {
        Set<String> result = new LinkedHashSet<>();
        addMatches(result, "enchanter", DTMConfig.COMMON.alwaysEnchanter.get(), entity);
        addMatches(result, "aeromancy", DTMConfig.COMMON.alwaysAeromancy.get(), entity);
        addMatches(result, "blaster", DTMConfig.COMMON.alwaysBlaster.get(), entity);
        addMatches(result, "corrupted", DTMConfig.COMMON.alwaysCorrupted.get(), entity);
        addMatches(result, "soul_corrupted", DTMConfig.COMMON.alwaysSoulCorrupted.get(), entity);
        addMatches(result, "cryomancy", DTMConfig.COMMON.alwaysCryomancy.get(), entity);
        addMatches(result, "geomancy", DTMConfig.COMMON.alwaysGeomancy.get(), entity);
        addMatches(result, "mechanist", DTMConfig.COMMON.alwaysMechanist.get(), entity);
        addMatches(result, "bio_miner", DTMConfig.COMMON.alwaysBioMiner.get(), entity);
        addMatches(result, "redstone_trapper", DTMConfig.COMMON.alwaysRedstoneTrapper.get(), entity);
        addMatches(result, "snareling", DTMConfig.COMMON.alwaysSnareling.get(), entity);
        addMatches(result, "sorcery", DTMConfig.COMMON.alwaysSorcery.get(), entity);
        addMatches(result, "whisperer", DTMConfig.COMMON.alwaysWhisperer.get(), entity);
        addMatches(result, "wraith", DTMConfig.COMMON.alwaysWraith.get(), entity);
        addMatches(result, "void_trail", DTMConfig.COMMON.alwaysVoidTrail.get(), entity);
        addMatches(result, "ender_visage", DTMConfig.COMMON.alwaysEnderVisage.get(), entity);
        addMatches(result, "redstone_voxel", DTMConfig.COMMON.alwaysRedstoneVoxel.get(), entity);
        addMatches(result, "conductor_voxel", DTMConfig.COMMON.alwaysConductorVoxel.get(), entity);
        addMatches(result, "moss_voxel", DTMConfig.COMMON.alwaysMossVoxel.get(), entity);
        addMatches(result, "echo_voxel", DTMConfig.COMMON.alwaysEchoVoxel.get(), entity);

        return new ArrayList<>(result);
    }

    /**
     * Each id is looked up again in DTMTraitRegistry and skipped if it has no entry. The result
     * can therefore be shorter than the id list, but it keeps the same order.
     */
    public static List<DTMTrait> getForcedTraits(LivingEntity entity) {
        List<DTMTrait> result = new ArrayList<>();
        for (String id : getForcedTraitIds(entity)) {
            DTMTraitRegistry.get(id).ifPresent(result::add);
        }
        return result;
    }

    /**
     * One matching selector is enough: the loop stops at the first hit, so later selectors are not
     * parsed. An empty list adds nothing.
     */
    private static void addMatches(Set<String> result, String traitId, List<? extends String> selectors, LivingEntity entity) {
        if (!DTMConfig.COMMON.isTraitEnabled(traitId)) return;
        if (DTMTraitRegistry.get(traitId).isEmpty()) return;

        for (String selector : selectors) {
            if (matches(selector, entity)) {
                result.add(traitId);
                break;
            }
        }
    }

    /**
     * An entry starting with # names an entity-type tag, and any other entry names a single
     * entity-type id. For example, "#minecraft:undead" tests tag membership through the type's
     * built-in holder, while "minecraft:zombie" is compared with the type's registry key.
     */
    private static boolean matches(String rawSelector, LivingEntity entity) {
        if (rawSelector == null || rawSelector.isBlank()) return false;
        String selector = rawSelector.trim();
        try {
            if (selector.startsWith("#")) {
                ResourceLocation id = ResourceLocation.parse(selector.substring(1));
                TagKey<EntityType<?>> tag = TagKey.create(Registries.ENTITY_TYPE, id);
                return entity.getType().builtInRegistryHolder().is(tag);
            }

            ResourceLocation id = ResourceLocation.parse(selector);
            return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).equals(id);
        } catch (RuntimeException ex) {
            LOGGER.warn("[DTM] Selector de entidad invalido en always_traits: '{}'", rawSelector);
            return false;
        }
    }

    private DTMAlwaysTraitRules() {
    }
}
