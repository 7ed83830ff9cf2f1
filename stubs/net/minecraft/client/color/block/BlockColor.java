// Stand-in for the host type net.minecraft.client.color.block.BlockColor: holds only the members the mod calls.
package net.minecraft.client.color.block;

public interface BlockColor {
}
