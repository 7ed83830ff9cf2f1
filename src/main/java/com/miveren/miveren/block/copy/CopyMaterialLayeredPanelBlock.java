/*
 * Copy-material panel that grows in 2-pixel layers, from one to eight, along its outward
 * direction. Using the same item on the outward face passes canBeReplaced. getStateForPlacement
 * then finds the existing panel and adds a layer instead of placing a new block. Both checks
 * require the held material to match the block entity's material. Floor panels report layers × 2
 * as their plant surface height, and the drop count follows the layer count.
 */
package com.miveren.miveren.block.copy;

import com.miveren.miveren.block.PlantSurfaceProvider;
import com.miveren.miveren.block.material.CopiedMaterial;
import com.miveren.miveren.block.material.CopyMaterialHolder;
import com.miveren.miveren.block.material.CopyMaterialSupport;

import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Thin copy-material surface that stacks in layers of 2/16 block. When attached
 * downward it reports its height as a plant surface.
 */
public class CopyMaterialLayeredPanelBlock extends AbstractAttachedCopyMaterialBlock implements PlantSurfaceProvider {
    public static final IntegerProperty LAYERS = CopyMaterialProperties.LAYERS;

    public CopyMaterialLayeredPanelBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(LAYERS, 1));
    }

    @Override
    public OptionalInt getPlantSurfaceHeightPixels(BlockState state) {
        // Only floor-mounted panels report a height; e.g. 3 layers report 6 pixels, and 8 layers
        // report a full 16.
        return state.getValue(ATTACHMENT) == Direction.DOWN
                ? OptionalInt.of(state.getValue(LAYERS) * 2)
                : OptionalInt.empty();
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState existing = context.getLevel().getBlockState(context.getClickedPos());
        // Same gates as canBeReplaced except the item check: the panel must be below the 8-layer
        // maximum and clicked on its outward face.
        if (existing.is(this)
                && existing.getValue(LAYERS) < 8
                && context.getClickedFace() == CopyMaterialGeometry.outward(existing.getValue(ATTACHMENT))
                && materialsMatch(context)) {
            return existing.setValue(LAYERS, existing.getValue(LAYERS) + 1);
        }
        // Any other placement takes the parent's placement state and starts a fresh single-layer
        // panel.
        return super.getStateForPlacement(context).setValue(LAYERS, 1);
    }

    @Override
    public boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        // Returning true lets the held panel item target this block's own position, which is what
        // allows the stacking branch of getStateForPlacement to run.
        return state.is(this)
                && state.getValue(LAYERS) < 8
                && context.getItemInHand().is(asItem())
                && context.getClickedFace() == CopyMaterialGeometry.outward(state.getValue(ATTACHMENT))
                && materialsMatch(context);
    }

    /**
     * A panel with no configured material only stacks with an item carrying no material; a
     * configured panel needs an equal material. With no holder at the position, nothing matches.
     */
    private boolean materialsMatch(BlockPlaceContext context) {
        Optional<CopiedMaterial> held = CopyMaterialSupport.readItem(context.getItemInHand());
        if (context.getLevel().getBlockEntity(context.getClickedPos()) instanceof CopyMaterialHolder holder) {
            if (!holder.isMaterialConfigured()) {
                return held.isEmpty();
            }
            return held.isPresent() && held.get().equals(holder.getCopiedMaterial());
        }
        return false;
    }

    @Override
    protected VoxelShape canonicalShape(BlockState state) {
        // Canonical height is layers × 2 pixels; e.g. 4 layers give an 8-pixel plate.
        return Block.box(0.0D, 0.0D, 0.0D, 16.0D, state.getValue(LAYERS) * 2.0D, 16.0D);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(LAYERS);
    }

    @Override
    public List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
        // Passes the layer count as the drop count.
        return CopyMaterialSupport.drops(this, builder, state.getValue(LAYERS));
    }
}
