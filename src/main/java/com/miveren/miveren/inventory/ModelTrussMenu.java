package com.miveren.miveren.inventory;

import com.miveren.miveren.init.ModMenus;
import com.miveren.miveren.item.ModelTrussBuilderItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * Menu of the model truss builder: the tool's settings (the current model under
 * "ModelTrussBlockRL") and one slot for the block whose model becomes the beam.
 */
public class ModelTrussMenu extends BlockSampleMenu {
    public final CompoundTag savedSettings;

    /**
     * Client side. Reads the settings tag the item writes.
     */
    public ModelTrussMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(containerId, inventory, RoadPaverMenu.readSettings(buf));
    }

    public ModelTrussMenu(int containerId, Inventory inventory, CompoundTag nbt) {
        super(ModMenus.MODEL_TRUSS_MENU.get(), containerId, 1);
        this.savedSettings = nbt != null ? nbt : new CompoundTag();
        // ModelTrussScreen frames the slot at (12, 34) and labels the inventory at y 88.
        addSampleSlot(0, 12, 34);
        addHotbar(inventory, 8, 100);
    }

    /**
     * The settings packet writes to the held builder, so the menu stays open only while one is
     * held.
     */
    @Override
    public boolean stillValid(Player player) {
        return player.getMainHandItem().getItem() instanceof ModelTrussBuilderItem
                || player.getOffhandItem().getItem() instanceof ModelTrussBuilderItem;
    }
}
