/*
 * A client-side session for rotating a curved street light column (stacked pole blocks topped by a
 * light head) while holding a ConnectionToolItem. A shift-use on a part calls tryStart, which
 * stores the column, its original angle and an offset between that angle and the player's yaw in
 * static fields. While the session is active, the preview angle follows the player's yaw plus that
 * offset, scrolling nudges the offset, and getRenderDegrees lets renderers draw the preview.
 * Confirming sends a rotate packet, after which clientTick waits up to 40 ticks for every part to
 * show the new angle. Each tick also ends the session if the column, tool, distance, screen or
 * level changes, and highest-priority handlers swallow clicks, scrolling and keys while active.
 */
package com.miveren.miveren.client;

import com.miveren.miveren.ConnectionToolItem;
import com.miveren.miveren.block.CurvedStreetLightBlock;
import com.miveren.miveren.block.CurvedStreetLightPoleBlock;
import com.miveren.miveren.client.renderer.SignalPillarPreviewRenderer;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundCurvedStreetLightRotatePacket;
import com.miveren.miveren.util.CurvedStreetLightRotation;
import com.miveren.miveren.util.CurvedStreetLightTargetResolver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "miveren", value = Dist.CLIENT)
public final class CurvedStreetLightRotationEditor {
    private static final String KEY = "message.miveren.curved_street_light_rotation.";
    /**
     * This is 64 blocks squared, compared with distanceToSqr to the source block's centre so that
     * no square root is needed.
     */
    private static final double MAX_DISTANCE_SQR = 64D * 64D;
    /**
     * After wrapping, two angles closer than this many degrees count as equal in close().
     */
    private static final float EPSILON = 0.001F;

    private static Level editLevel;
    private static BlockPos sourcePos;
    /**
     * Maps each column position to its block as captured at start. Each tick the column is
     * collected again, and any difference from this map ends the session.
     */
    private static Map<BlockPos, Block> parts = Map.of();
    private static InteractionHand toolHand;

    private static float originalAngle;
    private static float workingAngle;
    /**
     * The light angle minus the player's yaw at start, wrapped to -180..180. The preview angle is
     * the current yaw plus this offset, so turning the head turns the light.
     */
    private static float viewOffset;

    /**
     * Becomes true only once the use key is seen released, so the same right-click that started
     * the session cannot confirm it at once.
     */
    private static boolean confirmArmed;
    /**
     * Set once the packet is sent. While it is set, the preview freezes at workingAngle and scroll
     * and confirm are ignored until the result is seen or 40 ticks pass.
     */
    private static boolean awaitingResult;
    private static int waitingTicks;

    private CurvedStreetLightRotationEditor() {
    }

    /**
     * A non-null sourcePos is the only sign of an active session, and clear() nulls it.
     */
    public static boolean isActive() {
        return sourcePos != null;
    }

    /**
     * The preview angle is substituted only for positions in the captured column, and only while
     * the client level is the one the edit started in; everything else keeps its real angle.
     */
    public static float getRenderDegrees(BlockPos pos, float actualDegrees) {
        return isActive() && Minecraft.getInstance().level == editLevel && parts.containsKey(pos)
                ? previewAngle() : actualDegrees;
    }

    /**
     * No session can start while any of these is active, and an active session is invalidated on
     * the next tick if one becomes active.
     */
    private static boolean otherEditorActive() {
        return SignalPillarRotationEditor.isActive() || SignalPillarPreviewRenderer.isPreviewActive()
                || OmniTrussWorldEditor.isActive() || EditableLineWorldEditor.isActive();
    }

    /**
     * The main hand wins when both hands hold the tool; the result is null when neither does.
     */
    private static InteractionHand preferredHand(Player player) {
        if (player.getMainHandItem().getItem() instanceof ConnectionToolItem) {
            return InteractionHand.MAIN_HAND;
        }
        return player.getOffhandItem().getItem() instanceof ConnectionToolItem
                ? InteractionHand.OFF_HAND : null;
    }

    private static boolean isPart(BlockState state) {
        return state.getBlock() instanceof CurvedStreetLightBlock
                || state.getBlock() instanceof CurvedStreetLightPoleBlock;
    }

