/*
 * Lets decoration entities have their scale and roll edited, with shared bounds and a helper that
 * opens the editor when the player holds a ConnectionToolItem.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.ConnectionToolItem;
import com.miveren.miveren.client.ClientScreenHelper;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Shared transform editing contract for decoration entities:
 * right-click with the Connection Tool to open the scale/roll editor.
 */
public interface EditableTransformEntity {
    /**
     * Bounds for implementers and the editor screen; nothing in this interface clamps values to
     * them.
     */
    float MIN_SCALE = 0.5f;
    float MAX_SCALE = 3.0f;
    float POSITION_LIMIT = 2.0f;
    float MIN_ROLL = -180.0f;
    float MAX_ROLL = 180.0f;

    float getTransformScale();

    void setTransformScale(float scale);

    float getTransformRoll();

    void setTransformRoll(float roll);

    static InteractionResult tryOpenEditor(Entity entity, Player player, InteractionHand hand) {
        // PASS leaves the interaction to other handlers.
        if (!(entity instanceof EditableTransformEntity) || !(player.getItemInHand(hand).getItem() instanceof ConnectionToolItem)) {
            return InteractionResult.PASS;
        }
        if (entity.level().isClientSide()) {
            ClientScreenHelper.openDecorationTransformScreen(entity);
        }
        // Gives SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(entity.level().isClientSide());
    }
}
