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
 * Menu of the T-branch tool: points A and B with the optional A-B control point, the optional
 * extension end with its control point, the saved settings, and one side-block slot.
 */
public class RoadBranchMenu extends BlockSampleMenu {
    public final BlockPos start;
    public final BlockPos end;
    @Nullable
    public final BlockPos control;
    @Nullable
    public final BlockPos extEnd;
    @Nullable
    public final BlockPos control2;
    /**
     * Not final: the screen's reset puts the defaults here and rebuilds its widgets from them.
     */
    public CompoundTag savedSettings;
    /**
     * The branch tool in the player's inventory (the save packet writes to it); EMPTY on the
     * client.
     */
    public final ItemStack targetStack;

    /**
     * Client side. Reads what RoadBranchItem writes: start, end, then control, extension end and
     * second control each behind a flag, then the saved settings.
     */
    public RoadBranchMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(containerId, inventory, buf.readBlockPos(), buf.readBlockPos(),
                buf.readBoolean() ? buf.readBlockPos() : null,
                buf.readBoolean() ? buf.readBlockPos() : null,
                buf.readBoolean() ? buf.readBlockPos() : null,
                RoadPaverMenu.readSettings(buf), ItemStack.EMPTY);
    }

    public RoadBranchMenu(int containerId, Inventory inventory, BlockPos start, BlockPos end,
            @Nullable BlockPos control, @Nullable BlockPos extEnd, @Nullable BlockPos control2,
            CompoundTag savedSettings, ItemStack targetStack) {
        super(ModMenus.ROAD_BRANCH_MENU.get(), containerId, 1);
        this.start = start;
        this.end = end;
        this.control = control;
        this.extEnd = extEnd;
        this.control2 = control2;
        this.savedSettings = savedSettings != null ? savedSettings : new CompoundTag();
        this.targetStack = targetStack;
        // Positions match RoadBranchScreen's 220x200 panel.
        addSampleSlot(0, 10, 160);
        addHotbar(inventory, 29, 176);
    }

    /**
     * Open only while the exact branch-tool stack that opened it is still in the player's
     * inventory.
     */
    @Override
    public boolean stillValid(Player player) {
        return RoadToolAccess.owns(player, targetStack);
    }
}
