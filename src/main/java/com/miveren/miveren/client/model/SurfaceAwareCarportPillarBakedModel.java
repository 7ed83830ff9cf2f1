/*
 * Stretches the base of a wrapped carport pillar model down to the surface beneath it.
 * getModelData stores the support height below the position, counting another pillar below as a
 * full block. getQuads moves only vertices at or below the 3/16 base line, by the offset derived
 * from that height, so the base extends while the rest of the pillar stays where it is. A height
 * of 16 or a missing height leaves the quads untouched.
 */
package com.miveren.miveren.client.model;

import com.miveren.miveren.block.CarportPillarBlock;
import com.miveren.miveren.util.SupportSurfaceHeight;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

public final class SurfaceAwareCarportPillarBakedModel extends BakedModelWrapper<BakedModel> {
    /**
     * Vertices at or below this height belong to the movable base.
     */
    private static final float MOVING_BASE_MAX_Y = 3.0F / 16.0F;
    /**
     * Slack for float rounding, so base vertices stored slightly above 3/16 still count as base.
     */
    private static final float POSITION_EPSILON = 1.0E-5F;
    /**
     * Private, so only this class's getModelData supplies it, and only values from 1 to 16 are
     * accepted.
     */
    private static final ModelProperty<Integer> SURFACE_HEIGHT =
            new ModelProperty<>(height -> height != null && height >= 1 && height <= 16);

    public SurfaceAwareCarportPillarBakedModel(BakedModel originalModel) {
        super(originalModel);
    }

    @Override
    public ModelData getModelData(
            BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData modelData
    ) {
        ModelData originalData = super.getModelData(level, pos, state, modelData);
        // A pillar below counts as a full-height surface, so stacked pillars are never stretched
        // into each other.
        boolean hasPillarBelow = level.getBlockState(pos.below()).getBlock() instanceof CarportPillarBlock;
        int surfaceHeight = hasPillarBelow ? 16 : SupportSurfaceHeight.resolveBelow(level, pos);
        return originalData.derive().with(SURFACE_HEIGHT, surfaceHeight).build();
    }

    @Override
    public List<BakedQuad> getQuads(
            @Nullable BlockState state,
            @Nullable Direction side,
            RandomSource random,
            ModelData extraData,
            @Nullable RenderType renderType
    ) {
        List<BakedQuad> originalQuads = super.getQuads(state, side, random, extraData, renderType);
        Integer surfaceHeight = extraData.get(SURFACE_HEIGHT);
        // Model data without the height, or with a full-block height, renders the original quads.
        if (state == null || originalQuads.isEmpty() || surfaceHeight == null || surfaceHeight >= 16) {
            return originalQuads;
        }

        float downwardOffset = SupportSurfaceHeight.getVerticalOffset(surfaceHeight);
        List<BakedQuad> extended = new ArrayList<>(originalQuads.size());
        for (BakedQuad quad : originalQuads) {
            int[] vertices = quad.getVertices().clone();
            int vertexSize = vertices.length / 4;
            for (int vertex = 0; vertex < 4; vertex++) {
                int yOffset = vertex * vertexSize + 1;
                float y = Float.intBitsToFloat(vertices[yOffset]);
                // Example: a vertex at y 0.1875 is moved, while one at 0.5 is not. Side faces that
                // span both heights are therefore stretched rather than shifted.
                if (y <= MOVING_BASE_MAX_Y + POSITION_EPSILON) {
                    vertices[yOffset] = Float.floatToRawIntBits(y + downwardOffset);
                }
            }
            // A new list is built on every call. The UVs are left as they were while the positions
            // move, so base textures stretch with the moved vertices.
            extended.add(new BakedQuad(
                    vertices,
                    quad.getTintIndex(),
                    quad.getDirection(),
                    quad.getSprite(),
                    quad.isShade(),
                    quad.hasAmbientOcclusion()
            ));
        }
        return List.copyOf(extended);
    }
}
