/*
 * Draws road-line paint for one block entity from the mesh held in its render cache. A mesh made
 * of a single four-vertex part is emitted straight into the buffer each frame. Any other mesh is
 * converted once into one prebuilt quad mesh per part and kept in a weak map keyed by the block
 * entity. That entry is rebuilt only when the cache hands back a different mesh instance.
 * drawSupportedPolygon splits a polygon across neighbouring block cells and paints only the cells
 * whose supporting block top is level with the paint.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.miveren.miveren.block.RoadLineBlock;
import com.miveren.miveren.block.RoadMarkingBlock;
import com.miveren.miveren.block.entity.RoadLineBlockEntity;
import com.miveren.miveren.util.RoadLineClipper;
import com.miveren.miveren.util.RoadLineRenderCache;
import com.miveren.miveren.util.SupportSurfaceHeight;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class RoadLineRenderer implements BlockEntityRenderer<RoadLineBlockEntity> {

  /**
   * Parts with color 1 use the orange texture; every other color value falls back to white.
   */
  private static final ResourceLocation WHITE_TEXTURE =
      ResourceLocation.fromNamespaceAndPath("miveren", "textures/block/asphalt/white_asphalt01.png");
  private static final ResourceLocation ORANGE_TEXTURE =
      ResourceLocation.fromNamespaceAndPath("miveren", "textures/block/asphalt/orange_asphalt01.png");
  /**
   * Tolerance for comparing a support block's top with the paint height in hasSameSurface.
   */
  private static final float SURFACE_HEIGHT_EPSILON = 0.0001F;

  /**
   * Weak keys let an entry go once the block entity itself is no longer strongly referenced, so
   * removed block entities do not pin their meshes.
   */
  private final Map<RoadLineBlockEntity, PreparedMesh> preparedMeshes = new WeakHashMap<>();

  public RoadLineRenderer(BlockEntityRendererProvider.Context context) {
    // No configurable renderer inputs in this implementation.
  }

  @Override
  public void render(
      RoadLineBlockEntity blockEntity,
      float partialTicks,
      PoseStack poseStack,
      MultiBufferSource buffer,
      int packedLight,
      int packedOverlay
  ) {
    Level level = blockEntity.getLevel();
    if (level == null) {
      return;
    }

    RoadLineRenderCache.Mesh mesh = blockEntity.getRenderCache().getMesh(level, blockEntity.getSegments());
    // Fast path: a lone quad is cheaper to emit directly than to build and cache a static mesh,
    // and it never touches preparedMeshes.
    if (mesh.parts().size() == 1 && mesh.parts().get(0).vertices().size() == 4) {
      RoadLineRenderCache.Part part = mesh.parts().get(0);
      ResourceLocation texture = part.color() == 1 ? ORANGE_TEXTURE : WHITE_TEXTURE;
      VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutoutNoCull(texture));

      for (RoadLineClipper.Vertex vertex : part.vertices()) {
        emitPaintVertex(consumer, poseStack, vertex, mesh.yOffset(), packedLight);
      }
      return;
    }

    PreparedMesh prepared = preparedMeshes.get(blockEntity);
    // Compared by reference, so any new Mesh object returned by the cache forces a rebuild even if
    // its contents are equal.
    if (prepared == null || prepared.source != mesh) {
      List<PreparedPart> preparedParts = new ArrayList<>();
      // An identity pose bakes vertices in block-local space; the live poseStack is applied later
      // when each prepared mesh is rendered.
      PoseStack local = new PoseStack();
      for (RoadLineRenderCache.Part part : mesh.parts()) {
        StaticQuadMesh.Builder builder = StaticQuadMesh.builder(null, true);
        for (RoadLineClipper.Vertex vertex : part.vertices()) {
          emitPaintVertex(builder, local, vertex, mesh.yOffset(), packedLight);
        }
        preparedParts.add(new PreparedPart(
            part.color() == 1 ? ORANGE_TEXTURE : WHITE_TEXTURE,
            builder.build()
        ));
      }
      // The parts list is copied so the cached entry cannot change after it is stored.
      prepared = new PreparedMesh(mesh, List.copyOf(preparedParts));
      preparedMeshes.put(blockEntity, prepared);
    }

    for (PreparedPart part : prepared.parts) {
      VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutoutNoCull(part.texture));
      part.mesh.render(poseStack, consumer, packedLight, OverlayTexture.NO_OVERLAY);
    }
  }

  @Override
  public AABB getRenderBoundingBox(RoadLineBlockEntity blockEntity) {
    return blockEntity.getRenderBoundingBox();
  }

  @Override
  public int getViewDistance() {
    // Road lines stay visible up to 256 blocks, twice the distance used for markings.
    return 256;
  }

  /**
   * Scans the column at (localX, localZ) from two blocks below the source up to its level and
   * stops at the first support whose top lies within epsilon of the paint height minus 0.01. For
   * example, with the source at y=64 and yOffset 0.01 the target is 64.0, so a support whose world
   * top is reported as 64.0 matches.
   */
  private static boolean hasSameSurface(BlockPos sourcePos, Level level, float yOffset, int localX, int localZ) {
    double targetY = sourcePos.getY() + yOffset - 0.01;
    for (int scan = -2; scan <= 0; scan++) {
      BlockPos supportPos = sourcePos.offset(localX, scan, localZ);
      if (!isSupport(level, supportPos)) {
        continue;
      }

      double supportSurfaceY = SupportSurfaceHeight.getWorldTopY(level, supportPos);
      if (Math.abs(supportSurfaceY - targetY) <= SURFACE_HEIGHT_EPSILON) {
        return true;
      }
    }
    return false;
  }

  /*
   * A support is any non-air block with a collision shape that is not itself road paint.
   */
  private static boolean isSupport(Level level, BlockPos pos) {
    BlockState state = level.getBlockState(pos);
    return !state.isAir()
        && !(state.getBlock() instanceof RoadLineBlock)
        && !(state.getBlock() instanceof RoadMarkingBlock)
        && !state.getCollisionShape(level, pos).isEmpty();
  }

  /**
   * With requireCompleteCell true the bounds stay at 0, so only the source cell is tested.
   * Otherwise the polygon's floored extent picks neighbouring cells, clamped to the 3x3 area
   * around the source. Any non-finite vertex coordinate aborts the whole draw.
   */
  static void drawSupportedPolygon(
      BlockPos sourcePos,
      Level level,
      float yOffset,
      PoseStack poseStack,
      VertexConsumer consumer,
      int packedLight,
      List<RoadLineClipper.Vertex> polygon,
      boolean requireCompleteCell
  ) {
    // Bounds start at 0 so the source cell is always inside the range; for x values from 0.2 to
    // 1.7 the floors give 0 and 1, and an x of -3.5 floors to -4 and is clamped to -1.
    int minX = 0;
    int maxX = 0;
    int minZ = 0;
    int maxZ = 0;
    if (!requireCompleteCell) {
      for (RoadLineClipper.Vertex vertex : polygon) {
        if (!Float.isFinite(vertex.x()) || !Float.isFinite(vertex.z())) {
          return;
        }
        minX = Math.min(minX, (int) Math.floor(vertex.x()));
        maxX = Math.max(maxX, (int) Math.floor(vertex.x()));
        minZ = Math.min(minZ, (int) Math.floor(vertex.z()));
        maxZ = Math.max(maxZ, (int) Math.floor(vertex.z()));
      }
      minX = Math.max(-1, minX);
      maxX = Math.min(1, maxX);
      minZ = Math.max(-1, minZ);
      maxZ = Math.min(1, maxZ);
    }
    for (int localX = minX; localX <= maxX; localX++) {
      for (int localZ = minZ; localZ <= maxZ; localZ++) {
        // Cells without a matching support surface are left unpainted, so paint does not hang over
        // a drop or a step.
        if (!hasSameSurface(sourcePos, level, yOffset, localX, localZ)) {
          continue;
        }
        List<RoadLineClipper.Vertex> clipped = RoadLineClipper.clipToCell(polygon, localX, localZ);
        // A clipped piece with exactly four vertices already forms one quad.
        if (clipped.size() == 4) {
          for (RoadLineClipper.Vertex vertex : clipped) {
            emitPaintVertex(consumer, poseStack, vertex, yOffset, packedLight);
          }
          continue;
        }
        // Other pieces are fan-triangulated from vertex 0, and each triangle is sent as a quad
        // whose last vertex repeats, keeping four vertices per primitive. A pentagon gives
        // triangles (0,1,2), (0,2,3) and (0,3,4), which is 12 vertices; fewer than three vertices
        // emit nothing.
        for (int index = 1; index + 1 < clipped.size(); index++) {
          emitPaintVertex(consumer, poseStack, clipped.get(0), yOffset, packedLight);
          emitPaintVertex(consumer, poseStack, clipped.get(index), yOffset, packedLight);
          emitPaintVertex(consumer, poseStack, clipped.get(index + 1), yOffset, packedLight);
          emitPaintVertex(consumer, poseStack, clipped.get(index + 1), yOffset, packedLight);
        }
      }
    }
  }

  /**
   * Every paint vertex lies flat at yOffset with full white tint, the vertex's own UV and an
   * upward normal transformed by the current pose.
   */
  private static void emitPaintVertex(
      VertexConsumer consumer,
      PoseStack poseStack,
      RoadLineClipper.Vertex vertex,
      float yOffset,
      int packedLight
  ) {
    consumer.addVertex(poseStack.last().pose(), vertex.x(), yOffset, vertex.z())
        .setColor(255, 255, 255, 255)
        .setUv(vertex.u(), vertex.v())
        .setOverlay(OverlayTexture.NO_OVERLAY)
        .setLight(packedLight)
        .setNormal(poseStack.last(), 0.0F, 1.0F, 0.0F);
  }

  private record PreparedPart(ResourceLocation texture, StaticQuadMesh mesh) {
  }

  /**
   * source keeps the cache mesh this entry was built from, for the reference check in render.
   */
  private record PreparedMesh(RoadLineRenderCache.Mesh source, List<PreparedPart> parts) {
  }
}
