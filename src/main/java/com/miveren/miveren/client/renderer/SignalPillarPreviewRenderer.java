/*
 * Client-side preview for extending a signal pillar. tryStartPreview checks that the player holds
 * one of two pillar block items and is targeting a SignalPillarBlock, snaps their yaw to 16
 * directions, and starts a preview at that block. While the preview is active, adjustLength sets
 * the length within 1..16 blocks and renderPreview draws a translucent box from the block's center
 * along the chosen direction each frame. confirmPreview sends start, length and rotation to the
 * server and ends the preview. All state lives in static fields, so only one preview exists for
 * the whole client.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.miveren.miveren.block.SignalPillarBlock;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundSignalPillarExtendPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class SignalPillarPreviewRenderer {

    private static boolean previewActive = false;
    private static BlockPos startPos = null;
    /**
     * Direction index 0..15, each step being 22.5 degrees of yaw.
     */
    private static int extendRotation = 0;
    /**
     * Extension length in blocks, kept within 1..MAX_LENGTH.
     */
    private static int previewLength = 1;
    private static final int MAX_LENGTH = 16;

    /**
     * Each new preview restarts at length 1, whatever length the previous preview used.
     */
    public static void startPreview(BlockPos pos, int rotation) {
        previewActive = true;
        startPos = pos;
        extendRotation = rotation;
        previewLength = 1;
    }

    /**
     * Only clears the active flag and start position; rotation and length stay until the next
     * start overwrites them.
     */
    public static void cancelPreview() {
        previewActive = false;
        startPos = null;
    }

    /**
     * Does nothing unless a preview is active; after sending, the preview is cleared so a second
     * call sends nothing.
     */
    public static void confirmPreview() {
        if (previewActive && startPos != null) {
            ModMessages.sendToServer(
                    new ServerboundSignalPillarExtendPacket(startPos, previewLength, extendRotation)
            );
            cancelPreview();
        }
    }

    public static boolean isPreviewActive() {
        return previewActive;
    }

    public static void adjustLength(int delta) {
        if (!previewActive) return;
        // Clamps to 1..16: length 15 with delta +3 gives 16, and length 1 with delta -5 stays 1.
        previewLength = Math.max(1, Math.min(MAX_LENGTH, previewLength + delta));
    }

    public static void renderPreview(PoseStack pose, float partialTick) {
        if (!previewActive || startPos == null) return;

        Minecraft mc = Minecraft.getInstance();
        net.minecraft.world.phys.Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();

        // rotation is in 16 steps of 22.5 degrees
        float angleRad = (float) (extendRotation * 22.5 * Math.PI / 180.0);
        // Follows the game's yaw convention: rotation 0 points toward +Z and rotation 4 (90
        // degrees) toward -X.
        float dirX = -(float) Math.sin(angleRad);
        float dirZ = (float) Math.cos(angleRad);

        // Unit vector at right angles to the direction in the XZ plane, used to give the box its
        // width.
        float perpX = (float) Math.cos(angleRad);
        float perpZ = (float) Math.sin(angleRad);

        float startX = startPos.getX() + 0.5f;
        // The box is centered 8.5/16 above the block's base and starts at the block center.
        float startY = startPos.getY() + 8.5f / 16.0f;
        float startZ = startPos.getZ() + 0.5f;
        // Example: a pillar at (10, 64, 20) with rotation 0 and length 3 runs from z 20.5 to z
        // 23.5 at x 10.5.
        float endX = startX + dirX * previewLength;
        float endZ = startZ + dirZ * previewLength;

        // The box's cross-section is 6/16 wide and 4/16 tall.
        float halfWidth = 3.0f / 16.0f;
        float halfHeight = 2.0f / 16.0f;

        pose.pushPose();
        // Vertices are built in world coordinates, so shifting by the negative camera position
        // makes them camera-relative.
        pose.translate(-cam.x, -cam.y, -cam.z);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // With depth testing off, the box shows through blocks; both blend and depth state are
        // restored after the draw.
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        var tesselator = Tesselator.getInstance();
        var builder = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);

        float r = 0.3f, g = 0.7f, b = 1.0f, a = 0.35f;

        float s1x = startX + perpX * halfWidth, s1z = startZ + perpZ * halfWidth;
        float s2x = startX - perpX * halfWidth, s2z = startZ - perpZ * halfWidth;
        float e1x = endX + perpX * halfWidth, e1z = endZ + perpZ * halfWidth;
        float e2x = endX - perpX * halfWidth, e2z = endZ - perpZ * halfWidth;
        float minY = startY - halfHeight;
        float maxY = startY + halfHeight;

        // Six quads: top, bottom, the two long sides, and the start and end caps.
        builder.addVertex(pose.last().pose(), s1x, maxY, s1z).setColor(r, g, b, a);
        builder.addVertex(pose.last().pose(), e1x, maxY, e1z).setColor(r, g, b, a);
        builder.addVertex(pose.last().pose(), e2x, maxY, e2z).setColor(r, g, b, a);
        builder.addVertex(pose.last().pose(), s2x, maxY, s2z).setColor(r, g, b, a);

        builder.addVertex(pose.last().pose(), s2x, minY, s2z).setColor(r, g, b, a);
        builder.addVertex(pose.last().pose(), e2x, minY, e2z).setColor(r, g, b, a);
        builder.addVertex(pose.last().pose(), e1x, minY, e1z).setColor(r, g, b, a);
        builder.addVertex(pose.last().pose(), s1x, minY, s1z).setColor(r, g, b, a);

        builder.addVertex(pose.last().pose(), s1x, maxY, s1z).setColor(r, g, b, a);
        builder.addVertex(pose.last().pose(), s1x, minY, s1z).setColor(r, g, b, a);
        builder.addVertex(pose.last().pose(), e1x, minY, e1z).setColor(r, g, b, a);
        builder.addVertex(pose.last().pose(), e1x, maxY, e1z).setColor(r, g, b, a);

        builder.addVertex(pose.last().pose(), e2x, maxY, e2z).setColor(r, g, b, a);
        builder.addVertex(pose.last().pose(), e2x, minY, e2z).setColor(r, g, b, a);
        builder.addVertex(pose.last().pose(), s2x, minY, s2z).setColor(r, g, b, a);
        builder.addVertex(pose.last().pose(), s2x, maxY, s2z).setColor(r, g, b, a);

        builder.addVertex(pose.last().pose(), s2x, maxY, s2z).setColor(r, g, b, a);
        builder.addVertex(pose.last().pose(), s2x, minY, s2z).setColor(r, g, b, a);
        builder.addVertex(pose.last().pose(), s1x, minY, s1z).setColor(r, g, b, a);
        builder.addVertex(pose.last().pose(), s1x, maxY, s1z).setColor(r, g, b, a);

        builder.addVertex(pose.last().pose(), e1x, maxY, e1z).setColor(r, g, b, a);
        builder.addVertex(pose.last().pose(), e1x, minY, e1z).setColor(r, g, b, a);
        builder.addVertex(pose.last().pose(), e2x, minY, e2z).setColor(r, g, b, a);
        builder.addVertex(pose.last().pose(), e2x, maxY, e2z).setColor(r, g, b, a);

        ClientMeshDraw.draw(builder);

        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();

        pose.popPose();
    }

    public static void tickInput() {
    }

    /**
     * Returns false, starting nothing, when there is no level, the main hand is not a BlockItem
     * for either pillar block, the crosshair is not on a block, or the targeted block is not a
     * SignalPillarBlock.
     */
    public static boolean tryStartPreview(net.minecraft.world.entity.player.Player player) {
        Minecraft mc = Minecraft.getInstance();
        Level level = mc.level;
        if (level == null) return false;

        ItemStack mainHand = player.getMainHandItem();
        if (mainHand.isEmpty() || !(mainHand.getItem() instanceof net.minecraft.world.item.BlockItem blockItem)) {
            return false;
        }
        if (blockItem.getBlock() != ModBlocks.SIGNAL_PILLAR.get() &&
            blockItem.getBlock() != ModBlocks.BROWN_SIGNAL_PILLAR.get()) {
            return false;
        }

        HitResult hitResult = mc.hitResult;
        if (hitResult == null || hitResult.getType() != HitResult.Type.BLOCK) return false;

        BlockHitResult blockHit = (BlockHitResult) hitResult;
        BlockPos hitPos = blockHit.getBlockPos();
        BlockState hitState = level.getBlockState(hitPos);
        if (!(hitState.getBlock() instanceof SignalPillarBlock)) return false;

        // snap the player's yaw to one of 16 directions
        float yaw = player.getYRot();
        // Yaw can be negative or above 360, so it is first wrapped into [0, 360). Rounding can
        // give 16 near 360, which the final %16 maps to 0. Example: yaw -90 becomes 270, then 12.
        int rotation = Math.round(((yaw % 360 + 360) % 360) / 22.5f) % 16;

        startPreview(hitPos, rotation);
        return true;
    }
}
