/*
 * Turns two clicks with this tool into a road marking or a roadside barrier. On the server, useOn
 * stores a start point (and optionally a Bezier control point) in the item's tag, and the next
 * plain click draws from it to the clicked block and clears those keys. Drawing goes through
 * drawLineSnapped, which loads the snap offsets and the current editable line into instance fields
 * that sampleCurve, placeLineBlock and attachEditableLine read, so drawLine relies on those fields
 * having been set. sampleCurve produces flat sample points, calculateSegments cuts them into
 * per-column segments, findSurfaceY picks the height, and placeLineBlock or the guard placers
 * write the blocks and block entities. Positions touched by an editable line are saved in
 * EditableLineSavedData, and rebuildEditableLine replays a stored line through the same path.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.GuardPipeBlock;
import com.miveren.miveren.block.GuardRailBlock;
import com.miveren.miveren.block.RoadLineBlock;
import com.miveren.miveren.block.entity.GuardPipeBlockEntity;
import com.miveren.miveren.block.entity.RoadLineBlockEntity;
import com.miveren.miveren.block.property.GuardPipePillarType;
import com.miveren.miveren.client.ClientScreenHelper;
import com.miveren.miveren.client.gui.RoadLineToolScreen;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.util.EditableLineData;
import com.miveren.miveren.util.EditableLineSavedData;
import com.miveren.miveren.util.RoadLineDashPath;
import com.miveren.miveren.util.SupportSurfaceHeight;
import com.miveren.miveren.miverenBlocks;
import com.miveren.miveren.util.LineColumnWalk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

public class RoadLineToolItem extends Item {

    /**
     * Translation keys for the line modes stored under LineColor, indexed by mode number; the
     * trailing numbers match the branches in drawLine. useOn shows the name for the current mode
     * when a start point is set, and falls back to index 0 for any mode outside 0 to 8.
     */
    private static final String[] COLOR_NAMES = {
        "color.miveren.white",        // 0
        "color.miveren.orange",       // 1
        "line_style.miveren.white_orange_white",  // 2
        "line_style.miveren.zebra",          // 3
        "line_style.miveren.white_orange_white_poles", // 4
        "line_style.miveren.guard_pipe",       // 5
        "line_style.miveren.guard_rail",       // 6
        "line_style.miveren.brown_guard_rail", // 7
        "line_style.miveren.stop_line"        // 8
    };

    public RoadLineToolItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Right-click in the air: on the client it opens RoadLineToolScreen for the held stack and
     * hand, while the server changes nothing and only reports success. sidedSuccess gives SUCCESS
     * on the client and CONSUME on the server.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide) {
            // Open GUI on client side
            openSettingsScreen(stack, hand);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /**
     * Marked client-only; use calls it only when level.isClientSide is true, so the server never
     * reaches the Minecraft screen call.
     */
    @OnlyIn(Dist.CLIENT)
    private void openSettingsScreen(ItemStack stack, InteractionHand hand) {
        Minecraft.getInstance().setScreen(new RoadLineToolScreen(stack, hand));
    }

    /**
     * Calculate snap offset based on click position and snap mode.
     * snapMode: 0 = block center (0.5), otherwise snap to nearest 0, 0.5, or 1
     */
    private static double calcSnapOffset(double clickLocal, int snapMode) {
        if (snapMode == 0) return 0.5;
        // Otherwise: snap to nearest of 0, 0.5, 1
        double[] candidates = {0.0, 0.5, 1.0};
        // Any non-zero mode snaps to the nearest of the three candidates, and the strict less-than
        // keeps the earlier candidate on a tie: 0.25 gives 0.0, 0.75 gives 0.5 and 0.8 gives 1.0.
        // A result of 1.0 puts the point on the edge shared with the next block.
        double best = 0.5;
        double bestDist = Double.MAX_VALUE;
        for (double c : candidates) {
            double d = Math.abs(clickLocal - c);
            if (d < bestDist) {
                bestDist = d;
                best = c;
            }
        }
        return best;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The edit hint is added before the default tooltip lines.
        tooltip.add(Component.translatable("tooltip.miveren.edit_line.hint"));
        super.appendHoverText(stack, context, tooltip, flag);
    }

    /**
     * Two-click drawing flow. With no StartX in the tag, a plain click stores the clicked block
     * and its snap offsets as the start, and the next plain click draws from start to the clicked
     * block and removes the start and control keys. A sneak-click between the two stores a control
     * point, replacing any earlier one.
     */
    @SuppressWarnings("resource")
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        // Uses with no player are passed on, so nothing is drawn or stored.
        if (player == null) return InteractionResult.PASS;

        // All tag reads and writes below happen inside this block, before itemData is closed.
        try (ItemData.Edit itemData = ItemData.edit(context.getItemInHand())) {
            CompoundTag heldTag = itemData.tag();

            // Client-only editor path, taken only when no line is in progress. The click is passed
            // relative to the block corner, so findEditableLine gets a position within the block;
            // a click at x 10.3 on block 10 gives 0.3.
            if (level.isClientSide && player.isShiftKeyDown() && !heldTag.contains("StartX")) {
                BlockEntity blockEntity = level.getBlockEntity(context.getClickedPos());
                EditableLineData editData = null;
                if (blockEntity instanceof RoadLineBlockEntity lineBlockEntity) {
                    Vec3 click = context.getClickLocation();
                    editData = lineBlockEntity.findEditableLine(
                            click.x - context.getClickedPos().getX(),
                            click.z - context.getClickedPos().getZ());
                } else if (blockEntity instanceof GuardPipeBlockEntity guardPipe) {
                    editData = guardPipe.getEditableLine();
                }

                if (editData != null) {
                    ClientScreenHelper.startEditableLineWorldEditor(context.getClickedPos(), editData);
                    return InteractionResult.SUCCESS;
                }
                // A line or guard block with no editable line still consumes the click and shows
                // the unavailable message instead of falling through to the server drawing logic.
                if (blockEntity instanceof RoadLineBlockEntity || blockEntity instanceof GuardPipeBlockEntity) {
                    player.displayClientMessage(Component.translatable("msg.miveren.edit_line.unavailable"), true);
                    return InteractionResult.SUCCESS;
                }
            }

            // Only the server changes the tag; the client skips this branch and returns success
            // below.
            if (!level.isClientSide) {
                CompoundTag tag = heldTag;
                BlockPos clickedPos = context.getClickedPos();

                // Read snap mode from tag (default 0 = block center)
                int snapMode = tag.contains("SnapMode") ? tag.getInt("SnapMode") : 0;

                // Calculate click position within the block (0.0 ~ 1.0)
                Vec3 clickLoc = context.getClickLocation();
                // Offsets lie in 0 to 1 across the clicked face. A top-face click at (10.3, 65.0,
                // 20.8) on block (10, 64, 20) gives 0.3 and 0.8, which any non-zero snap mode
                // turns into 0.5 and 1.0; the Y part of the click is not used.
                double localX = clickLoc.x - clickedPos.getX();
                double localZ = clickLoc.z - clickedPos.getZ();

                // Snap offset within block
                double snapX = calcSnapOffset(localX, snapMode);
                double snapZ = calcSnapOffset(localZ, snapMode);

                // With a start stored, the sneak-click records the control point. Without one it
                // changes nothing but still returns success.
                if (player.isShiftKeyDown()) {
                    // Shift + click: set control point (for Bezier curve)
                    if (tag.contains("StartX")) {
                        tag.putInt("ControlX", clickedPos.getX());
                        tag.putInt("ControlY", clickedPos.getY());
                        tag.putInt("ControlZ", clickedPos.getZ());
                        tag.putDouble("ControlSnapX", snapX);
                        tag.putDouble("ControlSnapZ", snapZ);
                        player.displayClientMessage(Component.translatable("msg.miveren.road_line.control_point", clickedPos.toShortString()), true);
                    }
                    return InteractionResult.SUCCESS;
                }

                // First click: only the start block and its snap offsets are stored. Its Y is the
                // clicked block's Y and later serves as a height reference in findSurfaceY.
                if (!tag.contains("StartX")) {
                    tag.putInt("StartX", clickedPos.getX());
                    tag.putInt("StartY", clickedPos.getY());
                    tag.putInt("StartZ", clickedPos.getZ());
                    tag.putDouble("StartSnapX", snapX);
                    tag.putDouble("StartSnapZ", snapZ);
                    // Show info
                    int color = tag.contains("LineColor") ? tag.getInt("LineColor") : 0;
                    boolean dashed = tag.contains("LineDashed") && tag.getBoolean("LineDashed");
                    Component colorName = Component.translatable(color >= 0 && color < COLOR_NAMES.length ? COLOR_NAMES[color] : COLOR_NAMES[0]);
                    // The bracketed offsets are shown only for mode 1, although every non-zero
                    // mode snaps.
                    String snapStr = snapMode == 1 ? String.format(" [%.1f,%.1f]", snapX, snapZ) : "";
                    player.displayClientMessage(Component.translatable("msg.miveren.road_line.start", clickedPos.toShortString(), snapStr, colorName,
                            dashed ? Component.translatable("msg.miveren.road_line.dashed").getString() : Component.translatable("msg.miveren.road_line.solid").getString()), true);
                } else {
                    BlockPos startPos = new BlockPos(tag.getInt("StartX"), tag.getInt("StartY"), tag.getInt("StartZ"));
                    // Missing snap keys fall back to 0.5, the block centre, so a start stored
                    // without them draws from the centre.
                    double startSnapX = tag.contains("StartSnapX") ? tag.getDouble("StartSnapX") : 0.5;
                    double startSnapZ = tag.contains("StartSnapZ") ? tag.getDouble("StartSnapZ") : 0.5;
                    BlockPos endPos = clickedPos;
                    // Read control point if set
                    BlockPos controlPos = null;
                    double controlSnapX = 0.5, controlSnapZ = 0.5;
                    // ControlY goes into the BlockPos, but sampleCurve reads only the X and Z of
                    // the control point.
                    if (tag.contains("ControlX")) {
                        controlPos = new BlockPos(tag.getInt("ControlX"), tag.getInt("ControlY"), tag.getInt("ControlZ"));
                        controlSnapX = tag.contains("ControlSnapX") ? tag.getDouble("ControlSnapX") : 0.5;
                        controlSnapZ = tag.contains("ControlSnapZ") ? tag.getDouble("ControlSnapZ") : 0.5;
                    }
                    // Read color, dashed, dash/space params from tag
                    int lineColor = tag.contains("LineColor") ? tag.getInt("LineColor") : 0;
                    boolean dashed = tag.contains("LineDashed") && tag.getBoolean("LineDashed");
                    // Dash defaults are 3 and 2; placeDashedPath raises any value below 1 to 1
                    // before splitting.
                    int dashLen = tag.contains("DashLen") ? tag.getInt("DashLen") : 3;
                    int dashSpace = tag.contains("DashSpace") ? tag.getInt("DashSpace") : 2;
                    // Every mode except 4 gets an EditableLineData with a fresh random UUID. Its
                    // points are block corners plus snap offsets at the block's own Y, so block
                    // (10, 64, 20) with offsets 0.5 and 1.0 becomes (10.5, 64, 21.0). Mode 4
                    // passes null, so none of its blocks are recorded.
                    EditableLineData editData = isEditableRoadMode(lineColor)
                            ? EditableLineData.road(UUID.randomUUID(),
                                    toWorldPoint(startPos, startSnapX, startSnapZ),
                                    toWorldPoint(endPos, snapX, snapZ),
                                    controlPos == null ? null : toWorldPoint(controlPos, controlSnapX, controlSnapZ),
                                    lineColor, dashed, dashLen, dashSpace)
                            : null;
                    // The end uses this click's snap offsets; the start and control use the stored
                    // ones.
                    drawLineSnapped(level, startPos, startSnapX, startSnapZ,
                            endPos, snapX, snapZ, controlPos,
                            controlSnapX, controlSnapZ, lineColor, dashed, dashLen, dashSpace, editData);
                    player.displayClientMessage(Component.translatable("msg.miveren.road_line.drawn"), true);
                    // Reset for next line
                    tag.remove("StartX");
                    tag.remove("StartY");
                    tag.remove("StartZ");
                    tag.remove("StartSnapX");
                    tag.remove("StartSnapZ");
                    tag.remove("ControlX");
                    tag.remove("ControlY");
                    tag.remove("ControlZ");
                    tag.remove("ControlSnapX");
                    tag.remove("ControlSnapZ");
                }
            }

            // This is SUCCESS on the client and CONSUME on the server for every path that reaches
            // it.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
    }

    /**
     * Draw a line with snap offsets applied to start, end, and control points.
     */
    private void drawLineSnapped(Level level, BlockPos start, double startSnapX, double startSnapZ,
                                 BlockPos end, double endSnapX, double endSnapZ,
                                 BlockPos control, double controlSnapX, double controlSnapZ,
                                 int lineColor, boolean dashed, int dashLen, int dashSpace,
                                 @Nullable EditableLineData editData) {
        // Store snap offsets as instance fields for use in sampleCurve and elsewhere
        this.tmpStartSnapX = startSnapX;
        this.tmpStartSnapZ = startSnapZ;
        this.tmpEndSnapX = endSnapX;
        this.tmpEndSnapZ = endSnapZ;
        this.tmpControlSnapX = controlSnapX;
        this.tmpControlSnapZ = controlSnapZ;
        // currentEditableLine and currentEditablePositions are set together: both are non-null
        // only for an editable draw. sampleCurve reads the line for a second control point, and
        // placeLineBlock and attachEditableLine read both.
        this.currentEditableLine = editData;
        // A LinkedHashSet keeps each block once, in the order the draw first touches it, even
        // where several stripes hit the same position.
        this.currentEditablePositions = editData == null ? null : new LinkedHashSet<>();

        // The finally block clears the editable fields even if drawing throws, so a later draw
        // without editData cannot add to this line's record. The six snap fields are not reset and
        // keep these values until the next call.
        try {
            drawLine(level, start, end, control, lineColor, dashed, dashLen, dashSpace);
            // Record the placed positions for the editable line
            if (editData != null && level instanceof ServerLevel serverLevel
                    && currentEditablePositions != null && !currentEditablePositions.isEmpty()) {
                EditableLineSavedData.get(serverLevel).put(editData, currentEditablePositions);
            }
        } finally {
            this.currentEditableLine = null;
            this.currentEditablePositions = null;
        }
    }

    // Temporary fields for snap offsets (set before calling drawLine)
    private double tmpStartSnapX = 0.5, tmpStartSnapZ = 0.5;
    private double tmpEndSnapX = 0.5, tmpEndSnapZ = 0.5;
    private double tmpControlSnapX = 0.5, tmpControlSnapZ = 0.5;
    /**
     * Set only while an editable draw runs; both are null at any other time.
     */
    @Nullable private EditableLineData currentEditableLine;
    @Nullable private Set<BlockPos> currentEditablePositions;

    /**
     * Redraws a stored line from its world points. BlockPos.containing floors each coordinate and
     * fractional gives the remaining offset, so x 10.5 becomes block 10 with 0.5, and x -3.25
     * becomes block -4 with 0.75. A stored 21.0 becomes block 21 with offset 0.0, the same world
     * point as block 20 with 1.0. The same editData object goes back through drawLineSnapped, so
     * placed blocks are linked to it and their positions are put for it in EditableLineSavedData.
     */
    public void rebuildEditableLine(ServerLevel level, EditableLineData editData) {
        Vec3 startPoint = editData.getStart();
        Vec3 endPoint = editData.getEnd();
        Vec3 controlPoint = editData.getControl();

        BlockPos start = BlockPos.containing(startPoint.x, startPoint.y, startPoint.z);
        BlockPos end = BlockPos.containing(endPoint.x, endPoint.y, endPoint.z);
        // Without a control point the line stays straight, and the 0.5 control offsets passed
        // below are never read.
        BlockPos control = controlPoint == null ? null : BlockPos.containing(controlPoint.x, controlPoint.y, controlPoint.z);
        drawLineSnapped(level, start,
                fractional(startPoint.x), fractional(startPoint.z),
                end,
                fractional(endPoint.x), fractional(endPoint.z),
                control,
                controlPoint == null ? 0.5 : fractional(controlPoint.x),
                controlPoint == null ? 0.5 : fractional(controlPoint.z),
                editData.getRoadLineMode(), editData.isDashed(),
                editData.getDashLength(), editData.getDashSpace(), editData);
    }

    /**
     * Modes 0 to 3 and 5 to 8 are editable; mode 4 and any value outside 0 to 8 are not.
     */
    private static boolean isEditableRoadMode(int lineMode) {
        return (lineMode >= 0 && lineMode <= 3) || (lineMode >= 5 && lineMode <= 8);
    }

    /**
     * Y stays the block's integer Y; only X and Z get the offsets.
     */
    private static Vec3 toWorldPoint(BlockPos pos, double offsetX, double offsetZ) {
        return new Vec3(pos.getX() + offsetX, pos.getY(), pos.getZ() + offsetZ);
    }

    /**
     * Always in [0, 1): 2.0 gives 0.0, and -0.25 gives 0.75.
     */
    private static double fractional(double value) {
        return value - Math.floor(value);
    }

    /**
     * Dispatches on the mode number, and every branch reaches the curve through sampleCurve, so
     * the snap fields must be current. Modes 0, 1 and any unknown value go to drawSingleLine with
     * the mode as the colour. Modes 5 to 8 take no dash settings.
     */
    private void drawLine(Level level, BlockPos start, BlockPos end, BlockPos control, int lineColor, boolean dashed, int dashLen, int dashSpace) {
        if (lineColor == 2) {
            // 2重線: 3ラインオフセット描画
            drawLineWithOffset(level, start, end, control, 0, dashed, dashLen, dashSpace, -0.4);
            drawLineWithOffset(level, start, end, control, 1, dashed, dashLen, dashSpace, 0.0);
            drawLineWithOffset(level, start, end, control, 0, dashed, dashLen, dashSpace, 0.4);
        } else if (lineColor == 3) {
            // ゼブラゾーン: 境界線2本 + 中央にゼブラパターン
            drawZebraZone(level, start, end, control, dashed, dashLen, dashSpace);
        } else if (lineColor == 4) {
            // 白橙白 + 3ブロックごとにゴムポール
            drawLineWithOffset(level, start, end, control, 0, dashed, dashLen, dashSpace, -0.4);
            drawLineWithOffset(level, start, end, control, 1, dashed, dashLen, dashSpace, 0.0);
            drawLineWithOffset(level, start, end, control, 0, dashed, dashLen, dashSpace, 0.4);
            // Poles are placed after the three stripes, so setBlock replaces whatever is at each
            // pole position, including a centre stripe block in that column.
            placeRubberPoles(level, start, end, control, 3);
        } else if (lineColor == 5) {
            // ガードパイプ
            placeGuardPipes(level, start, end, control);
        } else if (lineColor == 6) {
            // ガードレール
            placeGuardRails(level, start, end, control);
        } else if (lineColor == 7) {
            // 茶色ガードレール
            placeBrownGuardRails(level, start, end, control);
        } else if (lineColor == 8) {
            // 停止線: 実線で描画
            drawStopLine(level, start, end, control);
        } else {
            // 単線: 通常の描画
            drawSingleLine(level, start, end, control, lineColor, dashed, dashLen, dashSpace);
        }
    }

    /**
     * Draw a line offset from the centerline by a given amount
     * Positive offset moves right (perpendicular to direction)
     */
    private void drawLineWithOffset(Level level, BlockPos start, BlockPos end, BlockPos control, int lineColor, boolean dashed, int dashLen, int dashSpace, double offset) {
        // Each stripe is the centre curve shifted sideways by a fixed distance, so on a bend the
        // inner stripe's points bunch together and the outer ones spread apart.
        List<Vec3> points = sampleCurve(start, end, control);
        if (points.size() < 2) return;

        // Offset each point perpendicular to the curve direction
        List<Vec3> offsetPoints = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            Vec3 p = points.get(i);
            // Direction from the neighbouring points
            Vec3 next = (i < points.size() - 1) ? points.get(i + 1) : points.get(i);
            Vec3 prev = (i > 0) ? points.get(i - 1) : points.get(i);
            double dx = next.x - prev.x;
            double dz = next.z - prev.z;
            double len = Math.sqrt(dx * dx + dz * dz);
            // A repeated point gives no direction, so it is kept unshifted instead of dividing by
            // zero.
            if (len < 0.001) {
                offsetPoints.add(p);
                continue;
            }
            // Perpendicular direction
            double px = -dz / len;
            double pz = dx / len;
            offsetPoints.add(new Vec3(p.x + px * offset, p.y, p.z + pz * offset));
        }
        // start and end are passed only for their Y values, which findSurfaceY uses as height
        // references.
        placeDashedPath(level, offsetPoints, start, end, lineColor, dashed, dashLen, dashSpace);
    }

    /** Draw a single line along the curve */
    private void drawSingleLine(Level level, BlockPos start, BlockPos end, BlockPos control, int lineColor, boolean dashed, int dashLen, int dashSpace) {
        List<Vec3> points = sampleCurve(start, end, control);
        placeDashedPath(level, points, start, end, lineColor, dashed, dashLen, dashSpace);
    }

    private void placeDashedPath(Level level, List<Vec3> points, BlockPos start, BlockPos end,
            int lineColor, boolean dashed, int dashLen, int dashSpace) {
        // RoadLineDashPath.split cuts the points into visible and hidden sections. Hidden gaps are
        // still placed, with line type 1, while visible dashes get type 0.
        for (RoadLineDashPath.Section section : RoadLineDashPath.split(
                points, dashed, Math.max(1, dashLen), Math.max(1, dashSpace))) {
            List<LineSegment> segments = calculateSegments(section.getPoints());
            // Zero-length pieces are dropped here, so they neither create a block nor count as a
            // dash's first or last segment.
            segments.removeIf(LineSegment::isEmpty);
            for (int i = 0; i < segments.size(); i++) {
                LineSegment seg = segments.get(i);
                int surfaceY = findSurfaceY(level, seg.blockX, seg.blockZ, start.getY(), end.getY());
                BlockPos linePos = new BlockPos(seg.blockX, surfaceY + 1, seg.blockZ);
                // Solid lines extend every segment at both ends. In a dashed line only the
                // section's first start and last end are left unextended, so each dash and gap
                // stops at its own ends; with three segments, i = 0 has extendStart false and i =
                // 2 has extendEnd false.
                boolean extendStart = !dashed || i > 0;
                boolean extendEnd = !dashed || i < segments.size() - 1;
                placeLineBlock(level, linePos, seg.entryX, seg.entryZ, seg.exitX, seg.exitZ,
                        lineColor, section.isVisible() ? 0 : 1, extendStart, extendEnd);
            }
        }
    }

    /** Draw a stop line: solid white line for the full length */
    private void drawStopLine(Level level, BlockPos start, BlockPos end, BlockPos control) {
        // The stop line ignores the tool's colour and dash settings and keeps empty segments.
        // Every column gets colour 0 and line type 4, with both ends extended.
        List<Vec3> points = sampleCurve(start, end, control);
        List<LineSegment> segments = calculateSegments(points);

        for (LineSegment seg : segments) {
            int surfaceY = findSurfaceY(level, seg.blockX, seg.blockZ, start.getY(), end.getY());
            BlockPos linePos = new BlockPos(seg.blockX, surfaceY + 1, seg.blockZ);
            // Always solid, color = white (0), line type 4
            placeLineBlock(level, linePos, seg.entryX, seg.entryZ, seg.exitX, seg.exitZ, 0, 4);
        }
    }

    /** Draw zebra zone: 2 edge lines + zebra pattern in center */
    private void drawZebraZone(Level level, BlockPos start, BlockPos end, BlockPos control, boolean dashed, int dashLen, int dashSpace) {
        // 2 edge lines, always solid
        drawLineWithOffset(level, start, end, control, 0, false, dashLen, dashSpace, -1.0);
        drawLineWithOffset(level, start, end, control, 0, false, dashLen, dashSpace, 1.0);

        // Center zebra pattern
        // Sample along the curve and place alternating blocks
        List<Vec3> points = sampleCurve(start, end, control);
        List<LineSegment> segments = calculateSegments(points);
        // Segments alternate by index, not by distance: indices 0, 2 and 4 get type 2, and 1 and 3
        // get type 0. A short segment through a corner block also takes a slot in the pattern.
        int zebraInterval = 2; // alternate every other segment
        for (int i = 0; i < segments.size(); i++) {
            LineSegment seg = segments.get(i);
            int surfaceY = findSurfaceY(level, seg.blockX, seg.blockZ, start.getY(), end.getY());
            BlockPos linePos = new BlockPos(seg.blockX, surfaceY + 1, seg.blockZ);
            // White color, alternating line type 2 and 0
            int lineType = (i % zebraInterval == 0) ? 2 : 0;
            placeLineBlock(level, linePos, seg.entryX, seg.entryZ, seg.exitX, seg.exitZ, 0, lineType);
        }
    }

    /** Place rubber poles at regular intervals along the centerline */
    private void placeRubberPoles(Level level, BlockPos start, BlockPos end, BlockPos control, int interval) {
        // Distance is summed in the XZ plane between samples. When it reaches the interval, the
        // interval is subtracted and the rest is carried over, so poles stay about interval apart
        // along the curve. With 0.125-block samples and interval 3, the first pole comes after 24
        // steps, and none is placed at the start itself.
        List<Vec3> points = sampleCurve(start, end, control);
        if (points.size() < 2) return;

        // Walk along the curve and place a pole every `interval` blocks
        Set<Long> placed = new HashSet<>();
        double accumulated = 0.0;
        Vec3 prev = points.get(0);

        for (int i = 1; i < points.size(); i++) {
            Vec3 curr = points.get(i);
            double dx = curr.x - prev.x;
            double dz = curr.z - prev.z;
            double dist = Math.sqrt(dx * dx + dz * dz);
            accumulated += dist;

            if (accumulated >= interval) {
                accumulated -= interval;
                int blockX = (int) Math.floor(curr.x);
                int blockZ = (int) Math.floor(curr.z);
                // X goes into the high 32 bits and Z into the low 32. The mask stops a negative Z
                // from sign-extending over X, so (1, -1) becomes 0x00000001FFFFFFFF.
                long key = ((long) blockX << 32) | (blockZ & 0xFFFFFFFFL);
                // A column that would get a second pole, such as where the curve comes back to it,
                // is skipped.
                if (!placed.contains(key)) {
                    placed.add(key);
                    int surfaceY = findSurfaceY(level, blockX, blockZ, start.getY(), end.getY());
                    BlockPos polePos = new BlockPos(blockX, surfaceY + 1, blockZ);
                    BlockState poleState = ModBlocks.RUBBER_POLE.get().defaultBlockState();
                    level.setBlock(polePos, poleState, Block.UPDATE_ALL);
                }
            }
            prev = curr;
        }
    }

    /** Draw guard pipes (layered, with 1 extra center pillar every 4 blocks) */
    private void placeGuardPipes(Level level, BlockPos start, BlockPos end, BlockPos control) {
        // The first pass keeps one sample per block column: the first sample that falls in it,
        // with a direction from its neighbours. A column the curve re-enters later is not added
        // again, so the lists follow the order in which columns are first reached.
        List<Vec3> points = sampleCurve(start, end, control);
        if (points.size() < 2) return;

        // Collect one curve point per block column, in order along the curve
        LinkedHashSet<Long> placedKeys = new LinkedHashSet<>();
        List<BlockPos> gpPositions = new ArrayList<>();
        List<Vec3> gpWorldPoints = new ArrayList<>();
        List<Float> gpDirections = new ArrayList<>();

        for (int pi = 0; pi < points.size(); pi++) {
            Vec3 pt = points.get(pi);
            int blockX = (int) Math.floor(pt.x);
            int blockZ = (int) Math.floor(pt.z);
            long key = ((long) blockX << 32) | (blockZ & 0xFFFFFFFFL);
            if (!placedKeys.contains(key)) {
                placedKeys.add(key);
                int surfaceY = findSurfaceY(level, blockX, blockZ, start.getY(), end.getY());
                gpPositions.add(new BlockPos(blockX, surfaceY + 1, blockZ));
                gpWorldPoints.add(pt);

                // Compute direction from neighbors
                Vec3 prev = (pi > 0) ? points.get(pi - 1) : pt;
                Vec3 next = (pi < points.size() - 1) ? points.get(pi + 1) : pt;
                double dx = next.x - prev.x;
                double dz = next.z - prev.z;
                // The heading in degrees comes from atan2(dz, dx): 0 along +X, 90 along +Z, within
                // -180 to 180, and 0 for a zero step.
                float direction = (float) Math.toDegrees(Math.atan2(dz, dx));
                gpDirections.add(direction);
            }
        }

        for (int i = 0; i < gpPositions.size(); i++) {
            BlockPos pos = gpPositions.get(i);
            Vec3 thisPt = gpWorldPoints.get(i);
            Vec3 prevPt = (i > 0) ? gpWorldPoints.get(i - 1) : null;
            Vec3 nextPt = (i < gpPositions.size() - 1) ? gpWorldPoints.get(i + 1) : null;
            BlockPos prevPos = (i > 0) ? gpPositions.get(i - 1) : null;
            BlockPos nextPos = (i < gpPositions.size() - 1) ? gpPositions.get(i + 1) : null;

            // Determine layer count from the block below
            BlockState below = level.getBlockState(pos.below());
            int layer = 1;
            if (below.hasProperty(BlockStateProperties.LAYERS)) {
                layer = below.getValue(BlockStateProperties.LAYERS);
            }

            // Place layered guard pipe block with pillar type
            GuardPipePillarType pillarType;
            int pillarTypeInt;
            // The first column is START and the last END, checked in that order, so a single
            // column gets START. Other indices that are multiples of 4 get CENTER. With ten
            // columns, 0 is START, 4 and 8 are CENTER and 9 is END. The int is the same choice as
            // a number for the block entity.
            if (i == 0) {
                pillarType = GuardPipePillarType.START;
                pillarTypeInt = 1;
            } else if (i == gpPositions.size() - 1) {
                pillarType = GuardPipePillarType.END;
                pillarTypeInt = 3;
            } else if (i % 4 == 0) {
                pillarType = GuardPipePillarType.CENTER;
                pillarTypeInt = 2;
            } else {
                pillarType = GuardPipePillarType.NONE;
                pillarTypeInt = 0;
            }
            BlockState gpState = ModBlocks.LAYERED_GUARD_PIPE_BLOCK.get().defaultBlockState()
                    .setValue(GuardPipeBlock.LAYERS, layer)
                    .setValue(GuardPipeBlock.PILLAR, pillarType);
            // setBlock replaces whatever is at pos, and the block entity is read back afterwards.
            // If it is not a GuardPipeBlockEntity, no path or editable link is set.
            level.setBlock(pos, gpState, Block.UPDATE_ALL);

            // Set direction, path data, and pillar type on block entity
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof GuardPipeBlockEntity gpBE) {
                gpBE.setDirection(gpDirections.get(i));
                gpBE.setPillarType(pillarTypeInt);
                // Path endpoints are the midpoints between adjacent curve points.
                float thisYOff = gpLayerYOff(level, pos);
                float entryX, entryZ, exitX, exitZ;
                float slopeExit, slopeEntry;
                if (prevPt != null && prevPos != null) {
                    entryX = (float) ((prevPt.x + thisPt.x) / 2.0 - pos.getX());
                    entryZ = (float) ((prevPt.z + thisPt.z) / 2.0 - pos.getZ());
                    float prevYOff = gpLayerYOff(level, prevPos);
                    slopeEntry = (prevPos.getY() + prevYOff - (pos.getY() + thisYOff)) * 0.5f;
                } else if (nextPt != null) {
                    // The first column has no previous sample, so its entry is extrapolated half a
                    // step back from the next one: this x 10.5 with next x 11.3 gives 10.1, which
                    // is 0.1 local. Its entry slope is 0, and the last column's exit mirrors this.
                    entryX = (float) (thisPt.x - (nextPt.x - thisPt.x) * 0.5 - pos.getX());
                    entryZ = (float) (thisPt.z - (nextPt.z - thisPt.z) * 0.5 - pos.getZ());
                    slopeEntry = 0f;
                } else {
                    // A one-column line runs through the block centre with no slope.
                    entryX = 0.5f; entryZ = 0.5f; slopeEntry = 0f;
                }
                if (nextPt != null && nextPos != null) {
                    exitX = (float) ((thisPt.x + nextPt.x) / 2.0 - pos.getX());
                    exitZ = (float) ((thisPt.z + nextPt.z) / 2.0 - pos.getZ());
                    float nextYOff = gpLayerYOff(level, nextPos);
                    slopeExit = (nextPos.getY() + nextYOff - (pos.getY() + thisYOff)) * 0.5f;
                } else if (prevPt != null) {
                    exitX = (float) (thisPt.x - (prevPt.x - thisPt.x) * 0.5 - pos.getX());
                    exitZ = (float) (thisPt.z - (prevPt.z - thisPt.z) * 0.5 - pos.getZ());
                    slopeExit = 0f;
                } else {
                    exitX = 0.5f; exitZ = 0.5f; slopeExit = 0f;
                }
                gpBE.setPath(entryX, entryZ, exitX, exitZ, slopeEntry, slopeExit);
                // Links the column to the editable line being drawn, if there is one.
                attachEditableLine(gpBE, pos);
            }
        }
    }

    /**
     * Vertical offset of what supports this position, taken from SupportSurfaceHeight. It is used
     * for this column and both neighbours when the slopes are computed.
     */
    private float gpLayerYOff(Level level, BlockPos gpPos) {
        return SupportSurfaceHeight.getVerticalOffset(level, gpPos);
    }

    /** Draw guard rails (layered, with 1 extra center pillar every 4 blocks) */
    private void placeGuardRails(Level level, BlockPos start, BlockPos end, BlockPos control) {
        // Same two passes as placeGuardPipes, placing LAYERED_GUARD_RAIL_BLOCK with
        // GuardRailBlock's LAYERS and PILLAR. Its block entity is still handled as a
        // GuardPipeBlockEntity, so rails get the same direction, path and editable link.
        List<Vec3> points = sampleCurve(start, end, control);
        if (points.size() < 2) return;

        LinkedHashSet<Long> placedKeys = new LinkedHashSet<>();
        List<BlockPos> grPositions = new ArrayList<>();
        List<Vec3> grWorldPoints = new ArrayList<>();
        List<Float> grDirections = new ArrayList<>();

        for (int pi = 0; pi < points.size(); pi++) {
            Vec3 pt = points.get(pi);
            int blockX = (int) Math.floor(pt.x);
            int blockZ = (int) Math.floor(pt.z);
            long key = ((long) blockX << 32) | (blockZ & 0xFFFFFFFFL);
            if (!placedKeys.contains(key)) {
                placedKeys.add(key);
                int surfaceY = findSurfaceY(level, blockX, blockZ, start.getY(), end.getY());
                grPositions.add(new BlockPos(blockX, surfaceY + 1, blockZ));
                grWorldPoints.add(pt);

                Vec3 prev = (pi > 0) ? points.get(pi - 1) : pt;
                Vec3 next = (pi < points.size() - 1) ? points.get(pi + 1) : pt;
                double dx = next.x - prev.x;
                double dz = next.z - prev.z;
                float direction = (float) Math.toDegrees(Math.atan2(dz, dx));
                grDirections.add(direction);
            }
        }

        for (int i = 0; i < grPositions.size(); i++) {
            BlockPos pos = grPositions.get(i);
            Vec3 thisPt = grWorldPoints.get(i);
            Vec3 prevPt = (i > 0) ? grWorldPoints.get(i - 1) : null;
            Vec3 nextPt = (i < grPositions.size() - 1) ? grWorldPoints.get(i + 1) : null;
            BlockPos prevPos = (i > 0) ? grPositions.get(i - 1) : null;
            BlockPos nextPos = (i < grPositions.size() - 1) ? grPositions.get(i + 1) : null;

            BlockState below = level.getBlockState(pos.below());
            int layer = 1;
            if (below.hasProperty(BlockStateProperties.LAYERS)) {
                layer = below.getValue(BlockStateProperties.LAYERS);
            }

            GuardPipePillarType pillarType;
            int pillarTypeInt;
            if (i == 0) {
                pillarType = GuardPipePillarType.START;
                pillarTypeInt = 1;
            } else if (i == grPositions.size() - 1) {
                pillarType = GuardPipePillarType.END;
                pillarTypeInt = 3;
            } else if (i % 4 == 0) {
                pillarType = GuardPipePillarType.CENTER;
                pillarTypeInt = 2;
            } else {
                pillarType = GuardPipePillarType.NONE;
                pillarTypeInt = 0;
            }
            BlockState grState = ModBlocks.LAYERED_GUARD_RAIL_BLOCK.get().defaultBlockState()
                    .setValue(GuardRailBlock.LAYERS, layer)
                    .setValue(GuardRailBlock.PILLAR, pillarType);
            level.setBlock(pos, grState, Block.UPDATE_ALL);

            BlockEntity be = level.getBlockEntity(pos);
            // The entry, exit and slope rules match placeGuardPipes step for step.
            if (be instanceof GuardPipeBlockEntity gpBE) {
                gpBE.setDirection(grDirections.get(i));
                gpBE.setPillarType(pillarTypeInt);
                // Path endpoints from adjacent curve points (same as guard pipes).
                float thisYOff = gpLayerYOff(level, pos);
                float entryX, entryZ, exitX, exitZ;
                float slopeExit, slopeEntry;
                if (prevPt != null && prevPos != null) {
                    entryX = (float) ((prevPt.x + thisPt.x) / 2.0 - pos.getX());
                    entryZ = (float) ((prevPt.z + thisPt.z) / 2.0 - pos.getZ());
                    float prevYOff = gpLayerYOff(level, prevPos);
                    slopeEntry = (prevPos.getY() + prevYOff - (pos.getY() + thisYOff)) * 0.5f;
                } else if (nextPt != null) {
                    entryX = (float) (thisPt.x - (nextPt.x - thisPt.x) * 0.5 - pos.getX());
                    entryZ = (float) (thisPt.z - (nextPt.z - thisPt.z) * 0.5 - pos.getZ());
                    slopeEntry = 0f;
                } else {
                    entryX = 0.5f; entryZ = 0.5f; slopeEntry = 0f;
                }
                if (nextPt != null && nextPos != null) {
                    exitX = (float) ((thisPt.x + nextPt.x) / 2.0 - pos.getX());
                    exitZ = (float) ((thisPt.z + nextPt.z) / 2.0 - pos.getZ());
                    float nextYOff = gpLayerYOff(level, nextPos);
                    slopeExit = (nextPos.getY() + nextYOff - (pos.getY() + thisYOff)) * 0.5f;
                } else if (prevPt != null) {
                    exitX = (float) (thisPt.x - (prevPt.x - thisPt.x) * 0.5 - pos.getX());
                    exitZ = (float) (thisPt.z - (prevPt.z - thisPt.z) * 0.5 - pos.getZ());
                    slopeExit = 0f;
                } else {
                    exitX = 0.5f; exitZ = 0.5f; slopeExit = 0f;
                }
                gpBE.setPath(entryX, entryZ, exitX, exitZ, slopeEntry, slopeExit);
                attachEditableLine(gpBE, pos);
            }
        }
    }

    /** Draw brown guard rails (layered, with 1 extra center pillar every 4 blocks) */
    private void placeBrownGuardRails(Level level, BlockPos start, BlockPos end, BlockPos control) {
        // Identical to placeGuardRails except that it places LAYERED_BROWN_GUARD_RAIL_BLOCK; its
        // properties are still set through GuardRailBlock's LAYERS and PILLAR.
        List<Vec3> points = sampleCurve(start, end, control);
        if (points.size() < 2) return;

        LinkedHashSet<Long> placedKeys = new LinkedHashSet<>();
        List<BlockPos> grPositions = new ArrayList<>();
        List<Vec3> grWorldPoints = new ArrayList<>();
        List<Float> grDirections = new ArrayList<>();

        for (int pi = 0; pi < points.size(); pi++) {
            Vec3 pt = points.get(pi);
            int blockX = (int) Math.floor(pt.x);
            int blockZ = (int) Math.floor(pt.z);
            long key = ((long) blockX << 32) | (blockZ & 0xFFFFFFFFL);
            if (!placedKeys.contains(key)) {
                placedKeys.add(key);
                int surfaceY = findSurfaceY(level, blockX, blockZ, start.getY(), end.getY());
                grPositions.add(new BlockPos(blockX, surfaceY + 1, blockZ));
                grWorldPoints.add(pt);

                Vec3 prev = (pi > 0) ? points.get(pi - 1) : pt;
                Vec3 next = (pi < points.size() - 1) ? points.get(pi + 1) : pt;
                double dx = next.x - prev.x;
                double dz = next.z - prev.z;
                float direction = (float) Math.toDegrees(Math.atan2(dz, dx));
                grDirections.add(direction);
            }
        }

        for (int i = 0; i < grPositions.size(); i++) {
            BlockPos pos = grPositions.get(i);
            Vec3 thisPt = grWorldPoints.get(i);
            Vec3 prevPt = (i > 0) ? grWorldPoints.get(i - 1) : null;
            Vec3 nextPt = (i < grPositions.size() - 1) ? grWorldPoints.get(i + 1) : null;
            BlockPos prevPos = (i > 0) ? grPositions.get(i - 1) : null;
            BlockPos nextPos = (i < grPositions.size() - 1) ? grPositions.get(i + 1) : null;

            BlockState below = level.getBlockState(pos.below());
            int layer = 1;
            if (below.hasProperty(BlockStateProperties.LAYERS)) {
                layer = below.getValue(BlockStateProperties.LAYERS);
            }

            GuardPipePillarType pillarType;
            int pillarTypeInt;
            if (i == 0) {
                pillarType = GuardPipePillarType.START;
                pillarTypeInt = 1;
            } else if (i == grPositions.size() - 1) {
                pillarType = GuardPipePillarType.END;
                pillarTypeInt = 3;
            } else if (i % 4 == 0) {
                pillarType = GuardPipePillarType.CENTER;
                pillarTypeInt = 2;
            } else {
                pillarType = GuardPipePillarType.NONE;
                pillarTypeInt = 0;
            }
            BlockState grState = ModBlocks.LAYERED_BROWN_GUARD_RAIL_BLOCK.get().defaultBlockState()
                    .setValue(GuardRailBlock.LAYERS, layer)
                    .setValue(GuardRailBlock.PILLAR, pillarType);
            level.setBlock(pos, grState, Block.UPDATE_ALL);

            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof GuardPipeBlockEntity gpBE) {
                gpBE.setDirection(grDirections.get(i));
                gpBE.setPillarType(pillarTypeInt);
                // Path endpoints from adjacent curve points (same as guard pipes).
                float thisYOff = gpLayerYOff(level, pos);
                float entryX, entryZ, exitX, exitZ;
                float slopeExit, slopeEntry;
                if (prevPt != null && prevPos != null) {
                    entryX = (float) ((prevPt.x + thisPt.x) / 2.0 - pos.getX());
                    entryZ = (float) ((prevPt.z + thisPt.z) / 2.0 - pos.getZ());
                    float prevYOff = gpLayerYOff(level, prevPos);
                    slopeEntry = (prevPos.getY() + prevYOff - (pos.getY() + thisYOff)) * 0.5f;
                } else if (nextPt != null) {
                    entryX = (float) (thisPt.x - (nextPt.x - thisPt.x) * 0.5 - pos.getX());
                    entryZ = (float) (thisPt.z - (nextPt.z - thisPt.z) * 0.5 - pos.getZ());
                    slopeEntry = 0f;
                } else {
                    entryX = 0.5f; entryZ = 0.5f; slopeEntry = 0f;
                }
                if (nextPt != null && nextPos != null) {
                    exitX = (float) ((thisPt.x + nextPt.x) / 2.0 - pos.getX());
                    exitZ = (float) ((thisPt.z + nextPt.z) / 2.0 - pos.getZ());
                    float nextYOff = gpLayerYOff(level, nextPos);
                    slopeExit = (nextPos.getY() + nextYOff - (pos.getY() + thisYOff)) * 0.5f;
                } else if (prevPt != null) {
                    exitX = (float) (thisPt.x - (prevPt.x - thisPt.x) * 0.5 - pos.getX());
                    exitZ = (float) (thisPt.z - (prevPt.z - thisPt.z) * 0.5 - pos.getZ());
                    slopeExit = 0f;
                } else {
                    exitX = 0.5f; exitZ = 0.5f; slopeExit = 0f;
                }
                gpBE.setPath(entryX, entryZ, exitX, exitZ, slopeEntry, slopeExit);
                attachEditableLine(gpBE, pos);
            }
        }
    }

    private void attachEditableLine(GuardPipeBlockEntity blockEntity, BlockPos pos) {
        // Outside an editable draw both fields are null and nothing is linked or recorded.
        if (currentEditableLine == null || currentEditablePositions == null) {
            return;
        }
        blockEntity.setEditableLine(currentEditableLine);
        // immutable() stores a copy that cannot change afterwards if pos is a mutable position.
        currentEditablePositions.add(pos.immutable());
    }

    /**
     * Find the surface Y level at a given XZ block position.
     * Searches for the topmost non-air, non-road-line block near the reference Y coordinate.
     * If none is found, returns the lower reference Y.
     */
    private int findSurfaceY(Level level, int x, int z, int refY1, int refY2) {
        // The search runs from the higher end Y + 1 (raised while that block is ground) down to
        // the lower end Y − 10. Ends at 64 and 60 search 65 down to 50. Road line blocks are
        // skipped so that drawing over an existing line finds the same ground. Callers place at
        // the returned Y + 1. If nothing is found, the lower end Y is returned.
        int refY = Math.max(refY1, refY2);
        int minY = Math.min(refY1, refY2) - 10;
        int startY = LineColumnWalk.scanStartAboveGround(level, x, z, refY + 1, top -> top.getBlock() instanceof RoadLineBlock);

        // Search from startY down to minY, find topmost non-air, non-road-line block
        for (int y = startY; y >= minY; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = level.getBlockState(pos);
            // Any non-air block ends the scan, fluids included, so over open water the top water
            // block counts as the surface.
            if (!state.isAir() && !(state.getBlock() instanceof RoadLineBlock)) {
                return y;
            }
        }
        // Fallback: return the lower of the two reference points
        return Math.min(refY1, refY2);
    }

    /**
     * Returns flat XZ samples from start to end with the snap fields added, so the offsets are
     * those set by the latest drawLineSnapped call. No control gives a straight line. A control
     * plus a second control on the editable line gives a cubic Bezier, and a control alone gives a
     * quadratic one.
     */
    private List<Vec3> sampleCurve(BlockPos start, BlockPos end, BlockPos control) {
        List<Vec3> points = new ArrayList<>();
        // Use snap offsets from temporary fields
        double sx = start.getX() + tmpStartSnapX;
        double sz = start.getZ() + tmpStartSnapZ;
        double ex = end.getX() + tmpEndSnapX;
        double ez = end.getZ() + tmpEndSnapZ;

        if (control == null) {
            double dist = Math.sqrt((ex - sx) * (ex - sx) + (ez - sz) * (ez - sz));
            // The step count comes from the straight start-to-end distance, and for a curve from
            // its control polygon length, which is never shorter than the arc. A distance of 3
            // gives 24 steps and 25 points 0.125 apart. Straight lines use at least 2 steps and
            // curves at least 20.
            // Returned points always have y = 0, and height is resolved later by findSurfaceY.
            int steps = Math.max(2, (int) (dist * 8));
            for (int i = 0; i <= steps; i++) {
                double t = (double) i / steps;
                points.add(new Vec3(sx + (ex - sx) * t, 0, sz + (ez - sz) * t));
            }
        } else if (currentEditableLine != null && currentEditableLine.getControl2() != null) {
            double c1x = control.getX() + tmpControlSnapX;
            double c1z = control.getZ() + tmpControlSnapZ;
            Vec3 control2 = currentEditableLine.getControl2();
            double dist = Math.sqrt((c1x - sx) * (c1x - sx) + (c1z - sz) * (c1z - sz))
                    + Math.sqrt((control2.x - c1x) * (control2.x - c1x) + (control2.z - c1z) * (control2.z - c1z))
                    + Math.sqrt((ex - control2.x) * (ex - control2.x) + (ez - control2.z) * (ez - control2.z));
            int steps = Math.max(20, (int) (dist * 8));
            for (int i = 0; i <= steps; i++) {
                double t = (double) i / steps;
                double mt = 1 - t;
                // Cubic Bezier weights; at t = 0.5 they are 1/8, 3/8, 3/8 and 1/8 of start, first
                // control, second control and end.
                double x = mt * mt * mt * sx
                        + 3 * mt * mt * t * c1x
                        + 3 * mt * t * t * control2.x
                        + t * t * t * ex;
                double z = mt * mt * mt * sz
                        + 3 * mt * mt * t * c1z
                        + 3 * mt * t * t * control2.z
                        + t * t * t * ez;
                points.add(new Vec3(x, 0, z));
            }
        } else {
            double cx = control.getX() + tmpControlSnapX;
            double cz = control.getZ() + tmpControlSnapZ;
            double dist = Math.sqrt((ex - sx) * (ex - sx) + (ez - sz) * (ez - sz));
            // This branch takes its step count from the straight start-to-end distance, not from
            // the path through the control point.
            int steps = Math.max(20, (int) (dist * 8));
            for (int i = 0; i <= steps; i++) {
                double t = (double) i / steps;
                double mt = 1 - t;
                // At t = 0.5 the quadratic weights are 1/4, 1/2 and 1/4. Start (0.5, 0.5), control
                // (5.5, 0.5) and end (5.5, 5.5) give x = 0.125 + 2.75 + 1.375 = 4.25 and z = 0.125
                // + 0.25 + 1.375 = 1.75.
                double x = mt * mt * sx + 2 * mt * t * cx + t * t * ex;
                double z = mt * mt * sz + 2 * mt * t * cz + t * t * ez;
                points.add(new Vec3(x, 0, z));
            }
        }
        return points;
    }

    /**
     * Cuts the sample path into one segment per block column crossed, each with entry and exit
     * positions local to its block corner. Samples that stay in the same column only move the
     * exit. On a column change the segment is closed at the exact boundary crossing and the next
     * one starts there, so adjoining segments meet on their shared edge. Fewer than two points
     * give no segments.
     */
    private List<LineSegment> calculateSegments(List<Vec3> points) {
        List<LineSegment> segments = new ArrayList<>();
        if (points.size() < 2) return segments;

        // Integer.MIN_VALUE marks that no column has been entered yet, so the first point opens a
        // segment with its own local position as the entry.
        int currentBlockX = Integer.MIN_VALUE;
        int currentBlockZ = Integer.MIN_VALUE;
        float currentEntryX = 0, currentEntryZ = 0;
        float lastLocalX = 0, lastLocalZ = 0;

        for (int i = 0; i < points.size(); i++) {
            Vec3 point = points.get(i);
            int blockX = (int) Math.floor(point.x);
            int blockZ = (int) Math.floor(point.z);
            float localX = (float) (point.x - blockX);
            float localZ = (float) (point.z - blockZ);

            if (blockX != currentBlockX || blockZ != currentBlockZ) {
                if (currentBlockX != Integer.MIN_VALUE && i > 0) {
                    Vec3 prev = points.get(i - 1);
                    // A step that changes both X and Z can pass through a corner block in between,
                    // so blocks are walked one boundary at a time until the point's block.
                    while (blockX != currentBlockX || blockZ != currentBlockZ) {
                        // Calculate exact boundary crossing point
                        float[] crossing = findBoundaryCrossing(prev, point, currentBlockX, currentBlockZ);
                        // Going from prev (10.9, 20.5) to point (11.05, 20.5), the crossing at x
                        // 11.0 gives exit (1.0, 0.5) in block 10 and entry (0.0, 0.5) in block 11.
                        float exitLocalX = crossing[0] - currentBlockX;
                        float exitLocalZ = crossing[1] - currentBlockZ;
                        segments.add(new LineSegment(currentBlockX, currentBlockZ,
                            currentEntryX, currentEntryZ, exitLocalX, exitLocalZ));
                        // LineColumnWalk.nextColumn gives the neighbouring column to move into
                        // toward the point's block. The loop repeats until that block is reached
                        // and adds a segment for each column passed through.
                        int[] next = LineColumnWalk.nextColumn(prev, point, currentBlockX, currentBlockZ, blockX, blockZ);
                        currentBlockX = next[0];
                        currentBlockZ = next[1];
                        // Next segment starts from the crossing point
                        currentEntryX = crossing[0] - currentBlockX;
                        currentEntryZ = crossing[1] - currentBlockZ;
                    }
                } else {
                    currentEntryX = localX;
                    currentEntryZ = localZ;
                }
                currentBlockX = blockX;
                currentBlockZ = blockZ;
            }
            lastLocalX = localX;
            lastLocalZ = localZ;
        }
        // The open segment is closed at the last sample, which for a full path is the snapped end
        // point.
        if (currentBlockX != Integer.MIN_VALUE) {
            segments.add(new LineSegment(currentBlockX, currentBlockZ,
                currentEntryX, currentEntryZ, lastLocalX, lastLocalZ));
        }
        return segments;
    }

    /**
     * Find the exact crossing point where the line between prev and curr
     * crosses the boundary between prevBlock and the next block.
     */
    private float[] findBoundaryCrossing(Vec3 prev, Vec3 curr, int prevBlockX, int prevBlockZ) {
        // The step direction comes from curr's block, so each call finds the edge of the given
        // block that faces it. Each axis gives a line parameter t between 0 and 1, and the smaller
        // one wins as the first edge crossed. From x 10.9 to 11.05, dx is 0.15 and the edge is 11,
        // so t = 0.1 / 0.15, about 0.667. If no edge qualifies, t stays 1 and curr itself is
        // returned.
        int currBlockX = (int) Math.floor(curr.x);
        int currBlockZ = (int) Math.floor(curr.z);

        // Find parameter t where line crosses block boundary
        double dx = curr.x - prev.x;
        double dz = curr.z - prev.z;

        double tBest = 1.0;

        // X boundary crossing
        if (currBlockX != prevBlockX && Math.abs(dx) > 1e-10) {
            double boundaryX = (currBlockX > prevBlockX) ? prevBlockX + 1.0 : prevBlockX;
            double tX = (boundaryX - prev.x) / dx;
            if (tX >= 0 && tX <= 1 && tX < tBest) {
                tBest = tX;
            }
        }

        // Z boundary crossing
        if (currBlockZ != prevBlockZ && Math.abs(dz) > 1e-10) {
            double boundaryZ = (currBlockZ > prevBlockZ) ? prevBlockZ + 1.0 : prevBlockZ;
            double tZ = (boundaryZ - prev.z) / dz;
            if (tZ >= 0 && tZ <= 1 && tZ < tBest) {
                tBest = tZ;
            }
        }

        double crossX = prev.x + dx * tBest;
        double crossZ = prev.z + dz * tBest;

        return new float[]{ (float) crossX, (float) crossZ };
    }

    private void placeLineBlock(Level level, BlockPos pos, float entryX, float entryZ, float exitX, float exitZ, int lineColor, int lineType) {
        // Both ends are extended; the stop line and the zebra centre use this form because they
        // draw no dashes.
        placeLineBlock(level, pos, entryX, entryZ, exitX, exitZ, lineColor, lineType, true, true);
    }

    private void placeLineBlock(Level level, BlockPos pos, float entryX, float entryZ, float exitX, float exitZ, int lineColor, int lineType, boolean extendStart, boolean extendEnd) {
        // Place the block if not already a road line block
        BlockState existing = level.getBlockState(pos);
        // An existing road line block is kept, so lines drawn over each other add segments to the
        // same block entity instead of replacing it.
        if (!(existing.getBlock() instanceof RoadLineBlock)) {
            BlockState newState = miverenBlocks.ROAD_LINE_BLOCK.get().defaultBlockState();
            // Preserve water
            FluidState fluid = level.getFluidState(pos);
            // The check compares with Fluids.WATER, the still type, so flowing water does not set
            // WATERLOGGED.
            if (fluid.getType() == Fluids.WATER) {
                newState = newState.setValue(RoadLineBlock.WATERLOGGED, true);
            }
            level.setBlock(pos, newState, Block.UPDATE_ALL);
        }

        // Add segment to block entity
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof RoadLineBlockEntity lineBE) {
            // currentEditableLine is null outside an editable draw, which includes mode 4, so
            // those segments carry no line link.
            lineBE.addSegment(entryX, entryZ, exitX, exitZ, lineColor, lineType, currentEditableLine, extendStart, extendEnd);
            if (currentEditableLine != null && currentEditablePositions != null) {
                currentEditablePositions.add(pos.immutable());
            }
        }
    }

    /**
     * One block column's piece of a path: the column, plus entry and exit positions measured from
     * its corner, where a crossed edge shows as 0 or 1.
     */
    private static class LineSegment {
        final int blockX, blockZ;
        final float entryX, entryZ, exitX, exitZ;

        LineSegment(int blockX, int blockZ, float entryX, float entryZ, float exitX, float exitZ) {
            this.blockX = blockX;
            this.blockZ = blockZ;
            this.entryX = entryX;
            this.entryZ = entryZ;
            this.exitX = exitX;
            this.exitZ = exitZ;
        }

        /**
         * Entry and exit closer than 0.0001 (squared distance below 1e-8) count as empty. Only
         * placeDashedPath drops these; drawStopLine and drawZebraZone still place them.
         */
        boolean isEmpty() {
            float dx = exitX - entryX;
            float dz = exitZ - entryZ;
            return dx * dx + dz * dz < 1e-8F;
        }
    }
}
