package com.miveren.miveren.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

/**
 * Block entity of a custom-sash glass wall. It holds the id of the block whose texture the sash
 * frame takes; CustomSashGlassWallBakedModel reads it through the model data.
 *
 * <p>Block-to-entity conversion creates this class without a level and loads it before setLevel,
 * so the model data is built from fields only.
 */
public class CustomSashGlassWallBlockEntity extends ModelDataSyncBlockEntity {

    /** Same key as the item's custom data, so block and item agree. */
    public static final String SASH_MATERIAL_TAG = "SashMaterialBlock";

    public static final ModelProperty<String> SASH_MATERIAL_PROPERTY = new ModelProperty<>();

    /** A namespaced block id such as "minecraft:copper_block", or "" for the default sash. */
    private String sashMaterialBlock = "";

    public CustomSashGlassWallBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CUSTOM_SASH_GLASS_WALL_BE.get(), pos, state);
    }

    /** Never null; "" when no material is chosen. */
    public String getSashMaterialBlock() {
        return sashMaterialBlock;
    }

    public void setSashMaterialBlock(String blockId) {
        String next = blockId != null ? blockId : "";
        if (next.equals(this.sashMaterialBlock)) return;
        this.sashMaterialBlock = next;
        markModelChanged();
    }

    @Override
    public ModelData getModelData() {
        // "" makes the model fall back to the default sash texture.
        return ModelData.builder()
                .with(SASH_MATERIAL_PROPERTY, sashMaterialBlock)
                .build();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString(SASH_MATERIAL_TAG, sashMaterialBlock);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        sashMaterialBlock = tag.getString(SASH_MATERIAL_TAG);
        requestModelDataUpdate();
    }
}
