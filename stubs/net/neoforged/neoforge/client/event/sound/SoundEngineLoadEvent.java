// Stand-in for the host type net.neoforged.neoforge.client.event.sound.SoundEngineLoadEvent: holds only the members the mod calls.
package net.neoforged.neoforge.client.event.sound;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted when the sound engine was (re)loaded. */
public class SoundEngineLoadEvent extends Event implements IModBusEvent {
}
