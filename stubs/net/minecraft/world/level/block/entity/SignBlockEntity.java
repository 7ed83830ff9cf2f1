// Stand-in for the host type net.minecraft.world.level.block.entity.SignBlockEntity: holds only what the
// stand-in needs for BlockEntityType.SIGN (the mod names only that constant).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class SignBlockEntity extends BlockEntity {
    public SignBlockEntity(BlockPos pos, BlockState blockState) {
        super(BlockEntityType.SIGN, pos, blockState);
    }
}
