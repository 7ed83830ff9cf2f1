/*
 * Base class for decoration entities with synced scale and roll, which, together with yaw and
 * pitch, shape a rotated axis-aligned box. Subclasses supply the unrotated shape through
 * getUnscaledTransformBounds. makeBoundingBox scales its eight corners, turns them by roll, pitch
 * and yaw in that order, and takes their extent around the entity's position. Every transform
 * setter, and every synced scale or roll update, calls refreshTransformBounds so the server and
 * client boxes stay in step. A right-click tries the transform editor before the default, and
 * scale and roll are saved under "TransformScale" and "TransformRoll".
 */
package com.miveren.miveren.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class TransformableDecorationEntity extends Entity implements EditableTransformEntity {
    /**
     * Stays within 0.5 to 3.0 because setTransformScale clamps it, and starts at 1.0.
     */
    private static final EntityDataAccessor<Float> DATA_TRANSFORM_SCALE = SynchedEntityData.defineId(
            TransformableDecorationEntity.class,
            EntityDataSerializers.FLOAT
    );
    /**
     * Roll in degrees, wrapped by setTransformRoll, and starts at 0.
     */
    private static final EntityDataAccessor<Float> DATA_TRANSFORM_ROLL = SynchedEntityData.defineId(
            TransformableDecorationEntity.class,
            EntityDataSerializers.FLOAT
    );

    /**
     * Sets neither gravity nor blocksBuilding; each subclass chooses them.
     */
    protected TransformableDecorationEntity(final EntityType<?> entityType, final Level level) {
        super(entityType, level);
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        builder.define(DATA_TRANSFORM_SCALE, 1.0F);
        builder.define(DATA_TRANSFORM_ROLL, 0.0F);
    }

    @Override
    public float getTransformScale() {
        return this.entityData.get(DATA_TRANSFORM_SCALE);
    }

    @Override
    public void setTransformScale(final float scale) {
        // Clamps before storing, so 0.1 becomes 0.5 and 4.0 becomes 3.0.
        this.entityData.set(DATA_TRANSFORM_SCALE, Mth.clamp(scale, 0.5F, 3.0F));
        this.refreshTransformBounds();
    }

    @Override
    public float getTransformRoll() {
        return this.entityData.get(DATA_TRANSFORM_ROLL);
    }

    @Override
    public void setTransformRoll(final float roll) {
        this.entityData.set(DATA_TRANSFORM_ROLL, Mth.wrapDegrees(roll));
        this.refreshTransformBounds();
    }

    @Override
    public InteractionResult interact(final Player player, final InteractionHand hand) {
        // Falls back to the default interaction only when the editor returns PASS.
        final var result = EditableTransformEntity.tryOpenEditor(this, player, hand);
        return result != InteractionResult.PASS ? result : super.interact(player, hand);
    }

    @Override
    public void setYRot(final float yRot) {
        // Wraps the yaw into -180 to 180 before the box is rebuilt.
        super.setYRot(Mth.wrapDegrees(yRot));
        this.refreshTransformBounds();
    }

    @Override
    public void setXRot(final float xRot) {
        // Clamps the pitch to the range -90 to 90.
        super.setXRot(Mth.clamp(xRot, -90.0F, 90.0F));
        this.refreshTransformBounds();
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
        // Snaps to the received position and rotation instead of interpolating.
        this.moveTo(x, y, z, yRot, xRot);
    }

    @Override
    public void onSyncedDataUpdated(final EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Clients get scale and roll through this callback, so the box is rebuilt here as well as
        // in the setters.
        if (DATA_TRANSFORM_SCALE.equals(key) || DATA_TRANSFORM_ROLL.equals(key)) {
            this.refreshTransformBounds();
        }
    }

    /**
     * Does nothing while entityData is unset, because makeBoundingBox reads the synced scale and
     * roll.
     */
    protected final void refreshTransformBounds() {
        if (this.entityData != null) {
            this.setBoundingBox(this.makeBoundingBox());
        }
    }

    /**
     * The default shape is the current pose's dimensions, centred horizontally and standing on the
     * origin: width 1 and height 2 give (-0.5, 0, -0.5) to (0.5, 2, 0.5).
     */
    protected AABB getUnscaledTransformBounds() {
        final EntityDimensions dimensions = this.getDimensions(this.getPose());
        final var halfWidth = dimensions.width() * 0.5D;
        return new AABB(-halfWidth, 0.0D, -halfWidth, halfWidth, dimensions.height(), halfWidth);
    }

    @Override
    protected AABB makeBoundingBox() {
        // Without synced data there is no scale or roll to read, so the parent's box is used.
        if (this.entityData == null) {
            return super.makeBoundingBox();
        }

        final var local = this.getUnscaledTransformBounds();
        final var scale = this.getTransformScale();
        final var roll = Math.toRadians(this.getTransformRoll());
        final var rollCos = Math.cos(roll);
        final var rollSin = Math.sin(roll);
        final var pitch = Math.toRadians(this.getXRot());
        final var pitchCos = Math.cos(pitch);
        final var pitchSin = Math.sin(pitch);
        // Yaw is negated, so a yaw of 90 gives sin -1 and turns local +X toward +Z.
        final var yaw = Math.toRadians(-this.getYRot());
        final var yawCos = Math.cos(yaw);
        final var yawSin = Math.sin(yaw);

        var minX = Double.POSITIVE_INFINITY;
        var minY = Double.POSITIVE_INFINITY;
        var minZ = Double.POSITIVE_INFINITY;
        var maxX = Double.NEGATIVE_INFINITY;
        var maxY = Double.NEGATIVE_INFINITY;
        var maxZ = Double.NEGATIVE_INFINITY;

        // Each local bound is scaled about the origin before rotation: at scale 2, a shape from
        // -0.5 to 0.5 spans -1 to 1, and a base at y 0 stays at 0.
        for (final var x : new double[]{local.minX * scale, local.maxX * scale}) {
            for (final var y : new double[]{local.minY * scale, local.maxY * scale}) {
                for (final var z : new double[]{local.minZ * scale, local.maxZ * scale}) {
                    // Roll turns the corner about Z, pitch then about X, and yaw last about Y;
                    // changing the order changes the box.
                    final var rolledX = x * rollCos - y * rollSin;
                    final var rolledY = x * rollSin + y * rollCos;
                    final var pitchedY = rolledY * pitchCos - z * pitchSin;
                    final var pitchedZ = rolledY * pitchSin + z * pitchCos;
                    final var rotatedX = rolledX * yawCos + pitchedZ * yawSin;
                    final var rotatedZ = -rolledX * yawSin + pitchedZ * yawCos;

                    // Keeps the extent of all eight rotated corners, so the box grows at angles
                    // that are not multiples of 90.
                    minX = Math.min(minX, rotatedX);
                    minY = Math.min(minY, pitchedY);
                    minZ = Math.min(minZ, rotatedZ);
                    maxX = Math.max(maxX, rotatedX);
                    maxY = Math.max(maxY, pitchedY);
                    maxZ = Math.max(maxZ, rotatedZ);
                }
            }
        }

        // The offsets are relative to the entity origin and are placed at its current position.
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
    public AABB getBoundingBoxForCulling() {
        return this.getBoundingBox().inflate(1.0D);
    }

    @Override
    protected void readAdditionalSaveData(final CompoundTag tag) {
        // A missing key falls back to the default, and loaded values go through the clamping and
        // wrapping setters.
        this.setTransformScale(tag.contains("TransformScale") ? tag.getFloat("TransformScale") : 1.0F);
        this.setTransformRoll(tag.contains("TransformRoll") ? tag.getFloat("TransformRoll") : 0.0F);
    }

    @Override
    protected void addAdditionalSaveData(final CompoundTag tag) {
        // These keys must match the ones read in readAdditionalSaveData.
        tag.putFloat("TransformScale", this.getTransformScale());
        tag.putFloat("TransformRoll", this.getTransformRoll());
    }
}
