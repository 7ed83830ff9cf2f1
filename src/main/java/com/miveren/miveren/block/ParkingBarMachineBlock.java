package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.ModBlockEntities;
import com.miveren.miveren.block.entity.ParkingBarMachineBlockEntity;
import com.miveren.miveren.compat.BlockInteractions;
import com.miveren.miveren.item.ParkingTicketItem;

import javax.annotation.Nullable;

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
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Coin-parking gate: a machine body with a bar that swings up. Use (paying with a parking ticket,
 * or by hand) or a redstone signal opens the bar; the block entity closes it again 100 ticks later
 * unless the machine is still powered. Sneak-use with an empty hand steps the bar length.
 */
public class ParkingBarMachineBlock extends HorizontalEntityBlock {

    /**
     * Extra one-block bar pieces, cycled 0..MAX_BAR_EXTENSIONS.
     */
    public static final int MAX_BAR_EXTENSIONS = 4;

    private static final VoxelShape SHAPE = Block.box(3.0D, 0.0D, 3.0D, 13.0D, 16.0D, 13.0D);

    public ParkingBarMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends ParkingBarMachineBlock> codec() {
        return simpleCodec(ParkingBarMachineBlock::new);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Body, bar and extensions are all drawn by the block entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ParkingBarMachineBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (!level.isClientSide && type == ModBlockEntities.PARKING_BAR_MACHINE_BE.get()) {
            return (tickLevel, tickPos, tickState, blockEntity) -> ((ParkingBarMachineBlockEntity) blockEntity).serverTick(tickLevel);
        }
        return null;
    }

    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
                                       InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.getItemInHand(hand);
        boolean ticket = held.getItem() instanceof ParkingTicketItem;
        // Other held items keep their own use.
        if (!held.isEmpty() && !ticket) return InteractionResult.PASS;
        if (!(level.getBlockEntity(pos) instanceof ParkingBarMachineBlockEntity machine)) return InteractionResult.PASS;

        if (!level.isClientSide) {
            if (!ticket && player.isShiftKeyDown()) {
                machine.setBarExtensionCount((machine.getBarExtensionCount() + 1) % (MAX_BAR_EXTENSIONS + 1));
            } else {
                // A ticket is handed in (kept in creative); an empty hand opens it as the attendant.
                if (ticket && !player.getAbilities().instabuild) held.shrink(1);
                machine.openBar(level.getGameTime());
            }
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
     * A powered machine opens the bar; while power stays on, the block entity keeps re-arming its
     * close timer instead of closing.
     */
    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                BlockPos fromPos, boolean movedByPiston) {
        if (level.isClientSide || !level.hasNeighborSignal(pos)) return;
        if (level.getBlockEntity(pos) instanceof ParkingBarMachineBlockEntity machine) {
            machine.openBar(level.getGameTime());
        }
    }
}
