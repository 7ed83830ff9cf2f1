/*
 * Renders the parking barrier block entity from three standalone baked models: the machine body, a
 * bar that swings about a pivot near the top of the block, and zero or more extension segments.
 * The whole assembly is first turned about the block centre to match FACING. The bar and its
 * extensions are then rotated together by calculateBarAngle, which eases between 0 and 90 degrees
 * over ANIM_TICKS, starting from the block entity's open or close start tick. Nested push/pop
 * pairs keep the block and bar transforms separate.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miveren.miveren.block.ParkingBarMachineBlock;
import com.miveren.miveren.block.entity.ParkingBarMachineBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Renderer della sbarra del parcheggio.
 * <p>
 * Disegna il corpo della macchina, la barra e le eventuali prolunghe.
 * <p>
 * Stati:
 *   OPEN:    rotazione tra 0° e 90° (20 tick)
 *   CLOSED:  rotazione tra 90° e 0° (20 tick)
 */
public class ParkingBarMachineRenderer implements BlockEntityRenderer<ParkingBarMachineBlockEntity> {

    /**
     * Length of an open or close swing in ticks, so the bar finishes moving 20 ticks after the
     * start tick.
     */
    private static final float ANIM_TICKS = 20.0f;

    @Override
    public AABB getRenderBoundingBox(ParkingBarMachineBlockEntity be) {
        // The culling box comes from the block entity, so what that box covers decides when the
        // bar and its extensions stop being drawn.
        return be.getRenderBoundingBox();
    }

    public ParkingBarMachineRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(ParkingBarMachineBlockEntity be, float partialTick,
                       PoseStack pose, MultiBufferSource buffer, int packedLight, int packedOverlay) {

        BlockState state = be.getBlockState();
        Direction facing = state.getValue(ParkingBarMachineBlock.FACING);

        // RenderType per lightmap dinamico
        RenderType renderType = RenderType.entityCutout(InventoryMenu.BLOCK_ATLAS);
        VertexConsumer buf = buffer.getBuffer(renderType);

        // The yaw is applied about the block centre so that the rotated model stays inside its own
        // block space.
        float yRot = getYRotation(facing);

        // Pivot centrato
        pose.pushPose();
        pose.translate(0.5, 0.5, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(-yRot));
        pose.translate(-0.5, -0.5, -0.5);

        // --- Corpo macchina (parking_bar_machine.json) ---
        BakedModel machineModel = Minecraft.getInstance().getModelManager().getModel(
                ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("miveren", "block/parking_bar_machine")));
        Minecraft.getInstance().getBlockRenderer().getModelRenderer()
                .renderModel(pose.last(), buf, state, machineModel, 1.0f, 1.0f, 1.0f,
                        packedLight, packedOverlay, ModelData.EMPTY, renderType);

        // --- Barra con rotazione animata ---
        float barAngle = calculateBarAngle(be, partialTick);
        // Pivot alla base della barra (x=8, y=14, z=8)
        float pivotX = 0.5f; // 8/16
        float pivotY = 14.0f / 16.0f; // 14/16
        float pivotZ = 0.5f;  // 8/16

        pose.pushPose();
        pose.translate(pivotX, pivotY, pivotZ);
        // Rotates about Z by the negated angle, so at 90 the bar and its extensions have turned a
        // quarter turn about the pivot.
        pose.mulPose(Axis.ZP.rotationDegrees(-barAngle));
        pose.translate(-pivotX, -pivotY, -pivotZ);

        // --- Barra base (parking_bar.json) ---
        BakedModel barModel = Minecraft.getInstance().getModelManager().getModel(
                ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("miveren", "block/parking_bar")));
        Minecraft.getInstance().getBlockRenderer().getModelRenderer()
                .renderModel(pose.last(), buf, state, barModel, 1.0f, 1.0f, 1.0f,
                        packedLight, packedOverlay, ModelData.EMPTY, renderType);

        // --- Barre aggiuntive (parking_bar_long.json) ---
        int extCount = be.getBarExtensionCount();
        if (extCount > 0) {
            BakedModel longBarModel = Minecraft.getInstance().getModelManager().getModel(
                    ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("miveren", "block/parking_bar_long")));
            for (int i = 0; i < extCount; i++) {
                pose.translate(-1.0, 0, 0); // sposta di un blocco lungo -X
                Minecraft.getInstance().getBlockRenderer().getModelRenderer()
                        .renderModel(pose.last(), buf, state, longBarModel, 1.0f, 1.0f, 1.0f,
                                packedLight, packedOverlay, ModelData.EMPTY, renderType);
            }
        }

        pose.popPose(); // pivot barra
        pose.popPose(); // pivot blocco
    }

    private float calculateBarAngle(ParkingBarMachineBlockEntity be, float partialTick) {
        // Without a level there is no game time, so the bar is drawn closed.
        if (be.getLevel() == null) return 0.0f;

        long currentTick = be.getLevel().getGameTime();

        if (be.isOpen()) {
            long openStart = be.getOpenStartTick();
            // A negative start tick means no swing has been recorded, so an open bar is shown
            // fully raised and a closed bar fully lowered.
            if (openStart < 0) return 90.0f;

            float elapsed = (currentTick - openStart) + partialTick;
            float progress = Math.min(elapsed / ANIM_TICKS, 1.0f);
            // Cubic ease-out, 1 - (1 - p)^3. At 10 elapsed ticks p is 0.5, which eases to 0.875,
            // giving 78.75 degrees while opening and 11.25 while closing.
            progress = 1.0f - (1.0f - progress) * (1.0f - progress) * (1.0f - progress);

            return 90.0f * progress;
        } else {
            long closeStart = be.getCloseStartTick();
            if (closeStart < 0) return 0.0f;

            // Closing uses the same curve and progress cap but returns 90 × (1 - progress), so the
            // bar falls from 90 to 0.
            float elapsed = (currentTick - closeStart) + partialTick;
            float progress = Math.min(elapsed / ANIM_TICKS, 1.0f);
            progress = 1.0f - (1.0f - progress) * (1.0f - progress) * (1.0f - progress);

            return 90.0f * (1.0f - progress);
        }
    }

    private float getYRotation(Direction facing) {
        // Horizontal facings map to 0, 180, 90 and 270 degrees. UP and DOWN fall to the default of
        // 0.
        return switch (facing) {
            case NORTH -> 0.0f;
            case SOUTH -> 180.0f;
            case EAST -> 90.0f;
            case WEST -> 270.0f;
            default -> 0.0f;
        };
    }
}
