/*
 * Road laying tool driven by clicks and stored in the held item's tag. A plain first click stores
 * a start point, and a Shift-click stores a curve control point at any time. A later plain click
 * opens the paver menu with the start, the clicked end, the optional control point and the saved
 * PAVER settings, then clears the coordinates. A Shift-click with no start set on a known road
 * endpoint becomes an edit instead. The client finds the endpoint in RoadEndpointClientCache and
 * opens a world editor, while the server checks RoadPlacementSavedData and leaves the tag alone.
 * inventoryTick sends nearby endpoints to a player holding the paver once per second.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.client.ClientScreenHelper;
import com.miveren.miveren.client.RoadEndpointClientCache;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.inventory.RoadPaverMenu;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ClientboundRoadEndpointsPacket;
import com.miveren.miveren.util.EditableLineData;
import com.miveren.miveren.util.RoadPlacementSavedData;
import com.miveren.miveren.util.RoadToolAccess;
import com.miveren.miveren.util.RoadToolSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class RoadPaverItem extends Item {
    /**
     * Default menu values for lane count, lane width, sidewalk width and divided roads.
     */
    public static final int DEFAULT_LANE_COUNT = 2;
    public static final int DEFAULT_LANE_WIDTH = 5;
    public static final int DEFAULT_SIDEWALK_WIDTH = 0;
    public static final boolean DEFAULT_IS_DIVIDED = false;

    /**
     * A missing key and a stored 0 both give 5, while a stored 3 stays 3.
     */
    public static int getSavedLaneWidthOrDefault(CompoundTag settings) {
        if (!settings.contains("SavedLaneWidth")) {
            return DEFAULT_LANE_WIDTH;
        }
        int savedWidth = settings.getInt("SavedLaneWidth");
        return savedWidth == 0 ? DEFAULT_LANE_WIDTH : savedWidth;
    }

    public RoadPaverItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public InteractionResult useOn(UseOnContext pContext) {
        Level level = pContext.getLevel();
        Player player = pContext.getPlayer();

        // クリックした位置をサーフェス基準に正規化
        BlockPos clickedPos = RoadToolAccess.normalizeSurfacePos(level, pContext.getClickedPos());
        // Both sides open the edit, because the client path below needs the tag to check for
        // StartX.
        try (ItemData.Edit itemData = ItemData.edit(pContext.getItemInHand())) {
            CompoundTag tag = itemData.tag();

            // クライアント: 開始点未設定で Shift+クリックした位置が配置済み道路の端点なら、ワールド上で再編集を開始
            if (level.isClientSide && player != null && player.isShiftKeyDown() && !tag.contains("StartX")) {
                // A null result means the clicked position is not a cached endpoint, so the client
                // falls through to the SUCCESS below.
                EditableLineData editData = RoadEndpointClientCache.find(clickedPos);
                if (editData != null) {
                    ClientScreenHelper.startEditableLineWorldEditor(clickedPos, editData);
                    return InteractionResult.SUCCESS;
                }
            }

            // Every client path stops here, so coordinates are only written on the server.
            if (level.isClientSide || player == null) {
                return InteractionResult.SUCCESS;
            }

            RoadToolAccess.keepSelectionInDimension(level, tag);

            // サーバー: 同じ条件で登録済みの端点をクリックした場合は編集をクライアントに任せ、何もしない
            if (player.isShiftKeyDown() && !tag.contains("StartX")) {
                // The cast holds because this point is reached only on the server.
                RoadPlacementSavedData savedData = RoadPlacementSavedData.get((ServerLevel) level);
                var endpointData = savedData.getAtEndpoint(clickedPos);
                // Returning here keeps the Shift-click from also being stored as a control point
                // below.
                if (endpointData != null) {
                    return InteractionResult.SUCCESS;
                }
            }

            // Shift+右クリック = 曲線の制御点を設定（開始点が未設定でも記録）
            if (player.isShiftKeyDown()) {
                // Each Shift-click overwrites the control point, and one set before the start is
                // still used by the next menu.
                tag.putInt("ControlX", clickedPos.getX());
                tag.putInt("ControlY", clickedPos.getY());
                tag.putInt("ControlZ", clickedPos.getZ());
                player.displayClientMessage(Component.translatable("msg.miveren.road_paver.control_point", clickedPos.toShortString()), true);
                return InteractionResult.SUCCESS;
            }

            // The end point is never stored; the second plain click's position is passed to the
            // menu directly.
            if (!tag.contains("StartX")) {
                tag.putInt("StartX", clickedPos.getX());
                tag.putInt("StartY", clickedPos.getY());
                tag.putInt("StartZ", clickedPos.getZ());
                player.displayClientMessage(Component.translatable("msg.miveren.road_paver.start", clickedPos.toShortString()), true);
            } else {
                BlockPos startPos = new BlockPos(tag.getInt("StartX"), tag.getInt("StartY"), tag.getInt("StartZ"));
                BlockPos controlPos = null;
                if (tag.contains("ControlX")) {
                    controlPos = new BlockPos(tag.getInt("ControlX"), tag.getInt("ControlY"), tag.getInt("ControlZ"));
                }
                // An effectively final copy, so the anonymous menu provider and the buffer lambda
                // can capture it.
                BlockPos finalControlPos = controlPos;
                CompoundTag savedSettings = extractSavedSettings(tag);
                
                // flush runs before the menu is created with this stack, and the coordinate keys
                // are removed only after openMenu.
                itemData.flush();
                ((ServerPlayer) player).openMenu(new MenuProvider() {
                    @Override
                    public Component getDisplayName() {
                        // The title shows a curve road when a control point exists, otherwise a
                        // straight one.
                        return Component.translatable(finalControlPos != null ? "msg.miveren.road_paver.gui_title_curve" : "msg.miveren.road_paver.gui_title_straight");
                    }

                    @Override
                    public AbstractContainerMenu createMenu(int pContainerId, Inventory pPlayerInventory, Player pPlayer) {
                        return new RoadPaverMenu(pContainerId, pPlayerInventory, startPos, clickedPos, finalControlPos, savedSettings, pContext.getItemInHand());
                    }
                }, (buf) -> {
                    buf.writeBlockPos(startPos);
                    buf.writeBlockPos(clickedPos);
                    boolean hasControl = finalControlPos != null;
                    buf.writeBoolean(hasControl);
                    if (hasControl) buf.writeBlockPos(finalControlPos);
                    buf.writeNbt(savedSettings);
                });
                // Start and control are cleared but the settings are kept, so the next plain click
                // starts a new road.
                tag.remove("StartX");
                tag.remove("StartY");
                tag.remove("StartZ");
                tag.remove("ControlX");
                tag.remove("ControlY");
                tag.remove("ControlZ");
            }
        }

        return InteractionResult.SUCCESS;
    }
    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.inventoryTick(stack, level, entity, slotId, isSelected);
        if (level.isClientSide()) {
            return; // Client will not try to send packets to itself
        }

        // Only server players get endpoint updates; other entities holding the item are skipped.
        if (entity instanceof ServerPlayer serverPlayer) {
            // Only check once per second (every 20 ticks)
            if (serverPlayer.tickCount % 20 == 0) {
                // Only send while the paver is in one of the player's hands
                if (serverPlayer.getMainHandItem() == stack || serverPlayer.getOffhandItem() == stack) {
                    // The == checks compare stack identity, so only this ticking stack counts when
                    // it sits in the main hand or the offhand.
                    RoadPlacementSavedData savedData = RoadPlacementSavedData.get(serverPlayer.serverLevel());
                    
                    // プレイヤー周囲144ブロック以内の道路端点を送信
                    ModMessages.sendToPlayer(ClientboundRoadEndpointsPacket.fromRecords(savedData.getNear(serverPlayer.serverLevel(), serverPlayer.blockPosition(), 144)), serverPlayer);
                }
            }
        }
    }

    /**
     * Only the PAVER tool's settings are read from the tag, and they are sent to the menu
     * unchanged.
     */
    private CompoundTag extractSavedSettings(CompoundTag tag) {
        return RoadToolSettings.read(RoadToolSettings.Tool.PAVER, tag);
    }
}
