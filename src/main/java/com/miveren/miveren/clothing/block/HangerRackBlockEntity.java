/*
 * Stores up to four single garments for the lower half of a rack. Insertion fills the lowest empty
 * slot, and removal takes the occupied slot whose centre lies nearest a 0 to 1 coordinate along
 * the rack. Each change marks the entity dirty and, on the server, sends a block update so clients
 * receive the full saved contents through the update tag. A flag keeps the garments from spilling
 * more than once until data is loaded again.
 */
package com.miveren.miveren.clothing.block;

import com.miveren.miveren.clothing.ClothingRegistry;
import com.miveren.miveren.clothing.item.ClothingItem;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class HangerRackBlockEntity extends BlockEntity {
    /**
     * Four slots, each 4 pixels wide; removeNearestGarment's centre math depends on this width.
     */
    public static final int SLOT_COUNT = 4;

    private final NonNullList<ItemStack> garments = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
    /**
     * A read-only view over the live list that reflects later changes; it holds the same stack
     * objects.
     */
    private final List<ItemStack> garmentView = Collections.unmodifiableList(garments);
    /**
     * Set once the contents have spilled, so a second removal call drops nothing.
     */
    private boolean contentsDropped;

    public HangerRackBlockEntity(BlockPos pos, BlockState state) {
        super(ClothingRegistry.HANGER_RACK_BLOCK_ENTITY.get(), pos, state);
    }

    public ItemStack getGarment(int slot) {
        // An out-of-range slot returns EMPTY rather than throwing.
        if (slot < 0 || slot >= SLOT_COUNT) {
            return ItemStack.EMPTY;
        }
        return garments.get(slot);
    }

    public List<ItemStack> getGarments() {
        return garmentView;
    }

    public boolean hasGarments() {
        return garments.stream().anyMatch(stack -> !stack.isEmpty());
    }

    public boolean hasSpace() {
        return firstEmptySlot() >= 0;
    }

    public boolean insertGarment(ItemStack source, boolean consume) {
        if (source.isEmpty() || !(source.getItem() instanceof ClothingItem)) {
            return false;
        }

        int slot = firstEmptySlot();
        if (slot < 0) {
            return false;
        }

        // Stores a one-item copy: from a stack of 3 the rack gets 1 and the player keeps 2, or all
        // 3 when consume is false.
        ItemStack stored = source.copy();
        stored.setCount(1);
        garments.set(slot, stored);
        if (consume) {
            source.shrink(1);
        }
        markUpdated();
        return true;
    }

    /**
     * Strict less-than keeps the lower slot on a tie, so 0.5, equidistant from slots 1 and 2,
     * takes slot 1. An empty rack returns EMPTY with no update.
     */
    public ItemStack removeNearestGarment(double localAxisCoordinate) {
        int nearestSlot = -1;
        double nearestDistance = Double.MAX_VALUE;
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            if (garments.get(slot).isEmpty()) {
                continue;
            }
            // Slot centre along the rack, in block-local units (0..1).
            double slotCenter = (slot * 4.0D + 2.0D) / 16.0D;
            double distance = Math.abs(localAxisCoordinate - slotCenter);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearestSlot = slot;
            }
        }

        if (nearestSlot < 0) {
            return ItemStack.EMPTY;
        }

        // Returns the stored stack itself, and the slot is then cleared.
        ItemStack removed = garments.get(nearestSlot);
        garments.set(nearestSlot, ItemStack.EMPTY);
        markUpdated();
        return removed;
    }

    public void dropContents(Level level, BlockPos pos) {
        // Clients never drop; the slots are cleared afterwards so later saves hold nothing.
        if (level.isClientSide || contentsDropped) {
            return;
        }
        contentsDropped = true;
        Containers.dropContents(level, pos, garments);
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            garments.set(slot, ItemStack.EMPTY);
        }
    }

    private int firstEmptySlot() {
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            if (garments.get(slot).isEmpty()) {
                return slot;
            }
        }
        return -1;
    }

    private void markUpdated() {
        setChanged();
        // The level is null before the entity is attached; flag 2 sends the change to clients.
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, garments, registries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Slots are cleared first, because loading fills only the slots present in the tag.
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            garments.set(slot, ItemStack.EMPTY);
        }
        ContainerHelper.loadAllItems(tag, garments, registries);
        contentsDropped = false;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full saved data, so clients see every garment.
        return saveWithoutMetadata(registries);
    }

    public AABB getRenderBoundingBox() {
        // The box covers one block wide and two tall from the lower corner, so the upper half's
        // space is drawn too.
        return new AABB(Vec3.atLowerCornerOf(worldPosition), Vec3.atLowerCornerOf(worldPosition.offset(1, 2, 1)));
    }
}
