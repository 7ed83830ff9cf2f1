/*
 * Runs a client-side, in-world editor for one truss line of an OmniTruss block entity.
 * startFromBlock picks the line nearest the player's aim and stores it as both the original and
 * the working line. Mouse, scroll and key events then move node positions or Bezier handles on the
 * working line, and apply sends that line to the server along with the original's revision. All
 * state is static and shared by the event handlers; a non-null workingLine marks an edit as
 * active, and clear() resets every field at once. Each client tick cancels the edit once the
 * player, the level or a held connection tool is gone.
 */
package com.miveren.miveren.client;

import com.miveren.miveren.ConnectionToolItem;
import com.miveren.miveren.block.entity.OmniTrussBlockEntity;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundOmniTrussEditPacket;
import com.miveren.miveren.util.OmniTrussLineData;
import com.miveren.miveren.util.OmniTrussSpline;
import com.miveren.miveren.util.OmniTrussSplineNode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "miveren", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class OmniTrussWorldEditor {
    /**
     * Ray tests skip any point farther than this along the view direction, as well as points
     * behind the camera.
     */
    private static final double MAX_DISTANCE = 128.0;
    /**
     * One gizmo is shared by every handler, and endDrag is called wherever the dragging flag is
     * reset, so the two stay in step.
     */
    private static final AxisGizmo3D GIZMO = new AxisGizmo3D();

    private static BlockPos selectedPos;
    private static OmniTrussLineData originalLine;
    private static OmniTrussLineData workingLine;
    private static Handle selectedHandle;
    private static boolean dragging;

    public enum HandleKind { NODE, IN, OUT }
    /**
     * NODE addresses a node's position, and IN or OUT its incoming or outgoing Bezier handle.
     * nodeIndex indexes workingLine's node list and can fall out of range after nodes change,
     * which getHandlePoint guards against.
     */
    public record Handle(HandleKind kind, int nodeIndex) {}

    private OmniTrussWorldEditor() {
    }

    public static boolean isActive() { return workingLine != null; }
    public static OmniTrussLineData getWorkingLine() { return workingLine; }
    public static Handle getSelectedHandle() { return selectedHandle; }

    @SubscribeEvent
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        if (!event.isAttack() && !event.isUseItem()) return;
        if (!isActive()) return;
        // Use (right click) applies the edit at once. The event is cancelled and the swing
        // suppressed so the vanilla use action does not also happen.
        if (event.isUseItem()) { apply(); event.setCanceled(true); event.setSwingHand(false); return; }
        // Repeated attack triggers during an axis drag are swallowed, so they do not reselect a
        // handle mid-drag.
        if (dragging && GIZMO.isDragging()) { event.setCanceled(true); event.setSwingHand(false); return; }
        Vec3 handle = getHandlePoint(selectedHandle);
        // An axis arrow on the selected handle takes priority over picking another handle;
        // dragging records whether beginDrag accepted the drag.
        AxisGizmo3D.Axis axis = GIZMO.findHoveredAxis(handle);
        if (axis != null) { dragging = GIZMO.beginDrag(handle, axis); event.setCanceled(true); event.setSwingHand(false); return; }
        Handle hit = findHoveredHandle();
        // A bend is inserted only when no handle was hit and the line has exactly two nodes.
        // findCurveHit then reports segment 0, so the new node lands at index 1 and becomes the
        // selection.
        if (hit == null && workingLine.getNodes().size() == 2) {
            CurveHit curveHit = findCurveHit(workingLine);
            if (curveHit != null) {
                List<OmniTrussSplineNode> newNodes = OmniTrussSpline.insertNode(workingLine.getNodes(), curveHit.segment(), curveHit.t());
                workingLine = workingLine.withNodes(newNodes);
                hit = new Handle(HandleKind.NODE, curveHit.segment() + 1);
            }
        }
        if (hit != null) { selectedHandle = hit; dragging = false; GIZMO.endDrag(); }
        // Attack is cancelled even on a miss, so clicking while editing never breaks blocks.
        event.setCanceled(true); event.setSwingHand(false);
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        if (!isActive() || selectedHandle == null || event.getScrollDeltaY() == 0.0) return;
        // The Y step is 1/64 with Ctrl, 0.5 with Shift, and 1/16 otherwise. For example, one
        // scroll up with no modifier raises the handle by 0.0625, and copySign makes a downward
        // scroll lower it.
        double step = Screen.hasControlDown() ? 0.015625 : (Screen.hasShiftDown() ? 0.5 : 0.0625);
        Vec3 point = getHandlePoint(selectedHandle);
        // The scroll event is cancelled only when a point was moved; otherwise it reaches the game
        // unchanged.
        if (point != null) { setHandlePoint(selectedHandle, point.add(0.0, Math.copySign(step, event.getScrollDeltaY()), 0.0)); event.setCanceled(true); }
    }

    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        // Keys typed into an open screen (chat) are not editor keys. Escape is: the game opens the
        // pause screen before this event, and Escape still cancels the edit.
        if (!isActive() || event.getAction() != GLFW.GLFW_PRESS
                || Minecraft.getInstance().screen != null && event.getKey() != GLFW.GLFW_KEY_ESCAPE) return;
        // Other keys hit the default branch and do nothing. Nothing here cancels the event, so the
        // handled keys keep their normal game bindings too.
        switch (event.getKey()) {
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> apply();
            case GLFW.GLFW_KEY_R -> reset();
            case GLFW.GLFW_KEY_ESCAPE -> cancel();
            case GLFW.GLFW_KEY_DELETE, GLFW.GLFW_KEY_BACKSPACE -> deleteSelectedNode();
            case GLFW.GLFW_KEY_TAB -> selectNextHandle();
            default -> { return; }
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (!isActive()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || !holdsConnectionTool()) { cancel(); return; }
        // The attack key is polled every tick: releasing it ends the drag, and holding it feeds
        // the drag one update per tick.
        if (!mc.options.keyAttack.isDown()) { dragging = false; GIZMO.endDrag(); }
        else if (dragging) updateAxisDrag();
    }

    @SubscribeEvent
    public static void onRenderHud(RenderGuiEvent.Post event) {
        if (!isActive()) return;
        Minecraft mc = Minecraft.getInstance();
        int x = 10;
        // The panel sits 50 scaled pixels above the bottom of the screen. The fill pads the text
        // by 4 pixels and is 610 wide, covering both text lines, which are 13 pixels apart.
        int y = Minecraft.getInstance().getWindow().getGuiScaledHeight() - 50;
        Vec3 point = getHandlePoint(selectedHandle);
        String p = selectedHandleName();
        String coords = point == null ? "" : String.format("  X %.3f  Y %.3f  Z %.3f", point.x, point.y, point.z);
        event.getGuiGraphics().fill(x - 4, y - 4, x + 610, y + 34, 0xB0101010);
        event.getGuiGraphics().drawString(mc.font, "OmniTruss Edit  Selected: " + p + coords, x, y, 0xFFFFFF, false);
        event.getGuiGraphics().drawString(mc.font, "LMB: select point / drag XYZ arrow  Center: add one bend  RMB/Enter: apply  Esc: cancel", x, y + 13, 0xFFCC66, false);
    }

    public static boolean startFromBlock(BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        // The exact hit location is used as the hint when the crosshair is on this block;
        // otherwise the block centre is used.
        Vec3 hit = mc.hitResult instanceof BlockHitResult blockHit && blockHit.getBlockPos().equals(pos)
                ? blockHit.getLocation() : Vec3.atCenterOf(pos);
        return startFromBlock(pos, hit);
    }

    public static boolean startFromBlock(BlockPos pos, Vec3 hint) {
        Minecraft mc = Minecraft.getInstance();
        // While an edit is active, the call reports success but keeps the current edit, even for a
        // different block.
        if (isActive()) return true;
        if (mc.level == null || !(mc.level.getBlockEntity(pos) instanceof OmniTrussBlockEntity blockEntity)) return false;
        OmniTrussLineData line = selectNearestLine(blockEntity.getLines(), hint);
        if (line == null) return false;
        selectedPos = pos.immutable();
        originalLine = line;
        workingLine = line;
        selectedHandle = new Handle(HandleKind.NODE, 0);
        dragging = false;
        GIZMO.endDrag();
        showMessage(Component.translatable("msg.miveren.omni_truss.edit_started"));
        return true;
    }

    /**
     * Each line's spline is sampled with OmniTrussSpline.sample(nodes, 0.08), and the line owning
     * the sample with the smallest squared distance to the hint wins. The strict comparison keeps
     * the earlier line on ties, and an empty list yields null.
     */
    private static OmniTrussLineData selectNearestLine(List<OmniTrussLineData> lines, Vec3 hint) {
        OmniTrussLineData best = null;
        double bestDistance = Double.MAX_VALUE;
        for (OmniTrussLineData line : lines) {
            for (OmniTrussSpline.Sample sample : OmniTrussSpline.sample(line.getNodes(), 0.08)) {
                double distance = hint.distanceToSqr(sample.position());
                if (distance < bestDistance) { bestDistance = distance; best = line; }
            }
        }
        return best;
    }

    /**
     * Each marker is projected onto the view ray, and its perpendicular distance is compared to a
     * radius of along*0.018 clamped to 0.22–0.85. For example, a marker 20 blocks away gets a
     * radius of 0.36, one 5 blocks away gets 0.22, and anything past about 47 blocks gets 0.85.
     * The candidate nearest the camera along the ray wins.
     */
    private static Handle findHoveredHandle() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return null;
        Vec3 camera = mc.gameRenderer.getMainCamera().getPosition();
        Vec3 forward = mc.player.getViewVector(1.0F).normalize();
        Handle best = null;
        double hitDistance = Double.MAX_VALUE;
        for (Handle handle : availableHandles()) {
            Vec3 point = getMarkerPoint(handle);
            Vec3 offset = point.subtract(camera);
            double along = offset.dot(forward);
            if (along < 0.0 || along > MAX_DISTANCE) continue;
            double radius = Math.max(0.22, Math.min(0.85, along * 0.018));
            if (camera.add(forward.scale(along)).distanceToSqr(point) <= radius * radius && along < hitDistance) {
                hitDistance = along; best = handle;
            }
        }
        return best;
    }

    private record CurveHit(int segment, double t, double rayDistance) {}

    /**
     * Takes 49 samples of segment 0 at t from 0.2 to 0.8 in steps of 0.0125, so a bend can only be
     * inserted in the middle of the curve. The hit threshold is along*0.045 clamped to 0.75–2.5
     * (1.35 at 30 blocks). The sample closest to the ray wins, not the one nearest the camera.
     */
    private static CurveHit findCurveHit(OmniTrussLineData line) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || line.getNodes().size() != 2) return null;
        Vec3 camera = mc.gameRenderer.getMainCamera().getPosition();
        Vec3 forward = mc.player.getViewVector(1.0F).normalize();
        double best = Double.MAX_VALUE;
        CurveHit bestHit = null;
        for (int i = 0; i <= 48; i++) {
            double t = 0.2 + (i / 48.0) * 0.6;
            Vec3 point = OmniTrussSpline.point(line.getNodes(), 0, t);
            double along = point.subtract(camera).dot(forward);
            if (along < 0.0 || along > MAX_DISTANCE) continue;
            double distanceSq = camera.add(forward.scale(along)).distanceToSqr(point);
            double threshold = Math.max(0.75, Math.min(2.5, along * 0.045));
            if (distanceSq <= threshold * threshold && distanceSq < best) { best = distanceSq; bestHit = new CurveHit(0, t, along); }
        }
        return bestHit;
    }

    private static void updateAxisDrag() {
        // The snap step is passed to the gizmo: 1/64 with Ctrl, 0.5 with Shift, and 1/32
        // otherwise. A null result leaves the handle where it is.
        double step = Screen.hasControlDown() ? 0.015625 : (Screen.hasShiftDown() ? 0.5 : 0.03125);
        Vec3 value = GIZMO.updateDrag(step);
        if (value != null && selectedHandle != null) setHandlePoint(selectedHandle, value);
    }

    /**
     * Handles are listed as all nodes first, then the start's OUT and the end's IN, but only when
     * endpoint Bezier is enabled. This order sets the Tab cycling order.
     */
    private static List<Handle> availableHandles() {
        List<Handle> handles = new ArrayList<>();
        for (int i = 0; i < workingLine.getNodes().size(); i++) handles.add(new Handle(HandleKind.NODE, i));
        if (workingLine.isEndpointBezierEnabled()) {
            handles.add(new Handle(HandleKind.OUT, 0));
            handles.add(new Handle(HandleKind.IN, workingLine.getNodes().size() - 1));
        }
        return handles;
    }

    public static Vec3 getHandlePoint(Handle handle) {
        // Returns null when no edit is active, nothing is selected, or the index no longer exists.
        if (workingLine == null || handle == null || handle.nodeIndex() < 0 || handle.nodeIndex() >= workingLine.getNodes().size()) return null;
        OmniTrussSplineNode node = workingLine.getNodes().get(handle.nodeIndex());
        return switch (handle.kind()) { case NODE -> node.position(); case IN -> node.handleIn(); case OUT -> node.handleOut(); };
    }

    public static Vec3 getMarkerPoint(Handle handle) { return getHandlePoint(handle); }

    public static AxisGizmo3D.Axis getHoveredAxis() { return GIZMO.findHoveredAxis(getHandlePoint(selectedHandle)); }
    public static AxisGizmo3D.Axis getActiveAxis() { return GIZMO.getActiveAxis(); }

    private static void setHandlePoint(Handle handle, Vec3 point) {
        List<OmniTrussSplineNode> nodes = new ArrayList<>(workingLine.getNodes());
        OmniTrussSplineNode node = nodes.get(handle.nodeIndex());
        // Whether the line is straight, and its quadratic control, must be read from the nodes
        // before the move. Reading them afterwards would use the moved endpoint and distort the
        // curve.
        boolean wasStraight = nodes.size() == 2 && isStraight(nodes);
        Vec3 quadraticControl = nodes.size() == 2 && !wasStraight ? quadraticControl(nodes) : null;
        node = switch (handle.kind()) {
            case NODE -> node.moveTo(point);
            case IN -> node.withHandleIn(point);
            case OUT -> node.withHandleOut(point);
        };
        nodes.set(handle.nodeIndex(), node);
        // On a two-node line without endpoint Bezier, moving an endpoint rebuilds both nodes'
        // handles. This keeps a straight line straight and a bent line bent around the same
        // control point.
        if (handle.kind() == HandleKind.NODE && !workingLine.isEndpointBezierEnabled() && nodes.size() == 2) {
            nodes = wasStraight ? straightNodes(nodes.get(0).position(), nodes.get(1).position())
                    : quadraticNodes(nodes.get(0).position(), nodes.get(1).position(), quadraticControl);
        }
        workingLine = workingLine.withNodes(nodes);
    }

    private static boolean isStraight(List<OmniTrussSplineNode> nodes) {
        OmniTrussSplineNode start = nodes.get(0), end = nodes.get(1);
        Vec3 delta = end.position().subtract(start.position());
        // The line counts as straight when the start's out-handle sits at 1/3 and the end's
        // in-handle at 2/3 along the chord. The tolerance is 1e-8 squared, which is a distance of
        // 1e-4.
        return start.handleOut().distanceToSqr(start.position().add(delta.scale(1.0 / 3.0))) < 1.0e-8
                && end.handleIn().distanceToSqr(start.position().add(delta.scale(2.0 / 3.0))) < 1.0e-8;
    }

    private static Vec3 quadraticControl(List<OmniTrussSplineNode> nodes) {
        OmniTrussSplineNode start = nodes.get(0), end = nodes.get(1);
        // This inverts quadraticNodes. A handle sits at P + 2/3(C − P), so C = P + 1.5(handle −
        // P); for example, start (0,0,0) with out-handle (2,0,0) gives (3,0,0). The estimates from
        // both ends are averaged.
        Vec3 startControl = start.position().add(start.handleOut().subtract(start.position()).scale(1.5));
        Vec3 endControl = end.position().add(end.handleIn().subtract(end.position()).scale(1.5));
        return startControl.add(endControl).scale(0.5);
    }

    private static List<OmniTrussSplineNode> straightNodes(Vec3 start, Vec3 end) {
        Vec3 delta = end.subtract(start);
        // With start (0,0,0) and end (3,0,0), the handles land at (1,0,0) and (2,0,0). The outer
        // handles collapse onto their own nodes.
        return new ArrayList<>(List.of(
                new OmniTrussSplineNode(start, start, start.add(delta.scale(1.0 / 3.0))),
                new OmniTrussSplineNode(end, start.add(delta.scale(2.0 / 3.0)), end)));
    }

    private static List<OmniTrussSplineNode> quadraticNodes(Vec3 start, Vec3 end, Vec3 control) {
        // The control is null when the line was straight before the move, so the line stays
        // straight.
        if (control == null) return straightNodes(start, end);
        return new ArrayList<>(List.of(
                new OmniTrussSplineNode(start, start, start.add(control.subtract(start).scale(2.0 / 3.0))),
                new OmniTrussSplineNode(end, end.add(control.subtract(end).scale(2.0 / 3.0)), end)));
    }

    private static void deleteSelectedNode() {
        // Only an interior node can be deleted, which needs at least three nodes; endpoints always
        // stay.
        if (selectedHandle == null || selectedHandle.kind() != HandleKind.NODE || workingLine.getNodes().size() <= 2) return;
        if (selectedHandle.nodeIndex() == 0 || selectedHandle.nodeIndex() == workingLine.getNodes().size() - 1) return;
        List<OmniTrussSplineNode> nodes = new ArrayList<>(workingLine.getNodes());
        nodes.remove(selectedHandle.nodeIndex());
        // When only two nodes remain and endpoint Bezier is off, the line is flattened to
        // straight.
        if (nodes.size() == 2 && !workingLine.isEndpointBezierEnabled()) nodes = straightNodes(nodes.get(0).position(), nodes.get(1).position());
        workingLine = workingLine.withNodes(nodes);
        // The selection keeps its index, clamped to the list. For example, deleting node 1 of 3
        // selects the new index 1, which is now the end node.
        selectedHandle = new Handle(HandleKind.NODE, Math.min(selectedHandle.nodeIndex(), nodes.size() - 1));
    }

    private static void selectNextHandle() {
        List<Handle> handles = availableHandles();
        int current = handles.indexOf(selectedHandle);
        // indexOf gives -1 for no selection or a stale handle, so the result wraps to the first
        // handle.
        selectedHandle = handles.get((current + 1 + handles.size()) % handles.size());
    }

    /**
     * Restores the original line and node 0 but stays in edit mode.
     */
    private static void reset() { workingLine = originalLine; selectedHandle = new Handle(HandleKind.NODE, 0); dragging = false; GIZMO.endDrag(); }

    private static void apply() {
        if (selectedPos == null || originalLine == null || workingLine == null) return;
        // The working line is sent with the revision of the line it was taken from. Local state is
        // cleared right away, without waiting for a reply.
        ModMessages.sendToServer(new ServerboundOmniTrussEditPacket(selectedPos, originalLine.getRevision(), workingLine));
        clear();
    }

    private static void cancel() {
        if (!isActive()) return;
        clear();
        showMessage(Component.translatable("msg.miveren.omni_truss.edit_cancelled"));
    }

    private static void clear() {
        selectedPos = null; originalLine = null; workingLine = null; selectedHandle = null; dragging = false; GIZMO.endDrag();
    }

    private static boolean holdsConnectionTool() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && (mc.player.getMainHandItem().getItem() instanceof ConnectionToolItem
                || mc.player.getOffhandItem().getItem() instanceof ConnectionToolItem);
    }

    private static String selectedHandleName() {
        if (selectedHandle == null || workingLine == null) return "None";
        // OUT is labelled the start's handle and IN the end's, matching the only such handles
        // availableHandles offers.
        if (selectedHandle.kind() == HandleKind.OUT) return "Start Bezier";
        if (selectedHandle.kind() == HandleKind.IN) return "End Bezier";
        if (selectedHandle.nodeIndex() == 0) return "Start";
        if (selectedHandle.nodeIndex() == workingLine.getNodes().size() - 1) return "End";
        return "Bend";
    }

    private static void showMessage(Component message) {
        Minecraft mc = Minecraft.getInstance();
        // Passing true shows the message in the action bar instead of chat.
        if (mc.player != null) mc.player.displayClientMessage(message, true);
    }
}
