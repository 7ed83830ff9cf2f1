// Stand-in for the host type net.minecraft.world.item.Equipable: holds only the members the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** An item worn in one equipment slot; using it swaps it with what is worn there. */
public interface Equipable {
    EquipmentSlot getEquipmentSlot();

    /**
     * Puts the held stack into the slot and returns what the hand holds afterwards: the stack worn
     * before, or the (now emptied) held stack when the slot was free. Creative players keep a copy
     * in hand. Fails when the same stack is already worn.
     */
    default InteractionResultHolder<ItemStack> swapWithEquipmentSlot(Item item, Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        EquipmentSlot slot = getEquipmentSlot();
        ItemStack worn = player.getItemBySlot(slot);
        if (ItemStack.isSameItemSameComponents(held, worn) && held.getCount() == worn.getCount()) {
            return InteractionResultHolder.fail(held);
        }
        ItemStack toHand;
        if (worn.isEmpty()) {
            toHand = held;
        } else {
            toHand = worn.copy();
            worn.setCount(0);
        }
        ItemStack toSlot = held.copy();
        if (!player.isCreative()) {
            held.setCount(0);
        }
        player.setItemSlot(slot, toSlot);
        return InteractionResultHolder.sidedSuccess(toHand, level.isClientSide());
    }
}
