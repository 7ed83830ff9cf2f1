// Stand-in for the host type net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock: holds only the members the mod calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A block attached to the floor, a wall or the ceiling (FACE), turned to a horizontal FACING. */
public abstract class FaceAttachedHorizontalDirectionalBlock extends HorizontalDirectionalBlock {
    public static final EnumProperty<AttachFace> FACE = BlockStateProperties.ATTACH_FACE;

    protected FaceAttachedHorizontalDirectionalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected abstract MapCodec<? extends FaceAttachedHorizontalDirectionalBlock> codec();

    /** Needs a sturdy face on the block it hangs from. */
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction towardSupport = getConnectedDirection(state).getOpposite();
        BlockPos supportPos = pos.relative(towardSupport);
        return level.getBlockState(supportPos).isFaceSturdy(level, supportPos, towardSupport.getOpposite());
    }

    /** Hangs from the clicked face: floor or ceiling turned to the player, or the wall it was put on. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction clicked = context.getClickedFace();
        BlockState state;
        if (clicked.getAxis() == Direction.Axis.Y) {
            state = defaultBlockState()
                    .setValue(FACE, clicked == Direction.UP ? AttachFace.FLOOR : AttachFace.CEILING)
                    .setValue(FACING, context.getHorizontalDirection());
        } else {
            state = defaultBlockState().setValue(FACE, AttachFace.WALL).setValue(FACING, clicked);
        }
        return state.canSurvive(context.getLevel(), context.getClickedPos()) ? state : null;
    }

    /** The side of the block that points away from its support. */
    protected static Direction getConnectedDirection(BlockState state) {
        return switch (state.getValue(FACE)) {
            case CEILING -> Direction.DOWN;
            case FLOOR -> Direction.UP;
            default -> state.getValue(FACING);
        };
    }
}