    /**
     * The hand must equal preferredHand, so with a tool in each hand only a main-hand start works.
     * The resolver's target is preferred over the crosshair hit, whose location is passed to it as
     * a hint. Example: an original angle of 90 with a yaw of 30 gives an offset of 60; turning to
     * yaw 45 then previews 105.
     */
    public static boolean tryStart(Player player, InteractionHand hand) {
        Minecraft mc = Minecraft.getInstance();
        Level level = mc.level;
        if (isActive() || level == null || mc.screen != null || player == null || player.isSpectator()
                || !player.isShiftKeyDown() || otherEditorActive() || hand == null
                || hand != preferredHand(player)) {
            return false;
        }

        BlockHitResult ordinary = mc.hitResult instanceof BlockHitResult hit
                && hit.getType() == HitResult.Type.BLOCK ? hit : null;
        BlockHitResult overhang = CurvedStreetLightTargetResolver
                .find(player, ordinary == null ? null : ordinary.getLocation());
        BlockHitResult hit = overhang != null ? overhang : ordinary;
        if (hit == null || !level.hasChunkAt(hit.getBlockPos())) {
            return false;
        }

        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        if (!isPart(state)) {
            return false;
        }

        Map<BlockPos, Block> selected = collectParts(level, pos);
        if (selected.isEmpty()) {
            return false;
        }

        editLevel = level;
        sourcePos = pos.immutable();
        parts = Map.copyOf(selected);
        toolHand = hand;
        originalAngle = CurvedStreetLightRotation.getDegrees(level, sourcePos, state);
        workingAngle = originalAngle;
        viewOffset = Mth.wrapDegrees(originalAngle - player.getYRot());
        confirmArmed = false;
        awaitingResult = false;
        waitingTicks = 0;

        if (mc.gameMode != null) {
            // Stops any block breaking already in progress so it does not continue during editing.
            mc.gameMode.stopDestroyBlock();
        }
        show("edit_started");
        return true;
    }

    // 从灯杆底部向上收集整列灯杆，直到顶部的灯头为止
    private static Map<BlockPos, Block> collectParts(Level level, BlockPos source) {
        Map<BlockPos, Block> selected = new LinkedHashMap<>();
        BlockPos bottom = source;
        while (bottom.getY() > level.getMinBuildHeight() && level.hasChunkAt(bottom.below())
                && level.getBlockState(bottom.below()).getBlock() instanceof CurvedStreetLightPoleBlock) {
            bottom = bottom.below();
        }
        for (BlockPos cursor = bottom; cursor.getY() < level.getMaxBuildHeight()
                && level.hasChunkAt(cursor); cursor = cursor.above()) {
            BlockState state = level.getBlockState(cursor);
            if (state.getBlock() instanceof CurvedStreetLightPoleBlock) {
                selected.put(cursor.immutable(), state.getBlock());
                continue;
            }
            if (state.getBlock() instanceof CurvedStreetLightBlock) {
                selected.put(cursor.immutable(), state.getBlock());
            }
            break;
        }
        return selected;
    }

    private static float previewAngle() {
        Player player = Minecraft.getInstance().player;
        // While a result is awaited, the fixed workingAngle is returned so the preview no longer
        // follows the camera.
        return !awaitingResult && player != null
                ? CurvedStreetLightRotation.normalize(player.getYRot() + viewOffset) : workingAngle;
    }

