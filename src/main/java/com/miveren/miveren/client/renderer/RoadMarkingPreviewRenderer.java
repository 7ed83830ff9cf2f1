/*
 * Draws a translucent ghost of the marking that a held road-marking tool would place at the
 * targeted block, plus a cyan arrow showing its forward direction. It runs once per frame at the
 * stage after translucent blocks and only while the player targets a block holding the tool in
 * either hand. Placement comes from the tool's stored settings and the same anchor and
 * surface-height helpers used for real placement, lifted slightly. The ghost quad is built by
 * RoadMarkingRenderHelper and flushed at once, then the arrow is drawn with immediate-mode buffers
 * under manually set render state.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.miveren.miveren.item.RoadMarkingToolItem;
import com.miveren.miveren.util.RoadMarkingPlacement;
import com.miveren.miveren.util.RoadMarkingSettings;
import com.miveren.miveren.util.RoadMarkingType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
public final class RoadMarkingPreviewRenderer {

  /**
   * Keeps the ghost slightly above the computed surface, and the arrow is raised a further 0.012
   * above the ghost.
   */
  private static final float PREVIEW_LIFT = 0.025F;
  /**
   * Alpha on a 0–255 scale, about 57% opaque.
   */
  private static final int PREVIEW_ALPHA = 145;

  private RoadMarkingPreviewRenderer() {
  }

  @SubscribeEvent
  public static void onRenderLevel(RenderLevelStageEvent event) {
    // The event fires for many stages; handling only this one avoids drawing the preview more than
    // once per frame.
    if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
      return;
    }

    Minecraft minecraft = Minecraft.getInstance();
    Player player = minecraft.player;
    if (player == null || !(minecraft.hitResult instanceof BlockHitResult blockHit)
        || blockHit.getType() != HitResult.Type.BLOCK) {
      return;
    }

    // The main hand is checked before the offhand, so a tool in the main hand wins.
    ItemStack stack = findTool(player);
    if (stack.isEmpty()) {
      return;
    }

    RoadMarkingSettings settings = RoadMarkingSettings.read(stack);
    RoadMarkingType type = RoadMarkingType.fromId(settings.typeId());
    float rotationDeg = settings.resolveRotationDeg(player);
    // The anchor can differ from the block that was hit, and the ghost is drawn relative to the
    // anchor.
    BlockPos anchorPos = RoadMarkingPlacement.findAnchorPos(player.level(), blockHit.getBlockPos());
    float yOffset = RoadMarkingPlacement.calculateSurfaceYOffset(player.level(), anchorPos) + PREVIEW_LIFT;
    Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();

    PoseStack poseStack = event.getPoseStack();
    poseStack.pushPose();
    // The event's pose stack is relative to the camera, so the anchor's world position is shifted
    // by the camera position; the helper's coordinates are then local to the anchor block.
    poseStack.translate(
        anchorPos.getX() - camera.x,
        anchorPos.getY() - camera.y,
        anchorPos.getZ() - camera.z
    );

    MultiBufferSource.BufferSource bufferSource = minecraft.renderBuffers().bufferSource();
    RenderType renderType = RoadMarkingRenderHelper.renderMarking(
        poseStack,
        bufferSource,
        type,
        rotationDeg,
        settings.sideOffset(),
        settings.forwardOffset(),
        yOffset,
        LightTexture.FULL_BRIGHT,
        PREVIEW_ALPHA,
        true
    );
    // Flushing only this render type draws the ghost now, before the arrow is drawn over it.
    bufferSource.endBatch(renderType);
    drawDirectionIndicator(poseStack, type, rotationDeg, settings.sideOffset(), settings.forwardOffset(),
        yOffset + 0.012F);

    poseStack.popPose();
  }

  private static ItemStack findTool(Player player) {
    ItemStack main = player.getMainHandItem();
    if (main.getItem() instanceof RoadMarkingToolItem) {
      return main;
    }

    ItemStack offhand = player.getOffhandItem();
    if (offhand.getItem() instanceof RoadMarkingToolItem) {
      return offhand;
    }
    return ItemStack.EMPTY;
  }

  /**
   * The arrow is a thin stem quad from forward -0.25 to the head base, plus a triangular head that
   * reaches 31% of the marking length. For a length of 2 the tip sits at 0.62 and the base at
   * 0.14, with a stem 0.11 wide and a head 0.60 wide.
   */
  private static void drawDirectionIndicator(
      PoseStack poseStack,
      RoadMarkingType type,
      float rotationDeg,
      float sideOffset,
      float forwardOffset,
      float yOffset
  ) {
    float red = 0.12F;
    float green = 0.82F;
    float blue = 1.0F;
    float alpha = 0.95F;
    float arrowTipForward = type.getLengthBlocks() * 0.31F;
    float arrowBaseForward = arrowTipForward - 0.48F;
    float stemWidth = 0.055F;
    float headWidth = 0.30F;
    float forwardStart = -0.25F;

    // Depth test stays on so terrain hides the arrow, while depth writes are off so the
    // translucent arrow does not hide what is drawn after it. Culling is off so the arrow shows
    // whichever way its vertices wind.
    RenderSystem.enableDepthTest();
    RenderSystem.enableBlend();
    RenderSystem.defaultBlendFunc();
    RenderSystem.disableCull();
    RenderSystem.depthMask(false);
    RenderSystem.setShader(GameRenderer::getPositionColorShader);

    Matrix4f matrix = poseStack.last().pose();

    Tesselator tesselator = Tesselator.getInstance();
    BufferBuilder buffer = tesselator.begin(
        VertexFormat.Mode.QUADS,
        DefaultVertexFormat.POSITION_COLOR
    );
    addIndicatorVertex(buffer, matrix, -stemWidth, forwardStart, sideOffset, forwardOffset, rotationDeg, yOffset,
        red, green, blue, alpha);
    addIndicatorVertex(buffer, matrix, stemWidth, forwardStart, sideOffset, forwardOffset, rotationDeg, yOffset,
        red, green, blue, alpha);
    addIndicatorVertex(buffer, matrix, stemWidth, arrowBaseForward, sideOffset, forwardOffset, rotationDeg, yOffset,
        red, green, blue, alpha);
    addIndicatorVertex(buffer, matrix, -stemWidth, arrowBaseForward, sideOffset, forwardOffset, rotationDeg, yOffset,
        red, green, blue, alpha);
    ClientMeshDraw.draw(buffer);

    // A second buffer is needed because the head has three vertices and must use triangle mode
    // rather than quads.
    Tesselator triangleTesselator = Tesselator.getInstance();
    buffer = triangleTesselator.begin(
        VertexFormat.Mode.TRIANGLES,
        DefaultVertexFormat.POSITION_COLOR
    );
    addIndicatorVertex(buffer, matrix, -headWidth, arrowBaseForward, sideOffset, forwardOffset, rotationDeg, yOffset,
        red, green, blue, alpha);
    addIndicatorVertex(buffer, matrix, headWidth, arrowBaseForward, sideOffset, forwardOffset, rotationDeg, yOffset,
        red, green, blue, alpha);
    addIndicatorVertex(buffer, matrix, 0.0F, arrowTipForward, sideOffset, forwardOffset, rotationDeg, yOffset,
        red, green, blue, alpha);
    ClientMeshDraw.draw(buffer);

    // Restores depth writes, culling and blending; the depth test is left enabled.
    RenderSystem.depthMask(true);
    RenderSystem.enableCull();
    RenderSystem.disableBlend();
  }

  /**
   * Applies the marking's own offsets and rotation through transformLocal, so the arrow lines up
   * with the ghost; vertices carry only position and colour.
   */
  private static void addIndicatorVertex(
      BufferBuilder buffer,
      Matrix4f matrix,
      float localSide,
      float localForward,
      float sideOffset,
      float forwardOffset,
      float rotationDeg,
      float yOffset,
      float red,
      float green,
      float blue,
      float alpha
  ) {
    RoadMarkingRenderHelper.PlanarPoint point = RoadMarkingRenderHelper.transformLocal(
        sideOffset + localSide,
        forwardOffset + localForward,
        rotationDeg
    );
    buffer.addVertex(matrix, point.x(), yOffset, point.z())
        .setColor(red, green, blue, alpha);
  }
}
