package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.LargeGateBlockEntity;
import com.miveren.miveren.block.entity.ModBlockEntities;
import com.miveren.miveren.compat.BlockInteractions;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One leaf cell of a large sliding gate. Cells in a straight line with the same facing form one
 * group. The group's root is the end cell next to a LargeGateFixedBlock (or, with no post, the
 * end on the facing's clockwise side); on opening, every other cell slides toward the root. The
 * motion itself lives in LargeGateBlockEntity, which derives travel from the start tick, so both
 * sides only need the group settings this block hands out.
 */
public class LargeGateBlock extends HorizontalEntityBlock {
    /**
     * Which end of the run this cell is, as seen from the front: LEFT and RIGHT are the two ends,
     * CENTER is a middle cell or a lone cell. Recomputed from the neighbours.
     */
    public static final EnumProperty<GatePart> PART = EnumProperty.create("part", GatePart.class);

    /**
     * Longest run that is grouped, so a runaway line cannot make a group scan unbounded.
     */
    private static final int MAX_GROUP_SIZE = 64;

    private static final VoxelShape LEAF_NORTH = Block.box(0.0D, 0.0D, 6.0D, 16.0D, 16.0D, 10.0D);
    private static final VoxelShape LEAF_EAST_WEST = Block.box(6.0D, 0.0D, 0.0D, 10.0D, 16.0D, 16.0D);

    public enum GatePart implements StringRepresentable {
        LEFT("left"), CENTER("center"), RIGHT("right");

        private final String name;

