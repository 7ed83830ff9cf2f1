/*
 * Server-side tool that places a run of concrete wall line blocks between two clicked points,
 * keeping its pending state in item data. A plain click first stores a start: the block above the
 * clicked one plus snapped X/Z offsets of the hit inside it. A sneak click after that may store a
 * control block. The next plain click supplies the end, places the walls and removes every stored
 * key. placeConcreteWalls samples a straight line or a quadratic Bézier in XZ through sampleCurve,
 * keeps one position per block column and interpolates height by arc length. It then places each
 * block and sets the pillar type and pipe path on its GuardPipeBlockEntity.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.ConcreteWallLineBlock;
import com.miveren.miveren.block.entity.GuardPipeBlockEntity;
import com.miveren.miveren.block.property.GuardPipePillarType;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.util.WallLineAnchorHelper;
import com.miveren.miveren.miverenBlocks;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * 混凝土墙工具
 * 沿直线或二次曲线（Shift点击设置控制点）放置墙线方块，支柱类型由工具按索引决定。
 */
public class ConcreteWallToolItem extends Item {

    public ConcreteWallToolItem(Item.Properties properties) {
        // One tool per stack, so the start and control stored in item data belong to a single
        // tool.
        super(properties.stacksTo(1));
    }


    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Use in the air does nothing; all behaviour lives in useOn.
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        if (player == null) return InteractionResult.PASS;

