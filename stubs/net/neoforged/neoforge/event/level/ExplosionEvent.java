// Stand-in for the host type net.neoforged.neoforge.event.level.ExplosionEvent: holds only the members the mod calls.
package net.neoforged.neoforge.event.level;

public class ExplosionEvent {
}
