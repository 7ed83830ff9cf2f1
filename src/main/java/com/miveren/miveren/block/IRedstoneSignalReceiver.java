package com.miveren.miveren.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * レッドストーン信号を受け取るブロック向けインターフェース。
 */
public interface IRedstoneSignalReceiver {
    /**
     * 信号を受け取る。
     *
     * @param level ワールド
     * @param pos ブロック位置
     * @param state ブロック状態
     * @param source 信号の方向
     * @param power 信号強度
     */
    void onReceiveRedstoneSignal(Level level, BlockPos pos, BlockState state,
                                 Direction source, int power);

    /**
     * ワイヤーからチャンネル付きで信号を受け取る。
     *
     * @param level ワールド
     * @param pos ブロック位置
     * @param state ブロック状態
     * @param channel チャンネル
     * @param power 信号強度
     */
    default void onReceiveRedstoneSignalFromWire(Level level, BlockPos pos,
                                                 BlockState state, int channel, int power) {
        // The channel is dropped and NORTH is passed as the source. A receiver overriding only the
        // basic method cannot tell wire signals apart by channel or side.
        onReceiveRedstoneSignal(level, pos, state, Direction.NORTH, power);
    }

    /**
     * ワイヤーからチャンネル付きで、信号発信元の位置も受け取る。
     *
     * @param level ワールド
     * @param pos ブロック位置
     * @param state ブロック状態
     * @param sourcePos 信号発信元のブロック位置（nullの場合あり）
     * @param channel チャンネル
     * @param power 信号強度
     */
    default void onReceiveRedstoneSignalFromWire(Level level, BlockPos pos,
                                                 BlockState state, @Nullable BlockPos sourcePos,
                                                 int channel, int power) {
        // sourcePos, which may be null, is dropped here; override this overload to use it.
        onReceiveRedstoneSignalFromWire(level, pos, state, channel, power);
    }

    /**
     * この受信コンポーネントが指定方向からの信号に反応するかどうか。
     */
    default boolean canReceiveRedstoneFrom(BlockState state, Direction direction) {
        // Up and down are refused by default.
        return direction.getAxis().isHorizontal();
    }

    /**
     * Every receiver accepts wire signals unless it overrides this.
     */
    default boolean canReceiveRSWire() {
        return true;
    }
}
