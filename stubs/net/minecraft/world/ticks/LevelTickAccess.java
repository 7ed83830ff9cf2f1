// Stand-in for the host type net.minecraft.world.ticks.LevelTickAccess: holds only the members the mod calls.
package net.minecraft.world.ticks;

import net.minecraft.core.BlockPos;

public interface LevelTickAccess<T> {
    boolean hasScheduledTick(BlockPos pos, T type);

    void schedule(ScheduledTick<T> tick);
}