        GatePart(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    public LargeGateBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PART, GatePart.CENTER));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(PART);
    }

    /**
     * PART already holds the model part, so this is the identity.
     */
    public static GatePart getModelPart(GatePart part) {
        return part;
    }

    /**
     * The unmoved leaf of one cell, in local block coordinates.
     */
    public static VoxelShape getWholeShape(BlockState state) {
        if (!state.hasProperty(FACING)) {
            return Shapes.empty();
        }
        return state.getValue(FACING).getAxis() == Direction.Axis.Z ? LEAF_NORTH : LEAF_EAST_WEST;
    }

    /**
     * Every gate cell joined to the one at rootPos along the run's line (the axis across the
     * facing), with the same facing, at the same height. Empty when rootPos is not a gate.
     */
    public static List<BlockPos> collectGroup(BlockGetter level, BlockPos rootPos) {
        BlockState rootState = level.getBlockState(rootPos);
        if (!(rootState.getBlock() instanceof LargeGateBlock)) {
            return List.of();
        }
        Direction facing = rootState.getValue(FACING);
        Direction along = facing.getClockWise();
        List<BlockPos> group = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        queue.add(rootPos.immutable());
        seen.add(rootPos.immutable());
        while (!queue.isEmpty() && group.size() < MAX_GROUP_SIZE) {
            BlockPos current = queue.poll();
            group.add(current);
            for (Direction step : new Direction[] {along, along.getOpposite()}) {
                BlockPos next = current.relative(step);
                if (seen.add(next) && isGateWithFacing(level.getBlockState(next), facing)) {
                    queue.add(next);
                }
            }
        }
        return group;
    }

    private static boolean isGateWithFacing(BlockState state, Direction facing) {
        return state.getBlock() instanceof LargeGateBlock && state.getValue(FACING) == facing;
    }

    /**
     * The end cell beside a fixed post is the root; with posts at both ends or none, the end on
     * the facing's clockwise side is used.
     */
    private static BlockPos chooseRoot(BlockGetter level, List<BlockPos> group, Direction facing) {
        Direction along = facing.getClockWise();
        Comparator<BlockPos> byAlong = Comparator.comparingInt(pos ->
                pos.getX() * along.getStepX() + pos.getZ() * along.getStepZ());
        BlockPos clockwiseEnd = group.stream().max(byAlong).orElseThrow();
        BlockPos otherEnd = group.stream().min(byAlong).orElseThrow();
        boolean postAtClockwise = level.getBlockState(clockwiseEnd.relative(along)).getBlock() instanceof LargeGateFixedBlock;
        boolean postAtOther = level.getBlockState(otherEnd.relative(along.getOpposite())).getBlock() instanceof LargeGateFixedBlock;
        return postAtOther && !postAtClockwise ? otherEnd : clockwiseEnd;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = context.getHorizontalDirection().getOpposite();
        BlockState state = this.defaultBlockState().setValue(FACING, facing);
        return state.setValue(PART, partFor(context.getLevel(), context.getClickedPos(), facing));
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (direction.getAxis() == state.getValue(FACING).getClockWise().getAxis()) {
            return state.setValue(PART, partFor(level, pos, state.getValue(FACING)));
        }
        return state;
    }

    /**
     * Seen from the front, the viewer's left is the facing's clockwise side.
     */
    private static GatePart partFor(BlockGetter level, BlockPos pos, Direction facing) {
        boolean gateOnLeft = isGateWithFacing(level.getBlockState(pos.relative(facing.getClockWise())), facing);
        boolean gateOnRight = isGateWithFacing(level.getBlockState(pos.relative(facing.getCounterClockWise())), facing);
        if (gateOnRight && !gateOnLeft) {
            return GatePart.LEFT;
        }
        if (gateOnLeft && !gateOnRight) {
            return GatePart.RIGHT;
        }
        return GatePart.CENTER;
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // A new cell regroups the run on the next tick; a PART change alone does not.
        if (!level.isClientSide && !oldState.is(this)) {
            level.scheduleTick(pos, this, 1);
        }
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                BlockPos neighborPos, boolean movedByPiston) {
        // Covers both a redstone change and a gate cell added or removed next to this one; the
        // tick regroups and then follows the group's redstone input.
        if (!level.isClientSide) {
            level.scheduleTick(pos, this, 1);
        }
    }

    /**
     * Initializes this cell, regroups the run (root, travel range), carries the group's motion
     * over from its oldest cell, and starts a redstone motion when the group's power changed.
     */
    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!(level.getBlockEntity(pos) instanceof LargeGateBlockEntity self)) {
            return;
        }
        long gameTime = level.getGameTime();
        self.initialize(gameTime);

        List<BlockPos> group = collectGroup(level, pos);
        List<LargeGateBlockEntity> members = new ArrayList<>();
        for (BlockPos memberPos : group) {
            if (level.getBlockEntity(memberPos) instanceof LargeGateBlockEntity member) {
                member.initialize(gameTime);
                members.add(member);
            }
        }
        if (members.isEmpty()) {
            return;
        }

        BlockPos root = chooseRoot(level, group, state.getValue(FACING));
        float maxTravel = group.size() - 1;
        // The oldest cell carries the group's motion, so a cell added later takes it over
        // instead of resetting the gate.
        LargeGateBlockEntity source = members.stream()
                .min(Comparator.comparingLong(LargeGateBlockEntity::getCreatedAt))
                .orElseThrow();
        float currentTravel = source.getTravelAt(gameTime);
        boolean targetOpen = source.isTargetOpen();
        boolean rsPowered = source.isRsPowered();
        for (LargeGateBlockEntity member : members) {
            member.configureGroup(root, maxTravel, currentTravel, gameTime, targetOpen, rsPowered);
        }

        boolean powered = false;
        for (BlockPos memberPos : group) {
            if (level.hasNeighborSignal(memberPos)) {
                powered = true;
                break;
            }
        }
        if (powered != rsPowered) {
            float travel = source.getTravelAt(gameTime);
            for (LargeGateBlockEntity member : members) {
                member.setRedstoneMotion(travel, gameTime, powered);
            }
            playMotionSound(level, pos, powered);
        }
    }

    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
                                       InteractionHand hand, BlockHitResult hit) {
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (!(level.getBlockEntity(pos) instanceof LargeGateBlockEntity clicked)) {
            return InteractionResult.PASS;
        }
        long gameTime = level.getGameTime();
        BlockPos root = clicked.getRootPos();
        LargeGateBlockEntity rootGate = level.getBlockEntity(root) instanceof LargeGateBlockEntity gate ? gate : clicked;
        boolean targetOpen = !rootGate.isTargetOpen();
        float travel = rootGate.getTravelAt(gameTime);
        // Every cell gets the same segment, so the whole group moves as one.
        for (BlockPos memberPos : collectGroup(level, pos)) {
            if (level.getBlockEntity(memberPos) instanceof LargeGateBlockEntity member) {
                member.startMotion(travel, gameTime, targetOpen);
            }
        }
        playMotionSound(level, pos, targetOpen);
        return InteractionResult.CONSUME;
    }

    private static void playMotionSound(Level level, BlockPos pos, boolean opening) {
        level.playSound(null, pos, opening ? SoundEvents.IRON_DOOR_OPEN : SoundEvents.IRON_DOOR_CLOSE,
                SoundSource.BLOCKS, 1.0F, 0.8F);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }

    /**
     * The leaf follows the block entity's current offset, so an open gate can be walked through
     * where its leaves were.
     */
    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape whole = getWholeShape(state);
        if (level.getBlockEntity(pos) instanceof LargeGateBlockEntity gate) {
            Vec3 offset = gate.getRawMovementOffset();
            if (offset.x != 0.0D || offset.z != 0.0D) {
                return whole.move(offset.x, 0.0D, offset.z);
            }
        }
        return whole;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // LargeGateRenderer draws the leaf at its moving offset.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LargeGateBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Both sides: clients interpolate travel, the server's root crushes while closing.
        return createTickerHelper(type, ModBlockEntities.LARGE_GATE_BE.get(), LargeGateBlockEntity::tick);
    }

    @Override
    protected MapCodec<? extends LargeGateBlock> codec() {
        return simpleCodec(LargeGateBlock::new);
    }
}
