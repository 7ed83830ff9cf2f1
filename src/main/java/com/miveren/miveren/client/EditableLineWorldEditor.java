/*
 * Runs a client-side, in-world editor for one line, road or texture wall, whose handles (start,
 * end, control points, wall height) the player moves by dragging, scrolling or pressing keys
 * before sending the result to the server. start() seeds shared static state (block position, an
 * original snapshot and a working copy), and every input handler rewrites the working copy and
 * refreshes the preview renderer. A session packet with true is sent at start and one with false
 * at clear(), bracketing the edit on the server. Pre-tick handling keeps mining stopped, post-tick
 * handling advances any drag while attack is held, and apply() or cancel() end the session through
 * clear().
 */
package com.miveren.miveren.client;

import com.miveren.miveren.client.renderer.EditableLinePreviewRenderer;
import com.miveren.miveren.item.RoadLineToolItem;
import com.miveren.miveren.item.RoadPaverItem;
import com.miveren.miveren.item.TextureWallToolItem;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundEditableLinePacket;
import com.miveren.miveren.network.packet.ServerboundLineEditSessionPacket;
import com.miveren.miveren.util.EditableLineData;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "miveren", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class EditableLineWorldEditor {
    /**
     * Height at which markers are drawn above their point for every kind except texture walls;
     * handle picking, the gizmo origin and the horizontal drag plane all use it through
     * markerYOffset().
     */
    private static final double MARKER_Y_OFFSET = 1.041;
    /**
     * Markers farther than this many blocks along the view ray cannot be picked, nor can markers
     * behind the eye.
     */
    private static final double MAX_PICK_DISTANCE = 128.0;
    /**
     * Fixed gap, in blocks, added above the wall height to place a vertical arrow tip.
     */
    private static final double VERTICAL_ARROW_HEIGHT = 0.9;

    /**
     * The axis gizmo shared by road and texture wall editing.
     */
    private static final AxisGizmo3D GIZMO = new AxisGizmo3D();

    /**
     * Position sent with the apply packet; stored as an immutable copy so later changes to the
     * caller's position do not move it.
     */
    private static BlockPos selectedPos;
    /**
     * Snapshot taken at start, used only by reset().
     */
    private static EditableLineData originalData;
    /**
     * Null means no session is active; isActive() depends on it. Each edit assigns the value
     * returned by a with* call rather than changing this one in place.
     */
    private static EditableLineData workingData;
    private static Handle selectedHandle;
    /**
     * True while a held attack click is moving a handle; cleared on the first post-tick in which
     * the attack key is up.
     */
    private static boolean dragging;
    /**
     * Vertical drag plane: a vertical plane through the grabbed point, set by beginVerticalDrag
     * and reset by clearVerticalDrag.
     */
    private static Vec3 verticalDragPlaneNormal;
    private static Vec3 verticalDragPlanePoint;
    /**
     * Point Y and ray-hit Y at drag start, so the drag is relative: new Y is the start point Y
     * plus however far the ray hit has moved since then.
     */
    private static double verticalDragStartPointY;
    private static double verticalDragStartRayY;
    /**
     * Level the session began in; a tick in any other level cancels the edit.
     */
    private static ClientLevel editingLevel;

    private EditableLineWorldEditor() {
    }

    public static boolean isActive() {
        return workingData != null;
    }

    /**
     * Raw point of the selected handle without the marker offset, or null when nothing applies.
     */
    public static Vec3 getSelectedPoint() {
        return getPoint(selectedHandle);
    }

    /**
     * Returns the gizmo origin.
     *
     * Markers are displayed above the mathematical point by the marker offset, so the
     * gizmo origin is raised by the same amount to line up with the visible marker.
     * Returns null when nothing is selected, the edited kind has no axis gizmo, or the
     * height handle is selected.
     */
    public static Vec3 getGizmoOrigin() {
        Vec3 point = getPoint(selectedHandle);
        return point == null || !usesAxisGizmo() || selectedHandle == Handle.HEIGHT
                ? null
                : point.add(0.0D, markerYOffset(), 0.0D);
    }

    /**
     * Axis under the crosshair, tested against the current gizmo origin.
     */
    public static AxisGizmo3D.Axis getHoveredAxis() {
        return GIZMO.findHoveredAxis(getGizmoOrigin());
    }

    public static AxisGizmo3D.Axis getActiveAxis() {
        return GIZMO.getActiveAxis();
    }

    /**
     * The vertical arrow tip sits above the point by the wall height (in sixteenths of a
     * block) plus a fixed gap.
     */
    public static Vec3 getVerticalArrowTip(EditableLineData data, Vec3 point) {
        // For a wall height of 32 sixteenths the tip is 2.0 + 0.9 = 2.9 blocks above the point.
        return point.add(0.0D, (double)data.getWallHeight() / 16.0D + VERTICAL_ARROW_HEIGHT, 0.0D);
    }

    /**
     * Begins a session for the line at pos; returns without doing anything when there is no player
     * or level.
     */
    public static void start(BlockPos pos, EditableLineData data) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) {
            return;
        }

        // Stop any mining operation already in progress before the edit session begins.
        // Every tick of the edit session also re-issues this stop.
        editingLevel = minecraft.level;
        if (minecraft.gameMode != null) {
            minecraft.gameMode.stopDestroyBlock();
        }
        // Tells the server a session has begun; clear() sends the matching false.
        ModMessages.sendToServer(new ServerboundLineEditSessionPacket(true));

        selectedPos = pos.immutable();
        originalData = data;
        // Road data is used as given; other kinds with a control point are converted to cubic form
        // so both control handles exist. reset() uses the same rule, so R returns to this exact
        // starting geometry.
        workingData = data.getKind() == EditableLineData.Kind.ROAD_PAVER
                ? data
                : data.hasControl() ? data.asCubic() : data;
        // Every session starts on START with no drag, and gizmo and vertical drag state are
        // cleared in case an earlier session left them set.
        selectedHandle = Handle.START;
        dragging = false;
        GIZMO.endDrag();
        clearVerticalDrag();
        updatePreview();
        showMessage("ui.miveren.line_editor.hint");
    }

    /**
     * Highest priority so the cancel takes effect before lower-priority listeners handle the
     * click.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        if (!isActive()) {
            return;
        }

        // This editor owns the mouse for the whole edit. Every attack click is consumed;
        // it only selects handles or starts dragging them.
        if (event.isAttack()) {
            event.setCanceled(true);
            event.setSwingHand(false);
            // A click while a gizmo drag is already running is swallowed and does not restart or
            // reselect anything.
            if (dragging && GIZMO.isDragging()) {
                event.setCanceled(true);
                event.setSwingHand(false);
                return;
            }

            // For gizmo kinds an axis under the crosshair takes precedence over a handle;
            // beginDrag's result decides whether a drag is actually running.
            if (usesAxisGizmo()) {
                Vec3 gizmoOrigin = getGizmoOrigin();
                AxisGizmo3D.Axis axis = GIZMO.findHoveredAxis(gizmoOrigin);
                if (axis != null) {
                    dragging = GIZMO.beginDrag(gizmoOrigin, axis);
                    event.setCanceled(true);
                    event.setSwingHand(false);
                    return;
                }

                Handle hovered = findHoveredHandle();
                if (hovered != null) {
                    selectedHandle = hovered;
                    dragging = false;
                    GIZMO.endDrag();
                }

                // An empty-space click must not begin a mining operation. A handle click
                // only selects that handle; dragging starts from a gizmo axis.
                event.setCanceled(true);
                event.setSwingHand(false);
                return;
            }

            // For other kinds, a vertical endpoint handle starts a plane drag and any other handle
            // except HEIGHT starts a horizontal drag; HEIGHT can be selected but only changes by
            // scrolling.
            Handle hovered = findHoveredHandle();
            if (hovered != null) {
                selectedHandle = hovered;
                if (isVerticalEndpointHandle(hovered)) {
                    dragging = beginVerticalDrag();
                } else {
                    clearVerticalDrag();
                    dragging = hovered != Handle.HEIGHT;
                }
            }

            event.setCanceled(true);
            event.setSwingHand(false);
            return;
        }

        // A use-item click (right button by default) applies the edit.
        if (event.isUseItem()) {
            apply();
            event.setCanceled(true);
            event.setSwingHand(false);
        }
    }

    /**
     * Only client-side left clicks are cancelled here; the server-side event is left alone.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // No editor click may reach block damage/mining logic.
        if (isActive() && event.getLevel().isClientSide()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        // Scrolling does nothing without a selection, and a zero delta is ignored so no direction
        // has to be chosen.
        if (!isActive() || selectedHandle == null || event.getScrollDeltaY() == 0.0D) {
            return;
        }

        // Wall height changes in sixteenths of a block: 1 per notch, 4 with Shift. Height 16
        // scrolled up once with Shift becomes 20.
        if (selectedHandle == Handle.HEIGHT) {
            int step = Screen.hasShiftDown() ? 4 : 1;
            int amount = event.getScrollDeltaY() > 0.0D ? step : -step;
            workingData = workingData.withWallHeight(workingData.getWallHeight() + amount);
            updatePreview();
            event.setCanceled(true);
            return;
        }

        // Roads move a whole block per notch; other kinds move 0.1 with Ctrl, 0.5 with Shift, 0.25
        // otherwise. copySign takes the direction from the scroll delta, so a negative delta of
        // any size moves down by exactly one step.
        double step = workingData.getKind() == EditableLineData.Kind.ROAD_PAVER ? 1.0D
                : Screen.hasControlDown() ? 0.1D : Screen.hasShiftDown() ? 0.5D : 0.25D;
        moveSelectedVertically(Math.copySign(step, event.getScrollDeltaY()));
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        // Keys typed into an open screen (chat) are not editor keys. Escape is: the game opens the
        // pause screen before this event, and Escape still cancels the edit.
        if (!isActive() || event.getAction() != GLFW.GLFW_PRESS
                || Minecraft.getInstance().screen != null && event.getKey() != GLFW.GLFW_KEY_ESCAPE) {
            return;
        }

        // Up and Down keys act only when moveSelectedEndpointVertically accepts the selected
        // handle; other keys act whatever handle is selected.
        switch (event.getKey()) {
            case GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_PAGE_UP -> {
                if (!moveSelectedEndpointVertically(verticalKeyboardStep())) return;
            }
            case GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_PAGE_DOWN -> {
                if (!moveSelectedEndpointVertically(-verticalKeyboardStep())) return;
            }
            case GLFW.GLFW_KEY_C -> toggleCurve();
            case GLFW.GLFW_KEY_TAB -> selectNextHandle();
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> apply();
            case GLFW.GLFW_KEY_R -> reset();
            case GLFW.GLFW_KEY_ESCAPE -> cancel();
            default -> {
            }
        }
    }

    /**
     * The pre-tick pass stops mining before the tick runs; the post-tick pass advances drags.
     */
    @SubscribeEvent
    public static void onClientTickPre(ClientTickEvent.Pre event) {
        clientTick(true);
    }

    @SubscribeEvent
    public static void onClientTickPost(ClientTickEvent.Post event) {
        clientTick(false);
    }

    private static void clientTick(boolean beforeTick) {
        if (!isActive()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // Ends the session if the player or level is gone, the level changed, or neither hand
        // holds any of the three editor tool item types.
        if (minecraft.player == null || minecraft.level == null || minecraft.level != editingLevel
                || (!(minecraft.player.getMainHandItem().getItem() instanceof RoadLineToolItem)
                && !(minecraft.player.getOffhandItem().getItem() instanceof RoadLineToolItem)
                && !(minecraft.player.getMainHandItem().getItem() instanceof RoadPaverItem)
                && !(minecraft.player.getOffhandItem().getItem() instanceof RoadPaverItem)
                && !(minecraft.player.getMainHandItem().getItem() instanceof TextureWallToolItem)
                && !(minecraft.player.getOffhandItem().getItem() instanceof TextureWallToolItem))) {
            cancel();
            return;
        }

        if (beforeTick) {
            // Stop any mining operation before the tick can continue it.
            if (minecraft.gameMode != null) {
                minecraft.gameMode.stopDestroyBlock();
            }
            return;
        }

        // Releasing attack ends every kind of drag at once; drags advance only in post-ticks while
        // the key is held.
        if (!minecraft.options.keyAttack.isDown()) {
            dragging = false;
            GIZMO.endDrag();
            clearVerticalDrag();
            return;
        }

        // Gizmo kinds always drag along the active axis; other kinds drag vertically for vertical
        // endpoint handles and across a horizontal plane for the rest.
        if (dragging) {
            if (usesAxisGizmo()) {
                updateAxisDrag();
            } else
                if (isVerticalEndpointHandle(selectedHandle)) {
                    updateVerticalDrag();
                } else {
                    updateHorizontalDrag();
                }
        }
    }

    @SubscribeEvent
    public static void onRenderHud(RenderGuiEvent.Post event) {
        if (!isActive()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        int left = 10;
        Vec3 point = getPoint(selectedHandle);
        // Locale.ROOT keeps a dot as decimal separator regardless of the user's locale; an empty
        // string is passed when no point is selected.
        String coordinates = point == null ? "" : String.format(Locale.ROOT, "  X %.3f  Y %.3f  Z %.3f", point.x, point.y, point.z);
        // Road and wall titles take the handle name and coordinates as arguments, the wall title
        // also takes the height; the title for any other kind takes none.
        Component title = switch (workingData.getKind()) {
            case ROAD_PAVER -> Component.translatable("ui.miveren.line_editor.road", selectedHandleName(), coordinates);
            case TEXTURE_WALL -> Component.translatable("ui.miveren.line_editor.wall", selectedHandleName(), coordinates, workingData.getWallHeight());
            default -> Component.translatable("ui.miveren.line_editor.line");
        };
        Component controls = Component.translatable(usesAxisGizmo()
                ? "ui.miveren.line_editor.axis_controls"
                : "ui.miveren.line_editor.line_controls");

        // Wrap the prompt so it stays within the screen width.
        int wrapWidth = Math.max(80, Math.min(660, Minecraft.getInstance().getWindow().getGuiScaledWidth() - 24));
        List<FormattedCharSequence> titleLines = minecraft.font.split(title, wrapWidth);
        List<FormattedCharSequence> controlLines = minecraft.font.split(controls, wrapWidth);
        // Each wrapped line takes 11 pixels; the block is placed 15 pixels above the bottom edge
        // but never less than 4 pixels from the top.
        int height = (titleLines.size() + controlLines.size()) * 11;
        int top = Math.max(4, Minecraft.getInstance().getWindow().getGuiScaledHeight() - height - 15);
        // A translucent dark background (alpha 0xB0) is filled behind the text with a 4-pixel
        // margin.
        event.getGuiGraphics().fill(left - 4, top - 4, left + wrapWidth + 4, top + height + 3, 0xB0101010);
        for (FormattedCharSequence line : titleLines) {
            event.getGuiGraphics().drawString(minecraft.font, line, left, top, 0xFFFFFF, false);
            top += 11;
        }
        for (FormattedCharSequence line : controlLines) {
            event.getGuiGraphics().drawString(minecraft.font, line, left, top, 0xFFCC66, false);
            top += 11;
        }
    }

    /**
     * Moves the selected handle along the active gizmo axis. The dragged origin includes the
     * marker offset, so the offset is removed to get back to the stored point, and only the
     * component on the active axis is snapped.
     */
    private static void updateAxisDrag() {
        Vec3 movedOrigin = GIZMO.updateDrag(1.0E-6D);
        AxisGizmo3D.Axis axis = GIZMO.getActiveAxis();
        if (movedOrigin == null || axis == null || selectedHandle == null) {
            return;
        }
        Vec3 moved = movedOrigin.subtract(0.0D, markerYOffset(), 0.0D);

        if (workingData.getKind() == EditableLineData.Kind.ROAD_PAVER) {
            // Roads snap to block centres horizontally and to whole blocks vertically.
            moved = switch (axis) {
                // X 3.7 becomes 3.5, so roads stay on block centres; Y is rounded to the nearest
                // whole block.
                case X -> new Vec3(Math.floor(moved.x) + 0.5D, moved.y, moved.z);
                case Y -> new Vec3(moved.x, Math.round(moved.y), moved.z);
                case Z -> new Vec3(moved.x, moved.y, Math.floor(moved.z) + 0.5D);
            };
        } else {
            // Ctrl snaps to 1/64, Shift to 0.5, otherwise 1/16. For example 2.53 at 1/16 is
            // round(40.48) = 40 steps, giving 2.5.
            double increment = Screen.hasControlDown() ? 0.015625D : Screen.hasShiftDown() ? 0.5D : 0.0625D;
            moved = switch (axis) {
                case X -> new Vec3(snap(moved.x, increment), moved.y, moved.z);
                case Y -> new Vec3(moved.x, snap(moved.y, increment), moved.z);
                case Z -> new Vec3(moved.x, moved.y, snap(moved.z, increment));
            };
        }
        setPoint(selectedHandle, moved);
    }

    /**
     * Drags a handle across the horizontal plane at marker height and keeps the point's own Y. A
     * nearly level view (|y| below 0.02) is skipped because the hit point would be extremely far
     * or unstable.
     */
    private static void updateHorizontalDrag() {
        Minecraft minecraft = Minecraft.getInstance();
        Vec3 point = getPoint(selectedHandle);
        if (minecraft.player == null || point == null) {
            return;
        }

        Vec3 eye = minecraft.gameRenderer.getMainCamera().getPosition();
        Vec3 direction = minecraft.player.getViewVector(1.0F).normalize();
        if (Math.abs(direction.y) < 0.02D) {
            return;
        }

        // Intersect the view ray with the horizontal plane through the marker.
        double planeY = point.y + markerYOffset();
        // Eye Y 70, plane Y 65 and direction Y -0.5 give a distance of 10; a negative value means
        // the plane is behind the view.
        double distance = (planeY - eye.y) / direction.y;
        if (distance < 0.0D || distance > 256.0D) {
            return;
        }

        Vec3 intersection = eye.add(direction.scale(distance));
        // Outside roads, X and Z snap to 0.1 with Ctrl, 0.5 with Shift, or 0.01 otherwise.
        double snap = workingData.getKind() == EditableLineData.Kind.ROAD_PAVER ? 1.0D
                : Screen.hasControlDown() ? 0.1D : Screen.hasShiftDown() ? 0.5D : 0.01D;
        double movedX = workingData.getKind() == EditableLineData.Kind.ROAD_PAVER
                ? Math.floor(intersection.x) + 0.5D : snap(intersection.x, snap);
        double movedZ = workingData.getKind() == EditableLineData.Kind.ROAD_PAVER
                ? Math.floor(intersection.z) + 0.5D : snap(intersection.z, snap);
        Vec3 moved = new Vec3(movedX, point.y, movedZ);
        setPoint(selectedHandle, moved);
    }

    /**
     * Returns the nearest pickable handle along the view ray, or null when none is close enough.
     */
    private static Handle findHoveredHandle() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return null;
        }

        Vec3 eye = minecraft.gameRenderer.getMainCamera().getPosition();
        Vec3 direction = minecraft.player.getViewVector(1.0F).normalize();
        Handle bestHandle = null;
        double bestDistance = Double.MAX_VALUE;

        for (Handle handle : getAvailableHandles()) {
            Vec3 point = getMarkerPoint(handle);
            if (point == null) {
                continue;
            }

            // Pick the nearest marker whose distance from the view ray is within a radius
            // that grows with distance from the eye.
            Vec3 marker = point.add(0.0D, markerYOffset(), 0.0D);
            Vec3 eyeToMarker = marker.subtract(eye);
            double alongRay = eyeToMarker.dot(direction);
            if (alongRay < 0.0D || alongRay > MAX_PICK_DISTANCE) {
                continue;
            }

            // The radius is 2.5% of the distance along the ray, held between 0.35 and 1.25: 20
            // blocks gives 0.5, 5 blocks gives 0.35, 80 blocks gives 1.25.
            double radius = Math.max(0.35D, Math.min(1.25D, alongRay * 0.025D));
            // Squared distance from the marker to the nearest point on the ray; ties go to the
            // marker reached first along the ray.
            double distanceSquared = eye.add(direction.scale(alongRay)).distanceToSqr(marker);
            if (distanceSquared <= radius * radius && alongRay < bestDistance) {
                bestHandle = handle;
                bestDistance = alongRay;
            }
        }
        return bestHandle;
    }

    /**
     * Shifts the selected handle's point in Y by amount through setPoint, so endpoint side effects
     * on controls also apply.
     */
    private static void moveSelectedVertically(double amount) {
        Vec3 point = getPoint(selectedHandle);
        if (point != null) {
            setPoint(selectedHandle, point.add(0.0D, amount, 0.0D));
        }
    }

    /**
     * Returns false when the selection may not move vertically from the keyboard: only vertical
     * endpoint handles, or START and END for gizmo kinds, are accepted.
     */
    private static boolean moveSelectedEndpointVertically(double amount) {
        boolean selectedEndpoint = usesAxisGizmo() && (selectedHandle == Handle.START || selectedHandle == Handle.END);
        if (!isVerticalEndpointHandle(selectedHandle) && !selectedEndpoint) {
            return false;
        }
        moveSelectedVertically(amount);
        return true;
    }

    /**
     * START_Y and END_Y give the wall endpoints only for texture walls, and HEIGHT gives the
     * raised mid-curve point; a null result means the handle has no point.
     */
    private static Vec3 getPoint(Handle handle) {
        if (workingData == null || handle == null) {
            return null;
        }
        return switch (handle) {
            case START -> workingData.getStart();
            case CONTROL_1 -> workingData.getControl();
            case CONTROL_2 -> workingData.getControl2();
            case END -> workingData.getEnd();
            case START_Y -> workingData.getKind() == EditableLineData.Kind.TEXTURE_WALL ? workingData.getStart() : null;
            case END_Y -> workingData.getKind() == EditableLineData.Kind.TEXTURE_WALL ? workingData.getEnd() : null;
            case HEIGHT -> getHeightPoint();
        };
    }

    /**
     * Vertical endpoint handles are drawn at their arrow tip rather than at the point itself, so
     * picking tests the tip.
     */
    private static Vec3 getMarkerPoint(Handle handle) {
        Vec3 point = getPoint(handle);
        if (point == null) {
            return null;
        }
        return switch (handle) {
            case START_Y, END_Y -> getVerticalArrowTip(workingData, point);
            default -> point;
        };
    }

    /**
     * HEIGHT is ignored here because wall height changes only through scrolling; vertical endpoint
     * handles change only Y.
     */
    private static void setPoint(Handle handle, Vec3 point) {
        if (workingData == null) {
            return;
        }
        if (handle == Handle.HEIGHT) {
            return;
        }

        if (isVerticalEndpointHandle(handle)) {
            setEndpointHeight(handle, point.y);
            return;
        }

        Vec3 start = handle == Handle.START ? point : workingData.getStart();
        Vec3 end = handle == Handle.END ? point : workingData.getEnd();
        Vec3 control1 = handle == Handle.CONTROL_1 ? point : workingData.getControl();
        Vec3 control2 = handle == Handle.CONTROL_2 ? point : workingData.getControl2();

        if (workingData.getKind() == EditableLineData.Kind.TEXTURE_WALL) {
            // A moved endpoint carries its adjacent control point along. The other side remains unchanged.
            if (handle == Handle.START && control1 != null) {
                // Moving start from (0,64,0) to (1,64,0) shifts control1 by the same (1,0,0), so
                // the curve's shape near that end is kept.
                control1 = control1.add(point.subtract(workingData.getStart()));
            } else if (handle == Handle.END && control2 != null) {
                control2 = control2.add(point.subtract(workingData.getEnd()));
            }
        }
        // The whole geometry is rebuilt from the four possibly updated points, and the preview is
        // refreshed.
        workingData = workingData.withGeometry(start, end, control1, control2);
        updatePreview();
    }

    /**
     * Sets only Y of START_Y or END_Y and raises the adjacent control by the same delta: start Y
     * 64 to 65 moves control1 Y from 66 to 67. Any other handle leaves the geometry as it was.
     */
    private static void setEndpointHeight(Handle handle, double newY) {
        Vec3 start = workingData.getStart();
        Vec3 end = workingData.getEnd();
        Vec3 control1 = workingData.getControl();
        Vec3 control2 = workingData.getControl2();

        if (handle == Handle.START_Y) {
            double delta = newY - start.y;
            start = new Vec3(start.x, newY, start.z);
            if (control1 != null) control1 = control1.add(0.0D, delta, 0.0D);
        } else if (handle == Handle.END_Y) {
            double delta = newY - end.y;
            end = new Vec3(end.x, newY, end.z);
            if (control2 != null) control2 = control2.add(0.0D, delta, 0.0D);
        }
        workingData = workingData.withGeometry(start, end, control1, control2);
        updatePreview();
    }

    /**
     * With controls present, both are removed and START is selected because the control handles no
     * longer exist. Otherwise roads get one control at the midpoint and other kinds get default
     * cubic controls, with CONTROL_1 selected.
     */
    private static void toggleCurve() {
        if (workingData.hasControl()) {
            workingData = workingData.withGeometry(workingData.getStart(), workingData.getEnd(), null, null);
            selectedHandle = Handle.START;
        } else {
            if (workingData.getKind() == EditableLineData.Kind.ROAD_PAVER) {
                // Start (0,64,0) and end (10,64,4) give the control (5,64,2).
                Vec3 midpoint = workingData.getStart().add(workingData.getEnd()).scale(0.5D);
                workingData = workingData.withGeometry(workingData.getStart(), workingData.getEnd(), midpoint, null);
            } else {
                workingData = workingData.withDefaultCubicControls();
            }
            selectedHandle = Handle.CONTROL_1;
        }
        updatePreview();
    }

    /**
     * Moves the selection to the next handle in getAvailableHandles order, wrapping at the end. If
     * the current selection is not in the list, or is null, the first handle is chosen; from END
     * in START, END, HEIGHT the next is HEIGHT, then START.
     */
    private static void selectNextHandle() {
        Handle[] handles = getAvailableHandles();
        int index = 0;
        for (int i = 0; i < handles.length; i++) {
            if (handles[i] == selectedHandle) {
                index = (i + 1) % handles.length;
                break;
            }
        }
        selectedHandle = handles[index];
    }

    /**
     * The returned order is the Tab cycle order and also the candidate list for picking.
     */
    private static Handle[] getAvailableHandles() {
        if (workingData.getKind() == EditableLineData.Kind.TEXTURE_WALL) {
            return workingData.hasCubicControl()
                    ? new Handle[] {Handle.START, Handle.CONTROL_1, Handle.CONTROL_2, Handle.END, Handle.HEIGHT}
                    : new Handle[] {Handle.START, Handle.END, Handle.HEIGHT};
        }
        if (workingData.getKind() == EditableLineData.Kind.ROAD_PAVER) {
            return workingData.hasControl()
                    ? new Handle[] {Handle.START, Handle.CONTROL_1, Handle.END}
                    : new Handle[] {Handle.START, Handle.END};
        }
        return workingData.hasCubicControl()
                ? new Handle[] {Handle.START, Handle.CONTROL_1, Handle.CONTROL_2, Handle.END}
                : new Handle[] {Handle.START, Handle.END};
    }

    /**
     * Restores the snapshot and clears selection and drag state, keeping the session running.
     */
    private static void reset() {
        // Roads keep their geometry as-is; other curved kinds are edited as cubic curves.
        workingData = originalData.getKind() == EditableLineData.Kind.ROAD_PAVER
                ? originalData
                : originalData.hasControl() ? originalData.asCubic() : originalData;
        selectedHandle = Handle.START;
        dragging = false;
        GIZMO.endDrag();
        clearVerticalDrag();
        updatePreview();
    }

    /**
     * The edited geometry is sent before clear(), so the server receives the edit before the
     * session-end packet.
     */
    private static void apply() {
        if (workingData == null || selectedPos == null) {
            return;
        }
        ModMessages.sendToServer(new ServerboundEditableLinePacket(selectedPos, workingData));
        clear();
    }

    /**
     * Ends the session without sending the edited geometry and shows a cancel message.
     */
    private static void cancel() {
        if (!isActive()) {
            return;
        }
        clear();
        showMessage("ui.miveren.line_editor.cancelled");
    }

    /**
     * Ends the session and releases all editor state. The session-end packet is sent only while a
     * connection exists.
     */
    private static void clear() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.getConnection() != null) {
            ModMessages.sendToServer(new ServerboundLineEditSessionPacket(false));
        }

        // Stop any pending mining operation and release the attack key as the session ends.
        if (minecraft.gameMode != null) {
            minecraft.gameMode.stopDestroyBlock();
        }
        // Releasing the key and draining queued clicks keeps a held or buffered attack from
        // reaching the game after editing ends.
        minecraft.options.keyAttack.setDown(false);
        while (minecraft.options.keyAttack.consumeClick()) {
            // Drain queued attack clicks so they are not replayed after editing.
        }
        editingLevel = null;
        selectedPos = null;
        originalData = null;
        // Setting this to null makes isActive() false, which turns every event handler off.
        workingData = null;
        selectedHandle = null;
        dragging = false;
        GIZMO.endDrag();
        clearVerticalDrag();
        EditableLinePreviewRenderer.clear();
    }

    private static void updatePreview() {
        if (workingData != null) {
            EditableLinePreviewRenderer.show(workingData);
        }
    }

    /**
     * Rounds to the nearest multiple of increment: 0.137 at 0.01 is 0.14. Math.round sends halves
     * toward positive infinity.
     */
    private static double snap(double value, double increment) {
        return Math.round(value / increment) * increment;
    }

    private static double markerYOffset() {
        // Texture wall markers sit just above their point; other markers use the larger
        // road clearance.
        return workingData != null && workingData.getKind() == EditableLineData.Kind.TEXTURE_WALL
                ? 0.04D : MARKER_Y_OFFSET;
    }

    /**
     * Roads and texture walls edit through the axis gizmo; any other kind uses the ray-plane
     * drags.
     */
    private static boolean usesAxisGizmo() {
        return workingData != null && (workingData.getKind() == EditableLineData.Kind.ROAD_PAVER
                || workingData.getKind() == EditableLineData.Kind.TEXTURE_WALL);
    }

    /**
     * Vertical endpoint handles share the name of their endpoint in the HUD.
     */
    private static Component selectedHandleName() {
        String name = selectedHandle == null ? "none" :
                switch (selectedHandle) {
                    case START, START_Y -> "start";
                    case CONTROL_1 -> "control1";
                    case CONTROL_2 -> "control2";
                    case END, END_Y -> "end";
                    case HEIGHT -> "height";
                };
        return Component.translatable("ui.miveren.line_editor.handle." + name);
    }

    /**
     * Builds a vertical plane through the point that faces the eye horizontally. If the eye is
     * almost directly above the point, the horizontal view direction is used instead; if that is
     * also near zero (looking straight down), no drag starts.
     */
    private static boolean beginVerticalDrag() {
        Minecraft minecraft = Minecraft.getInstance();
        Vec3 point = getPoint(selectedHandle);
        if (minecraft.player == null || point == null) {
            return false;
        }
        Vec3 eye = minecraft.gameRenderer.getMainCamera().getPosition();
        Vec3 normal = new Vec3(eye.x - point.x, 0.0D, eye.z - point.z);
        if (normal.lengthSqr() < 1.0E-4D) {
            Vec3 view = minecraft.player.getViewVector(1.0F);
            normal = new Vec3(view.x, 0.0D, view.z);
        }
        if (normal.lengthSqr() < 1.0E-4D) {
            return false;
        }
        verticalDragPlaneNormal = normal.normalize();
        verticalDragPlanePoint = point;
        Vec3 intersection = intersectVerticalDragPlane();
        if (intersection == null) {
            clearVerticalDrag();
            return false;
        }
        verticalDragStartPointY = point.y;
        verticalDragStartRayY = intersection.y;
        return true;
    }

    private static void updateVerticalDrag() {
        Vec3 intersection = intersectVerticalDragPlane();
        if (intersection == null) {
            return;
        }
        double snap = Screen.hasControlDown() ? 0.1D : Screen.hasShiftDown() ? 0.5D : 0.0625D;
        // Start point Y 64, start ray Y 64.8 and current ray Y 65.3 give 64.5, which stays 64.5 at
        // a 1/16 snap.
        double newY = snap(verticalDragStartPointY + intersection.y - verticalDragStartRayY, snap);
        setEndpointHeight(selectedHandle, newY);
    }

    /**
     * Ray-plane intersection using the drag plane; returns null for a ray nearly parallel to the
     * plane (dot below 0.01), a hit behind the eye, or one beyond 256 blocks.
     */
    private static Vec3 intersectVerticalDragPlane() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || verticalDragPlaneNormal == null || verticalDragPlanePoint == null) {
            return null;
        }
        Vec3 eye = minecraft.gameRenderer.getMainCamera().getPosition();
        Vec3 direction = minecraft.player.getViewVector(1.0F).normalize();
        double denominator = direction.dot(verticalDragPlaneNormal);
        if (Math.abs(denominator) < 0.01D) {
            return null;
        }
        double distance = verticalDragPlanePoint.subtract(eye).dot(verticalDragPlaneNormal) / denominator;
        if (distance < 0.0D || distance > 256.0D) {
            return null;
        }
        return eye.add(direction.scale(distance));
    }

    private static boolean isVerticalEndpointHandle(Handle handle) {
        return handle == Handle.START_Y || handle == Handle.END_Y;
    }

    /**
     * Arrow keys move 0.1 with Ctrl, 0.5 with Shift, otherwise 1/16 of a block.
     */
    private static double verticalKeyboardStep() {
        return Screen.hasControlDown() ? 0.1D : Screen.hasShiftDown() ? 0.5D : 0.0625D;
    }

    private static void clearVerticalDrag() {
        verticalDragPlaneNormal = null;
        verticalDragPlanePoint = null;
        verticalDragStartPointY = 0.0D;
        verticalDragStartRayY = 0.0D;
    }

    /**
     * Height marker sits at the curve midpoint (t = 0.5) raised by the wall height in blocks;
     * other kinds have no height point.
     */
    private static Vec3 getHeightPoint() {
        if (workingData == null || workingData.getKind() != EditableLineData.Kind.TEXTURE_WALL) {
            return null;
        }
        Vec3 base = pointOnCurve(workingData, 0.5D);
        return base.add(0.0D, workingData.getWallHeight() / 16.0D, 0.0D);
    }

    /**
     * Evaluates the line at t: linear without a control, quadratic Bezier with one, cubic Bezier
     * with both. At t = 0.5 the cubic weights are 1/8, 3/8, 3/8 and 1/8.
     */
    private static Vec3 pointOnCurve(EditableLineData data, double t) {
        Vec3 start = data.getStart();
        Vec3 end = data.getEnd();
        Vec3 control = data.getControl();
        if (control == null) {
            return start.add(end.subtract(start).scale(t));
        }
        double inverse = 1.0D - t;
        Vec3 control2 = data.getControl2();
        if (control2 != null) {
            return start.scale(inverse * inverse * inverse)
                    .add(control.scale(3.0D * inverse * inverse * t))
                    .add(control2.scale(3.0D * inverse * t * t))
                    .add(end.scale(t * t * t));
        }
        return start.scale(inverse * inverse)
                .add(control.scale(2.0D * inverse * t))
                .add(end.scale(t * t));
    }

    private static void showMessage(String message) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null) {
            // Passing true shows the message in the action bar above the hotbar instead of chat.
            minecraft.player.displayClientMessage(Component.translatable(message), true);
        }
    }

    /**
     * START_Y and END_Y are endpoints moved only in Y; HEIGHT is the wall height marker.
     */
    private enum Handle {
        START, CONTROL_1, CONTROL_2, END, START_Y, END_Y, HEIGHT
    }
}
