// Stand-in for the host type net.minecraft.world.level.material.Fluids: holds only the members the mod calls.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Fluids {
    public static final Fluid EMPTY = new Fluid(Set.of()) {
        @Override
        boolean isSource() {
            return false;
        }

        @Override
        BlockState createLegacyBlock(FluidState state) {
            return Blocks.AIR.defaultBlockState();
        }
    };
    /** Still water: its states are sources. */
    public static final FlowingFluid WATER = new FlowingFluid(5, Set.<TagKey<Fluid>>of(FluidTags.WATER),
            () -> Blocks.WATER.defaultBlockState());
}
