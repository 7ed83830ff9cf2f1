// Stand-in for the host type net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent: holds only the members the mod calls.
package net.neoforged.neoforge.network.event;

import java.util.Map;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Mod-bus event in which mods register their payloads; posting a new one replaces the previous table. */
public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    private final Map<CustomPacketPayload.Type<?>, NetworkRegistry.Registration<?>> table = NetworkRegistry.beginRegistration();

    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version, table);
    }
}
