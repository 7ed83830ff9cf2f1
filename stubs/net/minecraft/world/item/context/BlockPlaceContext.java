// Stand-in for the host type net.minecraft.world.item.context.BlockPlaceContext: holds only the members the mod calls.
package net.minecraft.world.item.context;

public class BlockPlaceContext {
}
