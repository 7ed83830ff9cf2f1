/*
 * Lets a player draw a flat texture line across the ground with two right-clicks, an optional
 * Shift+right-click control point in between, and shift-click editing of existing lines. The
 * start, control point and settings live in the held item's tag between clicks. The final click
 * builds a record and passes it to drawTextureLineEditable. That method sets instance fields that
 * sampleCurve and placeLineBlock read. It then runs sampleCurve → calculateSegments → findSurfaceY
 * → placeLineBlock and saves the touched positions to EditableLineSavedData. rebuildEditableLine
 * redraws a saved record through the same path.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.TextureLineBlock;
import com.miveren.miveren.block.entity.TextureLineBlockEntity;
import com.miveren.miveren.util.EditableLineData;
import com.miveren.miveren.util.EditableLineSavedData;
import com.miveren.miveren.miverenBlocks;
import com.miveren.miveren.util.LineColumnWalk;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

/**
 * 纹理线条工具 - 用来画地面纹理线条
 */
public class TextureLineToolItem extends Item {
    public TextureLineToolItem(Properties properties) {
        super(properties);
    }
 
    /**
     * Opens the settings menu on the server only; the client just reports success. The width is
     * read once and captured, so the menu starts from the value stored when the item was used.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
 
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            try (var itemData = com.miveren.miveren.compat.ItemData.edit(stack)) {
                CompoundTag tag = itemData.tag();
                // A missing LineWidth key means width 4, the same default used by useOn and the
                // tooltip.
                int lineWidth = tag.contains("LineWidth") ? tag.getInt("LineWidth") : 4;
 
                serverPlayer.openMenu(new MenuProvider() {
                    @Override
                    public Component getDisplayName() {
                        return Component.translatable("msg.miveren.texture_line.gui_title");
                    }
 
                    @Override
                    public net.minecraft.world.inventory.AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
                        return new com.miveren.miveren.inventory.TextureLineToolMenu(containerId, inventory, lineWidth);
                    }
                }, buf -> {
                    // The width is written to the menu-open buffer so the client side of the menu
                    // receives the same starting value as the server-side TextureLineToolMenu.
                    buf.writeInt(lineWidth);
                });
            }
        }
 
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
 
    /**
     * 计算吸附偏移 - 始终吸附到方块中心
     */
    private static double calcSnapOffset(double clickLocal) {
        // Every snap offset stored in the tag is therefore 0.5, so each clicked point becomes its
        // block's center. For example, a click on block (12, 64, -3) yields the world point (12.5,
        // 64, -2.5).
        return 0.5;
    }
 
