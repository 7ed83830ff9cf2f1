/*
 * A prop entity whose yaw snaps to four directions, whose box follows that yaw, and which breaks
 * into its item when a permitted source hits it on the server. It has no synched data and stores
 * no extra NBT, so only the base Entity state such as position and rotation is saved.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Entity version of the electrical cabinet, a visual prop that drops its item when hit.
 */
public class ElectricalCabinetEntity extends Entity {

    /**
     * Type-only constructor; yaw stays at its default until set.
     */
    public ElectricalCabinetEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public ElectricalCabinetEntity(Level level, double x, double y, double z, float yRot) {
        super(ModEntityTypes.ELECTRICAL_CABINET.get(), level);
        // Position is set before setYRot so the box rebuilt there is centred on the final spot.
        this.setPos(x, y, z);
        // Goes through the overridden setYRot below, so the yaw is snapped and the box rebuilt.
        this.setYRot(yRot);
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    public void setYRot(float yRot) {
        // Wraps any angle into 0..360, e.g. -90 becomes 270; then 100 snaps to 90 and 320 to 0.
        yRot = ((yRot % 360) + 360) % 360;
        // Snap to 4 cardinal directions
        if (yRot >= 315 || yRot < 45) {
            super.setYRot(0);
        } else if (yRot >= 45 && yRot < 135) {
            super.setYRot(90);
        } else if (yRot >= 135 && yRot < 225) {
            super.setYRot(180);
        } else {
            super.setYRot(270);
        }
        // The box is rebuilt right away so its footprint matches the new yaw without waiting for a
        // move.
        refreshDimensions();
        this.setBoundingBox(this.makeBoundingBox());
    }

    // ── AABB ────────────────────────────────────────────────────────

    @Override
    protected AABB makeBoundingBox() {
        // Rotated box: 0.5 wide, 0.625 tall, 0.25 deep
        double w = 0.5;
        double h = 0.625;
        double d = 0.25;

        // The absolute cos and sin give the half extents of a w by d footprint turned by the yaw:
        // yaw 0 gives ex 0.25 and ez 0.125, yaw 90 swaps them.
        double yawRad = Math.toRadians(-this.getYRot());
        double c = Math.abs(Math.cos(yawRad));
        double s = Math.abs(Math.sin(yawRad));

        double ex = w / 2.0 * c + d / 2.0 * s;
        double ez = w / 2.0 * s + d / 2.0 * c;
        // The box is centred on the position vertically too, reaching 0.3125 above and below it.
        double ey = h / 2.0;

        return new AABB(
                getX() - ex, getY() - ey, getZ() - ez,
                getX() + ex, getY() + ey, getZ() + ez
        );
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Widens the render culling box by one block on every side.
        return this.getBoundingBox().inflate(1.0);
    }

    @Override
    public void tick() {
        super.tick();
    }

    // ── Interaction ─────────────────────────────────────────────────

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // A player without build rights here breaks nothing.
        if (source.getEntity() instanceof Player player && (player.isSpectator()
                || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition()))) {
            // Sources whose entity is not a player skip this check.
            return false;
        }
        // The isRemoved check keeps a second hit before removal from dropping another item.
        if (!this.level().isClientSide() && !this.isRemoved()) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                    net.minecraft.sounds.SoundEvents.METAL_BREAK,
                    net.minecraft.sounds.SoundSource.BLOCKS, 1.0f, 1.0f);
            this.spawnAtLocation(ModItems.ELECTRICAL_CABINET.get());
            this.discard();
            return true;
        }
        // Clients and already removed entities report no damage.
        return false;
    }


    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Default entity interaction; no tool or editor handling here.
        return super.interact(player, hand);
    }

    // ── NBT ─────────────────────────────────────────────────────────

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    /**
     * Nothing extra is written, matching readAdditionalSaveData.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        // Default add-entity packet with no extra spawn data.
        return super.getAddEntityPacket(entity);
    }
}
