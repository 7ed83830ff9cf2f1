/*
 * Line entity that joins two traffic cone entities by their UUIDs. It sits at the midpoint between
 * them and keeps each end as a float offset from that midpoint in synced data, so clients can
 * rebuild both ends without looking up the cones. On each server tick it looks up both cones by
 * UUID: if either has moved, it re-centres on them; if one is missing, it counts ticks and breaks
 * with an item drop after 100 ticks, once both end chunks are loaded. Its pickable but non-solid
 * bounding box spans both ends, raised by the attachment height and padded by the interaction
 * radius. Player hits break it, subject to build rights, and creative players get no drop.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * コーン同士をつなぐダミーの線エンティティ。
 */
public class TrafficConeBarEntity extends Entity {

    public static final double MIN_CONNECTION_DISTANCE = 1.0D;
    public static final double MAX_CONNECTION_DISTANCE = 2.05D;
    public static final int MAX_CONNECTIONS_PER_CONE = 4;
    /**
     * The counter only advances while both end chunks are loaded. It lives only in memory, so it
     * starts again at zero after the entity is reloaded.
     */
    private static final int MISSING_ENDPOINT_GRACE_TICKS = 100; // 5秒
    /**
     * Padding added on every side of the line, so a thin bar still has a box that players can
     * target.
     */
    private static final double INTERACTION_RADIUS = 0.11D;
    /**
     * Vertical offset from the cone positions up to where the bar is drawn. It is used for the box
     * and for the break sound.
     */
    private static final double ATTACHMENT_HEIGHT = 0.75D;

