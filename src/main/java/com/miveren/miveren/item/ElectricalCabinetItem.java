/*
 * Places an electrical cabinet as a free-standing entity at the exact clicked point rather than as
 * a block. The spawn point is pushed half the model depth outward along the clicked face. The yaw
 * comes from that face, or from the player's facing on top and bottom faces. The server then adds
 * the entity, plays a placement sound and uses up one item unless the player is in creative.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.entity.ElectricalCabinetEntity;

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

public class ElectricalCabinetItem extends Item {

    public ElectricalCabinetItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        Direction face = context.getClickedFace();

        if (!level.isClientSide()) {
            // 获取点击的精确位置
            Vec3 clickPos = context.getClickLocation();
            double spawnX = clickPos.x;
            double spawnY = clickPos.y;
            double spawnZ = clickPos.z;

            double depth = 0.25; // 模型深度，沿点击面方向偏移一半
            float yRot;

            // Example: clicking a north face at z = 10.0 spawns the cabinet at z = 9.875 with yaw
            // 0; the shift is 0.125 on every face.
            if (face == Direction.NORTH) {
                yRot = 0;
                spawnZ -= depth / 2.0;
            } else if (face == Direction.SOUTH) {
                yRot = 180;
                spawnZ += depth / 2.0;
            } else if (face == Direction.WEST) {
                yRot = 270;
                spawnX -= depth / 2.0;
            } else if (face == Direction.EAST) {
                yRot = 90;
                spawnX += depth / 2.0;
            } else {
                // Top and bottom faces give no horizontal facing, so the player's direction is
                // used, or 0 when there is no player.
                yRot = player == null ? 0 : player.getDirection().toYRot();
                if (face == Direction.UP) {
                    spawnY += depth / 2.0;
                } else {
                    // DOWN 面
                    spawnY -= depth / 2.0;
                }
            }

            ElectricalCabinetEntity cabinet = new ElectricalCabinetEntity(level, spawnX, spawnY, spawnZ, yRot);
            level.addFreshEntity(cabinet);
            level.playSound(null, spawnX, spawnY, spawnZ, SoundEvents.METAL_PLACE, SoundSource.BLOCKS, 1.0f, 1.0f);

            // Use without a player also consumes no item.
            if (player != null && !player.isCreative()) {
                stack.shrink(1);
            }
        }

        // The client does nothing here and returns success.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
