// Stand-in for the host type net.minecraft.world.level.block.EntityBlock: holds only the members the mod calls.
package net.minecraft.world.level.block;

public interface EntityBlock {
}
