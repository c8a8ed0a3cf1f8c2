/* Stand-in for Jade (another mod, not served): the entity being looked at, the data its server sent, and whether details are asked for. */
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

public interface EntityAccessor {
    Entity getEntity();

    CompoundTag getServerData();

    boolean showDetails();
}
