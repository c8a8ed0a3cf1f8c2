/*
 * Bridges DTM traits into the eim mod. init wraps every registered DTM trait as an EiMTrait with a
 * "dtm:" id prefix, registers a forced-trait provider and registers the rune impact handlers on
 * the event bus. The remaining methods read and write eim's mob data attachment. They add the
 * prefix when writing trait ids and strip it when reading them, so DTM-side callers handle only
 * bare ids. DTMCompatHelper calls into these methods only when eim is loaded.
 */
package com.galrebex.dtm.compat;

import com.galrebex.dtm.config.DTMAlwaysTraitRules;
import com.galrebex.dtm.config.DTMConfig;
import com.galrebex.dtm.trait.DTMTrait;
import com.galrebex.dtm.trait.DTMTraitRegistry;
import com.galrebex.eim.api.EiMApi;
import com.galrebex.eim.core.EiMMobData;
import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.trait.EiMTrait;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public final class DTMEiMPlugin {

    
    /**
     * Registers only the traits present in DTMTraitRegistry when init runs.
     */
    public static void init() {
        // Registrar cada trait de DTM en EiM
        for (DTMTrait trait : DTMTraitRegistry.all()) {
            EiMTrait adapter = wrap(trait);
            EiMApi.registerTrait(adapter);
        }

        // Forced trait ids from the DTM rules get the same prefix as the wrapped traits, so
        // "blaster" becomes "dtm:blaster".
        EiMApi.registerForcedTraitProvider(entity -> DTMAlwaysTraitRules.getForcedTraitIds(entity).stream()
                .map(id -> "dtm:" + id)
                .toList());

        // Manejadores de impacto de las runas de EiM.
        NeoForge.EVENT_BUS.register(new DTMGeomancyRuneImpactHandler());
        NeoForge.EVENT_BUS.register(new DTMCryomancyRuneImpactHandler());
    }

    // Adapta un DTMTrait a la interfaz EiMTrait.
    private static EiMTrait wrap(final DTMTrait trait) {
        // Each callback forwards to the wrapped DTM trait with the mob, target, event and level
        // unchanged.
        return new EiMTrait() {
            @Override public String getId() { return "dtm:" + trait.getId(); }
            // Fixed at "amatista" for every wrapped trait, regardless of the wrapped trait's own
            // value.
            @Override public String getMaxMaterial() { return "amatista"; }
            @Override public boolean canSelectFor(LivingEntity mob) { return trait.canSelectFor(mob); }
            // The enabled state is looked up in DTM's config with the bare id.
            @Override public boolean isEnabled() { return DTMConfig.COMMON.isTraitEnabled(trait.getId()); }
            @Override
            public String getCategory() {
                // Each listed trait gets a category equal to its prefixed id, so "blaster" becomes
                // "dtm:blaster"; every other trait keeps its own category.
                return switch (trait.getId()) {
                    case "blaster",
                         "bio_miner",
                         "mechanist",
                         "snareling",
                         "whisperer",
                         "conductor_voxel",
                         "echo_voxel",
                         "moss_voxel",
                         "redstone_voxel",
                         "void_trail",
                         "ender_visage",
                         "redstone_trapper" -> "dtm:" + trait.getId();
                    default -> trait.getCategory();
                };
            }
            @Override public String getDescription() { return trait.getDescription(); }
            
            @Override public void onAttach(LivingEntity mob, int level) { trait.onAttach(mob, level); }
            @Override public void onTick(LivingEntity mob, int level, int tick) { trait.onTick(mob, level, tick); }
            @Override public void onHurtTarget(LivingEntity mob, LivingEntity target, float dmg, int level) { trait.onHurtTarget(mob, target, dmg, level); }
            @Override public void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int level) { trait.onHurt(mob, event, level); }
            @Override public void onDeath(LivingEntity mob, LivingDeathEvent event, int level) { trait.onDeath(mob, event, level); }
        };
    }

    public static boolean hasState(LivingEntity entity) {
        // Requires both the attachment and its processed flag; a mob with the attachment but no
        // processed flag has no state.
        return entity.hasData(EiMData.MOB_DATA) && entity.getData(EiMData.MOB_DATA).isProcessed();
    }

    // Quita el prefijo "dtm:" de los ids de traits
    public static List<String> getActiveTraits(LivingEntity entity) {
        // Only a leading "dtm:" is removed: "dtm:blaster" becomes "blaster", while ids of other
        // namespaces pass through unchanged.
        return entity.getData(EiMData.MOB_DATA).getActiveTraits().stream()
                .map(id -> id.startsWith("dtm:") ? id.substring(4) : id).toList();
    }

    public static int getRomanLevel(LivingEntity entity) {
        return entity.getData(EiMData.MOB_DATA).getRomanLevel();
    }

    public static String getMaterialCategory(LivingEntity entity) {
        return entity.getData(EiMData.MOB_DATA).getMaterialCategory();
    }

    public static UUID getLeaderId(LivingEntity entity) {
        return entity.hasData(EiMData.MOB_DATA) ? entity.getData(EiMData.MOB_DATA).getLeaderId() : null;
    }

    public static void prepareSummon(LivingEntity summon, LivingEntity owner) {
        // Makes the summon a processed clone with no traits of its own, led by the owner. Material
        // and level are copied only when the owner has eim data.
        EiMMobData data = summon.getData(EiMData.MOB_DATA);
        data.setClone(true);
        data.setProcessed(true);
        data.setLeaderId(owner.getUUID());
        data.setActiveTraits(List.of());
        if (owner.hasData(EiMData.MOB_DATA)) {
            EiMMobData ownerData = owner.getData(EiMData.MOB_DATA);
            data.setMaterialCategory(ownerData.getMaterialCategory());
            data.setRomanLevel(ownerData.getRomanLevel());
        }
    }

    public static void prepareVoxelSummon(LivingEntity summon, LivingEntity owner) {
        prepareSummon(summon, owner);
        EiMMobData data = summon.getData(EiMData.MOB_DATA);
        // The pending clone tags are written only for an owner with processed eim state and a
        // non-empty copied material.
        if (!hasState(owner) || data.getMaterialCategory() == null || data.getMaterialCategory().isEmpty()) {
            return;
        }
        summon.getPersistentData().putString("eim_clone_mat", data.getMaterialCategory());
        summon.getPersistentData().putInt("eim_clone_level", data.getRomanLevel());
        summon.getPersistentData().putBoolean("eim_clone_pending", true);
    }

    public static void prepareCommand(LivingEntity entity, String material, int level, List<String> ids) {
        EiMMobData data = entity.getData(EiMData.MOB_DATA);
        data.setMaterialCategory(material);
        data.setRomanLevel(level);
        data.setProcessed(true);
        // Stores prefixed ids, which match the wrapped trait ids registered in init.
        data.setActiveTraits(ids.stream().map(id -> "dtm:" + id).toList());
    }

    private DTMEiMPlugin() { }
}
