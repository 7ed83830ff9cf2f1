/*
 * Models a placed pallet that remembers the item it came from and whether it stands upright, both
 * synced so that dimensions and bounding box follow them on each side. Right-clicking it with a
 * pallet item stacks a new pallet on top. A cardboard item instead places a cardboard entity where
 * the player's view meets the pallet's top, and an empty hand seats the player on a new SeatEntity
 * at that height. Breaking it drops the stored item, and getUnscaledTransformBounds overrides the
 * base class's unrotated size.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.item.PalletItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class PalletEntity extends TransformableDecorationEntity {

    /**
     * Stack dropped when the pallet breaks, and saved with it; it defaults to empty, so a pallet
     * built with the two-argument constructor drops nothing until setItem is called.
     */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM_STACK = SynchedEntityData.defineId(PalletEntity.class, EntityDataSerializers.ITEM_STACK);
    /**
     * Upright flag; it changes the box shape and the height at which things are stacked or seated.
     */
    private static final EntityDataAccessor<Boolean> DATA_VERTICAL = SynchedEntityData.defineId(PalletEntity.class, EntityDataSerializers.BOOLEAN);

    public PalletEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * The stack is copied, so later changes to the caller's stack do not alter the pallet's drop.
     */
    public PalletEntity(EntityType<?> type, Level level, double x, double y, double z, ItemStack stack, float yRot, boolean isVertical) {
        super(type, level);
        this.setPos(x, y, z);
        this.setYRot(yRot);
        this.setItem(stack.copy());
        this.setVertical(isVertical);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_ITEM_STACK, ItemStack.EMPTY);
        builder.define(DATA_VERTICAL, false);
    }

    public ItemStack getItem() {
        return this.entityData.get(DATA_ITEM_STACK);
    }

    public void setItem(ItemStack stack) {
        this.entityData.set(DATA_ITEM_STACK, stack);
    }

    public boolean isVertical() {
        return this.entityData.get(DATA_VERTICAL);
    }

    /**
     * Resizes at once on the side that sets the flag; the other side follows through
     * onSyncedDataUpdated.
     */
    public void setVertical(boolean vertical) {
        this.entityData.set(DATA_VERTICAL, vertical);
        this.refreshDimensions();
        this.setBoundingBox(this.makeBoundingBox());
    }

    /**
     * Dimensions and bounds are rebuilt after every rotation, so the box is recomputed from the
     * new yaw.
     */
    @Override
    public void setYRot(float yRot) {
        super.setYRot(yRot);
        this.refreshDimensions();
        this.setBoundingBox(this.makeBoundingBox());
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
    protected net.minecraft.world.phys.AABB getUnscaledTransformBounds() {
        // Unrotated box centred on the entity in x and z and rising from its feet: flat, it is
        // 1.875 by 1.875 and 0.34375 high; upright, it keeps the 1.875 width but stands 1.875 high
        // and 0.34375 deep.
        double halfWidth = 0.9375D;
        double halfDepth = 0.9375D;
        double height = 0.34375D;

        if (isVertical()) {
            height = 1.875D;
            halfDepth = 0.171875D;
        }

        return new net.minecraft.world.phys.AABB(-halfWidth, 0.0D, -halfDepth, halfWidth, height, halfDepth);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (DATA_VERTICAL.equals(key)) {
            this.refreshDimensions();
            this.setBoundingBox(this.makeBoundingBox());
        }
    }

    /**
     * Culling uses the stored box widened by one block on each side.
     */
    @Override
    public net.minecraft.world.phys.AABB getBoundingBoxForCulling() {
        return this.getBoundingBox().inflate(1.0D);
    }

    @Override
    public void tick() {
        super.tick();
    }

    @Override
    public boolean hurt(net.minecraft.world.damagesource.DamageSource source, float amount) {
        // Unlike the rope, the client returns false here; only the server checks build rights and
        // breaks the pallet, whatever the damage amount.
        if (this.level().isClientSide() || this.isRemoved()) {
            return false;
        }
        // A player without build rights here breaks nothing.
        if (source.getEntity() instanceof Player player && (player.isSpectator()
                || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition()))) {
            return false;
        }

        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 1.0F, 1.0F);
        // Drops the stored stack as it is, including in creative mode.
        this.spawnAtLocation(this.getItem());
        this.discard();
        return true;
    }

    /**
     * Tries the held item in this order: a pallet item, then any of three cardboard items, then an
     * empty hand, and otherwise hands off to the base class. The two placing branches check build
     * rights first on both sides, while the seat branch does not.
     */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack heldItem = player.getItemInHand(hand);

        if (heldItem.getItem() instanceof PalletItem palletItem) {
            // Both sides return FAIL, so a player without build rights here stacks nothing.
            if (player.isSpectator() || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition())) {
                return InteractionResult.FAIL;
            }
            if (!this.level().isClientSide()) {
                // The new pallet keeps a one-item copy of the held stack as its drop.
                ItemStack entityStack = heldItem.copy();
                entityStack.setCount(1);

                // Sneaking stacks the new pallet upright.
                boolean isVertical = player != null && player.isShiftKeyDown();
                // Height of this pallet's top surface, matching getUnscaledTransformBounds: 1.875
                // when upright, 0.34375 when flat.
                double sitOffset = this.isVertical() ? 1.875D : 0.34375D;

                // The new pallet's type comes from the held item, not from this pallet.
                net.minecraft.world.entity.Entity stackedEntity = palletItem.getEntityType().create(this.level());
                if (stackedEntity instanceof PalletEntity pallet) {
                    pallet.setPos(this.getX(), this.getY() + sitOffset, this.getZ());
                    pallet.setYRot(player == null ? 0.0F : player.getYRot());
                    pallet.setItem(entityStack);
                    pallet.setVertical(isVertical);
                    this.level().addFreshEntity(pallet);

                    this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);

                    if (player != null && !player.isCreative()) {
                        heldItem.shrink(1);
                    }
                }
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide());
        }

        if (heldItem.getItem() instanceof com.miveren.miveren.item.CardboardItem || heldItem.getItem() instanceof com.miveren.miveren.item.LongCardboardItem || heldItem.getItem() instanceof com.miveren.miveren.item.SmallCardboardItem) {
            // Both sides return FAIL, so a player without build rights here stacks nothing.
            if (player.isSpectator() || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition())) {
                return InteractionResult.FAIL;
            }
            if (!this.level().isClientSide()) {
                net.minecraft.world.phys.Vec3 view = player.getViewVector(1.0F);
                net.minecraft.world.phys.Vec3 eye = player.getEyePosition();
                double sitOffset = this.isVertical() ? 1.875D : 0.34375D;
                double targetY = this.getY() + sitOffset;
                // t is the distance along the view ray to the plane of the pallet's top. With the
                // eye at y 66, the top at 64.34375 and view.y -0.5, t ≈ 3.31. Looking up, or
                // reaching 10 or more, falls back to the pallet's centre, as does a level gaze,
                // whose division gives infinity or NaN and fails the range check.
                double t = (targetY - eye.y) / view.y;

                double dropX, dropZ;
                if (t > 0.0 && t < 10.0) {
                    dropX = eye.x + view.x * t;
                    dropZ = eye.z + view.z * t;
                } else {
                    dropX = this.getX();
                    dropZ = this.getZ();
                }

                float yRot = player.getYRot();
                net.minecraft.world.entity.Entity stackedEntity = null;
                if (heldItem.getItem() instanceof com.miveren.miveren.item.CardboardItem) {
                    stackedEntity = new com.miveren.miveren.entity.CardboardEntity(this.level(), dropX, targetY, dropZ, yRot);
                } else if (heldItem.getItem() instanceof com.miveren.miveren.item.LongCardboardItem) {
                    stackedEntity = new com.miveren.miveren.entity.LongCardboardEntity(this.level(), dropX, targetY, dropZ, yRot);
                } else if (heldItem.getItem() instanceof com.miveren.miveren.item.SmallCardboardItem) {
                    stackedEntity = new com.miveren.miveren.entity.SmallCardboardEntity(this.level(), dropX, targetY, dropZ, yRot);
                }

                if (stackedEntity != null) {
                    this.level().addFreshEntity(stackedEntity);
                    this.level().playSound(null, dropX, targetY, dropZ, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);

                    if (!player.isCreative()) {
                        heldItem.shrink(1);
                    }
                }
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide());
        }

        // An empty hand spawns a seat at the pallet's top and mounts the player on it, with no
        // build-right check.
        if (heldItem.isEmpty()) {
            if (!this.level().isClientSide()) {
                double sitOffset = this.isVertical() ? 1.875D : 0.34375D;
                SeatEntity seat = new SeatEntity(this.level(), this.getX(), this.getY() + sitOffset, this.getZ());
                this.level().addFreshEntity(seat);
                player.startRiding(seat);
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide());
        }

        // Any other held item is left to the base class.
        return super.interact(player, hand);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // setVertical runs during load so the dimensions are rebuilt; a missing key keeps the flat
        // default.
        super.readAdditionalSaveData(tag);
        if (tag.contains("Item")) {
            this.setItem(ItemStack.parseOptional(this.registryAccess(), tag.getCompound("Item")));
        }
        if (tag.contains("Vertical")) {
            this.setVertical(tag.getBoolean("Vertical"));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Empty stacks are left out, and loading then keeps the empty default.
        if (!this.getItem().isEmpty()) {
            tag.put("Item", this.getItem().saveOptional(this.registryAccess()));
        }
        tag.putBoolean("Vertical", this.isVertical());
    }

    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getAddEntityPacket(net.minecraft.server.level.ServerEntity entity) {
        return super.getAddEntityPacket(entity);
    }
}
