package com.miveren.miveren.entity;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * Shared base of the fixed props (trash cans, the ashtray stand) placed as free-standing
 * decorations. They can be scaled and rolled like the other decorations; any server-side hit, but
 * one from a player without build rights there, plays the break sound, drops the item and removes
 * the prop.
 */
abstract class BreakablePropEntity extends TransformableDecorationEntity {
    private final SoundEvent breakSound;
    private final Supplier<? extends Item> dropItem;

    BreakablePropEntity(EntityType<?> entityType, Level level, SoundEvent breakSound,
                        Supplier<? extends Item> dropItem) {
        super(entityType, level);
        this.breakSound = breakSound;
        this.dropItem = dropItem;
    }

    /** Placement constructor used by the items. */
    BreakablePropEntity(EntityType<?> entityType, Level level, double x, double y, double z, float yRot,
                        SoundEvent breakSound, Supplier<? extends Item> dropItem) {
        this(entityType, level, breakSound, dropItem);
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
        // A player without build rights here breaks nothing.
        if (source.getEntity() instanceof Player player && (player.isSpectator()
                || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition()))) {
            return false;
        }
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
            breakSound, SoundSource.BLOCKS, 1.0F, 1.0F);
        this.spawnAtLocation(dropItem.get());
        this.discard();
        return true;
    }
}
