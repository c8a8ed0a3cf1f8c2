/* Stand-in for the host (Minecraft): something reloaded with the client's resources. */
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {}
