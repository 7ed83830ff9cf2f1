/*
 * Builds a garbage station out of twelve blocks of this one type, three wide, two deep and two
 * tall. Each cell's state records its column, row and half, so any cell can find the lower front
 * centre cell (the anchor) and, from it, every other cell. Placement checks all twelve cells, then
 * fills the eleven that are not the anchor; using any cell flips OPEN on every cell that still
 * matches its expected state. Replacing one cell with another block clears the others with drops
 * suppressed, and a per-thread flag keeps those removals from re-entering the removal and
 * shape-update logic. Outline and collision shapes come from a table built once for every facing,
 * cell and lid state.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.compat.BlockInteractions;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class GarbageStationBlock extends HorizontalDirectionalBlock {
    /**
     * PART is the column, DEPTH the row and HALF the layer; with FACING they fix where a cell sits
     * relative to the anchor.
     */
    public static final EnumProperty<Part> PART = EnumProperty.create("part", Part.class);
    public static final EnumProperty<Depth> DEPTH = EnumProperty.create("depth", Depth.class);
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
    /**
     * The use handler keeps OPEN equal across the cells it toggles; only upper cells change shape
     * with it.
     */
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    private static final int WIDTH = 3;
    private static final int DEPTH_COUNT = 2;
    private static final int HEIGHT = 2;
    /**
     * 3 × 2 × 2 = 12, the number of entries getMembers returns.
     */
    private static final int MEMBER_COUNT = WIDTH * DEPTH_COUNT * HEIGHT;
    // Set while this block removes its own members, so neighbour updates don't cascade.
    private static final ThreadLocal<Boolean> REMOVING_STRUCTURE = ThreadLocal.withInitial(() -> false);
    /**
     * Four horizontal facings × 3 parts × 2 depths × 2 halves × 2 OPEN values = 96 slots; it must
     * be declared above SHAPES because createShapes reads it during static initialisation.
     */
    private static final int SHAPE_COUNT = 4 * Part.values().length * Depth.values().length * HEIGHT * 2;
    private static final VoxelShape[] SHAPES = createShapes();

    public GarbageStationBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is a closed anchor cell facing north.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PART, Part.CENTER)
                .setValue(DEPTH, Depth.FRONT)
                .setValue(HALF, DoubleBlockHalf.LOWER)
                .setValue(OPEN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART, DEPTH, HALF, OPEN);
    }

    @Override
    protected MapCodec<? extends GarbageStationBlock> codec() {
        // The codec carries only the block properties given to the constructor.
        return simpleCodec(GarbageStationBlock::new);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos anchor = context.getClickedPos();
        // The station faces back toward the player placing it, so the BACK row extends away from
        // them.
        Direction facing = context.getHorizontalDirection().getOpposite();

        // Returning null cancels the placement, so the anchor is placed only when all twelve cells
        // are free.
        if (!canReserveStructure(level, anchor, facing, context)) {
            return null;
        }

        return defaultBlockState()
                .setValue(FACING, facing)
                .setValue(PART, Part.CENTER)
                .setValue(DEPTH, Depth.FRONT)
                .setValue(HALF, DoubleBlockHalf.LOWER)
                .setValue(OPEN, false);
    }

    /**
     * Checks every cell, the anchor included: each must lie inside build height and the world
     * border and be replaceable by this placement, and each lower cell needs a sturdy top face
     * beneath it. Upper cells get no support check because their lower cell belongs to the same
     * structure.
     */
    private boolean canReserveStructure(Level level, BlockPos anchor, Direction facing, BlockPlaceContext context) {
        for (Member member : getMembers(anchor, facing)) {
            BlockPos target = member.pos();
            if (target.getY() < level.getMinBuildHeight()
                    || target.getY() >= level.getMaxBuildHeight()
                    || !level.getWorldBorder().isWithinBounds(target)
                    || !level.getBlockState(target).canBeReplaced(context)) {
                return false;
            }

            if (member.half() == DoubleBlockHalf.LOWER && !hasSturdySupport(level, target)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Support means the block below has a sturdy upward face; canReserveStructure and canSurvive
     * use this, and updateShape tests the same face directly.
     */
    private static boolean hasSturdySupport(BlockGetter level, BlockPos lowerPos) {
        BlockPos supportPos = lowerPos.below();
        return level.getBlockState(supportPos).isFaceSturdy(level, supportPos, Direction.UP);
    }

    /**
     * Runs after the anchor is set; the anchor's own position is skipped and each other cell gets
     * the placed state with its own part, depth and half, closed. UPDATE_ALL means neighbouring
     * cells run updateShape against each new state as it appears.
     */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        Direction facing = state.getValue(FACING);
        for (Member member : getMembers(pos, facing)) {
            if (member.pos().equals(pos)) {
                continue;
            }

            BlockState memberState = state
                    .setValue(PART, member.part())
                    .setValue(DEPTH, member.depth())
                    .setValue(HALF, member.half())
                    .setValue(OPEN, false);
            level.setBlock(member.pos(), memberState, Block.UPDATE_ALL);
        }

        super.setPlacedBy(level, pos, state, placer, stack);
    }

    /**
     * A lower cell survives on a sturdy block below; an upper cell only on the lower cell of its
     * own column and row, with matching facing.
     */
    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        if (state.getValue(HALF) == DoubleBlockHalf.LOWER) {
            return hasSturdySupport(level, pos);
        }

        BlockState below = level.getBlockState(pos.below());
        return below.is(this)
                && below.getValue(FACING) == state.getValue(FACING)
                && below.getValue(PART) == state.getValue(PART)
                && below.getValue(DEPTH) == state.getValue(DEPTH)
                && below.getValue(HALF) == DoubleBlockHalf.LOWER;
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        // While removeOtherMembers clears the structure, cells keep their state here, so the
        // neighbour updates it triggers do not turn cells into air through this path.
        if (REMOVING_STRUCTURE.get()) {
            return state;
        }

        // Only changes below matter: an upper cell whose matching lower cell is gone, or a lower
        // cell whose support loses its sturdy top face, becomes air. That removal reaches
        // onRemove, which on the server clears the rest of the structure.
        if (direction == Direction.DOWN) {
            if (state.getValue(HALF) == DoubleBlockHalf.UPPER) {
                boolean validLower = neighborState.is(this)
                        && neighborState.getValue(FACING) == state.getValue(FACING)
                        && neighborState.getValue(PART) == state.getValue(PART)
                        && neighborState.getValue(DEPTH) == state.getValue(DEPTH)
                        && neighborState.getValue(HALF) == DoubleBlockHalf.LOWER;
                if (!validLower) {
                    return Blocks.AIR.defaultBlockState();
                }
            } else if (!neighborState.isFaceSturdy(level, neighborPos, Direction.UP)) {
                return Blocks.AIR.defaultBlockState();
            }
        }

        return state;
    }

    /**
     * Handles a click on any cell: the anchor is found from the clicked state, and the current lid
     * state is read from the anchor if it is still this block, otherwise from the clicked cell,
     * then inverted.
     */
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
                                       InteractionHand hand, BlockHitResult hit) {
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        // The client reports success without changing anything; the server does the toggle and
        // sends the new states to clients.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        BlockPos anchor = getAnchorPos(pos, state);
        Direction facing = state.getValue(FACING);
        BlockState anchorState = level.getBlockState(anchor);
        boolean currentlyOpen = anchorState.is(this) ? anchorState.getValue(OPEN) : state.getValue(OPEN);
        boolean newOpen = !currentlyOpen;
        boolean changed = false;
        // Only cells that still match their expected facing, part, depth and half are toggled, so
        // a partly broken structure flips whatever remains.
        for (Member member : getMembers(anchor, facing)) {
            BlockState memberState = level.getBlockState(member.pos());
            if (!matchesMember(memberState, facing, member)) {
                continue;
            }

            level.setBlock(member.pos(), memberState.setValue(OPEN, newOpen), Block.UPDATE_CLIENTS);
            changed = true;
        }

        // When no cell matched, nothing changed, so no sound plays and the click passes.
        if (!changed) {
            return InteractionResult.PASS;
        }

        // The null player argument lets every nearby player, the clicker included, hear it at the
        // anchor, with pitch between 0.9 and 1.0.
        level.playSound(
                null,
                anchor,
                newOpen ? SoundEvents.IRON_TRAPDOOR_OPEN : SoundEvents.IRON_TRAPDOOR_CLOSE,
                SoundSource.BLOCKS,
                1.0F,
                0.9F + level.getRandom().nextFloat() * 0.1F
        );
        return InteractionResult.CONSUME;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // The same toggle runs whether or not an item is held; its result is converted for the
        // item path by BlockInteractions.withItem.
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The item-less path has no hand argument, so it is treated as the main hand.
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }

    /**
     * A player break clears the other cells on the server before the vanilla handling of the
     * broken cell. The later onRemove for that cell then finds the others already air, so
     * matchesMember skips them.
     */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.isClientSide()) {
            if (!REMOVING_STRUCTURE.get()) {
                removeOtherMembers(level, getAnchorPos(pos, state), state.getValue(FACING), pos);
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A change to another state of this block, such as the OPEN toggle, is not a removal; only
        // replacement by a different block clears the structure. The flag check keeps each cell
        // removed by removeOtherMembers from starting its own sweep.
        if (!newState.is(this)) {
            if (!level.isClientSide() && !REMOVING_STRUCTURE.get()) {
                removeOtherMembers(level, getAnchorPos(pos, state), state.getValue(FACING), pos);
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    /**
     * The flag stays set for the whole sweep and is reset in finally, so an exception cannot leave
     * this thread with shape updates ignored. Cells that no longer match are left alone;
     * excludedPos is skipped because its own removal is already under way.
     */
    private void removeOtherMembers(Level level, BlockPos anchor, Direction facing, BlockPos excludedPos) {
        REMOVING_STRUCTURE.set(true);
        try {
            for (Member member : getMembers(anchor, facing)) {
                if (member.pos().equals(excludedPos)) {
                    continue;
                }

                BlockState memberState = level.getBlockState(member.pos());
                if (matchesMember(memberState, facing, member)) {
                    level.setBlock(member.pos(), Blocks.AIR.defaultBlockState(),
                            Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
                }
            }
        } finally {
            REMOVING_STRUCTURE.set(false);
        }
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Only the three front lower cells report MODEL; the other nine are invisible and serve
        // for shape, collision and structure checks.
        return state.getValue(DEPTH) == Depth.FRONT && state.getValue(HALF) == DoubleBlockHalf.LOWER
                ? RenderShape.MODEL
                : RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Outline and collision share one precomputed table, so an open lid removes its boxes from
        // both.
        return SHAPES[shapeIndex(state)];
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES[shapeIndex(state)];
    }

    @Override
    public VoxelShape getOcclusionShape(BlockState state, BlockGetter level, BlockPos pos) {
        // An empty occlusion shape, full shade brightness and skylight passing down keep the
        // partly hollow cells from darkening or hiding neighbouring faces.
        return Shapes.empty();
    }

    @Override
    public float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    @Override
    public boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        // BLOCK stops pistons from moving any cell, so no cell can be shifted out of the grid that
        // getAnchorPos relies on.
        return PushReaction.BLOCK;
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // Only FACING turns; part, depth and half are relative to facing, so each cell keeps its
        // role.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is applied as the rotation the mirror implies for this facing. For any mirror
        // other than NONE, left and right also swap, because a reflection flips the side a cell is
        // on.
        BlockState mirrored = state.rotate(mirror.getRotation(state.getValue(FACING)));
        if (mirror == Mirror.NONE) {
            return mirrored;
        }

        return mirrored.setValue(PART, switch (mirrored.getValue(PART)) {
            case LEFT -> Part.RIGHT;
            case CENTER -> Part.CENTER;
            case RIGHT -> Part.LEFT;
        });
    }

    /**
     * The hasProperty checks let this accept states of any block and return false instead of
     * throwing.
     */
    public static boolean isAnchor(BlockState state) {
        return state.hasProperty(PART)
                && state.hasProperty(DEPTH)
                && state.hasProperty(HALF)
                && state.getValue(PART) == Part.CENTER
                && state.getValue(DEPTH) == Depth.FRONT
                && state.getValue(HALF) == DoubleBlockHalf.LOWER;
    }

    /**
     * Inverts getMembers: it steps down from an upper cell, forward from a back cell, and sideways
     * against the part's offset. Example: facing north, a RIGHT, BACK, UPPER cell at (10, 65, 20)
     * gives lower (10, 64, 20), then one step north (10, 64, 19), then RIGHT steps west to the
     * anchor at (9, 64, 19).
     */
    public static BlockPos getAnchorPos(BlockPos pos, BlockState state) {
        Direction facing = state.getValue(FACING);
        BlockPos lower = state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
        BlockPos front = state.getValue(DEPTH) == Depth.BACK ? lower.relative(facing) : lower;
        return switch (state.getValue(PART)) {
            case LEFT -> front.relative(facing.getClockWise());
            case CENTER -> front;
            case RIGHT -> front.relative(facing.getCounterClockWise());
        };
    }

    /**
     * Lists the twelve cells for an anchor. LOWER comes before UPPER; within each layer the FRONT
     * row comes before the BACK row, each ordered LEFT, CENTER, RIGHT. Right is the clockwise side
     * of facing, so LEFT's offset of -1 moves counter-clockwise.
     */
    private static List<Member> getMembers(BlockPos anchor, Direction facing) {
        List<Member> members = new ArrayList<>(MEMBER_COUNT);
        Direction right = facing.getClockWise();
        Direction back = facing.getOpposite();

        for (int vertical = 0; vertical < HEIGHT; vertical++) {
            DoubleBlockHalf half = vertical == 0 ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER;
            for (Depth depth : Depth.values()) {
                BlockPos depthBase = depth == Depth.FRONT ? anchor : anchor.relative(back);
                for (Part part : Part.values()) {
                    BlockPos memberPos = depthBase.relative(right, part.lateralOffset()).above(vertical);
                    members.add(new Member(memberPos.immutable(), part, depth, half));
                }
            }
        }

        return members;
    }

    /**
     * A cell belongs to the structure only if it is this block with the given facing and the part,
     * depth and half expected at its position.
     */
    private boolean matchesMember(BlockState state, Direction facing, Member expected) {
        return state.is(this)
                && state.getValue(FACING) == facing
                && state.getValue(PART) == expected.part()
                && state.getValue(DEPTH) == expected.depth()
                && state.getValue(HALF) == expected.half();
    }

    /**
     * Fills every slot once at class load. Each shape is modelled facing north, then turned by the
     * quarter turns for its facing: 0 for north, 1 for east, 2 for south, 3 for west.
     */
    private static VoxelShape[] createShapes() {
        VoxelShape[] shapes = new VoxelShape[SHAPE_COUNT];

        for (Direction facing : Direction.Plane.HORIZONTAL) {
            for (Part part : Part.values()) {
                for (Depth depth : Depth.values()) {
                    for (DoubleBlockHalf half : DoubleBlockHalf.values()) {
                        for (boolean open : new boolean[]{false, true}) {
                            VoxelShape north = createNorthShape(part, depth, half, open);
                            int turns = switch (facing) {
                                case EAST -> 1;
                                case SOUTH -> 2;
                                case WEST -> 3;
                                default -> 0;
                            };
                            VoxelShape rotated = VoxelShapeRotation.rotateQuarterTurns(north, turns);
                            shapes[shapeIndex(facing, part, depth, half, open)] = rotated;
                        }
                    }
                }
            }
        }

        return shapes;
    }

    /**
     * In the north frame, small z is the front face. Every cell has a crosswise panel: near the
     * front of a FRONT cell (z 1.5 to 3.25) and mid-cell in a BACK cell (z 8 to 10). LEFT and
     * RIGHT cells add side walls at x 0.5 to 2 or 14 to 15.5, running from the front panel through
     * the back cell to z 10. Upper cells use shorter panels and add the lid only when closed;
     * lower cells ignore OPEN.
     */
    private static VoxelShape createNorthShape(Part part, Depth depth, DoubleBlockHalf half, boolean open) {
        VoxelShape shape = Shapes.empty();
        if (half == DoubleBlockHalf.LOWER) {
            shape = Shapes.or(shape, depth == Depth.FRONT
                    ? Block.box(0, 0, 1.5, 16, 16, 3.25)
                    : Block.box(0, 0, 8, 16, 16, 10));
            if (part == Part.LEFT) {
                shape = Shapes.or(shape, depth == Depth.FRONT
                        ? Block.box(0.5, 0, 1.5, 2, 16, 16)
                        : Block.box(0.5, 0, 0, 2, 16, 10));
            } else if (part == Part.RIGHT) {
                shape = Shapes.or(shape, depth == Depth.FRONT
                        ? Block.box(14, 0, 1.5, 15.5, 16, 16)
                        : Block.box(14, 0, 0, 15.5, 16, 10));
            }
        } else {
            shape = Shapes.or(shape, depth == Depth.FRONT
                    ? Block.box(0, 0, 1.5, 16, 8.5, 3.25)
                    : Block.box(0, 0, 8, 16, 15.75, 10));
            if (part == Part.LEFT) {
                shape = Shapes.or(shape, depth == Depth.FRONT
                        ? Block.box(0.5, 0, 1.5, 2, 16, 16)
                        : Block.box(0.5, 0, 0, 2, 16, 10));
            } else if (part == Part.RIGHT) {
                shape = Shapes.or(shape, depth == Depth.FRONT
                        ? Block.box(14, 0, 1.5, 15.5, 16, 16)
                        : Block.box(14, 0, 0, 15.5, 16, 10));
            }
            if (!open) {
                shape = Shapes.or(shape, createClosedLidShape(depth));
            }
        }
        return shape.optimize();
    }

    /**
     * The closed lid steps upward from front to back. The front cell's three slabs rise from y 6
     * to y 10.5 across z 2 to 16, and the back cell's continue from y 9 at z 0 to y 15.75 at z 10,
     * the top of the back panel.
     */
    private static VoxelShape createClosedLidShape(Depth depth) {
        if (depth == Depth.FRONT) {
            return Shapes.or(
                    Block.box(0, 6, 2, 16, 7.5, 7),
                    Block.box(0, 7.5, 7, 16, 9, 12),
                    Block.box(0, 9, 12, 16, 10.5, 16)
            ).optimize();
        }
        return Shapes.or(
                Block.box(0, 9, 0, 16, 10.5, 4),
                Block.box(0, 10.5, 4, 16, 12, 8),
                Block.box(0, 12, 8, 16, 15.75, 10)
        ).optimize();
    }

    private static int shapeIndex(BlockState state) {
        return shapeIndex(
                state.getValue(FACING),
                state.getValue(PART),
                state.getValue(DEPTH),
                state.getValue(HALF),
                state.getValue(OPEN)
        );
    }

    /**
     * Mixed-radix index in the same nesting as the loops in createShapes: facing, part, depth,
     * half, then OPEN. Example: east (1), RIGHT (2), BACK (1), UPPER (1), open gives (((1 × 3 + 2)
     * × 2 + 1) × 2 + 1) × 2 + 1 = 47. West with the same values gives 95, the last of 96 slots.
     * Non-horizontal facings fall to 0, the north slots.
     */
    private static int shapeIndex(Direction facing, Part part, Depth depth, DoubleBlockHalf half, boolean open) {
        int direction = switch (facing) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
        int halfIndex = half == DoubleBlockHalf.LOWER ? 0 : 1;
        return (((direction * Part.values().length + part.ordinal()) * Depth.values().length + depth.ordinal())
                * HEIGHT + halfIndex) * 2 + (open ? 1 : 0);
    }

    /**
     * One cell's expected position and property values, as produced by getMembers.
     */
    private record Member(BlockPos pos, Part part, Depth depth, DoubleBlockHalf half) {
    }

    /**
     * lateralOffset is the number of steps from the anchor's column along the clockwise side of
     * facing; the serialized names are the values the part property takes in block states.
     */
    public enum Part implements StringRepresentable {
        LEFT("left", -1),
        CENTER("center", 0),
        RIGHT("right", 1);

        private final String name;
        private final int lateralOffset;

        Part(String name, int lateralOffset) {
            this.name = name;
            this.lateralOffset = lateralOffset;
        }

        @Override
        public String getSerializedName() {
            return name;
        }

        public int lateralOffset() {
            return lateralOffset;
        }
    }

    /**
     * FRONT is the anchor's row; BACK lies one step opposite to facing.
     */
    public enum Depth implements StringRepresentable {
        FRONT("front"),
        BACK("back");

        private final String name;

        Depth(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }
}
