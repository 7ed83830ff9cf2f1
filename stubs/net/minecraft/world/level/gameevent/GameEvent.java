// Stand-in for the host type net.minecraft.world.level.gameevent.GameEvent: holds only the members the mod calls.
package net.minecraft.world.level.gameevent;

public class GameEvent {
}
