package com.miveren.miveren.inventory;

import com.miveren.miveren.init.ModMenus;
import com.miveren.miveren.item.MembraneBuilderItem;
import com.miveren.miveren.item.OmniTrussItem;
import com.miveren.miveren.item.TrussBuilderItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Settings menu shared by the omni truss, the truss builder and the membrane builder: the tool's
 * saved settings and one texture-block slot.
 */
public class OmniTrussMenu extends BlockSampleMenu {
    /**
     * The held tool's settings; the screen starts its widgets from them.
     */
    public final CompoundTag savedSettings;

    /**
     * Client side. Reads the settings tag the item writes.
     */
    public OmniTrussMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(containerId, inventory, RoadPaverMenu.readSettings(buf));
    }

    public OmniTrussMenu(int containerId, Inventory inventory, CompoundTag settings) {
        super(ModMenus.OMNI_TRUSS_MENU.get(), containerId, 1);
        this.savedSettings = settings != null ? settings : new CompoundTag();
        // Positions match OmniTrussScreen's 220x280 panel.
        addSampleSlot(0, 10, 202);
        addHotbar(inventory, 29, 256);
    }

    /**
     * The settings packet writes to the held tool, so the menu stays open only while one is held.
     */
    @Override
    public boolean stillValid(Player player) {
        return isTool(player.getMainHandItem()) || isTool(player.getOffhandItem());
    }

    public static boolean isTool(ItemStack stack) {
        return stack.getItem() instanceof OmniTrussItem
                || stack.getItem() instanceof TrussBuilderItem
                || stack.getItem() instanceof MembraneBuilderItem;
    }
}
