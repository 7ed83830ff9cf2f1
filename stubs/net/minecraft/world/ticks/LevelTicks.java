// Stand-in for the host type net.minecraft.world.ticks.LevelTicks: holds only the members the mod calls.
// Scheduled ticks are only recorded; the stand-in world does not run them.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public class LevelTicks<T> implements LevelTickAccess<T> {
    private final List<ScheduledTick<T>> scheduled = new ArrayList<>();

    @Override
    public boolean hasScheduledTick(BlockPos pos, T type) {
        for (ScheduledTick<T> tick : scheduled) {
            if (tick.pos().equals(pos) && tick.type() == type) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void schedule(ScheduledTick<T> tick) {
        // Like the host, a second tick for the same position and type is not queued.
        if (!hasScheduledTick(tick.pos(), tick.type())) {
            scheduled.add(tick);
        }
    }
}
