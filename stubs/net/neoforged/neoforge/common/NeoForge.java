// Stand-in for the host type net.neoforged.neoforge.common.NeoForge: holds only the members the mod calls.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** Holds the game event bus. */
public class NeoForge {
    /** The game bus: game events are posted here and @EventBusSubscriber(bus = GAME) classes listen here. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
