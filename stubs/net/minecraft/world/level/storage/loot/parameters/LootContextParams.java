// Stand-in for the host type net.minecraft.world.level.storage.loot.parameters.LootContextParams: holds only the members the mod calls.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParams {
}
