/* Stand-in for the host (Minecraft): told when the client's resources are (re)loaded. */
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager manager);
}
