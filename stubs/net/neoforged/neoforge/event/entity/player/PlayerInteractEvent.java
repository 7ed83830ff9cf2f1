// Stand-in for the host type net.neoforged.neoforge.event.entity.player.PlayerInteractEvent: holds only the members the mod calls.
package net.neoforged.neoforge.event.entity.player;

public class PlayerInteractEvent {
}
