/*
 * Eaves block that picks one of three shapes (straight, inner corner, outer corner) and one of
 * four rotations so that it joins up with neighbouring eaves, and can be waterlogged. The outline
 * comes from shape arrays built in the constructor, while collision is always empty. On placement
 * and on horizontal neighbour updates, calcState tries candidate states and uses connectionCount,
 * which combines connectionSide with connectsTo, to find one that joins two neighbours.
 * Right-clicking stores a block id in the block entity or clears it, and pick-block copies a
 * non-empty id into the item's data under MimickedBlockId.
 */
package com.miveren.miveren.block;

import com.miveren.miveren.block.entity.MimicryEavesBlockEntity;
import com.miveren.miveren.compat.BlockInteractions;
import com.miveren.miveren.compat.ItemData;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Eaves block that connects to neighbouring eaves and mimics the texture of a block chosen by the player
 */
public class MimicryEavesBlock extends Block implements EntityBlock, SimpleWaterloggedBlock {

    // --- State enum ---
    public enum CornerShape implements StringRepresentable {
        STRAIGHT("straight"),
        INNER_CORNER("inner_corner"),
        OUTER_CORNER("outer_corner");

        private final String name;
        CornerShape(String name) { this.name = name; }

        @Override
        public String getSerializedName() { return name; }
    }

    // --- BlockStates ---
    public static final EnumProperty<CornerShape> SHAPE = EnumProperty.create("shape", CornerShape.class);
    /**
     * Values 0 to 3 index the shape arrays and name the base edge: 0 south, 1 west, 2 north, 3
     * east, matching both directionToRotation and connectionSide.
     */
    public static final IntegerProperty ROTATION = IntegerProperty.create("rotation", 0, 3);
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    // --- Shapes per rotation and state ---
    private final int yMin;
    private final int yMax;
    /**
     * All three arrays are filled for every rotation in the constructor, so getShape only has to
     * index them.
     */
    private final VoxelShape[] straightShapes = new VoxelShape[4];
    private final VoxelShape[] innerShapes = new VoxelShape[4];
    private final VoxelShape[] outerShapes = new VoxelShape[4];

    public MimicryEavesBlock(Properties properties, int yMin, int yMax) {
        super(properties);

        this.yMin = yMin;
        this.yMax = yMax;

        // Default state
        registerDefaultState(stateDefinition.any()
                .setValue(SHAPE, CornerShape.STRAIGHT)
                .setValue(ROTATION, 0)
                .setValue(WATERLOGGED, false));

        // Shape definitions
        // South-facing
        straightShapes[0] = box(0, yMin, 14, 16, yMax, 16);
        // An inner corner adds a second edge running clockwise from the base edge; for rotation 0
        // the west strip stops at z 14, so it meets the south strip without overlapping it.
        innerShapes[0] = Shapes.or(
                straightShapes[0], // the south edge
                box(0, yMin, 0, 2, yMax, 14) // west edge
        );
        // An outer corner keeps only the 2x2 post where the base edge meets its clockwise
        // neighbour, which is the south-west corner for rotation 0.
        outerShapes[0] = box(0, yMin, 14, 2, yMax, 16);

        // West-facing
        straightShapes[1] = box(0, yMin, 0, 2, yMax, 16);
        innerShapes[1] = Shapes.or(
                straightShapes[1], // the west edge
                box(2, yMin, 0, 16, yMax, 2) // north edge
        );
        outerShapes[1] = box(0, yMin, 0, 2, yMax, 2);

        // North-facing
        straightShapes[2] = box(0, yMin, 0, 16, yMax, 2);
        innerShapes[2] = Shapes.or(
                straightShapes[2], // the north edge
                box(14, yMin, 2, 16, yMax, 16) // east edge
        );
        outerShapes[2] = box(14, yMin, 0, 16, yMax, 2);

        // East-facing
        straightShapes[3] = box(14, yMin, 0, 16, yMax, 16);
        innerShapes[3] = Shapes.or(
                straightShapes[3], // the east edge
                box(0, yMin, 14, 14, yMax, 16) // south edge
        );
        outerShapes[3] = box(14, yMin, 14, 16, yMax, 16);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(SHAPE, ROTATION, WATERLOGGED);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext ctx) {
        CornerShape shape = state.getValue(SHAPE);
        int rot = state.getValue(ROTATION);

        return switch (shape) {
            case STRAIGHT -> straightShapes[rot];
            case INNER_CORNER -> innerShapes[rot];
            case OUTER_CORNER -> outerShapes[rot];
        };
    }

