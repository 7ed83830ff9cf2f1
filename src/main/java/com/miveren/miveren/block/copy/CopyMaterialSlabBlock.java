/*
 * Vanilla slab whose material is stored in a CopyMaterialBlockEntity created for every placed
 * slab. Merging into a double slab must first pass the vanilla rules, then the held item's
 * material must equal the stored one. Both use paths funnel into
 * CopyMaterialSupport.usePlacedBlock. Pick-block, drops and the model refresh after neighbour
 * changes also go through CopyMaterialSupport. The connection tool flips a single slab between top
 * and bottom.
 */
package com.miveren.miveren.block.copy;

import com.miveren.miveren.IConnectionToolAction;
import com.miveren.miveren.block.CopyMaterialBlock;
import com.miveren.miveren.block.entity.CopyMaterialBlockEntity;
import com.miveren.miveren.block.material.CopiedMaterial;
import com.miveren.miveren.block.material.CopyMaterialHolder;
import com.miveren.miveren.block.material.CopyMaterialSupport;
import com.miveren.miveren.compat.BlockInteractions;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A vanilla-shaped half block that stores its visual material in its block
 * entity.
 */
public class CopyMaterialSlabBlock extends SlabBlock
        implements EntityBlock, CopyMaterialBlock, IConnectionToolAction {
    public CopyMaterialSlabBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Every slab state gets a block entity to hold its material.
        return new CopyMaterialBlockEntity(pos, state);
    }

    @Override
    public boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        // Vanilla rules run first, so a wrong item or an already double slab stops here.
        if (!super.canBeReplaced(state, context)) {
            return false;
        }
        Optional<CopiedMaterial> held = CopyMaterialSupport.readItem(context.getItemInHand());
        // Unlike the layered panel, a slab with no configured material never merges, even with an
        // item carrying none; only an equal configured material merges. With no holder at the
        // position, merging is refused too.
        if (context.getLevel().getBlockEntity(context.getClickedPos()) instanceof CopyMaterialHolder holder) {
            return holder.isMaterialConfigured()
                    && !held.isEmpty()
                    && held.get().equals(holder.getCopiedMaterial());
        }
        return false;
    }

    /**
     * Shared handler for both use paths; the state and hit are accepted, but only level, pos,
     * player and hand are passed to CopyMaterialSupport.
     */
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
                                       InteractionHand hand, BlockHitResult hit) {
        return CopyMaterialSupport.usePlacedBlock(level, pos, player, hand);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Converts the shared InteractionResult into the item-use result type through
        // BlockInteractions.withItem.
        return BlockInteractions.withItem(
                useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // Use with an empty hand is routed as a main-hand use.
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        return CopyMaterialSupport.cloneStack(this, level, pos);
    }

    @Override
    public List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
        // A double slab stands for two slab items, so it asks for a count of 2.
        return CopyMaterialSupport.drops(this, builder, state.getValue(TYPE) == SlabType.DOUBLE ? 2 : 1);
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                BlockPos neighborPos, boolean moving) {
        // Vanilla neighbour handling runs first; the model data is then refreshed so it reflects
        // changes around the slab.
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, moving);
        CopyMaterialSupport.refreshContextualModelDataAt(level, pos);
    }

    @Override
    public InteractionResult useConnectionTool(BlockState state, UseOnContext context) {
        SlabType type = state.getValue(TYPE);
        // A double slab fills the whole block and has no half to flip, so the tool passes.
        if (type == SlabType.DOUBLE) {
            return InteractionResult.PASS;
        }
        // Only the server writes the flipped half, while both sides report success.
        if (!context.getLevel().isClientSide) {
            context.getLevel().setBlock(context.getClickedPos(),
                    state.setValue(TYPE, type == SlabType.BOTTOM ? SlabType.TOP : SlabType.BOTTOM),
                    Block.UPDATE_ALL);
        }
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }
}
