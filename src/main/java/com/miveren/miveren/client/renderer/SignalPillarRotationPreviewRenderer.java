/*
 * Draws a client-side preview of a horizontal arm that runs from a parent block at a chosen yaw.
 * The preview is read from SignalPillarRotationEditor's snapshot on every call. render shifts the
 * pose by the negative camera position so that plain world coordinates can be used. It then draws
 * one translucent fill batch (the arm prism and a cube for each attachment marker), followed by
 * one line batch (a centre line, an arrowhead and outlines of blocked positions). The arm and line
 * colour is blue when the preview can be applied and red when it cannot.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.miveren.miveren.client.SignalPillarRotationEditor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public final class SignalPillarRotationPreviewRenderer {
	/**
	 * Half extents in blocks: the arm is 6/16 wide and 4/16 tall around its centre line.
	 */
	private static final float ARM_HALF_WIDTH = 3.0F / 16.0F;
	private static final float ARM_HALF_HEIGHT = 2.0F / 16.0F;

	private SignalPillarRotationPreviewRenderer() {
	}

	public static void render(PoseStack poseStack, float partialTick) {
		SignalPillarRotationEditor.PreviewSnapshot preview = SignalPillarRotationEditor.getPreviewSnapshot();
		Minecraft minecraft = Minecraft.getInstance();
		// Nothing is drawn while no preview is active or no level is loaded.
		if (preview == null || minecraft.level == null) {
			return;
		}

		Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
		BlockPos parent = preview.parentPos();
		double radians = Math.toRadians(preview.angleDegrees());
		// The direction follows Minecraft's yaw convention: 0 degrees gives (0, 1), which is +Z,
		// and 90 degrees gives (-1, 0), which is -X.
		double dirX = -Math.sin(radians);
		double dirZ = Math.cos(radians);
		// This is the direction turned a quarter turn; at 0 degrees it is (1, 0), so the arm's
		// width spans X.
		double perpendicularX = Math.cos(radians);
		double perpendicularZ = Math.sin(radians);
		// The arm starts at the block's horizontal centre, 17/32 of a block up.
		Vec3 start = new Vec3(parent.getX() + 0.5, parent.getY() + 0.53125, parent.getZ() + 0.5);
		Vec3 end = start.add(dirX * preview.length(), 0.0, dirZ * preview.length());
		float red = preview.canApply() ? 0.15F : 1.0F;
		float green = preview.canApply() ? 0.75F : 0.12F;
		float blue = preview.canApply() ? 1.0F : 0.1F;

		// Every vertex below is given in absolute world coordinates; this camera offset makes them
		// relative to the view until popPose.
		poseStack.pushPose();
		poseStack.translate(-camera.x, -camera.y, -camera.z);

		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.disableCull();
		// With the depth test off, the preview shows through terrain; with depth writes off, this
		// translucent geometry cannot hide later draws.
		RenderSystem.disableDepthTest();
		RenderSystem.depthMask(false);
		RenderSystem.setShader(GameRenderer::getPositionColorShader);

		BufferBuilder fillBuilder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
				DefaultVertexFormat.POSITION_COLOR);
		appendArmPrism(fillBuilder, poseStack, start, end, perpendicularX, perpendicularZ, red, green, blue, 0.38F);
		for (SignalPillarRotationEditor.AttachmentMarker marker : preview.attachments()) {
			// Each marker hangs 0.25 below the arm, at its distance along the arm.
			Vec3 markerCenter = start.add(dirX * marker.distance(), -0.25, dirZ * marker.distance());
			// The half-size grows by 0.025 per count from 0.15 and is capped at 0.30: a count of 2
			// gives 0.20 (a cube 0.40 wide), and a count of 6 or more gives 0.30.
			double size = Math.min(0.30, 0.15 + marker.count() * 0.025);
			if (marker.tip()) {
				appendCube(fillBuilder, poseStack, markerCenter, size, 1.0F, 0.35F, 0.95F, 0.72F);
			} else {
				appendCube(fillBuilder, poseStack, markerCenter, size, 1.0F, 0.78F, 0.12F, 0.72F);
			}
		}
		// The fill batch is drawn before the line batch is begun from the same Tesselator.
		ClientMeshDraw.draw(fillBuilder);

		RenderSystem.lineWidth(4.0F);
		// DEBUG_LINES joins each pair of vertices into one segment, so each appendLine adds
		// exactly one segment.
		BufferBuilder lineBuilder = Tesselator.getInstance().begin(VertexFormat.Mode.DEBUG_LINES,
				DefaultVertexFormat.POSITION_COLOR);
		appendLine(lineBuilder, poseStack, start, end, red, green, blue, 0.95F);
		appendArrowHead(lineBuilder, poseStack, end, dirX, dirZ, red, green, blue, 0.95F);
		for (BlockPos blockedPos : preview.blockedPositions()) {
			appendBlockOutline(lineBuilder, poseStack, blockedPos, 1.0F, 0.08F, 0.08F, 0.95F);
		}
		ClientMeshDraw.draw(lineBuilder);
		RenderSystem.lineWidth(1.0F);

		// These calls undo the earlier state changes in reverse order, so later world rendering
		// gets depth, culling and opaque blending back.
		RenderSystem.depthMask(true);
		RenderSystem.enableDepthTest();
		RenderSystem.enableCull();
		RenderSystem.disableBlend();
		poseStack.popPose();
	}

	/**
	 * Builds a box from start to end, offset by plus or minus side across the arm and by y
	 * vertically. Its six faces are top, bottom, left, right, start cap and end cap. Culling is
	 * disabled, so face winding does not decide which faces are visible.
	 */
	private static void appendArmPrism(BufferBuilder builder, PoseStack pose, Vec3 start, Vec3 end,
			double perpendicularX, double perpendicularZ, float red, float green, float blue, float alpha) {
		Vec3 side = new Vec3(perpendicularX * ARM_HALF_WIDTH, 0.0, perpendicularZ * ARM_HALF_WIDTH);
		Vec3 y = new Vec3(0.0, ARM_HALF_HEIGHT, 0.0);
		Vec3 startLeftTop = start.add(side).add(y);
		Vec3 startRightTop = start.subtract(side).add(y);
		Vec3 endLeftTop = end.add(side).add(y);
		Vec3 endRightTop = end.subtract(side).add(y);
		Vec3 startLeftBottom = start.add(side).subtract(y);
		Vec3 startRightBottom = start.subtract(side).subtract(y);
		Vec3 endLeftBottom = end.add(side).subtract(y);
		Vec3 endRightBottom = end.subtract(side).subtract(y);

		appendQuad(builder, pose, startLeftTop, endLeftTop, endRightTop, startRightTop, red, green, blue, alpha);
		appendQuad(builder, pose, startRightBottom, endRightBottom, endLeftBottom, startLeftBottom, red, green, blue, alpha);
		appendQuad(builder, pose, startLeftTop, startLeftBottom, endLeftBottom, endLeftTop, red, green, blue, alpha);
		appendQuad(builder, pose, endRightTop, endRightBottom, startRightBottom, startRightTop, red, green, blue, alpha);
		appendQuad(builder, pose, startRightTop, startRightBottom, startLeftBottom, startLeftTop, red, green, blue, alpha);
		appendQuad(builder, pose, endLeftTop, endLeftBottom, endRightBottom, endRightTop, red, green, blue, alpha);
	}

	/**
	 * Builds an axis-aligned cube that does not turn with the arm. In the corner names, l/r is
	 * min/max X, b/t is min/max Y, and f/b is min/max Z.
	 */
	private static void appendCube(BufferBuilder builder, PoseStack pose, Vec3 center, double halfSize,
			float red, float green, float blue, float alpha) {
		double minX = center.x - halfSize;
		double minY = center.y - halfSize;
		double minZ = center.z - halfSize;
		double maxX = center.x + halfSize;
		double maxY = center.y + halfSize;
		double maxZ = center.z + halfSize;

		Vec3 lbf = new Vec3(minX, minY, minZ);
		Vec3 rbf = new Vec3(maxX, minY, minZ);
		Vec3 ltf = new Vec3(minX, maxY, minZ);
		Vec3 rtf = new Vec3(maxX, maxY, minZ);
		Vec3 lbb = new Vec3(minX, minY, maxZ);
		Vec3 rbb = new Vec3(maxX, minY, maxZ);
		Vec3 ltb = new Vec3(minX, maxY, maxZ);
		Vec3 rtb = new Vec3(maxX, maxY, maxZ);

		appendQuad(builder, pose, ltf, rtf, rbf, lbf, red, green, blue, alpha);
		appendQuad(builder, pose, rtb, ltb, lbb, rbb, red, green, blue, alpha);
		appendQuad(builder, pose, ltb, ltf, lbf, lbb, red, green, blue, alpha);
		appendQuad(builder, pose, rtf, rtb, rbb, rbf, red, green, blue, alpha);
		appendQuad(builder, pose, ltb, rtb, rtf, ltf, red, green, blue, alpha);
		appendQuad(builder, pose, lbf, rbf, rbb, lbb, red, green, blue, alpha);
	}

	/**
	 * Draws two strokes from the tip: each goes back 0.65 along the arm and 0.42 to one side. At 0
	 * degrees, side is (1, 0), so left ends at end + (0.42, 0, -0.65).
	 */
	private static void appendArrowHead(BufferBuilder builder, PoseStack pose, Vec3 end, double dirX, double dirZ,
			float red, float green, float blue, float alpha) {
		double backX = -dirX;
		double backZ = -dirZ;
		double sideX = dirZ;
		double sideZ = -dirX;
		Vec3 left = end.add(backX * 0.65 + sideX * 0.42, 0.0, backZ * 0.65 + sideZ * 0.42);
		Vec3 right = end.add(backX * 0.65 - sideX * 0.42, 0.0, backZ * 0.65 - sideZ * 0.42);
		appendLine(builder, pose, end, left, red, green, blue, alpha);
		appendLine(builder, pose, end, right, red, green, blue, alpha);
	}

	private static void appendBlockOutline(BufferBuilder builder, PoseStack pose, BlockPos pos, float red, float green,
			float blue, float alpha) {
		// Each outline is shrunk by 0.015 on every side, so neighbouring blocked blocks show
		// separate boxes instead of shared edges.
		double inset = 0.015;
		double minX = pos.getX() + inset;
		double minY = pos.getY() + inset;
		double minZ = pos.getZ() + inset;
		double maxX = pos.getX() + 1.0 - inset;
		double maxY = pos.getY() + 1.0 - inset;
		double maxZ = pos.getZ() + 1.0 - inset;

		Vec3[] corners = new Vec3[]{
				new Vec3(minX, minY, minZ),
				new Vec3(maxX, minY, minZ),
				new Vec3(maxX, minY, maxZ),
				new Vec3(minX, minY, maxZ),
				new Vec3(minX, maxY, minZ),
				new Vec3(maxX, maxY, minZ),
				new Vec3(maxX, maxY, maxZ),
				new Vec3(minX, maxY, maxZ)
		};

		// The edges are the bottom ring, the top ring, then the four verticals: 12 segments in
		// all.
		int[][] edges = new int[][]{
				{0, 1}, {1, 2}, {2, 3}, {3, 0},
				{4, 5}, {5, 6}, {6, 7}, {7, 4},
				{0, 4}, {1, 5}, {2, 6}, {3, 7}
		};
		for (int[] edge : edges) {
			appendLine(builder, pose, corners[edge[0]], corners[edge[1]], red, green, blue, alpha);
		}
	}

	private static void appendQuad(BufferBuilder builder, PoseStack pose, Vec3 first, Vec3 second, Vec3 third, Vec3 fourth,
			float red, float green, float blue, float alpha) {
		appendVertex(builder, pose, first, red, green, blue, alpha);
		appendVertex(builder, pose, second, red, green, blue, alpha);
		appendVertex(builder, pose, third, red, green, blue, alpha);
		appendVertex(builder, pose, fourth, red, green, blue, alpha);
	}

	private static void appendLine(BufferBuilder builder, PoseStack pose, Vec3 first, Vec3 second,
			float red, float green, float blue, float alpha) {
		appendVertex(builder, pose, first, red, green, blue, alpha);
		appendVertex(builder, pose, second, red, green, blue, alpha);
	}

	private static void appendVertex(BufferBuilder builder, PoseStack pose, Vec3 point, float red, float green,
			float blue, float alpha) {
		// The current pose matrix is applied as each vertex is added, so the camera translation
		// must already be pushed.
		builder.addVertex(pose.last().pose(), (float) point.x, (float) point.y, (float) point.z)
				.setColor(red, green, blue, alpha);
	}
}
