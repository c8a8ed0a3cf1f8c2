/* Stand-in for Jade (another mod, not served): a plugin registers its providers on the common and the client side. */
package snownee.jade.api;

public interface IWailaPlugin {
    default void register(IWailaCommonRegistration registration) {}

    default void registerClient(IWailaClientRegistration registration) {}
}
