/*
 * Places a SimpleDecorationEntity when the item is used on the top face of a block or on a road
 * overlay. On the server it spawns the entity at the position chosen by the placement helper,
 * facing the player's yaw. It then plays a wood placing sound and uses up one item unless the
 * player is in creative mode.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.entity.SimpleDecorationEntity;
import com.miveren.miveren.util.EntityPlacementHelper;

import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SimpleDecorationItem extends Item {

    private final Supplier<EntityType<SimpleDecorationEntity>> entityTypeSupplier;

    public SimpleDecorationItem(Properties properties,
                                  Supplier<EntityType<SimpleDecorationEntity>> entityTypeSupplier) {
        super(properties);
        this.entityTypeSupplier = entityTypeSupplier;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Direction direction = context.getClickedFace();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();

        // Place only when the clicked face is UP or the clicked block is a road overlay
        if (direction != Direction.UP && !EntityPlacementHelper.isRoadOverlay(context)) {
            // Other faces return PASS, so the use goes to any other handling of the click instead
            // of placing.
            return InteractionResult.PASS;
        }

        if (!level.isClientSide()) {
            Vec3 clickPos = EntityPlacementHelper.resolvePlacementPosition(context);
            // With no player the decoration faces yaw 0.
            float yRot = player == null ? 0.0F : player.getYRot();

            // The entity receives a supplier that returns this item instance.
            Item self = this;
            SimpleDecorationEntity entity = new SimpleDecorationEntity(
                    entityTypeSupplier.get(), level,
                    clickPos.x, clickPos.y, clickPos.z, yRot,
                    () -> self);

            level.addFreshEntity(entity);
            level.playSound(null, clickPos.x, clickPos.y, clickPos.z,
                    SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);

            if (player != null && !player.isCreative()) {
                stack.shrink(1);
            }
        }

        // Gives SUCCESS on the client and CONSUME on the server, and placement itself happens only
        // on the server.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
