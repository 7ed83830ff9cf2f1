package com.miveren.miveren.inventory;

import com.miveren.miveren.init.ModMenus;
import com.miveren.miveren.item.TextureWallToolItem;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * Settings menu of the texture wall tool: the wall width and height the screen starts from, and
 * two slots, 0 for the main texture and 1 for the top texture.
 */
public class TextureWallToolMenu extends BlockSampleMenu {
    public final int lineWidth;
    public final int wallHeight;

    /**
     * Client side. Reads width, then height, as the item writes them.
     */
    public TextureWallToolMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(containerId, inventory, buf.readInt(), buf.readInt());
    }

    public TextureWallToolMenu(int containerId, Inventory inventory, int lineWidth, int wallHeight) {
        super(ModMenus.TEXTURE_WALL_TOOL_MENU.get(), containerId, 2);
        this.lineWidth = lineWidth;
        this.wallHeight = wallHeight;
        // Positions match TextureWallToolScreen's 200x230 panel.
        addSampleSlot(0, 10, 100);
        addSampleSlot(1, 10, 124);
        addHotbar(inventory, 19, 206);
    }

    /**
     * The settings packet writes to the held tool, so the menu stays open only while one is held.
     */
    @Override
    public boolean stillValid(Player player) {
        return player.getMainHandItem().getItem() instanceof TextureWallToolItem
                || player.getOffhandItem().getItem() instanceof TextureWallToolItem;
    }
}
