/* Stand-in for the host (Minecraft): the client's resource packs; the stand-in holds none. */
package net.minecraft.server.packs.resources;

public interface ResourceManager {}
