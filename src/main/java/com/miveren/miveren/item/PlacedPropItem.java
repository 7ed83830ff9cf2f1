package com.miveren.miveren.item;

import com.miveren.miveren.util.EntityPlacementHelper;

import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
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
 * Shared placement for items that stand one fixed prop entity (trash cans, the ashtray stand,
 * cardboard boxes) on a top face or a road overlay, facing the player. Each subclass builds its
 * own entity through that entity's placement constructor.
 */
abstract class PlacedPropItem extends Item {
    private final SoundEvent placeSound;

    PlacedPropItem(Properties properties, SoundEvent placeSound) {
        super(properties);
        this.placeSound = placeSound;
    }

    /** Builds the entity at the resolved position with the given yaw; it is not yet added. */
    protected abstract Entity createEntity(Level level, Vec3 pos, float yRot);

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();

        // Place only when the clicked face is UP or the clicked block is a road overlay.
        if (context.getClickedFace() != Direction.UP && !EntityPlacementHelper.isRoadOverlay(context)) {
            return InteractionResult.PASS;
        }

        if (!level.isClientSide()) {
            // Over a road overlay the Y snaps to the surface underneath.
            Vec3 pos = EntityPlacementHelper.resolvePlacementPosition(context);
            // Without a player the prop faces rotation 0.
            float yRot = player == null ? 0.0F : player.getYRot();
            level.addFreshEntity(createEntity(level, pos, yRot));
            level.playSound(null, pos.x, pos.y, pos.z, placeSound, SoundSource.BLOCKS, 1.0F, 1.0F);

            // Creative players keep the stack.
            if (player != null && !player.isCreative()) {
                stack.shrink(1);
            }
        }

        // Returns SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
