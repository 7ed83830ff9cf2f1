// Stand-in for the host type net.minecraft.client.renderer.block.ModelBlockRenderer: holds only the members the mod calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nullable;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Writes a baked model's quads into a vertex consumer: each vertex through the pose, with the
 * quad's colour times the tint, the given light and overlay, and the quad's face normal. Lighting
 * is flat (no ambient occlusion or face shading).
 */
public class ModelBlockRenderer {
    private static final Direction[] DIRECTIONS = Direction.values();
    private static final long FIXED_SEED = 42L;

    private final BlockColors blockColors;

    public ModelBlockRenderer(BlockColors blockColors) {
        this.blockColors = blockColors;
    }

    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, @Nullable BlockState state, BakedModel model,
            float red, float green, float blue, int packedLight, int packedOverlay) {
        renderModel(pose, consumer, state, model, red, green, blue, packedLight, packedOverlay, ModelData.EMPTY, null);
    }

    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, @Nullable BlockState state, BakedModel model,
            float red, float green, float blue, int packedLight, int packedOverlay, ModelData data,
            @Nullable RenderType renderType) {
        RandomSource random = RandomSource.create();
        for (Direction side : DIRECTIONS) {
            random.setSeed(FIXED_SEED);
            for (BakedQuad quad : model.getQuads(state, side, random, data, renderType)) {
                putQuad(pose, consumer, quad, red, green, blue, packedLight, packedOverlay);
            }
        }
        random.setSeed(FIXED_SEED);
        for (BakedQuad quad : model.getQuads(state, null, random, data, renderType)) {
            putQuad(pose, consumer, quad, red, green, blue, packedLight, packedOverlay);
        }
    }

    /**
     * Draws a block's model at its position: faces hidden by a solid neighbour are skipped when
     * checkSides is set, and each face takes the light of the block it faces.
     */
    public void tesselateBlock(BlockAndTintGetter level, BakedModel model, BlockState state, BlockPos pos,
            PoseStack poseStack, VertexConsumer consumer, boolean checkSides, RandomSource random, long seed,
            int packedOverlay, ModelData data, @Nullable RenderType renderType) {
        // Lighting here is always flat and unshaded. The game's tesselateBlock switches to ambient
        // occlusion when that is enabled and the model uses it, and it darkens shaded faces by
        // their direction; neither happens in this stub.
        for (Direction side : DIRECTIONS) {
            random.setSeed(seed);
            BlockPos neighbour = pos.relative(side);
            // A face is skipped only when the neighbour is a full solid block. The game compares
            // the two blocks' face occlusion shapes instead, so a neighbour that covers just that
            // face also hides it.
            if (checkSides && level.getBlockState(neighbour).isSolidRender(level, neighbour)) {
                continue;
            }
            int light = LevelRenderer.getLightColor(level, neighbour);
            for (BakedQuad quad : model.getQuads(state, side, random, data, renderType)) {
                putTintedQuad(level, state, pos, poseStack.last(), consumer, quad, light, packedOverlay);
            }
        }
        random.setSeed(seed);
        int light = LevelRenderer.getLightColor(level, pos);
        for (BakedQuad quad : model.getQuads(state, null, random, data, renderType)) {
            putTintedQuad(level, state, pos, poseStack.last(), consumer, quad, light, packedOverlay);
        }
    }

    private void putTintedQuad(BlockAndTintGetter level, BlockState state, BlockPos pos, PoseStack.Pose pose,
            VertexConsumer consumer, BakedQuad quad, int light, int overlay) {
        int tint = quad.isTinted() ? blockColors.getColor(state, level, pos, quad.getTintIndex()) : -1;
        float red = tint == -1 ? 1.0F : (tint >> 16 & 0xFF) / 255.0F;
        float green = tint == -1 ? 1.0F : (tint >> 8 & 0xFF) / 255.0F;
        float blue = tint == -1 ? 1.0F : (tint & 0xFF) / 255.0F;
        putQuad(pose, consumer, quad, red, green, blue, light, overlay);
    }

    private static void putQuad(PoseStack.Pose pose, VertexConsumer consumer, BakedQuad quad, float red, float green,
            float blue, int light, int overlay) {
        // Untinted quads ignore the given colour.
        if (!quad.isTinted()) {
            red = 1.0F;
            green = 1.0F;
            blue = 1.0F;
        }
        Direction face = quad.getDirection();
        int[] data = quad.getVertices();
        for (int vertex = 0; vertex < 4; vertex++) {
            int offset = vertex * 8;
            int abgr = data[offset + 3];
            consumer.addVertex(pose, Float.intBitsToFloat(data[offset]), Float.intBitsToFloat(data[offset + 1]),
                            Float.intBitsToFloat(data[offset + 2]))
                    .setColor(red * (abgr & 0xFF) / 255.0F, green * (abgr >> 8 & 0xFF) / 255.0F,
                            blue * (abgr >> 16 & 0xFF) / 255.0F, (abgr >>> 24) / 255.0F)
                    .setUv(Float.intBitsToFloat(data[offset + 4]), Float.intBitsToFloat(data[offset + 5]))
                    .setOverlay(overlay)
                    .setLight(light)
                    .setNormal(pose, face.getStepX(), face.getStepY(), face.getStepZ());
        }
    }
}
