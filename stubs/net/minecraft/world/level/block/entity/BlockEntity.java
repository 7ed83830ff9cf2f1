// Stand-in for the host type net.minecraft.world.level.block.entity.BlockEntity: holds only the members the mod calls.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
