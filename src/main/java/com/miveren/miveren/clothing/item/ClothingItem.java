package com.miveren.miveren.clothing.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A garment from ClothingCatalog, worn in the chest slot. It is not an ArmorItem, so the vanilla
 * armor layer leaves it alone; ClothingLayer draws playerTexture over the skin instead, and
 * HangerRackRenderer draws hangingModel on a rack.
 */
public class ClothingItem extends Item implements Equipable {
    private final String id;

    public ClothingItem(String id, Properties properties) {
        super(properties);
        this.id = id;
    }

    @Override
    public EquipmentSlot getEquipmentSlot() {
        return EquipmentSlot.CHEST;
    }

    /** Using the garment puts it on, swapping it with whatever is worn on the chest. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return this.swapWithEquipmentSlot(this, level, player, hand);
    }

    /**
     * Full 64×64 player-layout texture; the slim variant fits the thinner arms of the slim model.
     * Example: black_suit_male gives miveren:textures/entity/clothing/black_suit_male_slim.png.
     */
    public ResourceLocation playerTexture(boolean slim) {
        return ResourceLocation.fromNamespaceAndPath("miveren",
                "textures/entity/clothing/" + id + (slim ? "_slim" : "") + ".png");
    }

    /**
     * The standalone model ClothingClientEvents.registerAdditionalModels registers for this id, so
     * the two paths must stay the same.
     */
    public ResourceLocation hangingModel() {
        return ResourceLocation.fromNamespaceAndPath("miveren", "block/hanging_garment/" + id);
    }
}
