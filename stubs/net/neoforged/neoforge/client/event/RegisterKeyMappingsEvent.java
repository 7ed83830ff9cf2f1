// Stand-in for the host type net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent: holds only the members the mod calls.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Records the key mappings the mod adds to the controls list. */
public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping> keyMappings = new ArrayList<>();

    public void register(KeyMapping key) {
        keyMappings.add(key);
    }

    /** What was registered, for the host. */
    public List<KeyMapping> getKeyMappings() { return keyMappings; }
}
