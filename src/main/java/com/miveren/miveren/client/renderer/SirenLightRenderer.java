package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miveren.miveren.block.SirenLightBlock;
import com.miveren.miveren.block.entity.SirenLightBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;

/**
 * Renders a siren light block entity: the block model spinning about its vertical center axis,
 * plus two opposite light cones while the block is lit.
 */
public class SirenLightRenderer implements BlockEntityRenderer<SirenLightBlockEntity> {

	private static final int CONE_SEGMENTS = 16;

	@Override
	public AABB getRenderBoundingBox(SirenLightBlockEntity entity) {
		return entity.getRenderBoundingBox();
	}

	public SirenLightRenderer(BlockEntityRendererProvider.Context ignoredContext) {
	}

	@Override
	public void render(SirenLightBlockEntity entity, float partialTick, PoseStack poseStack,
			MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
		BlockState state = entity.getBlockState();
		if (!(state.getBlock() instanceof SirenLightBlock)) return;
		boolean isLit = state.getValue(SirenLightBlock.LIT);

		// The angle comes from wall-clock time rather than game ticks, so partialTick is not used.
		// The speed is rotSpeed * 20 degrees per second; a speed of 9 turns 180 degrees per
		// second.
		double time = (double) System.nanoTime() / 1_000_000_000.0;
		float rotSpeed = entity.getRotationSpeed();
		float currentAngle = (float) ((time * rotSpeed * 20.0) % 360.0);

		// ---- 1) Base model with smooth rotation ----
		poseStack.pushPose();
		// Moves to the block center, rotates, then moves back, so the model spins about its own
		// vertical axis.
		poseStack.translate(0.5, 0, 0.5);
		poseStack.mulPose(Axis.YP.rotationDegrees(currentAngle));
		poseStack.translate(-0.5, 0, -0.5);

		renderBlockModel(poseStack, bufferSource, packedOverlay, state);
		poseStack.popPose();

		// ---- 2) Rotating light glow (only when lit) ----
		if (!isLit) return;

		// Front cone
		poseStack.pushPose();
		renderRotatingCone(entity, poseStack, bufferSource, currentAngle);
		poseStack.popPose();

		// Rear cone (axis-aligned opposite)
		poseStack.pushPose();
		// Same angle plus 180 degrees, so the two beams always point opposite ways.
		renderRotatingCone(entity, poseStack, bufferSource, currentAngle + 180.0f);
		poseStack.popPose();
	}

	private void renderBlockModel(PoseStack poseStack, MultiBufferSource bufferSource, int packedOverlay,
			BlockState state) {
		RenderType renderType = RenderType.entityCutout(InventoryMenu.BLOCK_ATLAS);
		VertexConsumer vc = bufferSource.getBuffer(renderType);
		// 0xF000F0 is full block and sky light, so the model is drawn fully bright and packedLight
		// is ignored.
		Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(poseStack.last(), vc, state,
				Minecraft.getInstance().getBlockRenderer().getBlockModel(state), 1.0f, 1.0f, 1.0f, 0xF000F0,
				packedOverlay, ModelData.EMPTY, renderType);
	}

