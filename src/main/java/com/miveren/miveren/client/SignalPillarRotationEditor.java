/*
 * Runs one client-side edit session at a time, held entirely in static fields, for turning an
 * existing signal-pillar arm to a new angle. tryStart captures the arm under the crosshair. After
 * that, clientTick re-derives the working angle from the player's yaw plus a stored offset and
 * recomputes the collision preview, and adjustAngle shifts that offset on scroll. confirm sends
 * one rotate packet and then waits until the pillar's revision changes or a timeout passes. cancel
 * and invalidate reset the state, while the renderers read it through getPreviewSnapshot and
 * renderHud. Every public entry point first checks isActive, so nothing happens outside a session.
 */
package com.miveren.miveren.client;

import com.miveren.miveren.ConnectionToolItem;
import com.miveren.miveren.block.SignalPillarSideBlock;
import com.miveren.miveren.block.entity.SignalPillarBlockEntity;
import com.miveren.miveren.block.entity.SignalPillarSideBlockEntity;
import com.miveren.miveren.client.renderer.SignalPillarPreviewRenderer;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundSignalPillarRotatePacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side live rotation editor for a single signal-pillar arm.
 *
 * <p>While this editor is active, view and wheel input adjust only the
 * client preview. The server-side pillar remains unchanged until the edit
 * is confirmed and a rotate request is sent.</p>
 */
public final class SignalPillarRotationEditor {

    /**
     * A 64-block radius, squared so it can be compared with distanceToSqr without a square root.
     */
    private static final double MAX_EDIT_DISTANCE_SQR = 64.0D * 64.0D;
    /**
     * At the normal 20 client ticks per second, this is about two seconds of waiting for the
     * server.
     */
    private static final int SERVER_RESULT_TIMEOUT_TICKS = 40;
    /**
     * Degrees. confirm treats a smaller net change as no change at all.
     */
    private static final float MIN_ANGLE_CHANGE = 0.001F;

    /** Parent block position of the edited pillar. Never the hit side block. */
    private static BlockPos parentPos;

    /** Clicked block. Equals {@link #parentPos} when the pillar itself was clicked. */
    private static BlockPos sourceSidePos;
    /**
     * Identifies the arm among the pillar's arms. Together with parentPos it decides isActive.
     */
    private static UUID armId;
    /**
     * Pillar revision read at start. Any other value later means the pillar changed and the
     * session is stale.
     */
    private static long expectedRevision;
    private static int armLength;
    /**
     * Stored normalized to [0, 360).
     */
    private static float originalAngle;

    /** Target angle minus view angle, captured when the gesture starts. */
    private static float angleOffsetFromView;
    /**
     * The angle being previewed, in [0, 360). It is rebuilt from yaw plus angleOffsetFromView
     * rather than kept independently.
     */
    private static float workingAngle;

    /**
     * Cells on the candidate path that are occupied or unloaded. Each update replaces the whole
     * list with an immutable copy.
     */
    private static List<BlockPos> blockedPositions = List.of();
    /**
     * True when the old path holds more stateful side blocks than the new path has cells.
     */
    private static boolean insufficientStatefulCapacity;
    /**
     * Set by confirm. While true, the angle is frozen and cancel and scroll input are refused.
     */
    private static boolean awaitingServerResult;
    private static int serverResultWaitTicks;

    private SignalPillarRotationEditor() {
    }

    /**
     * clear nulls both fields, so it is the single way a session ends.
     */
    public static boolean isActive() {
        return parentPos != null && armId != null;
    }

