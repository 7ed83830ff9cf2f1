/*
 * Builds a branch road from points stored on the held item across successive server-side
 * right-clicks: start A, an optional AB control point, end B, an optional BC control point, and
 * finally an extension end. The item's tag is the only state, and each click picks its step from
 * which coordinate keys are already present. When A and B exist, a later click hands everything to
 * openGui. openGui builds the server menu, sends the same positions and the saved BRANCH settings
 * to the client in a fixed order, then clears the coordinate keys but keeps the settings.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.inventory.RoadBranchMenu;
import com.miveren.miveren.util.RoadToolAccess;
import com.miveren.miveren.util.RoadToolSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class RoadBranchItem extends Item {

    public RoadBranchItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public InteractionResult useOn(UseOnContext pContext) {
        Level level = pContext.getLevel();
        Player player = pContext.getPlayer();

        // クリックした位置をサーフェス基準に正規化
        BlockPos startPos = RoadToolAccess.normalizeSurfacePos(level, pContext.getClickedPos());

        // The client and a missing player skip all of this and fall through to SUCCESS, so the tag
        // is only ever written on the server.
        if (!level.isClientSide && player != null) {
            // One edit spans the whole click, so every branch below reads and writes the same tag.
            try (ItemData.Edit itemData = ItemData.edit(pContext.getItemInHand())) {
                CompoundTag tag = itemData.tag();
                // This runs before the key checks, so the step chosen below reflects whatever
                // selection it leaves in the tag.
                RoadToolAccess.keepSelectionInDimension(level, tag);

                // The step comes from which keys exist: no StartX means point A, StartX without
                // EndX means B or the AB control, and both mean the final step.
                if (!tag.contains("StartX")) {
                    // 1回目のクリック: A地点を保存
                    tag.putInt("StartX", startPos.getX());
                    tag.putInt("StartY", startPos.getY());
                    tag.putInt("StartZ", startPos.getZ());
                    player.displayClientMessage(Component.translatable("msg.miveren.road_branch.point_a", startPos.toShortString()), true);
                    return InteractionResult.SUCCESS;
                } else if (!tag.contains("EndX")) {
                    // 2回目: Shift なら AB 間の制御点、Shift なしなら B 点を保存
                    if (player.isShiftKeyDown()) {
                        // EndX is still absent here, so the next plain click sets B; a repeated
                        // Shift-click overwrites this control point.
                        tag.putInt("ControlX", startPos.getX());
                        tag.putInt("ControlY", startPos.getY());
                        tag.putInt("ControlZ", startPos.getZ());
                        player.displayClientMessage(Component.translatable("msg.miveren.road_branch.control_ab", startPos.toShortString()), true);
                        return InteractionResult.SUCCESS;
                    }
                    tag.putInt("EndX", startPos.getX());
                    tag.putInt("EndY", startPos.getY());
                    tag.putInt("EndZ", startPos.getZ());
                    player.displayClientMessage(Component.translatable("msg.miveren.road_branch.point_b", startPos.toShortString()), true);
                    return InteractionResult.SUCCESS;
                } else {
                    // 3回目以降: Shift なら BC 間の制御点（設定済みなら延長なしで GUI へ）、なしなら延長終点として設定 GUI へ
                    if (player.isShiftKeyDown()) {
                        // The BC control point is stored only once. A second Shift-click after
                        // that opens the GUI with no extension end.
                        if (!tag.contains("Control2X")) {
                            tag.putInt("Control2X", startPos.getX());
                            tag.putInt("Control2Y", startPos.getY());
                            tag.putInt("Control2Z", startPos.getZ());
                            player.displayClientMessage(Component.translatable("msg.miveren.road_branch.control_bc", startPos.toShortString()), true);
                            return InteractionResult.SUCCESS;
                        }
                        // flush runs before openGui opens the menu with this stack, and the
                        // coordinate keys are removed only after the menu opens.
                        itemData.flush();
                        openGui(player, pContext.getItemInHand(), tag, null);
                    } else {
                        itemData.flush();
                        // The plain click's position becomes the extension end; only in this case
                        // can Control2 reach the menu.
                        openGui(player, pContext.getItemInHand(), tag, startPos);
                    }
                }
            }
        }

        // Returned for every path that does not return earlier, including the client side and a
        // null player.
        return InteractionResult.SUCCESS;
    }

    /**
     * Requires StartX and EndX in the tag. Missing control keys become null positions; extEndPos
     * is null when the extension end is skipped.
     */
    private void openGui(Player player, ItemStack targetStack, CompoundTag tag, BlockPos extEndPos) {
        BlockPos start = new BlockPos(tag.getInt("StartX"), tag.getInt("StartY"), tag.getInt("StartZ"));
        BlockPos end = new BlockPos(tag.getInt("EndX"), tag.getInt("EndY"), tag.getInt("EndZ"));
        BlockPos control = tag.contains("ControlX") ? new BlockPos(tag.getInt("ControlX"), tag.getInt("ControlY"), tag.getInt("ControlZ")) : null;
        // Control2 is dropped when extEndPos is null. For example, Shift-clicking with Control2
        // already set passes null here, so the stored BC point is not sent.
        BlockPos control2 = (extEndPos != null && tag.contains("Control2X")) ? new BlockPos(tag.getInt("Control2X"), tag.getInt("Control2Y"), tag.getInt("Control2Z")) : null;
        CompoundTag savedSettings = extractSavedSettings(tag);
        
        ((ServerPlayer) player).openMenu(new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.translatable("msg.miveren.road_branch.gui_title");
            }

            @Override
            public AbstractContainerMenu createMenu(int pContainerId, Inventory pPlayerInventory, Player pPlayer) {
                return new RoadBranchMenu(pContainerId, pPlayerInventory, start, end, control, extEndPos, control2, savedSettings, targetStack);
            }
        }, (buf) -> {
            buf.writeBlockPos(start);
            buf.writeBlockPos(end);
            buf.writeBoolean(control != null);
            if (control != null) buf.writeBlockPos(control);
            buf.writeBoolean(extEndPos != null);
            if (extEndPos != null) buf.writeBlockPos(extEndPos);
            buf.writeBoolean(control2 != null);
            if (control2 != null) buf.writeBlockPos(control2);
            buf.writeNbt(savedSettings);
        });

        // 座標はクリアするが、設定はクリアしない
        tag.remove("StartX"); tag.remove("StartY"); tag.remove("StartZ");
        tag.remove("EndX"); tag.remove("EndY"); tag.remove("EndZ");
        tag.remove("ControlX"); tag.remove("ControlY"); tag.remove("ControlZ");
        tag.remove("Control2X"); tag.remove("Control2Y"); tag.remove("Control2Z");
    }

    /**
     * Only the BRANCH tool's settings are read from the tag, and they are sent to the menu
     * unchanged.
     */
    private CompoundTag extractSavedSettings(CompoundTag tag) {
        return RoadToolSettings.read(RoadToolSettings.Tool.BRANCH, tag);
    }
}
