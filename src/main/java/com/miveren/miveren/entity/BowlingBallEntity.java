/*
 * Moves a ball entity that carries one item stack across the ground once setThrown has started it.
 * Each tick a thrown ball steps by its base velocity plus a sideways drift and turns to face its
 * step. It ends when the next spot at its height is a solid block, or when it is more than 30
 * blocks horizontally from where it was thrown, dropping its stack on the server. Hitting it also
 * drops the stack and removes it. The throw state is saved with the item, so a reloaded ball
 * continues rolling.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class BowlingBallEntity extends Entity {
    /**
     * The only synched value; the flight fields below are plain fields, so they travel with saves
     * but not with entity data sync.
     */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.defineId(BowlingBallEntity.class, EntityDataSerializers.ITEM_STACK);

    public BowlingBallEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Stores a copy of the stack, so the caller's stack stays separate from the ball's.
     */
    public BowlingBallEntity(Level level, double x, double y, double z, ItemStack stack, float yRot) {
        super(ModEntityTypes.BOWLING_BALL.get(), level);
        this.setPos(x, y, z);
        this.setYRot(yRot);
        this.setItem(stack.copy());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ITEM, ItemStack.EMPTY);
    }

    private boolean isThrown = false;
    private double throwVelX = 0;
    private double throwVelZ = 0;
    private double curveVel = 0;
    private double startX;
    private double startZ;
    private int thrownTicks = 0;

    /**
     * Call after the ball is positioned, since the current x and z become the origin for the
     * 30-block limit; until this is called, tick leaves the ball still.
     */
    public void setThrown(double velX, double velZ, float curveSpeed) {
        this.isThrown = true;
        this.throwVelX = velX;
        this.throwVelZ = velZ;
        this.curveVel = curveSpeed;
        this.startX = this.getX();
        this.startZ = this.getZ();
    }

    public boolean isThrown() {
        return isThrown;
    }

    public ItemStack getItem() {
        return this.entityData.get(DATA_ITEM);
    }

    public void setItem(ItemStack stack) {
        this.entityData.set(DATA_ITEM, stack);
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
    public net.minecraft.world.phys.AABB getBoundingBoxForCulling() {
        return this.getBoundingBox().inflate(0.5D);
    }

    @Override
    public void tick() {
        super.tick();
        if (!isThrown) return;

        // Counts ticks since the throw; it is saved and loaded with the other flight fields.
        thrownTicks++;

        // カーブ処理：進行方向に垂直な横方向に力を加える
        double forwardLen = Math.sqrt(throwVelX * throwVelX + throwVelZ * throwVelZ);
        // A near-zero base velocity gives no direction to drift from, so the ball is removed at
        // once, without dropping its stack or playing a sound.
        if (forwardLen < 0.001) {
            this.discard();
            return;
        }

        // 横方向（右向き）ベクトル
        double rightX = throwVelZ / forwardLen;
        double rightZ = -throwVelX / forwardLen;

        // ベース速度 + カーブによる横方向のドリフト
        double moveX = throwVelX + rightX * curveVel;
        double moveZ = throwVelZ + rightZ * curveVel;

        double nextX = this.getX() + moveX;
        double nextZ = this.getZ() + moveZ;

        // 障害物チェック
        BlockPos nextBlockPos = BlockPos.containing(nextX, this.getY() + 0.3, nextZ);
        BlockState nextState = this.level().getBlockState(nextBlockPos);
        if (nextState.isSolidRender(this.level(), nextBlockPos)) {
            if (!this.level().isClientSide()) {
                this.spawnAtLocation(this.getItem());
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                        SoundEvents.STONE_BREAK, SoundSource.BLOCKS, 0.8f, 0.5f);
            }
            this.discard();
            return;
        }

        // Height is left as is, so the ball moves only in x and z.
        this.setPos(nextX, this.getY(), nextZ);

        // 進行方向に合わせて向きを更新
        this.setYRot((float) Math.toDegrees(Math.atan2(-moveX, moveZ)));

        // 30ブロック以上移動したら自動消滅
        double traveled = Math.sqrt((this.getX() - startX) * (this.getX() - startX)
                + (this.getZ() - startZ) * (this.getZ() - startZ));
        // Removal runs on both sides; only the server drops the stack.
        if (traveled > 30.0) {
            if (!this.level().isClientSide()) {
                this.spawnAtLocation(this.getItem());
            }
            this.discard();
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Any damage source breaks the ball on the server, thrown or not; the client returns
        // false.
        if (!this.level().isClientSide() && !this.isRemoved()) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.STONE_BREAK, SoundSource.BLOCKS, 0.8f, 0.5f);
            this.spawnAtLocation(this.getItem());
            this.discard();
            return true;
        }
        return false;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        return super.interact(player, hand);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Item")) {
            this.setItem(ItemStack.parseOptional(registryAccess(), tag.getCompound("Item")));
        }
        // Tags without these keys read as false and zero, so a ball saved without them loads as
        // not thrown.
        this.isThrown = tag.getBoolean("IsThrown");
        this.throwVelX = tag.getDouble("ThrowVelX");
        this.throwVelZ = tag.getDouble("ThrowVelZ");
        this.curveVel = tag.getDouble("CurveVel");
        this.startX = tag.getDouble("StartX");
        this.startZ = tag.getDouble("StartZ");
        this.thrownTicks = tag.getInt("ThrownTicks");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (!this.getItem().isEmpty()) {
            tag.put("Item", this.getItem().saveOptional(registryAccess()));
        }
        tag.putBoolean("IsThrown", this.isThrown);
        tag.putDouble("ThrowVelX", this.throwVelX);
        tag.putDouble("ThrowVelZ", this.throwVelZ);
        tag.putDouble("CurveVel", this.curveVel);
        tag.putDouble("StartX", this.startX);
        tag.putDouble("StartZ", this.startZ);
        tag.putInt("ThrownTicks", this.thrownTicks);
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return super.getAddEntityPacket(entity);
    }
}
