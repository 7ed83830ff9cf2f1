// Stand-in for the host type net.neoforged.fml.event.IModBusEvent: holds only the members the mod calls.
package net.neoforged.fml.event;

/** Marks events that are posted on a mod's own event bus. */
public interface IModBusEvent {
}
