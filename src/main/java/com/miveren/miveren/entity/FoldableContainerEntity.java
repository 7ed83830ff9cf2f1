/*
 * Places a decorative container entity whose stored item, upside-down flag and closed flag are
 * synced to clients and saved with the entity. Right-clicking with a FoldableContainerItem stacks
 * a new container above this one. An empty hand seats the player on an upside-down container and
 * toggles an upright one closed or open. Breaking it on the server drops the stored item and
 * removes the entity. World changes happen only on the server, while the client side of each
 * interaction just returns the matching sided result.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.item.FoldableContainerItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class FoldableContainerEntity extends TransformableDecorationEntity {

    /**
     * The item stack this container holds, which is what breaking it drops; it is synced so
     * clients read the same stack.
     */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM_STACK = SynchedEntityData.defineId(FoldableContainerEntity.class, EntityDataSerializers.ITEM_STACK);
    /**
     * Set at placement; when true, an empty hand seats the player instead of toggling closed or
     * open.
     */
    private static final EntityDataAccessor<Boolean> DATA_UPSIDE_DOWN = SynchedEntityData.defineId(FoldableContainerEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Toggled by an empty-hand click on an upright container; it also lowers the height at which a
     * stacked container spawns.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_CLOSED = SynchedEntityData.defineId(FoldableContainerEntity.class, EntityDataSerializers.BOOLEAN);

    public FoldableContainerEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Builds a container at a given spot, as stacking does; the stack is copied so later changes
     * to the caller's stack, such as shrinking it, leave the stored item alone.
     */
    public FoldableContainerEntity(Level level, double x, double y, double z, ItemStack stack, float rotation, boolean upsideDown) {
        super(ModEntityTypes.FOLDABLE_CONTAINER.get(), level);
        this.setPos(x, y, z);
        this.setYRot(rotation);
        this.setItem(stack.copy());
        this.setUpsideDown(upsideDown);
    }

    /**
     * Defaults are an empty stack, upright and open; the placing constructor or saved data
     * overwrite them.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_ITEM_STACK, ItemStack.EMPTY);
        builder.define(DATA_UPSIDE_DOWN, false);
        builder.define(DATA_IS_CLOSED, false);
    }

    public ItemStack getItem() {
        return this.entityData.get(DATA_ITEM_STACK);
    }

    public void setItem(ItemStack stack) {
        this.entityData.set(DATA_ITEM_STACK, stack);
    }

    public boolean isUpsideDown() {
        return this.entityData.get(DATA_UPSIDE_DOWN);
    }

    public void setUpsideDown(boolean upsideDown) {
        this.entityData.set(DATA_UPSIDE_DOWN, upsideDown);
    }

    public boolean isClosed() {
        return this.entityData.get(DATA_IS_CLOSED);
    }

    public void setClosed(boolean closed) {
        this.entityData.set(DATA_IS_CLOSED, closed);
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
    protected AABB makeBoundingBox() {
        return super.makeBoundingBox();
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Inflate the culling box by one block so the rendered contents are not culled early.
        return this.getBoundingBox().inflate(1.0D);
    }

    @Override
    public void tick() {
        super.tick();
    }

    /**
     * A player without build rights here breaks nothing. Otherwise only the server breaks the
     * container: it drops the stored item and discards itself. The isRemoved check stops a second
     * hit in the same tick from dropping the item twice. Clients get false.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage with no player behind it skips this permission check.
        if (source.getEntity() instanceof Player player && (player.isSpectator()
                || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition()))) {
            return false;
        }
        if (!this.level().isClientSide() && !this.isRemoved()) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.STONE_BREAK, SoundSource.BLOCKS, 1.0F, 1.0F);

            // Always drop the item
            this.spawnAtLocation(this.getItem());
            this.discard();
            return true;
        }
        return false;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack itemstack = player.getItemInHand(hand);

        // Checked before the empty-hand cases, so holding a container item always stacks, whatever
        // the upside-down or closed state.
        if (itemstack.getItem() instanceof FoldableContainerItem) {
            // Both sides return FAIL, so a player without build rights here stacks nothing.
            if (player.isSpectator() || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition())) {
                return InteractionResult.FAIL;
            }
            if (!this.level().isClientSide()) {
                // The new container stores a one-item copy, while the held stack itself only
                // shrinks by one, and not at all in creative mode.
                ItemStack singleItem = itemstack.copy();
                singleItem.setCount(1);
                // Sneaking while stacking places the new container upside down.
                boolean isUpsideDown = player != null && player.isShiftKeyDown();

                // Spawn height above this container is 0.375 when open and 0.15 when closed, so a
                // container at y = 64 puts the new one at 64.375 or 64.15.
                double startYOffset = 0.375D;
                if (this.isClosed()) {
                    startYOffset = 0.15D;
                }

                // The new container faces the player's yaw.
                FoldableContainerEntity newContainer = new FoldableContainerEntity(this.level(), this.getX(), this.getY() + startYOffset, this.getZ(), singleItem, player.getYRot(), isUpsideDown);

                this.level().addFreshEntity(newContainer);
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.STONE_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);

                if (!player.isCreative()) {
                    itemstack.shrink(1);
                }
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide());
        }

        // Sit on upside-down box
        if (this.isUpsideDown() && itemstack.isEmpty()) {
            if (!this.level().isClientSide()) {
                // Each sit spawns a fresh seat entity 0.375 above this container and mounts the
                // player on it; the container itself is not ridden.
                SeatEntity seat = new SeatEntity(this.level(), this.getX(), this.getY() + 0.375D, this.getZ());
                this.level().addFreshEntity(seat);
                player.startRiding(seat);
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide());
        }

        // Toggle open/close
        if (!this.isUpsideDown() && itemstack.isEmpty()) {
            if (!this.level().isClientSide()) {
                boolean newClosedState = !this.isClosed();
                this.setClosed(newClosedState);
                // The same sound plays for both opening and closing.
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.IRON_DOOR_OPEN, SoundSource.BLOCKS, 1.0F, 1.0F);
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide());
        }

        // A hand holding any other item falls through to the parent's handling.
        return super.interact(player, hand);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Each key is read only if present, so data lacking one keeps the defaults from
        // defineSynchedData.
        if (tag.contains("Item")) {
            this.setItem(ItemStack.parseOptional(this.registryAccess(), tag.getCompound("Item")));
        }
        if (tag.contains("UpsideDown")) {
            this.setUpsideDown(tag.getBoolean("UpsideDown"));
        }
        if (tag.contains("Closed")) {
            this.setClosed(tag.getBoolean("Closed"));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // An empty stack writes no Item key, which reads back as the empty default.
        if (!this.getItem().isEmpty()) {
            tag.put("Item", this.getItem().saveOptional(this.registryAccess()));
        }
        tag.putBoolean("UpsideDown", this.isUpsideDown());
        tag.putBoolean("Closed", this.isClosed());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return super.getAddEntityPacket(serverEntity);
    }
}
