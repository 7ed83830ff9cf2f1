/*
 * Renders a placed road marking from its block entity's stored type, rotation and offsets by
 * delegating to RoadMarkingRenderHelper. It draws fully opaque with cutout and recomputes the
 * surface height offset from the level every frame.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.miveren.miveren.block.entity.RoadMarkingBlockEntity;
import com.miveren.miveren.util.RoadMarkingPlacement;
import com.miveren.miveren.util.RoadMarkingType;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class RoadMarkingRenderer implements BlockEntityRenderer<RoadMarkingBlockEntity> {

  public RoadMarkingRenderer(BlockEntityRendererProvider.Context ctx) {
  }

  @Override
  public AABB getRenderBoundingBox(RoadMarkingBlockEntity blockEntity) {
    return blockEntity.getRenderBoundingBox();
  }

  @Override
  public boolean shouldRenderOffScreen(RoadMarkingBlockEntity blockEntity) {
    // Keeps the marking drawn even when its own block position is off-screen.
    return true;
  }

  @Override
  public int getViewDistance() {
    // Markings are visible up to 128 blocks, half the distance used for road lines.
    return 128;
  }

  @Override
  public void render(
      RoadMarkingBlockEntity blockEntity,
      float partialTick,
      PoseStack poseStack,
      MultiBufferSource bufferSource,
      int packedLight,
      int packedOverlay
  ) {
    Level level = blockEntity.getLevel();
    if (level == null) {
      return;
    }

    RoadMarkingRenderHelper.renderMarking(
        poseStack,
        bufferSource,
        RoadMarkingType.fromId(blockEntity.getMarkingType()),
        blockEntity.getRotationDeg(),
        blockEntity.getSideOffset(),
        blockEntity.getForwardOffset(),
        RoadMarkingPlacement.calculateSurfaceYOffset(level, blockEntity.getBlockPos()),
        packedLight,
        255,
        false
    );
  }
}
