/*
 * Draws a translucent in-world preview of one editable line, plus its anchor and control markers,
 * Bézier guide strips and an optional axis gizmo. show and clear set a single static preview that
 * the level-render handler reads each frame. The handler samples the curve through pointOnCurve
 * and turns each pair of neighbouring points into quads in one QUADS position-color buffer. It
 * then adds guides and markers, submits that batch, and draws the gizmo in a second batch with the
 * depth test off. Blend, cull and depth-write state are changed for the pass and restored at its
 * end, inside a pushed and popped pose.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.miveren.miveren.client.EditableLineWorldEditor;
import com.miveren.miveren.util.EditableLineData;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
public final class EditableLinePreviewRenderer {
	/**
	 * Lift applied to the stored points for strips and markers. Wall previews use the raw points
	 * instead.
	 */
	private static final float Y_OFFSET = 1.035F;
	private static final float MARKER_HALF_WIDTH = 0.055F;
	/**
	 * The only preview shown. While it is null, the render handler draws nothing.
	 */
	@Nullable
	private static EditableLineData previewData;

	private EditableLinePreviewRenderer() {
	}

	public static void show(EditableLineData data) {
		previewData = data;
	}

	public static void clear() {
		previewData = null;
	}

	@SubscribeEvent
	public static void onRenderLevel(net.neoforged.neoforge.client.event.RenderLevelStageEvent event) {
		// The event fires for several stages each frame, and drawing only at this one avoids
		// drawing the preview more than once.
		if (event.getStage() != net.neoforged.neoforge.client.event.RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)
			return;
		// Read once into a local so the whole frame works from one value, even if show or clear
		// runs meanwhile.
		EditableLineData data = previewData;
		Minecraft mc = Minecraft.getInstance();
		if (data == null || mc.level == null || mc.player == null)
			return;

		List<Vec3> points = sampleCurve(data);
		if (points.size() < 2)
			return;

		PoseStack poseStack = event.getPoseStack();
		Vec3 cameraPos = mc.gameRenderer.getMainCamera().getPosition();
		poseStack.pushPose();
		// Moving the origin to minus the camera lets world coordinates be passed straight to
		// addVertex.
		poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);

		RenderSystem.enableBlend();
		// Colour uses ordinary alpha blending, while the alpha channel takes the source alpha
		// unchanged (ONE, ZERO).
		RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA,
				GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE,
				GlStateManager.DestFactor.ZERO);
		// With culling off, quads show from both sides whatever their winding. With depth writes
		// off, the translucent preview does not hide geometry drawn after it.
		RenderSystem.disableCull();
		RenderSystem.depthMask(false);
		RenderSystem.setShader(GameRenderer::getPositionColorShader);

		BufferBuilder builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
				DefaultVertexFormat.POSITION_COLOR);
		Matrix4f matrix = poseStack.last().pose();
		// Road paver width 5 gives half width 2.5. Texture width 16 gives 0.5, width 1 is clamped
		// up to 0.08, and width 64 is clamped down to 0.75. Every other kind uses 0.08.
		float pathHalfWidth = data.getKind() == EditableLineData.Kind.ROAD_PAVER ? data.getLineWidth() / 2.0F
				: data.getKind() == EditableLineData.Kind.TEXTURE ? Math.max(0.08F, Math.min(0.75F, data.getLineWidth() / 32.0F))
						: 0.08F;
		for (int i = 0; i < points.size() - 1; i++) {
			Vec3 start = points.get(i);
			Vec3 end = points.get(i + 1);
			// Walls are built from the unlifted points and skip the flat strip logic below.
			if (data.getKind() == EditableLineData.Kind.TEXTURE_WALL) {
				addWallQuad(builder, matrix, start, end, data.getWallHeight(), 0.15F, 0.9F, 1.0F, 0.42F);
				continue;
			}
			start = start.add(0.0D, Y_OFFSET, 0.0D);
			end = end.add(0.0D, Y_OFFSET, 0.0D);
			double dirX = end.x - start.x;
			double dirZ = end.z - start.z;
			double horizontalLength = Math.sqrt(dirX * dirX + dirZ * dirZ);
			// A vertical or zero-length step has no horizontal direction to normalise, so no strip
			// is drawn for it.
			if (horizontalLength < 0.0001D)
				continue;
			// The unit horizontal direction turned a quarter turn, giving the sideways axis of the
			// strip. For example, a direction of (1, 0) gives p = (0, 1).
			float px = (float) (-dirZ / horizontalLength);
			float pz = (float) (dirX / horizontalLength);
			boolean roadPaver = data.getKind() == EditableLineData.Kind.ROAD_PAVER;
			addStripQuad(builder, matrix, start, end, px, pz, pathHalfWidth, 0.15F, 0.8F, 1.0F,
					roadPaver ? 0.28F : 0.72F);
			// Road pavers get a fainter fill with two opaque yellow edge stripes at plus and minus
			// half width and a thin white centre line.
			if (roadPaver) {
				addOffsetStripQuad(builder, matrix, start, end, px, pz, pathHalfWidth, 0.07F, 1.0F, 0.8F, 0.15F, 0.9F);
				addOffsetStripQuad(builder, matrix, start, end, px, pz, -pathHalfWidth, 0.07F, 1.0F, 0.8F, 0.15F, 0.9F);
				addOffsetStripQuad(builder, matrix, start, end, px, pz, 0.0F, 0.035F, 1.0F, 1.0F, 1.0F, 0.75F);
			}
		}

		// Guides link start to the first control point and the second control point to end,
		// showing the Bézier handles.
		if (data.getControl() != null) {
			drawGuide(builder, matrix, data.getStart(), data.getControl(), markerOffset(data));
		}
		if (data.getControl2() != null) {
			drawGuide(builder, matrix, data.getControl2(), data.getEnd(), markerOffset(data));
		}
		float anchorOffset = markerOffset(data);
		drawMarker(builder, matrix, data.getStart(), anchorOffset, 0.2F, 1.0F, 0.35F);
		drawMarker(builder, matrix, data.getEnd(), anchorOffset, 1.0F, 0.35F, 0.35F);
		if (data.getControl() != null) {
			drawMarker(builder, matrix, data.getControl(), anchorOffset, 0.35F, 0.55F, 1.0F);
		}
		if (data.getControl2() != null) {
			drawMarker(builder, matrix, data.getControl2(), anchorOffset, 0.75F, 0.35F, 1.0F);
		}
		if (data.getKind() == EditableLineData.Kind.TEXTURE_WALL) {
			// The height handle sits over the curve midpoint, raised by wallHeight/16, the same
			// lift addWallQuad gives the wall top.
			Vec3 midpoint = pointOnCurve(data, 0.5D);
			Vec3 heightHandle = midpoint.add(0.0D, data.getWallHeight() / 16.0D, 0.0D);
			drawMarker(builder, matrix, heightHandle, anchorOffset, 1.0F, 0.8F, 0.15F);
		}
		// The selected point is added last, in white, on top of its coloured marker.
		Vec3 selectedPoint = EditableLineWorldEditor.getSelectedPoint();
		if (selectedPoint != null) {
			drawMarker(builder, matrix, selectedPoint, anchorOffset, 1.0F, 1.0F, 1.0F);
		}
		// The first batch is submitted here so that the gizmo can go into a batch of its own with
		// the depth test disabled, which keeps it visible through terrain.
		ClientMeshDraw.draw(builder);
		Vec3 gizmoOrigin = EditableLineWorldEditor.getGizmoOrigin();
		if (gizmoOrigin != null) {
			RenderSystem.disableDepthTest();
			builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
			AxisGizmoRenderer.append(builder, matrix, gizmoOrigin, cameraPos, EditableLineWorldEditor.getHoveredAxis(),
					EditableLineWorldEditor.getActiveAxis());
			ClientMeshDraw.draw(builder);
			RenderSystem.enableDepthTest();
		}

		// Restores the state changed above, in reverse, before the pose is popped.
		RenderSystem.depthMask(true);
		RenderSystem.enableCull();
		RenderSystem.disableBlend();
		poseStack.popPose();
	}

	private static List<Vec3> sampleCurve(EditableLineData data) {
		Vec3 start = data.getStart();
		Vec3 end = data.getEnd();
		Vec3 control = data.getControl();
		double length = start.distanceTo(end);
		int minimumSamples = control == null ? 2 : 20;
		int segments = Math.max(minimumSamples, (int) Math.ceil(length * 8.0D));
		segments = Math.min(2048, segments);
		List<Vec3> points = new ArrayList<>(segments + 1);
		for (int i = 0; i <= segments; i++) {
			double t = i / (double) segments;
			Vec3 point = pointOnCurve(data, t);
			// For strip kinds the height is interpolated linearly from start to end, so only the
			// horizontal path follows the curve. Walls keep the full curve height.
			if (data.getKind() != EditableLineData.Kind.TEXTURE_WALL) {
				point = new Vec3(point.x, start.y + (end.y - start.y) * t, point.z);
			}
			points.add(point);
		}
		return points;
	}

	// Straight line, quadratic or cubic Bézier depending on which control points are set.
	private static Vec3 pointOnCurve(EditableLineData data, double t) {
		// t = 0 gives start and t = 1 gives end. control2 counts only when control is set. A
		// quadratic curve at t = 0.5 gives 0.25·start + 0.5·control + 0.25·end.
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
		return start.scale(inverse * inverse).add(control.scale(2.0D * inverse * t)).add(end.scale(t * t));
	}

	/**
	 * The corners run start+p·half, start−p·half, end−p·half, end+p·half, in order around the
	 * rectangle. Each end keeps its own y, so the strip is flat across its width but can slope
	 * along its length.
	 */
	private static void addStripQuad(BufferBuilder builder, Matrix4f matrix, Vec3 start, Vec3 end, float px, float pz,
			float half, float r, float g, float b, float a) {
		builder.addVertex(matrix, (float) start.x + px * half, (float) start.y, (float) start.z + pz * half).setColor(r, g, b, a);
		builder.addVertex(matrix, (float) start.x - px * half, (float) start.y, (float) start.z - pz * half).setColor(r, g, b, a);
		builder.addVertex(matrix, (float) end.x - px * half, (float) end.y, (float) end.z - pz * half).setColor(r, g, b, a);
		builder.addVertex(matrix, (float) end.x + px * half, (float) end.y, (float) end.z + pz * half).setColor(r, g, b, a);
	}

	/**
	 * The strip's centre moves sideways along p by offset, and a negative offset moves it to the
	 * other side. A strip of half width half is then drawn there.
	 */
	private static void addOffsetStripQuad(BufferBuilder builder, Matrix4f matrix, Vec3 start, Vec3 end, float px,
			float pz, float offset, float half, float r, float g, float b, float a) {
		Vec3 offsetStart = start.add(px * offset, 0.0D, pz * offset);
		Vec3 offsetEnd = end.add(px * offset, 0.0D, pz * offset);
		addStripQuad(builder, matrix, offsetStart, offsetEnd, px, pz, half, r, g, b, a);
	}

	/**
	 * Guides sit 0.004 above the marker offset and markers sit 0.006 above it. For strip kinds
	 * that offset equals the strip height, so the layers do not share a depth.
	 */
	private static void drawGuide(BufferBuilder builder, Matrix4f matrix, Vec3 start, Vec3 end, float anchorOffset) {
		start = start.add(0.0D, anchorOffset + 0.004D, 0.0D);
		end = end.add(0.0D, anchorOffset + 0.004D, 0.0D);
		double dirX = end.x - start.x;
		double dirZ = end.z - start.z;
		double horizontalLength = Math.sqrt(dirX * dirX + dirZ * dirZ);
		if (horizontalLength < 0.0001D)
			return;
		float px = (float) (-dirZ / horizontalLength);
		float pz = (float) (dirX / horizontalLength);
		addStripQuad(builder, matrix, start, end, px, pz, 0.025F, 1.0F, 0.75F, 0.15F, 0.8F);
	}

	/**
	 * A plus sign of two flat crossing bars, each 0.76 long and 0.11 wide, lying on the horizontal
	 * plane.
	 */
	private static void drawMarker(BufferBuilder builder, Matrix4f matrix, Vec3 point, float anchorOffset, float r,
			float g, float b) {
		float x = (float) point.x;
		float y = (float) point.y + anchorOffset + 0.006F;
		float z = (float) point.z;
		float length = 0.38F;
		float a = 0.95F;
		addHorizontalQuad(builder, matrix, x - length, x + length, z - MARKER_HALF_WIDTH, z + MARKER_HALF_WIDTH, y, r, g, b, a);
		addHorizontalQuad(builder, matrix, x - MARKER_HALF_WIDTH, x + MARKER_HALF_WIDTH, z - length, z + length, y, r, g, b, a);
	}

	/**
	 * The shaft starts 0.08 above the wall top and ends 0.22 below the tip. The head is two
	 * crossed triangles, each written as a quad whose last vertex repeats the one before it.
	 */
	private static void drawVerticalArrow(BufferBuilder builder, Matrix4f matrix, EditableLineData data, Vec3 point, float r,
			float g, float b) {
		Vec3 tip = EditableLineWorldEditor.getVerticalArrowTip(data, point);
		float x = (float) point.x;
		float z = (float) point.z;
		float baseY = (float) (point.y + data.getWallHeight() / 16.0D + 0.08D);
		float tipY = (float) tip.y;
		float headY = tipY - 0.22F;
		float shaftHalf = 0.035F;
		float headHalf = 0.20F;
		float a = 0.95F;
		addVerticalXQuad(builder, matrix, x - shaftHalf, x + shaftHalf, baseY, headY, z, r, g, b, a);
		addVerticalZQuad(builder, matrix, x, z - shaftHalf, z + shaftHalf, baseY, headY, r, g, b, a);
		builder.addVertex(matrix, x, tipY, z).setColor(r, g, b, a);
		builder.addVertex(matrix, x - headHalf, headY, z).setColor(r, g, b, a);
		builder.addVertex(matrix, x + headHalf, headY, z).setColor(r, g, b, a);
		builder.addVertex(matrix, x + headHalf, headY, z).setColor(r, g, b, a);
		builder.addVertex(matrix, x, tipY, z).setColor(r, g, b, a);
		builder.addVertex(matrix, x, headY, z - headHalf).setColor(r, g, b, a);
		builder.addVertex(matrix, x, headY, z + headHalf).setColor(r, g, b, a);
		builder.addVertex(matrix, x, headY, z + headHalf).setColor(r, g, b, a);
	}

	/**
	 * An upright rectangle in the plane of constant z.
	 */
	private static void addVerticalXQuad(BufferBuilder builder, Matrix4f matrix, float minX, float maxX, float minY,
			float maxY, float z, float r, float g, float b, float a) {
		builder.addVertex(matrix, minX, minY, z).setColor(r, g, b, a);
		builder.addVertex(matrix, maxX, minY, z).setColor(r, g, b, a);
		builder.addVertex(matrix, maxX, maxY, z).setColor(r, g, b, a);
		builder.addVertex(matrix, minX, maxY, z).setColor(r, g, b, a);
	}

	/**
	 * An upright rectangle in the plane of constant x.
	 */
	private static void addVerticalZQuad(BufferBuilder builder, Matrix4f matrix, float x, float minZ, float maxZ,
			float minY, float maxY, float r, float g, float b, float a) {
		builder.addVertex(matrix, x, minY, minZ).setColor(r, g, b, a);
		builder.addVertex(matrix, x, minY, maxZ).setColor(r, g, b, a);
		builder.addVertex(matrix, x, maxY, maxZ).setColor(r, g, b, a);
		builder.addVertex(matrix, x, maxY, minZ).setColor(r, g, b, a);
	}

	/**
	 * height is in sixteenths. The bottom edge is 0.875 below each point and the top edge is
	 * height/16 above it. Height 32 gives a top 2 above the points and a wall 2.875 tall.
	 */
	private static void addWallQuad(BufferBuilder builder, Matrix4f matrix, Vec3 start, Vec3 end, int height, float r,
			float g, float b, float a) {
		float startY = (float) start.y - 0.875F;
		float endY = (float) end.y - 0.875F;
		float heightOffset = height / 16.0F;
		float topStartY = (float) start.y + heightOffset;
		float topEndY = (float) end.y + heightOffset;
		builder.addVertex(matrix, (float) start.x, startY, (float) start.z).setColor(r, g, b, a);
		builder.addVertex(matrix, (float) end.x, endY, (float) end.z).setColor(r, g, b, a);
		builder.addVertex(matrix, (float) end.x, topEndY, (float) end.z).setColor(r, g, b, a);
		builder.addVertex(matrix, (float) start.x, topStartY, (float) start.z).setColor(r, g, b, a);
	}

	/**
	 * Wall points are not lifted, so their markers need only a small offset.
	 */
	private static float markerOffset(EditableLineData data) {
		return data.getKind() == EditableLineData.Kind.TEXTURE_WALL ? 0.04F : Y_OFFSET;
	}

	/**
	 * A flat axis-aligned rectangle at height y.
	 */
	private static void addHorizontalQuad(BufferBuilder builder, Matrix4f matrix, float minX, float maxX, float minZ,
			float maxZ, float y, float r, float g, float b, float a) {
		builder.addVertex(matrix, minX, y, minZ).setColor(r, g, b, a);
		builder.addVertex(matrix, minX, y, maxZ).setColor(r, g, b, a);
		builder.addVertex(matrix, maxX, y, maxZ).setColor(r, g, b, a);
		builder.addVertex(matrix, maxX, y, minZ).setColor(r, g, b, a);
	}
}
