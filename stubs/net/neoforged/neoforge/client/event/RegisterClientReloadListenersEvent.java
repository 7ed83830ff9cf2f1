// Stand-in for the host type net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent: holds only the members the mod calls.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Records the client resource reload listeners the mod adds. */
public class RegisterClientReloadListenersEvent extends Event implements IModBusEvent {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void registerReloadListener(PreparableReloadListener reloadListener) {
        listeners.add(reloadListener);
    }

    /** What was registered, for the host. */
    public List<PreparableReloadListener> getListeners() { return listeners; }
}
