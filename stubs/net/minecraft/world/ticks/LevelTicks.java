// Stand-in for the host type net.minecraft.world.ticks.LevelTicks: holds only the members the mod calls.
// Scheduled ticks are kept in a list; the server level runs the due ones each tick.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;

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

    /**
     * Takes out the ticks due by {@code gameTime}, earliest first and then in the order they were
     * scheduled, and runs each; ticks scheduled meanwhile wait for a later call.
     */
    public void tick(long gameTime, BiConsumer<BlockPos, T> ticker) {
        List<ScheduledTick<T>> due = scheduled.stream()
                .filter(tick -> tick.triggerTick() <= gameTime)
                .sorted(Comparator.comparingLong(ScheduledTick<T>::triggerTick).thenComparingLong(ScheduledTick::subTickOrder))
                .toList();
        scheduled.removeAll(due);
        due.forEach(tick -> ticker.accept(tick.pos(), tick.type()));
    }
}
