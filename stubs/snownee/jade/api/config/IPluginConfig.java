/* Stand-in for Jade (another mod, not served): the player's plugin settings; the provider reads none. */
package snownee.jade.api.config;

public interface IPluginConfig {}
