/*
 * Places a flat, clickable dart board in front of its controller block, turns dart hits into
 * standard dart scores and keeps the darts that stay stuck in it. onDartHit runs on the server: it
 * maps the hit to normalized board coordinates with worldToLocal, stores the point, scores and
 * labels it with the static ring and section helpers, plays a sound and reports to the
 * controller's DartsBlockEntity. Stuck darts reach clients by spawn data on first load, then
 * through the DART_DATA synched tag, and are kept across saves in NBT. The aabbReady flag holds
 * back the custom bounding box until facingDirection is known.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.block.darts.DartsBlockEntity;
import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;

/**
 * Entity representing the clickable dart board surface.
 */
public class DartsBoardEntity extends Entity implements IEntityWithComplexSpawn {

    // ── Constants ────────────────────────────────────────────────────

    /** Board radius in blocks */
    public static final double BOARD_RADIUS = 1.0;

    /** Reference to the controller block */
    private BlockPos controllerPos;

    /** Facing direction of the board surface */
    private Direction facingDirection = Direction.NORTH;

    /** Stuck dart positions in local board coordinates */
    private final List<Vec3> stuckDarts = new ArrayList<>();

    /** Max darts kept on the board */
    private static final int MAX_STUCK_DARTS = 24;

    // ── Synched data ─────────────────────────────────────────────────

    private static final EntityDataAccessor<CompoundTag> DART_DATA =
            SynchedEntityData.defineId(DartsBoardEntity.class, EntityDataSerializers.COMPOUND_TAG);

    /**
     * Holds the keys S1, S2, Round, Throws, CP, Multi, Mode and Active as written by
     * updateScoreDisplay; clients read it through getScoreData.
     */
    private static final EntityDataAccessor<CompoundTag> SCORE_DATA =
            SynchedEntityData.defineId(DartsBoardEntity.class, EntityDataSerializers.COMPOUND_TAG);

    // ── Constructor ──────────────────────────────────────────────────

    public DartsBoardEntity(EntityType<?> type, Level level) {
        // Used when the entity is built from its type alone, so controllerPos stays null and
        // facing stays NORTH until spawn data or saved NBT fill them in.
        super(type, level);
        // noPhysics skips collision handling when the entity moves, so the board stays where it
        // was placed.
        this.noPhysics = true;
        this.noCulling = true;
    }

    public DartsBoardEntity(Level level, Vec3 pos, BlockPos ctrlPos, Direction facing) {
        super(ModEntityTypes.DARTS_BOARD.get(), level);
        this.noPhysics = true;
        this.noCulling = true;
        this.controllerPos = ctrlPos;
        this.facingDirection = facing;
        this.aabbReady = true;  // must be ready before setPos triggers makeBoundingBox
        this.setPos(pos);
        // Yaw comes from the opposite side, e.g. facing NORTH gives SOUTH and so yaw 0.
        this.setYRot(facingToYaw(facing.getOpposite()));
    }

    /**
     * Maps a horizontal direction to a yaw in degrees; UP and DOWN fall through to 0.
     */
    private static float facingToYaw(Direction dir) {
        return switch (dir) {
            case SOUTH -> 0;
            case WEST -> 90;
            case NORTH -> 180;
            case EAST -> -90;
            default -> 0;
        };
    }

    /**
     * Wide, flat AABB covering the board face, oriented by the facing direction.
     */
    @Override
    protected net.minecraft.world.phys.AABB makeBoundingBox() {
        // During super() constructor, aabbReady is false → use default AABB
        if (!aabbReady) return super.makeBoundingBox();
        // The box is 2 * BOARD_RADIUS wide and tall and 0.2 deep, starting at the entity's feet,
        // so the board centre sits BOARD_RADIUS above position as worldToLocal expects; e.g.
        // position (10, 64, 5) facing NORTH gives x 9..11, y 64..66, z 4.9..5.1.
        Vec3 pos = this.position();
        double hw = BOARD_RADIUS;
        double hd = 0.1;  // thin depth
        return switch (facingDirection) {
            case SOUTH, NORTH -> new net.minecraft.world.phys.AABB(
                    pos.x - hw, pos.y, pos.z - hd,
                    pos.x + hw, pos.y + hw * 2, pos.z + hd);
            case WEST, EAST -> new net.minecraft.world.phys.AABB(
                    pos.x - hd, pos.y, pos.z - hw,
                    pos.x + hd, pos.y + hw * 2, pos.z + hw);
            // UP and DOWN keep the default entity box.
            default -> super.makeBoundingBox();
        };
    }

