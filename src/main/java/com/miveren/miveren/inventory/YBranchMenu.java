package com.miveren.miveren.inventory;

import com.miveren.miveren.init.ModMenus;
import com.miveren.miveren.util.RoadToolAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Menu of the Y-branch tool: points A and B, the saved settings, and one side-block slot.
 */
public class YBranchMenu extends BlockSampleMenu {
    public final BlockPos start;
    public final BlockPos end;
    /**
     * Not final: the screen's reset puts the defaults here and rebuilds its widgets from them.
     */
    public CompoundTag savedSettings;
    /**
     * The Y-branch tool in the player's inventory (the save packet writes to it); EMPTY on the
     * client.
     */
    public final ItemStack targetStack;

    /**
     * Client side. Reads what YBranchItem writes: start, end, saved settings.
     */
    public YBranchMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(containerId, inventory, buf.readBlockPos(), buf.readBlockPos(),
                RoadPaverMenu.readSettings(buf), ItemStack.EMPTY);
    }

    public YBranchMenu(int containerId, Inventory inventory, BlockPos start, BlockPos end,
            CompoundTag savedSettings, ItemStack targetStack) {
        super(ModMenus.Y_BRANCH_MENU.get(), containerId, 1);
        this.start = start;
        this.end = end;
        this.savedSettings = savedSettings != null ? savedSettings : new CompoundTag();
        this.targetStack = targetStack;
        addSampleSlot(0, 10, 164);
        // YBranchScreen draws one row of hotbar frames at (49 + 18 * column, 204).
        addHotbar(inventory, 49, 204);
    }

    /**
     * Open only while the exact Y-branch stack that opened it is still in the player's inventory.
     */
    @Override
    public boolean stillValid(Player player) {
        return RoadToolAccess.owns(player, targetStack);
    }
}
