// Stand-in for the host type net.minecraft.world.level.block.EndRodBlock: holds only the members the mod calls
// (the mod only tests for this kind of block).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class EndRodBlock extends Block {
    protected EndRodBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
