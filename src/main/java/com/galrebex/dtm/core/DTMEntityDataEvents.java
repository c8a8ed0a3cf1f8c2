/*
 * Static handler for the level-join event. It skips non-living entities and entities that already
 * carry MOB_DATA, so an existing attachment is left as it is.
 */
package com.galrebex.dtm.core;

import com.galrebex.dtm.registry.DTMData;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Makes sure every living entity joining a level has its default DTMMobData attachment (MOB_DATA).
 * Calling getData creates the default instance when none is present yet.
 */
public final class DTMEntityDataEvents {
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof LivingEntity living && !living.hasData(DTMData.MOB_DATA)) {
            living.getData(DTMData.MOB_DATA);
        }
    }

    /**
     * Private constructor, because the class only holds a static handler.
     */
    private DTMEntityDataEvents() {}
}
