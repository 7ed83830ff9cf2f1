// Stand-in for the host type net.neoforged.neoforge.event.entity.player.ItemTooltipEvent: holds only the members the mod calls.
package net.neoforged.neoforge.event.entity.player;

public class ItemTooltipEvent {
}
