package com.miveren.miveren.item;

import com.miveren.miveren.entity.DartProjectileEntity;
import com.miveren.miveren.init.ModSounds;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Throws a dart along the player's view. A dart that hits a DartsBoardEntity is scored by the
 * board. While a dart is held the view sways (ClientEvents), which is the only aiming error: the
 * throw itself adds no random spread.
 */
public class DartItem extends Item {
    /** Launch speed in blocks per tick, as a thrown snowball. */
    private static final float THROW_SPEED = 1.5F;

    public DartItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server spawns the dart; the client just reports success so the arm swings.
        if (!level.isClientSide) {
            DartProjectileEntity dart = new DartProjectileEntity(level, player);
            dart.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, THROW_SPEED, 0.0F);
            level.addFreshEntity(dart);
            // A null player sends the sound to everyone nearby, the thrower included.
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    ModSounds.DARTS_THROW.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
            // Creative players keep their darts.
            if (!player.isCreative()) {
                stack.shrink(1);
            }
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
