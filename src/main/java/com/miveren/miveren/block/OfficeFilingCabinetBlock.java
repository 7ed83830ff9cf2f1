/*
 * Filing cabinet that sits left, centred or right inside its block, depending on where the player
 * clicked while placing it. Placement projects the click onto the block's local sideways axis and
 * stores the third it fell in as POSITION. getShape then picks that variant's footprint for the
 * current facing from maps built by OfficeShapeHelper.
 */
package com.miveren.miveren.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class OfficeFilingCabinetBlock extends DirectionalDecoBlock {
    public static final EnumProperty<Position> POSITION = EnumProperty.create("position", Position.class);
    /**
     * Each variant is 9 pixels wide and 12 deep (z 4 to 16). In the north frame LEFT hugs the
     * high-x side, RIGHT the low-x side and CENTER the middle.
     */
    private static final Map<Direction, VoxelShape> LEFT_SHAPES = OfficeShapeHelper.rotations(box(7.0D, 0.0D, 4.0D, 16.0D, 16.0D, 16.0D));
    private static final Map<Direction, VoxelShape> CENTER_SHAPES = OfficeShapeHelper.rotations(box(3.5D, 0.0D, 4.0D, 12.5D, 16.0D, 16.0D));
    private static final Map<Direction, VoxelShape> RIGHT_SHAPES = OfficeShapeHelper.rotations(box(0.0D, 0.0D, 4.0D, 9.0D, 16.0D, 16.0D));

    public OfficeFilingCabinetBlock(BlockBehaviour.Properties properties) {
        super(properties, box(3.5D, 0.0D, 4.0D, 12.5D, 16.0D, 16.0D));
        registerDefaultState(defaultBlockState().setValue(POSITION, Position.CENTER));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(POSITION);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        // A null state from the parent means placement is refused, so it is passed on unchanged.
        if (state == null) return null;

        Direction facing = state.getValue(FACING);
        // Clockwise of the facing is the local +x axis; for facing NORTH that is EAST.
        Direction localPositiveX = facing.getClockWise();
        Vec3 click = context.getClickLocation();
        BlockPos pos = context.getClickedPos();
        double offsetX = click.x - pos.getX() - 0.5D;
        double offsetZ = click.z - pos.getZ() - 0.5D;
        // Dot product of the click's offset from the block centre with that axis, shifted into
        // 0..1. For example, facing NORTH, a click at x + 0.9 gives offset 0.4 and localX 0.9, so
        // LEFT; a click at x + 0.1 gives localX 0.1, so RIGHT.
        double localX = 0.5D + offsetX * localPositiveX.getStepX() + offsetZ * localPositiveX.getStepZ();
        Position position = localX < 1.0D / 3.0D ? Position.RIGHT : localX > 2.0D / 3.0D ? Position.LEFT : Position.CENTER;
        return state.setValue(POSITION, position);
    }

    @Override
    public VoxelShape getShape(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos, CollisionContext context) {
        // There is no default branch because the switch covers every Position constant.
        Map<Direction, VoxelShape> shapes = switch (state.getValue(POSITION)) {
            case LEFT -> LEFT_SHAPES;
            case CENTER -> CENTER_SHAPES;
            case RIGHT -> RIGHT_SHAPES;
        };
        return shapes.get(state.getValue(FACING));
    }

    /**
     * The serialized names are the values stored in the block state.
     */
    public enum Position implements StringRepresentable {
        LEFT("left"),
        CENTER("center"),
        RIGHT("right");

        private final String name;

        Position(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }
}
