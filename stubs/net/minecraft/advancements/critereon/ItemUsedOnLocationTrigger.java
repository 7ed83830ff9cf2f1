// Stand-in for the host type net.minecraft.advancements.critereon.ItemUsedOnLocationTrigger: holds only the members the mod calls.
// The stand-in has no advancements, so firing the trigger changes nothing.
package net.minecraft.advancements.critereon;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class ItemUsedOnLocationTrigger {
    public void trigger(ServerPlayer player, BlockPos pos, ItemStack stack) {
    }
}
