/* Stand-in for Jade (another mod, not served): takes server data providers for entities of a class. */
package snownee.jade.api;

import net.minecraft.world.entity.Entity;

public interface IWailaCommonRegistration {
    void registerEntityDataProvider(IServerDataProvider<EntityAccessor> provider, Class<? extends Entity> entityClass);
}
