/*
 * Places a pallet entity when the player uses the item on a block's top face or on a road overlay.
 * The server resolves the spot through EntityPlacementHelper, creates the entity from the supplied
 * type, and gives it a one-item copy of the stack, the player's facing and a vertical flag from
 * sneaking. It then plays a wood sound and uses up one item unless the player is in creative mode.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.entity.PalletEntity;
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

public class PalletItem extends Item {

    /**
     * Resolved only when needed, so the item can be built before the entity type exists.
     */
    private final Supplier<? extends EntityType<?>> entityTypeSupplier;

    public PalletItem(Properties props, Supplier<? extends EntityType<?>> entityTypeSupplier) {
        super(props);
        this.entityTypeSupplier = entityTypeSupplier;
    }

    public EntityType<?> getEntityType() {
        return this.entityTypeSupplier.get();
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Direction face = context.getClickedFace();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();

        // Side and bottom faces pass unless the helper reports a road overlay.
        if (face != Direction.UP && !EntityPlacementHelper.isRoadOverlay(context)) {
            return InteractionResult.PASS;
        }

        if (!level.isClientSide()) {
            Vec3 placementPos = EntityPlacementHelper.resolvePlacementPosition(context);
            double x = placementPos.x;
            double y = placementPos.y;
            double z = placementPos.z;

            float yRot = player == null ? 0f : player.getYRot();
            // The entity keeps its own single-item copy, so shrinking the held stack later does
            // not change it.
            ItemStack entityStack = stack.copy();
            entityStack.setCount(1);
            // Sneaking places the pallet standing upright; without a player it lies flat.
            boolean isVertical = player != null && player.isShiftKeyDown();

            EntityType<?> type = this.entityTypeSupplier.get();
            // Assumes the supplied type creates a PalletEntity. A null result places nothing and
            // uses up no item.
            PalletEntity pallet = (PalletEntity) type.create(level);
            if (pallet != null) {
                pallet.setPos(x, y, z);
                pallet.setYRot(yRot);
                pallet.setItem(entityStack);
                pallet.setVertical(isVertical);

                level.addFreshEntity(pallet);

                level.playSound(null, x, y, z, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1.0f, 1.0f);

                if (player != null && !player.isCreative()) {
                    stack.shrink(1);
                }
            }
        }

        // Reports success on both sides even though only the server spawned the entity.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
