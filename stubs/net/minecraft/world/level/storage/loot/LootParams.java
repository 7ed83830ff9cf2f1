// Stand-in for the host type net.minecraft.world.level.storage.loot.LootParams: holds only the members the mod calls.
package net.minecraft.world.level.storage.loot;

public class LootParams {
}
