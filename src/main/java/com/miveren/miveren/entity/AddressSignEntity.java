/*
 * Holds three synced strings (city, town, romaji) for a placed sign, saves them to NBT and
 * restores them on load. Yaw is forced to one of four right angles, and the collision box is
 * rebuilt from that yaw so the sign's body sits behind its feet position. A main-hand click on the
 * client opens an edit screen with the current entity. Damage that passes the build-rights check
 * breaks the sign on the server, dropping its item once.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.client.ClientScreenHelper;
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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * 住所標識エンティティ
 * 地域・町名・ローマ字を保持する
 */
public class AddressSignEntity extends Entity {

    // シンクデータ：地域名、町名、ローマ字の表記
    private static final EntityDataAccessor<String> DATA_CITY =
            SynchedEntityData.defineId(AddressSignEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String> DATA_TOWN =
            SynchedEntityData.defineId(AddressSignEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String> DATA_ROMAJI =
            SynchedEntityData.defineId(AddressSignEntity.class, EntityDataSerializers.STRING);

    /**
     * Used by the entity type factory; the three strings start empty through defineSynchedData.
     */
    public AddressSignEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * setYRot goes through the override below, so the stored yaw is snapped and the box is rebuilt
     * around the position set just before it.
     */
    public AddressSignEntity(Level level, double x, double y, double z, float yRot) {
        super(ModEntityTypes.ADDRESS_SIGN.get(), level);
        this.setPos(x, y, z);
        this.setYRot(yRot);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Empty defaults mean the getters return "" for a sign that was never edited or loaded.
        builder.define(DATA_CITY, "");
        builder.define(DATA_TOWN, "");
        builder.define(DATA_ROMAJI, "");
    }

    public String getCity() {
        return this.entityData.get(DATA_CITY);
    }

    /**
     * Writing synced data on the server sends the new value to clients tracking this entity.
     */
    public void setCity(String city) {
        this.entityData.set(DATA_CITY, city);
    }

    public String getTown() {
        return this.entityData.get(DATA_TOWN);
    }

    public void setTown(String town) {
        this.entityData.set(DATA_TOWN, town);
    }

    public String getRomaji() {
        return this.entityData.get(DATA_ROMAJI);
    }

    public void setRomaji(String romaji) {
        this.entityData.set(DATA_ROMAJI, romaji);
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
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Only the client reacts, and only for the main hand, so a single click does not open the
        // screen twice; the server side returns PASS.
        if (this.level().isClientSide() && hand == InteractionHand.MAIN_HAND) {
            ClientScreenHelper.openAddressSignScreen(this);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    @Override
    public void setYRot(float yRot) {
        // 90度刻みに丸める（斜めには傾けない）
        float normalizedRot = ((yRot % 360) + 360) % 360;
        float snapped;
        // The quadrants are half-open, so exactly 45 snaps to 90 and exactly 315 snaps to 0.
        if (normalizedRot >= 315 || normalizedRot < 45) {
            snapped = 0;
        } else if (normalizedRot >= 45 && normalizedRot < 135) {
            snapped = 90;
        } else if (normalizedRot >= 135 && normalizedRot < 225) {
            snapped = 180;
        } else {
            snapped = 270;
        }
        super.setYRot(snapped);
        // 当たり判定も更新
        this.refreshDimensions();
        this.setBoundingBox(makeBoundingBox());
    }

    @Override
    protected AABB makeBoundingBox() {
        // 標識サイズ：幅0.25、高さ1.0、奥行0.5
        double width = 0.25;
        double height = 1.0;
        double depth = 0.5;

        // Example at yaw 0: cos 1, sin 0, so the centre is offset (0, 0.5, -0.25) and the box
        // spans x ±0.125, z from -0.5 to 0 around the feet; at yaw 90 the offset becomes (-0.25,
        // 0.5, 0) and the half extents swap to 0.25 and 0.125.
        double yawRad = Math.toRadians(-this.getYRot());
        double cos = Math.cos(yawRad);
        double sin = Math.sin(yawRad);

        // 足元基準のローカル座標中心 (0, height/2, -depth/2)
        double localX = 0.0;
        double localY = height / 2.0;
        double localZ = -depth / 2.0;

        double offsetX = localX * cos - localZ * sin;
        double offsetY = localY;
        double offsetZ = localX * sin + localZ * cos;

        // Absolute values give the half extents of the rotated footprint; because yaw is snapped,
        // they simply swap width and depth.
        double rotCos = Math.abs(cos);
        double rotSin = Math.abs(sin);

        double halfWidth = width / 2.0;
        double halfDepth = depth / 2.0;

        double boxX = halfWidth * rotCos + halfDepth * rotSin;
        double boxY = height / 2.0;
        double boxZ = halfWidth * rotSin + halfDepth * rotCos;

        double centerX = this.getX() + offsetX;
        double centerY = this.getY() + offsetY;
        double centerZ = this.getZ() + offsetZ;

        return new AABB(
                centerX - boxX, centerY - boxY, centerZ - boxZ,
                centerX + boxX, centerY + boxY, centerZ + boxZ
        );
    }

    /**
     * Widened by one block on every side, so the sign is culled only once well outside its
     * collision box.
     */
    public AABB getBoundingBoxForCulling() {
        return this.getBoundingBox().inflate(1.0);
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
            // Returning false leaves the sign in place and drops nothing.
            return false;
        }
        // Any other damage on the server breaks the sign. The isRemoved check stops a second hit
        // in the same tick from dropping another item.
        if (!this.level().isClientSide() && !this.isRemoved()) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.METAL_BREAK,
                    SoundSource.BLOCKS, 1.0f, 1.0f);
            this.spawnAtLocation(ModItems.ADDRESS_SIGN.get());
            this.discard();
            return true;
        }
        // Reached on the client and for an already removed sign; neither breaks anything.
        return false;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Missing keys leave the current value, which is "" for a new entity.
        if (tag.contains("City")) {
            this.setCity(tag.getString("City"));
        }
        if (tag.contains("Town")) {
            this.setTown(tag.getString("Town"));
        }
        if (tag.contains("Romaji")) {
            this.setRomaji(tag.getString("Romaji"));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // All three keys are written every time, so a reload restores each field.
        tag.putString("City", this.getCity());
        tag.putString("Town", this.getTown());
        tag.putString("Romaji", this.getRomaji());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return super.getAddEntityPacket(entity);
    }
}
