package com.miveren.miveren.client.renderer;

import com.miveren.miveren.entity.FoldableContainerEntity;
import com.miveren.miveren.init.ModItems;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the foldable container as the item it holds while it stands open. An upside-down one
 * (a seat) is drawn as upside_down_foldable_container and a closed one as
 * closed_foldable_container; an upside-down container cannot be closed, so that check comes first.
 */
public class FoldableContainerEntityRenderer extends DecorationItemRenderer<FoldableContainerEntity> {

    public FoldableContainerEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected ItemStack getDisplayStack(FoldableContainerEntity entity) {
        ItemStack stack = entity.getItem();
        if (stack.isEmpty()) {
            return stack;
        }
        if (entity.isUpsideDown()) {
            return new ItemStack(ModItems.UPSIDE_DOWN_FOLDABLE_CONTAINER.get());
        }
        if (entity.isClosed()) {
            return new ItemStack(ModItems.CLOSED_FOLDABLE_CONTAINER.get());
        }
        return stack;
    }
}
