/*
 * Places a wall switch-box decoration. Its yaw always snaps to a quarter turn, and its hit box is
 * a 0.5 by 0.75 by 0.25 box turned with that yaw. A player with build rights, or any non-player
 * source, breaks it to drop the switch box item. It adds no synced or saved fields of its own.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * スイッチボックスエンティティ
 * 向きは90度刻み。攻撃でアイテムをドロップして消滅する。
 */
public class SwitchBoxEntity extends Entity {

    public SwitchBoxEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public SwitchBoxEntity(Level level, double x, double y, double z, float yRot) {
        super(ModEntityTypes.SWITCH_BOX.get(), level);
        setPos(x, y, z);
        setYRot(yRot);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override public boolean isPickable()          { return true; }
    @Override public boolean canBeCollidedWith()   { return true; }

    /**
     * Every call snaps the yaw. For example, -100 becomes 260 after wrapping and then 270; 44.9
     * becomes 0.
     */
    @Override
    public void setYRot(float yRot) {
        // 90度刻みに丸めて向きを設定
        float y = ((yRot % 360) + 360) % 360;
        if      (y >= 315 || y <  45) yRot =   0f;
        else if (y >=  45 && y < 135) yRot =  90f;
        else if (y >= 135 && y < 225) yRot = 180f;
        else                          yRot = 270f;
        super.setYRot(yRot);
        // 向き変更後に判定ボックスを再計算する
        refreshDimensions();
        this.setBoundingBox(makeBoundingBox());
    }

    /**
     * 幅0.5×高さ0.75×奥行0.25 の判定ボックスを Y軸回転して AABB を計算する。
     */
    @Override
    protected AABB makeBoundingBox() {
        // Half-extents of the unturned box: width 0.5, height 0.75, depth 0.25.
        double hx = 0.25;    // 幅/2
        double hy = 0.375;   // 高さ/2
        double hz = 0.125;   // 奥行/2

        // ローカル空間の中心オフセット
        double lx =  0.0;
        double ly =  hy;   // エンティティ位置（底面）から上方向に hy
        // Moving the centre back by half the depth puts one face at the entity position. The box
        // then spans local Z from -0.25 to 0.
        double lz = -hz;   // 奥行の半分だけ Z- 側へずらす

        // 中心オフセットを Y軸回転
        double r    = Math.toRadians(-this.getYRot());
        double cosR = Math.cos(r);
        double sinR = Math.sin(r);
        // At yaw 0 the centre is 0.125 toward -Z. At yaw 90 (r = -π/2) it becomes 0.125 toward -X.
        double wx   =  lx * cosR - lz * sinR;
        double wy   =  ly;
        double wz   =  lx * sinR + lz * cosR;

        // 回転後の軸平行境界ボックスの半径
        double ax = Math.abs(cosR);
        double az = Math.abs(sinR);
        // These are the half-extents of the turned box. At yaw 90, rx = 0.125 and rz = 0.25.
        // Because yaw is snapped, the sine and cosine are 0 or 1 up to rounding, so the box fits
        // exactly.
        double rx = hx * ax + hz * az;
        double ry = hy;
        double rz = hx * az + hz * ax;

        return new AABB(
            this.getX() + wx - rx, this.getY() + wy - ry, this.getZ() + wz - rz,
            this.getX() + wx + rx, this.getY() + wy + ry, this.getZ() + wz + rz
        );
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // The culling box is one block larger than the hit box on every side.
        return getBoundingBox().inflate(1.0);
    }

    @Override
    public void tick() {
        super.tick();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only the server handles the break. A box that is already removed cannot drop twice.
        if (level().isClientSide() || isRemoved()) return false;
        // A player without build rights here breaks nothing.
        if (source.getEntity() instanceof Player player && (player.isSpectator()
                || !player.getAbilities().mayBuild || !level().mayInteract(player, blockPosition()))) {
            return false;
        }
        level().playSound(null, getX(), getY(), getZ(),
                SoundEvents.METAL_BREAK,
                SoundSource.BLOCKS, 1.0F, 1.0F);
        // Drops one switch box item, the same for every source that gets past the build-rights
        // check.
        spawnAtLocation(ModItems.SWITCH_BOX.get());
        discard();
        return true;
    }

    @Override
    public InteractionResult interact(
            Player player,
            InteractionHand hand) {
        return super.interact(player, hand);
    }

    /**
     * Neither method reads or writes any extra data; only the base entity's state is saved.
     */
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    public Packet<ClientGamePacketListener>
            getAddEntityPacket(ServerEntity entity) {
        return super.getAddEntityPacket(entity);
    }

}
