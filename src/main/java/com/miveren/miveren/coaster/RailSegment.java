/*
 * Holds one coaster track section's geometry (start, end and an optional control point) and its
 * ride settings, and round-trips them through a CompoundTag with save and load. A list of sampled
 * RailPoints is cached next to a stored total distance. Setters that change geometry or shape call
 * invalidateCache, which drops both. Speed, brake, station, vehicle and rail-type setters leave
 * the cache alone. getTotalDistance prefers the cached points, then the stored distance, then the
 * straight line between the endpoints.
 */
package com.miveren.miveren.coaster;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/**
 * 1区間を表すNBTデータ構造
 */
public class RailSegment {
    /**
     * save and the straight-line fallback of getTotalDistance dereference startPos and endPos, so
     * both must be set first; the no-arg constructor leaves them null.
     */
    private BlockPos startPos;
    private BlockPos endPos;
    /**
     * Null means the section has no control point; save then writes no Ctrl keys and no HasCtrl
     * flag.
     */
    private BlockPos controlPoint; // 中間点（制御点）
    private RailType railType;
    private float cantAngle; // バンク角
    private boolean autoCant; // オートバンク
    private float speed; // 特殊レール用の速度（チェーンリフト、リニア発射）
    private float brakeTargetSpeed; // ブレーキが減速を試みる目標速度
    private int stopTimeSeconds; // ステーションで停止する秒数
    private String vehicleModelId; // 走行車両モデルのregistry id
    private int trainLength; // 編成両数。このセグメントに配置する車両数
    private float controlPointYOffset; // 制御点の上下オフセット
    /**
     * Kept in step with railModelId by both setters: style 1 pairs with the railway default model,
     * and style 0 with the steel default.
     */
    private int railStyle; // 0 = Steel, 1 = Railway。既存ワールド互換用
    private String railModelId; // 選択中の線路モデルID
    private boolean straightLocked; // 固定直線
    /**
     * NaN means the distance is unknown; only finite positive values are saved or returned by
     * getTotalDistance.
     */
    private float totalDistance;
    /**
     * The cache is transient and not written by save, so a loaded segment starts with no points
     * and an invalid cache.
     */
    private transient List<RailPoint> cachedPoints;
    private transient boolean cacheValid = false;

    public RailSegment() {
        // NaN marks the length as unknown until points are cached or a saved distance is loaded.
        this.totalDistance = Float.NaN;
        this.railType = RailType.NORMAL;
        this.cantAngle = 0.0f;
        this.autoCant = true;
        this.speed = 10.0f;
        this.brakeTargetSpeed = 0.0f;
        this.stopTimeSeconds = 10;
        this.vehicleModelId = "minecraft:minecart";
        this.trainLength = 1;
        this.controlPointYOffset = 0.0f;
        this.railStyle = 0;
        this.railModelId = "miveren:steel_default";
        this.straightLocked = false;
    }

    public RailSegment(BlockPos start, BlockPos end, RailType type) {
        this(start, end, null, type);
    }

    public RailSegment(BlockPos start, BlockPos end, BlockPos control, RailType type) {
        this();
        this.startPos = start;
        this.endPos = end;
        this.controlPoint = control;
        this.railType = type;

        // Linear launch starts at 60, inside its 30 to 240 range in RailType; chain lift and every
        // other type keep 10, which fits chain lift's 5 to 20 range.
        if (type == RailType.CHAIN_LIFT) this.speed = 10.0f;
        else if (type == RailType.LINEAR_LAUNCH) this.speed = 60.0f;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("StartX", startPos.getX());
        tag.putInt("StartY", startPos.getY());
        tag.putInt("StartZ", startPos.getZ());
        tag.putInt("EndX", endPos.getX());
        tag.putInt("EndY", endPos.getY());
        tag.putInt("EndZ", endPos.getZ());

        // load checks the HasCtrl flag, not the coordinates, to decide whether a control point
        // exists.
        if (controlPoint != null) {
            tag.putInt("CtrlX", controlPoint.getX());
            tag.putInt("CtrlY", controlPoint.getY());
            tag.putInt("CtrlZ", controlPoint.getZ());
            tag.putBoolean("HasCtrl", true);
        }

        tag.putString("RailType", railType.getId());
        tag.putFloat("CantAngle", cantAngle);
        tag.putBoolean("AutoCant", autoCant);
        tag.putFloat("Speed", speed);
        tag.putFloat("BrakeTargetSpeed", brakeTargetSpeed);
        tag.putInt("StopTimeSeconds", stopTimeSeconds);
        tag.putString("VehicleModelId", vehicleModelId);
        tag.putInt("TrainLength", trainLength);
        tag.putFloat("CtrlYOffset", controlPointYOffset);
        tag.putInt("RailStyle", railStyle);
        tag.putString("RailModelId", railModelId);
        tag.putBoolean("StraightLocked", straightLocked);
        // The distance is written only when known and positive, so the NaN marker never reaches
        // the tag.
        if (Float.isFinite(totalDistance) && totalDistance > 0.0f) tag.putFloat("TotalDistance", totalDistance);
        return tag;
    }

