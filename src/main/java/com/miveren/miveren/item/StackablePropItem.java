package com.miveren.miveren.item;

import com.miveren.miveren.util.EntityPlacementHelper;

import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Shared placement for items that place a stackable prop entity (beer cases, tin cans, foldable
 * containers) carrying a one-item copy of the used stack, on a top face or a road overlay.
 * Sneaking places it upside down, as a seat. Each subclass builds its own entity.
 */
abstract class StackablePropItem extends Item {

    StackablePropItem(Properties properties) {
        super(properties);
    }

    /** Builds the entity at the resolved position; it is not yet added. */
    protected abstract Entity createEntity(Level level, Vec3 pos, ItemStack entityStack, float yRot,
                                           boolean upsideDown);

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();

        // Only top faces are accepted, except for clicks the helper treats as a road overlay.
        if (context.getClickedFace() != Direction.UP && !EntityPlacementHelper.isRoadOverlay(context)) {
            return InteractionResult.PASS;
        }

        if (!level.isClientSide()) {
            Vec3 pos = EntityPlacementHelper.resolvePlacementPosition(context);
            float yRot = player == null ? 0.0F : player.getYRot();
            // The entity holds exactly one item whatever the stack size; it drops that item back.
            ItemStack entityStack = stack.copy();
            entityStack.setCount(1);
            // Sneaking places it upside down, as stacking on a placed one does.
            boolean upsideDown = player != null && player.isShiftKeyDown();

            level.addFreshEntity(createEntity(level, pos, entityStack, yRot, upsideDown));
            level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.STONE_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);

            // Creative players keep the item.
            if (player != null && !player.isCreative()) {
                stack.shrink(1);
            }
        }

        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
