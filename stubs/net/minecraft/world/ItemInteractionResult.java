// Stand-in for the host type net.minecraft.world.ItemInteractionResult: holds only the members the mod calls.
package net.minecraft.world;

/** The outcome of using an item on a block (Block.useItemOn). */
public enum ItemInteractionResult {
    SUCCESS,
    CONSUME,
    CONSUME_PARTIAL,
    PASS_TO_DEFAULT_BLOCK_INTERACTION,
    SKIP_DEFAULT_BLOCK_INTERACTION,
    FAIL
}
