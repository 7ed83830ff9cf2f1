/*
 * Moves a kuzu surface's quads according to its FACE and OFFSET state properties. Floor-facing
 * variants are also raised or lowered to match the height of the surface beneath. getModelData
 * works out that height through MiveRenPlantBlock.resolveSurfaceHeight and stores it in model
 * data. getQuads reads it back, falling back to a height taken from the state alone. The shifted
 * quads themselves come from SlabAwarePlantBakedModel.translate.
 */
package com.miveren.miveren.client.model;

import com.miveren.miveren.block.KuzuSurfaceBlock;
import com.miveren.miveren.block.MiveRenPlantBlock;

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

public class KuzuSurfaceBakedModel extends BakedModelWrapper<BakedModel> {
    public KuzuSurfaceBakedModel(BakedModel originalModel) {
        super(originalModel);
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random, ModelData modelData, @Nullable RenderType renderType) {
        List<BakedQuad> originalQuads = super.getQuads(state, side, random, modelData, renderType);
        // States without both properties, or sides with no quads, are returned unchanged.
        if (state == null || !state.hasProperty(KuzuSurfaceBlock.FACE) || !state.hasProperty(KuzuSurfaceBlock.OFFSET) || originalQuads.isEmpty()) {
            return originalQuads;
        }

        // Null when model data came from somewhere other than getModelData; the state-based offset
        // is used then.
        Integer suppliedHeight = modelData.get(SlabAwarePlantBakedModel.SURFACE_HEIGHT_DATA);
        // OFFSET 2 is centered. Each step moves 0.125 blocks, so 0 gives -0.25 and 4 gives +0.25.
        float displacement = (state.getValue(KuzuSurfaceBlock.OFFSET) - 2) * 0.125F;
        KuzuSurfaceBlock.SurfaceFace face = state.getValue(KuzuSurfaceBlock.FACE);
        if (face == KuzuSurfaceBlock.SurfaceFace.WALL_CEILING || face == KuzuSurfaceBlock.SurfaceFace.FLOOR_WALL) {
            // Combined faces: horizontal quads and wall quads are shifted along different axes
            float horizontalSurfaceOffset = face.includesFloor()
                ? suppliedHeight != null
                    ? MiveRenPlantBlock.getVerticalOffset(suppliedHeight)
                    : MiveRenPlantBlock.getVerticalOffset(state)
                : 0.0F;
            List<BakedQuad> translated = new ArrayList<>(originalQuads.size());
            for (BakedQuad quad : originalQuads) {
                // Quads facing up or down take the displacement on x and the surface height on y.
                // Other quads take the displacement on y only, so the two parts of the combined
                // face shift apart correctly.
                boolean horizontalSurfaceQuad = quad.getDirection().getAxis() == Direction.Axis.Y;
                translated.add(SlabAwarePlantBakedModel.translate(
                    quad,
                    horizontalSurfaceQuad ? displacement : 0.0F,
                    horizontalSurfaceQuad ? horizontalSurfaceOffset : displacement,
                    0.0F
                ));
            }
            return List.copyOf(translated);
        }
        // Wall faces slide vertically; faces without a wall slide along x.
        float x = face.includesWall() ? 0.0F : displacement;
        float y = face.includesWall() ? displacement : 0.0F;
        // Only plain FLOOR adds the surface height; CEILING and WALL do not.
        if (face == KuzuSurfaceBlock.SurfaceFace.FLOOR) {
            y += suppliedHeight != null
                ? MiveRenPlantBlock.getVerticalOffset(suppliedHeight)
                : MiveRenPlantBlock.getVerticalOffset(state);
        }
        return SlabAwarePlantBakedModel.translate(originalQuads, x, y, 0.0F);
    }

    @Override
    public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData modelData) {
        ModelData originalData = super.getModelData(level, pos, state, modelData);
        // Faces that include no floor store a fixed 16 instead of looking up the surface below.
        int surfaceHeight = state.getValue(KuzuSurfaceBlock.FACE).includesFloor()
            ? MiveRenPlantBlock.resolveSurfaceHeight(level, pos)
            : 16;
        return originalData.derive()
            .with(SlabAwarePlantBakedModel.SURFACE_HEIGHT_DATA, surfaceHeight)
            .build();
    }
}
