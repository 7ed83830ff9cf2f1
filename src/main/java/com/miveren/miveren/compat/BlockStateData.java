/*
 * Gathers an item's block-state properties from both the BlockStateTag compound in custom data and
 * the BLOCK_STATE component into one tag.
 */
package com.miveren.miveren.compat;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;

import org.jetbrains.annotations.Nullable;

public final class BlockStateData {
    private BlockStateData() {
    }

    @Nullable
    public static CompoundTag read(ItemStack stack) {
        // The custom-data compound is copied first, then the component's properties are written
        // over it, so on a duplicate key the component value wins.
        CompoundTag legacy = ItemData.element(stack, "BlockStateTag");
        CompoundTag result = legacy == null ? new CompoundTag() : legacy.copy();
        BlockItemStateProperties state = stack.get(DataComponents.BLOCK_STATE);
        if (state != null) {
            state.properties().forEach(result::putString);
        }
        // Returns null rather than an empty tag when neither source has properties.
        return result.isEmpty() ? null : result;
    }
}
