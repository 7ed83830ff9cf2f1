/*
 * Provides an invisible rideable seat entity that is either free-standing or bound to a seat slot
 * of a FurnitureFixtureBlock at an anchor position. A bound seat records the anchor, block id,
 * facing and seat index. Each server tick it re-checks them against the world and snaps itself to
 * the block's current seat point. Save and load round-trip that record, and malformed saved data
 * marks the seat invalid so the next tick discards it. When the last rider leaves, removePassenger
 * flags the seat, and the dismount lookup or the next tick then discards it.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.block.FurnitureFixtureBlock;
import com.miveren.miveren.init.ModEntityTypes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.vehicle.DismountHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class SeatEntity extends Entity {
    private static final String FURNITURE_DATA = "FurnitureSeat";
    private BlockPos furnitureAnchor;
    private ResourceLocation furnitureBlockId;
    private Direction furnitureFacing;
    /**
     * -1 means no slot; only the furniture constructor or a successful load sets a real index.
     */
    private int furnitureSeatIndex = -1;
    /**
     * Set when saved furniture data exists but is malformed; it keeps isFurnitureSeat true so the
     * seat is still saved and the next tick discards it.
     */
    private boolean invalidFurnitureData;
    /**
     * Raised once by remove() so that the removePassenger calls triggered by ejectPassengers do
     * not start a second discard.
     */
    private boolean removingFurnitureSeat;
    /**
     * Marks a furniture seat whose last rider has left; the discard then happens in
     * getDismountLocationForPassenger or on the next server tick.
     */
    private boolean pendingFurnitureDiscard;

    public SeatEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public SeatEntity(Level level, double x, double y, double z) {
        super(ModEntityTypes.SEAT.get(), level);
        setPos(x, y, z);
    }

    /**
     * Rejects any non-furniture block state and any seat index outside the block's seat list with
     * IllegalArgumentException, so a constructed furniture seat always starts with a valid anchor
     * record.
     */
    public SeatEntity(Level level, BlockPos anchor, BlockState state, int seatIndex) {
        super(ModEntityTypes.SEAT.get(), level);
        if (!(state.getBlock() instanceof FurnitureFixtureBlock furniture)) {
            throw new IllegalArgumentException("Furniture seat requires a furniture block");
        }

        List<Vec3> seats = furniture.getSeatPositions(state);
        if (seatIndex < 0 || seatIndex >= seats.size()) {
            throw new IllegalArgumentException("Invalid furniture seat index: " + seatIndex);
        }

        this.furnitureAnchor = anchor.immutable();
        this.furnitureBlockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        this.furnitureFacing = state.getValue(FurnitureFixtureBlock.FACING);
        this.furnitureSeatIndex = seatIndex;
        // Seat offsets are relative to the anchor's corner, e.g. offset (0.5, 0.4, 0.5) at anchor
        // (10, 64, -3) puts the seat at (10.5, 64.4, -2.5).
        setPos(seats.get(seatIndex).add(anchor.getX(), anchor.getY(), anchor.getZ()));
        setNoGravity(true);
    }

    /**
     * Also true for seats with invalid saved data, so those are still treated as furniture seats
     * for saving, dismounting and removal.
     */
    public boolean isFurnitureSeat() {
        return furnitureAnchor != null || invalidFurnitureData;
    }

    public boolean isAnchoredTo(BlockPos pos) {
        return pos.equals(furnitureAnchor);
    }

    public int getFurnitureSeatIndex() {
        return furnitureSeatIndex;
    }

    /**
     * Returns false when the anchor chunk is not loaded. The seat is valid only if the block at
     * the anchor is still the same furniture block with the same facing, and the stored index
     * still fits its seat list.
     */
    public boolean hasValidFurnitureAnchor() {
        if (invalidFurnitureData || furnitureAnchor == null || furnitureBlockId == null || furnitureFacing == null
                || !level().hasChunkAt(furnitureAnchor)) {
            return false;
        }

        BlockState state = level().getBlockState(furnitureAnchor);
        if (!(state.getBlock() instanceof FurnitureFixtureBlock furniture)) {
            return false;
        }

        return furnitureBlockId.equals(BuiltInRegistries.BLOCK.getKey(state.getBlock()))
                && state.getValue(FurnitureFixtureBlock.FACING) == furnitureFacing
                && furnitureSeatIndex >= 0 && furnitureSeatIndex < furniture.getSeatPositions(state).size();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();

        if (level().isClientSide()) {
            return;
        }

        // An unloaded anchor does not count as broken, so a seat survives its anchor chunk
        // unloading; only a loaded anchor that fails validation removes it.
        if (pendingFurnitureDiscard || invalidFurnitureData
                || (furnitureAnchor != null && level().hasChunkAt(furnitureAnchor) && !hasValidFurnitureAnchor())) {
            discard();
            return;
        }

        // An empty seat is kept through its first five ticks, so a seat spawned just before its
        // rider mounts is not removed at once.
        if (getPassengers().isEmpty() && tickCount > 5) {
            discard();
            return;
        }

        if (furnitureAnchor != null && level().hasChunkAt(furnitureAnchor)) {
            BlockState state = level().getBlockState(furnitureAnchor);
            // The cast and the index lookup cannot fail here, because the check above already
            // discarded the seat if the loaded anchor was invalid.
            FurnitureFixtureBlock furniture = (FurnitureFixtureBlock) state.getBlock();
            Vec3 surface = furniture.getSeatPositions(state).get(furnitureSeatIndex)
                    .add(furnitureAnchor.getX(), furnitureAnchor.getY(), furnitureAnchor.getZ());
            // Moves the seat and its riders only when the block's seat point differs, e.g. after
            // the block state changes its seat positions.
            if (!position().equals(surface)) {
                setPos(surface);
                getPassengers().forEach(this::positionRider);
            }
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Clears every field first so loading replaces, rather than merges with, any earlier
        // furniture record.
        furnitureAnchor = null;
        furnitureBlockId = null;
        furnitureFacing = null;
        furnitureSeatIndex = -1;
        invalidFurnitureData = false;

        if (!tag.contains(FURNITURE_DATA)) {
            return;
        }

        // From here on, any early return leaves the seat marked invalid, because the key is
        // present but unusable.
        invalidFurnitureData = true;
        // The numbers are the standard NBT tag type ids: 10 compound, 4 long, 8 string, 3 int.
        if (!tag.contains(FURNITURE_DATA, 10)) {
            return;
        }

        CompoundTag furniture = tag.getCompound(FURNITURE_DATA);
        if (!furniture.contains("Anchor", 4) || !furniture.contains("Block", 8) || !furniture.contains("Facing", 8)
                || !furniture.contains("Index", 3)) {
            return;
        }

        furnitureAnchor = BlockPos.of(furniture.getLong("Anchor"));
        furnitureBlockId = ResourceLocation.tryParse(furniture.getString("Block"));
        furnitureFacing = Direction.byName(furniture.getString("Facing"));
        furnitureSeatIndex = furniture.getInt("Index");
        // A facing name that parses but is vertical, such as "up", also counts as invalid, as does
        // a negative index.
        invalidFurnitureData = furnitureBlockId == null || furnitureFacing == null
                || !furnitureFacing.getAxis().isHorizontal() || furnitureSeatIndex < 0;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (!isFurnitureSeat()) {
            return;
        }

        CompoundTag furniture = new CompoundTag();
        // An invalid seat with missing fields writes an empty compound, which on reload fails the
        // key checks and is marked invalid again.
        if (furnitureAnchor != null && furnitureBlockId != null && furnitureFacing != null) {
            furniture.putLong("Anchor", furnitureAnchor.asLong());
            furniture.putString("Block", furnitureBlockId.toString());
            furniture.putString("Facing", furnitureFacing.getName());
            furniture.putInt("Index", furnitureSeatIndex);
        }

        tag.put(FURNITURE_DATA, furniture);
    }

    @Override
    protected void removePassenger(Entity passenger) {
        super.removePassenger(passenger);

        // Skipped while remove() is ejecting riders and on the client, so only a rider leaving a
        // live server-side seat flags it.
        if (isFurnitureSeat() && !level().isClientSide() && !isRemoved() && !removingFurnitureSeat
                && getPassengers().isEmpty()) {
            pendingFurnitureDiscard = true;
            // For a living rider the discard is deferred until the dismount point has been
            // computed; any other passenger discards the seat immediately.
            if (!(passenger instanceof LivingEntity)) {
                discard();
            }
        }
    }

    @Override
    public void remove(RemovalReason reason) {
        // Only destroying removals eject riders; a removal such as unloading leaves them seated.
        if (isFurnitureSeat() && reason.shouldDestroy() && !removingFurnitureSeat) {
            removingFurnitureSeat = true;
            ejectPassengers();
        }

        super.remove(reason);
    }

    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        Vec3 safe = findDismountLocation(passenger);
        // Completes the deferred discard from removePassenger after the exit point is found.
        if (pendingFurnitureDiscard && !level().isClientSide() && !isRemoved()) {
            discard();
        }
        return safe;
    }

    private Vec3 findDismountLocation(LivingEntity passenger) {
        if (isFurnitureSeat()) {
            BlockPos origin = BlockPos.containing(position());
            // Scans square rings around the seat block outward to radius 3, with heights tried in
            // the order 0, -1, 1, -2, 2 for each ring. The first usable spot wins.
            for (int radius = 0; radius <= 3; radius++) {
                for (int y : new int[] {0, -1, 1, -2, 2}) {
                    for (int x = -radius; x <= radius; x++) {
                        for (int z = -radius; z <= radius; z++) {
                            // Keeps only cells on the ring's edge, e.g. radius 1 gives the 8 cells
                            // around the centre and radius 0 gives the centre alone.
                            if (Math.max(Math.abs(x), Math.abs(z)) != radius) {
                                continue;
                            }

                            BlockPos candidate = origin.offset(x, y, z);
                            if (!level().hasChunkAt(candidate)) {
                                continue;
                            }

                            Vec3 safe = DismountHelper.findSafeDismountLocation(
                                    passenger.getType(), level(), candidate, true);
                            // A spot counts only if the passenger's bounding box for its current
                            // pose fits there without collision.
                            if (safe != null && level().noCollision(passenger,
                                    passenger.getDimensions(passenger.getPose()).makeBoundingBox(safe))) {
                                return safe;
                            }
                        }
                    }
                }
            }
        }

        // Non-furniture seats, and furniture seats with no spot found within the scan, fall back
        // to the default dismount logic.
        return super.getDismountLocationForPassenger(passenger);
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return super.getAddEntityPacket(entity);
    }

    @Override
    public Vec3 getPassengerRidingPosition(Entity passenger) {
        // Riders are placed exactly at the seat's own position, so the seat point set in tick is
        // where the rider sits.
        return position();
    }
}
