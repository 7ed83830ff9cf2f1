package com.miveren.miveren.item;

import com.miveren.miveren.block.entity.GuardPipeBlockEntity;
import com.miveren.miveren.block.entity.TextureWallLineBlockEntity;
import com.miveren.miveren.util.EditableLineData;
import com.miveren.miveren.util.EditableLineHelper;
import com.miveren.miveren.util.WallLineAnchorHelper;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Erases concrete and texture wall lines. A wall is stored at its anchor, which can sit up to
 * WallLineAnchorHelper.MAX_ANCHOR_DISTANCE blocks above where it is shown, so the clicked block is
 * first mapped to the anchor shown there. A click removes the whole wall line under the cursor; a
 * shift-click removes only the wall piece of that block. Removed ends of neighbouring walls are
 * closed by the wall blocks' onRemove.
 */
public class WallEraserItem extends Item {
    public WallEraserItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        if (player == null) return InteractionResult.PASS;
        BlockPos clicked = context.getClickedPos();
        // The wall shown at the clicked block; failing that, a wall anchor hit directly.
        BlockPos anchor = WallLineAnchorHelper.findAnchor(level, clicked);
        if (anchor == null && WallLineAnchorHelper.isWallBlock(level.getBlockState(clicked))) anchor = clicked;
        if (anchor == null) return InteractionResult.PASS;
        // The client stops here; removal happens on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;

        BlockEntity be = level.getBlockEntity(anchor);
        EditableLineData line = null;
        if (!player.isShiftKeyDown()) {
            // The anchor is straight above the shown position, so local X and Z are the same.
            Vec3 click = context.getClickLocation();
            if (be instanceof TextureWallLineBlockEntity textureWall) {
                line = textureWall.findEditableLine(click.x - anchor.getX(), click.z - anchor.getZ());
            } else if (be instanceof GuardPipeBlockEntity guardPipe) {
                line = guardPipe.getEditableLine();
            }
        }

        // A shift-click, or a wall built without edit data, removes just this block's piece.
        if (line == null) {
            level.removeBlock(anchor, false);
            player.displayClientMessage(Component.translatable("msg.miveren.wall_eraser.removed_block"), true);
            return InteractionResult.SUCCESS;
        }

        // Removes the line from every block its saved record lists. Without a record only this
        // block's part of the line can be removed.
        if (EditableLineHelper.remove((ServerLevel) level, line.getLineId()) == null) {
            if (be instanceof TextureWallLineBlockEntity textureWall) {
                textureWall.removeLine(line.getLineId());
                if (!textureWall.hasStoredPaths()) level.removeBlock(anchor, false);
            } else {
                level.removeBlock(anchor, false);
            }
        }
        player.displayClientMessage(Component.translatable("msg.miveren.wall_eraser.removed_line"), true);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.miveren.wall_eraser.click_remove"));
        tooltip.add(Component.translatable("tooltip.miveren.wall_eraser.shift_remove_block"));
    }
}
