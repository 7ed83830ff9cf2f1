package com.miveren.miveren.block.entity;

import com.miveren.miveren.block.material.CopiedMaterial;
import com.miveren.miveren.block.material.CopyMaterialHolder;
import com.miveren.miveren.block.material.CopyMaterialSupport;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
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
public class CopyMaterialBlockEntity extends BlockEntity implements CopyMaterialHolder {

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
        setChanged();
        requestModelDataUpdate();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            if (!level.isClientSide) {
                CopyMaterialSupport.notifyLoadedNeighbors(level, worldPosition, getBlockState().getBlock());
            }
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

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider lookupProvider) {
        CompoundTag tag = pkt.getTag();
        if (tag != null) {
            // A full update tag always arrives, so an unconfigured block reads back as cleared.
            this.loadWithComponents(tag, lookupProvider);
        }
        this.requestModelDataUpdate();
        if (this.level != null) {
            // Re-renders the block on the client with the rebuilt model data.
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 3);
        }
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        super.handleUpdateTag(tag, lookupProvider);
        this.requestModelDataUpdate();
    }
}
