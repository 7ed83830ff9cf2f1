// Stand-in for the host type net.minecraft.world.level.block.DoorBlock: holds only the members the mod calls
// (the mod only tests for this kind of block).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class DoorBlock extends Block {
    protected DoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
