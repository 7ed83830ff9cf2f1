// Stand-in for the host type net.minecraft.client.color.block.BlockColors: holds only the members the mod calls.
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** The colour handler registered for each block. */
public class BlockColors {
    private final Map<Block, BlockColor> blockColors = new HashMap<>();

    /** The block's handler's colour, or -1 when the block has none. */
    public int getColor(BlockState state, @Nullable BlockAndTintGetter level, @Nullable BlockPos pos, int tintIndex) {
        BlockColor color = blockColors.get(state.getBlock());
        return color == null ? -1 : color.getColor(state, level, pos, tintIndex);
    }
}
