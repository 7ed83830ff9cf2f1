/*
 * Base block for copy-material shapes, with a waterlogged flag whose behaviour matches vanilla
 * waterloggable blocks. Placement reads the fluid at the clicked position to set the flag, and
 * each placed block gets a CopyMaterialBlockEntity. Both right-click entry points meet in
 * useLegacy, which hands off to CopyMaterialSupport, as do the pick stack and the drops. Neighbour
 * changes refresh the contextual model data, and a waterlogged state schedules a water tick
 * whenever its shape updates.
 */
package com.miveren.miveren.block.copy;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.CopyMaterialBlock;
import com.miveren.miveren.block.entity.CopyMaterialBlockEntity;
import com.miveren.miveren.block.material.CopyMaterialSupport;
import com.miveren.miveren.compat.BlockInteractions;
import com.miveren.miveren.compat.RegisteredBlockCodec;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Base of the copy-material shapes that are not vanilla slabs or stairs (slopes, panels, beams,
 * vertical stairs). Each keeps its copied material in a CopyMaterialBlockEntity, can be
 * waterlogged, and shares the placed-block use, pick and drop rules of CopyMaterialSupport with
 * CopyMaterialSlabBlock and CopyMaterialStairsBlock.
 */
public abstract class AbstractCopyMaterialBlock extends Block implements EntityBlock, CopyMaterialBlock, SimpleWaterloggedBlock {
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    protected AbstractCopyMaterialBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Dry by default; getStateForPlacement replaces this with the fluid actually found at the
        // clicked position.
        registerDefaultState(this.stateDefinition.any().setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Subclasses that add properties must call super here, or WATERLOGGED is missing from the
        // state definition and the setValue in the constructor throws.
        builder.add(WATERLOGGED);
    }

    /**
     * Never null, so subclasses can chain their own properties onto it. A block placed into
     * water starts waterlogged.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Only a water source matches, because flowing water has its own fluid type
        // (Fluids.FLOWING_WATER), so placing into a current gives a dry block.
        boolean water = context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER;
        return this.defaultBlockState().setValue(WATERLOGGED, water);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Every state of these blocks gets the same entity class, which is where the copied
        // material lives.
        return new CopyMaterialBlockEntity(pos, state);
    }

    /**
     * Shared by both use entry points: a block item applies its look, sneaking with an empty hand
     * resets it.
     */
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
                                       InteractionHand hand, BlockHitResult hit) {
        return CopyMaterialSupport.usePlacedBlock(level, pos, player, hand);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // The InteractionResult from useLegacy goes through BlockInteractions.withItem to become
        // the ItemInteractionResult this entry point must return.
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // This entry point has no hand parameter, so the main hand is assumed.
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // Built by CopyMaterialSupport from this block and its position, not from the state alone.
        return CopyMaterialSupport.cloneStack(this, level, pos);
    }

    @Override
    public List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
        // Drops are built by CopyMaterialSupport from the loot parameters instead of from the
        // state.
        return CopyMaterialSupport.drops(this, builder, 1);
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                BlockPos neighborPos, boolean moving) {
        // Vanilla neighbour handling runs first, then the model data refresh.
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, moving);
        // Contextual model data (connections to neighbouring copies) follows the new neighbours.
        CopyMaterialSupport.refreshContextualModelDataAt(level, pos);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // The tick is scheduled before delegating, so it happens whatever the neighbour is.
        if (state.getValue(WATERLOGGED)) {
            // Held water keeps flowing into neighbours, as for vanilla waterloggable blocks.
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        // The state comes back unchanged by this override; only the water tick is added.
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        // getSource(false) is a still, full source, so a waterlogged block acts like a water
        // source block for flow.
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected MapCodec<? extends AbstractCopyMaterialBlock> codec() {
        // Every subclass returns the codec RegisteredBlockCodec gives for the base class unless it
        // overrides this.
        return RegisteredBlockCodec.of(AbstractCopyMaterialBlock.class);
    }
}