    /**
     * Returns true only when a new session was set up. It needs a world, no open screen, no
     * running session, no other pillar preview, the connection tool in either hand, and a block
     * under the crosshair.
     */
    public static boolean tryStart(Player player) {
        Minecraft minecraft = Minecraft.getInstance();
        Level level = minecraft.level;
        if (level == null || minecraft.screen != null || player == null || isActive()) {
            return false;
        }
        if (SignalPillarPreviewRenderer.isPreviewActive() || !holdsConnectionTool(player)) {
            return false;
        }
        if (!(minecraft.hitResult instanceof BlockHitResult hit)
                || hit.getType() != HitResult.Type.BLOCK) {
            return false;
        }

        BlockPos hitPos = hit.getBlockPos();
        BlockEntity hitBe = level.getBlockEntity(hitPos);
        BlockPos selectedParentPos;
        UUID selectedArmId;
        int selectedLength;
        float selectedAngle;
        SignalPillarBlockEntity pillar;

        // Clicking a side block selects the arm that block belongs to, but the session is only
        // started if its parent still resolves to a pillar.
        if (hitBe instanceof SignalPillarSideBlockEntity side) {
            selectedParentPos = side.getParentPos();
            selectedArmId = side.getArmId();
            selectedLength = side.getArmLength();
            selectedAngle = side.getArmAngleDegrees();
            BlockEntity parentBe = selectedParentPos == null
                    ? null : level.getBlockEntity(selectedParentPos);
            if (!(parentBe instanceof SignalPillarBlockEntity parent)) {
                return false;
            }
            pillar = parent;
        } else if (hitBe instanceof SignalPillarBlockEntity parent) {
            List<SignalPillarBlockEntity.ArmData> arms = parent.getArms();
            if (arms.isEmpty()) {
                return false;
            }
            // With several arms, the pillar picks the one closest to the player's facing, using
            // the normalized yaw.
            SignalPillarBlockEntity.ArmData selected = arms.size() == 1
                    ? arms.get(0)
                    : parent.findClosestArm(normalize(player.getYRot()));
            if (selected == null) {
                return false;
            }
            selectedParentPos = hitPos;
            selectedArmId = selected.id;
            selectedLength = selected.length;
            selectedAngle = selected.angleDegrees;
            pillar = parent;
        } else {
            return false;
        }

        // Catches a side block that returned no parent or arm id, or an arm with no length.
        if (selectedParentPos == null || selectedArmId == null || selectedLength <= 0) {
            return false;
        }

        // Immutable copies, because the session keeps these positions across many ticks.
        parentPos = selectedParentPos.immutable();
        sourceSidePos = hitPos.immutable();
        armId = selectedArmId;
        expectedRevision = pillar.getRevision();
        armLength = selectedLength;
        originalAngle = normalize(selectedAngle);
        workingAngle = originalAngle;
        // Example: original 90, yaw -30 (normalized 330) gives wrap(90 - 330) = 120. Then
        // clientTick yields normalize(-30 + 120) = 90, so the preview starts exactly on the
        // current angle.
        angleOffsetFromView = Mth.wrapDegrees(originalAngle - normalize(player.getYRot()));

        // Fills blockedPositions and the capacity flag right away, so confirm and the HUD have
        // data before the first tick.
        updateCollisionPreview(level);
        showActionBar(Component.translatable(
                "message.miveren.signal_pillar_rotation.edit_started"));
        return true;
    }

