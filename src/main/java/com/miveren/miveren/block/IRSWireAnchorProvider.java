/*
 * Lets a block report where RS wires attach, as an offset computed from its world, position and
 * state, and optionally route them underground; the default routing answer is false.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * RSワイヤーの接続点オフセットを提供するブロック向けインターフェース。
 */
public interface IRSWireAnchorProvider {
    Vec3 getRSWireAnchorOffset(BlockGetter level, BlockPos pos, BlockState state);

    /**
     * trueを返すとRSワイヤーを地中経由で配線する。
     */
    default boolean shouldRouteRSWireUnderground(BlockGetter level, BlockPos pos, BlockState state) {
        return false;
    }
}
