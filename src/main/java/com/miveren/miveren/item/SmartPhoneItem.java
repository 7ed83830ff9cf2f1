/*
 * Places a SmartPhoneEntity when a sneaking player uses the item on a top face or on a road
 * overlay. The spot comes from EntityPlacementHelper, the yaw is the player's and the variant is
 * the one fixed in the constructor. Only the server spawns the entity, plays the sound and takes
 * one item.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.entity.SmartPhoneEntity;
import com.miveren.miveren.util.EntityPlacementHelper;

import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SmartPhoneItem extends Item {
    /**
     * Passed unchanged to every phone this item places, so one registered item always yields the
     * same variant.
     */
    private final int variant;

    public SmartPhoneItem(Properties properties, int variant) {
        super(properties);
        this.variant = variant;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Without sneaking the use passes on, so a normal right-click keeps its usual behaviour.
        if (player == null || !player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }
        // 只能放在方块顶面或 Miveren 地表覆盖层（如道路）上
        if (!EntityPlacementHelper.isRoadOverlay(context)
                && context.getClickedFace() != Direction.UP) {
            return InteractionResult.PASS;
        }
        Level level = context.getLevel();
        ItemStack itemStack = context.getItemInHand();

        Vec3 placePos = EntityPlacementHelper.resolvePlacementPosition(context);

        if (!level.isClientSide()) {
            float yRot = player.getYRot();
            SmartPhoneEntity phone = new SmartPhoneEntity(level, placePos.x, placePos.y, placePos.z, yRot, this.variant);
            // A failed spawn returns before the sound and the stack shrink, so the item is not
            // used up.
            if (!level.addFreshEntity(phone)) return InteractionResult.FAIL;

            level.playSound(null, placePos.x, placePos.y, placePos.z, SoundEvents.ITEM_FRAME_PLACE, SoundSource.BLOCKS, 1.0f, 1.0f);

            if (!player.isCreative()) {
                itemStack.shrink(1);
            }
        }

        // Gives success on the client and consume on the server.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
