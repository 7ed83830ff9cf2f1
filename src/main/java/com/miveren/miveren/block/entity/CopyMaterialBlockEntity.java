package com.miveren.miveren.block.entity;

import com.miveren.miveren.block.material.CopiedMaterial;
import com.miveren.miveren.block.material.CopyMaterialHolder;
import com.miveren.miveren.block.material.CopyMaterialSupport;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

/**
 * Block entity shared by every copy-material block. It holds the copied source material and
 * whether one was chosen; CopyMaterialBakedModel draws the block with the source's faces.
 *
 * <p>Block-to-entity conversion creates this class without a level and loads it before setLevel,
 * so loading and the model data use fields and worldPosition only.
 */
public class CopyMaterialBlockEntity extends ModelDataSyncBlockEntity implements CopyMaterialHolder {

    public static final ModelProperty<Boolean> CONFIGURED_PROPERTY = new ModelProperty<>();
    public static final ModelProperty<CopiedMaterial> MATERIAL_PROPERTY = new ModelProperty<>();
    public static final ModelProperty<BlockPos> TARGET_POS_PROPERTY = new ModelProperty<>();
    /**
     * Not filled here. CopyMaterialBakedModel adds it on top of this data while it can still see
     * the level.
     */
    public static final ModelProperty<BlockState> EFFECTIVE_STATE_PROPERTY = new ModelProperty<>();

    /** Never null; DEFAULT while no material is configured. */
    private CopiedMaterial material = CopiedMaterial.DEFAULT;
    private boolean configured = false;

    public CopyMaterialBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.COPY_MATERIAL_BE.get(), pos, state);
    }

    @Override
    public CopiedMaterial getCopiedMaterial() {
        return material;
    }

    @Override
    public boolean isMaterialConfigured() {
        return configured;
    }

    @Override
    public void setCopiedMaterial(CopiedMaterial material) {
        this.material = CopyMaterialSupport.normalize(material);
        this.configured = true;
        onMaterialChanged();
    }

    @Override
    public void clearCopiedMaterial() {
        this.material = CopiedMaterial.DEFAULT;
        this.configured = false;
        onMaterialChanged();
    }

    /**
     * Saves, rebuilds the model data and sends the new material to clients. Neighbours are told
     * too, so copy-material blocks whose source depends on their surroundings re-render.
     */
    private void onMaterialChanged() {
        markModelChanged();
        if (level != null && !level.isClientSide) {
            CopyMaterialSupport.notifyLoadedNeighbors(level, worldPosition, getBlockState().getBlock());
        }
    }

    /** Built from fields alone, so it also works before the block entity has a level. */
    @Override
    public ModelData getModelData() {
        return ModelData.builder()
                .with(CONFIGURED_PROPERTY, configured)
                .with(MATERIAL_PROPERTY, material)
                .with(TARGET_POS_PROPERTY, worldPosition)
                .build();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // An unconfigured block writes no material key; loading treats "key present" as
        // configured.
        if (configured) {
            material.writeTo(tag);
        }
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        Optional<CopiedMaterial> loaded = tag.contains(CopiedMaterial.ROOT_TAG, Tag.TAG_COMPOUND)
                ? CopiedMaterial.readPayload(tag.getCompound(CopiedMaterial.ROOT_TAG),
                        registries.lookupOrThrow(Registries.BLOCK))
                : Optional.empty();
        configured = loaded.isPresent();
        material = loaded.map(CopyMaterialSupport::normalize).orElse(CopiedMaterial.DEFAULT);
        requestModelDataUpdate();
    }
}
