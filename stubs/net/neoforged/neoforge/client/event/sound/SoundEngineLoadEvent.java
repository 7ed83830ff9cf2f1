// Stand-in for the host type net.neoforged.neoforge.client.event.sound.SoundEngineLoadEvent: holds only the members the mod calls.
package net.neoforged.neoforge.client.event.sound;

public class SoundEngineLoadEvent {
}
