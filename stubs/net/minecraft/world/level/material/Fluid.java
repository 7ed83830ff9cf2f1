// Stand-in for the host type net.minecraft.world.level.material.Fluid: holds only the members the mod calls.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/** A fluid kind. Its states are made once: the default one and, for flowing fluids, one per amount. */
public abstract class Fluid {
    private final Set<TagKey<Fluid>> tags;
    private FluidState defaultFluidState;

    protected Fluid(Set<TagKey<Fluid>> tags) {
        this.tags = tags;
    }

    public final FluidState defaultFluidState() {
        if (defaultFluidState == null) defaultFluidState = new FluidState(this, this == Fluids.EMPTY ? 0 : 8, false);
        return defaultFluidState;
    }

    /** Ticks between two spreading steps of this fluid. */
    public int getTickDelay(LevelReader level) {
        return 0;
    }

    public boolean isSame(Fluid other) {
        return other == this;
    }

    /** The tags this fluid is in. */
    boolean is(TagKey<Fluid> tag) {
        return tags.contains(tag);
    }

    abstract boolean isSource();

    /** The block that holds this fluid state in the world. */
    abstract BlockState createLegacyBlock(FluidState state);
}
