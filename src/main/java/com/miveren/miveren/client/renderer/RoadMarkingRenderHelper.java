/*
 * Shared rendering for road markings, used by both the placed-marking renderer and the tool
 * preview. Texture locations are resolved once per marking type and looked up by ordinal.
 * renderMarking emits a single textured quad of the type's width and length, offset and rotated
 * about the block centre through transformLocal. It returns the render type it used so the caller
 * can flush that batch.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.miveren.miveren.util.RoadMarkingType;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class RoadMarkingRenderHelper {

  /**
   * Indexed by enum ordinal and filled in the static block below, so every type has an entry
   * before any lookup.
   */
  private static final ResourceLocation[] TEXTURES =
      new ResourceLocation[RoadMarkingType.values().length];

  static {
    for (RoadMarkingType type : RoadMarkingType.values()) {
      TEXTURES[type.ordinal()] = ResourceLocation.fromNamespaceAndPath(
          "miveren",
          "textures/block/road_marking/" + type.getTextureFile()
      );
    }
  }

  private RoadMarkingRenderHelper() {
  }

  public static ResourceLocation getTexture(RoadMarkingType type) {
    return TEXTURES[type.ordinal()];
  }

  /**
   * The translucent variant blends by alpha for the preview; placed markings use cutout without
   * culling.
   */
  public static RenderType getRenderType(RoadMarkingType type, boolean translucent) {
    ResourceLocation texture = getTexture(type);
    return translucent ? RenderType.entityTranslucent(texture) : RenderType.entityCutoutNoCull(texture);
  }

  public static RenderType renderMarking(
      PoseStack poseStack,
      MultiBufferSource bufferSource,
      RoadMarkingType type,
      float rotationDeg,
      float sideOffset,
      float forwardOffset,
      float yOffset,
      int packedLight,
      int alpha,
      boolean translucent
  ) {
    RenderType renderType = getRenderType(type, translucent);
    VertexConsumer consumer = bufferSource.getBuffer(renderType);
    Matrix4f matrix = poseStack.last().pose();
    Matrix3f normal = poseStack.last().normal();

    // Corners run through (+side, -forward), (+side, +forward), (-side, +forward), (-side,
    // -forward), with UVs mapped so that v = 0 lies at the +forward edge.
    float halfWidth = type.getWidthBlocks() * 0.5F;
    float halfLength = type.getLengthBlocks() * 0.5F;
    float[] localSide = { halfWidth, halfWidth, -halfWidth, -halfWidth };
    float[] localForward = { -halfLength, halfLength, halfLength, -halfLength };
    float[] u = { 1.0F, 1.0F, 0.0F, 0.0F };
    float[] v = { 1.0F, 0.0F, 0.0F, 1.0F };

    for (int i = 0; i < 4; i++) {
      PlanarPoint point = transformLocal(sideOffset + localSide[i], forwardOffset + localForward[i], rotationDeg);
      // The normal is the normal matrix times the up vector (0, 1, 0); the zero terms leave only
      // the matrix's second column.
      consumer.addVertex(matrix, point.x(), yOffset, point.z())
          .setColor(255, 255, 255, alpha)
          .setUv(u[i], v[i])
          .setOverlay(OverlayTexture.NO_OVERLAY)
          .setLight(packedLight)
          .setNormal(
              normal.m00() * 0.0F + normal.m10() * 1.0F + normal.m20() * 0.0F,
              normal.m01() * 0.0F + normal.m11() * 1.0F + normal.m21() * 0.0F,
              normal.m02() * 0.0F + normal.m12() * 1.0F + normal.m22() * 0.0F
          );
    }
    return renderType;
  }

  /**
   * Rotates the local offset by -rotationDeg and places it around the block centre (0.5, 0.5). At
   * 0 degrees x = 0.5 - side and z = 0.5 + forward, so forward points toward +z. At 90 degrees cos
   * is 0 and sin is -1, giving x = 0.5 + forward and z = 0.5 + side.
   */
  public static PlanarPoint transformLocal(float localSide, float localForward, float rotationDeg) {
    float yaw = (float) Math.toRadians(-rotationDeg);
    float cos = (float) Math.cos(yaw);
    float sin = (float) Math.sin(yaw);
    return new PlanarPoint(
        0.5F - localSide * cos - localForward * sin,
        0.5F - localSide * sin + localForward * cos
    );
  }

  /**
   * Block-local horizontal coordinates; the caller supplies the height separately.
   */
  public record PlanarPoint(float x, float z) {
  }
}
