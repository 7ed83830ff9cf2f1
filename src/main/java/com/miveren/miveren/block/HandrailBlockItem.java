/*
 * Shifts handrail placement one cell toward the rail's facing when that cell can be replaced, and
 * otherwise places through the normal path with the unchanged context.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

/**
 * 手すりブロック用カスタムBlockItem
 * 設置位置を手すりの向きに一マスずらす（ずらした先が置換可能な場合のみ）
 */
public class HandrailBlockItem extends BlockItem {

    public HandrailBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult place(BlockPlaceContext context) {
        // 手すりの向き（プレイヤーの反対方向）を取得
        Direction facing = context.getHorizontalDirection().getOpposite();
        BlockPos offsetPos = context.getClickedPos().relative(facing);
        Level level = context.getLevel();

        // ずらした位置が置換可能なら、その位置で設置する
        if (level.getBlockState(offsetPos).canBeReplaced()) {
            // The new hit keeps the click point, face and inside flag but names offsetPos as the
            // hit block; because that cell is replaceable, the new context places into it.
            BlockHitResult newHit = new BlockHitResult(context.getClickLocation(), context.getClickedFace(), offsetPos, context.isInside());
            BlockPlaceContext newContext = new BlockPlaceContext(level, context.getPlayer(), context.getHand(), context.getItemInHand(), newHit);
            return super.place(newContext);
        }

        // Here the offset cell is occupied, so the rail goes wherever the original click would put
        // it.
        return super.place(context);
    }
}