    /**
     * Runs a three-click cycle: click 1 stores the start, Shift-click optionally stores a control
     * point, and click 2 draws the line and clears the stored points. A client Shift-click on a
     * line block with no pending start opens the editor instead.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        // Without a player there is nobody to message or to hold a pending start, so the click is
        // passed on.
        if (player == null) return InteractionResult.PASS;

        // Reads and writes of the pending start and control point all go through this tag, inside
        // the try-with-resources block.
        try (var itemData = com.miveren.miveren.compat.ItemData.edit(context.getItemInHand())) {
            CompoundTag heldTag = itemData.tag();

            // 客户端：按住Shift点击文本块 → 检查是否为可编辑弧线
            if (level.isClientSide && player.isShiftKeyDown() && !heldTag.contains("StartX")) {
                // The editor check runs only while no start is pending, so Shift-clicks during a
                // draw still reach the control-point branch.
                net.minecraft.world.level.block.entity.BlockEntity be =
                        level.getBlockEntity(context.getClickedPos());
                if (be instanceof TextureLineBlockEntity lineBe) {
                    // 使用精确点击位置
                    Vec3 click = context.getClickLocation();
                    // Offsets are relative to the clicked block's corner, e.g. a hit at x = 7.3 on
                    // block x = 7 passes 0.3.
                    EditableLineData editData = lineBe.findEditableLine(
                            click.x - context.getClickedPos().getX(),
                            click.z - context.getClickedPos().getZ());
                    if (editData != null) {
                        com.miveren.miveren.client.ClientScreenHelper.openEditableLineScreen(
                                context.getClickedPos(), editData);
                    } else {
                        player.displayClientMessage(
                                Component.translatable("msg.miveren.edit_line.unavailable"), true);
                    }
                    // The editor branch ends here on the client whether or not a line was found,
                    // so no start point is set on this side.
                    return InteractionResult.SUCCESS;
                }
            }

            // The start/control/end state machine runs only on the server, which owns the tag
            // changes and block placement.
            if (!level.isClientSide) {
        CompoundTag tag = heldTag;
        BlockPos clickedPos = context.getClickedPos();
        Vec3 clickLoc = context.getClickLocation();
        double localX = clickLoc.x - clickedPos.getX();
        double localZ = clickLoc.z - clickedPos.getZ();
 
        // 吸附到方块中心
        double snapX = calcSnapOffset(localX);
        double snapZ = calcSnapOffset(localZ);
 
        // Shift+右键：设置控制点（弧线/直线均可，直线启用此功能即转为弧线）
        if (player.isShiftKeyDown()) {
            // A control point is stored only while a start is pending; otherwise a Shift-click
            // changes nothing. A second Shift-click overwrites the first, so only the last control
            // point counts.
            if (tag.contains("StartX")) {
                tag.putInt("ControlX", clickedPos.getX());
                tag.putInt("ControlY", clickedPos.getY());
                tag.putInt("ControlZ", clickedPos.getZ());
                tag.putDouble("ControlSnapX", snapX);
                tag.putDouble("ControlSnapZ", snapZ);
                player.displayClientMessage(
                    Component.translatable("msg.miveren.texture_line.control_point", clickedPos.toShortString()),
                    true);
            }
            return InteractionResult.SUCCESS;
        }
 
        // The presence of StartX alone decides whether this click begins a line or finishes one.
        if (!tag.contains("StartX")) {
            // 第一次右键：设置起点
            tag.putInt("StartX", clickedPos.getX());
            tag.putInt("StartY", clickedPos.getY());
            tag.putInt("StartZ", clickedPos.getZ());
            tag.putDouble("StartSnapX", snapX);
            tag.putDouble("StartSnapZ", snapZ);
 
            // Texture and width are read here only to show them in the start message; the draw
            // branch reads them again at finish time.
            String textureBlockId = tag.contains("TextureBlock") ? tag.getString("TextureBlock") : "minecraft:stone";
            int lineWidth = tag.contains("LineWidth") ? tag.getInt("LineWidth") : 4;
            player.displayClientMessage(
                Component.translatable("msg.miveren.texture_line.start", clickedPos.toShortString(), textureBlockId, lineWidth),
                true);
        } else {
                    // 第二次右键：设置终点并绘制
                    BlockPos startPos = new BlockPos(tag.getInt("StartX"), tag.getInt("StartY"), tag.getInt("StartZ"));
 
                    // 读取起点吸附位置（缺省居中）
                    double startSnapX = tag.contains("StartSnapX") ? tag.getDouble("StartSnapX") : 0.5;
                    double startSnapZ = tag.contains("StartSnapZ") ? tag.getDouble("StartSnapZ") : 0.5;
 
                    // The end point is the block of this second click and is not stored in the
                    // tag, so it takes the current snap offsets directly.
                    BlockPos endPos = clickedPos;
                    BlockPos controlPos = null;
                    double controlSnapX = 0.5, controlSnapZ = 0.5;
                    // Without ControlX the line stays straight; with it, sampleCurve draws a
                    // quadratic curve.
                    if (tag.contains("ControlX")) {
                        controlPos = new BlockPos(tag.getInt("ControlX"), tag.getInt("ControlY"), tag.getInt("ControlZ"));
                        controlSnapX = tag.contains("ControlSnapX") ? tag.getDouble("ControlSnapX") : 0.5;
                        controlSnapZ = tag.contains("ControlSnapZ") ? tag.getDouble("ControlSnapZ") : 0.5;
                    }
 
                    String textureBlockId = tag.contains("TextureBlock") ? tag.getString("TextureBlock") : "minecraft:stone";
                    int lineWidth = tag.contains("LineWidth") ? tag.getInt("LineWidth") : 4;

                    // 构建可编辑线记录
                    EditableLineData editData = EditableLineData.texture(
                            UUID.randomUUID(),
                            toWorldPoint(startPos, startSnapX, startSnapZ),
                            toWorldPoint(endPos, snapX, snapZ),
                            controlPos == null ? null : toWorldPoint(controlPos, controlSnapX, controlSnapZ),
                            textureBlockId, lineWidth);

                    // 绘制地面文本块线
                    drawTextureLineEditable(level, startPos, startSnapX, startSnapZ, endPos, snapX, snapZ,
                            controlPos, controlSnapX, controlSnapZ, textureBlockId, lineWidth, editData);

                    // This message is sent even when no block was placed, for example when no
                    // column accepted a line block.
                    player.displayClientMessage(
                        Component.translatable("msg.miveren.texture_line.drawn"),
                        true);

                    // 重置
                    tag.remove("StartX");
                    // Only the point keys are removed; TextureBlock and LineWidth stay, so the
                    // next line reuses the same settings.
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

            // Any click that reaches this point reports success on both sides, including client
            // clicks that did nothing locally.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
    }
 
    /**
     * Shows the texture and width with their defaults, an editing hint, and the pending start and
     * control coordinates when they exist.
     */
    @Override
 	public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // A copy is read, so building the tooltip never changes the stack's data.
        CompoundTag tag = com.miveren.miveren.compat.ItemData.copy(stack);
        String textureBlockId = tag.contains("TextureBlock") ? tag.getString("TextureBlock") : "minecraft:stone";
        int lineWidth = tag.contains("LineWidth") ? tag.getInt("LineWidth") : 4;
 
