/*
 * Tool item that deletes truss lines stored on a truss basis block. A plain click removes the last
 * line in the basis's list, and a sneaking click removes all of them. The removal and its cleanup
 * are left to the basis block entity's own methods. Clicks on other blocks pass through.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.TrussBasisBlock;
import com.miveren.miveren.block.entity.TrussBasisBlockEntity;
import com.miveren.miveren.util.TrussLineData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TrussEraserItem extends Item {
    public TrussEraserItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        if (player == null) return InteractionResult.PASS;
        BlockPos clickedPos = context.getClickedPos();
        BlockState clickedState = level.getBlockState(clickedPos);
        // The block check comes before the side check, so client and server both answer PASS for
        // other blocks and SUCCESS for a basis.
        if (!(clickedState.getBlock() instanceof TrussBasisBlock)) return InteractionResult.PASS;
        if (level.isClientSide) return InteractionResult.SUCCESS;
        BlockEntity be = level.getBlockEntity(clickedPos);
        if (be instanceof TrussBasisBlockEntity basisBE) {
            if (basisBE.getTrussLines().isEmpty()) {
                player.displayClientMessage(Component.translatable("msg.miveren.truss_eraser.no_truss"), true);
                return InteractionResult.SUCCESS;
            }

            if (player.isShiftKeyDown()) {
                // The count is taken before removal, because the list is empty afterwards.
                int count = basisBE.getTrussLines().size();
                basisBE.removeAllLinesAndCleanup(level);
                player.displayClientMessage(Component.translatable("msg.miveren.truss_eraser.removed_all", count), true);
            } else {
                TrussLineData removed = basisBE.getTrussLines().get(basisBE.getTrussLines().size() - 1);
                basisBE.removeLineAndCleanup(level, removed.lineId);
                // The message reports how many lines remain after the single removal.
                player.displayClientMessage(Component.translatable("msg.miveren.truss_eraser.removed_one", basisBE.getTrussLines().size()), true);
            }
            return InteractionResult.SUCCESS;
        }
        // A basis block whose entity is missing or of another type gives FAIL.
        return InteractionResult.FAIL;
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.miveren.truss_eraser.click_remove"));
        tooltip.add(Component.translatable("tooltip.miveren.truss_eraser.shift_remove_all"));
    }
}
