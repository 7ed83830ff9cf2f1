// Stand-in for the host type net.minecraft.network.syncher.SynchedEntityData: holds only the members the mod calls.
package net.minecraft.network.syncher;

public class SynchedEntityData {
}