    /**
     * Field initializers run only after super() returns, so this is still false while Entity's
     * constructor calls makeBoundingBox; it is set true by the placing constructor, readSpawnData
     * or readAdditionalSaveData.
     */
    private boolean aabbReady = false;

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Both start as empty tags, so getScoreData returns a tag with no keys until
        // updateScoreDisplay has run.
        builder.define(DART_DATA, new CompoundTag());
        builder.define(SCORE_DATA, new CompoundTag());
    }

    // ── Score display data sync ─────────────────────────────────────

    public void updateScoreDisplay(int score1, int score2, int round, int throwsInRound,
                                    int currentPlayer, boolean multiplayer, int gameMode, boolean gameActive) {
        // A fresh tag is built on each call so the synched value is replaced as a whole and not
        // changed in place.
        CompoundTag tag = new CompoundTag();
        tag.putInt("S1", score1);
        tag.putInt("S2", score2);
        tag.putInt("Round", round);
        tag.putInt("Throws", throwsInRound);
        tag.putInt("CP", currentPlayer);
        tag.putBoolean("Multi", multiplayer);
        tag.putInt("Mode", gameMode);
        tag.putBoolean("Active", gameActive);
        this.entityData.set(SCORE_DATA, tag);
    }

    public CompoundTag getScoreData() {
        return this.entityData.get(SCORE_DATA);
    }

    /**
     * Null when no controller position was given or saved.
     */
    public BlockPos getControllerPos() {
        return controllerPos;
    }

    // ── Sync dart data to client ────────────────────────────────────

    private void syncDartsToClient() {
        // Rebuilds the whole list from stuckDarts as X/Y/Z doubles under "Darts", the layout
        // onSyncedDataUpdated reads back.
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (Vec3 d : stuckDarts) {
            CompoundTag dt = new CompoundTag();
            dt.putDouble("X", d.x); dt.putDouble("Y", d.y); dt.putDouble("Z", d.z);
            list.add(dt);
        }
        tag.put("Darts", list);
        this.entityData.set(DART_DATA, tag);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Only clients rebuild their list from the tag, and clearing first makes it mirror the
        // server list exactly.
        if (DART_DATA.equals(key) && this.level().isClientSide()) {
            stuckDarts.clear();
            CompoundTag tag = this.entityData.get(DART_DATA);
            ListTag list = tag.getList("Darts", net.minecraft.nbt.Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag dt = list.getCompound(i);
                stuckDarts.add(new Vec3(dt.getDouble("X"), dt.getDouble("Y"), dt.getDouble("Z")));
            }
        }
    }

    // ── IEntityWithComplexSpawn ─────────────────────────────────────

    @Override
    public void writeSpawnData(RegistryFriendlyByteBuf buf) {
        // The write order must match readSpawnData: facing, a presence flag with the optional
        // controller pos, the dart count, then three doubles per dart.
        buf.writeInt(facingDirection.get2DDataValue());
        // The flag lets a null controllerPos pass through the buffer.
        if (controllerPos != null) {
            buf.writeBoolean(true);
            buf.writeBlockPos(controllerPos);
        } else {
            buf.writeBoolean(false);
        }
        // Serialize stuck darts
        buf.writeInt(stuckDarts.size());
        for (Vec3 d : stuckDarts) {
            buf.writeDouble(d.x); buf.writeDouble(d.y); buf.writeDouble(d.z);
        }
    }

    @Override
    public void readSpawnData(RegistryFriendlyByteBuf buf) {
        facingDirection = Direction.from2DDataValue(buf.readInt());
        aabbReady = true;  // enable custom makeBoundingBox
        if (buf.readBoolean()) {
            controllerPos = buf.readBlockPos();
        }
        int count = buf.readInt();
        // Cleared first so darts already in the list are not kept alongside the received ones.
        stuckDarts.clear();
        for (int i = 0; i < count; i++) {
            stuckDarts.add(new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()));
        }
        // Recalculate AABB now that facingDirection is available
        this.setBoundingBox(this.makeBoundingBox());
    }

    // ── Dart hit callback ───────────────────────────────────────────

    public void onDartHit(Vec3 hitWorldPos, DartProjectileEntity dart) {
        // Client-side calls do nothing; storing, scoring, sounds and reporting happen only on the
        // server.
        if (this.level().isClientSide()) return;

        Vec3 localHit = worldToLocal(hitWorldPos);
        // Once 24 darts are stored, later hits still score and play sounds but are not added or
        // resynced.
        if (stuckDarts.size() < MAX_STUCK_DARTS) {
            stuckDarts.add(localHit);
            syncDartsToClient();
        }

        // Score and label both come from local x and y; e.g. local (0, 0.6) has distance 0.6,
        // inside the triple band, and angle 0, section 20, giving 60 and "T20".
        int score = calculateScore(localHit.x, localHit.y);
        String label = DartsBoardEntity.getScoreLabel(localHit.x, localHit.y);

        // Play hit sound depending on the scored area
        if (score == 50) {
            // 50 and 25 can only come from the bulls, since no section times 1, 2 or 3 gives
            // either; every other result, misses at 0 included, plays the plain hit sound.
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                    ModSounds.DARTS_BULL_INNER.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
        } else if (score == 25) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                    ModSounds.DARTS_BULL_OUTER.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
        } else {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                    ModSounds.DARTS_HIT.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
        }

        // If no controller is known or the block entity there is not a DartsBlockEntity, the dart
        // is still stored but the score is not reported.
        if (controllerPos != null) {
            BlockEntity be = this.level().getBlockEntity(controllerPos);
            if (be instanceof DartsBlockEntity ctrl) {
                ctrl.onDartScored(score, label, dart);
            }
        }
    }

    // ── Coordinate conversion ───────────────────────────────────────

    /**
     * Convert world-space hit position to local normalized board coordinates.
     * Normalized so that ±1.0 = full board radius.
     */
    private Vec3 worldToLocal(Vec3 worldPos) {
        // The centre is BOARD_RADIUS above the entity position, the middle of the bounding box.
        Vec3 center = this.position().add(0, BOARD_RADIUS, 0);
        // Unit horizontal normal of the board face.
        Vec3 normal = new Vec3(facingDirection.getStepX(), 0, facingDirection.getStepZ());

        // Project onto board plane
        Vec3 diff = worldPos.subtract(center);
        // Removing the component along the normal drops the hit's depth, so the returned z is
        // always 0.
        double normalDist = diff.x * normal.x + diff.y * normal.y + diff.z * normal.z;
        Vec3 projected = diff.subtract(normal.scale(normalDist));

        // Local axes on board surface
        Direction right = facingDirection.getClockWise();
        double localX = projected.x * right.getStepX() + projected.z * right.getStepZ();
        double localY = projected.y;

        // Dividing by BOARD_RADIUS puts the outer edge of the double ring at 1.0 whatever the
        // radius.
        return new Vec3(localX / BOARD_RADIUS, localY / BOARD_RADIUS, 0);
    }

    // ── Dartboard scoring (standard layout) ─────────────────────────

    /** Standard dartboard number sequence clockwise from top (20 = 12 o'clock) */
    public static final int[] SECTION_ORDER = {20, 1, 18, 4, 13, 6, 10, 15, 2, 17, 3, 19, 7, 16, 8, 11, 14, 9, 12, 5};

    // Ring radius thresholds (normalized to board radius)
    public static final double INNER_BULL_R  = 0.047;
    /**
     * Each threshold is the inclusive outer edge of its ring and checks run from the centre
     * outwards, so a point exactly on a boundary counts for the inner ring.
     */
    public static final double OUTER_BULL_R  = 0.094;
    public static final double INNER_SINGLE_R = 0.578;  // single section inner area
    public static final double TRIPLE_R      = 0.625;
    public static final double OUTER_SINGLE_R = 0.906;
    public static final double DOUBLE_R      = 1.0;

    /**
     * For example (0.95, 0) has distance 0.95, inside the double band; its angle of 90 degrees
     * picks index 5, section 6, so the score is 12.
     */
    public static int calculateScore(double localX, double localY) {
        double dist = Math.sqrt(localX * localX + localY * localY);
        if (dist > DOUBLE_R) return 0;

        if (dist <= INNER_BULL_R) return 50;
        if (dist <= OUTER_BULL_R) return 25;

        // The section is only worked out once both bulls are ruled out.
        int number = getSection(localX, localY);
        if (dist <= INNER_SINGLE_R) return number;           // inner single: 0.094-0.578
        if (dist <= TRIPLE_R) return number * 3;              // triple: 0.578-0.625
        if (dist <= OUTER_SINGLE_R) return number;            // outer single: 0.625-0.906
        return number * 2;                                    // double: 0.906-1.0
    }

    public static int getSection(double localX, double localY) {
        // Swapping the atan2 arguments puts 0 degrees straight up (+y), with angles growing toward
        // +x.
        double angle = Math.atan2(localX, localY);
        double degrees = Math.toDegrees(angle);
        if (degrees < 0) degrees += 360;
        // Adding half an 18 degree sector centres section 20 on the top, spanning 351 to 9
        // degrees; e.g. 355 degrees gives floor(364 / 18) = 20, and % 20 folds it back to index 0.
        int idx = (int) Math.floor((degrees + 9.0) / 18.0) % 20;
        return SECTION_ORDER[idx];
    }

    /**
     * Uses the same bands as calculateScore, returning "MISS", "D-BULL", "BULL", the plain number,
     * or a "T" or "D" prefix.
     */
    public static String getScoreLabel(double localX, double localY) {
        double dist = Math.sqrt(localX * localX + localY * localY);
        if (dist > DOUBLE_R) return "MISS";
        if (dist <= INNER_BULL_R) return "D-BULL";
        if (dist <= OUTER_BULL_R) return "BULL";
        int number = getSection(localX, localY);
        if (dist <= INNER_SINGLE_R) return String.valueOf(number);
        if (dist <= TRIPLE_R) return "T" + number;
        if (dist <= OUTER_SINGLE_R) return String.valueOf(number);
        return "D" + number;
    }

    /**
     * Only the inner bull and the outer double band count; the outer bull, every other ring and
     * anything past 1.0 return false.
     */
    public static boolean isDouble(double localX, double localY) {
        double dist = Math.sqrt(localX * localX + localY * localY);
        // Inner bull and outer double ring only
        if (dist <= INNER_BULL_R) return true;
        return dist > OUTER_SINGLE_R && dist <= DOUBLE_R;
    }

    // ── Board reset ─────────────────────────────────────────────────

    public void clearStuckDarts() {
        // Clears on either side but only the server resyncs; a later DART_DATA update on a client
        // would overwrite its list anyway.
        stuckDarts.clear();
        if (!this.level().isClientSide()) {
            syncDartsToClient();
        }
    }

    // ── Accessors ───────────────────────────────────────────────────

    public List<Vec3> getStuckDarts() {
        // Returns the live list, so changes made by callers alter the stored darts without a
        // resync.
        return stuckDarts;
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    // ── NBT persistence ─────────────────────────────────────────────

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // CtrlY and CtrlZ are read on the strength of CtrlX alone, since addAdditionalSaveData
        // writes all three together.
        if (tag.contains("CtrlX")) {
            controllerPos = new BlockPos(tag.getInt("CtrlX"), tag.getInt("CtrlY"), tag.getInt("CtrlZ"));
        }
        // Without FacingDir the facing stays as it was and the bounding box is not rebuilt.
        if (tag.contains("FacingDir")) {
            facingDirection = Direction.from2DDataValue(tag.getInt("FacingDir"));
            // Recalculate AABB now that facingDirection is known
            aabbReady = true;
            this.setBoundingBox(this.makeBoundingBox());
        }
        // A missing "StuckDarts" list reads as empty, so the board loads with no darts.
        stuckDarts.clear();
        ListTag dartList = tag.getList("StuckDarts", net.minecraft.nbt.Tag.TAG_COMPOUND);
        for (int i = 0; i < dartList.size(); i++) {
            CompoundTag d = dartList.getCompound(i);
            stuckDarts.add(new Vec3(d.getDouble("X"), d.getDouble("Y"), d.getDouble("Z")));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (controllerPos != null) {
            tag.putInt("CtrlX", controllerPos.getX());
            tag.putInt("CtrlY", controllerPos.getY());
            tag.putInt("CtrlZ", controllerPos.getZ());
        }
        // Facing uses the same 2D data value encoding as the spawn data.
        tag.putInt("FacingDir", facingDirection.get2DDataValue());
        ListTag dartList = new ListTag();
        for (Vec3 d : stuckDarts) {
            CompoundTag dt = new CompoundTag();
            dt.putDouble("X", d.x); dt.putDouble("Y", d.y); dt.putDouble("Z", d.z);
            dartList.add(dt);
        }
        tag.put("StuckDarts", dartList);
    }

    // ── Packets ─────────────────────────────────────────────────────

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        // The extra fields reach the client through writeSpawnData, which NeoForge calls for
        // IEntityWithComplexSpawn entities.
        return super.getAddEntityPacket(entity);
    }

}
