/*
 * Keeps a placed traffic cone as a gravity-free entity whose scale and roll are synced to clients
 * and which, together with yaw and pitch, shape a rotated hit box. Every transform setter, and
 * every synced scale or roll update, rebuilds that box through refreshInteractionBounds, so the
 * server and the client compute it from the same values. A right-click goes first to the bar
 * item's cone handling, then to the transform editor, then to the default. When the cone is broken
 * or destroyed on the server, it also breaks the bars connected to it, and does so at most once
 * per entity.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.item.TrafficConeBarItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class TrafficConeEntity extends Entity implements EditableTransformEntity {
    /**
     * Stays within 0.5 to 3.0 because setTransformScale clamps it, and starts at 1.0.
     */
    private static final EntityDataAccessor<Float> DATA_SCALE = SynchedEntityData.defineId(
            TrafficConeEntity.class,
            EntityDataSerializers.FLOAT
    );
    /**
     * Roll in degrees, wrapped into the -180 to 180 range by setTransformRoll, and starts at 0.
     */
    private static final EntityDataAccessor<Float> DATA_ROLL = SynchedEntityData.defineId(
            TrafficConeEntity.class,
            EntityDataSerializers.FLOAT
    );

    /**
     * The unscaled footprint and height in blocks that makeBoundingBox multiplies by the scale: at
     * scale 2 the unrotated box is 1.18 wide and 1.8 tall.
     */
    private static final double BASE_WIDTH = 0.59D;
    private static final double BASE_HEIGHT = 0.90D;
    /**
     * Set by the first removeConnectedBars call, so bars break only once. After hurt has handled
     * them, the remove call from discard finds the flag set and leaves the drop choice made in
     * hurt unchanged.
     */
    private boolean connectedBarsCleaned;

    public TrafficConeEntity(final EntityType<?> entityType, final Level level) {
        super(entityType, level);
        // Marks the cone as an entity that obstructs block placement in its space.
        this.blocksBuilding = true;
        this.setNoGravity(true);
    }

    public TrafficConeEntity(final Level level, final double x, final double y, final double z, final float yaw) {
        super(ModEntityTypes.TRAFFIC_CONE.get(), level);
        this.blocksBuilding = true;
        this.setPos(x, y, z);
        // Goes through the overridden setYRot, so the yaw is wrapped and the box is rebuilt at the
        // new position.
        this.setYRot(yaw);
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        builder.define(DATA_SCALE, 1.0F);
        builder.define(DATA_ROLL, 0.0F);
    }

    @Override
    public float getTransformScale() {
        return this.entityData.get(DATA_SCALE);
    }

    @Override
    public void setTransformScale(final float scale) {
        // Out-of-range values are clamped rather than rejected: 5.0 is stored as 3.0 and 0.1 as
        // 0.5.
        this.entityData.set(DATA_SCALE, Mth.clamp(scale, 0.5F, 3.0F));
        this.refreshInteractionBounds();
    }

    @Override
    public float getTransformRoll() {
        return this.entityData.get(DATA_ROLL);
    }

    @Override
    public void setTransformRoll(final float roll) {
        // Wraps the angle, so 270 is stored as -90.
        this.entityData.set(DATA_ROLL, Mth.wrapDegrees(roll));
        this.refreshInteractionBounds();
    }

    @Override
    public void onSyncedDataUpdated(final EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // On clients the scale and roll arrive through this callback rather than the setters, so
        // the box is rebuilt here to keep client picking in line with the server.
        if (DATA_SCALE.equals(key) || DATA_ROLL.equals(key)) {
            this.refreshInteractionBounds();
        }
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
    public AABB getBoundingBoxForCulling() {
        // Culling uses the hit box grown by one block on every side.
        return this.getBoundingBox().inflate(1.0D);
    }

    @Override
    public InteractionResult interact(final Player player, final InteractionHand hand) {
        // Bar handling comes first; any result other than PASS ends the interaction, so the editor
        // opens only when the bar item does nothing with this hand.
        final var barResult = TrafficConeBarItem.interactWithCone(this, player, hand);
        if (barResult != InteractionResult.PASS) {
            return barResult;
        }

        final var editResult = EditableTransformEntity.tryOpenEditor(this, player, hand);
        return editResult != InteractionResult.PASS ? editResult : super.interact(player, hand);
    }

    @Override
    public void setYRot(final float yRot) {
        // Wraps the yaw, so 190 becomes -170, before the box is rebuilt.
        super.setYRot(Mth.wrapDegrees(yRot));
        this.refreshInteractionBounds();
    }

    @Override
    public void setXRot(final float xRot) {
        // Clamps the pitch to straight up or straight down, so 120 becomes 90.
        super.setXRot(Mth.clamp(xRot, -90.0F, 90.0F));
        this.refreshInteractionBounds();
    }

    @Override
    public void lerpTo(
            final double x,
            final double y,
            final double z,
            final float yRot,
            final float xRot,
            final int interpolationSteps
    ) {
        // Jumps straight to the received position and rotation instead of interpolating over
        // interpolationSteps.
        this.moveTo(x, y, z, yRot, xRot);
    }

    /**
     * Dimensions are refreshed first; the box built from the current scale, roll, pitch and yaw is
     * then set last, so it is the one that stays.
     */
    private void refreshInteractionBounds() {
        this.refreshDimensions();
        this.setBoundingBox(this.makeBoundingBox());
    }

    @Override
    protected AABB makeBoundingBox() {
        final var scale = this.getTransformScale();
        // At scale 1 the half-width is 0.295 and the height is 0.9.
        final var halfWidth = BASE_WIDTH * scale * 0.5D;
        final var height = BASE_HEIGHT * scale;

        // Yaw is negated before the rotation about Y below. At a yaw of 90 this gives sin -1 and
        // cos 0, so a corner at local (x 1, z 0) ends up at (x 0, z 1).
        final var yaw = Math.toRadians(-this.getYRot());
        final var pitch = Math.toRadians(this.getXRot());
        final var roll = Math.toRadians(this.getTransformRoll());

        final var sinYaw = Math.sin(yaw);
        final var cosYaw = Math.cos(yaw);
        final var sinPitch = Math.sin(pitch);
        final var cosPitch = Math.cos(pitch);
        final var sinRoll = Math.sin(roll);
        final var cosRoll = Math.cos(roll);

        // Min starts at +infinity and max at -infinity, so the first corner sets both bounds.
        var minX = Double.POSITIVE_INFINITY;
        var minY = Double.POSITIVE_INFINITY;
        var minZ = Double.POSITIVE_INFINITY;
        var maxX = Double.NEGATIVE_INFINITY;
        var maxY = Double.NEGATIVE_INFINITY;
        var maxZ = Double.NEGATIVE_INFINITY;

        // Visits the eight corners: x and z at plus or minus the half-width, and y at 0 or the
        // height. The box therefore rises from the entity's feet and is centred on it
        // horizontally.
        for (var xi = -1; xi <= 1; xi += 2) {
            for (var yi = 0; yi <= 1; yi++) {
                for (var zi = -1; zi <= 1; zi += 2) {
                    final var localX = xi * halfWidth;
                    final var localY = yi * height;
                    final var localZ = zi * halfWidth;

                    // Roll turns the corner about the Z axis. With a roll of 90, the top centre
                    // (0, 0.9) moves to x -0.9, y 0, which lays the cone on its side.
                    final var rolledX = localX * cosRoll - localY * sinRoll;
                    final var rolledY = localX * sinRoll + localY * cosRoll;

                    // Pitch then turns the rolled corner about the X axis, in the Y-Z plane.
                    final var pitchY = rolledY * cosPitch - localZ * sinPitch;
                    final var pitchZ = rolledY * sinPitch + localZ * cosPitch;

                    // Yaw is applied last, about the Y axis, so the order of roll, pitch and yaw
                    // decides the result.
                    final var rotatedX = rolledX * cosYaw + pitchZ * sinYaw;
                    final var rotatedZ = -rolledX * sinYaw + pitchZ * cosYaw;

                    // The axis-aligned extent of the rotated corners grows at angles that are not
                    // multiples of 90. At a yaw of 45 and scale 1, the corner (0.295, -0.295)
                    // reaches x 0.417, so the box is 0.834 wide instead of 0.59.
                    minX = Math.min(minX, rotatedX);
                    minY = Math.min(minY, pitchY);
                    minZ = Math.min(minZ, rotatedZ);
                    maxX = Math.max(maxX, rotatedX);
                    maxY = Math.max(maxY, pitchY);
                    maxZ = Math.max(maxZ, rotatedZ);
                }
            }
        }

        // The corner offsets are relative to the entity origin, so they are added to its current
        // position.
        return new AABB(
                this.getX() + minX,
                this.getY() + minY,
                this.getZ() + minZ,
                this.getX() + maxX,
                this.getY() + maxY,
                this.getZ() + maxZ
        );
    }

    @Override
    public boolean hurt(final DamageSource source, final float damage) {
        if (this.isInvulnerableTo(source)) {
            return false;
        } else if (source.getEntity() instanceof Player player && (player.isSpectator()
                || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition()))) {
            // A player without build rights here breaks nothing.
            return false;
        } else if (this.level().isClientSide()) {
            // The client reports a hit but leaves removal, sound and drops to the server.
            return true;
        } else if (this.isRemoved()) {
            // A cone that is already removed returns false, so a second hit does not drop a second
            // item.
            return false;
        }

        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.WOOL_BREAK, SoundSource.BLOCKS, 1.0F, 1.0F);
        // Only a creative player skips the drops; damage with no player behind it counts as
        // non-creative and drops the cone and bar items.
        final var creativePlayer = source.getEntity() instanceof Player player && player.isCreative();
        // Bars are handled before discard so that the drop flag chosen here is the one used; the
        // remove call triggered by discard then finds connectedBarsCleaned set.
        this.removeConnectedBars(!creativePlayer);
        if (!creativePlayer) {
            this.spawnAtLocation((ItemLike) ModItems.TRAFFIC_CONE.get());
        }
        this.discard();
        return true;
    }

    @Override
    public ItemStack getPickResult() {
        return new ItemStack((ItemLike) ModItems.TRAFFIC_CONE.get());
    }

    @Override
    protected void readAdditionalSaveData(final CompoundTag tag) {
        this.setNoGravity(true);
        // A missing key falls back to the default, and the setters clamp and wrap stored values,
        // so a saved scale of 10 loads as 3.0. This class uses the key "Scale", not the
        // "TransformScale" key of TransformableDecorationEntity.
        this.setTransformScale(tag.contains("Scale") ? tag.getFloat("Scale") : 1.0F);
        this.setTransformRoll(tag.contains("TransformRoll") ? tag.getFloat("TransformRoll") : 0.0F);
    }

    @Override
    protected void addAdditionalSaveData(final CompoundTag tag) {
        // These keys must match the ones read in readAdditionalSaveData.
        tag.putFloat("Scale", this.getTransformScale());
        tag.putFloat("TransformRoll", this.getTransformRoll());
    }

    @Override
    public void remove(final RemovalReason reason) {
        // Only runs on the server, and only for removal reasons that destroy the entity, so
        // unloading a chunk does not break bars. Removal that does not go through hurt, such as
        // kill, breaks them with drops.
        if (!this.level().isClientSide() && reason.shouldDestroy()) {
            this.removeConnectedBars(true);
        }

        super.remove(reason);
    }

    private void removeConnectedBars(final boolean dropItems) {
        if (this.connectedBarsCleaned) {
            return;
        }
        this.connectedBarsCleaned = true;

        // Only bars inside the cone's box grown by 3.05 blocks on each side are checked; a bar
        // farther away is not found, even if it holds this cone's UUID.
        this.level().getEntitiesOfClass(
                        TrafficConeBarEntity.class,
                        this.getBoundingBox().inflate(3.05D),
                        bar -> bar.isConnectedTo(this.getUUID())
                )
                .forEach(bar -> bar.breakAndDrop(dropItems));
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(final ServerEntity entity) {
        // Returns the parent's spawn packet without change.
        return super.getAddEntityPacket(entity);
    }
}
