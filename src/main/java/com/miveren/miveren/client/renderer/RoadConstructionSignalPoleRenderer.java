/*
 * Draws the road construction signal pole from one standalone model. When RoadLayerBlock reports a
 * positive gap at the pole's position, the same model is drawn again below it, shifted down by the
 * gap and scaled vertically to exactly that height. Light is read from the world at the block
 * position rather than taken from the packed light argument. Both draws share one entity-cutout
 * consumer on the block atlas. Rendering continues while the block is off screen.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.miveren.miveren.block.RoadConstructionSignalPoleBlock;
import com.miveren.miveren.block.RoadLayerBlock;
import com.miveren.miveren.block.entity.RoadConstructionSignalPoleBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * 工事用信号機ポールを描画する。道路との隙間があれば、その高さ分だけ引き伸ばして下にも描く。
 */
public class RoadConstructionSignalPoleRenderer implements BlockEntityRenderer<RoadConstructionSignalPoleBlockEntity> {
    private static final ResourceLocation MODEL =
            ResourceLocation.fromNamespaceAndPath("miveren", "block/construction/road_construction_signal_pole");

    public RoadConstructionSignalPoleRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(RoadConstructionSignalPoleBlockEntity pole, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        var level = pole.getLevel();
        BlockState state = pole.getBlockState();
        // Returns early when there is no level or the state no longer belongs to the pole block,
        // so nothing is drawn for a foreign state.
        if (level == null || !(state.getBlock() instanceof RoadConstructionSignalPoleBlock)) {
            return;
        }

        BakedModel model = Minecraft.getInstance().getModelManager()
                .getModel(ModelResourceLocation.standalone(MODEL));
        // This is an entity render type sampling the block texture atlas; the same type is handed
        // to the model renderer so the two stay consistent.
        RenderType renderType = RenderType.entityCutout(InventoryMenu.BLOCK_ATLAS);
        VertexConsumer consumer = buffer.getBuffer(renderType);
        // The world light at the pole's position replaces packedLight, and the stretched copy
        // below reuses this same value.
        int light = LevelRenderer.getLightColor(level, pole.getBlockPos());
        renderModel(model, poseStack, consumer, light, packedOverlay, renderType);

        // The gap is measured at the pole's own position on every frame, so the lower copy follows
        // changes in the road layer.
        float gap = RoadLayerBlock.getGapHeight(level, pole.getBlockPos());
        if (gap > 0f) {
            poseStack.pushPose();
            // The translate comes first and is not scaled. With gap 0.5 the copy's y 0..1 becomes
            // -0.5..0, filling the space under the block.
            poseStack.translate(0, -gap, 0);
            poseStack.scale(1f, gap, 1f);
            renderModel(model, poseStack, consumer, light, packedOverlay, renderType);
            poseStack.popPose();
        }
    }

    /**
     * Draws with a null block state and ModelData.EMPTY, using the caller's consumer and render
     * type, at white tint.
     */
    private static void renderModel(BakedModel model, PoseStack poseStack, VertexConsumer consumer,
                                    int light, int overlay, RenderType renderType) {
        Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(
                poseStack.last(), consumer, null, model,
                1f, 1f, 1f, light, overlay, ModelData.EMPTY, renderType);
    }

    @Override
    public boolean shouldRenderOffScreen(RoadConstructionSignalPoleBlockEntity pole) {
        return true;
    }
}
