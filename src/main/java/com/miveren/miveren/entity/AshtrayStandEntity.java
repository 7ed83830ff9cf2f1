package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A standing street ashtray placed as a free-standing decoration. It can be scaled and rolled
 * like the other decorations; a hit drops the item and removes it.
 */
public class AshtrayStandEntity extends TransformableDecorationEntity {

    public AshtrayStandEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    /** Placement constructor used by the item. */
    public AshtrayStandEntity(Level level, double x, double y, double z, float yRot) {
        super(ModEntityTypes.ASHTRAY_STAND.get(), level);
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
            SoundEvents.METAL_BREAK, SoundSource.BLOCKS, 1.0F, 1.0F);
        this.spawnAtLocation(ModItems.ASHTRAY_STAND.get());
        this.discard();
        return true;
    }
}
