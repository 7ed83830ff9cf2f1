/*
 * Handles the road marking tool on both sides. The client opens RoadMarkingScreen, either for the
 * tool's own settings or bound to one marking block's position. The server places or updates a
 * marking block from the settings stored on the stack. A plain click on a block finds an anchor
 * position, places a marking block there only if one is not already present, and writes the type
 * and a concrete rotation into its block entity. A Shift-click never places anything and only
 * opens the screen on the client. The tooltip reads the same stored settings to show the current
 * type and rotation mode.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.RoadMarkingBlock;
import com.miveren.miveren.block.entity.RoadMarkingBlockEntity;
import com.miveren.miveren.client.gui.RoadMarkingScreen;
import com.miveren.miveren.util.RoadMarkingPlacement;
import com.miveren.miveren.util.RoadMarkingSettings;
import com.miveren.miveren.util.RoadMarkingType;
import com.miveren.miveren.miverenBlocks;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 道路区画線ツール。1ツールで種類・回転の設定を扱う。
 * ブロッククリックで配置（既存の区画線ブロックならデータだけ更新）、
 * ブロック以外への右クリックまたは Shift+クリックで設定画面を開き、
 * Shift+区画線ブロッククリックでそのブロックだけを編集。
 */
public class RoadMarkingToolItem extends Item {

    public RoadMarkingToolItem(Properties properties) {
        super(properties);
    }

    // ブロック以外への右クリック: クライアントで設定画面を開く
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The screen opens only on the client; the server just returns the matching sided success.
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide) openScreenClient(stack, hand, null);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /**
     * Client-only, so it is called only from inside isClientSide checks.
     */
    @OnlyIn(Dist.CLIENT)
    private static void openScreenClient(ItemStack stack, InteractionHand hand, @Nullable BlockPos editPos) {
        Minecraft.getInstance().setScreen(new RoadMarkingScreen(stack, hand, editPos));
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        Player player = ctx.getPlayer();
        // Without a player there is no Shift state or screen, so the use is passed on.
        if (player == null) return InteractionResult.PASS;
        ItemStack stack = ctx.getItemInHand();
        BlockPos clickedPos = ctx.getClickedPos();

        // Shift+クリック：区画線ブロックならそのブロックだけ編集するGUI、それ以外なら通常の設定画面を開く
        if (player.isShiftKeyDown()) {
            if (level.isClientSide) {
                BlockEntity be = level.getBlockEntity(clickedPos);
                // The block entity type decides the mode: a RoadMarkingBlockEntity binds the
                // screen to that position, and anything else opens the general settings with a
                // null position.
                BlockPos editPos = (be instanceof RoadMarkingBlockEntity) ? clickedPos : null;
                openScreenClient(stack, ctx.getHand(), editPos);
            }
            // Returned on both sides, so the server does nothing else on a Shift-click.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        if (!level.isClientSide) {
            RoadMarkingSettings settings = RoadMarkingSettings.read(stack);
            // The angle is resolved for the placing player here, so the block entity receives a
            // concrete angle rather than the mode.
            float rotationDeg = settings.resolveRotationDeg(player);
            placeRoadMarking(level, clickedPos, settings, rotationDeg);

            RoadMarkingType type = RoadMarkingType.fromId(settings.typeId());
            player.displayClientMessage(
                    Component.translatable("msg.miveren.road_marking.placed", type.getName()), true);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    private void placeRoadMarking(Level level, BlockPos clickedPos, RoadMarkingSettings settings, float resolvedRotationDeg) {
        // Markings go to the anchor position from RoadMarkingPlacement, which need not be the
        // clicked block.
        BlockPos placePos = RoadMarkingPlacement.findAnchorPos(level, clickedPos);
        BlockState existing = level.getBlockState(placePos);
        // An existing marking block keeps its block state and only gets new data, so clicking one
        // re-stamps it.
        if (!(existing.getBlock() instanceof RoadMarkingBlock)) {
            // Flag 3 updates neighbours and sends the change to clients.
            level.setBlock(placePos, miverenBlocks.ROAD_MARKING_BLOCK.get().defaultBlockState(), 3);
        }
        BlockEntity be = level.getBlockEntity(placePos);
        // The pattern check means data is written only when the expected block entity exists at
        // the anchor.
        if (be instanceof RoadMarkingBlockEntity rm) {
            rm.setData(settings, resolvedRotationDeg);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        RoadMarkingSettings settings = RoadMarkingSettings.read(stack);
        RoadMarkingType type = RoadMarkingType.fromId(settings.typeId());
        tooltip.add(Component.translatable("tooltip.miveren.road_marking.selected", type.getName()));
        tooltip.add(settings.followPlayer()
                ? Component.translatable("tooltip.miveren.road_marking.mode_follow")
                : Component.translatable("tooltip.miveren.road_marking.mode_fixed", Math.round(settings.rotationDeg())));
        tooltip.add(Component.translatable("tooltip.miveren.road_marking.hint_place"));
        tooltip.add(Component.translatable("tooltip.miveren.road_marking.hint_select"));
        tooltip.add(Component.translatable("tooltip.miveren.road_marking.hint_edit"));
    }
}
