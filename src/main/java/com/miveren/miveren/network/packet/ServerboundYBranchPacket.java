/*
 * Carries a complete Y-branch road request from client to server: two endpoints, the width
 * settings, flags, the side block stack and mode numbers. On the server, handle runs on the main
 * thread and first checks creative access. It then confirms that the player's open YBranchMenu
 * still targets a Y-branch item with the same endpoints and side block. Next it validates the
 * request through RoadBuildValidation using the tag from toSettings, and only then passes every
 * field to YBranchBuildLogic.build. encode and the buffer constructor must keep the same field
 * order.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.inventory.YBranchMenu;
import com.miveren.miveren.item.YBranchItem;
import com.miveren.miveren.util.RoadBuildValidation;
import com.miveren.miveren.util.RoadToolAccess;
import com.miveren.miveren.util.RoadToolSettings;
import com.miveren.miveren.util.YBranchBuildLogic;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerboundYBranchPacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ServerboundYBranchPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_ybranch"));

    /**
     * Uses RegistryFriendlyByteBuf because ItemStack.OPTIONAL_STREAM_CODEC needs registry access
     * to encode the side block.
     */
    public static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, ServerboundYBranchPacket> STREAM_CODEC =
            net.minecraft.network.codec.StreamCodec.ofMember(ServerboundYBranchPacket::encode, ServerboundYBranchPacket::new);

    public final BlockPos start, end;
    public final int laneCount, laneWidth, shoulderWidth, leftBranchWidth, rightBranchWidth;
    public final int leftZebraWidth, rightZebraWidth;
    public final boolean elevated;
    public final int thickness;
    /**
     * May be an empty stack, which the optional item codec carries.
     */
    public final net.minecraft.world.item.ItemStack sideBlock;
    public final int splitMode, roadStyle;
    public final boolean useLineTool;

    public ServerboundYBranchPacket(BlockPos start, BlockPos end, int laneCount, int laneWidth,
                                    int shoulderWidth, int leftBranchWidth, int rightBranchWidth, int leftZebraWidth, int rightZebraWidth,
                                    boolean elevated, int thickness,
                                    net.minecraft.world.item.ItemStack sideBlock, int splitMode,
                                    boolean useLineTool, int roadStyle) {
        this.start = start;
        this.end = end;
        this.laneCount = laneCount;
        this.laneWidth = laneWidth;
        this.shoulderWidth = shoulderWidth;
        this.leftBranchWidth = leftBranchWidth;
        this.rightBranchWidth = rightBranchWidth;
        this.leftZebraWidth = leftZebraWidth;
        this.rightZebraWidth = rightZebraWidth;
        this.elevated = elevated;
        this.thickness = thickness;
        this.sideBlock = sideBlock;
        this.splitMode = splitMode;
        this.useLineTool = useLineTool;
        this.roadStyle = roadStyle;
    }

    @Override
    public CustomPacketPayload.Type<ServerboundYBranchPacket> type() { return TYPE; }

    /**
     * Java evaluates arguments left to right, so the reads follow the order encode writes: start,
     * end, the seven ints from lane count to right zebra width, elevated, thickness, side block,
     * split mode, line tool flag, road style.
     */
    public ServerboundYBranchPacket(net.minecraft.network.RegistryFriendlyByteBuf buf) {
        this(buf.readBlockPos(), buf.readBlockPos(),
                buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(),
                buf.readBoolean(), buf.readInt(),
                net.minecraft.world.item.ItemStack.OPTIONAL_STREAM_CODEC.decode(buf), buf.readInt(), buf.readBoolean(), buf.readInt());
    }

    public void encode(net.minecraft.network.RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(start);
        buf.writeBlockPos(end);
        buf.writeInt(laneCount);
        buf.writeInt(laneWidth);
        buf.writeInt(shoulderWidth);
        buf.writeInt(leftBranchWidth);
        buf.writeInt(rightBranchWidth);
        buf.writeInt(leftZebraWidth);
        buf.writeInt(rightZebraWidth);
        buf.writeBoolean(elevated);
        buf.writeInt(thickness);
        net.minecraft.world.item.ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, sideBlock);
        buf.writeInt(splitMode);
        buf.writeBoolean(useLineTool);
        buf.writeInt(roadStyle);
    }

    /**
     * Packs the request into the "SavedY" key layout so RoadBuildValidation can check it as a
     * settings tag. The side block goes in only as a presence flag from
     * RoadToolAccess.hasSideBlock, under the same key the save packet writes.
     */
    public net.minecraft.nbt.CompoundTag toSettings() {
        net.minecraft.nbt.CompoundTag settings = new net.minecraft.nbt.CompoundTag();
        settings.putInt("SavedYLaneCount", laneCount);
        settings.putInt("SavedYLaneWidth", laneWidth);
        settings.putInt("SavedYShoulderWidth", shoulderWidth);
        settings.putInt("SavedYLeftBranchWidth", leftBranchWidth);
        settings.putInt("SavedYRightBranchWidth", rightBranchWidth);
        settings.putInt("SavedYLeftZebraWidth", leftZebraWidth);
        settings.putInt("SavedYRightZebraWidth", rightZebraWidth);
        settings.putInt("SavedYThickness", thickness);
        settings.putInt("SavedYSplitMode", splitMode);
        settings.putInt("SavedYRoadStyle", roadStyle);
        settings.putBoolean("SavedYElevated", elevated);
        settings.putBoolean("SavedYUseLineTool", useLineTool);
        settings.putBoolean("SavedYHasSideBlock", RoadToolAccess.hasSideBlock(sideBlock));
        return settings;
    }

    /**
     * A null result means the request passed, which is how handle reads it.
     */
    public Component validationError(net.minecraft.world.level.Level level) {
        return RoadBuildValidation.validate(RoadToolSettings.Tool.Y_BRANCH, level, start, end, null, null, null, toSettings());
    }

    /**
     * Ties the packet to the menu the server has open. The player must be allowed to build, the
     * menu must still be valid and must target a Y-branch item, and the endpoints must equal the
     * menu's own. Objects.equals treats two nulls as equal. The side block must match slot 0 by
     * item and components (count is ignored), so the build cannot use a block other than the one
     * in the slot.
     */
    private boolean matchesMenu(ServerPlayer player) {
        if (!player.mayBuild()) return false;
        if (!(player.containerMenu instanceof YBranchMenu menu)) return false;
        if (!menu.stillValid(player) || !(menu.targetStack.getItem() instanceof YBranchItem)) {
            return false;
        }
        return Objects.equals(start, menu.start)
                && Objects.equals(end, menu.end)
                && net.minecraft.world.item.ItemStack.isSameItemSameComponents(sideBlock, menu.container.getItem(0));
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (!RoadToolAccess.requireCreative(player)) return;
            if (player == null) return;

            // A mismatch tells the player the session is no longer valid and builds nothing.
            if (!matchesMenu(player)) {
                player.displayClientMessage(Component.translatable("msg.miveren.road_tool.session"), false);
                return;
            }

            // Validation runs only after the menu check. The false argument puts the error in chat
            // rather than the action bar.
            var error = validationError(player.serverLevel());
            if (error != null) {
                player.displayClientMessage(error, false);
                return;
            }

            // Builds with the packet's sideBlock, which matchesMenu has already compared with the
            // menu slot.
            YBranchBuildLogic.build(player.serverLevel(), start, end, laneCount, laneWidth, shoulderWidth,
                    leftBranchWidth, rightBranchWidth, leftZebraWidth, rightZebraWidth,
                    elevated, thickness, sideBlock, splitMode, player, useLineTool, roadStyle);
        });
    }
}
