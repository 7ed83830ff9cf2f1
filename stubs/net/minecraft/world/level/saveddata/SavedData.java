// Stand-in for the host type net.minecraft.world.level.saveddata.SavedData: holds only the members the mod calls.
package net.minecraft.world.level.saveddata;

public class SavedData {
}
