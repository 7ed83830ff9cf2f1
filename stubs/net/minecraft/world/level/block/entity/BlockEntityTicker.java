// Stand-in for the host type net.minecraft.world.level.block.entity.BlockEntityTicker: holds only the members the mod calls.
package net.minecraft.world.level.block.entity;

public interface BlockEntityTicker<T extends BlockEntity> {
}