    public static RailSegment load(CompoundTag tag) {
        RailSegment seg = new RailSegment();
        seg.startPos = new BlockPos(tag.getInt("StartX"), tag.getInt("StartY"), tag.getInt("StartZ"));
        seg.endPos = new BlockPos(tag.getInt("EndX"), tag.getInt("EndY"), tag.getInt("EndZ"));

        // A missing HasCtrl reads as false, so the section loads with no control point.
        if (tag.getBoolean("HasCtrl")) {
            seg.controlPoint = new BlockPos(tag.getInt("CtrlX"), tag.getInt("CtrlY"), tag.getInt("CtrlZ"));
        }

        // A missing or unknown id falls back to NORMAL inside fromId.
        seg.railType = RailType.fromId(tag.getString("RailType"));
        // These five keys are read without a contains check, so an absent key gives 0 or false
        // rather than the constructor defaults; for example autoCant becomes false and
        // stopTimeSeconds 0.
        seg.cantAngle = tag.getFloat("CantAngle");
        seg.autoCant = tag.getBoolean("AutoCant");
        seg.speed = tag.getFloat("Speed");
        seg.brakeTargetSpeed = tag.getFloat("BrakeTargetSpeed");
        seg.stopTimeSeconds = tag.getInt("StopTimeSeconds");
        // Keys from here on fall back to the constructor defaults when absent.
        seg.vehicleModelId = tag.contains("VehicleModelId") ? tag.getString("VehicleModelId") : "minecraft:minecart";
        seg.trainLength = tag.contains("TrainLength") ? tag.getInt("TrainLength") : 1;
        seg.controlPointYOffset = tag.contains("CtrlYOffset") ? tag.getFloat("CtrlYOffset") : 0.0f;
        seg.railStyle = tag.contains("RailStyle") ? tag.getInt("RailStyle") : 0;
        // Without a saved model id, the model is derived from railStyle, so style 1 yields the
        // railway default and anything else the steel default.
        seg.railModelId = tag.contains("RailModelId") ? tag.getString("RailModelId") : legacyModelId(seg.railStyle);
        seg.straightLocked = tag.contains("StraightLocked") && tag.getBoolean("StraightLocked");
        // An absent distance leaves NaN, so getTotalDistance falls through to points or the
        // straight line.
        seg.totalDistance = tag.contains("TotalDistance") ? tag.getFloat("TotalDistance") : Float.NaN;

        return seg;
    }

