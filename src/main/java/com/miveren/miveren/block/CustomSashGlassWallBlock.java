package com.miveren.miveren.block;

import com.miveren.miveren.block.entity.CustomSashGlassWallBlockEntity;
import com.miveren.miveren.compat.ItemData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Glass wall whose sash frame takes the texture of a chosen block. The block id lives in the
 * block entity ("SashMaterialBlock"); CustomSashGlassWallItem writes it there on placement, and
 * the picked or dropped item carries it back, as MimicryEavesBlock does with its texture.
 */
public class CustomSashGlassWallBlock extends GlassWallBlock implements EntityBlock {
    public CustomSashGlassWallBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CustomSashGlassWallBlockEntity(pos, state);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        return withSashMaterial(new ItemStack(this), level.getBlockEntity(pos));
    }

    @Override
    public List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        return List.of(withSashMaterial(new ItemStack(this),
                params.getOptionalParameter(LootContextParams.BLOCK_ENTITY)));
    }

    /**
     * A wall with no material gives a plain item without the key.
     */
    private static ItemStack withSashMaterial(ItemStack stack, @Nullable BlockEntity blockEntity) {
        if (blockEntity instanceof CustomSashGlassWallBlockEntity sash) {
            String material = sash.getSashMaterialBlock();
            if (!material.isEmpty()) {
                ItemData.update(stack, tag -> tag.putString(CustomSashGlassWallBlockEntity.SASH_MATERIAL_TAG, material));
            }
        }
        return stack;
    }
}
