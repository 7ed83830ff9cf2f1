/*
 * Turns clicks on blocks into a wall line that is stored for later editing. A first click records
 * a start point in the stack's data, and a sneaking click can then add a control point. A second
 * click builds an EditableLineData, samples it with sampleCurve, keeps one point per block column,
 * computes offset and texture geometry with buildWallSegmentGeometry, and places a configured wall
 * block in each column. Using the tool in the air opens a settings menu. Sneaking with no start
 * set instead searches along the view for an existing editable wall and opens an editor for it.
 * The two instance fields are set only while placeTextureWallsEditable runs, and placement reads
 * them.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.entity.TextureWallLineBlockEntity;
import com.miveren.miveren.client.ClientScreenHelper;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.inventory.TextureWallToolMenu;
import com.miveren.miveren.util.EditableLineData;
import com.miveren.miveren.util.EditableLineSavedData;
import com.miveren.miveren.util.WallLineAnchorHelper;
import com.miveren.miveren.miverenBlocks;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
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
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A single Item instance serves every stack, so each line's start and control points live in the
 * stack's data, not in fields.
 */
public class TextureWallToolItem extends Item {

    /**
     * Caps how far calculateMiter may stretch a join offset, in multiples of the unit normal. A
     * right-angle turn stretches it by about 1.41, which is under the cap, while a turn of about
     * 160 degrees would need about 5.8 and is cut to 3.
     */
    private static final double MITER_LIMIT = 3.0D;

    /**
     * Non-null only during placeTextureWallsEditable. placeTextureWalls passes it to every addPath
     * call, so a placement that does not go through that wrapper attaches a null line.
     */
    @Nullable
    private EditableLineData currentEditableLine;

    /**
     * Collects each block position placed during one wrapped placement. The LinkedHashSet keeps
     * placement order and ignores a position that is added twice.
     */
    @Nullable
    private Set<BlockPos> currentEditablePositions;

    public TextureWallToolItem(Properties properties) {
        // A stack size of 1 keeps the pending start and control data tied to one tool.
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.getItemInHand(hand);

        // All reads and writes of the stack's data happen inside this try-with-resources block.
        try (ItemData.Edit editData = ItemData.edit(itemStack)) {
            CompoundTag data = editData.tag();

            // Sneaking counts as edit mode only while no start is pending, because once a start
            // exists, sneaking clicks set the control point in useOn. The view search runs on the
            // client only, and the server just reports success.
            if (player.isShiftKeyDown() && !data.contains("StartX")) {
                if (level.isClientSide) {
                    WallEditTarget wallTarget = findWallAlongView(level, player);
                    if (wallTarget != null) {
                        ClientScreenHelper.startEditableLineWorldEditor(wallTarget.anchorPos, wallTarget.editData);
                    } else {
                        player.displayClientMessage(Component.translatable("msg.miveren.edit_line.unavailable"), true);
                    }
                }
                return InteractionResultHolder.sidedSuccess(itemStack, level.isClientSide());
            }

            // Otherwise the server opens the settings menu. Width defaults to 4 and height to 16
            // when their tags are absent.
            if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
                CompoundTag currentData = data;
                // These are final so the anonymous provider and the buffer lambda can capture
                // them.
                final int lineWidth = currentData.contains("LineWidth") ? currentData.getInt("LineWidth") : 4;
                final int wallHeight = currentData.contains("WallHeight") ? currentData.getInt("WallHeight") : 16;
                serverPlayer.openMenu(new MenuProvider() {
                    @Override
                    public Component getDisplayName() {
                        return Component.translatable("msg.miveren.texture_wall.gui_title");
                    }

                    @Override
                    public AbstractContainerMenu createMenu(int containerId, Inventory playerInv,
                            Player playerEntity) {
                        return new TextureWallToolMenu(
                                containerId, playerInv, lineWidth, wallHeight);
                    }
                }, buf -> {
                    buf.writeInt(lineWidth);
                    buf.writeInt(wallHeight);
                });
            }

            return InteractionResultHolder.sidedSuccess(itemStack, level.isClientSide());
        }
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();