    /**
     * The order matters: environment checks come first, then the pending-result wait, then target
     * validity, and the angle is recomputed only at the end.
     */
    public static void clientTick() {
        if (!isActive()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        Level level = minecraft.level;
        // Opening a screen, putting the tool away or moving more than 64 blocks from the pillar
        // ends the session with the invalidated message.
        if (player == null || level == null || minecraft.screen != null
                || !holdsConnectionTool(player)
                || player.distanceToSqr(Vec3.atCenterOf(parentPos)) > MAX_EDIT_DISTANCE_SQR) {
            invalidate();
            return;
        }

        BlockEntity parentBe = level.getBlockEntity(parentPos);
        if (!(parentBe instanceof SignalPillarBlockEntity parent)) {
            invalidate();
            return;
        }

        // Returning early in this branch keeps the sent angle frozen while the reply is pending.
        if (awaitingServerResult) {
            // A new revision means the pillar changed on the server; end the
            // session without a message.
            if (parent.getRevision() != expectedRevision) {
                clear();
                return;
            }
            // The counter is pre-incremented, so ticks 1 to 39 return and the 40th falls through
            // to the timeout handling below.
            if (++serverResultWaitTicks < SERVER_RESULT_TIMEOUT_TICKS) {
                return;
            }
            // No result in time: keep the predicted angle and allow confirming again.
            awaitingServerResult = false;
            serverResultWaitTicks = 0;
            showActionBar(Component.translatable(
                    "message.miveren.signal_pillar_rotation.retry"));
        }

        // Also rejects the session once the revision differs, the chunk unloads or the clicked
        // block no longer belongs to the arm.
        if (!isTargetStillValid(level)) {
            invalidate();
            return;
        }

        workingAngle = normalize(player.getYRot() + angleOffsetFromView);
        updateCollisionPreview(level);
    }

    /**
     * Only the sign of scrollDelta is used. Each notch moves the offset by 1 degree, or by 0.1
     * with Ctrl held. Example: an offset of 179.5 plus 1 wraps to -179.5.
     */
    public static void adjustAngle(double scrollDelta) {
        if (!isActive() || awaitingServerResult || scrollDelta == 0.0D) {
            return;
        }

        float step = Screen.hasControlDown() ? 0.1F : 1.0F;
        angleOffsetFromView = Mth.wrapDegrees(angleOffsetFromView
                + (float) Math.copySign(step, scrollDelta));
        Minecraft minecraft = Minecraft.getInstance();
        // The angle and preview are updated now instead of waiting for the next tick, so the
        // change shows at once.
        if (minecraft.player != null) {
            workingAngle = normalize(minecraft.player.getYRot() + angleOffsetFromView);
        }
        if (minecraft.level != null) {
            updateCollisionPreview(minecraft.level);
        }
    }

    /**
     * Rejections are checked in order: capacity first, then blocked cells, then no net change. The
     * first two keep the session open.
     */
    public static void confirm() {
        if (!isActive() || awaitingServerResult) {
            return;
        }
        if (insufficientStatefulCapacity) {
            showActionBar(Component.translatable(
                    "message.miveren.signal_pillar_rotation.too_many_attachments"));
            return;
        }
        if (!blockedPositions.isEmpty()) {
            showActionBar(Component.translatable(
                    "message.miveren.signal_pillar_rotation.blocked"));
            return;
        }
        // wrapDegrees makes a change across 0 count correctly. For example, working 0.0 against
        // original 359.9995 differs by 0.0005 and is treated as unchanged.
        if (Math.abs(Mth.wrapDegrees(workingAngle - originalAngle)) < MIN_ANGLE_CHANGE) {
            clear();
            showActionBar(Component.translatable(
                    "message.miveren.signal_pillar_rotation.unchanged"));
            return;
        }

        // Sends the revision captured at start together with the angle. The session then ends only
        // when clientTick sees a different revision, or it reopens for retry after the timeout.
        ModMessages.sendToServer(new ServerboundSignalPillarRotatePacket(
                parentPos, armId, expectedRevision, workingAngle));
        awaitingServerResult = true;
        serverResultWaitTicks = 0;
    }

    /**
     * Refused while a result is pending, because the request has already been sent.
     */
    public static void cancel() {
        if (!isActive()) {
            return;
        }
        if (awaitingServerResult) {
            showActionBar(Component.translatable(
                    "message.miveren.signal_pillar_rotation.processing"));
            return;
        }
        clear();
        showActionBar(Component.translatable(
                "message.miveren.signal_pillar_rotation.edit_cancelled"));
    }

    /**
     * Returns null when there is no session or no world. Markers are rebuilt on every call from
     * the old path's side blocks.
     */
    public static PreviewSnapshot getPreviewSnapshot() {
        if (!isActive()) {
            return null;
        }
        Level level = Minecraft.getInstance().level;
        if (level == null) {
            return null;
        }
        return new PreviewSnapshot(
                parentPos, armId, workingAngle, armLength,
                collectAttachmentMarkers(level), List.copyOf(blockedPositions),
                insufficientStatefulCapacity);
    }

    public static void renderHud(GuiGraphics graphics, int screenHeight) {
        if (!isActive()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        int x = 10;
        int y = screenHeight - 55;
        boolean blocked = !blockedPositions.isEmpty() || insufficientStatefulCapacity;
        int color = blocked ? 0xFFFF5555 : 0xFF55FFAA;
        Component status = awaitingServerResult
                ? Component.translatable("message.miveren.signal_pillar_rotation.processing")
                : insufficientStatefulCapacity ? Component.translatable(
                        "message.miveren.signal_pillar_rotation.too_many_attachments")
                : blocked
                ? Component.translatable("message.miveren.signal_pillar_rotation.preview_blocked",
                        blockedPositions.size())
                : Component.translatable("message.miveren.signal_pillar_rotation.preview_clear");

        // The panel's fixed 610-pixel width does not depend on the text length.
        graphics.fill(x - 4, y - 4, x + 610, y + 38, 0xB0101010);
        graphics.drawString(minecraft.font,
                Component.translatable("message.miveren.signal_pillar_rotation.hud_angle",
                        String.format(Locale.ROOT, "%.1f", workingAngle),
                        compassDirection(workingAngle)),
                x, y, 0xFFFFFFFF, false);
        graphics.drawString(minecraft.font, status, x, y + 13,
                awaitingServerResult ? 0xFFFFFF55 : color, false);
        graphics.drawString(minecraft.font,
                Component.translatable(awaitingServerResult
                        ? "message.miveren.signal_pillar_rotation.hud_waiting"
                        : "message.miveren.signal_pillar_rotation.hud_controls"),
                x, y + 26, 0xFFFFCC66, false);
    }

    public static List<BlockPos> calculatePath(BlockPos start, float angleDegrees,
            int length) {
        return SignalPillarSideBlock.calculateExtensionPath(start, angleDegrees, length);
    }

    /**
     * An unloaded chunk at either position counts as invalid. If the pillar itself was clicked,
     * the arm must still exist on it. If a side block was clicked, that block must still belong to
     * this arm and parent.
     */
    private static boolean isTargetStillValid(Level level) {
        if (!level.hasChunkAt(parentPos) || !level.hasChunkAt(sourceSidePos)) {
            return false;
        }
        BlockEntity parentBe = level.getBlockEntity(parentPos);
        if (!(parentBe instanceof SignalPillarBlockEntity parent)
                || parent.getRevision() != expectedRevision) {
            return false;
        }
        BlockEntity sourceBe = level.getBlockEntity(sourceSidePos);
        if (sourceSidePos.equals(parentPos)) {
            return sourceBe instanceof SignalPillarBlockEntity pillar
                    && pillar.findArm(armId) != null;
        }
        return sourceBe instanceof SignalPillarSideBlockEntity side
                && armId.equals(side.getArmId())
                && parentPos.equals(side.getParentPos());
    }

    /**
     * Recomputes the path for the working angle. Cells already held by this arm's own side blocks
     * count as free, while any other non-air block or unloaded cell counts as blocked.
     */
    private static void updateCollisionPreview(Level level) {
        List<BlockPos> candidate = calculatePath(parentPos, workingAngle, armLength);
        List<BlockPos> blocked = new ArrayList<>();
        for (BlockPos pathPos : candidate) {
            if (!level.hasChunkAt(pathPos)) {
                blocked.add(pathPos);
                continue;
            }
            BlockEntity blockEntity = level.getBlockEntity(pathPos);
            if (blockEntity instanceof SignalPillarSideBlockEntity side
                    && armId.equals(side.getArmId())
                    && parentPos.equals(side.getParentPos())) {
                continue;
            }
            BlockState occupant = level.getBlockState(pathPos);
            if (!occupant.isAir()) {
                blocked.add(pathPos);
            }
        }
        blockedPositions = List.copyOf(blocked);

        // Count old-path blocks of this arm that carry state (button controller,
        // phase override or text input signals); each needs a cell on the new path.
        int statefulPayloads = 0;
        // Walks the path at the original angle, which is where the arm's side blocks currently
        // stand.
        for (BlockPos pathPos : calculatePath(parentPos, originalAngle, armLength)) {
            BlockEntity blockEntity = level.getBlockEntity(pathPos);
            if (blockEntity instanceof SignalPillarSideBlockEntity side
                    && armId.equals(side.getArmId())
                    && parentPos.equals(side.getParentPos())
                    && (side.hasButtonController()
                    || side.getSignalPhaseOverride() >= 0
                    || side.getSignals().stream().anyMatch(signal -> signal.type.hasTextInput())
                    || side.getTipSignals().stream().anyMatch(signal -> signal.type.hasTextInput()))) {
                statefulPayloads++;
            }
        }
        // Compared with the full new path length, so blocked cells still count as capacity here.
        // Blocking is reported separately.
        insufficientStatefulCapacity = statefulPayloads > candidate.size();
    }

    /**
     * Places each side block's signals along the original arm as a distance from the pillar
     * center. The renderer can then draw them at the matching distance along the rotated arm.
     */
    private static List<AttachmentMarker> collectAttachmentMarkers(Level level) {
        List<AttachmentMarker> markers = new ArrayList<>();
        double oldAngleRad = Math.toRadians(originalAngle);
        // Unit direction for the angle: 0 degrees gives (0, +1) toward +Z, and 90 gives (-1, 0)
        // toward -X. This matches compassDirection, where 0 is south and 90 is west.
        double oldX = -Math.sin(oldAngleRad);
        double oldZ = Math.cos(oldAngleRad);
        double parentX = parentPos.getX() + 0.5D;
        double parentZ = parentPos.getZ() + 0.5D;

        for (BlockPos pathPos : calculatePath(parentPos, originalAngle, armLength)) {
            BlockEntity blockEntity = level.getBlockEntity(pathPos);
            if (!(blockEntity instanceof SignalPillarSideBlockEntity side)
                    || !armId.equals(side.getArmId())) {
                continue;
            }
            int regularCount = side.getSignals().size();
            int tipCount = side.getTipSignals().size();
            // Project the block center onto the original arm direction.
            double projectedDistance = (pathPos.getX() + 0.5D - parentX) * oldX
                    + (pathPos.getZ() + 0.5D - parentZ) * oldZ;
            // Clamped to [0, armLength] so diagonal cell offsets cannot place a marker before the
            // pillar or past the tip.
            projectedDistance = Mth.clamp(projectedDistance, 0.0D, armLength);
            if (regularCount > 0) {
                markers.add(new AttachmentMarker(projectedDistance, regularCount, false));
            }
            if (tipCount > 0) {
                // Tip signals are always placed at the arm's end, whatever the cell's projected
                // distance.
                markers.add(new AttachmentMarker(armLength, tipCount, true));
            }
        }
        return List.copyOf(markers);
    }

    private static boolean holdsConnectionTool(Player player) {
        return player.getMainHandItem().getItem() instanceof ConnectionToolItem
                || player.getOffhandItem().getItem() instanceof ConnectionToolItem;
    }

    /**
     * Java's % keeps the sign of the dividend, so negatives are shifted up. For example, -30
     * becomes 330 and 720 becomes 0.
     */
    private static float normalize(float angle) {
        float normalized = angle % 360.0F;
        return normalized < 0.0F ? normalized + 360.0F : normalized;
    }

    /**
     * Sixteen sectors of 22.5 degrees, rounded to the nearest one, with & 15 wrapping index 16
     * back to 0. For example, 350 gives floor(15.56 + 0.5) = 16, which becomes 0 (south), and 100
     * gives 4 (west).
     */
    private static Component compassDirection(float angleDegrees) {
        String[] directions = {
                "south", "south_southwest", "southwest", "west_southwest",
                "west", "west_northwest", "northwest", "north_northwest",
                "north", "north_northeast", "northeast", "east_northeast",
                "east", "east_southeast", "southeast", "south_southeast"
        };
        int index = Mth.floor(normalize(angleDegrees) / 22.5F + 0.5F) & 15;
        return Component.translatable(
                "message.miveren.signal_pillar_rotation.direction."
                        + directions[index]);
    }

    /**
     * Ends the session and tells the player, unlike clear, which is silent.
     */
    private static void invalidate() {
        clear();
        showActionBar(Component.translatable(
                "message.miveren.signal_pillar_rotation.edit_invalidated"));
    }

    /**
     * Resets every field to its initial value, which makes isActive false.
     */
    private static void clear() {
        parentPos = null;
        sourceSidePos = null;
        armId = null;
        expectedRevision = 0L;
        armLength = 0;
        originalAngle = 0.0F;
        angleOffsetFromView = 0.0F;
        workingAngle = 0.0F;
        blockedPositions = List.of();
        insufficientStatefulCapacity = false;
        awaitingServerResult = false;
        serverResultWaitTicks = 0;
    }

    /**
     * The true argument shows the message above the hotbar instead of in chat. Nothing is shown
     * when there is no player.
     */
    private static void showActionBar(Component message) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null) {
            minecraft.player.displayClientMessage(message, true);
        }
    }

    /**
     * A frozen copy of the session for renderers, taken at the moment getPreviewSnapshot is
     * called.
     */
    public record PreviewSnapshot(BlockPos parentPos, UUID armId, float angleDegrees,
            int length, List<AttachmentMarker> attachments,
            List<BlockPos> blockedPositions,
            boolean insufficientStatefulCapacity) {
        /**
         * Mirrors only the capacity and blocked checks in confirm. It does not cover the
         * unchanged-angle check or a pending result.
         */
        public boolean canApply() {
            return blockedPositions.isEmpty() && !insufficientStatefulCapacity;
        }
    }

    /**
     * distance is measured in blocks from the pillar center along the original arm, and count is
     * the number of signals in that cell. tip marks signals that sit at the arm's end.
     */
    public record AttachmentMarker(double distance, int count, boolean tip) {
    }
}
