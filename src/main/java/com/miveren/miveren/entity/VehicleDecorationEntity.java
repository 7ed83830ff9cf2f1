/*
 * Places a decoration that shows one vehicle model from VehicleDecorationVariant, chosen by a
 * synced ordinal and saved by model name. The variant's model extents become the unrotated shape
 * that the base class scales and rotates, so a variant change, whether set locally or received by
 * sync, rebuilds the box. The entity can be targeted and broken, but it does not collide and
 * cannot be pushed. Breaking it drops the variant's item unless the breaker is a creative player.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class VehicleDecorationEntity extends TransformableDecorationEntity {
    /**
     * Syncs the variant as its enum ordinal, which getVariant turns back with byOrdinal; saves use
     * the model name instead.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT = SynchedEntityData.defineId(
            VehicleDecorationEntity.class,
            EntityDataSerializers.INT
    );

    public VehicleDecorationEntity(final EntityType<? extends VehicleDecorationEntity> entityType, final Level level) {
        super(entityType, level);
        // Block placement is not blocked by this entity, unlike the cone.
        this.blocksBuilding = false;
        this.setNoGravity(true);
    }

    public VehicleDecorationEntity(
            final Level level,
            final VehicleDecorationVariant variant,
            final double x,
            final double y,
            final double z,
            final float yaw
    ) {
        // Sets the variant before the position and yaw, so the box built by setYRot already has
        // the variant's shape.
        this(ModEntityTypes.VEHICLE_DECORATION.get(), level);
        this.setVariant(variant);
        this.setPos(x, y, z);
        this.setYRot(yaw);
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // New entities start as MAMACHARI until setVariant runs.
        builder.define(DATA_VARIANT, VehicleDecorationVariant.MAMACHARI.ordinal());
    }

    public VehicleDecorationVariant getVariant() {
        return VehicleDecorationVariant.byOrdinal(this.entityData.get(DATA_VARIANT));
    }

    public void setVariant(final VehicleDecorationVariant variant) {
        // A null variant falls back to MAMACHARI rather than failing.
        final var safe = variant == null ? VehicleDecorationVariant.MAMACHARI : variant;
        this.entityData.set(DATA_VARIANT, safe.ordinal());
        this.refreshTransformBounds();
    }

    @Override
    public void onSyncedDataUpdated(final EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // A synced variant change alters the shape, so the box is rebuilt like a scale or roll
        // change.
        if (DATA_VARIANT.equals(key)) {
            this.refreshTransformBounds();
        }
    }

    @Override
    protected AABB getUnscaledTransformBounds() {
        // Extents from 0.2 to 0.8 on X become -0.3 to 0.3, and a Y range from 0.1 to 1.1 becomes 0
        // to 1.0.
        final var variant = this.getVariant();
        // Centre the model-space extents horizontally on the entity origin and stand them on the ground.
        return new AABB(
                variant.getMinX() - 0.5D,
                0.0D,
                variant.getMinZ() - 0.5D,
                variant.getMaxX() - 0.5D,
                variant.getMaxY() - variant.getMinY(),
                variant.getMaxZ() - 0.5D
        );
    }

    @Override
    public boolean isPickable() {
        // The entity can still be targeted and hit even though nothing collides with it.
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        // Other entities pass through it.
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean hurt(final DamageSource source, final float damage) {
        if (this.isInvulnerableTo(source)) {
            return false;
        } else if (source.getEntity() instanceof Player player && (player.isSpectator()
                || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition()))) {
            // A player without build rights here breaks nothing.
            return false;
        } else if (this.level().isClientSide()) {
            // The client reports a hit but leaves removal and drops to the server.
            return true;
        } else if (this.isRemoved()) {
            // An entity that is already removed returns false, so a second hit does not drop a
            // second item.
            return false;
        }

        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.METAL_BREAK, SoundSource.BLOCKS, 1.0F, 1.0F);
        final var creativePlayer = source.getEntity() instanceof Player player && player.isCreative();
        if (!creativePlayer) {
            // The dropped item depends on the current variant, and only a creative player skips
            // it.
            this.spawnAtLocation(this.getVariant().getItem());
        }

        this.discard();
        return true;
    }

    @Override
    public ItemStack getPickResult() {
        return new ItemStack(this.getVariant().getItem());
    }

    @Override
    protected void readAdditionalSaveData(final CompoundTag tag) {
        // The variant is set before the parent reads scale and roll, so the box rebuilt by those
        // setters uses the loaded variant's shape.
        this.setVariant(VehicleDecorationVariant.byModelName(tag.getString("Variant")));
        super.readAdditionalSaveData(tag);
        // Gravity is switched off again as the last step of loading.
        this.setNoGravity(true);
    }

    @Override
    protected void addAdditionalSaveData(final CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Stores the model name rather than the ordinal, which is what readAdditionalSaveData
        // looks up by.
        tag.putString("Variant", this.getVariant().getModelName());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(final ServerEntity entity) {
        // Returns the parent's spawn packet without change.
        return super.getAddEntityPacket(entity);
    }
}
