package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.RailSupportBlockEntity;
import com.miveren.miveren.client.gui.RailSettingsScreen;
import com.miveren.miveren.coaster.RailSegment;
import com.miveren.miveren.compat.BlockInteractions;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Coaster rail support. Rail items lay segments between supports; the block entity stores the
 * outgoing segments and the starts of incoming ones. An empty-hand use opens the rail settings of
 * a segment at this support.
 */
public class RailSupportBlock extends BaseEntityBlock {

    private static final VoxelShape SHAPE = Block.box(4.0D, 0.0D, 4.0D, 12.0D, 16.0D, 12.0D);

    public RailSupportBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends RailSupportBlock> codec() {
        return simpleCodec(RailSupportBlock::new);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RailSupportBlockEntity(pos, state);
    }

    /**
     * Held items (rail items pick starts and ends here) keep their own use. With an empty hand the
     * client opens the settings of the first segment leaving this support, or else of the first
     * segment arriving at it, edited on its start support.
     */
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
                                       InteractionHand hand, BlockHitResult hit) {
        if (!player.getItemInHand(hand).isEmpty()) return InteractionResult.PASS;
        if (!(level.getBlockEntity(pos) instanceof RailSupportBlockEntity support)) return InteractionResult.PASS;

        RailSupportBlockEntity owner = null;
        RailSegment segment = null;
        List<RailSegment> outgoing = support.getSegments();
        if (!outgoing.isEmpty()) {
            owner = support;
            segment = outgoing.get(0);
        } else {
            for (BlockPos startPos : support.getIncomingStartPositions()) {
                if (level.getBlockEntity(startPos) instanceof RailSupportBlockEntity start
                        && start.getSegment(pos) != null) {
                    owner = start;
                    segment = start.getSegment(pos);
                    break;
                }
            }
        }
        if (segment == null) return InteractionResult.PASS;

        if (level.isClientSide) {
            RailSettingsScreen.open(owner, segment);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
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
     * Drops every rail that touches this support: the segments other supports lay toward it and,
     * through the block entity, its own outgoing segments together with the back-references the
     * end supports keep.
     */
    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof RailSupportBlockEntity support) {
            // Neighbour caches are refreshed while the links are still known.
            support.invalidateNeighborCaches(level);
            for (BlockPos startPos : List.copyOf(support.getIncomingStartPositions())) {
                if (level.getBlockEntity(startPos) instanceof RailSupportBlockEntity start) {
                    start.removeSegment(pos);
                }
            }
            for (RailSegment segment : support.getSegments()) {
                if (level.getBlockEntity(segment.getEndPos()) instanceof RailSupportBlockEntity end) {
                    end.removeIncoming(pos);
                }
            }
            support.onBlockRemoved(level);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
