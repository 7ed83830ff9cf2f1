/*
 * Block entity for a glow cell, holding the positions of every street light head that claims it.
 * Heads add and remove themselves through addOwner and removeOwner. validateOwners prunes stale
 * owners against the night schedule and each head's ownsLight. When the set becomes empty,
 * removeWhenUnowned replaces the glow block with air. onLoad schedules a first tick through
 * NightLightingSchedule.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.block.CurvedStreetLightBlock;
import com.miveren.miveren.block.CurvedStreetLightGlowBlock;
import com.miveren.miveren.block.NightLightingSchedule;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Glow placed by curved street lights; removes itself once no light owns it.
 */
public class CurvedStreetLightGlowBlockEntity extends BlockEntity {
    private final Set<BlockPos> owners = new HashSet<>();

    public CurvedStreetLightGlowBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CURVED_STREET_LIGHT_GLOW_BE.get(), pos, state);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level instanceof ServerLevel server) NightLightingSchedule.scheduleInitialTick(server, worldPosition, getBlockState().getBlock());
    }

    public Set<BlockPos> getOwners() {
        return Set.copyOf(owners);
    }

    public void addOwner(BlockPos owner) {
        // Stores an immutable copy, so a mutable position cannot change a set key. The entity is
        // marked dirty only for a new owner.
        if (owners.add(owner.immutable())) setChanged();
    }

    public void removeOwner(BlockPos owner) {
        if (owners.remove(owner)) setChanged();
        // Runs even when the owner was not present, so a glow that is already unowned still gets
        // cleared.
        removeWhenUnowned();
    }

    /**
     * Drops owners that are gone or no longer claim this cell, and all owners during the day.
     * Owners in unloaded chunks are kept.
     */
    public void validateOwners() {
        if (!(level instanceof ServerLevel server)) return;
        boolean lit = NightLightingSchedule.shouldBeLit(server.getDayTime());
        boolean changed = owners.removeIf(ownerPos -> {
            // During the day every owner is dropped, including owners in unloaded chunks.
            if (!lit) return true;
            if (!server.hasChunkAt(ownerPos)) return false;
            BlockState source = server.getBlockState(ownerPos);
            if (!(source.getBlock() instanceof CurvedStreetLightBlock)) return true;
            // The owner must be a head entity that still lists this cell.
            return !(server.getBlockEntity(ownerPos) instanceof CurvedStreetLightBlockEntity sourceEntity)
                || !sourceEntity.ownsLight(worldPosition);
        });
        if (changed) setChanged();
        removeWhenUnowned();
    }

    private void removeWhenUnowned() {
        // Acts only on the server, and only while the cell is still a glow block, so a replacing
        // block is not erased.
        if (!owners.isEmpty() || !(level instanceof ServerLevel server)) return;
        if (server.getBlockState(worldPosition).getBlock() instanceof CurvedStreetLightGlowBlock) {
            server.setBlock(worldPosition, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLongArray("LightOwners", owners.stream().mapToLong(BlockPos::asLong).toArray());
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        owners.clear();
        // Replaces the whole owner set with the saved positions.
        for (long packed : tag.getLongArray("LightOwners")) owners.add(BlockPos.of(packed));
    }
}
