/*
 * Runs a two-block-tall garment rack. The lower half owns the block entity and the model, and the
 * upper half only extends the shapes upward. Placement checks the space above, and setPlacedBy
 * then writes the upper half. Clicks on either half go to the lower half's block entity: a
 * clothing item is hung up, and an empty main hand takes down the garment nearest the click point
 * along the rack. LEFT and RIGHT record whether a lower rack on the same axis sits at each end,
 * and that trims the collision ends. Breaking one half removes the other while a thread-local flag
 * stops the neighbour update from recursing, and removing the lower half spills its garments.
 */
package com.miveren.miveren.clothing.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.clothing.item.ClothingItem;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class HangerRackBlock extends BaseEntityBlock {
    /**
     * Built by simpleCodec from the properties constructor, so the block keeps no codec state
     * beyond its properties.
     */
    public static final MapCodec<HangerRackBlock> CODEC = simpleCodec(HangerRackBlock::new);

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    /**
     * The LOWER half carries the block entity and the rendered model, and UPPER is only shape.
     */
    public static final EnumProperty<net.minecraft.world.level.block.state.properties.DoubleBlockHalf> HALF =
            BlockStateProperties.DOUBLE_BLOCK_HALF;
    /**
     * The axis the rack runs along, which is the connection axis used for LEFT/RIGHT and for the
     * click coordinate in interact.
     */
    public static final EnumProperty<Direction.Axis> HORIZONTAL_AXIS = BlockStateProperties.HORIZONTAL_AXIS;
    /**
     * LEFT covers the negative end (west on X, north on Z) and RIGHT the positive end; each is
     * true when that neighbour is a lower rack on the same axis.
     */
    public static final BooleanProperty LEFT = BooleanProperty.create("left");
    public static final BooleanProperty RIGHT = BooleanProperty.create("right");

    /**
     * Selection boxes span the full block along the axis and 2.5 to 13.5 across it; the upper box
     * stops at 14, so the pair is 30 pixels tall.
     */
    private static final VoxelShape LOWER_SELECTION_X = Block.box(0.0, 0.0, 2.5, 16.0, 16.0, 13.5);
    private static final VoxelShape UPPER_SELECTION_X = Block.box(0.0, 0.0, 2.5, 16.0, 14.0, 13.5);
    private static final VoxelShape LOWER_SELECTION_Z = Block.box(2.5, 0.0, 0.0, 13.5, 16.0, 16.0);
    private static final VoxelShape UPPER_SELECTION_Z = Block.box(2.5, 0.0, 0.0, 13.5, 14.0, 16.0);
    // Set while one half removes the other, so the neighbour update doesn't recurse into another removal.
    private static final ThreadLocal<Boolean> REMOVING_PAIRED_HALF = ThreadLocal.withInitial(() -> false);

    public HangerRackBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A new rack defaults to the lower half on X with both ends open.
        this.registerDefaultState(this.stateDefinition.any()
            .setValue(HALF, net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER)
            .setValue(HORIZONTAL_AXIS, Direction.Axis.X)
            .setValue(LEFT, false)
            .setValue(RIGHT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HALF, HORIZONTAL_AXIS, LEFT, RIGHT);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        Level level = context.getLevel();
        // The upper half needs the block above to be inside the build height and replaceable;
        // returning null cancels the placement.
        if (pos.getY() >= level.getMaxBuildHeight() - 1 || !level.getBlockState(pos.above()).canBeReplaced(context)) {
            return null;
        }
        // The rack runs across the placer's view: facing north, clockwise is east, so the axis is
        // X.
        Direction.Axis axis = context.getHorizontalDirection().getClockWise().getAxis();
        BlockState state = this.defaultBlockState()
            .setValue(HALF, net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER)
            .setValue(HORIZONTAL_AXIS, axis);
        // The ends are joined against racks already standing beside the clicked position.
        return updateConnections(state, level, pos);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The upper half copies the axis and end flags from the lower state; flag 3 updates
        // neighbours and sends the change to clients.
        level.setBlock(pos.above(), state.setValue(HALF, net.minecraft.world.level.block.state.properties.DoubleBlockHalf.UPPER), 3);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // An empty hand is left to useWithoutItem, which removes garments only for the main hand.
        if (stack.isEmpty()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // SUCCESS and SUCCESS_NO_ITEM_USED both map to SUCCESS, and PASS falls to the default
        // path.
        InteractionResult result = interact(state, level, pos, player, hand, hit);
        return switch (result) {
            case SUCCESS, SUCCESS_NO_ITEM_USED -> ItemInteractionResult.SUCCESS;
            case CONSUME -> ItemInteractionResult.CONSUME;
            case CONSUME_PARTIAL -> ItemInteractionResult.CONSUME_PARTIAL;
            case FAIL -> ItemInteractionResult.FAIL;
            default -> ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        };
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Any item in the main hand stops the empty-hand path, because interact would read that
        // item rather than an empty hand.
        if (!player.getMainHandItem().isEmpty()) {
            return InteractionResult.PASS;
        }
        return interact(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }

    private InteractionResult interact(BlockState state, Level level, BlockPos pos, Player player,
                                       InteractionHand hand, BlockHitResult hit) {
        // Either half resolves to the lower position, where the block entity lives.
        BlockPos lowerPos = lowerPos(pos, state);
        BlockState lowerState = level.getBlockState(lowerPos);
        // A lone upper half, or a lower position holding some other block, does nothing.
        if (!lowerState.is(this) || lowerState.getValue(HALF) != net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER) {
            return InteractionResult.PASS;
        }
        BlockEntity blockEntity = level.getBlockEntity(lowerPos);
        if (!(blockEntity instanceof HangerRackBlockEntity rack)) {
            return InteractionResult.PASS;
        }

        ItemStack held = player.getItemInHand(hand);
        if (held.getItem() instanceof ClothingItem) {
            if (!level.isClientSide) {
                // The name is copied before insertGarment, because consuming can shrink the held
                // stack to empty.
                Component garmentName = held.getHoverName().copy();
                // Creative players (instabuild) keep the item.
                boolean inserted = rack.insertGarment(held, !player.getAbilities().instabuild);
                if (inserted) {
                    player.displayClientMessage(Component.translatable("message.miveren.hanger_rack.added", garmentName), true);
                    level.playSound(null, lowerPos, SoundEvents.WOOL_PLACE, SoundSource.BLOCKS, 0.7F, 1.1F);
                } else {
                    player.displayClientMessage(Component.translatable("message.miveren.hanger_rack.full"), true);
                }
            }
            // A full rack still returns success: SUCCESS on the client, CONSUME on the server.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        if (!held.isEmpty()) {
            return InteractionResult.PASS;
        }

        // The hit's offset along the rack, from 0 to 1 inside the lower block; a hit at x 10.3 on
        // a rack at x 10 gives 0.3, which picks slot 1 (centre 0.375).
        double localCoordinate = lowerState.getValue(HORIZONTAL_AXIS) == Direction.Axis.X
            ? hit.getLocation().x - lowerPos.getX()
            : hit.getLocation().z - lowerPos.getZ();
        if (level.isClientSide) {
            // The client cannot remove anything, so it predicts success from the synced contents.
            return rack.hasGarments() ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }

        ItemStack removed = rack.removeNearestGarment(localCoordinate);
        if (removed.isEmpty()) {
            return InteractionResult.PASS;
        }

        Component garmentName = removed.getHoverName().copy();
        // The garment is dropped at the player when the inventory cannot take it.
        if (!player.getInventory().add(removed)) {
            player.drop(removed, false);
        }
        player.displayClientMessage(Component.translatable("message.miveren.hanger_rack.removed", garmentName), true);
        level.playSound(null, lowerPos, SoundEvents.WOOL_BREAK, SoundSource.BLOCKS, 0.7F, 1.1F);
        return InteractionResult.CONSUME;
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        net.minecraft.world.level.block.state.properties.DoubleBlockHalf half = state.getValue(HALF);
        Direction pairedDirection = half == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER
            ? Direction.UP
            : Direction.DOWN;
        // Only the partner above or below can invalidate this half; other directions just
        // recompute the end flags.
        if (direction == pairedDirection) {
            // During removeOtherHalf the remaining half keeps its state, so the removal does not
            // cascade into a second break.
            if (REMOVING_PAIRED_HALF.get()) {
                return state;
            }
            net.minecraft.world.level.block.state.properties.DoubleBlockHalf expectedHalf =
                half == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER
                    ? net.minecraft.world.level.block.state.properties.DoubleBlockHalf.UPPER
                    : net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER;
            if (!neighborState.is(this) || neighborState.getValue(HALF) != expectedHalf) {
                // Turning into air when the partner is missing or is not the opposite half keeps
                // the rack from standing half-built.
                return Blocks.AIR.defaultBlockState();
            }
        }
        // Runs for every neighbour change, so end flags follow racks placed or removed beside
        // either half.
        return updateConnections(state, level, currentPos);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // This runs only on the server and before super, so the partner is gone by the time this
        // half breaks.
        if (!level.isClientSide && !REMOVING_PAIRED_HALF.get()) {
            removeOtherHalf(level, pos, state, player);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Only the lower half holds garments; a change to another state of this same block, such
        // as new end flags, is skipped so nothing spills.
        if (!state.is(newState.getBlock()) && state.getValue(HALF) == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof HangerRackBlockEntity rack) {
                rack.dropContents(level, pos);
            }
        }
        super.onRemove(state, level, pos, newState, isMoving);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        boolean xAxis = state.getValue(HORIZONTAL_AXIS) == Direction.Axis.X;
        if (state.getValue(HALF) == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER) {
            return xAxis ? LOWER_SELECTION_X : LOWER_SELECTION_Z;
        }
        return xAxis ? UPPER_SELECTION_X : UPPER_SELECTION_Z;
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision uses the thinner frame rather than the selection box.
        return frameShape(state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The upper half draws nothing; only the lower half renders a model.
        return state.getValue(HALF) == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER
            ? RenderShape.MODEL
            : RenderShape.INVISIBLE;
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the lower half gets a block entity, and interact and onRemove both look it up
        // there.
        return state.getValue(HALF) == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER
            ? new HangerRackBlockEntity(pos, state)
            : null;
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // Rotates the negative end and derives the new axis from it; X under CLOCKWISE_180 turns
        // WEST to EAST, a positive direction, so LEFT and RIGHT swap.
        return transform(state, rotation.rotate(negativeDirection(state.getValue(HORIZONTAL_AXIS))));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring follows the same path as rotate, so an end that lands on the positive side
        // swaps flags.
        return transform(state, mirror.mirror(negativeDirection(state.getValue(HORIZONTAL_AXIS))));
    }

    /**
     * Both halves read the neighbours of the lower position, so the upper half ends up with the
     * same flags as the lower one.
     */
    private BlockState updateConnections(BlockState state, BlockGetter level, BlockPos pos) {
        BlockPos basePos = state.getValue(HALF) == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER
            ? pos
            : pos.below();
        Direction.Axis axis = state.getValue(HORIZONTAL_AXIS);
        Direction negative = negativeDirection(axis);
        Direction positive = negative.getOpposite();
        return state
            .setValue(LEFT, connects(level.getBlockState(basePos.relative(negative)), axis))
            .setValue(RIGHT, connects(level.getBlockState(basePos.relative(positive)), axis));
    }

    /**
     * Only lower halves on the same axis count; a crossing rack does not join.
     */
    private boolean connects(BlockState neighbor, Direction.Axis axis) {
        return neighbor.is(this)
            && neighbor.getValue(HALF) == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER
            && neighbor.getValue(HORIZONTAL_AXIS) == axis;
    }

    private static BlockPos lowerPos(BlockPos pos, BlockState state) {
        return state.getValue(HALF) == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.UPPER ? pos.below() : pos;
    }

    /**
     * The negative end for each axis, which is the LEFT side.
     */
    private static Direction negativeDirection(Direction.Axis axis) {
        return axis == Direction.Axis.X ? Direction.WEST : Direction.NORTH;
    }

    private void removeOtherHalf(Level level, BlockPos pos, BlockState state, Player player) {
        BlockPos otherPos = state.getValue(HALF) == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER
            ? pos.above()
            : pos.below();
        BlockState otherState = level.getBlockState(otherPos);
        net.minecraft.world.level.block.state.properties.DoubleBlockHalf expectedHalf =
            state.getValue(HALF) == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER
                ? net.minecraft.world.level.block.state.properties.DoubleBlockHalf.UPPER
                : net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER;
        // The partner is removed only when it is the opposite half on the same axis.
        if (!otherState.is(this) || otherState.getValue(HALF) != expectedHalf
            || otherState.getValue(HORIZONTAL_AXIS) != state.getValue(HORIZONTAL_AXIS)) {
            return;
        }

        REMOVING_PAIRED_HALF.set(true);
        try {
            // Flag 35 adds drop suppression to 3, so the partner gives no separate drop; finally
            // clears the flag even if setBlock throws.
            level.setBlock(otherPos, Blocks.AIR.defaultBlockState(), 35);
        } finally {
            REMOVING_PAIRED_HALF.set(false);
        }
        level.levelEvent(player, 2001, otherPos, Block.getId(otherState));
    }

    private static BlockState transform(BlockState state, Direction transformedNegative) {
        // The ends swap when the transformed negative end now points toward the positive side.
        boolean swapEnds = transformedNegative.getAxisDirection() == Direction.AxisDirection.POSITIVE;
        boolean oldLeft = state.getValue(LEFT);
        boolean oldRight = state.getValue(RIGHT);
        return state
            .setValue(HORIZONTAL_AXIS, transformedNegative.getAxis())
            .setValue(LEFT, swapEnds ? oldRight : oldLeft)
            .setValue(RIGHT, swapEnds ? oldLeft : oldRight);
    }

    /**
     * Builds collision from parts: the upper half adds the rail at height 12 to 13.75, and each
     * open end adds its own pieces; a lower half joined at both ends has an empty collision shape.
     */
    private static VoxelShape frameShape(BlockState state) {
        boolean lower = state.getValue(HALF) == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER;
        boolean xAxis = state.getValue(HORIZONTAL_AXIS) == Direction.Axis.X;
        boolean leftExposed = !state.getValue(LEFT);
        boolean rightExposed = !state.getValue(RIGHT);
        VoxelShape shape = Shapes.empty();
        if (!lower) {
            shape = Shapes.or(shape, xAxis ? Block.box(0.0, 12.0, 7.25, 16.0, 13.75, 8.75) : Block.box(7.25, 12.0, 0.0, 8.75, 13.75, 16.0));
        }
        if (leftExposed) {
            shape = Shapes.or(shape, endShape(lower, xAxis, true));
        }
        if (rightExposed) {
            shape = Shapes.or(shape, endShape(lower, xAxis, false));
        }
        return shape;
    }

    /**
     * Left pieces start at 0 and right pieces at 14.5, with the 1-pixel upright inset to 0.25 or
     * 14.75. The lower half has a 1.5-tall foot and an upright to the top, and the upper half has
     * an upright to 12 and a wider cap at 11.25 to 13.75. The Z branch swaps x and z.
     */
    private static VoxelShape endShape(boolean lower, boolean xAxis, boolean left) {
        if (xAxis) {
            double minX = left ? 0.0 : 14.5;
            double uprightMinX = left ? 0.25 : 14.75;
            if (lower) {
                return Shapes.or(
                    Block.box(minX, 0.0, 2.5, minX + 1.5, 1.5, 13.5),
                    Block.box(uprightMinX, 1.25, 7.25, uprightMinX + 1.0, 16.0, 8.75)
                );
            }
            return Shapes.or(
                Block.box(uprightMinX, 0.0, 7.25, uprightMinX + 1.0, 12.0, 8.75),
                Block.box(minX, 11.25, 6.75, minX + 1.5, 13.75, 9.25)
            );
        }

        double minZ = left ? 0.0 : 14.5;
        double uprightMinZ = left ? 0.25 : 14.75;
        if (lower) {
            return Shapes.or(
                Block.box(2.5, 0.0, minZ, 13.5, 1.5, minZ + 1.5),
                Block.box(7.25, 1.25, uprightMinZ, 8.75, 16.0, uprightMinZ + 1.0)
            );
        }
        return Shapes.or(
            Block.box(7.25, 0.0, uprightMinZ, 8.75, 12.0, uprightMinZ + 1.0),
            Block.box(6.75, 11.25, minZ, 9.25, 13.75, minZ + 1.5)
        );
    }
}
