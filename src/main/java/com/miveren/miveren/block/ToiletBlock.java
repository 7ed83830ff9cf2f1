/*
 * Defines a sittable block that faces one of four horizontal directions and has an open/closed lid
 * flag. Placement turns its front toward the player. Both click entry points funnel into
 * useLegacy, which either toggles OPEN on a sneak-click or spawns a SeatEntity at the block centre
 * and mounts the player on it. The outline is a bowl box plus a taller tank box, with one
 * pre-built pair for each facing, while rotate and mirror remap FACING so structure transforms
 * keep the orientation.
 */
package com.miveren.miveren.block;

import com.miveren.miveren.compat.BlockInteractions;
import com.miveren.miveren.entity.SeatEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ToiletBlock extends Block {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    /**
     * Coordinates are in 1/16-block units. For NORTH the bowl spans z 1 to 13 at 9 high and the
     * tank fills z 13 to 16 at full height; each other set puts the tank on the side opposite its
     * facing, e.g. SOUTH at z 0 to 3, EAST at x 0 to 3.
     */
    private static final VoxelShape BOWL_N = box(4, 0, 1, 12, 9, 13);
    private static final VoxelShape TANK_N = box(4, 0, 13, 12, 16, 16);
    private static final VoxelShape SHAPE_NORTH = Shapes.or(BOWL_N, TANK_N);

    private static final VoxelShape BOWL_S = box(4, 0, 3, 12, 9, 15);
    private static final VoxelShape TANK_S = box(4, 0, 0, 12, 16, 3);
    private static final VoxelShape SHAPE_SOUTH = Shapes.or(BOWL_S, TANK_S);

    private static final VoxelShape BOWL_E = box(3, 0, 4, 15, 9, 12);
    private static final VoxelShape TANK_E = box(0, 0, 4, 3, 16, 12);
    private static final VoxelShape SHAPE_EAST = Shapes.or(BOWL_E, TANK_E);

    private static final VoxelShape BOWL_W = box(1, 0, 4, 13, 9, 12);
    private static final VoxelShape TANK_W = box(13, 0, 4, 16, 16, 12);
    private static final VoxelShape SHAPE_WEST = Shapes.or(BOWL_W, TANK_W);

    public ToiletBlock(Properties properties) {
        super(properties);
        // A freshly registered block defaults to facing north with the lid closed.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(OPEN, false));
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // getHorizontalDirection is the way the player looks, so a player looking north places a
        // toilet facing south, toward them.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, OPEN);
    }

    /**
     * On the server, this returns CONSUME for every handled click, including refusals, and on the
     * client it returns SUCCESS without touching state. The only PASS is for a held toilet item.
     */
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack heldItem = player.getItemInHand(hand);
        // Passing here lets a click with a toilet block item fall through to normal placement next
        // to this block instead of seating the player.
        if (!heldItem.isEmpty() && heldItem.getItem() instanceof BlockItem blockItem && blockItem.getBlock() instanceof ToiletBlock) {
            return InteractionResult.PASS;
        }

        if (player.isShiftKeyDown()) {
            // The client only reports success; the server flips OPEN, and setBlock flag 3 both
            // updates neighbours and sends the new state to clients.
            if (level.isClientSide()) return InteractionResult.SUCCESS;

            boolean newOpen = !state.getValue(OPEN);
            level.setBlock(pos, state.setValue(OPEN, newOpen), 3);

            if (newOpen) {
                // A null player in playSound means no listener is excluded, so the clicking player
                // hears it too.
                level.playSound(null, pos, SoundEvents.WOODEN_TRAPDOOR_OPEN, SoundSource.BLOCKS, 0.5F, 1.2F);
            } else {
                level.playSound(null, pos, SoundEvents.WOODEN_TRAPDOOR_CLOSE, SoundSource.BLOCKS, 0.5F, 1.2F);
            }
            return InteractionResult.CONSUME;
        }

        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // The unit box of the block grown by 0.5 on each side reaches from -0.5 to 1.5, so any
        // SeatEntity at this centre, or close to it in a neighbouring cell, counts as taken and no
        // second seat is spawned.
        AABB checkArea = new AABB(pos).inflate(0.5);
        List<SeatEntity> existingSeats = level.getEntitiesOfClass(SeatEntity.class, checkArea);
        if (!existingSeats.isEmpty()) {
            return InteractionResult.CONSUME;
        }

        // A player already riding something is not moved onto a new seat.
        if (player.isPassenger()) {
            return InteractionResult.CONSUME;
        }

        Direction facing = state.getValue(FACING);
        double seatX = pos.getX() + 0.5;
        // A height of 0.55 puts the seat just below the top of the bowl box, which is at 9/16 =
        // 0.5625.
        double seatY = pos.getY() + 0.55;
        double seatZ = pos.getZ() + 0.5;

        SeatEntity seat = new SeatEntity(level, seatX, seatY, seatZ);

        // The yaw follows the game convention of 0 = south, 90 = west, 180 = north, -90 = east, so
        // the seat looks the way the block front faces; default is unreachable because FACING
        // holds only horizontal values.
        float yRot = switch (facing) {
            case NORTH -> 180;
            case SOUTH -> 0;
            case EAST -> -90;
            case WEST -> 90;
            default -> 0;
        };

        seat.setYRot(yRot);
        level.addFreshEntity(seat);
        player.startRiding(seat);

        return InteractionResult.CONSUME;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The InteractionResult from useLegacy is converted by BlockInteractions.withItem into the
        // item-use result type.
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Clicks with an empty hand are always treated as main-hand clicks.
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // NORTH and any unlisted value share the default branch.
        return switch (state.getValue(FACING)) {
            case SOUTH -> SHAPE_SOUTH;
            case EAST -> SHAPE_EAST;
            case WEST -> SHAPE_WEST;
            default -> SHAPE_NORTH;
        };
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // e.g. CLOCKWISE_90 turns a NORTH-facing toilet to EAST.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror becomes a rotation that depends on the current facing: a facing along the
        // mirrored axis is turned 180 degrees, and one across it is left unchanged.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