        tooltip.add(Component.translatable("tooltip.miveren.texture_line.texture", textureBlockId));
        tooltip.add(Component.translatable("tooltip.miveren.texture_line.width", lineWidth));
        tooltip.add(Component.translatable("tooltip.miveren.edit_line.hint"));
 
        // The control line can appear only under a start, matching useOn, which stores a control
        // point only while a start is pending.
        if (tag.contains("StartX")) {
            tooltip.add(Component.translatable("tooltip.miveren.texture_line.start_set",
                    tag.getInt("StartX"), tag.getInt("StartY"), tag.getInt("StartZ")));
            if (tag.contains("ControlX")) {
                tooltip.add(Component.translatable("tooltip.miveren.texture_line.control",
                        tag.getInt("ControlX"), tag.getInt("ControlY"), tag.getInt("ControlZ")));
            }
        }
 		super.appendHoverText(stack, context, tooltip, flag);
 	}
 
    /**
     * Snap offsets handed from drawTextureLineEditable to sampleCurve as fields rather than
     * parameters. They keep their last values after a draw finishes.
     */
    private double tmpStartSnapX = 0.5, tmpStartSnapZ = 0.5;
    private double tmpEndSnapX = 0.5, tmpEndSnapZ = 0.5;
    private double tmpControlSnapX = 0.5, tmpControlSnapZ = 0.5;

    /** 当前正在构建的可编辑线及其方块位置（null 表示不在编辑模式） */
    @Nullable
    private EditableLineData currentEditableLine = null;
    /**
     * Collects every block position that received a segment of the current line; it is non-null
     * only during drawTextureLineEditable.
     */
    @Nullable
    private java.util.Set<BlockPos> currentEditablePositions = null;

    /**
     * 绘制可编辑的文本线 —— 设置编辑上下文后委托 drawTextureLine，若放置了方块则
     * 将记录持久化到 SavedData。
     */
    private void drawTextureLineEditable(Level level, BlockPos start, double startSnapX, double startSnapZ,
            BlockPos end, double endSnapX, double endSnapZ, @Nullable BlockPos control,
            double controlSnapX, double controlSnapZ, String textureBlockId, int lineWidth,
            EditableLineData editData) {
        // These fields must be set before drawTextureLine runs, because sampleCurve reads them
        // instead of taking the offsets as arguments.
        tmpStartSnapX = startSnapX;
        tmpStartSnapZ = startSnapZ;
        tmpEndSnapX = endSnapX;
        tmpEndSnapZ = endSnapZ;
        tmpControlSnapX = controlSnapX;
        tmpControlSnapZ = controlSnapZ;
        currentEditableLine = editData;
        // A LinkedHashSet keeps the first-placement order and drops repeats when the same block
        // gets several segments.
        currentEditablePositions = new LinkedHashSet<>();
        try {
            drawTextureLine(level, start, end, control, textureBlockId, lineWidth);
            // A record that placed nothing is not saved, so an empty entry never reaches
            // EditableLineSavedData.
            if (level instanceof ServerLevel serverLevel && !currentEditablePositions.isEmpty()) {
                EditableLineSavedData.get(serverLevel).put(editData, currentEditablePositions);
            }
        } finally {
            // The edit context is cleared even if drawing throws, but the tmp snap fields are left
            // as they were.
            currentEditableLine = null;
            currentEditablePositions = null;
        }
    }

    /**
     * 重建一条可编辑线 —— 从 EditableLineData 中读取参数并重新绘制。
     */
    public void rebuildEditableLine(ServerLevel level, EditableLineData editData) {
        // Splits each stored world point back into a block position and an in-block offset, the
        // reverse of toWorldPoint.
        Vec3 startPoint = editData.getStart();
        Vec3 endPoint = editData.getEnd();
        Vec3 controlPoint = editData.getControl();

        // BlockPos.containing floors each coordinate, so (12.5, 64, -2.5) becomes block (12, 64,
        // -3).
        BlockPos start = BlockPos.containing(startPoint.x, startPoint.y, startPoint.z);
        BlockPos end = BlockPos.containing(endPoint.x, endPoint.y, endPoint.z);
        BlockPos control = controlPoint == null
                ? null
                : BlockPos.containing(controlPoint.x, controlPoint.y, controlPoint.z);

        // A null control point gets the 0.5 default offsets; they are ignored anyway, because
        // sampleCurve draws a straight line when control is null.
        drawTextureLineEditable(level, start,
                fractional(startPoint.x), fractional(startPoint.z),
                end, fractional(endPoint.x), fractional(endPoint.z),
                control,
                controlPoint == null ? 0.5 : fractional(controlPoint.x),
                controlPoint == null ? 0.5 : fractional(controlPoint.z),
                editData.getTextureBlockId(), editData.getLineWidth(), editData);
    }

    private static Vec3 toWorldPoint(BlockPos pos, double offsetX, double offsetZ) {
        // Y stays the block's integer Y with no offset, so flooring it in rebuildEditableLine
        // returns the same block Y.
        return new Vec3(pos.getX() + offsetX, pos.getY(), pos.getZ() + offsetZ);
    }

    private static double fractional(double value) {
        // Uses floor rather than truncation so negative coordinates still give an offset in [0,
        // 1), e.g. -2.5 → -2.5 - (-3) = 0.5.
        return value - Math.floor(value);
    }

    /**
     * Turns the curve into per-column segments and places one line block per segment. Each block
     * sits one above the ground found in its column.
     */
    private void drawTextureLine(Level level, BlockPos start, BlockPos end, BlockPos control,
                                  String textureBlockId, int lineWidth) {
        List<Vec3> points = sampleCurve(start, end, control);
        List<LineSegment> segments = calculateSegments(points);
 
        for (LineSegment seg : segments) {
            // 检测该区块格的地面高度
            int surfaceY = findSurfaceY(level, seg.blockX, seg.blockZ, start.getY(), end.getY());
            // The block goes one above the detected ground, so it rests on top of the surface
            // rather than replacing it.
            BlockPos linePos = new BlockPos(seg.blockX, surfaceY + 1, seg.blockZ);
 
            // 放置纹理线方块
            placeLineBlock(level, linePos, seg.entryX, seg.entryZ, seg.exitX, seg.exitZ, textureBlockId, lineWidth);
        }
    }
 
    /**
     * 采样曲线点 - Y 固定为 0
     */
	private List<Vec3> sampleCurve(BlockPos start, BlockPos end, BlockPos control) {
        // Samples about eight points per block of straight-line start-to-end distance, in the XZ
        // plane only.
        List<Vec3> points = new ArrayList<>();
        // Endpoint coordinates combine block positions with the snap fields set by
        // drawTextureLineEditable.
        double sx = start.getX() + tmpStartSnapX;
        double sz = start.getZ() + tmpStartSnapZ;
        double ex = end.getX() + tmpEndSnapX;
        double ez = end.getZ() + tmpEndSnapZ;
 
 		if (control == null) {
            // 直线插值，根据距离动态计算步数
            double dist = Math.sqrt((ex-sx)*(ex-sx)+(ez-sz)*(ez-sz));
            // The step count scales with distance. For example, (0.5, 0.5) to (3.5, 0.5) is 3
            // blocks, which gives 24 steps and 25 points spaced 0.125 apart. At least 2 steps are
            // always used.
            int steps = Math.max(2, (int)(dist * 8));
            for (int i = 0; i <= steps; i++) {
                double t = (double) i / steps;
                points.add(new Vec3(sx + (ex - sx)*t, 0, sz + (ez - sz)*t));
            }
 		} else if (currentEditableLine != null && currentEditableLine.getControl2() != null) {
            // 编辑模式·三次贝塞尔
            double c1x = control.getX() + tmpControlSnapX;
            double c1z = control.getZ() + tmpControlSnapZ;
            // The second control point is used as an absolute world position, with no snap offset
            // added.
            Vec3 control2 = currentEditableLine.getControl2();
            double dist = Math.sqrt((ex-sx)*(ex-sx)+(ez-sz)*(ez-sz));
            int steps = Math.max(20, (int)(dist * 8));
            for (int i = 0; i <= steps; i++) {
                double t = (double) i / steps;
                double mt = 1 - t;
                // 三次贝塞尔：P = (1-t)³P₀ + 3(1-t)²tC₁ + 3(1-t)t²C₂ + t³P₂
                double x = mt*mt*mt*sx + 3*mt*mt*t*c1x + 3*mt*t*t*control2.x + t*t*t*ex;
                double z = mt*mt*mt*sz + 3*mt*mt*t*c1z + 3*mt*t*t*control2.z + t*t*t*ez;
                points.add(new Vec3(x, 0, z));
            }
        } else {
            // 二次贝塞尔
            double cx = control.getX() + tmpControlSnapX;
            double cz = control.getZ() + tmpControlSnapZ;
            double dist = Math.sqrt((ex-sx)*(ex-sx)+(ez-sz)*(ez-sz));
            // Curves get at least 20 steps, so short curves still bend smoothly even when distance
            // × 8 would be smaller.
            int steps = Math.max(20, (int)(dist * 8));
            for (int i = 0; i <= steps; i++) {
                double t = (double) i / steps;
                double mt = 1 - t;
                double x = mt*mt*sx + 2*mt*t*cx + t*t*ex;
                double z = mt*mt*sz + 2*mt*t*cz + t*t*ez;
                points.add(new Vec3(x, 0, z));
            }
        }
 
 		return points;
 	}
 
    /**
     * 计算每个区块格数的入口/出口坐标
     */
	private List<LineSegment> calculateSegments(List<Vec3> points) {
 		// Groups consecutive samples by the block column they fall in. Each column becomes one
 		// segment whose entry and exit are local offsets within that column.
 		List<LineSegment> segments = new ArrayList<>();
 		// A single point, or none, gives no segments, because a segment needs two points.
 		if (points.size() < 2) return segments;
 
 		// 当前段的区块坐标
 		int currentBlockX = Integer.MIN_VALUE;
 		// MIN_VALUE marks "no column yet", so the first point starts a segment instead of closing
 		// one.
 		int currentBlockZ = Integer.MIN_VALUE;
        float currentEntryX = 0;
        float currentEntryZ = 0;
        float lastLocalX = 0;
        float lastLocalZ = 0;
 
 		for (int i = 0; i < points.size(); i++) {
 			Vec3 point = points.get(i);
            int blockX = (int) Math.floor(point.x);
            int blockZ = (int) Math.floor(point.z);
            float localX = (float)(point.x - blockX);
            float localZ = (float)(point.z - blockZ);
 
 			if (blockX != currentBlockX || blockZ != currentBlockZ) {
 				// The first point only sets the entry; later column changes close the current
 				// segment at the boundary crossing.
 				if (currentBlockX != Integer.MIN_VALUE && i > 0) {
                    // 边界穿越：找到真实穿越点，作为当前格的出口和下一格的入口
                    Vec3 prev = points.get(i - 1);
                    // A single step between samples can cross more than one column, for example on
                    // a diagonal through a corner. The loop emits one segment per column passed
                    // until it reaches the new point's column.
                    while (currentBlockX != blockX || currentBlockZ != blockZ) {
                        float[] crossing = findBoundaryCrossing(prev, point, currentBlockX, currentBlockZ);
                        float exitLocalX = crossing[0] - currentBlockX; // 穿越点区块本地出口
                        float exitLocalZ = crossing[1] - currentBlockZ;
                        segments.add(new LineSegment(currentBlockX, currentBlockZ,
                            currentEntryX, currentEntryZ, exitLocalX, exitLocalZ));
                        // The next column comes from LineColumnWalk.nextColumn; the loop ends only
                        // once that reaches the point's column.
                        int[] next = LineColumnWalk.nextColumn(prev, point, currentBlockX, currentBlockZ, blockX, blockZ);
                        currentBlockX = next[0];
                        currentBlockZ = next[1];
                        // 下一区块的入口偏移 = 穿越点到下一格起点的距离
                        currentEntryX = crossing[0] - currentBlockX;
                        // The crossing point becomes the next column's entry. For example,
                        // crossing at x = 1.0 into column 1 gives an entry X of 0.
                        currentEntryZ = crossing[1] - currentBlockZ;
                    }
                } else {
                    currentEntryX = localX;
                    currentEntryZ = localZ;
                }
                // This matches the column the loop reached and also sets it for the first point.
                currentBlockX = blockX;
                currentBlockZ = blockZ;
 			}
            // Updated on every sample, so after the loop these hold the final point's offsets
            // within its column.
            lastLocalX = localX;
            lastLocalZ = localZ;
        }
        // 添加最后一段（出口 = 曲线终点）
        if (currentBlockX != Integer.MIN_VALUE) {
            // The last column's exit is the curve's end point, not a boundary crossing.
            segments.add(new LineSegment(currentBlockX, currentBlockZ, currentEntryX, currentEntryZ, lastLocalX, lastLocalZ));
        }
 
 		return segments;
 	}
 
 	/**
     * 计算两点间的真实区块边界穿越点 —— 直线与目标格 x/z 边界的解析交点
     * 返回 {x, z} 数组，为实际坐标点（非归一化）
     */
    private float[] findBoundaryCrossing(Vec3 prev, Vec3 curr, int prevBlockX, int prevBlockZ) {
        // Finds where the straight step from prev to curr first leaves column (prevBlockX,
        // prevBlockZ), tested separately on the X and Z boundaries.
        int currBlockX = (int) Math.floor(curr.x);
        int currBlockZ = (int) Math.floor(curr.z);
        double dx = curr.x - prev.x, dz = curr.z - prev.z;
        double tBest = 1.0;

        // X 方向穿越边界
        if (currBlockX != prevBlockX && Math.abs(dx) > 1e-10) {
            // The boundary is the far edge in the direction of travel. For example, moving from
            // (0.9, 0.2) to (1.1, 0.2) out of column 0 uses x = 1, so tX = (1 - 0.9) / 0.2 = 0.5
            // and the crossing is (1.0, 0.2).
            double boundaryX = currBlockX > prevBlockX ? prevBlockX + 1 : prevBlockX;
            double tX = (boundaryX - prev.x) / dx;
            // Only crossings within the step that are earlier than the current best count; when
            // both X and Z cross, the smaller t is the column actually left first.
            if (tX >= 0 && tX <= 1 && tX < tBest) tBest = tX;
        }
        // Z 方向穿越边界
        if (currBlockZ != prevBlockZ && Math.abs(dz) > 1e-10) {
            double boundaryZ = currBlockZ > prevBlockZ ? prevBlockZ + 1 : prevBlockZ;
            double tZ = (boundaryZ - prev.z) / dz;
            if (tZ >= 0 && tZ <= 1 && tZ < tBest) tBest = tZ;
        }
        // 未找到更早的穿越点 → t=1，返回当前点
        double crossX = prev.x + dx * tBest;
        double crossZ = prev.z + dz * tBest;
        return new float[] { (float) crossX, (float) crossZ };
 	}
 
 	/**
     * 自动检测地面高度 —— 从较高端点上方向下探测，跳过空气和自身
     */
	private int findSurfaceY(Level level, int x, int z, int refY1, int refY2) {
 		// Scanning runs from one above the higher endpoint (raised while that block is ground)
 		// down to 10 below the lower one. For endpoints at Y 64 and 70, that is 71 down to 54.
 		int refY = Math.max(refY1, refY2);
 		int minY = Math.min(refY1, refY2) - 10;
 		// The scan start is handed to LineColumnWalk.scanStartAboveGround with a test for
 		// TextureLineBlock, beginning one above the higher endpoint.
 		int startY = LineColumnWalk.scanStartAboveGround(level, x, z, refY + 1, top -> top.getBlock() instanceof TextureLineBlock);
 
        // 从最高点向下搜索非空气方块
 		for (int y = startY; y >= minY; y--) {
 			// The first solid block found going down is the ground.
 			BlockPos pos = new BlockPos(x, y, z);
 			BlockState state = level.getBlockState(pos);
            // Existing line blocks are skipped, so a second line in the same column finds the same
            // ground and lands in the existing line block instead of stacking above it.
            if (!state.isAir() && !(state.getBlock() instanceof TextureLineBlock)) {
 				return y;
 			}
        }
        // 默认返回较低端点的Y
        return Math.min(refY1, refY2);
 	}
 
    /**
     * 放置纹理线方块 + 设置连接数据
     */
	private void placeLineBlock(Level level, BlockPos pos, float entryX, float entryZ, float exitX, float exitZ,
                                 String textureBlockId, int lineWidth) {
        // Creates a line block where none exists, then adds this segment to its block entity, so
        // overlapping lines share one block.
        BlockState existing = level.getBlockState(pos);
 
        // An existing line block is kept, so its earlier segments survive and the new one is added
        // beside them.
        if (!(existing.getBlock() instanceof TextureLineBlock)) {
            BlockState newState = miverenBlocks.TEXTURE_LINE_BLOCK.get().defaultBlockState();
            FluidState fluid = level.getFluidState(pos);
            // Only a water source matches Fluids.WATER, so only then is the new block placed
            // waterlogged.
            if (fluid.getType() == Fluids.WATER) {
 				newState = newState.setValue(TextureLineBlock.WATERLOGGED, true);
 			}
            level.setBlock(pos, newState, Block.UPDATE_ALL);
 		}
 
 		// 获取/验证方块实体
        BlockEntity be = level.getBlockEntity(pos);
        // If the position has no TextureLineBlockEntity, the segment is dropped and the position
        // is not recorded for editing.
        if (be instanceof TextureLineBlockEntity lineBe) {
            lineBe.addSegment(entryX, entryZ, exitX, exitZ, textureBlockId, lineWidth, currentEditableLine);
            if (currentEditableLine != null && currentEditablePositions != null) {
                // The position is stored as immutable so later changes to a mutable BlockPos
                // cannot alter the saved set.
                currentEditablePositions.add(pos.immutable());
            }
 		}
 	}
 
    /**
     * 线段内部数据
     */
	private static class LineSegment {
        /**
         * Column coordinates plus entry/exit offsets within that column, usually from 0 to 1, with
         * 0 or 1 meaning a point on a boundary.
         */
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
 	}
}
