/*
 * Draws a parking ticket machine block entity from two standalone baked models, the machine and a
 * ticket, both rotated to the block's FACING. The machine is always drawn. The ticket is drawn
 * only while TICKET_READY is true. It slides along local Z by an eased offset that starts at 2
 * pixels and reaches 0 over 20 game ticks, counted from the start tick the block entity records.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miveren.miveren.block.CoinParkingTicketingMachineBlock;
import com.miveren.miveren.block.entity.CoinParkingTicketingMachineBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;

public class CoinParkingTicketingMachineRenderer
        implements BlockEntityRenderer<CoinParkingTicketingMachineBlockEntity> {

    private static final float TICKET_ANIM_TICKS = 20.0F; // 1 second
    private static final float TICKET_SLIDE_OFFSET = 0.125F; // 2 pixels (16px = 1 block)

    public CoinParkingTicketingMachineRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(
            CoinParkingTicketingMachineBlockEntity entity,
            float partialTick,
            PoseStack pose,
            MultiBufferSource buffer,
            int packedLight,
            int packedOverlay) {

        BlockState state = entity.getBlockState();

        Direction facing = state.getValue(CoinParkingTicketingMachineBlock.FACING);

        // Both models share one cutout buffer on the block atlas, since their quads use atlas
        // sprites.
        RenderType renderType = RenderType.entityCutout(InventoryMenu.BLOCK_ATLAS);
        VertexConsumer buf = buffer.getBuffer(renderType);

        pose.pushPose();
        // Rotation happens about the block centre: move to the centre, rotate, then move back, so
        // the model stays inside its own block space.
        pose.translate(0.5D, 0.5D, 0.5D);

        float yRot = getYRotation(facing);
        // The angle is negated, so EAST turns -90 degrees about +Y and SOUTH turns -180.
        pose.mulPose(Axis.YP.rotationDegrees(-yRot));
        pose.translate(-0.5D, -0.5D, -0.5D);

        var machineModel = net.minecraft.client.Minecraft.getInstance()
                .getModelManager()
                .getModel(ModelResourceLocation.standalone(
                        ResourceLocation.fromNamespaceAndPath("miveren",
                                "block/coin_parking_ticketingmachine")));

        net.minecraft.client.Minecraft.getInstance().getBlockRenderer().getModelRenderer()
                .renderModel(pose.last(), buf, state, machineModel,
                        1.0F, 1.0F, 1.0F, packedLight, packedOverlay,
                        net.neoforged.neoforge.client.model.data.ModelData.EMPTY, renderType);

        boolean ticketReady = state.getValue(CoinParkingTicketingMachineBlock.TICKET_READY);
        if (ticketReady) {
            // A value of 1 means the ticket is fully out; it stays 1 when no start tick is
            // recorded (negative) or the block entity has no level.
            float slideProgress = 1.0F;
            long animStart = entity.getTicketAnimStartTick();
            if (animStart >= 0 && entity.getLevel() != null) {
                long currentTick = entity.getLevel().getGameTime();
                // Adding partialTick lets the slide move smoothly between game ticks.
                float elapsed = (currentTick - animStart) + partialTick;
                slideProgress = Math.min(elapsed / TICKET_ANIM_TICKS, 1.0F);
                // Ease-out cubic 1-(1-p)^3. Example: 10 ticks in gives p 0.5, eased 0.875, so the
                // offset is 0.125*0.125 ≈ 0.016 blocks.
                slideProgress = 1.0F - (1.0F - slideProgress) * (1.0F - slideProgress) * (1.0F - slideProgress);
            }
            float offset = TICKET_SLIDE_OFFSET * (1.0F - slideProgress);

            pose.pushPose();
            // The offset along local +Z shrinks to 0, leaving the ticket at its modelled position
            // once the slide ends.
            pose.translate(0.0F, 0.0F, offset);

            var ticketModel = net.minecraft.client.Minecraft.getInstance()
                    .getModelManager()
                    .getModel(ModelResourceLocation.standalone(
                            ResourceLocation.fromNamespaceAndPath("miveren",
                                    "block/parking_ticket")));
            net.minecraft.client.Minecraft.getInstance().getBlockRenderer().getModelRenderer()
                    .renderModel(pose.last(), buf, state, ticketModel,
                            1.0F, 1.0F, 1.0F, packedLight, packedOverlay,
                            net.neoforged.neoforge.client.model.data.ModelData.EMPTY, renderType);

            pose.popPose();
        }

        pose.popPose();
    }

    /**
     * SOUTH maps to 180, WEST to 270 and EAST to 90; NORTH and any other value map to 0.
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
