/*
 * Keeps a sagging rope strung between two anchors as an entity placed at the rope's midpoint; each
 * anchor is either a mooring block or a decoration entity. On the server, tick resolves both
 * anchors through resolveAnchor. When either anchor has moved, updateEndpointPositions recentres
 * the entity and writes the start and end offsets into six synced floats, from which each side
 * rebuilds its bounds. The bounds follow the same parabolic curve that calculateSag and
 * pointOnCurve expose publicly. If an anchor stays unresolvable for the grace period while its
 * chunks are loaded, the rope discards itself, and breaking it drops a rope item unless a creative
 * player does it.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.compat.LegacyBlockPos;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.miverenBlocks;

import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A logical rope between two block or decoration anchors.
 *
 * <p>The entity sits at the midpoint of the rope and stores the two endpoints plus synced offsets
 * from that midpoint, which are used for the interaction and culling bounds.</p>
 */
public final class MooringRopeLinkEntity extends Entity {
    public static final double MIN_CONNECTION_DISTANCE = 0.25;
    public static final double MAX_CONNECTION_DISTANCE = 32.0;

    /** Height above the block's base where the rope attaches to a bollard. */
    private static final double BOLLARD_ANCHOR_HEIGHT = 0.58;
    /**
     * Padding added on every side of the sampled curve's extent in makeBoundingBox, so a thin rope
     * still has a box that can be hit.
     */
    private static final double INTERACTION_RADIUS = 0.09;
    /**
     * Consecutive server ticks an anchor may fail to resolve, with both endpoint chunks counted as
     * loaded, before tick discards the rope; 100 ticks is five seconds at the standard 20 ticks
     * per second.
     */
    private static final int MISSING_ENDPOINT_GRACE_TICKS = 100;
    /**
     * Number of curve segments sampled for the bounds; the loop visits BOUNDS_SAMPLES + 1 points,
     * so both anchor points are included.
     */
    private static final int BOUNDS_SAMPLES = 32;

