/* Stand-in for Jade (another mod, not served): a provider, named by its id. */
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public interface IJadeProvider {
    ResourceLocation getUid();
}
