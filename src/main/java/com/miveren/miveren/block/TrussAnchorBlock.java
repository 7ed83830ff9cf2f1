/*
 * Defines an invisible, non-occluding anchor block that can face any of six directions, carries an
 * ANCHOR_TYPE value and owns a TrussAnchorBlockEntity holding its truss connections. When the
 * anchor is replaced by a different block, onRemove walks its connections and tells the anchor at
 * the other end of each one to drop its link to this position, so surviving anchors keep no
 * connection to a removed one.
 */
package com.miveren.miveren.block;

import com.miveren.miveren.block.entity.TrussAnchorBlockEntity;
import com.miveren.miveren.util.AnchorType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class TrussAnchorBlock extends Block implements EntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final EnumProperty<AnchorType> ANCHOR_TYPE = EnumProperty.create("anchor_type", AnchorType.class);
    /**
     * The box spans 0.5 to 15.5 pixels, inset half a pixel on every side of the cell.
     */
    private static final VoxelShape SHAPE = box(0.5, 0.5, 0.5, 15.5, 15.5, 15.5);

    public TrussAnchorBlock(BlockBehaviour.Properties props) {
        // noOcclusion keeps neighbouring faces rendered, since this block draws no model of its
        // own.
        super(props.noOcclusion());
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(ANCHOR_TYPE, AnchorType.DEFAULT));
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape getShape(BlockState state, net.minecraft.world.level.BlockGetter level,
                               net.minecraft.core.BlockPos pos,
                               net.minecraft.world.phys.shapes.CollisionContext ctx) {
        return SHAPE;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TrussAnchorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // FACING is the face that was clicked, so placing against the top of a block gives UP.
        return this.defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ANCHOR_TYPE);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // State-only changes, such as a new ANCHOR_TYPE on the same block, keep the connections;
        // cleanup runs only when the block itself is removed or replaced.
        if (!state.is(newState.getBlock())) {
            if (level.getBlockEntity(pos) instanceof TrussAnchorBlockEntity self) {
                // IMPORTANTE: Crea una copia per iterare in sicurezza
                List<TrussAnchorBlockEntity.TrussConnection> connectionsToRemove =
                        new ArrayList<>(self.getTrussConnections());

                connectionsToRemove.forEach(conn -> {
                    // BlockPos.containing floors each endpoint vector, so each vector has to lie
                    // inside its anchor's cell; e.g. (10.5, 64.5, 3.5) gives (10, 64, 3). The end
                    // that is not this position is the partner, and if neither end matches, posA
                    // is used.
                    BlockPos posA = BlockPos.containing(conn.startVec);
                    BlockPos posB = BlockPos.containing(conn.endVec);
                    BlockPos otherPos = pos.equals(posA) ? posB : posA;

                    BlockEntity otherEntity = level.getBlockEntity(otherPos);
                    // If the other end has no anchor entity any more, that connection is skipped.
                    if (otherEntity instanceof TrussAnchorBlockEntity other) {
                        other.removeTrussConnection(pos);
                    }
                });
            }
        }
        // The super call comes after cleanup, so the block entity is still readable while
        // connections are walked.
        super.onRemove(state, level, pos, newState, isMoving);
    }
}
