/*
 * Places a phone decoration in one of four colours. The colour is kept in one synced integer,
 * clamped to 0-3 and saved under "Variant". When a player with build rights, or any non-player
 * source, breaks it, it drops the phone item that matches its colour.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;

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
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * スマホエンティティ
 * - 0: 黒   1: 白   2: 赤   3: オレンジ
 * - 攻撃でアイテムをドロップして消滅。
 */
public class SmartPhoneEntity extends TransformableDecorationEntity {

    /**
     * These four values match the cases in getDropItem and the 0-3 clamp in setVariant.
     */
    public static final int BLACK  = 0;
    public static final int WHITE  = 1;
    public static final int RED    = 2;
    public static final int ORANGE = 3;

    /** 種類（0-3） */
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.defineId(SmartPhoneEntity.class, EntityDataSerializers.INT);

    public SmartPhoneEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public SmartPhoneEntity(Level level, double x, double y, double z, float yRot, int variant) {
        super(ModEntityTypes.SMART_PHONE.get(), level);
        setPos(x, y, z);
        setYRot(yRot);
        // Goes through setVariant, so an out-of-range argument is clamped, not stored.
        setVariant(variant);
    }

    // ---- SynchedData ----

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // A new phone is black until setVariant or saved data changes it.
        builder.define(DATA_VARIANT, 0);
    }

    // ---- ゲッター / セッター ----

    public int getVariant() {
        return entityData.get(DATA_VARIANT);
    }

    public void setVariant(int variant) {
        // Clamps to 0-3. For example, 7 becomes 3 (orange) and -2 becomes 0 (black).
        entityData.set(DATA_VARIANT, Math.max(0, Math.min(3, variant)));
    }

    // ---- ドロップアイテム ----

    public Item getDropItem() {
        // Black is the default branch, so any value that is not 1, 2 or 3 drops the black phone.
        return switch (getVariant()) {
            case WHITE  -> ModItems.WHITE_SMART_PHONE.get();
            case RED    -> ModItems.RED_SMART_PHONE.get();
            case ORANGE -> ModItems.ORENGE_SMART_PHONE.get();
            default     -> ModItems.BLACK_SMART_PHONE.get();
        };
    }

    // ---- ピッキング・衝突 ----

    @Override public boolean isPickable()            { return true;  }
    @Override public boolean canBeCollidedWith()     { return true;  }

    @Override
    public AABB getBoundingBoxForCulling() {
        // The culling box is only half a block larger than the hit box, against one block for the
        // cardboard pieces.
        return getBoundingBox().inflate(0.5);
    }

    // ---- プレイヤー操作 ----

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only the server handles the break. A phone that is already removed cannot drop twice.
        if (level().isClientSide() || isRemoved()) return false;
        // A player without build rights here breaks nothing.
        if (source.getEntity() instanceof Player player && (player.isSpectator()
                || !player.getAbilities().mayBuild || !level().mayInteract(player, blockPosition()))) {
            return false;
        }

        level().playSound(null, getX(), getY(), getZ(),
                SoundEvents.ITEM_FRAME_BREAK, SoundSource.BLOCKS, 1.0F, 1.0F);
        // Reads the colour at the moment of breaking, so the drop always matches the synced
        // variant.
        spawnAtLocation(getDropItem());
        discard();
        return true;
    }

    // ---- NBT ----

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A tag without "Variant" reads 0, so the phone loads as black. setVariant also clamps bad
        // saved values.
        setVariant(tag.getInt("Variant"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Variant", getVariant());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return super.getAddEntityPacket(entity);
    }
}
