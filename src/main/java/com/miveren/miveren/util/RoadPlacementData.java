/*
 * Captures every parameter of one road-paver placement as an immutable value tagged with a road
 * id: end points, an optional curve control point, lane, shoulder, sidewalk, median, tunnel and
 * border settings, and the block stacks. A serverbound paver packet creates it with a fresh random
 * id. withGeometry can reshape it and withRoadId can give it another id, and it is saved to and
 * loaded from NBT. toEditableLineData turns it into an editable line, while build validates the
 * settings and then runs the straight or curved builder inside an owner scope opened with the road
 * id.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.network.packet.ServerboundRoadPaverPacket;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class RoadPlacementData {
    /**
     * Identity of the placed road. withGeometry keeps it, so an edited road stays the same road,
     * and build opens its owner scope with it.
     */
    private final UUID roadId;
    private final BlockPos start;
    private final BlockPos end;
    /**
     * Null means a straight road. When it is set, build chooses the curved builder and save writes
     * the Control key.
     */
    @Nullable
    private final BlockPos control;
    private final int laneCount;
    private final int laneWidth;
    private final int shoulderWidth;
    private final int lineColorMode;
    private final boolean dashed;
    private final int dashLength;
    private final int dashSpace;
    private final boolean elevated;
    private final int thickness;
    private final ItemStack sideBlock;
    private final int tunnelWall;
    private final int tunnelArch;
    private final boolean shieldTunnel;
    private final ItemStack tunnelBlock1;
    private final ItemStack tunnelBlock2;
    private final ItemStack tunnelBlock3;
    private final int sidewalkWidth;
    private final int leftBorderType;
    private final int rightBorderType;
    private final int sidewalkType;
    private final boolean divided;
    private final boolean hasMedian;
    private final int medianWidth;
    private final ItemStack medianBlockA;
    private final ItemStack medianBlockB;
    private final int roadStyle;
    private final boolean useLineTool;
    private final int medianStyle;

    /**
     * Private: instances come only from fromPacket, load and the two with-methods, so every one
     * passes through the copying below.
     */
    private RoadPlacementData(
        UUID roadId,
        BlockPos start,
        BlockPos end,
        @Nullable BlockPos control,
        int laneCount,
        int laneWidth,
        int shoulderWidth,
        int lineColorMode,
        boolean dashed,
        int dashLength,
        int dashSpace,
        boolean elevated,
        int thickness,
        ItemStack sideBlock,
        int tunnelWall,
        int tunnelArch,
        boolean shieldTunnel,
        ItemStack tunnelBlock1,
        ItemStack tunnelBlock2,
        ItemStack tunnelBlock3,
        int sidewalkWidth,
        int leftBorderType,
        int rightBorderType,
        int sidewalkType,
        boolean divided,
        boolean hasMedian,
        int medianWidth,
        ItemStack medianBlockA,
        ItemStack medianBlockB,
        int roadStyle,
        boolean useLineTool,
        int medianStyle
    ) {
        this.roadId = roadId;
        // Positions are stored immutable and item stacks are copied, so later changes to a
        // caller's mutable BlockPos or stack do not reach this object.
        this.start = start.immutable();
        this.end = end.immutable();
        this.control = control == null ? null : control.immutable();
        this.laneCount = laneCount;
        this.laneWidth = laneWidth;
        this.shoulderWidth = shoulderWidth;
        this.lineColorMode = lineColorMode;
        this.dashed = dashed;
        this.dashLength = dashLength;
        this.dashSpace = dashSpace;
        this.elevated = elevated;
        this.thickness = thickness;
        this.sideBlock = sideBlock.copy();
        this.tunnelWall = tunnelWall;
        this.tunnelArch = tunnelArch;
        this.shieldTunnel = shieldTunnel;
        this.tunnelBlock1 = tunnelBlock1.copy();
        this.tunnelBlock2 = tunnelBlock2.copy();
        this.tunnelBlock3 = tunnelBlock3.copy();
        this.sidewalkWidth = sidewalkWidth;
        this.leftBorderType = leftBorderType;
        this.rightBorderType = rightBorderType;
        this.sidewalkType = sidewalkType;
        this.divided = divided;
        this.hasMedian = hasMedian;
        this.medianWidth = medianWidth;
        this.medianBlockA = medianBlockA.copy();
        this.medianBlockB = medianBlockB.copy();
        this.roadStyle = roadStyle;
        this.useLineTool = useLineTool;
        this.medianStyle = medianStyle;
    }

    /**
     * Each call draws a new random UUID, so two packets with identical settings still give two
     * distinct roads; withRoadId replaces it when an existing id must be kept.
     */
    public static RoadPlacementData fromPacket(ServerboundRoadPaverPacket packet) {
        return new RoadPlacementData(
            UUID.randomUUID(),
            packet.start,
            packet.end,
            packet.control,
            packet.laneCount,
            packet.laneWidth,
            packet.shoulderWidth,
            packet.lineColorMode,
            packet.dashed,
            packet.dashLen,
            packet.dashSpace,
            packet.elevated,
            packet.thickness,
            packet.sideBlock,
            packet.tunnelWall,
            packet.tunnelArch,
            packet.isShieldTunnel,
            packet.tb1,
            packet.tb2,
            packet.tb3,
            packet.sidewalkWidth,
            packet.leftBorderType,
            packet.rightBorderType,
            packet.sidewalkType,
            packet.isDivided,
            packet.hasMedian,
            packet.medianWidth,
            packet.medianBlockA,
            packet.medianBlockB,
            packet.roadStyle,
            packet.useLineTool,
            packet.medianStyle
        );
    }

    public UUID getRoadId() { return roadId; }
    public BlockPos getStart() { return start; }
    public BlockPos getEnd() { return end; }
    @Nullable public BlockPos getControl() { return control; }

    /**
     * The width is the number of entries in the array that RoadBuildLogic.buildRoadLayout returns
     * for these settings. Dash settings, thickness and the block choices play no part in it beyond
     * the wall flag.
     */
    public int getTotalWidth() {
        // && binds tighter than ||, so tunnel blocks count only when tunnelWall + tunnelArch is
        // above 0. With both at 0 and a tunnel block set, wall stays false unless the road is
        // elevated or has a side block.
        boolean wall = elevated
            || RoadToolAccess.hasSideBlock(sideBlock)
            || (tunnelWall + tunnelArch) > 0
                && (RoadToolAccess.hasSideBlock(tunnelBlock1)
                    || RoadToolAccess.hasSideBlock(tunnelBlock2)
                    || RoadToolAccess.hasSideBlock(tunnelBlock3));
        return RoadBuildLogic.buildRoadLayout(
            laneCount,
            laneWidth,
            shoulderWidth,
            sidewalkWidth,
            lineColorMode,
            divided,
            hasMedian,
            medianWidth,
            leftBorderType,
            rightBorderType,
            wall,
            sidewalkType,
            medianStyle
        ).length;
    }

    /**
     * Converts the block positions to points for line editing. Endpoints sit at their block's
     * horizontal centre at the block's own Y, so a start of (10, 64, 20) becomes (10.5, 64.0,
     * 20.5).
     */
    public EditableLineData toEditableLineData() {
        Vec3 startPoint = endpointPoint(start);
        Vec3 endPoint = endpointPoint(end);
        // The control point takes the X/Z centre of its block but the mean Y of the two endpoints,
        // ignoring its own Y; with the start at Y 64 and the end at 70 it lies at 67.0.
        Vec3 controlPoint = control == null
            ? null
            : new Vec3(control.getX() + 0.5d, (start.getY() + end.getY()) * 0.5d, control.getZ() + 0.5d);
        return EditableLineData.roadPaver(roadId, startPoint, endPoint, controlPoint, getTotalWidth());
    }

    /**
     * Floors the edited points back to block positions and keeps the id and every other setting. A
     * point made by endpointPoint, such as (10.5, 64.0, 20.5), comes back as (10, 64, 20).
     */
    public RoadPlacementData withGeometry(Vec3 newStart, Vec3 newEnd, @Nullable Vec3 newControl) {
        return new RoadPlacementData(
            roadId,
            toBlockPos(newStart),
            toBlockPos(newEnd),
            newControl == null ? null : toBlockPos(newControl),
            laneCount,
            laneWidth,
            shoulderWidth,
            lineColorMode,
            dashed,
            dashLength,
            dashSpace,
            elevated,
            thickness,
            sideBlock,
            tunnelWall,
            tunnelArch,
            shieldTunnel,
            tunnelBlock1,
            tunnelBlock2,
            tunnelBlock3,
            sidewalkWidth,
            leftBorderType,
            rightBorderType,
            sidewalkType,
            divided,
            hasMedian,
            medianWidth,
            medianBlockA,
            medianBlockB,
            roadStyle,
            useLineTool,
            medianStyle
        );
    }

    /**
     * Replaces only the id; the constructor copies the stacks again.
     */
    public RoadPlacementData withRoadId(UUID id) {
        return new RoadPlacementData(
            id,
            start,
            end,
            control,
            laneCount,
            laneWidth,
            shoulderWidth,
            lineColorMode,
            dashed,
            dashLength,
            dashSpace,
            elevated,
            thickness,
            sideBlock,
            tunnelWall,
            tunnelArch,
            shieldTunnel,
            tunnelBlock1,
            tunnelBlock2,
            tunnelBlock3,
            sidewalkWidth,
            leftBorderType,
            rightBorderType,
            sidewalkType,
            divided,
            hasMedian,
            medianWidth,
            medianBlockA,
            medianBlockB,
            roadStyle,
            useLineTool,
            medianStyle
        );
    }

    /**
     * Builds the tag that RoadBuildValidation.validatePaver receives, under Saved-prefixed keys
     * that differ from the keys save uses. Item stacks appear only as presence flags.
     */
    public CompoundTag toSettings() {
        CompoundTag settings = new CompoundTag();
        settings.putInt("SavedLaneCount", laneCount);
        settings.putInt("SavedLaneWidth", laneWidth);
        settings.putInt("SavedShoulderWidth", shoulderWidth);
        settings.putInt("SavedSidewalkWidth", sidewalkWidth);
        settings.putInt("SavedSidewalkType", sidewalkType);
        settings.putInt("SavedLineColorMode", lineColorMode);
        settings.putInt("SavedDashLen", dashLength);
        settings.putInt("SavedDashSpace", dashSpace);
        settings.putInt("SavedLeftBorder", leftBorderType);
        settings.putInt("SavedRightBorder", rightBorderType);
        settings.putInt("SavedThickness", thickness);
        settings.putInt("SavedTunnelWall", tunnelWall);
        settings.putInt("SavedTunnelArch", tunnelArch);
        settings.putInt("SavedMedianWidth", medianWidth);
        settings.putInt("SavedRoadStyle", roadStyle);
        settings.putInt("SavedMedianStyle", medianStyle);
        settings.putBoolean("SavedDashed", dashed);
        settings.putBoolean("SavedElevated", elevated);
        settings.putBoolean("SavedShieldTunnel", shieldTunnel);
        settings.putBoolean("SavedIsDivided", divided);
        settings.putBoolean("SavedHasMedian", hasMedian);
        settings.putBoolean("SavedUseLineTool", useLineTool);
        settings.putBoolean("SavedHasSideBlock", RoadToolAccess.hasSideBlock(sideBlock));
        // Unlike the wall test in getTotalWidth, this flag does not depend on tunnelWall or
        // tunnelArch.
        settings.putBoolean(
            "SavedHasTunnelBlock",
            RoadToolAccess.hasSideBlock(tunnelBlock1)
                || RoadToolAccess.hasSideBlock(tunnelBlock2)
                || RoadToolAccess.hasSideBlock(tunnelBlock3)
        );
        return settings;
    }

    public RoadBuildResult build(ServerLevel level, ServerPlayer player) {
        // Validation runs before anything is built; a returned message is thrown as an
        // IllegalArgumentException carrying the component's text, and no builder is called.
        Component error = RoadBuildValidation.validatePaver(level, start, end, control, toSettings());
        if (error != null) {
            throw new IllegalArgumentException(error.getString());
        }
        // try-with-resources closes the owner scope after either builder returns or throws, so the
        // scope spans exactly one builder call.
        try (RoadBuildContext.OwnerScope owner = RoadBuildContext.withOwner(roadId)) {
            // A null control point picks the straight builder; otherwise the curved builder gets
            // the same arguments plus the control point.
            if (control == null) {
                return RoadBuildLogic.build(
                    level,
                    start,
                    end,
                    laneCount,
                    laneWidth,
                    shoulderWidth,
                    lineColorMode,
                    dashed,
                    dashLength,
                    dashSpace,
                    elevated,
                    thickness,
                    sideBlock,
                    tunnelWall,
                    tunnelArch,
                    shieldTunnel,
                    tunnelBlock1,
                    tunnelBlock2,
                    tunnelBlock3,
                    player,
                    sidewalkWidth,
                    leftBorderType,
                    rightBorderType,
                    sidewalkType,
                    divided,
                    hasMedian,
                    medianWidth,
                    medianBlockA,
                    medianBlockB,
                    roadStyle,
                    useLineTool,
                    medianStyle
                );
            }
            return CurveRoadBuildLogic.buildCurve(
                level,
                start,
                end,
                control,
                laneCount,
                laneWidth,
                shoulderWidth,
                lineColorMode,
                dashed,
                dashLength,
                dashSpace,
                elevated,
                thickness,
                sideBlock,
                tunnelWall,
                tunnelArch,
                shieldTunnel,
                tunnelBlock1,
                tunnelBlock2,
                tunnelBlock3,
                player,
                sidewalkWidth,
                leftBorderType,
                rightBorderType,
                sidewalkType,
                divided,
                hasMedian,
                medianWidth,
                medianBlockA,
                medianBlockB,
                roadStyle,
                useLineTool,
                medianStyle
            );
        }
    }

    /**
     * Writes every field under plain key names that load reads back one for one. A key renamed in
     * one method but not in the other would load as 0, false or an empty stack.
     */
    public CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("RoadId", roadId);
        // Positions are packed into single longs with BlockPos.asLong, and load unpacks them with
        // BlockPos.of.
        tag.putLong("Start", start.asLong());
        tag.putLong("End", end.asLong());
        // Without this flag a missing Control key would read as 0 and unpack to a real position.
        // The flag keeps a straight road straight after reload, and Control is written only when
        // present.
        tag.putBoolean("HasControl", control != null);
        if (control != null) {
            tag.putLong("Control", control.asLong());
        }
        tag.putInt("LaneCount", laneCount);
        tag.putInt("LaneWidth", laneWidth);
        tag.putInt("ShoulderWidth", shoulderWidth);
        tag.putInt("LineColorMode", lineColorMode);
        tag.putBoolean("Dashed", dashed);
        tag.putInt("DashLength", dashLength);
        tag.putInt("DashSpace", dashSpace);
        tag.putBoolean("Elevated", elevated);
        tag.putInt("Thickness", thickness);
        putItem(registries, tag, "SideBlock", sideBlock);
        tag.putInt("TunnelWall", tunnelWall);
        tag.putInt("TunnelArch", tunnelArch);
        tag.putBoolean("ShieldTunnel", shieldTunnel);
        putItem(registries, tag, "TunnelBlock1", tunnelBlock1);
        putItem(registries, tag, "TunnelBlock2", tunnelBlock2);
        putItem(registries, tag, "TunnelBlock3", tunnelBlock3);
        tag.putInt("SidewalkWidth", sidewalkWidth);
        tag.putInt("LeftBorderType", leftBorderType);
        tag.putInt("RightBorderType", rightBorderType);
        tag.putInt("SidewalkType", sidewalkType);
        tag.putBoolean("Divided", divided);
        tag.putBoolean("HasMedian", hasMedian);
        tag.putInt("MedianWidth", medianWidth);
        putItem(registries, tag, "MedianBlockA", medianBlockA);
        putItem(registries, tag, "MedianBlockB", medianBlockB);
        tag.putInt("RoadStyle", roadStyle);
        tag.putBoolean("UseLineTool", useLineTool);
        tag.putInt("MedianStyle", medianStyle);
        return tag;
    }

    /**
     * Missing numeric or boolean keys read as 0 or false, so an incomplete tag yields a road with
     * zeroed settings rather than an error.
     */
    public static RoadPlacementData load(CompoundTag tag, HolderLookup.Provider registries) {
        return new RoadPlacementData(
            tag.getUUID("RoadId"),
            BlockPos.of(tag.getLong("Start")),
            BlockPos.of(tag.getLong("End")),
            tag.getBoolean("HasControl") ? BlockPos.of(tag.getLong("Control")) : null,
            tag.getInt("LaneCount"),
            tag.getInt("LaneWidth"),
            tag.getInt("ShoulderWidth"),
            tag.getInt("LineColorMode"),
            tag.getBoolean("Dashed"),
            tag.getInt("DashLength"),
            tag.getInt("DashSpace"),
            tag.getBoolean("Elevated"),
            tag.getInt("Thickness"),
            getItem(registries, tag, "SideBlock"),
            tag.getInt("TunnelWall"),
            tag.getInt("TunnelArch"),
            tag.getBoolean("ShieldTunnel"),
            getItem(registries, tag, "TunnelBlock1"),
            getItem(registries, tag, "TunnelBlock2"),
            getItem(registries, tag, "TunnelBlock3"),
            tag.getInt("SidewalkWidth"),
            tag.getInt("LeftBorderType"),
            tag.getInt("RightBorderType"),
            tag.getInt("SidewalkType"),
            tag.getBoolean("Divided"),
            tag.getBoolean("HasMedian"),
            tag.getInt("MedianWidth"),
            getItem(registries, tag, "MedianBlockA"),
            getItem(registries, tag, "MedianBlockB"),
            tag.getInt("RoadStyle"),
            tag.getBoolean("UseLineTool"),
            tag.getInt("MedianStyle")
        );
    }

    /**
     * Horizontal block centre at the block's floor Y; toBlockPos turns such a point back into the
     * same block.
     */
    private static Vec3 endpointPoint(BlockPos pos) {
        return new Vec3(pos.getX() + 0.5d, pos.getY(), pos.getZ() + 0.5d);
    }

    /**
     * The small upward nudge makes a Y that float error left just below a whole number, such as
     * 63.99995, floor to 64 instead of 63.
     */
    private static BlockPos toBlockPos(Vec3 point) {
        return new BlockPos(Mth.floor(point.x), Mth.floor(point.y + 0.0001d), Mth.floor(point.z));
    }

    /**
     * saveOptional and parseOptional both accept empty stacks, so an unset side, tunnel or median
     * block round-trips as an empty stack.
     */
    private static void putItem(HolderLookup.Provider registries, CompoundTag parent, String key, ItemStack stack) {
        parent.put(key, stack.saveOptional(registries));
    }

    /**
     * getCompound returns an empty tag for a missing key, which parseOptional turns into an empty
     * stack.
     */
    private static ItemStack getItem(HolderLookup.Provider registries, CompoundTag parent, String key) {
        return ItemStack.parseOptional(registries, parent.getCompound(key));
    }
}
