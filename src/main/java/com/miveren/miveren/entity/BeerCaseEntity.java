/*
 * Places a decoration entity that holds one item stack and an upside-down flag, both kept in
 * synched entity data so clients see them. Hitting it, when allowed, drops the held stack and
 * removes it. Using it with a BeerCaseItem in hand spawns another case half a block higher. Using
 * an upside-down case with an empty hand spawns a SeatEntity there and mounts the player on it.
 * The stack and flag are saved and loaded under "Item" and "UpsideDown".
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.item.BeerCaseItem;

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

public class BeerCaseEntity extends TransformableDecorationEntity {
    /**
     * Stack this case drops when broken; the placing constructor stores a copy, so later changes
     * to the caller's stack don't reach it.
     */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM_STACK =
            SynchedEntityData.defineId(BeerCaseEntity.class, EntityDataSerializers.ITEM_STACK);
    /**
     * True when the case was placed while sneaking; only an upside-down case lets an empty-handed
     * player sit on it.
     */
    private static final EntityDataAccessor<Boolean> DATA_UPSIDE_DOWN =
            SynchedEntityData.defineId(BeerCaseEntity.class, EntityDataSerializers.BOOLEAN);

    public BeerCaseEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Used when spawning a new case, as interact does when stacking; the yaw is stored as given.
     */
    public BeerCaseEntity(Level level, double x, double y, double z, ItemStack stack, float yRot, boolean isUpsideDown) {
        super(ModEntityTypes.BEER_CASE.get(), level);
        this.setPos(x, y, z);
        this.setYRot(yRot);
        this.setItem(stack.copy());
        this.setUpsideDown(isUpsideDown);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Calls the parent first so its synched entries are defined along with these two, which
        // start as an empty stack and upright.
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
    protected net.minecraft.world.phys.AABB makeBoundingBox() {
        return super.makeBoundingBox();
    }

    @Override
    public net.minecraft.world.phys.AABB getBoundingBoxForCulling() {
        // Grows the render-visibility box by one block on each side, so the case is tested against
        // a larger box than the one it collides with.
        return this.getBoundingBox().inflate(1.0D);
    }

    @Override
    public void tick() {
        super.tick();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // A player without build rights here breaks nothing.
        if (source.getEntity() instanceof Player player && (player.isSpectator()
                || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition()))) {
            return false;
        }
        // Non-player sources skip the check above. Breaking happens only on the server and only
        // once: an already removed case returns false, and the client also returns false, leaving
        // the drop and removal to the server.
        if (!this.level().isClientSide() && !this.isRemoved()) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), 
                    SoundEvents.STONE_BREAK, SoundSource.BLOCKS, 1.0f, 1.0f);
            // Drops the stored stack; for a stacked case that is the single item taken from the
            // player's hand.
            this.spawnAtLocation(this.getItem());
            this.discard();
            return true;
        }
        return false;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack heldItem = player.getItemInHand(hand);

        // Stacking is checked first, so a player holding a case never sits, even on an upside-down
        // one.
        if (heldItem.getItem() instanceof BeerCaseItem) {
            // Both sides return FAIL, so a player without build rights here stacks nothing.
            if (player.isSpectator() || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition())) {
                return InteractionResult.FAIL;
            }
            if (!this.level().isClientSide()) {
                // Copies one item, so the new case holds a count of 1 whatever the held size: 16
                // held cases place a case holding 1 and leave 15.
                ItemStack entityStack = heldItem.copy();
                entityStack.setCount(1);

                // Sneaking while stacking places the new case upside down, which makes it
                // sittable.
                boolean isUpsideDown = player != null && player.isShiftKeyDown();
                // The new case sits 0.5 above this one at the same x and z, facing the player's
                // yaw.
                BeerCaseEntity stackedEntity = new BeerCaseEntity(this.level(),
                        this.getX(), this.getY() + 0.5, this.getZ(),
                        entityStack, player.getYRot(), isUpsideDown);
                this.level().addFreshEntity(stackedEntity);

                this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                        SoundEvents.STONE_PLACE, SoundSource.BLOCKS, 1.0f, 1.0f);

                // Creative players keep the held stack unchanged.
                if (!player.isCreative()) {
                    heldItem.shrink(1);
                }
            }
            // Both sides report success so the hand use counts on each, while only the server
            // spawned anything.
            return InteractionResult.sidedSuccess(this.level().isClientSide());
        } else if (this.isUpsideDown() && heldItem.isEmpty()) {
            if (!this.level().isClientSide()) {
                // The seat is placed 0.5 above the case, and the player rides it at once, on the
                // server only.
                SeatEntity seat = new SeatEntity(this.level(),
                        this.getX(), this.getY() + 0.5, this.getZ());
                this.level().addFreshEntity(seat);
                player.startRiding(seat);
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide());
        }

        return super.interact(player, hand);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Keys absent from the tag leave the defaults from defineSynchedData: an empty stack and
        // upright.
        if (tag.contains("Item")) {
            this.setItem(ItemStack.parseOptional(registryAccess(), tag.getCompound("Item")));
        }
        if (tag.contains("UpsideDown")) {
            this.setUpsideDown(tag.getBoolean("UpsideDown"));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // An empty stack writes no "Item" key, which loads back as the empty default.
        if (!this.getItem().isEmpty()) {
            tag.put("Item", this.getItem().saveOptional(registryAccess()));
        }
        tag.putBoolean("UpsideDown", this.isUpsideDown());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return super.getAddEntityPacket(entity);
    }
}
