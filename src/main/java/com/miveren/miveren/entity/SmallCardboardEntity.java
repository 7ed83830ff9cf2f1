/*
 * Places a small cardboard decoration that a player can break to get the small cardboard item
 * back, or stack on by holding any of three cardboard items. When stacking, the new piece goes
 * where the player's line of sight crosses this piece's top face. Breaking and stacking both check
 * build rights, and only the server side changes the world. The other overrides pass straight to
 * the superclass.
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SmallCardboardEntity extends TransformableDecorationEntity {

    public SmallCardboardEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Builds a piece at a given spot and yaw; interact uses it when a small cardboard item is
     * stacked on top.
     */
    public SmallCardboardEntity(Level level, double x, double y, double z, float yRot) {
        super(ModEntityTypes.SMALL_CARDBOARD.get(), level);
        setPos(x, y, z);
        setYRot(yRot);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
    }

    @Override
    public boolean isPickable() { return true; }

    @Override
    public boolean canBeCollidedWith() { return true; }

    @Override
    protected AABB makeBoundingBox() {
        return super.makeBoundingBox();
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Makes the render-culling box one block larger than the hit box on every side.
        return getBoundingBox().inflate(1.0);
    }

    @Override
    public void tick() {
        super.tick();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only the server breaks the piece. The isRemoved check stops a second hit in the same
        // tick from dropping a second item.
        if (level().isClientSide() || isRemoved()) return false;
        // A player without build rights here breaks nothing. Other sources always break it.
        if (source.getEntity() instanceof Player player && (player.isSpectator()
                || !player.getAbilities().mayBuild || !level().mayInteract(player, blockPosition()))) {
            return false;
        }
        // A null player argument sends the break sound to every nearby player, including the one
        // who hit.
        level().playSound(null, getX(), getY(), getZ(),
                SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 1.0F, 1.0F);
        // Drops exactly one small cardboard item for any hit that gets past the build-rights
        // check.
        spawnAtLocation(ModItems.SMALL_CARDBOARD.get());
        discard();
        return true;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        var item = stack.getItem();

        // 段ボール系アイテムを持っていれば、視線が上面に当たる位置へ重ねて設置する
        if (item instanceof CardboardItem
                || item instanceof LongCardboardItem
                || item instanceof SmallCardboardItem) {
            // Both sides return FAIL, so a player without build rights here stacks nothing.
            if (player.isSpectator() || !player.getAbilities().mayBuild || !level().mayInteract(player, blockPosition())) {
                return InteractionResult.FAIL;
            }
            // Only the server creates the new entity and uses up the item. The client still falls
            // through to the sided result below.
            if (!level().isClientSide()) {
                Vec3 eye = player.getViewVector(1.0F);
                Vec3 eyePos = player.getEyePosition();
                // The top face is 5/16 of a block above this entity's Y. Stacked pieces are placed
                // at that height.
                double topY = getY() + 5.0 / 16.0;
                // Solves eyePos.y + eye.y * t = topY for t. For example, with the eye at 65.62,
                // topY at 64.3125 and eye.y at -0.5, t = 2.615. If eye.y is 0, the result is
                // infinite or NaN, which fails the range test below.
                double rayT = (topY - eyePos.y) / eye.y;
                double px, pz;
                // The view vector has unit length, so rayT is the distance in blocks to the hit
                // point. The hit must lie ahead of the eye and under 10 blocks away, or the spot
                // falls back to this entity's centre.
                if (rayT > 0 && rayT < 10) {
                    px = eyePos.x + eye.x * rayT;
                    pz = eyePos.z + eye.z * rayT;
                } else {
                    px = getX(); pz = getZ();
                }
                // The new piece takes the player's yaw, not this piece's.
                float yaw = player.getYRot();
                Entity addedEntity = null;
                if (item instanceof CardboardItem) {
                    addedEntity = new CardboardEntity(level(), px, topY, pz, yaw);
                } else if (item instanceof LongCardboardItem) {
                    addedEntity = new LongCardboardEntity(level(), px, topY, pz, yaw);
                } else if (item instanceof SmallCardboardItem) {
                    addedEntity = new SmallCardboardEntity(level(), px, topY, pz, yaw);
                }
                if (addedEntity != null) {
                    // Adds the entity before shrinking the stack. A stack of 1 empties only after
                    // its piece exists.
                    level().addFreshEntity(addedEntity);
                    level().playSound(null, px, topY, pz,
                            SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);
                    // Creative players keep their item.
                    if (!player.isCreative()) {
                        stack.shrink(1);
                    }
                }
            }
            // Returns SUCCESS on the client so the hand swings, and CONSUME on the server.
            return InteractionResult.sidedSuccess(level().isClientSide());
        }
        // Items that are not cardboard get the superclass behaviour.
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
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return super.getAddEntityPacket(entity);
    }
}
