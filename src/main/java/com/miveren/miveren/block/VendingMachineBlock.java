package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.VendingMachineBlockEntity;
import com.miveren.miveren.compat.BlockInteractions;
import com.miveren.miveren.compat.RegisteredBlockCodec;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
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
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Two-high vending machine. Its front lights up at night (LIT from 13000 to 23000), drawn by
 * VendingMachineRenderer as a full-bright overlay of the matching *_NIGHT block. The *_NIGHT
 * blocks are this class with hasLit false: render-only states with no block entity. Shiftable
 * (big) machines can be slid 6 pixels to either side; the renderer then draws their body too.
 */
public class VendingMachineBlock extends HorizontalEntityBlock {
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    static final long LIGHTS_ON_TIME = 13_000L;
    static final long LIGHTS_OFF_TIME = 23_000L;
    static final int LIGHT_CHECK_INTERVAL_TICKS = 100;
    /**
     * The shift the renderer applies, in blocks.
     */
    private static final double SHIFT_DISTANCE = 0.375D;

    private static final Map<Direction, VoxelShape> SHAPES = new EnumMap<>(Direction.class);

    static {
        // The machine fills the cell behind a one-pixel gap at its front.
        VoxelShape north = Block.box(0.0D, 0.0D, 1.0D, 16.0D, 16.0D, 16.0D);
        SHAPES.put(Direction.NORTH, north);
        SHAPES.put(Direction.EAST, VoxelShapeRotation.rotateQuarterTurns(north, 1));
        SHAPES.put(Direction.SOUTH, VoxelShapeRotation.rotateQuarterTurns(north, 2));
        SHAPES.put(Direction.WEST, VoxelShapeRotation.rotateQuarterTurns(north, 3));
    }

    private final boolean shiftable;
    private final boolean hasLit;

    public VendingMachineBlock(BlockBehaviour.Properties properties, boolean shiftable, boolean hasLit) {
        super(properties);
        this.shiftable = shiftable;
        this.hasLit = hasLit;
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HALF, DoubleBlockHalf.LOWER)
                .setValue(LIT, false));
    }

    public boolean isShiftable() {
        return shiftable;
    }

    public boolean hasLit() {
        return hasLit;
    }

    /**
     * Vending lights are on from 13000 up to but not including 23000 of each day.
     */
    static boolean isVendingLightTime(long dayTime) {
        long timeOfDay = Math.floorMod(dayTime, 24_000L);
        return timeOfDay >= LIGHTS_ON_TIME && timeOfDay < LIGHTS_OFF_TIME;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(HALF, LIT);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        if (!TallDirectionalDecoBlock.canPlaceUpperHalf(context)) {
            return null;
        }
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(HALF, DoubleBlockHalf.LOWER)
                .setValue(LIT, hasLit && isVendingLightTime(context.getLevel().getDayTime()));
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        TallDirectionalDecoBlock.placeUpperHalf(level, pos, state);
        super.setPlacedBy(level, pos, state, placer, stack);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        TallDirectionalDecoBlock.removePartner(level, pos, state);
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Only a new machine starts the light loop; a LIT change does not stack another.
        if (hasLit && !level.isClientSide && !oldState.is(this)) {
            level.scheduleTick(pos, this, 1);
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!newState.is(this)) {
            TallDirectionalDecoBlock.removePartner(level, pos, state);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    /**
     * Each half follows the vending light hours itself and checks again every 100 ticks.
     */
    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!hasLit) {
            return;
        }
        boolean lit = isVendingLightTime(level.getDayTime());
        if (state.getValue(LIT) != lit) {
            level.setBlock(pos, state.setValue(LIT, lit), Block.UPDATE_ALL);
        }
        level.scheduleTick(pos, this, LIGHT_CHECK_INTERVAL_TICKS);
    }

    /**
     * On a shiftable machine, use steps the shift of both halves: none, counter-clockwise side,
     * clockwise side. Other machines pass.
     */
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
                                       InteractionHand hand, BlockHitResult hit) {
        if (!shiftable || !hasLit || !player.getItemInHand(hand).isEmpty()) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        BlockPos lowerPos = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos : pos.below();
        int next = -1;
        for (BlockPos halfPos : new BlockPos[] {lowerPos, lowerPos.above()}) {
            if (level.getBlockEntity(halfPos) instanceof VendingMachineBlockEntity machine) {
                // The lower half decides; the upper half copies it so both halves stay aligned.
                if (next < 0) {
                    next = machine.cycleShiftDirection();
                } else {
                    machine.setShiftDirection(next);
                }
            }
        }
        if (next < 0) {
            return InteractionResult.PASS;
        }
        level.playSound(null, pos, SoundEvents.METAL_PLACE, SoundSource.BLOCKS, 0.8F, 0.8F);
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
     * A shifted machine's outline and collision move with its drawn body.
     */
    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.getValue(FACING);
        VoxelShape shape = SHAPES.get(facing);
        if (shiftable && level.getBlockEntity(pos) instanceof VendingMachineBlockEntity machine
                && machine.getShiftDirection() != 0) {
            // Same rule as the renderer: 1 is the counter-clockwise side, 2 the clockwise side.
            Direction side = machine.getShiftDirection() == 1 ? facing.getCounterClockWise() : facing.getClockWise();
            return shape.move(side.getStepX() * SHIFT_DISTANCE, 0.0D, side.getStepZ() * SHIFT_DISTANCE);
        }
        return shape;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // A shiftable machine's body is drawn by the renderer so it can move; the others use
        // their block model and get only the lit overlay from the renderer.
        return shiftable && hasLit ? RenderShape.ENTITYBLOCK_ANIMATED : RenderShape.MODEL;
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        return PushReaction.BLOCK;
    }

    /**
     * The *_NIGHT overlays (hasLit false) make no block entity.
     */
    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return hasLit ? new VendingMachineBlockEntity(pos, state) : null;
    }

    @Override
    protected MapCodec<? extends VendingMachineBlock> codec() {
        return RegisteredBlockCodec.of(VendingMachineBlock.class);
    }
}
