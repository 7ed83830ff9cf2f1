/*
 * Renders a curved street light as two standalone models, a body and a diffuser, in single- or
 * double-arm form. Both are rotated about the block centre by an angle from
 * CurvedStreetLightRotationEditor. When the LIT property is set, the diffuser switches to its "on"
 * model and is drawn at full brightness. The package-level finish and draw helpers are shared with
 * the pole renderer.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miveren.miveren.block.CurvedStreetLightBlock;
import com.miveren.miveren.block.entity.CurvedStreetLightBlockEntity;
import com.miveren.miveren.client.CurvedStreetLightRotationEditor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

public class CurvedStreetLightRenderer implements BlockEntityRenderer<CurvedStreetLightBlockEntity> {
    /**
     * One cutout render type on the block atlas serves both as the vertex buffer and as the render
     * type handed to renderModel.
     */
    private static final RenderType BODY = RenderType.entityCutout(InventoryMenu.BLOCK_ATLAS);

    public CurvedStreetLightRenderer(BlockEntityRendererProvider.Context ignored) {
    }

    @Override
    public void render(CurvedStreetLightBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
            int packedLight, int packedOverlay) {
        BlockState state = blockEntity.getBlockState();
        // The pattern binding gives access to isDoubleArm for choosing the model variant.
        if (!(state.getBlock() instanceof CurvedStreetLightBlock block)) return;
        String finish = finish(state);
        boolean lit = state.getValue(CurvedStreetLightBlock.LIT);
        poseStack.pushPose();
        poseStack.translate(0.5, 0.0, 0.5);
        float degrees = CurvedStreetLightRotationEditor.getRenderDegrees(blockEntity.getBlockPos(), blockEntity.getRotationDegrees());
        poseStack.mulPose(Axis.YP.rotationDegrees(-degrees));
        poseStack.translate(-0.5, 0.0, -0.5);
        VertexConsumer vertices = bufferSource.getBuffer(BODY);
        draw(modelLocation(block.isDoubleArm(), finish, "body"), poseStack, vertices, packedLight, packedOverlay);
        // A lit diffuser ignores world light and uses full brightness, so it looks bright even in
        // the dark; an unlit one uses the block's light.
        draw(modelLocation(block.isDoubleArm(), finish, lit ? "diffuser_on" : "diffuser_off"), poseStack, vertices,
                lit ? LightTexture.FULL_BRIGHT : packedLight, packedOverlay);
        poseStack.popPose();
    }

    public static ResourceLocation modelLocation(boolean doubleArm, String finish, String part) {
        String prefix = "block/curved_street_light_" + (doubleArm ? "double_" : "single_");
        // Finish only applies to the body. For example, double arm with finish "white" gives
        // miveren:block/curved_street_light_double_white_body for the body and
        // miveren:block/curved_street_light_double_diffuser_on for a lit diffuser.
        return ResourceLocation.fromNamespaceAndPath("miveren", prefix + (part.equals("body") ? finish + "_body" : part));
    }

    static String finish(BlockState state) {
        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        // The finish is read from the end of the block's registry path; any path not ending in
        // "_white" or "_brown" counts as gray.
        return path.endsWith("_white") ? "white" : path.endsWith("_brown") ? "brown" : "gray";
    }

    static void draw(ResourceLocation id, PoseStack poseStack, VertexConsumer vertices, int light, int overlay) {
        Minecraft minecraft = Minecraft.getInstance();
        // Draws the standalone model under this ID with a white tint, no block state and empty
        // model data, using the current pose entry.
        minecraft.getBlockRenderer().getModelRenderer().renderModel(poseStack.last(), vertices, null,
                minecraft.getModelManager().getModel(ModelResourceLocation.standalone(id)), 1.0F, 1.0F, 1.0F,
                light, overlay, ModelData.EMPTY, BODY);
    }

    @Override
    public AABB getRenderBoundingBox(CurvedStreetLightBlockEntity blockEntity) {
        return blockEntity.getRenderBoundingBox();
    }

    @Override
    public int getViewDistance() {
        // Keeps the light drawn out to 256 blocks, the same as the pole.
        return 256;
    }
}
