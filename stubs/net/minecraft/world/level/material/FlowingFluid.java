// Stand-in for the host type net.minecraft.world.level.material.FlowingFluid: holds only the members the mod calls.
package net.minecraft.world.level.material;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/** A fluid that spreads from source blocks (water). Only its source states exist here; nothing flows. */
public class FlowingFluid extends Fluid {
    private final int tickDelay;
    private final Supplier<BlockState> block;
    private final FluidState[] sourceStates = new FluidState[2];

    FlowingFluid(int tickDelay, Set<TagKey<Fluid>> tags, Supplier<BlockState> block) {
        super(tags);
        this.tickDelay = tickDelay;
        this.block = block;
    }

    /** The source state of this fluid, falling or not. */
    public FluidState getSource(boolean falling) {
        int i = falling ? 1 : 0;
        if (sourceStates[i] == null) sourceStates[i] = new FluidState(this, 8, falling);
        return sourceStates[i];
    }

    @Override
    public int getTickDelay(LevelReader level) {
        return tickDelay;
    }

    @Override
    boolean isSource() {
        return true;
    }

    @Override
    BlockState createLegacyBlock(FluidState state) {
        return block.get();
    }
}
