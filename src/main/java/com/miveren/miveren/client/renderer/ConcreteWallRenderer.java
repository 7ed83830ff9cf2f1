/*
 * Draws a concrete anchor block entity and the straight walls running from it to each position in
 * its connection set. While the local player holds the connection tool or the anchor item in
 * either hand, the anchor's own block model is also drawn into the solid layer. For each partner,
 * one standalone wall model is repeated at one-block steps along the line between the two block
 * centres, turned to the line's yaw and pitch, and the last step is shortened to fit. A pair is
 * skipped from the end that compares higher while the other end is loaded and has a block entity,
 * so it is drawn once.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.block.entity.ConcreteAnchorBlockEntity;
import com.miveren.miveren.miverenBlocks;
import com.miveren.miveren.miverenItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.model.data.ModelData;

public class ConcreteWallRenderer implements BlockEntityRenderer<ConcreteAnchorBlockEntity> {

    /**
     * Wall segment model, fetched as a standalone model; if it is not registered the lookup gives
     * the missing model and no segments are drawn.
     */
    private static final ResourceLocation MODEL_CONCRETE =
            ResourceLocation.fromNamespaceAndPath("miveren", "block/connection_concrete_wall");

    public ConcreteWallRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(ConcreteAnchorBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Minecraft mc = Minecraft.getInstance();

        // The player is null when no local player exists, and then only the walls are drawn.
        Player player = mc.player;
        if (player != null) {
            Item mainHand = player.getMainHandItem().getItem();
            Item offHand = player.getOffhandItem().getItem();
            Item wallTool = miverenItems.CONCRETE_CONNECTION_TOOL.get();
            Item anchorItem = miverenBlocks.CONCRETE_ANCHOR_BLOCK.get().asItem();

            // Item instances are compared by identity, so any stack of the tool or the anchor item
            // in either hand turns on the anchor model.
            if (mainHand == wallTool || mainHand == anchorItem || offHand == wallTool || offHand == anchorItem) {
                poseStack.pushPose();
                // The pose stack is already at the block entity's corner, so the anchor's block
                // state model is drawn in place with the level's random source.
                mc.getBlockRenderer().renderBatched(
                        blockEntity.getBlockState(),
                        blockEntity.getBlockPos(),
                        blockEntity.getLevel(),
                        poseStack,
                        bufferSource.getBuffer(RenderType.solid()),
                        true,
                        blockEntity.getLevel().random,
                        ModelData.EMPTY,
                        RenderType.solid());
                poseStack.popPose();
            }
        }

        Level level = blockEntity.getLevel();
        // With no level there is nothing to sample light from, so no walls are drawn.
        if (level == null) return;
        var connections = blockEntity.getConnections();

        if (connections.isEmpty()) return;

        BlockPos selfPos = blockEntity.getBlockPos();

        for (BlockPos partnerPos : connections) {

            // BlockPos order compares Y, then Z, then X; for anchors at (0,5,0) and (0,3,0) the
            // higher one steps aside and the lower one draws the wall. If the partner is unloaded,
            // this end draws it anyway.
            if (selfPos.compareTo(partnerPos) > 0) {
                if (level.isLoaded(partnerPos) && level.getBlockEntity(partnerPos) != null) {
                    continue;
                }
            }

            BakedModel model = mc.getModelManager().getModel(ModelResourceLocation.standalone(MODEL_CONCRETE));
            if (model == mc.getModelManager().getMissingModel()) continue;

            // Both ends are block centres, so a wall from (0,0,0) to (3,0,0) runs 3.0 blocks
            // between (0.5,0.5,0.5) and (3.5,0.5,0.5).
            Vec3 startVec = Vec3.atCenterOf(selfPos);
            Vec3 endVec = Vec3.atCenterOf(partnerPos);
            double distance = startVec.distanceTo(endVec);
            // Coincident ends would give a zero direction and no segments, so they are skipped.
            if (distance < 0.0001) continue;

            Vec3 direction = endVec.subtract(startVec).normalize();
            // atan2(x, z) measures from +Z toward +X; the direction (1,0,0) gives yaw 90. asin(y)
            // gives pitch 90 straight up and 0 on level ground.
            float yaw = (float) Math.toDegrees(Math.atan2(direction.x, direction.z));
            float pitch = (float) Math.toDegrees(Math.asin(direction.y));

            // Segments start at 0, 1, 2, … blocks along the line; a distance of 2.5 gives steps at
            // 0, 1 and 2.
            for (double i = 0.0; i < distance; i += 1.0) {
                poseStack.pushPose();
                Vec3 blockOriginWorld = startVec.add(direction.scale(i));
                // The pose stack starts at the anchor's corner, so subtracting selfPos and adding
                // the world point places the segment at its world coordinates.
                poseStack.translate(-selfPos.getX(), -selfPos.getY(), -selfPos.getZ());
                poseStack.translate(blockOriginWorld.x, blockOriginWorld.y, blockOriginWorld.z);
                // Yaw about Y after the negated pitch about X turns the model's local +Z onto the
                // line's direction.
                poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
                poseStack.mulPose(Axis.XP.rotationDegrees(-pitch));
                // Centres the 0..1 model across the line after rotation, starting at the segment point along local Z.
                poseStack.translate(-0.5, -0.5, 0.0);
                // Only the final segment is cut short; for 2.5 blocks the step at 2 keeps 0.5 and
                // is scaled to half length along Z.
                double remainingDist = distance - i;
                if (remainingDist < 1.0) {
                    poseStack.scale(1.0f, 1.0f, (float)remainingDist);
                }
                // Light is read at the block that holds the segment start, so a long wall follows
                // the lighting along its path rather than the anchor's packedLight.
                int worldLight = LevelRenderer.getLightColor(level, BlockPos.containing(blockOriginWorld));

                // No block state is passed; the model is drawn with white tint, solid layer and no
                // overlay.
                mc.getBlockRenderer().getModelRenderer().renderModel(
                        poseStack.last(),
                        bufferSource.getBuffer(RenderType.solid()),
                        null,
                        model,
                        1.0f, 1.0f, 1.0f,
                        worldLight,
                        OverlayTexture.NO_OVERLAY,
                        ModelData.EMPTY,
                        null);
                poseStack.popPose();
            }
        }
    }

    /**
     * Culling uses the box supplied by the block entity.
     */
    @Override
    public AABB getRenderBoundingBox(ConcreteAnchorBlockEntity blockEntity) {
        return blockEntity.getRenderBoundingBox();
    }

    @Override
    public boolean shouldRenderOffScreen(ConcreteAnchorBlockEntity blockEntity) {
        // Drawn even when the anchor's own box is off screen, so walls leaving the view stay
        // visible.
        return true;
    }
    @Override
    public int getViewDistance() {
        // Walls are kept up to 256 blocks away.
        return 256;
    }
}
