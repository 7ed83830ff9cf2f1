/*
 * Pipe fence block that holds either a centre post with arms or one or more thin panels along the
 * block's edges. Where the player clicks inside the block decides which kind is placed. A click
 * within the middle half of the top view makes a centre post, which adds arms toward neighbouring
 * centre posts. Any other click puts a panel on the nearest edge. Clicking an edge-type fence
 * again with the same item can add panels on free sides through canBeReplaced and addToExisting.
 * Centre posts recompute their arms whenever a horizontal neighbour changes, while edge panels
 * only change when the player places them.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PipeFenceWallBlock extends Block {
    /**
     * True for the centre-post form. Its side properties then mean arms, and when false they mean
     * edge panels.
     */
    public static final BooleanProperty CENTER = BooleanProperty.create("center");
    public static final EnumProperty<PipeFenceConnectionType> NORTH = EnumProperty.create("north", PipeFenceConnectionType.class);
    public static final EnumProperty<PipeFenceConnectionType> SOUTH = EnumProperty.create("south", PipeFenceConnectionType.class);
    public static final EnumProperty<PipeFenceConnectionType> EAST = EnumProperty.create("east", PipeFenceConnectionType.class);
    public static final EnumProperty<PipeFenceConnectionType> WEST = EnumProperty.create("west", PipeFenceConnectionType.class);

    /**
     * Shape sizes are in sixteenths of a block. The post is 4×4 wide and full height.
     */
    private static final VoxelShape POST_SHAPE = Block.box(6, 0, 6, 10, 16, 10);
    /**
     * Edge panels are 2 pixels thick along one side, and arms run 4 pixels wide from the middle to
     * a side.
     */
    private static final VoxelShape EDGE_NORTH_SHAPE = Block.box(0, 0, 0, 16, 16, 2);
    private static final VoxelShape EDGE_SOUTH_SHAPE = Block.box(0, 0, 14, 16, 16, 16);
    private static final VoxelShape EDGE_EAST_SHAPE = Block.box(14, 0, 0, 16, 16, 16);
    private static final VoxelShape EDGE_WEST_SHAPE = Block.box(0, 0, 0, 2, 16, 16);
    private static final VoxelShape ARM_NORTH_SHAPE = Block.box(6, 0, 0, 10, 16, 8);
    private static final VoxelShape ARM_SOUTH_SHAPE = Block.box(6, 0, 8, 10, 16, 16);
    private static final VoxelShape ARM_EAST_SHAPE = Block.box(8, 0, 6, 16, 16, 10);
    private static final VoxelShape ARM_WEST_SHAPE = Block.box(0, 0, 6, 8, 16, 10);

    public PipeFenceWallBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(CENTER, false)
                .setValue(NORTH, PipeFenceConnectionType.NONE)
                .setValue(SOUTH, PipeFenceConnectionType.NONE)
                .setValue(EAST, PipeFenceConnectionType.NONE)
                .setValue(WEST, PipeFenceConnectionType.NONE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CENTER, NORTH, SOUTH, EAST, WEST);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape shape = Shapes.empty();
        boolean isCenter = state.getValue(CENTER);

        if (isCenter) {
            shape = Shapes.or(shape, POST_SHAPE);

            if (state.getValue(NORTH) != PipeFenceConnectionType.NONE) shape = Shapes.or(shape, ARM_NORTH_SHAPE);
            if (state.getValue(SOUTH) != PipeFenceConnectionType.NONE) shape = Shapes.or(shape, ARM_SOUTH_SHAPE);
            if (state.getValue(EAST) != PipeFenceConnectionType.NONE) shape = Shapes.or(shape, ARM_EAST_SHAPE);
            if (state.getValue(WEST) != PipeFenceConnectionType.NONE) shape = Shapes.or(shape, ARM_WEST_SHAPE);
        } else {
            if (state.getValue(NORTH) != PipeFenceConnectionType.NONE) shape = Shapes.or(shape, EDGE_NORTH_SHAPE);
            if (state.getValue(SOUTH) != PipeFenceConnectionType.NONE) shape = Shapes.or(shape, EDGE_SOUTH_SHAPE);
            if (state.getValue(EAST) != PipeFenceConnectionType.NONE) shape = Shapes.or(shape, EDGE_EAST_SHAPE);
            if (state.getValue(WEST) != PipeFenceConnectionType.NONE) shape = Shapes.or(shape, EDGE_WEST_SHAPE);
        }

        // The result is still the shared empty shape only for an edge-type block with no sides
        // set. A post is returned instead so the block never has an empty outline.
        return shape == Shapes.empty() ? POST_SHAPE : shape;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        BlockGetter level = context.getLevel();
        BlockState existingState = level.getBlockState(pos);

        // 既存の柵に配置する場合
        if (existingState.is(this)) {
            return addToExisting(existingState, context);
        }

        // 新規配置
        double hitX = context.getClickLocation().x - pos.getX();
        double hitZ = context.getClickLocation().z - pos.getZ();

        if (isCenter(hitX, hitZ)) {
            BlockState state = this.defaultBlockState().setValue(CENTER, true);
            // A new post joins at once to any centre posts next to it.
            return computeCenter(state, level, pos);
        } else {
            Direction edge = getClosestEdge(hitX, hitZ);
            return this.defaultBlockState()
                    .setValue(CENTER, false)
                    .setValue(directionToProperty(edge), PipeFenceConnectionType.FLAT);
        }
    }

    @Override
    public boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        // Only the same fence item may merge into an existing block. Any other item is refused.
        if (!context.getItemInHand().is(this.asItem())) return false;

        double hitX = context.getClickLocation().x - context.getClickedPos().getX();
        double hitZ = context.getClickLocation().z - context.getClickedPos().getZ();

        // Centerの柵には追加配置しない
        if (state.getValue(CENTER)) {
            return false;
        }

        // A click in the middle area of an edge block would mean a post, which cannot be merged,
        // so it is refused.
        if (isCenter(hitX, hitZ)) {
            return false;
        }

        Direction edge = getClosestEdge(hitX, hitZ);
        // 同じ方向にアームがなければ配置可能
        return state.getValue(directionToProperty(edge)) == PipeFenceConnectionType.NONE;
    }

    private BlockState addToExisting(BlockState existingState, BlockPlaceContext context) {
        double hitX = context.getClickLocation().x - context.getClickedPos().getX();
        double hitZ = context.getClickLocation().z - context.getClickedPos().getZ();
        // Uses the same edge choice as canBeReplaced, so it writes the side that method found to
        // be free.
        Direction edge = getClosestEdge(hitX, hitZ);

        // Centerは変更せず、クリックした方向にアームを追加する。
        return existingState.setValue(directionToProperty(edge), PipeFenceConnectionType.FLAT);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        // 隣接ブロック変化時の自己修復
        if (direction.getAxis().isHorizontal() && state.getValue(CENTER)) {
            state = resetFlatToNone(state);
            return computeCenter(state, level, currentPos);
        }
        return state;
    }

    private BlockState resetFlatToNone(BlockState state) {
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            EnumProperty<PipeFenceConnectionType> prop = directionToProperty(dir);
            if (state.getValue(prop) == PipeFenceConnectionType.FLAT) {
                state = state.setValue(prop, PipeFenceConnectionType.NONE);
            }
        }
        return state;
    }

    /**
     * Sets only sides that are still NONE. It connects only to neighbouring blocks of this type
     * that are themselves centre posts, not to edge panels.
     */
    private BlockState computeCenter(BlockState state, BlockGetter level, BlockPos pos) {
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            EnumProperty<PipeFenceConnectionType> prop = directionToProperty(dir);
            if (state.getValue(prop) == PipeFenceConnectionType.NONE) {
                BlockState neighbor = level.getBlockState(pos.relative(dir));
                if (neighbor.is(this) && neighbor.getValue(CENTER)) {
                    state = state.setValue(prop, PipeFenceConnectionType.FLAT);
                }
            }
        }
        return state;
    }

    private boolean isCenter(double hitX, double hitZ) {
        // Strict bounds: a click at exactly 0.25 or 0.75 counts as an edge click.
        return hitX > 0.25 && hitX < 0.75 && hitZ > 0.25 && hitZ < 0.75;
    }

    private Direction getClosestEdge(double hitX, double hitZ) {
        // Each distance is measured from the click to one side. North is toward lower Z and west
        // toward lower X.
        double dN = hitZ, dS = 1 - hitZ, dW = hitX, dE = 1 - hitX;
        double min = Math.min(Math.min(dN, dS), Math.min(dW, dE));

        // Ties are settled in the order north, south, east, west. For example, hitX = 0 and hitZ =
        // 0 gives dN = dW = 0, so the result is NORTH. For hitX = 0.2 and hitZ = 0.5 the smallest
        // distance is dW = 0.2, so the result is WEST.
        if (min == dN) return Direction.NORTH;
        if (min == dS) return Direction.SOUTH;
        if (min == dE) return Direction.EAST;
        return Direction.WEST;
    }

    /**
     * UP and DOWN fall back to NORTH. The shown callers only pass horizontal directions.
     */
    public static EnumProperty<PipeFenceConnectionType> directionToProperty(Direction dir) {
        return switch (dir) {
            case NORTH -> NORTH;
            case SOUTH -> SOUTH;
            case EAST -> EAST;
            case WEST -> WEST;
            default -> NORTH;
        };
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Drawn from the block-state model, which picks the parts from the properties.
        return RenderShape.MODEL;
    }
}
