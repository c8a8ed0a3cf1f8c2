/* Stand-in for Jade (another mod, not served): ids of Jade's own tooltip lines. */
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public final class JadeIds {
    public static final ResourceLocation CORE_OBJECT_NAME = ResourceLocation.fromNamespaceAndPath("jade", "object_name");

    private JadeIds() {}
}
