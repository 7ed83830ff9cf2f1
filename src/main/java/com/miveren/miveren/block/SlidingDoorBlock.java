package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.ModBlockEntities;
import com.miveren.miveren.block.entity.SlidingDoorBlockEntity;
import com.miveren.miveren.compat.BlockInteractions;
import com.miveren.miveren.compat.RegisteredBlockCodec;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.phys.Vec3;

/**
 * Two-high automatic sliding door. Both halves carry a SlidingDoorBlockEntity: it counts the
 * auto-close down, keeps the redstone flag and the client slide progress, and SlidingDoorRenderer
 * draws the panel from the standalone models {@code block/<modelPrefix>_bottom|_top}.
 */
public class SlidingDoorBlock extends HorizontalEntityBlock {
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    private final String modelPrefix;
    private final double zMin;
    private final double zMax;
    private final VoxelShape shapeNorthSouth;
    private final VoxelShape shapeEastWest;

    /**
     * @param modelPrefix model path under block/, without the _bottom/_top suffix
     * @param zMin        front of the panel in pixels, for a north-facing door
     * @param zMax        back of the panel in pixels
     */
    public SlidingDoorBlock(BlockBehaviour.Properties properties, String modelPrefix, double zMin, double zMax) {
        super(properties);
        this.modelPrefix = modelPrefix;
        this.zMin = zMin;
        this.zMax = zMax;
        this.shapeNorthSouth = Block.box(0.0D, 0.0D, zMin, 16.0D, 16.0D, zMax);
        // A quarter turn maps z to x as 16 - z.
        this.shapeEastWest = Block.box(16.0D - zMax, 0.0D, 0.0D, 16.0D - zMin, 16.0D, 16.0D);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HALF, DoubleBlockHalf.LOWER)
                .setValue(OPEN, false));
    }

    public String getModelPrefix() {
        return modelPrefix;
    }

    public double getZMin() {
        return zMin;
    }

    public double getZMax() {
        return zMax;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(HALF, OPEN);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        Level level = context.getLevel();
        // The upper half must fit inside the world and into a replaceable cell.
        if (level.isOutsideBuildHeight(pos.above())
                || !level.getBlockState(pos.above()).canBeReplaced(context)) {
            return null;
        }
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(HALF, DoubleBlockHalf.LOWER)
                .setValue(OPEN, false);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // The upper half is placed first, so a subclass can write both block entities afterwards.
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
        super.setPlacedBy(level, pos, state, placer, stack);
    }

    /**
     * A half whose partner is gone turns to air, as vanilla doors do.
     */
    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        DoubleBlockHalf half = state.getValue(HALF);
        Direction partnerDirection = half == DoubleBlockHalf.LOWER ? Direction.UP : Direction.DOWN;
        if (direction == partnerDirection
                && !(neighborState.is(this) && neighborState.getValue(HALF) != half)) {
            return Blocks.AIR.defaultBlockState();
        }
        return state;
    }

    /**
     * The partner half goes first, without drops, so only the half the player broke drops the
     * door.
     */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        TallDirectionalDecoBlock.removePartner(level, pos, state);
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // Only the half that goes last drops the door: one whose partner still stands drops nothing,
        // as that partner follows it and drops it.
        Vec3 origin = params.getOptionalParameter(LootContextParams.ORIGIN);
        if (origin != null) {
            BlockPos pos = BlockPos.containing(origin);
            BlockPos partnerPos = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
            BlockState partner = params.getLevel().getBlockState(partnerPos);
            if (partner.is(this) && partner.getValue(HALF) != state.getValue(HALF)) {
                return List.of();
            }
        }
        return List.of(new ItemStack(this));
    }

    /**
     * Opens or closes both halves. Opening by hand starts the auto-close countdown unless the
     * door is held open by redstone.
     */
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
                                       InteractionHand hand, BlockHitResult hit) {
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        boolean open = !state.getValue(OPEN);
        BlockPos lowerPos = lowerPos(pos, state);
        setOpen(level, lowerPos, open);
        for (BlockPos halfPos : new BlockPos[] {lowerPos, lowerPos.above()}) {
            if (level.getBlockEntity(halfPos) instanceof SlidingDoorBlockEntity door) {
                if (open && !door.isRsPowered()) {
                    door.resetAutoCloseTimer();
                } else {
                    door.disableAutoClose();
                }
            }
        }
        playDoorSound(level, pos, open);
        return InteractionResult.CONSUME;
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
     * Power on either half opens the door and holds it open; losing power closes it.
     */
    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                BlockPos neighborPos, boolean movedByPiston) {
        if (level.isClientSide) {
            return;
        }
        BlockPos lowerPos = lowerPos(pos, state);
        boolean powered = level.hasNeighborSignal(lowerPos) || level.hasNeighborSignal(lowerPos.above());
        if (!(level.getBlockEntity(pos) instanceof SlidingDoorBlockEntity self) || self.isRsPowered() == powered) {
            return;
        }
        for (BlockPos halfPos : new BlockPos[] {lowerPos, lowerPos.above()}) {
            if (level.getBlockEntity(halfPos) instanceof SlidingDoorBlockEntity door) {
                door.setRsPowered(powered);
                door.disableAutoClose();
            }
        }
        if (state.getValue(OPEN) != powered) {
            setOpen(level, lowerPos, powered);
            playDoorSound(level, pos, powered);
        }
    }

    private void setOpen(Level level, BlockPos lowerPos, boolean open) {
        for (BlockPos halfPos : new BlockPos[] {lowerPos, lowerPos.above()}) {
            BlockState halfState = level.getBlockState(halfPos);
            if (halfState.is(this) && halfState.getValue(OPEN) != open) {
                level.setBlock(halfPos, halfState.setValue(OPEN, open), Block.UPDATE_ALL);
            }
        }
    }

    private static BlockPos lowerPos(BlockPos pos, BlockState state) {
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos : pos.below();
    }

    private static void playDoorSound(Level level, BlockPos pos, boolean open) {
        // The same sound and pitch the block entity uses when it auto-closes.
        level.playSound(null, pos, open ? SoundEvents.IRON_DOOR_OPEN : SoundEvents.IRON_DOOR_CLOSE,
                SoundSource.BLOCKS, 1.0F, 1.2F);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(FACING).getAxis() == Direction.Axis.Z ? shapeNorthSouth : shapeEastWest;
    }

    /**
     * An open door has slid out of the opening, so it no longer blocks it.
     */
    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(OPEN) ? Shapes.empty() : getShape(state, level, pos, context);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // SlidingDoorRenderer draws the sliding panel.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        return PushReaction.DESTROY;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SlidingDoorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Server: auto-close countdown. Client: slide progress.
        return createTickerHelper(type, ModBlockEntities.SLIDING_DOOR_BE.get(), SlidingDoorBlockEntity::tick);
    }

    @Override
    protected MapCodec<? extends SlidingDoorBlock> codec() {
        return RegisteredBlockCodec.of(SlidingDoorBlock.class);
    }
}