	private void renderRotatingCone(SirenLightBlockEntity entity, PoseStack poseStack, MultiBufferSource bufferSource,
			float rotationDeg) {
		int color = entity.getColor();
		float intensity = entity.getIntensity();
		float coneAngle = entity.getAngle();
		float distance = entity.getDistance();

		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = color & 0xFF;
		// With an intensity of 1.0, the apex gets alpha 120 of 255. The rim is fully transparent,
		// so each cone fades out toward its far end.
		int apexAlpha = (int) (intensity * 120);
		int baseAlpha = 0;

		// Direction pointing outward from lens at block-model rotation
		// blockYaw = -rotationDeg so model and light rotate together
		// Light points "north" (-Z) in local space, rotated by blockYaw about Y
		double rad = Math.toRadians(-rotationDeg);
		// This matches the model's rotation: local -Z turned by rotationDeg about Y. At 0 the
		// direction is (0, 0, -1); at 90 it is (-1, 0, 0).
		float dirX = (float) Math.sin(rad);
		float dirZ = (float) -Math.cos(rad);
		float dirY = 0.0f;

		// Origin: lens center
		float cx = 0.5f, cy = 0.45f, cz = 0.5f;
		// End center (cone axis at distance)
		float endX = cx + dirX * distance;
		float endY = cy + dirY * distance;
		float endZ = cz + dirZ * distance;

		// Cone radius at base
		float radius = (float) (Math.tan(Math.toRadians(coneAngle)) * distance);

		// Build orthonormal basis (right, up) perpendicular to dir
		float[] right = new float[3];
		float[] up = new float[3];
		// dirY is always 0 here, so the reference vector chosen below is +Y.
		computeOrthoBasis(dirX, dirY, dirZ, right, up);

		VertexConsumer vc = bufferSource.getBuffer(ModRenderTypes.LIGHT_CONE);
		Matrix4f matrix = poseStack.last().pose();

		// A triangle fan of 16 slices from the lens apex to the base circle, three vertices per
		// slice.
		for (int i = 0; i < CONE_SEGMENTS; i++) {
			float theta1 = (float) (2.0 * Math.PI * i / CONE_SEGMENTS);
			float theta2 = (float) (2.0 * Math.PI * (i + 1) / CONE_SEGMENTS);

			float cos1 = (float) Math.cos(theta1), sin1 = (float) Math.sin(theta1);
			float cos2 = (float) Math.cos(theta2), sin2 = (float) Math.sin(theta2);

			// Base vertices on the circle
			float p1x = endX + (right[0] * cos1 + up[0] * sin1) * radius;
			float p1y = endY + (right[1] * cos1 + up[1] * sin1) * radius;
			float p1z = endZ + (right[2] * cos1 + up[2] * sin1) * radius;

			float p2x = endX + (right[0] * cos2 + up[0] * sin2) * radius;
			float p2y = endY + (right[1] * cos2 + up[1] * sin2) * radius;
			float p2z = endZ + (right[2] * cos2 + up[2] * sin2) * radius;

			// Triangle: apex, p1, p2 (COLOR: apex bright, base transparent)
			vc.addVertex(matrix, cx, cy, cz).setColor(r, g, b, apexAlpha);
			vc.addVertex(matrix, p1x, p1y, p1z).setColor(r, g, b, baseAlpha);
			vc.addVertex(matrix, p2x, p2y, p2z).setColor(r, g, b, baseAlpha);
		}
	}

	/**
	 * Compute an orthonormal basis (right, up) perpendicular to direction. Chooses
	 * a reference vector that is not parallel to the direction to avoid degeneracy.
	 */
	private void computeOrthoBasis(float dirX, float dirY, float dirZ, float[] outRight, float[] outUp) {
		// Pick a reference vector that is not too close to the direction
		float[] ref = Math.abs(dirY) > 0.9f ? new float[] { 1.0f, 0.0f, 0.0f } : new float[] { 0.0f, 1.0f, 0.0f };

		// right = cross(dir, ref)
		outRight[0] = dirY * ref[2] - dirZ * ref[1];
		outRight[1] = dirZ * ref[0] - dirX * ref[2];
		outRight[2] = dirX * ref[1] - dirY * ref[0];
		// rLen is nonzero because the reference vector is never close to parallel with dir.
		float rLen = (float) Math.sqrt(outRight[0] * outRight[0] + outRight[1] * outRight[1] + outRight[2] * outRight[2]);
		outRight[0] /= rLen;
		outRight[1] /= rLen;
		outRight[2] /= rLen;

		// up = cross(right, dir)
		outUp[0] = outRight[1] * dirZ - outRight[2] * dirY;
		outUp[1] = outRight[2] * dirX - outRight[0] * dirZ;
		outUp[2] = outRight[0] * dirY - outRight[1] * dirX;
		float uLen = (float) Math.sqrt(outUp[0] * outUp[0] + outUp[1] * outUp[1] + outUp[2] * outUp[2]);
		outUp[0] /= uLen;
		outUp[1] /= uLen;
		outUp[2] /= uLen;
	}

	@Override
	public boolean shouldRenderOffScreen(SirenLightBlockEntity be) {
		return true; // Light extends beyond block; always render
	}

	/**
	 * Lets the cones stay visible from up to 256 blocks away.
	 */
	public int getViewDistance() {
		return 256;
	}
}
