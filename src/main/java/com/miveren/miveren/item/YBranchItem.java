/*
 * A two-click road tool for a Y branch. The first server-side click stores the clicked position,
 * after RoadToolAccess.normalizeSurfacePos, as StartX/StartY/StartZ on the item. The next click
 * opens a YBranchMenu with the stored start, the new position, the Y_BRANCH settings read from the
 * item, and the held stack. The same start, end and settings are written to the buffer sent with
 * the menu. After the menu opens, the start keys are removed so the following click begins a new
 * selection. keepSelectionInDimension is applied to the tag before the start keys are checked.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.inventory.YBranchMenu;
import com.miveren.miveren.util.RoadToolAccess;
import com.miveren.miveren.util.RoadToolSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class YBranchItem extends Item {
    public YBranchItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public InteractionResult useOn(UseOnContext pContext) {
        Level level = pContext.getLevel();
        Player player = pContext.getPlayer();
        // Both points go through the same normalization, so start and end are compared on the same
        // basis.
        BlockPos pos = RoadToolAccess.normalizeSurfacePos(level, pContext.getClickedPos());
        if (!level.isClientSide && player != null) {
            try (ItemData.Edit edit = ItemData.edit(pContext.getItemInHand())) {
                CompoundTag tag = edit.tag();
                RoadToolAccess.keepSelectionInDimension(level, tag);
                // The presence of StartX alone marks a pending start point.
                if (!tag.contains("StartX")) {
                    tag.putInt("StartX", pos.getX());
                    tag.putInt("StartY", pos.getY());
                    tag.putInt("StartZ", pos.getZ());
                    player.displayClientMessage(Component.translatable("msg.miveren.y_branch.point_a", pos.toShortString()), true);
                } else {
                    BlockPos startPos = new BlockPos(tag.getInt("StartX"), tag.getInt("StartY"), tag.getInt("StartZ"));
                    CompoundTag savedSettings = extractSavedSettings(tag);
                    // The edit is flushed before the menu opens, because the menu is handed the
                    // held stack itself rather than this tag.
                    edit.flush();

                    ((ServerPlayer) player).openMenu(new MenuProvider() {
                        @Override
                        public Component getDisplayName() { return Component.translatable("msg.miveren.y_branch.gui_title"); }

                        @Override
                        public AbstractContainerMenu createMenu(int id, Inventory playerInv, Player p) {
                            return new YBranchMenu(id, playerInv, startPos, pos, savedSettings, pContext.getItemInHand());
                        }
                    }, (RegistryFriendlyByteBuf buf) -> {
                        buf.writeBlockPos(startPos);
                        buf.writeBlockPos(pos);
                        buf.writeNbt(savedSettings);
                    });

                    // The start keys are cleared after the menu is opened, through the still-open
                    // edit. The next click then sets a fresh point A.
                    tag.remove("StartX");
                    tag.remove("StartY");
                    tag.remove("StartZ");
                }
            }
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Reads only the stored settings that belong to the Y_BRANCH tool from the item tag.
     */
    private CompoundTag extractSavedSettings(CompoundTag tag) {
        return RoadToolSettings.read(RoadToolSettings.Tool.Y_BRANCH, tag);
    }
}
