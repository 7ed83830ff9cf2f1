/*
 * Carries a full branch-road build request from client to server. It holds start and end, the
 * optional control, extEnd and control2 positions, width and dash settings, and a side-block
 * stack. The server requires creative access and checks that the request matches the
 * RoadBranchMenu the player has open. It then validates the route with RoadBuildValidation and
 * only after that calls RoadBranchBuildLogic.build. toSettings packs the non-positional fields
 * into the SavedBranch* tag layout that validation reads.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.inventory.RoadBranchMenu;
import com.miveren.miveren.item.RoadBranchItem;
import com.miveren.miveren.util.RoadBranchBuildLogic;
import com.miveren.miveren.util.RoadBuildValidation;
import com.miveren.miveren.util.RoadToolAccess;
import com.miveren.miveren.util.RoadToolSettings;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerboundRoadBranchPacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ServerboundRoadBranchPacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_road_branch"));
    /**
     * The codec is typed on RegistryFriendlyByteBuf because the ItemStack stream codec used for
     * sideBlock needs registry access.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundRoadBranchPacket> STREAM_CODEC = StreamCodec.ofMember(ServerboundRoadBranchPacket::encode, ServerboundRoadBranchPacket::new);

    @Override
    public Type<ServerboundRoadBranchPacket> type() { return TYPE; }

    public final BlockPos start;
    public final BlockPos end;
    /**
     * control, extEnd and control2 may be null; each is sent behind a presence boolean.
     */
    public final BlockPos control;
    public final BlockPos extEnd;
    public final BlockPos control2;
    public final int branchWidth;
    public final int shoulderWidth;
    public final int dashLen;
    public final int dashSpace;
    public final boolean elevated;
    public final int thickness;
    public final ItemStack sideBlock;
    public final boolean flipDirection;
    public final boolean useLineTool;
    public final int roadStyle;

    public ServerboundRoadBranchPacket(
                BlockPos start, BlockPos end, BlockPos control, BlockPos extEnd, BlockPos control2,
                int branchWidth, int shoulderWidth, int dashLen, int dashSpace, boolean elevated, int thickness,
                ItemStack sideBlock, boolean flipDirection, boolean useLineTool, int roadStyle) {
        this.start = start; this.end = end; this.control = control; this.extEnd = extEnd; this.control2 = control2;
        this.branchWidth = branchWidth; this.shoulderWidth = shoulderWidth;
        this.dashLen = dashLen; this.dashSpace = dashSpace;
        this.elevated = elevated; this.thickness = thickness; this.sideBlock = sideBlock;
        this.flipDirection = flipDirection;
        this.useLineTool = useLineTool;
        this.roadStyle = roadStyle;
    }

    public ServerboundRoadBranchPacket(RegistryFriendlyByteBuf buf) {
        this.start = buf.readBlockPos();
        this.end = buf.readBlockPos();
        // Each optional position is preceded by the boolean written in encode; false yields null
        // and no position bytes are read.
        this.control = buf.readBoolean() ? buf.readBlockPos() : null;
        this.extEnd = buf.readBoolean() ? buf.readBlockPos() : null;
        this.control2 = buf.readBoolean() ? buf.readBlockPos() : null;
        this.branchWidth = buf.readInt();
        this.shoulderWidth = buf.readInt();
        this.dashLen = buf.readInt();
        this.dashSpace = buf.readInt();
        this.elevated = buf.readBoolean();
        this.thickness = buf.readInt();
        // OPTIONAL_STREAM_CODEC accepts an empty stack, so sideBlock may be empty when no side
        // block is chosen.
        this.sideBlock = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        this.flipDirection = buf.readBoolean();
        this.useLineTool = buf.readBoolean();
        this.roadStyle = buf.readInt();
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(start);
        buf.writeBlockPos(end);
        buf.writeBoolean(control != null); if (control != null) buf.writeBlockPos(control);
        buf.writeBoolean(extEnd != null); if (extEnd != null) buf.writeBlockPos(extEnd);
        buf.writeBoolean(control2 != null); if (control2 != null) buf.writeBlockPos(control2);
        buf.writeInt(branchWidth);
        buf.writeInt(shoulderWidth);
        buf.writeInt(dashLen);
        buf.writeInt(dashSpace);
        buf.writeBoolean(elevated);
        buf.writeInt(thickness);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, sideBlock);
        buf.writeBoolean(flipDirection);
        buf.writeBoolean(useLineTool);
        buf.writeInt(roadStyle);
    }

    /** 設定値だけを保存対象として CompoundTag を構築する。位置情報は含めない。 */
    public CompoundTag toSettings() {
        CompoundTag settings = new CompoundTag();
        settings.putInt("SavedBranchWidth", branchWidth);
        settings.putInt("SavedBranchShoulderWidth", shoulderWidth);
        settings.putInt("SavedBranchDashLen", dashLen);
        settings.putInt("SavedBranchDashSpace", dashSpace);
        settings.putInt("SavedBranchThickness", thickness);
        settings.putInt("SavedBranchRoadStyle", roadStyle);
        settings.putBoolean("SavedBranchElevated", elevated);
        settings.putBoolean("SavedBranchFlipDirection", flipDirection);
        settings.putBoolean("SavedBranchUseLineTool", useLineTool);
        // Only whether a side block is present is recorded, not which block it is.
        settings.putBoolean("SavedBranchHasSideBlock", RoadToolAccess.hasSideBlock(sideBlock));
        return settings;
    }

    /** パケットの経路情報が有効かを確認する。エラーがある場合はエラーメッセージを返す。 */
    public Component validationError(Level level) {
        // Returns null when the route passes; handle treats any non-null Component as the message
        // to show and skips the build.
        return RoadBuildValidation.validate(RoadToolSettings.Tool.BRANCH, level, start, end, control, extEnd, control2, toSettings());
    }

    /**
     * Ties the request to the server's own copy of the open menu. Every position must equal the
     * menu's, using Objects.equals so null matches null. The side block must also match menu slot
     * 0 in item and components. A packet sent after the menu closed, or with altered positions,
     * fails here.
     */
    private boolean matchesMenu(ServerPlayer player) {
        if (!player.mayBuild()) {
            return false;
        }
        if (!(player.containerMenu instanceof RoadBranchMenu menu) || !menu.stillValid(player) || !(menu.targetStack.getItem() instanceof RoadBranchItem)) {
            return false;
        }
        return Objects.equals(start, menu.start)
                && Objects.equals(end, menu.end)
                && Objects.equals(control, menu.control)
                && Objects.equals(extEnd, menu.extEnd)
                && Objects.equals(control2, menu.control2)
                && ItemStack.isSameItemSameComponents(sideBlock, menu.container.getItem(0));
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (!RoadToolAccess.requireCreative(player)) {
                return;
            }
            if (player != null) {
                // The checks run in a fixed order: session match, then route validation, then
                // build. Nothing is placed for a stale or invalid request, and each failure sends
                // the player a message.
                if (!matchesMenu(player)) {
                    player.displayClientMessage(Component.translatable("msg.miveren.road_tool.session"), false);
                    return;
                }
                Component error = validationError(player.serverLevel());
                if (error != null) {
                    player.displayClientMessage(error, false);
                    return;
                }
                // sideBlock comes from the packet, but matchesMenu has already required it to
                // equal the stack in menu slot 0.
                RoadBranchBuildLogic.build(player.serverLevel(), start, end, control, extEnd, control2, branchWidth, shoulderWidth, dashLen, dashSpace, elevated, thickness, sideBlock, flipDirection, player, useLineTool, roadStyle);
            }
        });
    }
}
