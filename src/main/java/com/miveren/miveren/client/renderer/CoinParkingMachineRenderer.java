/*
 * Each frame the renderer fetches the machine's standalone baked model from the model manager and
 * stops if it is not loaded. Otherwise it turns the pose about the block centre by the block's
 * horizontal facing and draws the model through the block model renderer, in entity cutout on the
 * block atlas, with the light and overlay it was given. It keeps no state between frames.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miveren.miveren.block.entity.CoinParkingMachineBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Draws the coin-parking pay machine model, turned about the block centre to the block's facing.
 */
public class CoinParkingMachineRenderer implements BlockEntityRenderer<CoinParkingMachineBlockEntity> {

    private static final ResourceLocation MACHINE =
            ResourceLocation.fromNamespaceAndPath("miveren", "block/coin_parking_machine");

    public CoinParkingMachineRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(
            CoinParkingMachineBlockEntity entity,
            float partialTick,
            PoseStack pose,
            MultiBufferSource buffer,
            int packedLight,
            int packedOverlay) {

        BlockState state = entity.getBlockState();
        ModelManager models = Minecraft.getInstance().getModelManager();
        // Looked up on every frame rather than cached, so the current model manager's baked model
        // is always used.
        BakedModel machineModel = models.getModel(ModelResourceLocation.standalone(MACHINE));
        // An unregistered or unloaded model is skipped instead of drawing the missing-model cube.
        if (machineModel == models.getMissingModel()) {
            return;
        }

        // A block without a horizontal facing is drawn facing north.
        Direction facing = state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? state.getValue(BlockStateProperties.HORIZONTAL_FACING)
                : Direction.NORTH;

        // The model's textures are on the block atlas, and the same render type is handed to
        // renderModel as well.
        RenderType renderType = RenderType.entityCutout(InventoryMenu.BLOCK_ATLAS);
        VertexConsumer buf = buffer.getBuffer(renderType);

        pose.pushPose();
        // Rotation happens about the block centre, as for the ticketing machine.
        pose.translate(0.5D, 0.5D, 0.5D);
        // Negated so the turn goes clockwise seen from above: EAST gives 90, the pose turns by -90
        // about Y, and the model's -Z (north) side ends up facing +X (east).
        pose.mulPose(Axis.YP.rotationDegrees(-getYRotation(facing)));
        pose.translate(-0.5D, -0.5D, -0.5D);

        // White tint multipliers leave the quad colours unchanged; the block state selects the
        // model's quads.
        Minecraft.getInstance().getBlockRenderer().getModelRenderer()
                .renderModel(pose.last(), buf, state, machineModel,
                        1.0F, 1.0F, 1.0F, packedLight, packedOverlay,
                        ModelData.EMPTY, renderType);

        // Popping keeps the turn from reaching anything drawn later with this pose stack.
        pose.popPose();
    }

    /**
     * Clockwise compass angle from north; NORTH falls to the default and gives 0.
     */
    private float getYRotation(Direction facing) {
        return switch (facing) {
            case SOUTH -> 180.0F;
            case WEST -> 270.0F;
            case EAST -> 90.0F;
            default -> 0.0F;
        };
    }
}