        if (!level.isClientSide) {
            try (ItemData.Edit itemData = com.miveren.miveren.compat.ItemData.edit(context.getItemInHand())) {
                CompoundTag tag = itemData.tag();
                BlockPos clickedPos = context.getClickedPos();
                Vec3 hitVec = context.getClickLocation();
                // This is the hit position inside the clicked block, normally between 0 and 1 on
                // each axis, before WallLineAnchorHelper snaps it.
                double localX = hitVec.x - clickedPos.getX();
                double localZ = hitVec.z - clickedPos.getZ();
                double snapX = WallLineAnchorHelper.snapCoordinate(localX);
                double snapZ = WallLineAnchorHelper.snapCoordinate(localZ);

                if (player.isShiftKeyDown()) {
                    // A control point is recorded only once a start exists. The early SUCCESS
                    // return means a sneak click never stores a start or places walls. The control
                    // is the clicked block itself, not the block above it.
                    if (tag.contains("StartX")) {
                        tag.putInt("ControlX", clickedPos.getX());
                        tag.putInt("ControlY", clickedPos.getY());
                        tag.putInt("ControlZ", clickedPos.getZ());
                        player.displayClientMessage(Component.translatable("msg.miveren.concrete_wall_tool.concrete_wall_control_point", clickedPos.toShortString()), true);
                    }
                    return InteractionResult.SUCCESS;
                }

                if (!tag.contains("StartX")) {
                    // The wall starts on top of the clicked block. The snapped offsets are kept so
                    // the line can begin at a point inside the block rather than at its corner.
                    BlockPos startPos = clickedPos.above();
                    tag.putInt("StartX", startPos.getX());
                    tag.putInt("StartY", startPos.getY());
                    tag.putInt("StartZ", startPos.getZ());
                    tag.putDouble("StartSnapX", snapX);
                    tag.putDouble("StartSnapZ", snapZ);
                    player.displayClientMessage(Component.translatable("msg.miveren.concrete_wall_tool.concrete_wall_start_snap", startPos.toShortString(), snapX, snapZ), true);
                } else {
                    // The start height comes from the first click and the end height from this
                    // click. placeConcreteWalls interpolates between them.
                    BlockPos startPos = new BlockPos(tag.getInt("StartX"), tag.getInt("StartY"), tag.getInt("StartZ"));
                    BlockPos endPos = clickedPos.above();

                    BlockPos controlPos = null;
                    if (tag.contains("ControlX")) {
                        controlPos = new BlockPos(tag.getInt("ControlX"), tag.getInt("ControlY"), tag.getInt("ControlZ"));
                    }

                    double startSnapX = tag.getDouble("StartSnapX");
                    double startSnapZ = tag.getDouble("StartSnapZ");
                    double endSnapX = snapX;
                    double endSnapZ = snapZ;

                    placeConcreteWalls(level, startPos, endPos, controlPos, startSnapX, startSnapZ, endSnapX, endSnapZ);
                    player.displayClientMessage(Component.translatable("msg.miveren.concrete_wall_tool.concrete_wall_wall_placed"), true);

                    // Every key is removed after placing, so the control point applies to one run
                    // only and the next click sets a new start.
                    tag.remove("StartX"); tag.remove("StartY"); tag.remove("StartZ");
                    tag.remove("StartSnapX"); tag.remove("StartSnapZ");
                    tag.remove("ControlX"); tag.remove("ControlY"); tag.remove("ControlZ");
                }
            }
        }

        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    private void placeConcreteWalls(Level level, BlockPos start, BlockPos end, BlockPos control,
                                    double startSnapX, double startSnapZ, double endSnapX, double endSnapZ) {
        List<Vec3> points = sampleCurve(start, end, control, startSnapX, startSnapZ, endSnapX, endSnapZ);
        if (points.size() < 2) return;

        float startY = start.getY();
        float endY = end.getY();

        // 第一步：先生成不重复的锚点位置列表
        LinkedHashSet<Long> placedKeys = new LinkedHashSet<>();
        List<BlockPos> wallPositions = new ArrayList<>();
        List<Vec3> wallWorldPoints = new ArrayList<>(); // 对应精确世界坐标
        List<Float> wallYValues = new ArrayList<>();

        // cumLengths[i] holds the horizontal path length from the first sample to sample i. It is
        // used to turn each kept sample into a height fraction.
        double totalLength = 0;
        double[] cumLengths = new double[points.size()];
        cumLengths[0] = 0;
        for (int i = 1; i < points.size(); i++) {
            double dx = points.get(i).x - points.get(i - 1).x;
            double dz = points.get(i).z - points.get(i - 1).z;
            totalLength += Math.sqrt(dx * dx + dz * dz);
            cumLengths[i] = totalLength;
        }

        // 收集锚点
        for (int pi = 0; pi < points.size(); pi++) {
            Vec3 point = points.get(pi);
            int blockX = (int) Math.floor(point.x);
            int blockZ = (int) Math.floor(point.z);
            // X goes into the upper 32 bits and Z into the lower 32. The mask stops a negative Z
            // from sign-extending over X; for example X=1, Z=-1 gives 0x00000001FFFFFFFF.
            long key = (((long) blockX) << 32) | (blockZ & 0xffffffffL);
            // Only the first sample that lands in each column is kept. A column the path crosses
            // again later is not placed a second time.
            if (placedKeys.contains(key)) continue;
            placedKeys.add(key);

            // The 0.001 guard avoids dividing by zero when all samples sit at one point. Example:
            // from Y 64 to Y 68, a sample halfway along the path gives t=0.5 and a height of 66.0.
            float t = totalLength > 0.001 ? (float)(cumLengths[pi] / totalLength) : 0.0f;
            float interpolatedY = startY + (endY - startY) * t;
            // The exact interpolated height is kept in wallYValues for the path slopes, and only
            // the block Y is rounded; for example 65.5 rounds to 66.
            int blockY = Math.round(interpolatedY);
            wallPositions.add(new BlockPos(blockX, blockY, blockZ));
            wallWorldPoints.add(point);
            wallYValues.add(interpolatedY);
        }

        // 第二步：根据相邻锚点计算支柱类型和管道路径，然后放置
        for (int i = 0; i < wallPositions.size(); i++) {
            BlockPos visualPos = wallPositions.get(i);
            // The helper may move the position or reject it. A rejected position is skipped, but
            // its index still counts in the pillar pattern below.
            BlockPos pos = WallLineAnchorHelper.findPlacementPos(level, visualPos);
            if (pos == null) continue;

            float thisY = wallYValues.get(i);

            // 根据索引规则决定支柱类型
            GuardPipePillarType pillarType;
            int pillarTypeInt;
            // Pillars are chosen by index in the deduplicated list. With 10 positions, index 0 is
            // START, indices 4 and 8 are CENTER, index 9 is END and the rest are NONE. The integer
            // codes 1, 2, 3 and 0 are also stored on the block entity.
            if (i == 0) {
                pillarType = GuardPipePillarType.START;
                pillarTypeInt = 1;
            } else if (i == wallPositions.size() - 1) {
                pillarType = GuardPipePillarType.END;
                pillarTypeInt = 3;
            } else if (i % 4 == 0) {
                pillarType = GuardPipePillarType.CENTER;
                pillarTypeInt = 2;
            } else {
                pillarType = GuardPipePillarType.NONE;
                pillarTypeInt = 0;
            }

            BlockState wallState = miverenBlocks.CONCRETE_WALL_LINE_BLOCK.get().defaultBlockState()
                    .setValue(ConcreteWallLineBlock.PILLAR, pillarType);
            // Flag 3 combines the vanilla neighbour update (1) and the client sync (2).
            level.setBlock(pos, wallState, 3);

            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof GuardPipeBlockEntity gpBE) {
                gpBE.setPillarType(pillarTypeInt);

                // 根据相邻点计算准确的管道路径
                Vec3 thisPt = wallWorldPoints.get(i);
                // Neighbours are taken from the deduplicated points, not the raw samples, so entry
                // and exit sit halfway to the adjacent wall blocks.
                Vec3 prevPt = i > 0 ? wallWorldPoints.get(i - 1) : null;
                Vec3 nextPt = i < wallPositions.size() - 1 ? wallWorldPoints.get(i + 1) : null;

                float prevY = i > 0 ? wallYValues.get(i - 1) : thisY;
                float nextY = i < wallPositions.size() - 1 ? wallYValues.get(i + 1) : thisY;

                float entryX, entryZ, exitX, exitZ;
                float slopeEntry, slopeExit;

                // 入口：从前一个点到当前点的中点
                if (prevPt != null) {
                    // Coordinates are relative to the placed block's corner and may fall outside
                    // 0..1. Example: previous x 10.2, this x 11.0 and block x 11 give entryX =
                    // 10.6 - 11 = -0.4.
                    entryX = (float)((prevPt.x + thisPt.x) / 2.0 - pos.getX());
                    entryZ = (float)((prevPt.z + thisPt.z) / 2.0 - pos.getZ());
                    float entryAbsoluteY = (prevY + thisY) / 2.0f;
                    // Slopes are heights relative to the block that was actually placed, so a
                    // block the helper moved still joins its neighbours at the right height.
                    slopeEntry = entryAbsoluteY - pos.getY();
                } else if (nextPt != null) {
                    // 第一个点，预推入口
                    entryX = (float)(thisPt.x - (nextPt.x - thisPt.x) * 0.5 - pos.getX());
                    entryZ = (float)(thisPt.z - (nextPt.z - thisPt.z) * 0.5 - pos.getZ());
                    slopeEntry = thisY - pos.getY();
                } else {
                    // A single isolated point gets a flat path through the block centre.
                    entryX = 0.5f;
                    entryZ = 0.5f;
                    slopeEntry = 0.0f;
                }

                // 出口：从当前点到下一个点的中点
                if (nextPt != null) {
                    exitX = (float)((thisPt.x + nextPt.x) / 2.0 - pos.getX());
                    exitZ = (float)((thisPt.z + nextPt.z) / 2.0 - pos.getZ());
                    float exitAbsoluteY = (thisY + nextY) / 2.0f;
                    slopeExit = exitAbsoluteY - pos.getY();
                } else if (prevPt != null) {
                    // 最后一个点，预推出口
                    exitX = (float)(thisPt.x - (prevPt.x - thisPt.x) * 0.5 - pos.getX());
                    exitZ = (float)(thisPt.z - (prevPt.z - thisPt.z) * 0.5 - pos.getZ());
                    slopeExit = thisY - pos.getY();
                } else {
                    exitX = 0.5f;
                    exitZ = 0.5f;
                    slopeExit = 0.0f;
                }

                gpBE.setPath(entryX, entryZ, exitX, exitZ, slopeEntry, slopeExit);
                // 记录放置偏移：视觉目标Y - 实际方块Y
                gpBE.setPlacementOffsetY(visualPos.getY() - pos.getY());
            }
        }
    }

    /**
     * Samples are taken about 8 per block of straight-line start-to-end distance, or for a curve
     * of its control polygon length, with Y left at 0. Example: a distance of 3.5 gives 28 steps
     * and 29 points. A line takes at least 2 steps and a curve at least 20.
     */
    private List<Vec3> sampleCurve(BlockPos start, BlockPos end, BlockPos control, double startSnapX, double startSnapZ, double endSnapX, double endSnapZ) {
        List<Vec3> points = new ArrayList<>();
        // These are the absolute XZ endpoints: each block corner plus its snapped offset.
        double sx = start.getX() + startSnapX;
        double sz = start.getZ() + startSnapZ;
        double ex = end.getX() + endSnapX;
        double ez = end.getZ() + endSnapZ;

        if (control == null) {
            double dist = Math.sqrt((ex - sx) * (ex - sx) + (ez - sz) * (ez - sz));
            int steps = Math.max(2, (int) (dist * 8));
            for (int i = 0; i <= steps; i++) {
                double t = (double) i / steps;
                points.add(new Vec3(sx + (ex - sx) * t, 0.0, sz + (ez - sz) * t));
            }
        } else {
            // The control point is the block center. The curve is a quadratic Bézier, and its step
            // count comes from the control polygon length, which is never shorter than the arc.
            double cx = control.getX() + 0.5, cz = control.getZ() + 0.5;
            double dist = Math.sqrt((cx - sx) * (cx - sx) + (cz - sz) * (cz - sz))
                    + Math.sqrt((ex - cx) * (ex - cx) + (ez - cz) * (ez - cz));
            int steps = Math.max(20, (int) (dist * 8));
            for (int i = 0; i <= steps; i++) {
                double t = (double) i / steps, mt = 1.0 - t;
                // Quadratic Bézier: B(t) = (1-t)²·S + 2(1-t)t·C + t²·E. At t=0.5 this is 0.25·S +
                // 0.5·C + 0.25·E, so the curve bends toward the control point without passing
                // through it.
                double x = mt * mt * sx + 2 * mt * t * cx + t * t * ex;
                double z = mt * mt * sz + 2 * mt * t * cz + t * t * ez;
                points.add(new Vec3(x, 0.0, z));
            }
        }
        return points;
    }
}
