/* Stand-in for Jade (another mod, not served): adds lines to an entity's tooltip. */
package snownee.jade.api;

import snownee.jade.api.config.IPluginConfig;

public interface IEntityComponentProvider extends IJadeProvider {
    void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config);
}