    /**
     * Entities move through the block, while outline and targeting still use the per-state shape
     * from getShape.
     */
    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext ctx) {
        return Shapes.empty();
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The fluid is read at the clicked position before the state is chosen, so eaves placed
        // into water start out waterlogged.
        FluidState fluid = context.getLevel().getFluidState(context.getClickedPos());
        int defaultRot = directionToRotation(context.getHorizontalDirection());
        BlockState base = makeState(CornerShape.STRAIGHT, defaultRot);
        // calcState builds its candidates from the default state, where WATERLOGGED is false, so
        // the flag has to be set afterwards.
        return calcState(context.getLevel(), context.getClickedPos(), base, true)
                .setValue(WATERLOGGED, fluid.getType() == Fluids.WATER);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor world, BlockPos pos, BlockPos neighborPos) {
        if (state.getValue(WATERLOGGED)) {
            // A water tick is scheduled so that the contained water keeps flowing into its
            // neighbours.
            world.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(world));
        }
        // Connections only involve horizontal neighbours, so an update from above or below leaves
        // the state unchanged.
        if (direction.getAxis().isHorizontal()) {
            return calcState(world, pos, state, false).setValue(WATERLOGGED, state.getValue(WATERLOGGED));
        }
        return state;
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    private static int directionToRotation(Direction dir) {
        return switch (dir) {
            case EAST -> 3;
            case SOUTH -> 0;
            case WEST -> 1;
            case NORTH -> 2;
            // Any non-horizontal direction falls back to rotation 0, the south edge.
            default -> 0;
        };
    }

    private BlockState calcState(BlockGetter world, BlockPos pos, BlockState previous, boolean placing) {
        // A state that already joins two neighbours is returned unchanged, including its
        // waterlogged value.
        if (connectionCount(world, pos, previous) == 2) return previous;
        // While updating a straight piece, the search below skips every straight candidate, so the
        // piece can only become a corner, and it stays as it was if no corner joins two sides.
        boolean preserveStraight = !placing && previous.getValue(SHAPE) == CornerShape.STRAIGHT;

        // Try to find a state connecting on two sides
        for (CornerShape shape : CornerShape.values()) {
            // Candidates are tried in enum order and then by rotation 0 to 3, so a straight fit
            // beats any corner. Example: a player facing north places at rotation 2 between
            // straight rotation-0 eaves to the east and west. The base joins neither neighbour,
            // but STRAIGHT rotation 0 reports SOUTH on its east and west faces. Both neighbours
            // also report SOUTH, so the count is 2 and that candidate is returned.
            if (preserveStraight && shape == CornerShape.STRAIGHT) continue;
            for (int rot = 0; rot < 4; rot++) {
                BlockState candidate = makeState(shape, rot);
                if (connectionCount(world, pos, candidate) == 2) return candidate;
            }
        }

        if (preserveStraight) return previous;

        // With no two-sided fit, a face of the previous state that still connects decides the
        // result: a straight piece whose base edge is the reported side. For example, an inner
        // corner at rotation 0 that is joined only on its east face reports SOUTH, which gives
        // straight rotation 0.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            Direction side = connectionSide(previous, dir);
            if (side != null && connectsTo(world, pos, dir, side)) {
                return makeState(CornerShape.STRAIGHT, directionToRotation(side));
            }
        }

        int defaultRot = previous.getValue(ROTATION);
        // Rotations are tried starting from the previous one and wrap with % 4 (previous 3 tries
        // 3, 0, 1, 2), and the first straight piece with any connection wins.
        for (int offset = 0; offset < 4; offset++) {
            BlockState candidate = makeState(CornerShape.STRAIGHT, (defaultRot + offset) % 4);
            if (connectionCount(world, pos, candidate) > 0) return candidate;
        }
        // When nothing connects at all, the result is a straight piece at the previous rotation,
        // so any corner shape is dropped.
        return makeState(CornerShape.STRAIGHT, defaultRot);
    }

    private int connectionCount(BlockGetter world, BlockPos pos, BlockState state) {
        int count = 0;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            // Every shape returns a side for exactly two faces, so the count is 0, 1 or 2.
            Direction side = connectionSide(state, dir);
            if (side != null && connectsTo(world, pos, dir, side)) count++;
        }
        return count;
    }

    /**
     * Check if a face on a direction would connects properly
     * @param world The world
     * @param pos This block pos
     * @param direction The direction
     * @param side The side of the block to check
     * @return A flag if the side connects
     */
    private boolean connectsTo(BlockGetter world, BlockPos pos, Direction direction, Direction side) {
        // The neighbour counts only if it is another eaves block of this class and, seen from its
        // own face pointing back here, reports the same side as this block. For example, a
        // straight rotation-0 piece east of an inner corner at rotation 0 reports SOUTH on its
        // west face, which matches the corner's east face.
        BlockState neighbor = world.getBlockState(pos.relative(direction));
        return neighbor.getBlock() instanceof MimicryEavesBlock
                && connectionSide(neighbor, direction.getOpposite()) == side;
    }

    /**
     * Get the side connection of a blockstate and direction
     * @param state The state to check
     * @param face The face to check
     * @return The connecting side, or null if the face does not connect
     */
    private static @Nullable Direction connectionSide(BlockState state, Direction face) {
        // Any rotation value other than 1 to 3 maps to SOUTH, the same as rotation 0.
        Direction direction = switch (state.getValue(ROTATION)) {
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            case 3 -> Direction.EAST;
            default -> Direction.SOUTH;
        };

        Direction first = direction;
        Direction second = first.getClockWise();
        return switch (state.getValue(SHAPE)) {
            // A straight piece connects on the two faces across its base edge and reports that
            // edge; rotation 0 (the south edge) connects east and west and reports SOUTH.
            case STRAIGHT -> face.getAxis() == first.getAxis() ? null : first;
            // An inner corner connects on the faces opposite its two edges; rotation 0 (south and
            // west edges) reports WEST on its north face and SOUTH on its east face.
            case INNER_CORNER -> face == first.getOpposite() ? second : face == second.getOpposite() ? first : null;
            // An outer corner connects on the faces equal to its two edges; rotation 0 reports
            // WEST on its south face and SOUTH on its west face.
            case OUTER_CORNER -> face == first ? second : face == second ? first : null;
        };
    }

    private BlockState makeState(CornerShape shape, int rot) {
        // States built here always have WATERLOGGED false, and callers that need the fluid set it
        // themselves.
        return defaultBlockState().setValue(SHAPE, shape).setValue(ROTATION, rot);
    }

    /**
     * Resets the mimicked texture on shift-click with an empty hand, or sets it to the block the player is holding
     * @param state The original state
     * @param level The level
     * @param pos The position
     * @param player The player
     * @param hand The hand they use
     * @param hit The hit
     * @return The sided success result, or PASS if nothing was changed
     */
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack heldItem = player.getItemInHand(hand);

        // Shift + empty hand -> reset texture
        if (player.isShiftKeyDown() && heldItem.isEmpty()) {
            // Only the server changes the block entity, but both sides return sidedSuccess, so the
            // click is treated as handled on each side.
            if (!level.isClientSide) {
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof MimicryEavesBlockEntity mimicryBE) {
                    // Reset by setting to empty string
                    mimicryBE.setMimickedBlock("");
                    // Passing true shows the message in the action bar instead of in chat.
                    player.displayClientMessage(Component.translatable("msg.miveren.mimicry_eaves.texture_reset"), true);
                }
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // --- HOLDING BLOCKITEM ---
        if (heldItem.getItem() instanceof BlockItem blockItem) {
            // An eaves item is not taken as a texture source, and PASS leaves it to the item's own
            // handling.
            if (blockItem.getBlock() instanceof MimicryEavesBlock) return InteractionResult.PASS;

            if (!level.isClientSide) {
                // The registry key in namespace:path form (for example "minecraft:stone") is what
                // gets stored and shown in the message.
                String blockId = BuiltInRegistries.BLOCK.getKey(blockItem.getBlock()).toString();
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof MimicryEavesBlockEntity mimicryBE) {
                    mimicryBE.setMimickedBlock(blockId);
                    player.displayClientMessage(Component.translatable("msg.miveren.mimicry_eaves.texture_changed", blockId), true);
                }
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // Any item that is not a block item, or an empty hand without shift, changes nothing.
        return InteractionResult.PASS;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // With no item, the main hand is checked: shift resets the texture, and otherwise the
        // empty hand falls through to PASS.
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MimicryEavesBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    // --- Pick block with texture preservation ---
    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        ItemStack stack = new ItemStack(this);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof MimicryEavesBlockEntity mimicryEaves) {
            String mimickedBlockId = mimicryEaves.getMimickedBlock();
            // An empty id, which is what a reset leaves behind, adds no MimickedBlockId entry to
            // the picked stack.
            if (!mimickedBlockId.isEmpty()) {
                ItemData.update(stack, compound -> compound.putString("MimickedBlockId", mimickedBlockId));
            }
        }
        return stack;
    }
}
