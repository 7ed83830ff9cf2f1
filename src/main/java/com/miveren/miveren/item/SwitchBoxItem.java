/*
 * Spawns a SwitchBoxEntity at the exact click point, moved half its depth out of the clicked face.
 * The yaw comes from the face on walls and from the player's facing on a floor or ceiling. Only
 * the server spawns the entity, plays the sound and takes one item.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.entity.SwitchBoxEntity;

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

public class SwitchBoxItem extends Item {

    public SwitchBoxItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack itemStack = context.getItemInHand();
        Direction face = context.getClickedFace();

        if (!level.isClientSide()) {
            Vec3 hit = context.getClickLocation();
            
            double x = hit.x;
            double y = hit.y;
            double z = hit.z;
            
            // Push the entity half its depth out of the clicked face
            double offset = 0.125;
            
            // Calculate Rotation (YRot)
            float yRot = 0;
            
            // Every branch moves 0.0625, half of 0.125, along the face's own axis. E.g. a click on
            // a NORTH face at z = 10.0 gives z = 9.9375 with yaw 0.
            if (face == Direction.NORTH) {
                yRot = 0;
                z -= offset / 2.0;
            } else if (face == Direction.SOUTH) {
                yRot = 180;
                z += offset / 2.0;
            } else if (face == Direction.WEST) {
                yRot = 270;
                x -= offset / 2.0;
            } else if (face == Direction.EAST) {
                yRot = 90;
                x += offset / 2.0;
            } else {
                // Floor or Ceiling
                yRot = (player == null) ? 0 : player.getDirection().toYRot();
                if (face == Direction.UP) y += offset / 2.0;
                else y -= offset / 2.0;
            }

            SwitchBoxEntity entity = new SwitchBoxEntity(level, x, y, z, yRot);
            level.addFreshEntity(entity);
            
            level.playSound(null, x, y, z, SoundEvents.METAL_PLACE, SoundSource.BLOCKS, 1.0f, 1.0f);
            
            // With no player, or in creative, no item is taken.
            if (player != null && !player.isCreative()) {
                itemStack.shrink(1);
            }
        }

        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
