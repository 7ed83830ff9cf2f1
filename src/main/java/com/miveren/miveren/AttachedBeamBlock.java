/*
 * Defines a beam block that entities pass through, whose state holds a horizontal facing, one of
 * seven BeamShape values and a lock flag. Placement first chooses the facing. getState then reads
 * the six neighbouring positions and derives the shape from which of them hold this same block.
 * While the beam is unlocked, updateShape reruns that derivation with the stored facing whenever a
 * neighbour changes. getNextState steps through the shapes by hand and sets the lock so neighbour
 * updates leave the chosen shape alone, and it clears the lock again when the cycle wraps.
 */
package com.miveren.miveren;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class AttachedBeamBlock extends HorizontalDirectionalBlock implements ICycleable {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final EnumProperty<BeamShape> SHAPE = EnumProperty.create("shape", BeamShape.class);
    /**
     * When true, updateShape returns the state unchanged, so the shape changes only through
     * getNextState.
     */
    public static final BooleanProperty LOCKED = BooleanProperty.create("locked");

    public AttachedBeamBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(SHAPE, BeamShape.HORIZONTAL)
                .setValue(LOCKED, false)); // Unlocked: shape follows neighbouring beams
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, SHAPE, LOCKED);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return Shapes.empty(); // No collision
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing;
        if (context.getClickedFace().getAxis().isHorizontal()) {
            // Side click: face toward the clicked block
            facing = context.getClickedFace().getOpposite();
        } else {
            // Top/bottom click: face toward the player
            facing = context.getHorizontalDirection().getOpposite();
        }

        // The shape comes from the neighbours already present, so a beam placed under another beam
        // starts as VERTICAL; the result is unlocked because getState builds on the default state.
        return getState(context.getLevel(), context.getClickedPos(), facing);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        // A locked beam keeps its manually chosen shape whatever the neighbour has become.
        if (state.getValue(LOCKED)) {
            return state;
        }
        // getState starts from defaultBlockState, which resets LOCKED to false; this line is only
        // reached for unlocked states, so nothing is lost. The stored facing is passed on so
        // neighbour updates never turn the beam.
        return getState(level, currentPos, state.getValue(FACING));
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // Only FACING turns and SHAPE and LOCKED are kept; e.g. a T_LEFT beam facing NORTH rotated
        // CLOCKWISE_90 faces EAST and is still T_LEFT.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    /**
     * Only this exact block counts as a connection, and any other block is treated as empty.
     */
    private BlockState getState(BlockGetter level, BlockPos pos, Direction facing) {
        boolean n = level.getBlockState(pos.north()).is(this);
        boolean s = level.getBlockState(pos.south()).is(this);
        boolean e = level.getBlockState(pos.east()).is(this);
        boolean w = level.getBlockState(pos.west()).is(this);
        boolean u = level.getBlockState(pos.above()).is(this);
        boolean d = level.getBlockState(pos.below()).is(this);

        BeamShape newShape;

        // A vertical neighbour plus at least one horizontal neighbour makes an intersection; e.g.
        // above, north, south and east present gives three horizontal connections and, with west
        // missing, T_LEFT.
        if ((u || d) && (n || s || e || w)) {
            // Intersections (Vertical + Horizontal)
            int horizontalConns = (n ? 1 : 0) + (s ? 1 : 0) + (e ? 1 : 0) + (w ? 1 : 0);
            if (horizontalConns == 4) {
                newShape = BeamShape.CROSS;
            } else if (horizontalConns == 3) {
                if (!n) newShape = BeamShape.T_UP;
                else if (!s) newShape = BeamShape.T_DOWN;
                else if (!w) newShape = BeamShape.T_LEFT;
                else newShape = BeamShape.T_RIGHT;
            } else {
                // One or two horizontal connections together with a vertical one also give CROSS;
                // e.g. above plus north only yields CROSS, not a T shape.
                newShape = BeamShape.CROSS;
            }
        } else if (u || d) {
            newShape = BeamShape.VERTICAL; // Only vertical neighbours
        } else {
            // This also covers a beam with no neighbours at all, or with any number of horizontal
            // neighbours only.
            newShape = BeamShape.HORIZONTAL; // No vertical neighbours
        }

        return this.defaultBlockState().setValue(FACING, facing).setValue(SHAPE, newShape);
    }

    @Override
    public BlockState getNextState(BlockState currentState) {
        BeamShape currentShape = currentState.getValue(SHAPE);
        boolean isLocked = currentState.getValue(LOCKED);

        BeamShape nextShape;
        boolean nextLockedState = true; // Stays locked unless the cycle wraps around

        // An unlocked beam always moves to HORIZONTAL first, whatever shape its neighbours gave
        // it. From unlocked, the full round is HORIZONTAL, VERTICAL, CROSS, T_UP, T_DOWN, T_LEFT,
        // T_RIGHT, then HORIZONTAL unlocked, which takes eight steps.
        if (!isLocked) {
            // First cycle locks the shape, starting at HORIZONTAL
            nextShape = BeamShape.HORIZONTAL; 
        } else {
            // Continue cycling through manual shapes
            switch (currentShape) {
                case HORIZONTAL: nextShape = BeamShape.VERTICAL; break;
                case VERTICAL: nextShape = BeamShape.CROSS; break;
                case CROSS: nextShape = BeamShape.T_UP; break;
                case T_UP: nextShape = BeamShape.T_DOWN; break;
                case T_DOWN: nextShape = BeamShape.T_LEFT; break;
                case T_LEFT: nextShape = BeamShape.T_RIGHT; break;
                // Reached from T_RIGHT: the shape returns to HORIZONTAL and the lock clears, so
                // the next neighbour update derives the shape from the surroundings again.
                default: nextShape = BeamShape.HORIZONTAL; nextLockedState = false; break;
            }
        }

        return currentState.setValue(SHAPE, nextShape).setValue(LOCKED, nextLockedState);
    }

    @Override
    protected MapCodec<? extends AttachedBeamBlock> codec() {
        // Rebuilds the block from its Properties alone, matching the single constructor.
        return simpleCodec(AttachedBeamBlock::new);
    }
}
