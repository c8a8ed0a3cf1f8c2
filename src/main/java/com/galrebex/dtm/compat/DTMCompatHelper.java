/*
 * Routes reads of a mob's DTM state to the eim mod's data when that mod is loaded and has
 * processed the mob, and otherwise to DTM's own attachment. The prepare methods forward summon and
 * command setup to DTMEiMPlugin and do nothing when eim is not loaded.
 */
package com.galrebex.dtm.compat;

import com.galrebex.dtm.core.DTMMobData;
import com.galrebex.dtm.registry.DTMData;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;

public final class DTMCompatHelper {
    
    public static boolean hasEiMState(LivingEntity entity) {
        // The short-circuit means DTMEiMPlugin is not called when eim is absent. A mob whose eim
        // data is unprocessed also counts as having no eim state.
        return ModList.get().isLoaded("eim") && DTMEiMPlugin.hasState(entity);
    }
    
    public static List<String> getActiveTraits(LivingEntity entity) {
        if (hasEiMState(entity)) {
            return DTMEiMPlugin.getActiveTraits(entity);
        }
        return entity.getData(DTMData.MOB_DATA).getActiveTraits();
    }
    
    public static int getRomanLevel(LivingEntity entity) {
        if (hasEiMState(entity)) {
            return DTMEiMPlugin.getRomanLevel(entity);
        }
        return entity.getData(DTMData.MOB_DATA).getRomanLevel();
    }
    
    public static boolean isProcessed(LivingEntity entity) {
        // True if either system has processed the mob.
        return hasEiMState(entity) || entity.getData(DTMData.MOB_DATA).isProcessed();
    }
    
    public static String getMaterialCategory(LivingEntity entity) {
        if (hasEiMState(entity)) {
            return DTMEiMPlugin.getMaterialCategory(entity);
        }
        return entity.getData(DTMData.MOB_DATA).getMaterialCategory();
    }

    /**
     * Devuelve el UUID del líder para invocaciones y clones, sea de DTM o de EiM.
     */
    public static UUID getLeaderId(Entity entity) {
        // An eim leader id takes priority. A null from eim falls through to the DTM attachment,
        // and null is returned when neither holds a leader.
        if (entity instanceof LivingEntity living && ModList.get().isLoaded("eim")) {
            UUID leader = DTMEiMPlugin.getLeaderId(living);
            if (leader != null) {
                return leader;
            }
        }
        return entity.hasData(DTMData.MOB_DATA) ? entity.getData(DTMData.MOB_DATA).getLeaderId() : null;
    }
    
    public static void prepareEiMSummon(LivingEntity summon, LivingEntity owner) {
        if (ModList.get().isLoaded("eim")) {
            DTMEiMPlugin.prepareSummon(summon, owner);
        }
    }

    public static void prepareEiMVoxelSummon(LivingEntity summon, LivingEntity owner) {
        if (ModList.get().isLoaded("eim")) {
            DTMEiMPlugin.prepareVoxelSummon(summon, owner);
        }
    }
    
    public static void prepareEiMCommand(LivingEntity entity, String material, int level, List<String> ids) {
        if (ModList.get().isLoaded("eim")) {
            DTMEiMPlugin.prepareCommand(entity, material, level, ids);
        }
    }
    
    private DTMCompatHelper() {}
}
