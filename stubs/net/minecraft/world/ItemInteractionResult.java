// Stand-in for the host type net.minecraft.world.ItemInteractionResult: holds only the members the mod calls.
package net.minecraft.world;

public class ItemInteractionResult {
}
