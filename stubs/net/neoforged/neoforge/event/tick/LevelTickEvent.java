// Stand-in for the host type net.neoforged.neoforge.event.tick.LevelTickEvent: holds only the members the mod calls.
package net.neoforged.neoforge.event.tick;

public class LevelTickEvent {
}
