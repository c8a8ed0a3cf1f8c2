/* Stand-in for Jade (another mod, not served): the lines of a tooltip, some tagged with an id. */
package snownee.jade.api;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public interface ITooltip {
    void add(Component component);

    void add(int index, Component component);

    void remove(ResourceLocation tag);
}
