// Stand-in for the host type net.minecraft.world.level.block.LeavesBlock: holds only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Leaves; the mod subclasses it and turns random ticks (decay) off. */
public class LeavesBlock extends Block {
    public LeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
