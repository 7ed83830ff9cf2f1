/*
 * Places a cardboard decoration that breaks into a cardboard item and lets a player stack more
 * cardboard on top. Using any of the three cardboard items on it spawns the matching entity one
 * layer up, where the player's look ray crosses that layer's height. It takes one item from
 * non-creative players. Any other held item goes to the superclass interaction. Breaking and
 * stacking both require build and interact rights, and both happen only on the server.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.item.CardboardItem;
import com.miveren.miveren.item.LongCardboardItem;
import com.miveren.miveren.item.SmallCardboardItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class CardboardEntity extends TransformableDecorationEntity {

    public CardboardEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Sets position and yaw for entities made in code, as the stacking in interact does.
     */
    public CardboardEntity(Level level, double x, double y, double z, float yRot) {
        super(ModEntityTypes.CARDBOARD.get(), level);
        this.setPos(x, y, z);
        this.setYRot(yRot);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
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
        // Culling uses the box grown by 1.0 block on every side, so the entity is culled only once
        // that larger box leaves view.
        return this.getBoundingBox().inflate(1.0D);
    }

    @Override
    public void tick() {
        super.tick();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only the server breaks it; the client returns false.
        if (this.level().isClientSide() || this.isRemoved()) {
            return false;
        }
        // A player without build rights here breaks nothing. Other sources always break it.
        if (source.getEntity() instanceof Player player && (player.isSpectator()
                || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition()))) {
            return false;
        }
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
            SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 1.0F, 1.0F);
        // The drop is always the plain cardboard item, whatever the game mode.
        this.spawnAtLocation(ModItems.CARDBOARD.get());
        this.discard();
        return true;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack heldItem = player.getItemInHand(hand);
        Item item = heldItem.getItem();
        // Stack another cardboard if we hold a cardboard-like item
        if (item instanceof CardboardItem 
            || item instanceof LongCardboardItem
            || item instanceof SmallCardboardItem) {
            // Both sides return FAIL, so a player without build rights here stacks nothing.
            if (player.isSpectator() || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition())) {
                return InteractionResult.FAIL;
            }
            if (!this.level().isClientSide()) {
                Vec3 look = player.getViewVector(1.0F);
                Vec3 eyePos = player.getEyePosition();
                
                // hitY is both the plane the look ray is tested against and the Y of the new
                // entity.
                double hitY = this.getY() + 0.3125D; // Just above the current entity
                
                // Where the look ray crosses the plane at hitY
                double tY = (hitY - eyePos.y) / look.y;
                double spawnX = this.getX();
                double spawnZ = this.getZ();
                
                // A ray pointing away from the plane gives tY <= 0, a look.y of 0 gives infinity
                // or NaN, and far hits give 10 or more; all of these fall back to this entity's X
                // and Z.
                if (tY > 0 && tY < 10.0D) {
                    spawnX = eyePos.x + look.x * tY;
                    spawnZ = eyePos.z + look.z * tY;
                }

                // The new piece faces the player's yaw, not this entity's.
                float spawnYaw = player.getYRot();

                Entity newEntity = null;
                if (item instanceof CardboardItem) {
                    newEntity = new CardboardEntity(this.level(), spawnX, hitY, spawnZ, spawnYaw);
                } else if (item instanceof LongCardboardItem) {
                    newEntity = new LongCardboardEntity(this.level(), spawnX, hitY, spawnZ, spawnYaw);
                } else if (item instanceof SmallCardboardItem) {
                    newEntity = new SmallCardboardEntity(this.level(), spawnX, hitY, spawnZ, spawnYaw);
                }

                // The item is used up only when an entity was actually made.
                if (newEntity != null) {
                    this.level().addFreshEntity(newEntity);
                    this.level().playSound(null, spawnX, hitY, spawnZ, 
                        SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);

                    if (!player.isCreative()) {
                        heldItem.shrink(1);
                    }
                }
            }
            // sidedSuccess gives SUCCESS on the client and CONSUME on the server.
            return InteractionResult.sidedSuccess(this.level().isClientSide());
        }
        // Other items fall through to the superclass.
        return super.interact(player, hand);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return super.getAddEntityPacket(serverEntity);
    }
}
