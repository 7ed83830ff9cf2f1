package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A blue plastic trash can placed as a free-standing decoration. It can be scaled and rolled like
 * the other decorations; a hit drops the item and removes it.
 */
public class BlueTrashCanEntity extends TransformableDecorationEntity {

    public BlueTrashCanEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    /** Placement constructor used by the item. */
    public BlueTrashCanEntity(Level level, double x, double y, double z, float yRot) {
        super(ModEntityTypes.BLUE_TRASH_CAN.get(), level);
        this.setPos(x, y, z);
        this.setYRot(yRot);
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.level().isClientSide() || this.isRemoved()) {
            return false;
        }
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
            SoundEvents.STONE_BREAK, SoundSource.BLOCKS, 1.0F, 1.0F);
        this.spawnAtLocation(ModItems.BLUE_TRASH_CAN.get());
        this.discard();
        return true;
    }
}
