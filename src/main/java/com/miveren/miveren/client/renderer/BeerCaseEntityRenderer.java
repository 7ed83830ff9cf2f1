package com.miveren.miveren.client.renderer;

import com.miveren.miveren.entity.BeerCaseEntity;
import com.miveren.miveren.init.ModItems;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the beer case as the item it was placed from. An upside-down case (the kind that can be
 * sat on) swaps to the matching upside_down_beer_case item, as PalletEntityRenderer swaps to the
 * vertical pallet items.
 */
public class BeerCaseEntityRenderer extends DecorationItemRenderer<BeerCaseEntity> {

    public BeerCaseEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected ItemStack getDisplayStack(BeerCaseEntity entity) {
        ItemStack stack = entity.getItem();
        if (stack.isEmpty() || !entity.isUpsideDown()) {
            return stack;
        }
        // Colours without an upside-down item keep their own model.
        Item item = stack.getItem();
        if (item == ModItems.BEER_CASE_RED.get()) {
            return new ItemStack(ModItems.UPSIDE_DOWN_BEER_CASE_RED.get());
        } else if (item == ModItems.BEER_CASE_YELLOW.get()) {
            return new ItemStack(ModItems.UPSIDE_DOWN_BEER_CASE_YELLOW.get());
        }
        return stack;
    }
}
