// Stand-in for the host type net.minecraft.client.renderer.block.BlockRenderDispatcher: holds only the members the mod calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Comparator;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.client.model.data.ModelData;

/** Finds a block state's model and draws blocks with the model renderer. */
public class BlockRenderDispatcher {
    private final ModelManager modelManager;
    private final ModelBlockRenderer modelRenderer;

    public BlockRenderDispatcher(ModelManager modelManager, BlockColors blockColors) {
        this.modelManager = modelManager;
        this.modelRenderer = new ModelBlockRenderer(blockColors);
    }

    /** The model baked for the state's blockstate variant, e.g. "ns:block#facing=north,open=false". */
    public BakedModel getBlockModel(BlockState state) {
        String variant = state.getValues().entrySet().stream()
                .sorted(Comparator.comparing((Map.Entry<Property<?>, Comparable<?>> e) -> e.getKey().getName()))
                .map(e -> e.getKey().getName() + "=" + valueName(e.getKey(), e.getValue()))
                .collect(Collectors.joining(","));
        return modelManager.getModel(new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(state.getBlock()), variant));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    public ModelBlockRenderer getModelRenderer() {
        return modelRenderer;
    }

    public void renderBatched(BlockState state, BlockPos pos, BlockAndTintGetter level, PoseStack poseStack,
            VertexConsumer consumer, boolean checkSides, RandomSource random, ModelData data,
            @Nullable RenderType renderType) {
        // Exceptions thrown while drawing pass straight out here. The game instead catches them
        // and rethrows them inside a crash report for the block being tesselated.
        if (state.getRenderShape() == RenderShape.MODEL) {
            modelRenderer.tesselateBlock(level, getBlockModel(state), state, pos, poseStack, consumer, checkSides,
                    random, state.getSeed(pos), OverlayTexture.NO_OVERLAY, data, renderType);
        }
    }
}
