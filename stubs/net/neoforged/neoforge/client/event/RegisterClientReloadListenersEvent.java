/* Stand-in for the host (NeoForge): mod-bus event where mods add listeners to the client's resource reloads. */
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientReloadListenersEvent extends Event implements IModBusEvent {
    public final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void registerReloadListener(PreparableReloadListener listener) { listeners.add(listener); }
}