        // Without a player there is no sneak state and nowhere to send messages, so the click is
        // passed on.
        if (player == null) {
            return InteractionResult.PASS;
        }

        try (ItemData.Edit editData = ItemData.edit(context.getItemInHand())) {
            CompoundTag data = editData.tag();

            // This is the same edit-mode shortcut as in use(), for a click that lands on a block.
            if (level.isClientSide && player.isShiftKeyDown() && !data.contains("StartX")) {
                WallEditTarget wallTarget = findWallAlongView(level, player);
                if (wallTarget != null) {
                    ClientScreenHelper.startEditableLineWorldEditor(wallTarget.anchorPos, wallTarget.editData);
                } else {
                    player.displayClientMessage(Component.translatable("msg.miveren.edit_line.unavailable"), true);
                }
                return InteractionResult.SUCCESS;
            }

            if (!level.isClientSide) {
                CompoundTag currentData = data;
                BlockPos clickedPos = context.getClickedPos();
                Vec3 clickLocation = context.getClickLocation();
                // These are the fractional position of the click inside the clicked block, from 0
                // to 1. For example, a click at x = 10.73 on block x = 10 gives sx = 0.73, before
                // WallLineAnchorHelper snaps it.
                double sx = clickLocation.x - clickedPos.getX();
                double sz = clickLocation.z - clickedPos.getZ();
                double snappedStartX = WallLineAnchorHelper.snapCoordinate(sx);
                double snappedStartZ = WallLineAnchorHelper.snapCoordinate(sz);

                // A sneaking server-side click only stores the clicked block, not the block above
                // it, as the control point. That happens only when a start is pending, and the
                // click reports success either way.
                if (player.isShiftKeyDown()) {
                    if (currentData.contains("StartX")) {
                        currentData.putInt("ControlX", clickedPos.getX());
                        currentData.putInt("ControlY", clickedPos.getY());
                        currentData.putInt("ControlZ", clickedPos.getZ());
                        player.displayClientMessage(Component.translatable("msg.miveren.texture_wall.control_point",
                                new Object[] { clickedPos.toShortString() }), true);
                    }
                    return InteractionResult.SUCCESS;
                }

                // On the first click, the start becomes the block above the clicked one, together
                // with the snapped in-block offsets.
                if (!currentData.contains("StartX")) {
                    BlockPos startPos = clickedPos.above();
                    currentData.putInt("StartX", startPos.getX());
                    currentData.putInt("StartY", startPos.getY());
                    currentData.putInt("StartZ", startPos.getZ());
                    currentData.putDouble("StartSnapX", snappedStartX);
                    currentData.putDouble("StartSnapZ", snappedStartZ);

                    String textureId = currentData.contains("TextureBlock") ? currentData.getString("TextureBlock")
                            : "minecraft:stone";
                    int width = currentData.contains("LineWidth") ? currentData.getInt("LineWidth") : 4;

                    player.displayClientMessage(Component.translatable("msg.miveren.texture_wall.start",
                            new Object[] { startPos.toShortString(), textureId, width, snappedStartX, snappedStartZ }),
                            true);
                } else {
                    // On the second click, the stored start is read back, and the end is taken as
                    // the block above the clicked one.
                    BlockPos startPos = new BlockPos(
                            currentData.getInt("StartX"),
                            currentData.getInt("StartY"),
                            currentData.getInt("StartZ"));
                    BlockPos endPos = clickedPos.above();
                    BlockPos controlPos = null;
                    if (currentData.contains("ControlX")) {
                        controlPos = new BlockPos(
                                currentData.getInt("ControlX"),
                                currentData.getInt("ControlY"),
                                currentData.getInt("ControlZ"));
                    }

                    double startSnapX = currentData.getDouble("StartSnapX");
                    double startSnapZ = currentData.getDouble("StartSnapZ");
                    // Despite their names, snappedStartX and snappedStartZ hold the current
                    // click's offsets, so they serve as the end offsets here.
                    double endSnapX = snappedStartX;
                    double endSnapZ = snappedStartZ;
                    String textureId = currentData.contains("TextureBlock") ? currentData.getString("TextureBlock")
                            : "minecraft:stone";
                    int width = currentData.contains("LineWidth") ? currentData.getInt("LineWidth") : 4;
                    int wallHeight = currentData.contains("WallHeight") ? currentData.getInt("WallHeight") : 16;

                    // An empty string is passed when no second texture has been chosen.
                    String secondTextureId = currentData.contains("SecondTextureBlock")
                            ? currentData.getString("SecondTextureBlock")
                            : "";

                    // World points add the snap to the block corner and keep the block's y. For
                    // example, block (10,65,4) with snaps 0.5 and 0.25 gives (10.5, 65, 4.25).
                    Vec3 start = new Vec3(startPos.getX() + startSnapX, startPos.getY(), startPos.getZ() + startSnapZ);
                    Vec3 end = new Vec3(endPos.getX() + endSnapX, endPos.getY(), endPos.getZ() + endSnapZ);
                    // The control point sits at its block's centre at the average height of the
                    // two ends. With a quadratic curve this makes y vary linearly with t: ends at
                    // 65 and 69 give a control y of 67, and y equals 67 at t = 0.5.
                    Vec3 control = controlPos == null ? null
                            : new Vec3(controlPos.getX() + 0.5D, (start.y + end.y) * 0.5D,
                                    controlPos.getZ() + 0.5D);
                    // Each placed line gets a fresh random UUID.
                    EditableLineData editableLine = EditableLineData.textureWall(UUID.randomUUID(), start,
                            end, control, textureId, width, wallHeight, secondTextureId);
                    placeTextureWallsEditable(level, editableLine);
                    player.displayClientMessage(Component.translatable("msg.miveren.texture_wall.placed"), true);

                    // Clearing only the pending points lets the next click start a new line while
                    // texture, width and height settings stay.
                    currentData.remove("StartX");
                    currentData.remove("StartY");
                    currentData.remove("StartZ");
                    currentData.remove("StartSnapX");
                    currentData.remove("StartSnapZ");
                    currentData.remove("ControlX");
                    currentData.remove("ControlY");
                    currentData.remove("ControlZ");
                }
            }

            return InteractionResult.sidedSuccess(level.isClientSide());
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The tooltip reads a copy of the data and never edits the stack.
        CompoundTag data = ItemData.copy(stack);
        String textureId = data.contains("TextureBlock") ? data.getString("TextureBlock") : "minecraft:stone";
        int lineWidth = data.contains("LineWidth") ? data.getInt("LineWidth") : 4;

        tooltip.add(Component.translatable("tooltip.miveren.texture_wall.texture", new Object[] { textureId }));
        tooltip.add(Component.translatable("tooltip.miveren.texture_wall.width", new Object[] { lineWidth }));

        if (data.contains("StartX")) {
            // These fall back to 0.5, the block centre, when the snap tags are missing.
            double sSnapX = data.contains("StartSnapX") ? data.getDouble("StartSnapX") : 0.5;
            double sSnapZ = data.contains("StartSnapZ") ? data.getDouble("StartSnapZ") : 0.5;
            tooltip.add(Component.translatable("tooltip.miveren.texture_wall.start_set", new Object[] {
                    data.getInt("StartX"),
                    data.getInt("StartY"),
                    data.getInt("StartZ"),
                    sSnapX,
                    sSnapZ
            }));
            if (data.contains("ControlX")) {
                tooltip.add(Component.translatable("tooltip.miveren.texture_wall.control",
                        new Object[] { data.getInt("ControlX"), data.getInt("ControlY"), data.getInt("ControlZ") }));
            }
        }

        super.appendHoverText(stack, context, tooltip, flag);
    }

