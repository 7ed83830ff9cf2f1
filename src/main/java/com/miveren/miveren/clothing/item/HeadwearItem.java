package com.miveren.miveren.clothing.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A hat or helmet from HeadwearCatalog, worn in the head slot. It is not an ArmorItem, so the
 * vanilla head layer draws its item model on the head; the look comes from the item model, built
 * by the miveren:headwear loader (HeadwearGeometry).
 */
public class HeadwearItem extends Item implements Equipable {

    public HeadwearItem(Properties properties) {
        super(properties);
    }

    @Override
    public EquipmentSlot getEquipmentSlot() {
        return EquipmentSlot.HEAD;
    }

    /** Using it puts it on, swapping it with whatever is worn on the head. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return this.swapWithEquipmentSlot(this, level, player, hand);
    }
}
