/*
 * Decorative can entity that keeps one item stack and an upside-down flag in synced entity data,
 * so client and server agree on both. Right-clicking a can while holding a TinCanItem makes the
 * server spawn a new can 7/16 of a block higher and take one held item, unless the player is in
 * creative mode. Right-clicking an upside-down can with an empty hand spawns a seat at that same
 * height and mounts the player on it. Breaking the can drops its stored stack, and the stack and
 * the flag are both written to save data and read back on load.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.item.TinCanItem;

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

/**
 * スタック可能なブリキ缶。
 */
public class TinCanEntity extends TransformableDecorationEntity {

    /**
     * Synced stack that the can drops when it breaks. It defaults to ItemStack.EMPTY, and an
     * entity loaded without an "Item" tag keeps that default.
     */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM_STACK = SynchedEntityData.defineId(TinCanEntity.class,
            EntityDataSerializers.ITEM_STACK);
    /**
     * Synced orientation flag. Only an upside-down can accepts the empty-hand seating in interact.
     */
    private static final EntityDataAccessor<Boolean> DATA_UPSIDE_DOWN = SynchedEntityData.defineId(TinCanEntity.class,
            EntityDataSerializers.BOOLEAN);

    public TinCanEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Spawning constructor used by the stacking path below. It stores a copy of the given stack,
     * so later changes to the caller's stack do not reach this entity.
     */
    public TinCanEntity(Level level, double x, double y, double z, ItemStack stack, float yRot, boolean isUpsideDown) {
        super(ModEntityTypes.TIN_CAN.get(), level);
        this.setPos(x, y, z);
        this.setYRot(yRot);
        this.setItem(stack.copy());
        this.setUpsideDown(isUpsideDown);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_ITEM_STACK, ItemStack.EMPTY);
        builder.define(DATA_UPSIDE_DOWN, false);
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
        // Culling uses the current bounding box grown by 1.0 on every side; for example, a box 0.5
        // wide becomes 2.5 wide.
        return this.getBoundingBox().inflate(1.0D);
    }

    @Override
    public void tick() {
        super.tick();
    }

    /**
     * Any damage on the server, but a hit from a player without build rights there, breaks the can
     * at once and drops the item it holds. The removed check stops a second hit in the same tick
     * from dropping it twice.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (source.getEntity() instanceof Player player && (player.isSpectator()
                || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition()))) {
            return false;
        }
        if (!this.level().isClientSide() && !this.isRemoved()) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.STONE_BREAK,
                    SoundSource.BLOCKS, 1.0F, 1.0F);
            // The dropped stack is whatever setItem last stored. A can made by stacking holds a
            // one-item copy.
            this.spawnAtLocation(this.getItem());
            this.discard();
            return true;
        }
        // On the client nothing breaks and false is returned; only the server plays the sound,
        // drops the item and removes the entity.
        return false;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack heldItem = player.getItemInHand(hand);
        if (heldItem.getItem() instanceof TinCanItem) {
            // Both sides return FAIL, so a player without build rights here stacks nothing.
            if (player.isSpectator() || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition())) {
                return InteractionResult.FAIL;
            }
            // Only the server creates the new can and takes the item, so the held stack is not
            // spent twice; the client only reports success.
            if (!this.level().isClientSide()) {
                // The new can holds a one-item copy of the held stack. For example, a held stack
                // of 16 cans gives the entity a stack of 1, and the player keeps 15 outside
                // creative mode.
                ItemStack entityStack = heldItem.copy();
                entityStack.setCount(1);
                boolean isUpsideDown = player != null && player.isShiftKeyDown();
                // The new can sits 0.4375 blocks (7/16) above this one at the same X and Z and
                // faces the player's yaw. Sneaking while clicking places it upside down.
                TinCanEntity stackedEntity = new TinCanEntity(this.level(), this.getX(), this.getY() + 0.4375D,
                        this.getZ(), entityStack, player.getYRot(), isUpsideDown);
                this.level().addFreshEntity(stackedEntity);
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.STONE_PLACE,
                        SoundSource.BLOCKS, 1.0F, 1.0F);
                if (!player.isCreative()) {
                    heldItem.shrink(1);
                }
            }
            // sidedSuccess gives SUCCESS on the client and CONSUME on the server, so the click
            // counts as handled on both sides while only the server changes the world.
            return InteractionResult.sidedSuccess(this.level().isClientSide());
        }

        // 逆さ向きの缶には素手で座れる
        if (isUpsideDown() && heldItem.isEmpty()) {
            // The seat is spawned at the same 7/16-block height as a stacked can, and the player
            // starts riding it at once. Each such click creates a new seat entity.
            if (!this.level().isClientSide()) {
                com.miveren.miveren.entity.SeatEntity seat = new com.miveren.miveren.entity.SeatEntity(
                        this.level(), this.getX(), this.getY() + 0.4375D, this.getZ());
                this.level().addFreshEntity(seat);
                player.startRiding(seat);
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide());
        }

        // Any other held item, or an empty hand on an upright can, falls through to the superclass
        // handling.
        return super.interact(player, hand);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Keys missing from the tag leave the synced defaults in place, so a save without them
        // loads as an empty, upright can.
        if (tag.contains("Item")) {
            this.setItem(ItemStack.parseOptional(this.registryAccess(), tag.getCompound("Item")));
        }
        if (tag.contains("UpsideDown")) {
            this.setUpsideDown(tag.getBoolean("UpsideDown"));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // An empty stack is not written, which matches the contains check in
        // readAdditionalSaveData.
        if (!this.getItem().isEmpty()) {
            tag.put("Item", this.getItem().saveOptional(this.registryAccess()));
        }
        tag.putBoolean("UpsideDown", this.isUpsideDown());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return super.getAddEntityPacket(entity);
    }
}
