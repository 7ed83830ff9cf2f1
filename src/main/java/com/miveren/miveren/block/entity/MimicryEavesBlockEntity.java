package com.miveren.miveren.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

/**
 * Block entity of the mimicry eaves. It holds the id of the block whose texture the eaves copy;
 * MimicryBakedModel reads it through the model data.
 *
 * <p>Block-to-entity conversion creates this class without a level and loads it before setLevel,
 * so the model data is built from fields and worldPosition only.
 */
public class MimicryEavesBlockEntity extends ModelDataSyncBlockEntity {

    /** Same key as the item's custom data, so block and item agree. */
    public static final String MIMICKED_BLOCK_TAG = "MimickedBlockId";

    public static final ModelProperty<String> MIMICKED_BLOCK_PROPERTY = new ModelProperty<>();
    /** The block's own position, needed for sources that pick their state by coordinates. */
    public static final ModelProperty<BlockPos> TARGET_POS_PROPERTY = new ModelProperty<>();

    /** A namespaced block id such as "minecraft:stone", or "" for the default look. */
    private String mimickedBlock = "";

    public MimicryEavesBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MIMICRY_EAVES_BE.get(), pos, state);
    }

    /** Never null; "" when no texture is chosen. */
    public String getMimickedBlock() {
        return mimickedBlock;
    }

    /**
     * "" resets the eaves to their default texture. The new id is saved, put into the model data
     * and sent to clients.
     */
    public void setMimickedBlock(String id) {
        String next = id != null ? id : "";
        if (next.equals(this.mimickedBlock)) return;
        this.mimickedBlock = next;
        markModelChanged();
    }

    @Override
    public ModelData getModelData() {
        return ModelData.builder()
                .with(MIMICKED_BLOCK_PROPERTY, mimickedBlock)
                .with(TARGET_POS_PROPERTY, worldPosition)
                .build();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString(MIMICKED_BLOCK_TAG, mimickedBlock);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as "", the default look.
        mimickedBlock = tag.getString(MIMICKED_BLOCK_TAG);
        requestModelDataUpdate();
    }
}
