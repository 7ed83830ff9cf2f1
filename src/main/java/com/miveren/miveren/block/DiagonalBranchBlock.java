/*
 * Defines a branch block that runs diagonally across its cell. A horizontal FACING and an UPWARD
 * flag together select one of eight shapes; the constructor builds these once, and both outline
 * and collision queries share them. Placement derives both properties from where the player
 * clicked. reachesFace reports the single side where the branch's base meets the cell edge, which
 * is the answer given through BranchConnectable.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.compat.RegisteredBlockCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DiagonalBranchBlock extends HorizontalDirectionalBlock implements BranchConnectable {
    /**
     * True when the branch climbs from its base toward FACING, false when it drops; it selects the
     * first index of shapes.
     */
    public static final BooleanProperty UPWARD = BooleanProperty.create("upward");

    /**
     * Group name returned by getBranchFamily; the constructor rejects null or blank values, so it
     * always holds non-blank text.
     */
    private final String branchFamily;
    /**
     * Indexed [upward ? 1 : 0][quarter turns from north] and filled once in the constructor;
     * shapeFor maps NORTH, EAST, SOUTH, WEST to 0 to 3.
     */
    private final VoxelShape[][] shapes = new VoxelShape[2][4];

    public DiagonalBranchBlock(BlockBehaviour.Properties properties, String branchFamily) {
        super(properties);
        if (branchFamily == null || branchFamily.isBlank()) {
            throw new IllegalArgumentException("branchFamily must not be blank");
        }

        this.branchFamily = branchFamily;
        // Seven 4x4x4 cubes in Block.box pixel units, each shifted 2 north and 2 up. The base sits
        // against the south face at z 12-16, y 8-12, and the tip reaches z 0-4, y 20-24, so the
        // shape rises half a block above its own cell.
        VoxelShape upwardNorth = Shapes.or(
                Block.box(6.0, 8.0, 12.0, 10.0, 12.0, 16.0),
                Block.box(6.0, 10.0, 10.0, 10.0, 14.0, 14.0),
                Block.box(6.0, 12.0, 8.0, 10.0, 16.0, 12.0),
                Block.box(6.0, 14.0, 6.0, 10.0, 18.0, 10.0),
                Block.box(6.0, 16.0, 4.0, 10.0, 20.0, 8.0),
                Block.box(6.0, 18.0, 2.0, 10.0, 22.0, 6.0),
                Block.box(6.0, 20.0, 0.0, 10.0, 24.0, 4.0)
        ).optimize();
        // Mirror image of the upward stair about y 8: the base is at y 4-8 and the tip at y -8 to
        // -4, half a block below the cell.
        VoxelShape downwardNorth = Shapes.or(
                Block.box(6.0, 4.0, 12.0, 10.0, 8.0, 16.0),
                Block.box(6.0, 2.0, 10.0, 10.0, 6.0, 14.0),
                Block.box(6.0, 0.0, 8.0, 10.0, 4.0, 12.0),
                Block.box(6.0, -2.0, 6.0, 10.0, 2.0, 10.0),
                Block.box(6.0, -4.0, 4.0, 10.0, 0.0, 8.0),
                Block.box(6.0, -6.0, 2.0, 10.0, -2.0, 6.0),
                Block.box(6.0, -8.0, 0.0, 10.0, -4.0, 4.0)
        ).optimize();

        // Turns 1 to 3 fill the EAST, SOUTH and WEST slots in the same order that shapeFor reads
        // them.
        for (int turns = 0; turns < 4; turns++) {
            shapes[1][turns] = VoxelShapeRotation.rotateQuarterTurns(upwardNorth, turns);
            shapes[0][turns] = VoxelShapeRotation.rotateQuarterTurns(downwardNorth, turns);
        }

        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(UPWARD, true));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A click on a side face sets FACING to that face, so the branch leads away from the block
        // clicked on. A click on the top or bottom falls back to the player's horizontal look
        // direction.
        Direction clickedFace = context.getClickedFace();
        Direction facing = clickedFace.getAxis().isHorizontal()
                ? clickedFace
                : context.getHorizontalDirection();
        // Height of the hit point within the placement cell, from 0 to 1; e.g. a hit at y 64.7
        // with the cell at y 64 gives 0.7.
        double localY = context.getClickLocation().y - context.getClickedPos().getY();
        // On a side face the upper half gives upward (0.7 -> true) and the lower half gives
        // downward (0.3 -> false); exactly 0.5 counts as upper.
        boolean upward = switch (clickedFace) {
            case UP -> true;
            case DOWN -> false;
            default -> localY >= 0.5;
        };
        return this.defaultBlockState()
                .setValue(FACING, facing)
                .setValue(UPWARD, upward);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.shapeFor(state);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision uses the same shape as the outline, so the half-block overhang outside the
        // cell is solid too.
        return this.shapeFor(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, UPWARD);
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // Only FACING turns; UPWARD is kept as is.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // A mirror is applied as the rotation it implies for the current facing, reusing rotate
        // above.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    public String getBranchFamily() {
        return this.branchFamily;
    }

    @Override
    public boolean reachesFace(BlockState state, Direction face) {
        // Only the face opposite FACING counts. For NORTH that is SOUTH, where the first box
        // touches z 16; the tip end lies above or below the cell, not on one of its faces.
        return face == state.getValue(FACING).getOpposite();
    }

    private VoxelShape shapeFor(BlockState state) {
        // Quarter turns from north, matching the loop that filled shapes; FACING only holds
        // horizontal values, so the default arm does not run in practice.
        int turns = switch (state.getValue(FACING)) {
            case NORTH -> 0;
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
        return this.shapes[state.getValue(UPWARD) ? 1 : 0][turns];
    }

    @Override
    protected MapCodec<? extends DiagonalBranchBlock> codec() {
        // The codec is obtained from RegisteredBlockCodec, keyed by this class.
        return RegisteredBlockCodec.of(DiagonalBranchBlock.class);
    }
}
