package com.miveren.miveren.inventory;

import com.miveren.miveren.init.ModMenus;
import com.miveren.miveren.item.TextureLineToolItem;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * Settings menu of the texture line tool: the line width the screen starts from and one slot for
 * the block whose texture the line takes.
 */
public class TextureLineToolMenu extends BlockSampleMenu {
    public final int lineWidth;

    /**
     * Client side. Reads the width the item writes.
     */
    public TextureLineToolMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(containerId, inventory, buf.readInt());
    }

    public TextureLineToolMenu(int containerId, Inventory inventory, int lineWidth) {
        super(ModMenus.TEXTURE_LINE_TOOL_MENU.get(), containerId, 1);
        this.lineWidth = lineWidth;
        // Positions match TextureLineToolScreen's 200x190 panel.
        addSampleSlot(0, 10, 130);
        addHotbar(inventory, 19, 166);
    }

    /**
     * The settings packet writes to the held tool, so the menu stays open only while one is held.
     */
    @Override
    public boolean stillValid(Player player) {
        return player.getMainHandItem().getItem() instanceof TextureLineToolItem
                || player.getOffhandItem().getItem() instanceof TextureLineToolItem;
    }
}
