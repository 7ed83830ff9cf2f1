// Stand-in for the host type net.minecraft.world.level.block.GrowingPlantHeadBlock: holds only the members the mod calls
// (the mod only tests for this kind of block).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public abstract class GrowingPlantHeadBlock extends Block {
    protected GrowingPlantHeadBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
