// Stand-in for the host type net.minecraft.world.ticks.ScheduledTick: holds only the members the mod calls.
package net.minecraft.world.ticks;

import net.minecraft.core.BlockPos;

public record ScheduledTick<T>(T type, BlockPos pos, long triggerTick, long subTickOrder) {
}
