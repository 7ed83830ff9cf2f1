package com.miveren.miveren.inventory;

import com.miveren.miveren.init.ModMenus;
import com.miveren.miveren.util.RoadToolAccess;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Menu of the road paver: the two picked points, the optional curve control point, the saved
 * settings the screen starts from, and six block slots (0 side/elevated structure, 1-3 tunnel wall,
 * 4 median edge, 5 median centre).
 */
public class RoadPaverMenu extends BlockSampleMenu {
    public final BlockPos start;
    public final BlockPos end;
    @Nullable
    public final BlockPos control;
    /**
     * Not final: the screen's reset puts the defaults here and rebuilds its widgets from them.
     */
    public CompoundTag savedSettings;
    /**
     * The paver in the player's inventory (the save packet writes to it); EMPTY on the client.
     */
    public final ItemStack targetStack;

    /**
     * Client side. Reads what RoadPaverItem writes: start, end, a flag and the control point when
     * set, then the saved settings.
     */
    public RoadPaverMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(containerId, inventory, buf.readBlockPos(), buf.readBlockPos(),
                buf.readBoolean() ? buf.readBlockPos() : null, readSettings(buf), ItemStack.EMPTY);
    }

    public RoadPaverMenu(int containerId, Inventory inventory, BlockPos start, BlockPos end,
            @Nullable BlockPos control, CompoundTag savedSettings, ItemStack targetStack) {
        super(ModMenus.ROAD_PAVER_MENU.get(), containerId, 6);
        this.start = start;
        this.end = end;
        this.control = control;
        this.savedSettings = savedSettings != null ? savedSettings : new CompoundTag();
        this.targetStack = targetStack;
        // Positions match the slot frames RoadPaverScreen draws on its 320x280 panel.
        addSampleSlot(0, 10, 200);
        addSampleSlot(1, 86, 200);
        addSampleSlot(2, 112, 200);
        addSampleSlot(3, 138, 200);
        addSampleSlot(4, 210, 200);
        addSampleSlot(5, 240, 200);
        addHotbar(inventory, 79, 256);
    }

    static CompoundTag readSettings(RegistryFriendlyByteBuf buf) {
        CompoundTag tag = buf.readNbt();
        return tag != null ? tag : new CompoundTag();
    }

    /**
     * Open only while the exact paver stack that opened it is still in the player's inventory.
     */
    @Override
    public boolean stillValid(Player player) {
        return RoadToolAccess.owns(player, targetStack);
    }
}