    public List<RailPoint> getCachedPoints() { return cachedPoints; }
    /**
     * Stores the points, marks the cache valid and takes the length from the last point's
     * distance. It returns true when the previous length was unknown or moved by more than 0.0001;
     * for example, 12.5 to 12.50005 returns false. With null or empty points the length is
     * unchanged, so only a NaN previous value returns true.
     */
    public boolean setCachedPoints(List<RailPoint> points) {
        float previousDistance = totalDistance;
        this.cachedPoints = points;
        this.cacheValid = true;
        if (points != null && !points.isEmpty()) totalDistance = points.get(points.size() - 1).distance();
        return !Float.isFinite(previousDistance) || Math.abs(previousDistance - totalDistance) > 0.0001f;
    }
    public boolean isCacheValid() { return cacheValid; }
    /**
     * Resets the stored length to NaN as well, so a stale saved distance cannot outlive a geometry
     * change.
     */
    public void invalidateCache() {
        this.cacheValid = false;
        this.cachedPoints = null;
        this.totalDistance = Float.NaN;
    }
    /**
     * Falls back from the cached points, to a finite positive stored length, to the straight-line
     * distance between the endpoints. With no cache and start (0,0,0), end (3,4,0), it returns
     * sqrt(25) = 5.
     */
    public float getTotalDistance() {
        if (cachedPoints != null && !cachedPoints.isEmpty()) {
            return cachedPoints.get(cachedPoints.size() - 1).distance();
        }
        if (Float.isFinite(totalDistance) && totalDistance > 0.0f) return totalDistance;
        return (float) Math.sqrt(startPos.distSqr(endPos));
    }

    // --- Getters & Setters ---
    public BlockPos getStartPos() { return startPos; }
    public void setStartPos(BlockPos pos) { this.startPos = pos; invalidateCache(); }
    public BlockPos getEndPos() { return endPos; }
    public void setEndPos(BlockPos pos) { this.endPos = pos; invalidateCache(); }
    public BlockPos getControlPoint() { return controlPoint; }
    public void setControlPoint(BlockPos pos) { this.controlPoint = pos; invalidateCache(); }
    public boolean hasControlPoint() { return controlPoint != null; }
    public RailType getRailType() { return railType; }
    /**
     * Unlike the constructor, this leaves speed unchanged and keeps the cache.
     */
    public void setRailType(RailType type) { this.railType = type; }
    public float getCantAngle() { return cantAngle; }
    public void setCantAngle(float angle) { this.cantAngle = angle; invalidateCache(); }
    public boolean isAutoCant() { return autoCant; }
    public void setAutoCant(boolean autoCant) { this.autoCant = autoCant; invalidateCache(); }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public float getBrakeTargetSpeed() { return brakeTargetSpeed; }
    public void setBrakeTargetSpeed(float brakeTargetSpeed) { this.brakeTargetSpeed = brakeTargetSpeed; }
    public int getStopTimeSeconds() { return stopTimeSeconds; }
    /**
     * Clamped to 5..30, so 2 becomes 5 and 45 becomes 30; load assigns the field directly and
     * skips this clamp.
     */
    public void setStopTimeSeconds(int stopTimeSeconds) { this.stopTimeSeconds = Math.max(5, Math.min(30, stopTimeSeconds)); }
    public String getVehicleModelId() { return vehicleModelId; }
    public void setVehicleModelId(String vehicleModelId) { this.vehicleModelId = vehicleModelId; }
    public int getTrainLength() { return trainLength; }
    /**
     * Zero or negative lengths become 1.
     */
    public void setTrainLength(int trainLength) { this.trainLength = Math.max(1, trainLength); }
    public float getControlPointYOffset() { return controlPointYOffset; }
    /**
     * Clamped to -20..20 blocks.
     */
    public void setControlPointYOffset(float offset) { this.controlPointYOffset = Math.max(-20.0f, Math.min(20.0f, offset)); invalidateCache(); }
    public int getRailStyle() { return railStyle; }
    /**
     * The style is clamped to 0..1, and the model id is then overwritten to match it.
     */
    public void setRailStyle(int style) { this.railStyle = Math.max(0, Math.min(1, style)); this.railModelId = legacyModelId(this.railStyle); invalidateCache(); }
    public String getRailModelId() { return railModelId; }
    /**
     * A null or blank id falls back to the steel default; railStyle is 1 only for exactly the
     * railway default, so any other id sets 0.
     */
    public void setRailModelId(String railModelId) { this.railModelId = railModelId != null && !railModelId.isBlank() ? railModelId : "miveren:steel_default"; this.railStyle = "miveren:railway_default".equals(this.railModelId) ? 1 : 0; invalidateCache(); }
    public boolean isStraightLocked() { return straightLocked; }
    public void setStraightLocked(boolean straightLocked) { this.straightLocked = straightLocked; invalidateCache(); }

    private static String legacyModelId(int style) {
        return style == 1 ? "miveren:railway_default" : "miveren:steel_default";
    }
}
