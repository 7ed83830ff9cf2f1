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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Cardboard piece that lets players stack more cardboard on top of it.
 */
public class LongCardboardEntity extends TransformableDecorationEntity {

    public LongCardboardEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    public LongCardboardEntity(Level level, double x, double y, double z, float yaw) {
        super(ModEntityTypes.LONG_CARDBOARD.get(), level);
        setPos(x, y, z);
        setYRot(yaw);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
    }

    @Override
    public boolean isPickable() {
        // Allow the entity to be targeted and hit
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        // Allow players to collide with the cardboard
        return true;
    }

    @Override
    protected AABB makeBoundingBox() {
        // Bounds come from the base class.
        return super.makeBoundingBox();
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Expand the box used for render culling
        return this.getBoundingBox().inflate(1.0);
    }

    @Override
    public void tick() {
        super.tick();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // A player without build rights here breaks nothing. Other sources always break it.
        if (source.getEntity() instanceof Player player && (player.isSpectator()
                || !player.getAbilities().mayBuild || !level().mayInteract(player, this.blockPosition()))) {
            return false;
        }
        // Break the cardboard when attacked
        if (!level().isClientSide() && !this.isRemoved()) {
            // Play breaking sound
            level().playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 1.0F, 1.0F);

            // Drop the item
            this.spawnAtLocation(ModItems.LONG_CARDBOARD.get());

            // Remove the entity
            this.discard();
            return true;
        }
        return false;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack itemInHand = player.getItemInHand(hand);
        net.minecraft.world.item.Item item = itemInHand.getItem();
        
        // Check if player is holding Cardboard or its variants
        if (item instanceof CardboardItem || item instanceof LongCardboardItem || item instanceof SmallCardboardItem) {
            // Both sides return FAIL, so a player without build rights here stacks nothing.
            if (player.isSpectator() || !player.getAbilities().mayBuild || !level().mayInteract(player, this.blockPosition())) {
                return InteractionResult.FAIL;
            }
            // Placement only happens on the server, but both sides return success below.
            if (!level().isClientSide()) {
                // Raycast to find where player is looking
                net.minecraft.world.phys.Vec3 lookVec = player.getViewVector(1.0F);
                net.minecraft.world.phys.Vec3 eyePos = player.getEyePosition();
                // Stacked pieces go 0.3125 blocks above this one. The view vector has unit length,
                // so t is the distance in blocks along the gaze.
                double stackTargetY = this.getY() + 0.3125;
                // Intersect the view ray with the horizontal plane at stackTargetY
                double t = (stackTargetY - eyePos.y) / lookVec.y;
                
                double targetX, targetZ;
                
                // If the plane lies ahead of the player (t > 0) and within reasonable reach
                if (t > 0 && t < 10.0) {
                    net.minecraft.world.phys.Vec3 hitPos = eyePos.add(lookVec.scale(t));
                    targetX = hitPos.x;
                    targetZ = hitPos.z;
                } else {
                    // Otherwise stack at this entity's position
                    targetX = this.getX();
                    targetZ = this.getZ();
                }
                
                float targetYaw = player.getYRot(); // Face the same way as the player
                
                Entity entity = null;
                
                // The new entity matches the held item, not this entity's type.
                if (item instanceof CardboardItem) {
                    entity = new CardboardEntity(level(), targetX, stackTargetY, targetZ, targetYaw);
                } else if (item instanceof LongCardboardItem) {
                    entity = new LongCardboardEntity(level(), targetX, stackTargetY, targetZ, targetYaw);
                } else if (item instanceof SmallCardboardItem) {
                    entity = new SmallCardboardEntity(level(), targetX, stackTargetY, targetZ, targetYaw);
                }
                
                if (entity != null) {
                    level().addFreshEntity(entity);
                    level().playSound(null, targetX, stackTargetY, targetZ,
                            SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);
                    
                    // Creative players keep the item.
                    if (!player.isCreative()) {
                        itemInHand.shrink(1);
                    }
                }
            }
            // When stacking is allowed this returns success on both sides, so the client swings the
            // hand while the server places the piece.
            return InteractionResult.sidedSuccess(level().isClientSide());
        }
        
        // Otherwise, use the default interaction
        return super.interact(player, hand);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return super.getAddEntityPacket(serverEntity);
    }
}
