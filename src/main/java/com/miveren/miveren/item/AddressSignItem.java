/*
 * Places an address sign entity where the player clicks a block, on the server only, then plays a
 * metal placing sound and uses up one item unless the player is in creative mode. The click point
 * is pushed a little outward from the clicked face, and the sign's yaw is chosen from that face,
 * so the entity sits just off the surface and faces away from it.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.entity.AddressSignEntity;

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

/**
 * Address sign item.
 */
public class AddressSignItem extends Item {

    /**
     * Creates a new AddressSignItem instance.
     */
    public AddressSignItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        Direction face = context.getClickedFace();

        if (!level.isClientSide) {
            Vec3 clickPos = context.getClickLocation();
            double x = clickPos.x;
            double y = clickPos.y;
            double z = clickPos.z;

            float entityYRot;

            // One sixteenth of a block, of which only half, 0.03125, is applied: a click on a
            // north face at z = 10.0 gives z = 9.96875 and yaw 0.
            double offsetDistance = 1.0 / 16.0;

            if (face == Direction.NORTH) {
                z -= offsetDistance / 2.0;
                entityYRot = 0.0f;
            } else if (face == Direction.SOUTH) {
                z += offsetDistance / 2.0;
                entityYRot = 180.0f;
            } else if (face == Direction.WEST) {
                x -= offsetDistance / 2.0;
                entityYRot = 270.0f;
            } else if (face == Direction.EAST) {
                x += offsetDistance / 2.0;
                entityYRot = 90.0f;
            } else {
                // Top and bottom faces carry no yaw of their own, so the sign takes the player's
                // horizontal facing, or 0 when there is no player.
                if (player != null) {
                    entityYRot = player.getDirection().toYRot();
                } else {
                    entityYRot = 0.0f;
                }
                if (face == Direction.UP) {
                    y += offsetDistance / 2.0;
                } else {
                    y -= offsetDistance / 2.0;
                }
            }

            AddressSignEntity sign = new AddressSignEntity(level, x, y, z, entityYRot);

            level.addFreshEntity(sign);

            level.playSound(null, x, y, z, SoundEvents.METAL_PLACE, SoundSource.BLOCKS, 1.0f, 1.0f);

            if (player != null && !player.isCreative()) {
                stack.shrink(1);
            }
        }

        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
