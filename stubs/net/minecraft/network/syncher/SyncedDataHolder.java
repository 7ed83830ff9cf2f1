// Stand-in for the host type net.minecraft.network.syncher.SyncedDataHolder: holds only the members the mod calls.
// Created by the items helper: Entity implements it, as on the host, so SynchedEntityData can tell its
// owner when a value changes.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> key);
}
