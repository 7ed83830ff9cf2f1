package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.block.SlidingDoorBlock;
import com.miveren.miveren.block.entity.SlidingDoorBlockEntity;
import com.miveren.miveren.init.NewJapaneseDoorCatalog;

import java.util.Map;
import java.util.stream.Collectors;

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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Draws the panel of a sliding door (the block itself has no baked model). Each half draws its own
 * standalone model, block/&lt;modelPrefix&gt;_bottom or _top, slid sideways by the block entity's
 * interpolated slide progress. The models are authored for a north-facing door and turned about
 * the block centre to the block's facing.
 *
 * <p>The old Japanese sliding door is the exception: its models are the two panels
 * block/generated/old_nihon_slide_door_left and _right, each the door's full height, so the lower
 * half draws both; the right panel slides behind the left one and the upper half draws nothing.
 */
public class SlidingDoorRenderer implements BlockEntityRenderer<SlidingDoorBlockEntity> {
    /** The old Japanese door's prefix; its models are _left/_right instead of _bottom/_top. */
    private static final String PANEL_PAIR_PREFIX = "generated/old_nihon_slide_door";

    /**
     * A door panel slides its whole width, into the wall or behind the fixed glass beside it, along
     * the door's local −X (to the viewer's left when looking at the front).
     */
    private static final float PANEL_SLIDE = 1.0f;
    /** The old door's right panel is half a block wide and slides over the left one. */
    private static final float PAIR_SLIDE = 0.5f;
    /** How far behind the left panel the sliding right panel passes (2 px, the panel depth). */
    private static final float PAIR_DEPTH = 2.0f / 16.0f;

    /** Catalog doors by model prefix, to find which of them are drawn translucent. */
    private static final Map<String, NewJapaneseDoorCatalog.Entry> CATALOG_BY_PREFIX =
            NewJapaneseDoorCatalog.SLIDING_ENTRIES.stream()
                    .collect(Collectors.toUnmodifiableMap(NewJapaneseDoorCatalog.Entry::modelPrefix, e -> e,
                            (a, b) -> a));

    public SlidingDoorRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public AABB getRenderBoundingBox(SlidingDoorBlockEntity be) {
        // An open panel reaches one block to the side, and the old door's full-height panels
        // reach into the upper cell.
        return new AABB(be.getBlockPos()).inflate(1.0D, 1.0D, 1.0D);
    }

    @Override
    public void render(SlidingDoorBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = be.getBlockState();
        if (!(state.getBlock() instanceof SlidingDoorBlock door)) {
            return;
        }
        String prefix = door.getModelPrefix();
        boolean lower = state.getValue(SlidingDoorBlock.HALF) == DoubleBlockHalf.LOWER;
        float progress = Math.max(0.0f, Math.min(1.0f, be.getSlideProgress(partialTick)));
        RenderType renderType = renderTypeFor(prefix);
        // The changeable door's wrapped model reads its material from the model data, so the
        // block entity's data is passed on, not ModelData.EMPTY.
        ModelData modelData = be.getModelData();

        poseStack.pushPose();
        poseStack.translate(0.5D, 0.0D, 0.5D);
        poseStack.mulPose(Axis.YP.rotationDegrees(-yRotation(state.getValue(SlidingDoorBlock.FACING))));
        poseStack.translate(-0.5D, 0.0D, -0.5D);

        if (PANEL_PAIR_PREFIX.equals(prefix)) {
            if (lower) {
                drawModel(model(prefix + "_left"), poseStack, bufferSource, state, packedLight, packedOverlay,
                        modelData, renderType);
                poseStack.pushPose();
                poseStack.translate(-PAIR_SLIDE * progress, 0.0D, PAIR_DEPTH * progress);
                drawModel(model(prefix + "_right"), poseStack, bufferSource, state, packedLight, packedOverlay,
                        modelData, renderType);
                poseStack.popPose();
            }
        } else {
            poseStack.translate(-PANEL_SLIDE * progress, 0.0D, 0.0D);
            drawModel(model(prefix + (lower ? "_bottom" : "_top")), poseStack, bufferSource, state, packedLight,
                    packedOverlay, modelData, renderType);
        }
        poseStack.popPose();
    }

    /**
     * Catalog doors follow their entry's translucent flag and the old Japanese door is translucent
     * (the same layers MiverenClient gives their blocks); the glass auto doors use cutout.
     */
    private static RenderType renderTypeFor(String prefix) {
        if (PANEL_PAIR_PREFIX.equals(prefix)) {
            return RenderType.translucent();
        }
        NewJapaneseDoorCatalog.Entry entry = CATALOG_BY_PREFIX.get(prefix);
        return entry != null && entry.translucent() ? RenderType.translucent() : RenderType.cutout();
    }

    private static void drawModel(ResourceLocation location, PoseStack poseStack, MultiBufferSource bufferSource,
                                  BlockState state, int packedLight, int packedOverlay, ModelData modelData,
                                  RenderType renderType) {
        ModelManager models = Minecraft.getInstance().getModelManager();
        BakedModel model = models.getModel(ModelResourceLocation.standalone(location));
        // An unregistered or unloaded model is skipped instead of drawing the missing-model cube.
        if (model == models.getMissingModel()) {
            return;
        }
        Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(
                poseStack.last(), bufferSource.getBuffer(renderType), state, model,
                1.0f, 1.0f, 1.0f, packedLight, packedOverlay, modelData, renderType);
    }

    private static float yRotation(Direction facing) {
        return switch (facing) {
            case SOUTH -> 180.0F;
            case WEST -> 270.0F;
            case EAST -> 90.0F;
            default -> 0.0F;
        };
    }

    private static ResourceLocation model(String path) {
        return ResourceLocation.fromNamespaceAndPath("miveren", "block/" + path);
    }
}
