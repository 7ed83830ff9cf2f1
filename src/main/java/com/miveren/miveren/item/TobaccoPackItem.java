package com.miveren.miveren.item;

import com.miveren.miveren.entity.TobaccoPackEntity;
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

/**
 * A sneak-click puts the pack down as a TobaccoPackEntity. The variant given at construction
 * (TobaccoPackEntity.GORLDENBAT … MELLBORO) goes to every entity this item spawns; the entity
 * drops the matching pack item itself.
 */
public class TobaccoPackItem extends Item {
    private final int variant;

    public TobaccoPackItem(Properties properties, int variant) {
        super(properties);
        this.variant = variant;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Without sneaking the click passes, as for cigarettes and phones.
        if (player == null || !player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }
        // Only on a top face or a road overlay.
        if (!EntityPlacementHelper.isRoadOverlay(context)
                && context.getClickedFace() != Direction.UP) {
            return InteractionResult.PASS;
        }
        Level level = context.getLevel();
        ItemStack stack = context.getItemInHand();

        if (!level.isClientSide()) {
            Vec3 pos = EntityPlacementHelper.resolvePlacementPosition(context);
            TobaccoPackEntity pack = new TobaccoPackEntity(level, pos.x, pos.y, pos.z, player.getYRot(), this.variant);
            if (!level.addFreshEntity(pack)) return InteractionResult.FAIL;
            level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.ITEM_FRAME_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);

            // Creative players keep the item.
            if (!player.isCreative()) {
                stack.shrink(1);
            }
        }

        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
