/*
 * Seats a player who uses the couch with an empty hand, and lets every held item pass through to
 * its own use. Both interaction entry points funnel into useLegacy, which checks the hand and
 * hands level, position, SEAT_HEIGHT and the couch's FACING to SittableDecoBlock.seat.
 */
package com.miveren.miveren.block;

import com.miveren.miveren.compat.BlockInteractions;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Office couch. Use with an empty hand seats the player at half a block, the height
 * ConvertedBlockInteractions also uses for it.
 */
public class OfficeCouchBlock extends DirectionalDecoBlock {
    /**
     * In blocks above the couch's base; the cushion top in SHAPE_NORTH is also 8 pixels, or 0.5.
     */
    public static final double SEAT_HEIGHT = 0.5D;

    /**
     * Facing north: the seat cushion over the whole width, the backrest along the south side.
     */
    private static final VoxelShape SHAPE_NORTH = Shapes.or(
            Block.box(0.0D, 0.0D, 1.0D, 16.0D, 8.0D, 16.0D),
            Block.box(0.0D, 8.0D, 12.0D, 16.0D, 16.0D, 16.0D));

    public OfficeCouchBlock(BlockBehaviour.Properties properties) {
        // The parent receives the north-facing shape; FACING decides which way it is used.
        super(properties, SHAPE_NORTH);
    }

    /**
     * Shared by both use paths, so the empty-hand rule and seating live in one place.
     */
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
                                       InteractionHand hand, BlockHitResult hit) {
        if (!player.getItemInHand(hand).isEmpty()) {
            // PASS lets the held item's own use run instead of seating the player.
            return InteractionResult.PASS;
        }
        return SittableDecoBlock.seat(level, pos, player, SEAT_HEIGHT, state.getValue(FACING));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Converts the InteractionResult into the item-use form the newer interaction API expects.
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // No hand is given on this path, so the main hand is checked; an item there makes
        // useLegacy return PASS.
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }
}
