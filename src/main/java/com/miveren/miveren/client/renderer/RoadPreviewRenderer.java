/*
 * Draws a translucent overlay of the road that the held road tool would build, once per frame
 * after translucent blocks. It only draws when the paver, branch or Y-branch item carries a
 * "StartX" entry. Ribbons and markers are cached in the static lists. They are rebuilt only when
 * the tool's tag, the targeted position or the held item changes, so each frame normally just
 * re-emits cached geometry. A ribbon is a sampled path from RoadBranchGeometry with width
 * functions of the path parameter t. Widths come from saved tool settings, checked against
 * RoadToolSettings rules, and all quads go into one QUADS buffer drawn in a single call.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.item.RoadPaverItem;
import com.miveren.miveren.util.RoadBranchGeometry;
import com.miveren.miveren.util.RoadBuildLogic;
import com.miveren.miveren.util.RoadToolAccess;
import com.miveren.miveren.util.RoadToolSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleUnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/** Client-only highlighted preview of the road a tool click will build. */
@EventBusSubscriber(modid = "miveren", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class RoadPreviewRenderer {
    /**
     * Lateral edges and guide lines of one sampled path: min and max give signed offsets of the
     * two edges along each sample's left vector at parameter t, and each centers entry gives the
     * offset of a thin white guide line.
     */
    private record Ribbon(List<RoadBranchGeometry.Sample> samples, DoubleUnaryOperator min,
            DoubleUnaryOperator max, List<DoubleUnaryOperator> centers) {}
    /**
     * Flat cross drawn at a point in the given RGB color.
     */
    private record Marker(Vec3 point, float red, float green, float blue) {}
    /**
     * Cached geometry, cleared and refilled together by rebuild and read every frame by
     * onRenderLevel.
     */
    private static final List<Ribbon> ribbons = new ArrayList<>();
    private static final List<Marker> markers = new ArrayList<>();
    /**
     * Inputs of the last rebuild. They start null, so the first qualifying frame always rebuilds.
     */
    private static CompoundTag previousTag;
    private static BlockPos previousCursor;
    private static Item previousTool;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires for several stages per frame; filtering to one stage draws the overlay
        // exactly once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;
        ItemStack stack = player.getMainHandItem();
        // The main hand wins only if it is a tool that already has a start point; otherwise the
        // off-hand is used. A fresh tool in the main hand and a started one in the off-hand
        // therefore previews the off-hand tool.
        if (!isTool(stack)
                || stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag() == null
                || !stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
                        .contains("StartX")) stack = player.getOffhandItem();
        if (!isTool(stack)) return;
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Without "StartX" no first click has been made, so there is nothing to preview.
        if (tag == null || !tag.contains("StartX")) return;

        // Uses the targeted block, normalized to its surface, or the player's own block when
        // nothing is targeted.
        BlockPos cursor = mc.hitResult instanceof BlockHitResult hit
                && hit.getType() == HitResult.Type.BLOCK
                ? RoadToolAccess.normalizeSurfacePos(player.level(), hit.getBlockPos()) : player.blockPosition();
        // Rebuilds when any cached input differs. The tag is stored as a copy so the next
        // comparison is against this frame's contents.
        if (!tag.equals(previousTag) || !cursor.equals(previousCursor) || stack.getItem() != previousTool) {
            rebuild(stack, tag, cursor);
            previousTag = tag.copy();
            previousCursor = cursor;
            previousTool = stack.getItem();
        }

        if (ribbons.isEmpty()) return;
        Vec3 camera = mc.gameRenderer.getMainCamera().getPosition();
        PoseStack poses = event.getPoseStack();
        poses.pushPose();
        // Vertices are in world coordinates, so shifting by minus the camera position places them
        // relative to the view.
        poses.translate(-camera.x, -camera.y, -camera.z);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is off so quads show from below, and depth writes are off so overlapping
        // translucent bands don't hide each other.
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        // The finally block restores GL state and the pose stack even if drawing throws.
        try {
            BufferBuilder builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            Matrix4f matrix = poses.last().pose();
            for (Ribbon ribbon : ribbons) drawRibbon(builder, matrix, ribbon);
            for (Marker marker : markers) drawMarker(builder, matrix, marker);
            ClientMeshDraw.draw(builder);
        } finally {
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            poses.popPose();
        }
    }

    private static boolean isTool(ItemStack stack) {
        return stack.is(ModItems.ROAD_PAVER_ITEM.get()) || stack.is(ModItems.ROAD_BRANCH_ITEM.get())
                || stack.is(ModItems.Y_BRANCH_ITEM.get());
    }

    /**
     * Reads name+"X", "Y" and "Z" as a position. The result is null when the X key is absent; this
     * is how optional control and end points are detected.
     */
    private static BlockPos position(CompoundTag tag, String name) {
        return tag.contains(name + "X") ? new BlockPos(
                tag.getInt(name + "X"), tag.getInt(name + "Y"), tag.getInt(name + "Z")) : null;
    }

    /**
     * Positions are read from the raw tag kept in coordinates, while tag is replaced by
     * RoadToolSettings.read for the width settings.
     */
    private static void rebuild(ItemStack stack, CompoundTag tag, BlockPos cursor) {
        ribbons.clear();
        markers.clear();
        CompoundTag coordinates = tag;
        // Any stack that is neither paver nor branch is treated as Y-branch; isTool has already
        // limited it to these three.
        RoadToolSettings.Tool tool = stack.is(ModItems.ROAD_PAVER_ITEM.get())
                ? RoadToolSettings.Tool.PAVER
                : stack.is(ModItems.ROAD_BRANCH_ITEM.get())
                ? RoadToolSettings.Tool.BRANCH : RoadToolSettings.Tool.Y_BRANCH;
        tag = RoadToolSettings.read(tool, tag);
        BlockPos start = position(coordinates, "Start");
        BlockPos control = position(coordinates, "Control");
        marker(start, 0.2f, 1.0f, 0.3f);

        if (stack.is(ModItems.ROAD_PAVER_ITEM.get())) {
            // The paver ribbon is symmetric about the path. For example, a layout of 9 columns
            // gives edges at -4.5 and +4.5 with one center line.
            double halfWidth = roadWidth(tag) * 0.5;
            ribbons.add(new Ribbon(RoadBranchGeometry.sample(start, cursor, control, false),
                    t -> -halfWidth, t -> halfWidth, List.of(t -> 0.0)));
            controlMarker(control, start, cursor);
        } else if (stack.is(ModItems.ROAD_BRANCH_ITEM.get())) {
            // A branch builds in two phases. Before "End" is stored, the first segment follows the
            // cursor. Afterwards that segment is fixed, and a second, non-expanding segment runs
            // from end to cursor using "Control2".
            BlockPos end = position(coordinates, "End");
            boolean fixedEnd = end != null;
            if (!fixedEnd) end = cursor;
            int width = integer(tag, "SavedBranchWidth", 5, 1, 64);
            int shoulder = integer(tag, "SavedBranchShoulderWidth", 1, 0, 32);
            boolean wall = tag.getBoolean("SavedBranchElevated") || tag.getBoolean("SavedBranchHasSideBlock");
            boolean flip = tag.getBoolean("SavedBranchFlipDirection");
            branchRibbon(start, end, control, width, shoulder, wall, flip, true);
            controlMarker(control, start, end);
            if (fixedEnd) {
                BlockPos secondControl = position(coordinates, "Control2");
                branchRibbon(end, cursor, secondControl, width, shoulder, wall, flip, false);
                marker(end, 1.0f, 0.65f, 0.15f);
                controlMarker(secondControl, end, cursor);
            }
        } else {
            // The Y preview is a straight path from start to cursor with no control point. It has
            // one guide line midway between the outer and inner edge of each branch.
            boolean wall = tag.getBoolean("SavedYElevated") || tag.getBoolean("SavedYHasSideBlock");
            RoadBranchGeometry.YSection section = new RoadBranchGeometry.YSection(
                    integer(tag, "SavedYLaneCount", 2, 1, 16), integer(tag, "SavedYLaneWidth", 3, 1, 32),
                    integer(tag, "SavedYShoulderWidth", 1, 0, 32),
                    integer(tag, "SavedYLeftBranchWidth", 3, 1, 64),
                    integer(tag, "SavedYRightBranchWidth", 3, 1, 64),
                    integer(tag, "SavedYLeftZebraWidth", 3, 0, 64),
                    integer(tag, "SavedYRightZebraWidth", 3, 0, 64),
                    integer(tag, "SavedYSplitMode", 0, 0, 2), wall);
            ribbons.add(new Ribbon(RoadBranchGeometry.sample(start, cursor, null, false),
                    section::min, section::max, List.of(
                            t -> (section.leftOuter(t) + section.leftInner(t)) * 0.5,
                            t -> (section.rightOuter(t) + section.rightInner(t)) * 0.5)));
        }
        // The cursor marker is added last, in red.
        marker(cursor, 1.0f, 0.25f, 0.25f);
    }

    /**
     * The inner edge stays at -0.5 while the outer edge follows branchOuterEdge along t, so the
     * band widens or narrows according to expanding.
     */
    private static void branchRibbon(BlockPos start, BlockPos end, BlockPos control, int width,
            int shoulder, boolean wall, boolean flip, boolean expanding) {
        ribbons.add(new Ribbon(RoadBranchGeometry.sample(start, end, control, flip),
                t -> -0.5, t -> RoadBranchGeometry.branchOuterEdge(t, width, shoulder, wall, expanding),
                List.of(t -> 0.0)));
    }

    /**
     * Returns the paver's total width as the number of layout columns. Because && binds tighter
     * than ||, the tunnel flag counts as a wall only with a nonzero tunnel wall or arch.
     */
    private static int roadWidth(CompoundTag tag) {
        boolean wall = tag.getBoolean("SavedHasSideBlock") || tag.getBoolean("SavedElevated")
                || tag.getBoolean("SavedHasTunnelBlock")
                && (tag.getInt("SavedTunnelWall") > 0 || tag.getInt("SavedTunnelArch") > 0);
        return RoadBuildLogic.buildRoadLayout(
                integer(tag, "SavedLaneCount", 2, 1, 16),
                integer(tag, "SavedLaneWidth", RoadPaverItem.getSavedLaneWidthOrDefault(tag), 1, 64),
                integer(tag, "SavedShoulderWidth", 1, 0, 32),
                integer(tag, "SavedSidewalkWidth", 0, 0, 32),
                integer(tag, "SavedLineColorMode", 0, 0, 2), tag.contains("SavedIsDivided")
                        ? tag.getBoolean("SavedIsDivided") : false,
                tag.getBoolean("SavedHasMedian"), integer(tag, "SavedMedianWidth", 3, 1, 64),
                integer(tag, "SavedLeftBorder", 0, 0, 4),
                integer(tag, "SavedRightBorder", 0, 0, 4), wall,
                integer(tag, "SavedSidewalkType", 1, 0, 5),
                integer(tag, "SavedMedianStyle", 0, 0, 6)).length;
    }

    /**
     * The setting family is inferred from the key prefix. A missing key uses fallback. With a
     * rule, an out-of-range value becomes the rule's default, not the nearest bound. Without a
     * rule, the value is clamped: for example, SavedLaneCount 20 gives 16.
     */
    private static int integer(CompoundTag tag, String key, int fallback, int min, int max) {
        RoadToolSettings.Tool tool = key.startsWith("SavedBranch") ? RoadToolSettings.Tool.BRANCH
                : key.startsWith("SavedY") ? RoadToolSettings.Tool.Y_BRANCH : RoadToolSettings.Tool.PAVER;
        RoadToolSettings.Rule rule = RoadToolSettings.rule(tool, key);
        int value = tag.contains(key) ? tag.getInt(key) : fallback;
        if (rule != null) return value >= rule.min() && value <= rule.max() ? value : rule.defaultValue();
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Raised 0.04 above the block point; vertex and drawMarker add 0.04 and 0.02 more.
     */
    private static void marker(BlockPos pos, float r, float g, float b) {
        markers.add(new Marker(RoadBranchGeometry.point(pos).add(0.0, 0.04, 0.0), r, g, b));
    }

    /**
     * Placed at the control column's center, at the endpoints' mean height plus 1.04. Nothing is
     * added when the tool has no control point.
     */
    private static void controlMarker(BlockPos control, BlockPos start, BlockPos end) {
        if (control != null) markers.add(new Marker(new Vec3(
                control.getX() + 0.5, (start.getY() + end.getY()) * 0.5 + 1.04,
                control.getZ() + 0.5), 0.3f, 0.55f, 1.0f));
    }

    /**
     * For each pair of neighboring samples it draws a blue fill, two yellow edge strips 0.15 wide
     * and white guide strips 0.07 wide. A path with fewer than two samples draws nothing.
     */
    private static void drawRibbon(BufferBuilder builder, Matrix4f matrix, Ribbon ribbon) {
        for (int i = 1; i < ribbon.samples().size(); i++) {
            RoadBranchGeometry.Sample a = ribbon.samples().get(i - 1);
            RoadBranchGeometry.Sample b = ribbon.samples().get(i);
            double aMin = ribbon.min().applyAsDouble(a.t());
            double bMin = ribbon.min().applyAsDouble(b.t());
            double aMax = ribbon.max().applyAsDouble(a.t());
            double bMax = ribbon.max().applyAsDouble(b.t());
            band(builder, matrix, a, b, aMin, aMax, bMin, bMax, 0.12f, 0.78f, 1.0f, 0.25f);
            band(builder, matrix, a, b, aMin - 0.075, aMin + 0.075, bMin - 0.075, bMin + 0.075, 1.0f, 0.78f, 0.12f, 0.92f);
            band(builder, matrix, a, b, aMax - 0.075, aMax + 0.075, bMax - 0.075, bMax + 0.075, 1.0f, 0.78f, 0.12f, 0.92f);
            for (DoubleUnaryOperator center : ribbon.centers()) {
                double ac = center.applyAsDouble(a.t());
                double bc = center.applyAsDouble(b.t());
                band(builder, matrix, a, b, ac - 0.035, ac + 0.035, bc - 0.035, bc + 0.035, 1.0f, 1.0f, 1.0f, 0.78f);
            }
        }
    }

    /**
     * Offsets are applied along each sample's own left vector so the band bends with the path. The
     * corner order aMin, aMax, bMax, bMin keeps the quad from crossing itself.
     */
    private static void band(BufferBuilder builder, Matrix4f matrix, RoadBranchGeometry.Sample a,
            RoadBranchGeometry.Sample b, double aMin, double aMax, double bMin, double bMax,
            float r, float g, float blue, float alpha) {
        vertex(builder, matrix, a.point().add(a.left().scale(aMin)), r, g, blue, alpha);
        vertex(builder, matrix, a.point().add(a.left().scale(aMax)), r, g, blue, alpha);
        vertex(builder, matrix, b.point().add(b.left().scale(bMax)), r, g, blue, alpha);
        vertex(builder, matrix, b.point().add(b.left().scale(bMin)), r, g, blue, alpha);
    }

    private static void vertex(BufferBuilder builder, Matrix4f matrix, Vec3 p,
            float r, float g, float b, float a) {
        // The 0.04 lift keeps the overlay off the surface to avoid z-fighting.
        builder.addVertex(matrix, (float) p.x, (float) (p.y + 0.04), (float) p.z).setColor(r, g, b, a);
    }

    /**
     * Two crossed flat rectangles, 0.84 by 0.11 blocks, form a plus 0.02 above the marker point.
     */
    private static void drawMarker(BufferBuilder builder, Matrix4f matrix, Marker marker) {
        for (boolean vertical : new boolean[] { false, true }) {
            double x = vertical ? 0.055 : 0.42;
            double z = vertical ? 0.42 : 0.055;
            for (double[] corner : new double[][] { {-x,-z},{-x,z},{x,z},{x,-z} }) {
                vertex(builder, matrix, marker.point().add(corner[0], 0.02, corner[1]),
                        marker.red(), marker.green(), marker.blue(), 0.95f);
            }
        }
    }
}
