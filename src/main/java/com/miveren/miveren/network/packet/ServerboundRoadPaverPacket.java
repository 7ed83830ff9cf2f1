/*
 * Carries a road-paver build request from client to server: the start and end positions, an
 * optional curve control point, the lane, shoulder, dash, tunnel, sidewalk and median numbers and
 * flags, and the six block stacks picked in the menu. The buffer constructor and encode read and
 * write every field in one fixed order, with the control point preceded by a presence flag. On the
 * server, handle runs on the main thread and checks the player's creative access, then matches the
 * packet against the open RoadPaverMenu. It then validates the settings that toSettings flattens
 * into a tag, and only then passes a RoadPlacementData built from this packet to
 * RoadPlacementManager.place.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.inventory.RoadPaverMenu;
import com.miveren.miveren.item.RoadPaverItem;
import com.miveren.miveren.util.RoadBuildValidation;
import com.miveren.miveren.util.RoadPlacementData;
import com.miveren.miveren.util.RoadPlacementManager;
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

public class ServerboundRoadPaverPacket implements CustomPacketPayload {
    /**
     * Identifies this payload on the wire, so the client and server must build it from the same
     * namespace and path.
     */
    public static final Type<ServerboundRoadPaverPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_road_paver"));
    /**
     * Pairs encode with the buffer constructor, so any field added or moved must change both in
     * the same position or every later field is read from the wrong bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundRoadPaverPacket> STREAM_CODEC = StreamCodec.ofMember(ServerboundRoadPaverPacket::encode, ServerboundRoadPaverPacket::new);

    /**
     * control may be null, meaning no control point; the codec sends a boolean flag so null
     * survives the round trip.
     */
    public final BlockPos start, end, control;
    /**
     * No range checks happen here; handle relies on validationError to reject bad values before
     * placement.
     */
    public final int laneCount, laneWidth, shoulderWidth, lineColorMode, dashLen, dashSpace, thickness, tunnelWall, tunnelArch;
    public final boolean dashed, elevated, isShieldTunnel;
    /**
     * Matched against menu slots 0 to 3 in matchesMenu and sent with the optional stack codec, so
     * an empty stack is allowed.
     */
    public final ItemStack sideBlock, tb1, tb2, tb3;
    
    public final int sidewalkWidth;
    public final int leftBorderType, rightBorderType, sidewalkType;
    public final boolean isDivided, hasMedian;
    public final int medianWidth;
    /**
     * Matched against menu slots 4 and 5.
     */
    public final ItemStack medianBlockA, medianBlockB;
    public final int roadStyle;
    public final boolean useLineTool;
    
    public final int medianStyle;

    @Override
    public Type<ServerboundRoadPaverPacket> type() { return TYPE; }

    /**
     * Stores each argument as given; the stacks are held by reference, not copied.
     */
    public ServerboundRoadPaverPacket(BlockPos start, BlockPos end, BlockPos control, int laneCount, int laneWidth, int shoulderWidth, int lineColorMode, boolean dashed, int dashLen, int dashSpace, boolean elevated, int thickness, ItemStack sideBlock, int tunnelWall, int tunnelArch, boolean isShieldTunnel, ItemStack tb1, ItemStack tb2, ItemStack tb3, int sidewalkWidth, int leftBorderType, int rightBorderType, int sidewalkType, boolean isDivided, boolean hasMedian, int medianWidth, ItemStack medianBlockA, ItemStack medianBlockB, int roadStyle, boolean useLineTool, int medianStyle) {
        this.start = start; this.end = end; this.control = control;
        this.laneCount = laneCount; this.laneWidth = laneWidth; this.shoulderWidth = shoulderWidth; this.lineColorMode = lineColorMode;
        this.dashed = dashed; this.dashLen = dashLen; this.dashSpace = dashSpace;
        this.elevated = elevated; this.thickness = thickness; this.sideBlock = sideBlock;
        this.tunnelWall = tunnelWall; this.tunnelArch = tunnelArch; this.isShieldTunnel = isShieldTunnel;
        this.tb1 = tb1; this.tb2 = tb2; this.tb3 = tb3;
        this.sidewalkWidth = sidewalkWidth; this.leftBorderType = leftBorderType; this.rightBorderType = rightBorderType; this.sidewalkType = sidewalkType;
        this.isDivided = isDivided; this.hasMedian = hasMedian; this.medianWidth = medianWidth;
        this.medianBlockA = medianBlockA; this.medianBlockB = medianBlockB;
        this.roadStyle = roadStyle; this.useLineTool = useLineTool; this.medianStyle = medianStyle;
    }

    /**
     * Decodes in exactly the order encode writes; for example, when the flag is false no position
     * is read and the next int goes straight into laneCount.
     */
    public ServerboundRoadPaverPacket(RegistryFriendlyByteBuf buf) {
        this.start = buf.readBlockPos(); this.end = buf.readBlockPos();
        boolean hasControl = buf.readBoolean();
        this.control = hasControl ? buf.readBlockPos() : null;
        this.laneCount = buf.readInt(); this.laneWidth = buf.readInt(); this.shoulderWidth = buf.readInt(); this.lineColorMode = buf.readInt();
        this.dashed = buf.readBoolean(); this.dashLen = buf.readInt(); this.dashSpace = buf.readInt();
        // The optional stack codec decodes an empty stack as well as a filled one, matching what
        // encode wrote.
        this.elevated = buf.readBoolean(); this.thickness = buf.readInt(); this.sideBlock = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        this.tunnelWall = buf.readInt(); this.tunnelArch = buf.readInt(); this.isShieldTunnel = buf.readBoolean();
        this.tb1 = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        this.tb2 = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        this.tb3 = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        this.sidewalkWidth = buf.readInt(); this.leftBorderType = buf.readInt(); this.rightBorderType = buf.readInt(); this.sidewalkType = buf.readInt();
        this.isDivided = buf.readBoolean(); this.hasMedian = buf.readBoolean(); this.medianWidth = buf.readInt();
        this.medianBlockA = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        this.medianBlockB = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        this.roadStyle = buf.readInt(); this.useLineTool = buf.readBoolean(); this.medianStyle = buf.readInt();
    }

    /**
     * Mirrors the buffer constructor field for field; control is written only after a true
     * presence flag.
     */
    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(start); buf.writeBlockPos(end);
        buf.writeBoolean(control != null);
        if (control != null) buf.writeBlockPos(control);
        buf.writeInt(laneCount); buf.writeInt(laneWidth); buf.writeInt(shoulderWidth); buf.writeInt(lineColorMode);
        buf.writeBoolean(dashed); buf.writeInt(dashLen); buf.writeInt(dashSpace);
        buf.writeBoolean(elevated); buf.writeInt(thickness); ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, sideBlock);
        buf.writeInt(tunnelWall); buf.writeInt(tunnelArch); buf.writeBoolean(isShieldTunnel);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, tb1);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, tb2);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, tb3);
        buf.writeInt(sidewalkWidth); buf.writeInt(leftBorderType); buf.writeInt(rightBorderType); buf.writeInt(sidewalkType);
        buf.writeBoolean(isDivided); buf.writeBoolean(hasMedian); buf.writeInt(medianWidth);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, medianBlockA);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, medianBlockB);
        buf.writeInt(roadStyle); buf.writeBoolean(useLineTool); buf.writeInt(medianStyle);
    }

    /**
     * Builds the "Saved"-prefixed tag that validation reads. It holds only numbers and booleans:
     * positions go to the validator separately, and stacks become presence flags via hasSideBlock.
     */
    public CompoundTag toSettings() {
        CompoundTag settings = new CompoundTag();
        settings.putInt("SavedLaneCount", laneCount); settings.putInt("SavedLaneWidth", laneWidth);
        settings.putInt("SavedShoulderWidth", shoulderWidth); settings.putInt("SavedLineColorMode", lineColorMode);
        settings.putInt("SavedDashLen", dashLen); settings.putInt("SavedDashSpace", dashSpace);
        settings.putInt("SavedThickness", thickness);
        settings.putInt("SavedTunnelWall", tunnelWall); settings.putInt("SavedTunnelArch", tunnelArch);
        settings.putInt("SavedSidewalkWidth", sidewalkWidth);
        settings.putInt("SavedLeftBorder", leftBorderType); settings.putInt("SavedRightBorder", rightBorderType);
        settings.putInt("SavedSidewalkType", sidewalkType);
        settings.putInt("SavedMedianWidth", medianWidth);
        settings.putInt("SavedRoadStyle", roadStyle); settings.putInt("SavedMedianStyle", medianStyle);
        settings.putBoolean("SavedDashed", dashed); settings.putBoolean("SavedElevated", elevated);
        settings.putBoolean("SavedShieldTunnel", isShieldTunnel); settings.putBoolean("SavedIsDivided", isDivided);
        settings.putBoolean("SavedHasMedian", hasMedian); settings.putBoolean("SavedUseLineTool", useLineTool);
        settings.putBoolean("SavedHasSideBlock", RoadToolAccess.hasSideBlock(sideBlock));
        // True when any of the three tunnel stacks counts as present; for example, tb1 empty and
        // tb2 filled gives true.
        settings.putBoolean("SavedHasTunnelBlock",
                RoadToolAccess.hasSideBlock(tb1) || RoadToolAccess.hasSideBlock(tb2) || RoadToolAccess.hasSideBlock(tb3));
        return settings;
    }

    /**
     * Checks the settings for the PAVER tool with the packet's positions; handle treats a null
     * result as passing and shows any other result to the player as the error.
     */
    public Component validationError(Level level) {
        return RoadBuildValidation.validate(RoadToolSettings.Tool.PAVER, level, start, end, control, null, null, toSettings());
    }

    /**
     * Confirms the packet belongs to the player's current paver session. The player must be able
     * to build and have a still-valid RoadPaverMenu open on a RoadPaverItem. Positions are
     * compared with Objects.equals, so a null control only matches a null menu control. Each stack
     * must have the same item and components as its menu slot; counts are not compared.
     */
    private boolean matchesMenu(ServerPlayer player) {
        if (!player.mayBuild()) return false;
        if (player.containerMenu instanceof RoadPaverMenu menu && menu.stillValid(player)
                && menu.targetStack.getItem() instanceof RoadPaverItem) {
            return Objects.equals(this.start, menu.start)
                    && Objects.equals(this.end, menu.end)
                    && Objects.equals(this.control, menu.control)
                    && ItemStack.isSameItemSameComponents(this.sideBlock, menu.container.getItem(0))
                    && ItemStack.isSameItemSameComponents(this.tb1, menu.container.getItem(1))
                    && ItemStack.isSameItemSameComponents(this.tb2, menu.container.getItem(2))
                    && ItemStack.isSameItemSameComponents(this.tb3, menu.container.getItem(3))
                    && ItemStack.isSameItemSameComponents(this.medianBlockA, menu.container.getItem(4))
                    && ItemStack.isSameItemSameComponents(this.medianBlockB, menu.container.getItem(5));
        }
        // Any other open menu, or a target that is not a paver item, fails the match.
        return false;
    }

    /**
     * Each check returns before placement on failure, in this order: creative access, menu match,
     * then validation.
     */
    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            // A false result from requireCreative stops the handler before the player is used.
            if (!RoadToolAccess.requireCreative(player)) return;
            if (player != null) {
                // A mismatched session reports the session message and builds nothing.
                if (!matchesMenu(player)) {
                    player.displayClientMessage(Component.translatable("msg.miveren.road_tool.session"), false);
                    return;
                }
                Component error = validationError(player.serverLevel());
                if (error != null) {
                    player.displayClientMessage(error, false);
                    return;
                }
                // Reached only after both the menu match and the validation pass.
                RoadPlacementManager.place(player, RoadPlacementData.fromPacket(this));
            }
        });
    }
}
