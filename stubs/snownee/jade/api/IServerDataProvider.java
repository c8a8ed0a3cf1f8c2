/* Stand-in for Jade (another mod, not served): fills the data the server sends with the object being looked at. */
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;

public interface IServerDataProvider<T> extends IJadeProvider {
    void appendServerData(CompoundTag data, T accessor);
}