    /**
     * Offset of the start anchor from the entity position, synced as a float; getStartPosition
     * adds the three start offsets back to position().
     */
    private static final EntityDataAccessor<Float> DATA_START_X =
            SynchedEntityData.defineId(MooringRopeLinkEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_START_Y =
            SynchedEntityData.defineId(MooringRopeLinkEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_START_Z =
            SynchedEntityData.defineId(MooringRopeLinkEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Offset of the end anchor from the entity position; getEndPosition adds the three end offsets
     * back to position().
     */
    private static final EntityDataAccessor<Float> DATA_END_X =
            SynchedEntityData.defineId(MooringRopeLinkEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_END_Y =
            SynchedEntityData.defineId(MooringRopeLinkEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_END_Z =
            SynchedEntityData.defineId(MooringRopeLinkEntity.class, EntityDataSerializers.FLOAT);

    /**
     * Anchor descriptors, set by the four-argument constructor or by loading, and not synced to
     * clients; a tag with a missing or unreadable endpoint leaves one null, so resolveAnchor
     * returns null and tick counts toward removal.
     */
    @Nullable private Endpoint startEndpoint;
    @Nullable private Endpoint endEndpoint;
    /**
     * Consecutive ticks with an unresolved anchor while both endpoint chunks are loaded; reset to
     * 0 when both resolve or a chunk is unloaded, and not saved, so it restarts at 0 after a
     * reload.
     */
    private int missingEndpointTicks;

    public MooringRopeLinkEntity(EntityType<? extends MooringRopeLinkEntity> type, Level level) {
        super(type, level);
        // With blocksBuilding false, the rope's box does not stop blocks being placed inside it;
        // tick also reapplies no-gravity every tick.
        this.blocksBuilding = false;
        this.setNoGravity(true);
    }

    /**
     * Creates a rope between two anchors; on a server, the midpoint and offsets are computed at
     * once if both anchors resolve, otherwise they keep the zero defaults until the first tick
     * that resolves them.
     */
    public MooringRopeLinkEntity(Level level, Endpoint start, Endpoint end) {
        this(ModEntityTypes.MOORING_ROPE_LINK.get(), level);
        this.startEndpoint = Objects.requireNonNull(start, "startEndpoint");
        this.endEndpoint = Objects.requireNonNull(end, "endEndpoint");

        if (level instanceof ServerLevel serverLevel) {
            Vec3 startAnchor = resolveAnchor(serverLevel, start);
            Vec3 endAnchor = resolveAnchor(serverLevel, end);
            if (startAnchor != null && endAnchor != null) {
                this.updateEndpointPositions(startAnchor, endAnchor);
            }
        }
    }

    /**
     * All six offsets start at zero, so until updateEndpointPositions runs, both ends coincide
     * with the entity position.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_START_X, 0.0F);
        builder.define(DATA_START_Y, 0.0F);
        builder.define(DATA_START_Z, 0.0F);
        builder.define(DATA_END_X, 0.0F);
        builder.define(DATA_END_Y, 0.0F);
        builder.define(DATA_END_Z, 0.0F);
    }

    @Nullable public Endpoint getStartEndpoint() { return this.startEndpoint; }
    @Nullable public Endpoint getEndEndpoint() { return this.endEndpoint; }

    /** Returns the current start point in absolute world coordinates. */
    public Vec3 getStartPosition() {
        // Only the offsets are floats; the midpoint itself is a double, so precision loss is
        // limited to the offset from it.
        return this.position().add(
                this.entityData.get(DATA_START_X),
                this.entityData.get(DATA_START_Y),
                this.entityData.get(DATA_START_Z));
    }

    /** Returns the current end point in absolute world coordinates. */
    public Vec3 getEndPosition() {
        return this.position().add(
                this.entityData.get(DATA_END_X),
                this.entityData.get(DATA_END_Y),
                this.entityData.get(DATA_END_Z));
    }

    /**
     * Order-insensitive match: true if the pair equals the stored endpoints in either direction;
     * false for any null argument, and false whenever a stored endpoint is null, because equals on
     * a non-null record never matches null.
     */
    public boolean connects(Endpoint first, Endpoint second) {
        return first != null && second != null &&
                ((first.equals(this.startEndpoint) && second.equals(this.endEndpoint))
                        || (first.equals(this.endEndpoint) && second.equals(this.startEndpoint)));
    }

    /**
     * Example: start (0, 64, 0) and end (10, 66, 0) put the entity at (5, 65, 0), with start
     * offset (-5, -1, 0) and end offset (5, 1, 0). The bounds are refreshed last because
     * makeBoundingBox reads the offsets written just above.
     */
    private void updateEndpointPositions(Vec3 start, Vec3 end) {
        Vec3 midpoint = start.add(end).scale(0.5);
        this.setPos(midpoint.x, midpoint.y, midpoint.z);
        this.entityData.set(DATA_START_X, (float) (start.x - midpoint.x));
        this.entityData.set(DATA_START_Y, (float) (start.y - midpoint.y));
        this.entityData.set(DATA_START_Z, (float) (start.z - midpoint.z));
        this.entityData.set(DATA_END_X, (float) (end.x - midpoint.x));
        this.entityData.set(DATA_END_Y, (float) (end.y - midpoint.y));
        this.entityData.set(DATA_END_Z, (float) (end.z - midpoint.z));
        this.refreshInteractionBounds();
    }

    /**
     * Offsets arrive one field at a time, so the box is rebuilt on each of the six keys to follow
     * the newest values.
     */
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (DATA_START_X.equals(key) || DATA_START_Y.equals(key) || DATA_START_Z.equals(key)
                || DATA_END_X.equals(key) || DATA_END_Y.equals(key) || DATA_END_Z.equals(key)) {
            this.refreshInteractionBounds();
        }
    }

    private void refreshInteractionBounds() {
        // entityData may not be assigned yet while the superclass is still being constructed.
        if (this.entityData != null) this.setBoundingBox(this.makeBoundingBox());
    }

    /**
     * Takes the per-axis min and max over 33 evenly spaced points on the sagging curve, then pads
     * by INTERACTION_RADIUS, so the rope's lowest point, which lies below both anchors, is inside
     * the box.
     */
    @Override
    protected AABB makeBoundingBox() {
        // Falls back to the default size-based box while the superclass constructor is still
        // running.
        if (this.entityData == null) return super.makeBoundingBox();

        Vec3 start = this.getStartPosition();
        Vec3 end = this.getEndPosition();
        double sag = calculateSag(start, end);
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;

        // Inclusive bound: i runs from 0 to 32, so progress reaches exactly 0 and 1, the two
        // anchor points.
        for (int i = 0; i <= BOUNDS_SAMPLES; i++) {
            Vec3 point = pointOnCurve(start, end, sag, i / (double) BOUNDS_SAMPLES);
            minX = Math.min(minX, point.x);
            minY = Math.min(minY, point.y);
            minZ = Math.min(minZ, point.z);
            maxX = Math.max(maxX, point.x);
            maxY = Math.max(maxY, point.y);
            maxZ = Math.max(maxZ, point.z);
        }

        return new AABB(
                minX - INTERACTION_RADIUS, minY - INTERACTION_RADIUS, minZ - INTERACTION_RADIUS,
                maxX + INTERACTION_RADIUS, maxY + INTERACTION_RADIUS, maxZ + INTERACTION_RADIUS);
    }

    /**
     * Builds a fresh curve box rather than reading the stored one, then widens it by 0.25 beyond
     * the interaction box.
     */
    @Override
    public AABB getBoundingBoxForCulling() { return this.makeBoundingBox().inflate(0.25); }

    /**
     * 36864 is 192 squared, so the rope renders up to 192 blocks from the camera whatever the size
     * of its box.
     */
    @Override
    public boolean shouldRenderAtSqrDistance(double distanceSqr) { return distanceSqr < 36864.0; }

    /**
     * Pickable so the crosshair and attacks can reach hurt, but without collision or pushing, so
     * it never blocks movement.
     */
    @Override public boolean isPickable() { return true; }
    @Override public boolean canBeCollidedWith() { return false; }
    @Override public boolean isPushable() { return false; }

    /**
     * Without interpolation, a client's rope moves to a new midpoint in the same update that
     * delivers it.
     */
    @Override
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        // Snap straight to the synced midpoint instead of interpolating.
        this.moveTo(x, y, z, yRot, xRot);
    }

    @Override
    public void tick() {
        super.tick();
        // Reapplied every tick so no velocity or gravity builds up on the entity.
        this.setNoGravity(true);
        this.setDeltaMovement(Vec3.ZERO);

        // Anchors are resolved only on the server; clients just follow the synced position and
        // offsets.
        if (!(this.level() instanceof ServerLevel serverLevel)) return;

        Vec3 start = resolveAnchor(serverLevel, this.startEndpoint);
        Vec3 end = resolveAnchor(serverLevel, this.endEndpoint);
        if (start != null && end != null) {
            this.missingEndpointTicks = 0;
            // The squared tolerance of 1.0E-8 (1.0E-4 blocks) skips rewriting synced data while
            // the anchors are still; the float offsets cannot reproduce the double anchors
            // exactly, so an exact comparison would rewrite the data every tick.
            if (this.getStartPosition().distanceToSqr(start) > 1.0E-8
                    || this.getEndPosition().distanceToSqr(end) > 1.0E-8) {
                this.updateEndpointPositions(start, end);
            }
            return;
        }

        // Chunks can be transiently unloaded, so absent anchors are tracked instead of destroying
        // the rope immediately. Removal only happens while both endpoint chunks are loaded.
        boolean startChunkLoaded = isEndpointChunkReady(serverLevel, this.startEndpoint, this.getStartPosition());
        boolean endChunkLoaded = isEndpointChunkReady(serverLevel, this.endEndpoint, this.getEndPosition());
        // Example: an anchor block broken while both chunks stay loaded leads to removal on the
        // 100th consecutive tick; if either chunk unloads in between, the count starts over.
        if (startChunkLoaded && endChunkLoaded) {
            this.missingEndpointTicks++;
            if (this.missingEndpointTicks >= MISSING_ENDPOINT_GRACE_TICKS) this.discard();
        } else {
            this.missingEndpointTicks = 0;
        }
    }

    /**
     * Any damage that passes the invulnerability and build-right checks breaks the rope, whatever
     * the amount.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.isInvulnerableTo(source)) return false;
        // A player without build rights here breaks nothing.
        if (source.getEntity() instanceof Player player && (player.isSpectator()
                || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition()))) {
            return false;
        }
        // The client reports success without removing anything; the server does the removal.
        if (this.level().isClientSide()) return true;
        // Stops a second hit on an already-discarded rope from dropping a second item.
        if (this.isRemoved()) return false;

        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.WOOL_BREAK, SoundSource.BLOCKS, 1.0F, 0.8F);
        // Drops a rope item for non-player damage and for players outside creative mode.
        if (!(source.getEntity() instanceof Player player) || !player.isCreative()) {
            this.spawnAtLocation(ModItems.MOORING_ROPE.get());
        }
        this.discard();
        return true;
    }

    @Override public ItemStack getPickResult() { return new ItemStack(ModItems.MOORING_ROPE.get()); }

    /**
     * Absolute anchor positions are saved, so the rope gets its midpoint and offsets back before
     * any anchor resolves; the descriptors then let tick relocate it.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.setNoGravity(true);
        // An endpoint that Endpoint.load cannot read becomes null.
        this.startEndpoint = tag.contains("StartEndpoint") ? Endpoint.load(tag.getCompound("StartEndpoint")) : null;
        this.endEndpoint = tag.contains("EndEndpoint") ? Endpoint.load(tag.getCompound("EndEndpoint")) : null;
        // Only StartX and EndX are checked; any other missing coordinate reads as 0 from
        // getDouble.
        if (tag.contains("StartX") && tag.contains("EndX")) {
            this.updateEndpointPositions(
                    new Vec3(tag.getDouble("StartX"), tag.getDouble("StartY"), tag.getDouble("StartZ")),
                    new Vec3(tag.getDouble("EndX"), tag.getDouble("EndY"), tag.getDouble("EndZ")));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (this.startEndpoint != null) tag.put("StartEndpoint", this.startEndpoint.save());
        if (this.endEndpoint != null) tag.put("EndEndpoint", this.endEndpoint.save());

        // Positions are always written, even while the offsets are still the zero defaults.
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

    // ---------------------------------------------------------------------------------
    // Shared deterministic curve math.
    // ---------------------------------------------------------------------------------

    public static double calculateSag(Vec3 start, Vec3 end) {
        // Sag grows with span at 0.06 per block, clamped to 0.15..1.5; for example 10 blocks gives
        // 0.6, 2 blocks gives 0.15, and 32 blocks gives 1.5 (1.92 before clamping).
        return Mth.clamp(start.distanceTo(end) * 0.06, 0.15, 1.5);
    }

    public static Vec3 pointOnCurve(Vec3 start, Vec3 end, double sag, double progress) {
        double p = Mth.clamp(progress, 0.0, 1.0);
        // arc is a parabola that is 0 at both ends and 1 at p = 0.5, so the middle hangs exactly
        // sag below the straight line; p = 0.25 gives arc 0.75. Because progress is clamped,
        // values outside 0..1 return an anchor point.
        double arc = 4.0 * p * (1.0 - p);
        return new Vec3(
                Mth.lerp(p, start.x, end.x),
                Mth.lerp(p, start.y, end.y) - sag * arc,
                Mth.lerp(p, start.z, end.z));
    }

    @Nullable
    public static Vec3 resolveAnchor(ServerLevel level, @Nullable Endpoint endpoint) {
        if (endpoint == null) return null;
        if (endpoint.kind() == EndpointKind.BLOCK) {
            BlockPos pos = endpoint.blockPos();
            // Checking the chunk first keeps getBlockState from being asked about an unloaded
            // position.
            if (pos == null || !level.hasChunkAt(pos)) return null;
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() == miverenBlocks.RUSTY_HARBOR_BOLLARDS.get()) {
                // Bottom centre plus 0.58; block (3, 60, -2) anchors at (3.5, 60.58, -1.5).
                return Vec3.atBottomCenterOf(pos).add(0.0, BOLLARD_ANCHOR_HEIGHT, 0.0);
            }
            if (state.getBlock() == ModBlocks.MOORING_CLEAT.get()) {
                // Cleats anchor lower than bollards.
                return Vec3.atBottomCenterOf(pos).add(0.0, 0.255, 0.0);
            }
            // Any other block is not a valid anchor.
            return null;
        }

        UUID id = endpoint.entityId();
        if (id == null) return null;
        // ServerLevel looks the UUID up among entities loaded in this level, so a decoration in an
        // unloaded chunk resolves to null here.
        Entity entity = level.getEntity(id);
        if (entity instanceof HarborDecorationEntity decoration && !decoration.isRemoved()
                && decoration.supportsMooringRopeAnchor()) {
            return decoration.getMooringRopeAnchor();
        }
        return null;
    }

    /**
     * A decoration endpoint stores no position, so the rope's last known end position stands in
     * for it; a null endpoint counts as ready, so a rope with an unreadable endpoint can still
     * expire.
     */
    private static boolean isEndpointChunkReady(ServerLevel level, @Nullable Endpoint endpoint, Vec3 fallback) {
        if (endpoint == null) return true;
        BlockPos pos = endpoint.kind() == EndpointKind.BLOCK
                ? endpoint.blockPos() : BlockPos.containing(fallback);
        return pos == null || level.hasChunkAt(pos);
    }

    public enum EndpointKind { BLOCK, DECORATION_ENTITY }

    /** Immutable persistence-safe endpoint descriptor. */
    public record Endpoint(EndpointKind kind, @Nullable BlockPos blockPos, @Nullable UUID entityId) {
        private static final String TAG_KIND = "Kind";
        private static final String TAG_BLOCK_POS = "BlockPos";
        private static final String TAG_ENTITY_ID = "EntityId";

        /**
         * The compact constructor requires the field that matches the kind; the other field may
         * still be set.
         */
        public Endpoint {
            Objects.requireNonNull(kind, "kind");
            if (kind == EndpointKind.BLOCK && blockPos == null) {
                throw new IllegalArgumentException("A block endpoint requires a block position");
            }
            if (kind == EndpointKind.DECORATION_ENTITY && entityId == null) {
                throw new IllegalArgumentException("An entity endpoint requires an entity UUID");
            }
        }

        public static Endpoint block(BlockPos position) {
            // immutable() keeps a mutable position that the caller goes on reusing from changing
            // the stored endpoint.
            return new Endpoint(EndpointKind.BLOCK, position.immutable(), null);
        }

        public static Endpoint decoration(UUID id) {
            return new Endpoint(EndpointKind.DECORATION_ENTITY, null, Objects.requireNonNull(id, "entityId"));
        }

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            // The kind is stored by ordinal, so reordering EndpointKind would change how saved
            // ropes load.
            tag.putByte(TAG_KIND, (byte) this.kind.ordinal());
            if (this.blockPos != null) tag.put(TAG_BLOCK_POS, LegacyBlockPos.write(this.blockPos));
            if (this.entityId != null) tag.putUUID(TAG_ENTITY_ID, this.entityId);
            return tag;
        }

        @Nullable
        public static Endpoint load(CompoundTag tag) {
            // A missing Kind byte reads as 0, which is BLOCK; an unknown kind, or one whose
            // matching field is absent, yields null rather than an exception.
            int index = tag.getByte(TAG_KIND);
            if (index == EndpointKind.BLOCK.ordinal() && tag.contains(TAG_BLOCK_POS)) {
                return block(LegacyBlockPos.read(tag.getCompound(TAG_BLOCK_POS)));
            }
            if (index == EndpointKind.DECORATION_ENTITY.ordinal() && tag.hasUUID(TAG_ENTITY_ID)) {
                return decoration(tag.getUUID(TAG_ENTITY_ID));
            }
            return null;
        }
    }
}
