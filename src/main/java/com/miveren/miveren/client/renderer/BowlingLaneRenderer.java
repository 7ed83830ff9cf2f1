/*
 * Draws the ten pins and the rolling ball of a bowling lane block entity along a lane that runs
 * from the block in the direction opposite its horizontal facing. Each pin's rack slot comes from
 * BowlingGameLogic. A standing pin sits upright at its slot. A knocked pin adds the entity's
 * scatter offsets, lift and rotation to the slot. The ball follows a Bézier curve rebuilt every
 * frame from the entity's throw settings, and is drawn only while its tick-interpolated progress
 * lies between 0 and 1.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miveren.miveren.block.bowling.BowlingGameLogic;
import com.miveren.miveren.block.bowling.BowlingLaneBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class BowlingLaneRenderer implements BlockEntityRenderer<BowlingLaneBlockEntity> {

    private static final ResourceLocation PIN_MODEL_LOC = ResourceLocation.fromNamespaceAndPath("miveren", "block/bowling/bowling_pin");
    private static final ResourceLocation BALL_MODEL_LOC = ResourceLocation.fromNamespaceAndPath("miveren", "block/bowling/bowling_ball");

    /**
     * Base distance along the lane, in blocks from the block centre, for a pin whose rack row
     * offset is 0.
     */
    private static final float LANE_LENGTH = 13f; 
    private static final float PIN_SCALE = 0.78f;
    private static final float BALL_SCALE = 0.70f;
    /**
     * Lateral rack offsets are multiplied by this, while depth offsets use the fixed factor 0.35.
     */
    private static final float PIN_WIDTH_SCALE = 0.38f; 
    /**
     * Lateral scale for the ball's Bézier x; the Bézier depth is used without scaling.
     */
    private static final float BALL_WIDTH_SCALE = 0.23f; 

    /**
     * Taken from the client instance rather than the provider context; its model renderer draws
     * every pin and the ball.
     */
    private final BlockRenderDispatcher blockRenderer;

    public BowlingLaneRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = Minecraft.getInstance().getBlockRenderer();
    }

    @Override
    public void render(BowlingLaneBlockEntity entity, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = entity.getBlockState();
        // Falls back to NORTH when the state has no horizontal facing, so such a state still
        // renders.
        Direction facing = Direction.NORTH;
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        }
        // 映射规则：参数的 worldX (横向) -> 世界坐标中的 Z 轴 (perpX = dz, perpZ = -dx)
        // 参数的 worldZ (纵向) -> 世界坐标中的 X 轴 (depthX = dx, depthZ = dz)
        Direction pinDirection = facing.getOpposite();
        // Exactly one of dx, dz is ±1 and the other is 0. The lane axis is (dx, dz) and the
        // sideways axis is (dz, -dx). For example, facing SOUTH gives pinDirection NORTH, dx=0,
        // dz=-1, so the lane runs toward -Z and positive lateral offsets go toward -X.
        int dx = pinDirection.getStepX();
        int dz = pinDirection.getStepZ();

        BakedModel pinModel = Minecraft.getInstance().getModelManager().getModel(ModelResourceLocation.standalone(PIN_MODEL_LOC));
        BakedModel ballModel = Minecraft.getInstance().getModelManager().getModel(ModelResourceLocation.standalone(BALL_MODEL_LOC));

        // Parallel per-pin arrays indexed 0..9: a standing flag, then scatter offsets in rack
        // units, lift and rotation, which are used only for knocked pins.
        boolean[] pinStates = entity.getPinStates();
        float[] pinPosX = entity.getPinPosX();
        float[] pinPosZ = entity.getPinPosZ();
        float[] pinPosY = entity.getPinPosY();
        float[] pinRot = entity.getPinRotation();

        // 渲染球瓶
        VertexConsumer solidBuffer = bufferSource.getBuffer(RenderType.cutoutMipped());
