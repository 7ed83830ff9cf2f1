// Stand-in for the host type net.minecraft.world.level.block.entity.BlockEntityType: holds only the members the mod calls.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T extends BlockEntity> {
}