    /**
     * Sets the shared fields, places the blocks, and stores the line with its placed positions
     * only on a server level and only if at least one block was placed. The finally block clears
     * both fields even if placement throws.
     */
    private void placeTextureWallsEditable(Level level, EditableLineData editableLine) {
        currentEditableLine = editableLine;
        currentEditablePositions = new LinkedHashSet<>();
        try {
            placeTextureWalls(level, editableLine);
            if (level instanceof ServerLevel serverLevel && !currentEditablePositions.isEmpty()) {
                EditableLineSavedData.get(serverLevel).put(editableLine, currentEditablePositions);
            }
        } finally {
            currentEditableLine = null;
            currentEditablePositions = null;
        }
    }

    /**
     * Rebuilding a line runs the same wrapped placement, so it places blocks and records positions
     * exactly as a new line does.
     */
    public void rebuildEditableLine(ServerLevel level, EditableLineData editableLine) {
        placeTextureWallsEditable(level, editableLine);
    }

    /**
     * Reports whether every block column the curve crosses has a usable anchor. An anchor is
     * usable if it is air or one of replacedPositions, either at the point's rounded height or up
     * to 16 blocks above it. The method returns false at the first column with neither.
     */
    public boolean canRebuildEditableLine(Level level, EditableLineData editableLine,
            Set<BlockPos> replacedPositions) {
        LinkedHashSet<Long> visitedColumns = new LinkedHashSet<>();
        for (Vec3 point : sampleCurve(editableLine)) {
            int x = (int) Math.floor(point.x);
            int z = (int) Math.floor(point.z);
            // Packs x into the high 32 bits and z into the low 32 bits. The mask stops a negative
            // z from sign-extending over x: x = 1 and z = -1 give 0x00000001FFFFFFFF.
            long columnKey = ((long) x << 32) | (z & 0xffffffffL);
            if (!visitedColumns.add(columnKey)) {
                continue;
            }

            BlockPos visualPos = new BlockPos(x, Math.round((float) point.y), z);
            if (isAvailableAnchor(level, visualPos, replacedPositions)) {
                continue;
            }

            boolean found = false;
            // If the point's own height is blocked, the method scans 1 to 16 blocks upward for an
            // anchor.
            for (int offset = 1; offset <= 16; offset++) {
                if (isAvailableAnchor(level, visualPos.above(offset), replacedPositions)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static boolean isAvailableAnchor(Level level, BlockPos pos, Set<BlockPos> replacedPositions) {
        return level.getBlockState(pos).isAir() || replacedPositions.contains(pos);
    }

    private void placeTextureWalls(Level level, EditableLineData editableLine) {
        List<Vec3> samplePoints = sampleCurve(editableLine);
        // With fewer than two samples there is no direction for the wall, so nothing is placed.
        if (samplePoints.size() < 2) {
            return;
        }
        LinkedHashSet<Long> visitedPositions = new LinkedHashSet<>();
        List<BlockPos> placementPositions = new ArrayList<>();
        List<Vec3> placedWorldPoints = new ArrayList<>();

        // Only the first sample in each column is kept, in curve order. The unrounded point is
        // kept alongside it so geometry and slopes use exact positions.
        for (Vec3 point : samplePoints) {
            int x = (int) Math.floor(point.x);
            int z = (int) Math.floor(point.z);
            long key = ((long) x << 32) | (z & 0xffffffffL);
            if (visitedPositions.add(key)) {
                placementPositions.add(new BlockPos(x, Math.round((float) point.y), z));
                placedWorldPoints.add(point);
            }
        }

        // The geometry list shares indices with placementPositions, so segmentGeometries.get(i)
        // matches column i even when a later column is skipped.
        List<WallSegmentGeometry> segmentGeometries = buildWallSegmentGeometry(
                placedWorldPoints, editableLine.getLineWidth());

        for (int i = 0; i < placementPositions.size(); i++) {
            BlockPos visualPos = placementPositions.get(i);
            // findPlacementPos may choose a different block than the visual position. When it
            // returns null the column is skipped, but i still advances so the lists stay aligned.
            BlockPos pos = WallLineAnchorHelper.findPlacementPos(level, visualPos);
            if (pos == null) {
                continue;
            }
            float thisY = (float) placedWorldPoints.get(i).y;
            
            // Pillar types are 1 for the first column, 3 for the last, 2 for every fourth index
            // and 0 otherwise. The end checks come first: with 9 columns, index 8 gets 3, not 2,
            // and only index 4 gets 2.
            int pillarTypeInt;
            if (i == 0) pillarTypeInt = 1;
            else if (i == placementPositions.size() - 1) pillarTypeInt = 3;
            else if (i % 4 == 0) pillarTypeInt = 2;
            else pillarTypeInt = 0;

            BlockState wallState = miverenBlocks.TEXTURE_WALL_LINE_BLOCK.get().defaultBlockState();
            // Flag 3 triggers block updates and sends the change to clients.
            level.setBlock(pos, wallState, 3);

            BlockEntity blockEntity = level.getBlockEntity(pos);
            // The path data is written only when the placed block has the expected block entity.
            if (blockEntity instanceof TextureWallLineBlockEntity wallEntity) {
                wallEntity.setTextureBlockId(editableLine.getTextureBlockId());
                wallEntity.setLineWidth(editableLine.getLineWidth());
                wallEntity.setWallHeight(editableLine.getWallHeight());
                wallEntity.setSecondTextureBlockId(editableLine.getSecondTextureBlockId());
                wallEntity.setPillarType(pillarTypeInt);

                WallSegmentGeometry geometry = segmentGeometries.get(i);
                Vec3 thisPt = placedWorldPoints.get(i);
                Vec3 prevPt = (i > 0) ? placedWorldPoints.get(i - 1) : null;
                Vec3 nextPt = (i < placementPositions.size() - 1) ? placedWorldPoints.get(i + 1) : null;

                float prevY = prevPt == null ? thisY : (float) prevPt.y;
                float nextY = nextPt == null ? thisY : (float) nextPt.y;

                float entryX, entryZ, entryY, exitX, exitZ, exitY;

                // Entry is the midpoint between the previous point and this one, relative to the
                // placed block. For example, a previous x of 10.2, this x of 10.7 and a block x of
                // 10 give entryX = 0.45.
                if (prevPt != null) {
                    entryX = (float) ((prevPt.x + thisPt.x) / 2.0D - pos.getX());
                    entryZ = (float) ((prevPt.z + thisPt.z) / 2.0D - pos.getZ());
                    float entryAbsoluteY = (prevY + thisY) / 2.0f;
                    entryY = entryAbsoluteY - pos.getY();
                } else if (nextPt != null) {
                    entryX = (float) (thisPt.x - (nextPt.x - thisPt.x) * 0.5D - pos.getX());
                    entryZ = (float) (thisPt.z - (nextPt.z - thisPt.z) * 0.5D - pos.getZ());
                    entryY = thisY - pos.getY();
                } else {
                    entryX = 0.5F; entryZ = 0.5F; entryY = 0.0F;
                }

                // Exit is the midpoint between this point and the next one. Its y is taken
                // relative to the placed block, so it can lie outside 0 to 1 when the block was
                // moved.
                if (nextPt != null) {
                    exitX = (float) ((thisPt.x + nextPt.x) / 2.0D - pos.getX());
                    exitZ = (float) ((thisPt.z + nextPt.z) / 2.0D - pos.getZ());
                    float exitAbsoluteY = (thisY + nextY) / 2.0f;
                    exitY = exitAbsoluteY - pos.getY();
                } else if (prevPt != null) {
                    exitX = (float) (thisPt.x - (prevPt.x - thisPt.x) * 0.5D - pos.getX());
                    exitZ = (float) (thisPt.z - (prevPt.z - thisPt.z) * 0.5D - pos.getZ());
                    exitY = thisY - pos.getY();
                } else {
                    exitX = 0.5F; exitZ = 0.5F; exitY = 0.0F;
                }
                
                // The geometry offsets are unit directions, or stretched miters, that the block
                // entity combines with the line width. The texture offsets give the running length
                // before this segment.
                wallEntity.addPath(
                        entryX, entryZ,
                        exitX, exitZ,
                        entryY, exitY,
                        pillarTypeInt,
                        geometry.textureOffset(),
                        currentEditableLine,
                        (float) geometry.entryOffset().x,
                        (float) geometry.entryOffset().z,
                        (float) geometry.exitOffset().x,
                        (float) geometry.exitOffset().z,
                        geometry.leftTextureOffset(),
                        geometry.rightTextureOffset());

                // Records the gap between the curve's height and the chosen block. For example, a
                // visual y of 65 with the block placed at 67 stores -2.
                wallEntity.setPlacementOffsetY(visualPos.getY() - pos.getY());

                // Positions are collected only inside placeTextureWallsEditable. Otherwise this
                // field is null.
                if (currentEditablePositions != null) {
                    currentEditablePositions.add(pos.immutable());
                }
            }
        }
    }



    /**
     * Builds one record per point. Entries and exits use the same midpoint and mirrored-end rule
     * as placeTextureWalls. Each normal is the horizontal perpendicular of the entry-to-exit
     * direction. Inner joins share one miter offset, so neighbouring segments meet without gaps.
     * Texture offsets are running lengths along the centre line and along both offset edges.
     */
    private static List<WallSegmentGeometry> buildWallSegmentGeometry(List<Vec3> points, int lineWidth) {
        int pointCount = points.size();
        List<WallSegmentGeometry> result = new ArrayList<>(pointCount);
        if (pointCount == 0) {
            return result;
        }

        Vec3[] entries = new Vec3[pointCount];
        Vec3[] exits = new Vec3[pointCount];
        Vec3[] normals = new Vec3[pointCount];
        for (int index = 0; index < pointCount; index++) {
            Vec3 current = points.get(index);
            Vec3 previous = index > 0 ? points.get(index - 1) : null;
            Vec3 next = index + 1 < pointCount ? points.get(index + 1) : null;
            entries[index] = previous != null ? previous.add(current).scale(0.5D)
                    : next != null ? current.subtract(next.subtract(current).scale(0.5D)) : current;
            exits[index] = next != null ? current.add(next).scale(0.5D)
                    : previous != null ? current.subtract(previous.subtract(current).scale(0.5D)) : current;
            normals[index] = horizontalNormal(entries[index], exits[index]);
        }
        // A missing normal, from a step with almost no horizontal length, takes the previous
        // filled normal, otherwise the next non-null one. If there is none at all, +X is used.
        for (int index = 0; index < pointCount; index++) {
            if (normals[index] == null) {
                normals[index] = index > 0 && normals[index - 1] != null ? normals[index - 1]
                        : findNextNormal(normals, index + 1);
                if (normals[index] == null) {
                    normals[index] = new Vec3(1.0D, 0.0D, 0.0D);
                }
            }
        }

        Vec3[] entryOffsets = new Vec3[pointCount];
        Vec3[] exitOffsets = new Vec3[pointCount];
        // The open ends use the plain normal, while every inner join uses the miter of the two
        // neighbouring normals.
        entryOffsets[0] = normals[0];
        for (int index = 0; index + 1 < pointCount; index++) {
            Vec3 joinOffset = calculateMiter(normals[index], normals[index + 1]);
            exitOffsets[index] = joinOffset;
            entryOffsets[index + 1] = joinOffset;
        }
        exitOffsets[pointCount - 1] = normals[pointCount - 1];

        // This is half the wall thickness in blocks, from a width in sixteenths. For example,
        // width 4 gives 0.125, so each edge sits 0.125 from the centre line.
        double halfDepth = lineWidth / 32.0D;
        float textureOffset = 0.0F;
        float leftTextureOffset = 0.0F;
        float rightTextureOffset = 0.0F;
        for (int index = 0; index < pointCount; index++) {
            Vec3 entry = entries[index];
            Vec3 exit = exits[index];
            Vec3 entryOffset = entryOffsets[index];
            Vec3 exitOffset = exitOffsets[index];
            Vec3 leftEntry = entry.add(entryOffset.scale(halfDepth));
            Vec3 leftExit = exit.add(exitOffset.scale(halfDepth));
            Vec3 rightEntry = entry.subtract(entryOffset.scale(halfDepth));
            Vec3 rightExit = exit.subtract(exitOffset.scale(halfDepth));
            // Offsets are added to the record before the running totals grow, so the first segment
            // starts at 0 and each later one starts at the length of all earlier ones.
            result.add(new WallSegmentGeometry(entryOffset, exitOffset,
                    textureOffset, leftTextureOffset, rightTextureOffset));
            textureOffset += (float) entry.distanceTo(exit);
            leftTextureOffset += (float) leftEntry.distanceTo(leftExit);
            rightTextureOffset += (float) rightEntry.distanceTo(rightExit);
        }
        return result;
    }

    @Nullable
    private static Vec3 horizontalNormal(Vec3 start, Vec3 end) {
        double dx = end.x - start.x;
        double dz = end.z - start.z;
        double length = Math.sqrt(dx * dx + dz * dz);
        return length < 1.0e-4D ? null : new Vec3(-dz / length, 0.0D, dx / length);
    }

    @Nullable
    private static Vec3 findNextNormal(Vec3[] normals, int startIndex) {
        for (int index = startIndex; index < normals.length; index++) {
            if (normals[index] != null) {
                return normals[index];
            }
        }
        return null;
    }

    /**
     * Returns the bisector of the two normals, stretched by 1/cos of half the angle between them
     * so both offset edges meet at one point. For example, (0,0,1) and (1,0,0) give (1,0,1).
     * Almost opposite normals make the sum vanish, so nextNormal is used instead.
     */
    private static Vec3 calculateMiter(Vec3 previousNormal, Vec3 nextNormal) {
        Vec3 sum = previousNormal.add(nextNormal);
        if (sum.lengthSqr() < 1.0e-4D) {
            return nextNormal;
        }
        Vec3 miter = sum.normalize();
        double denominator = Math.abs(miter.dot(previousNormal));
        if (denominator < 1.0e-4D) {
            return nextNormal;
        }
        return miter.scale(Math.min(MITER_LIMIT, 1.0D / denominator));
    }

    /**
     * Holds the per-point offset directions and the running lengths before the segment, for the
     * centre line and for the left and right edges.
     */
    private record WallSegmentGeometry(Vec3 entryOffset, Vec3 exitOffset, float textureOffset,
                                       float leftTextureOffset, float rightTextureOffset) {
    }

    /**
     * Samples the line as a straight segment, a quadratic Bezier (control only) or a cubic Bezier
     * (control and control2). It returns steps+1 points, both ends included. The step count comes
     * from the start-to-end distance for a straight line, and from the control polygon length for
     * a curve, which is never shorter than the arc. Example: a straight line of length 5 gives
     * 40 steps and 41 points.
     */
    private List<Vec3> sampleCurve(EditableLineData data) {
        List<Vec3> points = new ArrayList<>();
        Vec3 start = data.getStart();
        Vec3 end = data.getEnd();
        Vec3 control = data.getControl();
        Vec3 control2 = data.getControl2();
        double dist = start.distanceTo(end);

        if (control == null) {
            // Uses 8 steps per block of length, and never fewer than 2.
            int steps = Math.max(2, (int) (dist * 8));
            for (int i = 0; i <= steps; i++) {
                double t = i / (double) steps;
                points.add(start.add(end.subtract(start).scale(t)));
            }
        } else if (control2 != null) {
            // Cubic Bezier with Bernstein weights (1-t)^3, 3(1-t)^2 t, 3(1-t)t^2 and t^3, using at
            // least 20 steps.
            int steps = Math.max(20, (int) ((start.distanceTo(control) + control.distanceTo(control2)
                    + control2.distanceTo(end)) * 8.0));
            for (int i = 0; i <= steps; i++) {
                double t = i / (double) steps;
                double mt = 1.0D - t;
                points.add(start.scale(mt * mt * mt)
                        .add(control.scale(3.0D * mt * mt * t))
                        .add(control2.scale(3.0D * mt * t * t))
                        .add(end.scale(t * t * t)));
            }
        } else {
            // Quadratic Bezier with weights (1-t)^2, 2(1-t)t and t^2, using at least 20 steps.
            int steps = Math.max(20, (int) ((start.distanceTo(control) + control.distanceTo(end)) * 8.0));
            for (int i = 0; i <= steps; i++) {
                double t = i / (double) steps;
                double mt = 1.0D - t;
                points.add(start.scale(mt * mt)
                        .add(control.scale(2.0D * mt * t))
                        .add(end.scale(t * t)));
            }
        }
        return points;
    }

    @Nullable
    private static WallEditTarget findWallAlongView(Level level, Player player) {
        Vec3 eye = player.getEyePosition(1.0F);
        Vec3 look = player.getViewVector(1.0F).normalize();
        Vec3 end = eye.add(look.scale(128.0D));
        Set<Long> checkedAnchors = new LinkedHashSet<>();
        WallEditTarget closest = null;
        double closestDistance = Double.MAX_VALUE;

        for (double t = 0.0D; t <= 128.0D; t += 1.0D) {
            Vec3 point = eye.add(look.scale(t));
            int baseX = (int) Math.floor(point.x);
            int baseY = (int) Math.floor(point.y);
            int baseZ = (int) Math.floor(point.z);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    for (int dy = -6; dy <= 17; dy++) {
                        BlockPos anchorPos = new BlockPos(baseX + dx, baseY + dy, baseZ + dz);
                        if (!checkedAnchors.add(anchorPos.asLong())) {
                            continue;
                        }
                        BlockEntity blockEntity = level.getBlockEntity(anchorPos);
                        if (!(blockEntity instanceof TextureWallLineBlockEntity wall)) {
                            continue;
                        }
                        // Half thickness, at least 0.08 blocks. For example, width 4 gives 0.125.
                        double radius = Math.max(0.08D, wall.getLineWidth() / 32.0D);
                        // The box reaches 0.875 below the segment line and wallHeight/16 above it,
                        // so height 16 adds one block. Every side gets an extra 0.12 margin.
                        double bottom = 0.875D;
                        double top = wall.getWallHeight() / 16.0D;
                        for (TextureWallLineBlockEntity.TextureWallSegmentData segment : wall.getPathSegments()) {
                            if (segment.editData == null) {
                                continue;
                            }
                            double ax = anchorPos.getX() + segment.entryX;
                            double ay = anchorPos.getY() + segment.slopeEntry;
                            double az = anchorPos.getZ() + segment.entryZ;
                            double bx = anchorPos.getX() + segment.exitX;
                            double by = anchorPos.getY() + segment.slopeExit;
                            double bz = anchorPos.getZ() + segment.exitZ;
                            AABB box = new AABB(
                                    Math.min(ax, bx) - radius - 0.12D,
                                    Math.min(ay, by) - bottom - 0.12D,
                                    Math.min(az, bz) - radius - 0.12D,
                                    Math.max(ax, bx) + radius + 0.12D,
                                    Math.max(ay, by) + top + 0.12D,
                                    Math.max(az, bz) + radius + 0.12D);
                            Vec3 hit = box.clip(eye, end).orElse(null);
                            if (hit == null) {
                                continue;
                            }
                            // Squared distance is enough for comparing which hit is nearer.
                            double distance = eye.distanceToSqr(hit);
                            if (distance < closestDistance) {
                                closestDistance = distance;
                                closest = new WallEditTarget(anchorPos.immutable(), segment.editData);
                            }
                        }
                    }
                }
            }
        }
        return closest;
    }

    /**
     * Pairs the wall block position that was hit with the line data to open in the editor.
     */
    private record WallEditTarget(BlockPos anchorPos, EditableLineData editData) {
    }
}