// Pins and the ball share one cutout buffer, so fully transparent texels in their models are
// discarded.
for (int i = 0; i < 10; i++) {
            float[] pinPos = BowlingGameLogic.getPinPosition(i);
            
            poseStack.pushPose();
                    
            float perpX = dz * pinPos[0] * PIN_WIDTH_SCALE;
            float perpZ = -dx * pinPos[0] * PIN_WIDTH_SCALE;
            // For example, a pin in rack row 3 ends up 13 + 3*0.35 = 14.05 blocks along the lane.
            float depthOffset = LANE_LENGTH + pinPos[1] * 0.35f;
            float depthX = dx * depthOffset;
            float depthZ = dz * depthOffset;

            // Standing pin: move to the slot one block up, scale, then shift by -0.5 in scaled
            // units so the model's 0..1 footprint is centred on the slot (0.5*0.78 = 0.39 blocks
            // each way).
            if (pinStates[i]) {
                // 独立坐标变换
                poseStack.translate(0.5f + depthX + perpX, 1.0f, 0.5f + depthZ + perpZ);
                
                poseStack.scale(PIN_SCALE, PIN_SCALE, PIN_SCALE);
                poseStack.translate(-0.5, 0.0, -0.5);
                
                blockRenderer.getModelRenderer().renderModel(poseStack.last(), solidBuffer, null, pinModel, 1.0f, 1.0f, 1.0f, packedLight, packedOverlay);
            } else {
                // Knocked pin: scatter offsets are mapped with the same depth factor (0.35) and
                // lateral factor (PIN_WIDTH_SCALE) as the rack slot, then added to it.
                float scatterDepthX = dx * pinPosZ[i] * 0.35f;
                float scatterDepthZ = dz * pinPosZ[i] * 0.35f;
                float scatterPerpX = dz * pinPosX[i] * PIN_WIDTH_SCALE;
                float scatterPerpZ = -dx * pinPosX[i] * PIN_WIDTH_SCALE;

                float baseX = 0.5f + depthX + perpX + scatterDepthX + scatterPerpX;
                // The lift pinPosY is halved before being added above the one-block base height.
                float baseY = 1.0f + pinPosY[i] * 0.5f; 
                float baseZ = 0.5f + depthZ + perpZ + scatterDepthZ + scatterPerpZ;

                // 独立坐标变换
                poseStack.translate(baseX, baseY, baseZ);
                // 0.39 is half of PIN_SCALE. Raising by it before the rotations and lowering by it
                // after makes the pin tilt about that height instead of about its base.
                float halfScale = 0.39f;                poseStack.translate(0, halfScale, 0);

                // Tilt grows by 2 degrees per rotation unit and stops at 90 (lying flat). Rotation
                // 30 gives 60 degrees, and 45 or more gives 90. The roll about Z below has no cap.
                float tiltAngle = Math.min(pinRot[i] * 2.0f, 90.0f);
                                // Yaw turns the pin toward its scatter offset in world X/Z. With
                                // no scatter, atan2(0, 0) gives 0 and the tilt stays about the
                                // unturned X axis.
                                float yawAngle = (float) Math.toDegrees(Math.atan2(scatterDepthX + scatterPerpX, scatterDepthZ + scatterPerpZ));
                poseStack.mulPose(Axis.YP.rotationDegrees(yawAngle));
                poseStack.mulPose(Axis.XP.rotationDegrees(tiltAngle)); 
                poseStack.mulPose(Axis.ZP.rotationDegrees(pinRot[i] * 3.0f)); 
                
                poseStack.translate(0, -halfScale, 0);
                poseStack.scale(PIN_SCALE, PIN_SCALE, PIN_SCALE);
                poseStack.translate(-0.5, 0.0, -0.5);

                blockRenderer.getModelRenderer().renderModel(poseStack.last(), solidBuffer, null, pinModel, 1.0f, 1.0f, 1.0f, packedLight, packedOverlay);
            }
            poseStack.popPose();
        }

        // 渲染保龄球
        float currBall = entity.getBallProgress();
        // A negative progress value is treated as no ball on the lane.
        float prevBall = entity.getPrevBallProgress();
        float interpProgress;
        // Blend between ticks only when both values are valid. On the first tick of a throw the
        // previous value is still negative, so the current value is used as it is rather than
        // blending up from a negative number.
        if (currBall >= 0 && prevBall >= 0) {
            interpProgress = prevBall + (currBall - prevBall) * partialTick;
        } else if (currBall >= 0) {
            interpProgress = currBall;
        } else {
            interpProgress = -1;
        }

        // Progress outside 0..1 (no ball, or past the lane end) draws nothing.
        if (interpProgress >= 0.0f && interpProgress <= 1.0f) {
            // ballPos[0] is the lateral position and ballPos[1] is the depth along the lane,
            // sampled at the interpolated progress.
            float[][] bezier = BowlingGameLogic.calculateBezierPoints(entity.getBallStartX(), entity.getBallCurveDirection(), entity.getBallCurveStrength());
            float[] ballPos = BowlingGameLogic.evaluateBezier(bezier, interpProgress);
            
            poseStack.pushPose();
                    
            float ballPerpX = dz * ballPos[0] * BALL_WIDTH_SCALE;
            float ballPerpZ = -dx * ballPos[0] * BALL_WIDTH_SCALE;
            // Depth is used directly in blocks, without the 0.35 factor that pins get.
            float ballDepthX = dx * ballPos[1];
            float ballDepthZ = dz * ballPos[1];

            // 独立坐标变换
            poseStack.translate(0.5f + ballDepthX + ballPerpX, 1.05f, 0.5f + ballDepthZ + ballPerpZ);
            
            poseStack.scale(BALL_SCALE, BALL_SCALE, BALL_SCALE);
                        // Moves to the model centre in scaled units so the spin below turns about
                        // the ball's middle; the -0.5 shift on all three axes undoes it.
                        poseStack.translate(0, 0.5, 0);
            // 随滚动进度绕垂直于球道的水平轴 (dz, 0, -dx) 旋转球体
            poseStack.mulPose(Axis.XP.rotationDegrees(interpProgress * 720.0f * dz));
            // Because one of dx, dz is zero, only one of these two rotations is non-zero. 720
            // degrees over progress 0..1 is two full turns, so progress 0.25 gives 180 degrees.
            poseStack.mulPose(Axis.ZP.rotationDegrees(-interpProgress * 720.0f * dx));
            poseStack.translate(-0.5, -0.5, -0.5);
            
            blockRenderer.getModelRenderer().renderModel(poseStack.last(), solidBuffer, null, ballModel, 1.0f, 1.0f, 1.0f, packedLight, packedOverlay);
            poseStack.popPose();
        }
    }

    /**
     * Keeps drawing while the block itself is off screen, since the pins stand 13 or more blocks
     * away from it.
     */
    @Override
    public boolean shouldRenderOffScreen(BowlingLaneBlockEntity blockEntity) {
        return true;
    }

    public int getViewDistance() {
        return 64; 
    }
}
