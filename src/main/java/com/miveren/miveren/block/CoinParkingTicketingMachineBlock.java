/*
 * Ticket machine with a two-step use cycle kept in the TICKET_READY state. An empty-handed use on
 * the server sets the flag and starts the block entity's ticket animation at the current game
 * time. The next such use gives the player a parking ticket and clears the flag. Both interaction
 * entry points lead into useLegacy, drawing is left to the block entity renderer, and the outline
 * is one fixed box.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.CoinParkingTicketingMachineBlockEntity;
import com.miveren.miveren.compat.BlockInteractions;
import com.miveren.miveren.miverenItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Coin-parking ticket machine. The first use pushes a ticket out of the slot (TICKET_READY, with
 * the slide animation started on the block entity); the next use hands that ticket to the player.
 */
public class CoinParkingTicketingMachineBlock extends HorizontalEntityBlock {

    /**
     * Because the flag is block state, a ticket that is out survives saving and reaches clients
     * through setBlock.
     */
    public static final BooleanProperty TICKET_READY = BooleanProperty.create("ticket_ready");

    /**
     * Spans pixels 2 to 14 on x and z at full height; being centred, the same box fits every
     * facing.
     */
    private static final VoxelShape SHAPE = Block.box(2.0D, 0.0D, 2.0D, 14.0D, 16.0D, 14.0D);

    public CoinParkingTicketingMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A newly placed machine has no ticket out.
        registerDefaultState(defaultBlockState().setValue(TICKET_READY, false));
    }

    @Override
    protected MapCodec<? extends CoinParkingTicketingMachineBlock> codec() {
        return simpleCodec(CoinParkingTicketingMachineBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // The parent's properties are kept, and TICKET_READY is added beside them.
        builder.add(TICKET_READY);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Body and ticket are drawn by the block entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CoinParkingTicketingMachineBlockEntity(pos, state);
    }

    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
                                       InteractionHand hand, BlockHitResult hit) {
        // Only an empty hand takes a ticket; held items keep their own use.
        if (!player.getItemInHand(hand).isEmpty()) return InteractionResult.PASS;
        // The state only changes on the server; the client returns the matching success result
        // without touching anything.
        if (!level.isClientSide) {
            if (state.getValue(TICKET_READY)) {
                ItemStack ticket = new ItemStack(miverenItems.PARKING_TICKET.get());
                // If the inventory cannot take the ticket, it is dropped at the player instead of
                // being lost.
                if (!player.getInventory().add(ticket)) player.drop(ticket, false);
                // UPDATE_ALL notifies neighbours and sends the new state to clients.
                level.setBlock(pos, state.setValue(TICKET_READY, false), Block.UPDATE_ALL);
            } else {
                level.setBlock(pos, state.setValue(TICKET_READY, true), Block.UPDATE_ALL);
                // The animation starts only if the block entity has the expected type; the state
                // is set to ready either way.
                if (level.getBlockEntity(pos) instanceof CoinParkingTicketingMachineBlockEntity machine) {
                    machine.startTicketAnimation(level.getGameTime());
                }
            }
        }
        // Gives SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Since useLegacy returns PASS for any non-empty hand, a held item leads to PASS, which
        // BlockInteractions.withItem then converts.
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // The main hand is the hand whose emptiness useLegacy tests.
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }
}
