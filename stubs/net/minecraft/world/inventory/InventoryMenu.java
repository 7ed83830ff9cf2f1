// Stand-in for the host type net.minecraft.world.inventory.InventoryMenu: holds only the members the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The player's own inventory menu, open whenever no other menu is. */
public class InventoryMenu extends AbstractContainerMenu {
    /** The texture atlas that block and item sprites are stitched into. */
    public static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");

    private final Player owner;

    public InventoryMenu(Inventory playerInventory, boolean active, Player owner) {
        super(null, 0);
        this.owner = owner;
    }

    @Override
    public boolean stillValid(Player player) {
        return player == owner;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}
