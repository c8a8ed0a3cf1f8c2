/* Stand-in for Jade (another mod, not served): takes tooltip providers for entities of a class. */
package snownee.jade.api;

import net.minecraft.world.entity.Entity;

public interface IWailaClientRegistration {
    void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> entityClass);
}
