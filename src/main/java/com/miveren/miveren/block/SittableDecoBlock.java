package com.miveren.miveren.block;

import com.miveren.miveren.compat.BlockInteractions;
import com.miveren.miveren.entity.SeatEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Directional chair or bench that seats the player on use with an empty hand. The seat is a
 * SeatEntity at seatY above the block base, looking the way the block faces.
 */
public class SittableDecoBlock extends DirectionalDecoBlock {
    private final double seatY;

    /**
     * @param decorShape north-facing shape, rotated for the other facings
     * @param seatY      seat height above the block base, in blocks
     */
    public SittableDecoBlock(BlockBehaviour.Properties properties, VoxelShape decorShape, double seatY) {
        super(properties, decorShape);
        this.seatY = seatY;
    }

    public double getSeatHeight() {
        return seatY;
    }

    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
                                       InteractionHand hand, BlockHitResult hit) {
        // An item in hand passes, so it can be placed against the chair instead.
        if (!player.getItemInHand(hand).isEmpty()) {
            return InteractionResult.PASS;
        }
        return seat(level, pos, player, seatY, state.getValue(FACING));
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
     * Spawns a seat at the block centre, seatY up, and mounts the player, as ToiletBlock does. No
     * second seat is made while one is already within half a block, and a player already riding
     * gets none.
     */
    static InteractionResult seat(Level level, BlockPos pos, Player player, double seatY, Direction facing) {
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        List<SeatEntity> existingSeats = level.getEntitiesOfClass(SeatEntity.class, new AABB(pos).inflate(0.5));
        if (!existingSeats.isEmpty() || player.isPassenger()) {
            return InteractionResult.CONSUME;
        }
        SeatEntity seat = new SeatEntity(level, pos.getX() + 0.5, pos.getY() + seatY, pos.getZ() + 0.5);
        // Yaw: 0 south, 90 west, 180 north, -90 east, so the seat looks the way FACING points.
        seat.setYRot(facing.toYRot());
        level.addFreshEntity(seat);
        player.startRiding(seat);
        return InteractionResult.CONSUME;
    }
}