    private static final EntityDataAccessor<Optional<UUID>> DATA_START_CONE = SynchedEntityData
            .defineId(TrafficConeBarEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<Optional<UUID>> DATA_END_CONE = SynchedEntityData
            .defineId(TrafficConeBarEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<Float> DATA_START_X = SynchedEntityData.defineId(TrafficConeBarEntity.class,
            EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_START_Y = SynchedEntityData.defineId(TrafficConeBarEntity.class,
            EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_START_Z = SynchedEntityData.defineId(TrafficConeBarEntity.class,
            EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_END_X = SynchedEntityData.defineId(TrafficConeBarEntity.class,
            EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_END_Y = SynchedEntityData.defineId(TrafficConeBarEntity.class,
            EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_END_Z = SynchedEntityData.defineId(TrafficConeBarEntity.class,
            EntityDataSerializers.FLOAT);

    /**
     * Consecutive server ticks during which at least one cone could not be resolved. It is reset
     * to 0 whenever both cones are found.
     */
    private int missingEndpointTicks;
    /**
     * The culling box is cached together with the bounding-box instance it was built from, so it
     * is rebuilt only when that instance is replaced.
     */
    @Nullable
    private AABB cachedCullingBounds;
    @Nullable
    private AABB cullingSourceBounds;

    public TrafficConeBarEntity(EntityType<?> type, Level level) {
        super(type, level);
        // Clearing blocksBuilding lets players place blocks where the bar's box overlaps.
        this.blocksBuilding = false;
        this.setNoGravity(true);
    }

    /**
     * Both cones must be non-null; the bar takes their UUIDs and current positions at once.
     */
    public TrafficConeBarEntity(Level level, TrafficConeEntity start, TrafficConeEntity end) {
        this(ModEntityTypes.TRAFFIC_CONE_BAR.get(), level);
        this.setEndpoints(start, end);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_START_CONE, Optional.empty());
        builder.define(DATA_END_CONE, Optional.empty());
        builder.define(DATA_START_X, 0.0F);
        builder.define(DATA_START_Y, 0.0F);
        builder.define(DATA_START_Z, 0.0F);
        builder.define(DATA_END_X, 0.0F);
        builder.define(DATA_END_Y, 0.0F);
        builder.define(DATA_END_Z, 0.0F);
    }

    public void setEndpoints(TrafficConeEntity start, TrafficConeEntity end) {
        this.entityData.set(DATA_START_CONE, Optional.of(start.getUUID()));
        this.entityData.set(DATA_END_CONE, Optional.of(end.getUUID()));
        this.updateEndpointPositions(start.position(), end.position());
    }

    /**
     * Example: a start at (0,64,0) and an end at (2,64,0) give the midpoint (1,64,0) and offsets
     * (-1,0,0) and (1,0,0). setPos rebuilds the box while the offsets still hold their old values,
     * so the box is rebuilt again once the new offsets are written.
     */
    private void updateEndpointPositions(Vec3 start, Vec3 end) {
        Vec3 midpoint = start.add(end).scale(0.5D);
        this.setPos(midpoint.x, midpoint.y, midpoint.z);
        this.entityData.set(DATA_START_X, (float) (start.x - midpoint.x));
        this.entityData.set(DATA_START_Y, (float) (start.y - midpoint.y));
        this.entityData.set(DATA_START_Z, (float) (start.z - midpoint.z));
        this.entityData.set(DATA_END_X, (float) (end.x - midpoint.x));
        this.entityData.set(DATA_END_Y, (float) (end.y - midpoint.y));
        this.entityData.set(DATA_END_Z, (float) (end.z - midpoint.z));
        this.refreshInteractionBounds();
    }

    @Nullable
    public UUID getStartConeId() {
        // An empty Optional becomes null, which the callers below must handle.
        return this.entityData.get(DATA_START_CONE).orElse(null);
    }

    @Nullable
    public UUID getEndConeId() {
        return this.entityData.get(DATA_END_CONE).orElse(null);
    }

    /**
     * Adds the stored offset to the current position, giving the start end in world coordinates;
     * the float offsets limit its precision.
     */
    public Vec3 getStartPosition() {
        return this.position().add(this.entityData.get(DATA_START_X),
                this.entityData.get(DATA_START_Y),
                this.entityData.get(DATA_START_Z));
    }

    public Vec3 getEndPosition() {
        return this.position().add(this.entityData.get(DATA_END_X),
                this.entityData.get(DATA_END_Y),
                this.entityData.get(DATA_END_Z));
    }

    /**
     * A bar with no stored ids never matches, because equals(null) is false. coneId itself must
     * not be null.
     */
    public boolean isConnectedTo(UUID coneId) {
        return coneId.equals(this.getStartConeId()) || coneId.equals(this.getEndConeId());
    }

    /**
     * The match ignores order, so a bar from A to B also connects B to A.
     */
    public boolean connects(UUID firstId, UUID secondId) {
        UUID startId = this.getStartConeId();
        UUID endId = this.getEndConeId();
        return (firstId.equals(startId) && secondId.equals(endId))
                || (firstId.equals(endId) && secondId.equals(startId));
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        // The bar can be targeted and hit through isPickable, but it is never solid to other
        // entities.
        return false;
    }

    @Override
    protected AABB makeBoundingBox() {
        // エンティティの構築中はentityDataがまだ設定されていないことがある
        if (this.entityData == null) {
            return super.makeBoundingBox();
        }

        // Example: ends at (0,64,0) and (2,64,0) give a box from X -0.11 to 2.11, Y 64.64 to 64.86
        // and Z -0.11 to 0.11.
        Vec3 start = getStartPosition();
        Vec3 end = getEndPosition();

        double minX = Math.min(start.x, end.x) - INTERACTION_RADIUS;
        double minY = Math.min(start.y, end.y) + ATTACHMENT_HEIGHT - INTERACTION_RADIUS;
        double minZ = Math.min(start.z, end.z) - INTERACTION_RADIUS;
        double maxX = Math.max(start.x, end.x) + INTERACTION_RADIUS;
        double maxY = Math.max(start.y, end.y) + ATTACHMENT_HEIGHT + INTERACTION_RADIUS;
        double maxZ = Math.max(start.z, end.z) + INTERACTION_RADIUS;

        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    private void refreshInteractionBounds() {
        this.setBoundingBox(this.makeBoundingBox());
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);

        // On the client each offset arrives as its own update, so the box is rebuilt after each
        // one. Changes to the cone UUIDs leave the box as it is.
        if (DATA_START_X.equals(key)
                || DATA_START_Y.equals(key)
                || DATA_START_Z.equals(key)
                || DATA_END_X.equals(key)
                || DATA_END_Y.equals(key)
                || DATA_END_Z.equals(key)) {
            this.refreshInteractionBounds();
        }
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        AABB currentBounds = this.getBoundingBox();
        // The check compares references, not contents: it asks whether the bounding box was
        // replaced since the cache was filled. The cached box is built by makeBoundingBox and
        // grown by 0.25.
        if (this.cachedCullingBounds == null || this.cullingSourceBounds != currentBounds) {
            this.cachedCullingBounds = this.makeBoundingBox().inflate(0.25D);
            this.cullingSourceBounds = currentBounds;
        }

        return this.cachedCullingBounds;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distanceSqr) {
        // 16384 is 128 squared, so the bar is drawn only within 128 blocks of the camera.
        return distanceSqr < 16384.0D;
    }

    @Override
    public void tick() {
        super.tick();
        // Gravity and motion are cleared on every tick, so the bar stays where
        // updateEndpointPositions put it.
        this.setNoGravity(true);
        this.setDeltaMovement(Vec3.ZERO);

        // The client does no lookups; it only draws from the synced offsets.
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        TrafficConeEntity start = this.resolveCone(serverLevel, this.getStartConeId());
        TrafficConeEntity end = this.resolveCone(serverLevel, this.getEndConeId());
        if (start != null && end != null) {
            this.missingEndpointTicks = 0;
            Vec3 savedStart = this.getStartPosition();
            Vec3 savedEnd = this.getEndPosition();
            // A squared distance of 1.0E-8 means a move of more than 1.0E-4 blocks, which is
            // enough to make the bar re-centre. Below that, nothing is synced.
            if (savedStart.distanceToSqr(start.position()) > 1.0E-8D
                    || savedEnd.distanceToSqr(end.position()) > 1.0E-8D) {
                this.updateEndpointPositions(start.position(), end.position());
            }
            return;
        }

        // An end counts as ready when its cone was found or its chunk is loaded. A missing cone in
        // an unloaded chunk therefore pauses the countdown without resetting it.
        boolean startChunkReady = start != null || serverLevel.hasChunkAt(BlockPos.containing(this.getStartPosition()));
        boolean endChunkReady = end != null || serverLevel.hasChunkAt(BlockPos.containing(this.getEndPosition()));
        // The counter is incremented only when both ends are ready, and the bar breaks on the
        // 100th such tick, dropping its item.
        if (startChunkReady && endChunkReady && ++this.missingEndpointTicks >= MISSING_ENDPOINT_GRACE_TICKS) {
            this.breakAndDrop(true);
        }
    }

    @Nullable
    private TrafficConeEntity resolveCone(ServerLevel level, @Nullable UUID coneId) {
        if (coneId == null) {
            return null;
        }

        Entity entity = level.getEntity(coneId);
        // Returns null when the id is null, when no entity has that id, when the entity is not a
        // cone, or when it has been removed.
        return entity instanceof TrafficConeEntity cone && !cone.isRemoved() ? cone : null;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.isInvulnerableTo(source)) {
            return false;
        }
        // A player without build rights here breaks nothing.
        if (source.getEntity() instanceof Player player && (player.isSpectator()
                || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition()))) {
            return false;
        }

        // The client reports the hit as handled but leaves the break to the server.
        if (this.level().isClientSide()) {
            return true;
        }

        if (this.isRemoved()) {
            return false;
        }

        // A creative player's hit breaks the bar without a drop. Any non-player source drops the
        // item.
        boolean dropItem = !(source.getEntity() instanceof Player player && player.isCreative());
        if (source.getEntity() instanceof Player player) {
            // The message appears in the action bar, because the overlay flag is true.
            player.displayClientMessage(Component.translatable("message.miveren.traffic_cone_bar.disconnected"), true);
        }
        this.breakAndDrop(dropItem);
        return true;
    }

    public void breakAndDrop(boolean dropItem) {
        // This guard means breakAndDrop from tick or from hurt can drop the item at most once.
        if (this.level().isClientSide() || this.isRemoved()) {
            return;
        }

        this.level().playSound(null, this.getX(), this.getY() + ATTACHMENT_HEIGHT, this.getZ(), SoundEvents.METAL_BREAK,
                SoundSource.BLOCKS, 1.0F, 1.0F);
        if (dropItem) {
            this.spawnAtLocation((ItemLike) ModItems.TRAFFIC_CONE_BAR.get());
        }
        this.discard();
    }

    @Override
    public ItemStack getPickResult() {
        return new ItemStack((ItemLike) ModItems.TRAFFIC_CONE_BAR.get());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.setNoGravity(true);
        // A missing UUID key leaves that end unset, so resolveCone will find nothing for it.
        this.entityData.set(DATA_START_CONE,
                tag.hasUUID("StartCone") ? Optional.of(tag.getUUID("StartCone")) : Optional.empty());
        this.entityData.set(DATA_END_CONE,
                tag.hasUUID("EndCone") ? Optional.of(tag.getUUID("EndCone")) : Optional.empty());

        // Ends are stored in world coordinates, and missing keys read as 0. Recomputing the
        // midpoint here sets the entity's position from the saved ends.
        Vec3 start = new Vec3(tag.getDouble("StartX"), tag.getDouble("StartY"), tag.getDouble("StartZ"));
        Vec3 end = new Vec3(tag.getDouble("EndX"), tag.getDouble("EndY"), tag.getDouble("EndZ"));
        this.updateEndpointPositions(start, end);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        UUID startId = this.getStartConeId();
        UUID endId = this.getEndConeId();
        if (startId != null) {
            tag.putUUID("StartCone", startId);
        }
        if (endId != null) {
            tag.putUUID("EndCone", endId);
        }

        // Ends are saved in world coordinates rather than as offsets, so loading does not depend
        // on the saved position.
        Vec3 start = this.getStartPosition();
        Vec3 end = this.getEndPosition();
        tag.putDouble("StartX", start.x);
        tag.putDouble("StartY", start.y);
        tag.putDouble("StartZ", start.z);
        tag.putDouble("EndX", end.x);
        tag.putDouble("EndY", end.y);
        tag.putDouble("EndZ", end.z);
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return super.getAddEntityPacket(entity);
    }
}
