// Stand-in for the host type net.neoforged.fml.event.lifecycle.FMLClientSetupEvent: holds only the members the mod calls.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent {
}
