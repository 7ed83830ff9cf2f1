/*
 * Spawns a SimpleDecorationEntity of the supplied type at the exact click point, moved half the
 * configured depth out of the clicked face. On walls the yaw comes from the face. On floors and
 * ceilings it comes from the player's facing, with the pitch tilted flat. Only the server spawns
 * the entity, plays the sound and takes one item.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.entity.SimpleDecorationEntity;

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

public final class SurfaceSimpleDecorationItem extends Item {

    /**
     * A supplier, so the entity type is looked up only at placement time.
     */
    private final Supplier<EntityType<SimpleDecorationEntity>> entityTypeSupplier;
    /**
     * The full thickness of the decoration; only half is used as the offset. E.g. a depth of 0.125
     * on the EAST face moves x by +0.0625.
     */
    private final double depth;

    public SurfaceSimpleDecorationItem(Item.Properties properties, Supplier<EntityType<SimpleDecorationEntity>> entityTypeSupplier, double depth) {
        super(properties);
        this.entityTypeSupplier = entityTypeSupplier;
        this.depth = depth;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack itemStack = context.getItemInHand();
        Direction face = context.getClickedFace();

        if (!level.isClientSide()) {
            Vec3 hit = context.getClickLocation();
            
            double xOffset = 0, yOffset = 0, zOffset = 0;
            double d = this.depth * 0.5;

            // Only the clicked face's own axis gets an offset; the other coordinates stay at the
            // hit point.
            if (face.getStepY() != 0) {
                yOffset = face.getStepY() * d;
            } else {
                xOffset = face.getStepX() * d;
                zOffset = face.getStepZ() * d;
            }

            double x = hit.x + xOffset;
            double y = hit.y + yOffset;
            double z = hit.z + zOffset;
            
            float yaw = 0;
            float pitch = 0;
            
            // Wall faces map to fixed yaws: NORTH 0, SOUTH 180, WEST 270, EAST 90.
            if (face == Direction.NORTH) yaw = 0;
            else if (face == Direction.SOUTH) yaw = 180;
            else if (face == Direction.WEST) yaw = 270;
            else if (face == Direction.EAST) yaw = 90;
            else {
                // On a floor or ceiling the yaw is the opposite of the player's facing, or 0 with
                // no player. The pitch is 90 on UP and -90 on DOWN.
                yaw = (player == null) ? 0 : player.getDirection().getOpposite().toYRot();
                pitch = (face == Direction.UP) ? 90 : -90;
            }
            
            // The lambda hands the entity this item instance.
            SimpleDecorationEntity entity = new SimpleDecorationEntity(this.entityTypeSupplier.get(), level, x, y, z, yaw, () -> this);
            entity.setXRot(pitch);
            level.addFreshEntity(entity);
            
            level.playSound(null, x, y, z, SoundEvents.METAL_PLACE, SoundSource.BLOCKS, 1.0f, 1.0f);
            
            // With no player, or in creative, the stack is not reduced.
            if (player != null && !player.isCreative()) {
                itemStack.shrink(1);
            }
        }

        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
