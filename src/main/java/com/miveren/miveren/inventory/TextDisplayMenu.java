package com.miveren.miveren.inventory;

import com.miveren.miveren.block.entity.TextDisplayBlockEntity;
import com.miveren.miveren.init.ModMenus;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Slotless menu that only carries the position of the text display being edited; null edits the
 * held item's preset. TextDisplayScreen opens from it with that position.
 */
public class TextDisplayMenu extends AbstractContainerMenu {
    @Nullable
    public final BlockPos blockPos;

    /**
     * Client side. Reads a flag, then the position when the flag is set. Without extra data the
     * position is null.
     */
    public TextDisplayMenu(int containerId, Inventory inventory, @Nullable RegistryFriendlyByteBuf buf) {
        super(ModMenus.TEXT_DISPLAY_MENU.get(), containerId);
        this.blockPos = buf != null && buf.readBoolean() ? buf.readBlockPos() : null;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    /**
     * For a placed display: open while it is still there and within 8 blocks.
     */
    @Override
    public boolean stillValid(Player player) {
        if (blockPos == null) {
            return player.isAlive();
        }
        return player.level().getBlockEntity(blockPos) instanceof TextDisplayBlockEntity
                && player.distanceToSqr(blockPos.getX() + 0.5, blockPos.getY() + 0.5, blockPos.getZ() + 0.5) <= 64.0;
    }
}