    public static void clientTick() {
        if (!isActive()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        // Any of these conditions drops the session: the level changed, a screen opened, another
        // editor started, the tool left the hand, the player moved more than 64 blocks away, the
        // chunk unloaded, or the column changed.
        if (player == null || mc.level != editLevel || mc.screen != null || otherEditorActive()
                || !(player.getItemInHand(toolHand).getItem() instanceof ConnectionToolItem)
                || player.distanceToSqr(Vec3.atCenterOf(sourcePos)) > MAX_DISTANCE_SQR
                || !editLevel.hasChunkAt(sourcePos)
                || !collectParts(editLevel, sourcePos).equals(parts)) {
            invalidate();
            return;
        }

        if (!mc.options.keyUse.isDown()) {
            confirmArmed = true;
        }
        float actual = CurvedStreetLightRotation.getDegrees(editLevel, sourcePos,
                editLevel.getBlockState(sourcePos));
        if (awaitingResult) {
            boolean synchronizedColumn = parts.keySet().stream().allMatch(pos -> close(
                    CurvedStreetLightRotation.getDegrees(editLevel, pos, editLevel.getBlockState(pos)),
                    workingAngle));
            // Every part at workingAngle means the change landed, and the session ends quietly. A
            // source angle matching neither the old nor the new value means something else changed
            // it. Otherwise the wait is counted, and 40 ticks ends with a "failed" message.
            if (synchronizedColumn) {
                clear();
            } else if (!close(actual, originalAngle) && !close(actual, workingAngle)) {
                invalidate();
            } else if (++waitingTicks >= 40) {
                clear();
                show("failed");
            }
            return;
        }
        // Before confirming, any drift of the real angle away from originalAngle ends the session,
        // so a stale original angle is never sent.
        if (!close(actual, originalAngle)) {
            invalidate();
            return;
        }
        workingAngle = previewAngle();
    }

    public static void adjustAngle(double scroll) {
        if (!isActive() || awaitingResult || scroll == 0D) {
            return;
        }
        // Each scroll event moves the offset by 1 degree, or 0.1 with Ctrl held. Only the sign of
        // the scroll is used, and the result is wrapped to -180..180.
        float step = Screen.hasControlDown() ? 0.1F : 1.0F;
        viewOffset = Mth.wrapDegrees(viewOffset + (float) Math.copySign(step, scroll));
        workingAngle = previewAngle();
    }

    public static void confirm() {
        if (!isActive() || awaitingResult) {
            return;
        }
        workingAngle = previewAngle();
        // An angle within EPSILON of the original ends the session without sending anything.
        if (close(workingAngle, originalAngle)) {
            clear();
            show("unchanged");
            return;
        }
        // The packet carries both the expected old angle and the new one. clientTick then decides
        // success or failure by watching the world.
        ModMessages.sendToServer(new ServerboundCurvedStreetLightRotatePacket(
                sourcePos, originalAngle, workingAngle));
        awaitingResult = true;
        waitingTicks = 0;
    }

    public static void cancel() {
        if (!isActive()) {
            return;
        }
        // Once the packet has been sent, cancelling is refused and only a "processing" notice is
        // shown.
        if (awaitingResult) {
            show("processing");
            return;
        }
        clear();
        show("edit_cancelled");
    }

    private static boolean close(float first, float second) {
        // Wrapping makes angles near the seam compare equal: 359.9995 against 0 wraps to -0.0005,
        // whose absolute value is below 0.001.
        return Math.abs(Mth.wrapDegrees(first - second)) < EPSILON;
    }

    private static void invalidate() {
        clear();
        show("edit_invalidated");
    }

    private static void clear() {
        sourcePos = null;
        editLevel = null;
        parts = Map.of();
        toolHand = null;
        originalAngle = 0F;
        workingAngle = 0F;
        viewOffset = 0F;
        confirmArmed = false;
        awaitingResult = false;
        waitingTicks = 0;
    }

    private static void show(String suffix) {
        Player player = Minecraft.getInstance().player;
        if (player != null) {
            // The key is KEY plus the suffix; passing true shows the message on the action bar
            // instead of in chat.
            player.displayClientMessage(Component.translatable(KEY + suffix), true);
        }
    }

    public static void renderHud(GuiGraphics graphics) {
        if (!isActive()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        int width = Math.max(100, mc.getWindow().getGuiScaledWidth() - 28);
        List<FormattedCharSequence> hints = mc.font.split(Component.translatable(KEY
                + (awaitingResult ? "hud_waiting" : "hud_controls")), width);
        // The panel is anchored to the bottom of the window. Example: with a height of 240 and two
        // hint lines, top is 188 and the background spans 184..228.
        int top = mc.getWindow().getGuiScaledHeight() - 28 - hints.size() * 12;
        graphics.fill(6, top - 4, mc.getWindow().getGuiScaledWidth() - 6, top + 16
                + hints.size() * 12, 0xB0101010);
        graphics.drawString(mc.font, Component.translatable(KEY + "hud_angle",
                String.format(Locale.ROOT, "%.1f", previewAngle())), 10, top, 0xFFFFFFFF, false);
        for (int i = 0; i < hints.size(); i++) {
            graphics.drawString(mc.font, hints.get(i), 10,
                    top + 14 + i * 12, awaitingResult ? 0xFFFFFF55 : 0xFFFFCC66, false);
        }
    }

    /**
     * While a session is active, every use or attack press is cancelled with no arm swing, and
     * only an armed main-hand use confirms. When idle, a main-hand use starts a session with the
     * preferred hand, which may be the off hand; the click is consumed only if the start succeeds.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        if (event.isUseItem() || event.isAttack()) {
            if (isActive()) {
                if (event.isUseItem() && event.getHand() == InteractionHand.MAIN_HAND && confirmArmed) {
                    confirm();
                }
                event.setCanceled(true);
                event.setSwingHand(false);
                return;
            }
            Player player = Minecraft.getInstance().player;
            if (event.isUseItem() && event.getHand() == InteractionHand.MAIN_HAND && player != null
                    && tryStart(player, preferredHand(player))) {
                event.setCanceled(true);
                event.setSwingHand(false);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        if (!isActive()) {
            return;
        }
        adjustAngle(event.getScrollDeltaY());
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLeftClick(PlayerInteractEvent.LeftClickBlock event) {
        // This stops client-side block left-clicks from starting to break anything during editing.
        if (isActive() && event.getLevel().isClientSide) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onKey(InputEvent.Key event) {
        // Only key presses are handled (GLFW_PRESS is 1), so repeats and releases are ignored.
        // Escape cancels, and Enter or keypad Enter confirms.
        if (!isActive() || event.getAction() != 1) {
            return;
        }
        if (event.getKey() == GLFW.GLFW_KEY_ESCAPE) {
            cancel();
        } else if (event.getKey() == GLFW.GLFW_KEY_ENTER || event.getKey() == GLFW.GLFW_KEY_KP_ENTER) {
            confirm();
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScreenOpening(ScreenEvent.Opening event) {
        // While a session is active no pause screen opens; cancel() runs instead, which keeps the
        // session if a result is still awaited.
        if (isActive() && event.getNewScreen() instanceof PauseScreen) {
            cancel();
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        clientTick();
    }

    @SubscribeEvent
    public static void onHud(RenderGuiEvent.Post event) {
        renderHud(event.getGuiGraphics());
    }
}
