package com.miveren.miveren.item;

import com.miveren.miveren.block.entity.TextureLineBlockEntity;
import com.miveren.miveren.util.EditableLineData;
import com.miveren.miveren.util.EditableLineHelper;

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
import net.minecraft.world.phys.Vec3;

/**
 * Erases texture lines: a click removes the whole line under the cursor, through every block it
 * crosses; a shift-click clears every segment in the clicked block and removes it.
 */
public class TextureLineEraserItem extends Item {
    public TextureLineEraserItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        if (player == null) return InteractionResult.PASS;
        BlockPos pos = context.getClickedPos();
        // Checked on both sides, so clicks on other blocks pass everywhere.
        if (!(level.getBlockEntity(pos) instanceof TextureLineBlockEntity textureLine)) return InteractionResult.PASS;
        // The client stops here; removal happens on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;

        // A shift-click clears the whole block. So does a click where no segment carries edit
        // data, because such lines cannot be told apart.
        Vec3 click = context.getClickLocation();
        EditableLineData line = player.isShiftKeyDown() ? null
                : textureLine.findEditableLine(click.x - pos.getX(), click.z - pos.getZ());
        if (line == null) {
            int count = textureLine.getSegments().size();
            textureLine.clearSegments();
            level.removeBlock(pos, false);
            player.displayClientMessage(Component.translatable("msg.miveren.texture_line_eraser.cleared", count), true);
            return InteractionResult.SUCCESS;
        }

        // Removes the line from every block its saved record lists. Without a record only this
        // block's part of the line can be removed.
        if (EditableLineHelper.remove((ServerLevel) level, line.getLineId()) == null) {
            textureLine.removeLine(line.getLineId());
            if (textureLine.getSegments().isEmpty()) level.removeBlock(pos, false);
        }
        player.displayClientMessage(Component.translatable("msg.miveren.texture_line_eraser.removed"), true);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.miveren.texture_line_eraser.click_remove"));
        tooltip.add(Component.translatable("tooltip.miveren.texture_line_eraser.shift_clear_block"));
    }
}
