package com.miveren.miveren.item;

import com.miveren.miveren.entity.TrafficConeEntity;
import com.miveren.miveren.util.EntityPlacementHelper;

import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/**
 * A click on a top face or a road overlay stands a TrafficConeEntity there, which cone bars can
 * link (TrafficConeBarItem) and the connection tool can move. Sneaking places the plain cone
 * block instead.
 */
public class TrafficConeItem extends BlockItem {

    public TrafficConeItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player != null && player.isShiftKeyDown()) {
            return super.useOn(context);
        }
        if (context.getClickedFace() != Direction.UP && !EntityPlacementHelper.isRoadOverlay(context)) {
            return InteractionResult.PASS;
        }
        Level level = context.getLevel();
        ItemStack stack = context.getItemInHand();

        if (!level.isClientSide()) {
            Vec3 pos = EntityPlacementHelper.resolvePlacementPosition(context);
            // Without a player the cone faces yaw 0.
            float yaw = player == null ? 0.0F : player.getYRot();
            level.addFreshEntity(new TrafficConeEntity(level, pos.x, pos.y, pos.z, yaw));
            level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.WOOL_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);

            // Creative players keep the item.
            if (player != null && !player.isCreative()) {
                stack.shrink(1);
            }
        }

        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
