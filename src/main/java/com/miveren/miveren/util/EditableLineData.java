/*
 * Holds one editable line as a value object: its kind, start and end points, up to two curve
 * control points, and the styling fields each kind uses (dash pattern, texture block ids, width,
 * wall height). Instances come only from the per-kind factories or from load. The with* methods,
 * asCubic and withDefaultCubicControls each return a new copy that keeps every field except the
 * ones they replace. save and load turn the whole record into a CompoundTag and back, storing the
 * kind by enum ordinal and each vector as a nested X/Y/Z compound.
 */
package com.miveren.miveren.util;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

public final class EditableLineData {
    /**
     * save writes the ordinal of these constants, so reordering them or inserting one before the
     * end changes how existing saved lines load; load maps any unknown index to ROAD.
     */
    public enum Kind {
        ROAD,
        TEXTURE,
        TEXTURE_WALL,
        ROAD_PAVER
    }

    private final UUID lineId;
    private final Kind kind;
    private final Vec3 start;
    private final Vec3 end;
    /**
     * When only this point is set the curve is quadratic; together with control2 the two points
     * form a cubic pair.
     */
    @Nullable private final Vec3 control;
    @Nullable private final Vec3 control2;
    /**
     * The four road fields are filled only by the road factory; every other factory stores 0 or
     * false here.
     */
    private final int roadLineMode;
    private final boolean dashed;
    private final int dashLength;
    private final int dashSpace;
    /**
     * Empty for road and road paver lines; only the texture and texture wall factories set it.
     */
    private final String textureBlockId;
    /**
     * Road lines always get 1 here, and road paver lines get their total width, raised to at least
     * 1.
     */
    private final int lineWidth;
    /**
     * The textureWall factory stores the height as given, while withWallHeight clamps it into 1 to
     * 80.
     */
    private final int wallHeight;
    /**
     * No factory stores null here: textureWall turns a null id into "" and the others pass "".
     */
    private final String secondTextureBlockId;

    private EditableLineData(UUID lineId, Kind kind, Vec3 start, Vec3 end, @Nullable Vec3 control,
                             @Nullable Vec3 control2, int roadLineMode, boolean dashed, int dashLength,
                             int dashSpace, String textureBlockId, int lineWidth, int wallHeight,
                             String secondTextureBlockId) {
        this.lineId = lineId;
        this.kind = kind;
        this.start = start;
        this.end = end;
        this.control = control;
        this.control2 = control2;
        this.roadLineMode = roadLineMode;
        this.dashed = dashed;
        this.dashLength = dashLength;
        this.dashSpace = dashSpace;
        this.textureBlockId = textureBlockId;
        this.lineWidth = lineWidth;
        this.wallHeight = wallHeight;
        this.secondTextureBlockId = secondTextureBlockId;
    }

    /**
     * No factory sets control2; a cubic shape comes only later, from asCubic,
     * withDefaultCubicControls or the four-argument withGeometry.
     */
    public static EditableLineData road(UUID lineId, Vec3 start, Vec3 end, @Nullable Vec3 control,
                                        int lineMode, boolean dashed, int dashLength, int dashSpace) {
        return new EditableLineData(lineId, Kind.ROAD, start, end, control, null, lineMode, dashed,
            dashLength, dashSpace, "", 1, 0, "");
    }

    public static EditableLineData texture(UUID lineId, Vec3 start, Vec3 end, @Nullable Vec3 control,
                                           String textureBlockId, int lineWidth) {
        return new EditableLineData(lineId, Kind.TEXTURE, start, end, control, null, 0, false,
            0, 0, textureBlockId, lineWidth, 0, "");
    }

    public static EditableLineData textureWall(UUID lineId, Vec3 start, Vec3 end, @Nullable Vec3 control,
                                               String textureBlockId, int lineWidth, int wallHeight,
                                               String secondTextureBlockId) {
        return new EditableLineData(lineId, Kind.TEXTURE_WALL, start, end, control, null, 0, false,
            0, 0, textureBlockId, lineWidth, wallHeight, secondTextureBlockId == null ? "" : secondTextureBlockId);
    }

    /**
     * A totalWidth below 1, such as 0 or -3, is stored as 1.
     */
    public static EditableLineData roadPaver(UUID roadId, Vec3 start, Vec3 end, @Nullable Vec3 control,
                                             int totalWidth) {
        return new EditableLineData(roadId, Kind.ROAD_PAVER, start, end, control, null, 0, false,
            0, 0, "", Math.max(1, totalWidth), 0, "");
    }

    public UUID getLineId() {
        return this.lineId;
    }

    public Kind getKind() {
        return this.kind;
    }

    public Vec3 getStart() {
        return this.start;
    }

    public Vec3 getEnd() {
        return this.end;
    }

    @Nullable
    public Vec3 getControl() {
        return this.control;
    }

    @Nullable
    public Vec3 getControl2() {
        return this.control2;
    }

    public boolean hasControl() {
        return this.control != null;
    }

    /**
     * A line that has control2 but no control counts as neither cubic nor controlled. The
     * four-argument withGeometry can produce such a line.
     */
    public boolean hasCubicControl() {
        return this.control != null && this.control2 != null;
    }

    public int getRoadLineMode() {
        return this.roadLineMode;
    }

    public boolean isDashed() {
        return this.dashed;
    }

    public int getDashLength() {
        return this.dashLength;
    }

    public int getDashSpace() {
        return this.dashSpace;
    }

    public String getTextureBlockId() {
        return this.textureBlockId;
    }

    public int getLineWidth() {
        return this.lineWidth;
    }

    public int getWallHeight() {
        return this.wallHeight;
    }

    public String getSecondTextureBlockId() {
        return this.secondTextureBlockId;
    }

    /**
     * control2 is kept unless newControl is null, in which case it is dropped as well, so clearing
     * the control point never leaves a lone second control.
     */
    public EditableLineData withGeometry(Vec3 newStart, Vec3 newEnd, @Nullable Vec3 newControl) {
        return new EditableLineData(this.lineId, this.kind, newStart, newEnd, newControl,
            newControl == null ? null : this.control2, this.roadLineMode, this.dashed, this.dashLength,
            this.dashSpace, this.textureBlockId, this.lineWidth, this.wallHeight, this.secondTextureBlockId);
    }

    /**
     * Both control points are taken exactly as given, including null.
     */
    public EditableLineData withGeometry(Vec3 newStart, Vec3 newEnd, @Nullable Vec3 newControl,
                                         @Nullable Vec3 newControl2) {
        return new EditableLineData(this.lineId, this.kind, newStart, newEnd, newControl, newControl2,
            this.roadLineMode, this.dashed, this.dashLength, this.dashSpace, this.textureBlockId,
            this.lineWidth, this.wallHeight, this.secondTextureBlockId);
    }

    /**
     * The height is clamped to 1 to 80, so 0 becomes 1 and 120 becomes 80.
     */
    public EditableLineData withWallHeight(int newWallHeight) {
        return new EditableLineData(this.lineId, this.kind, this.start, this.end, this.control, this.control2,
            this.roadLineMode, this.dashed, this.dashLength, this.dashSpace, this.textureBlockId,
            this.lineWidth, Math.max(1, Math.min(80, newWallHeight)), this.secondTextureBlockId);
    }

    /**
     * Raises a quadratic curve to cubic by placing each cubic control two thirds of the way from
     * an endpoint toward the quadratic control, which keeps the same curve shape. For example,
     * start (0,0,0), control (3,6,0) and end (6,0,0) give first (2,4,0) and second (4,4,0). A line
     * that has no control, or already has control2, comes back unchanged.
     */
    public EditableLineData asCubic() {
        if (this.control == null || this.control2 != null) {
            return this;
        }

        Vec3 first = this.start.add(this.control.subtract(this.start).scale(2.0 / 3.0));
        Vec3 second = this.end.add(this.control.subtract(this.end).scale(2.0 / 3.0));
        return this.withGeometry(this.start, this.end, first, second);
    }

    /**
     * Replaces any existing controls with points one third and two thirds along the straight
     * chord, so the cubic starts out as a straight line. For example, start (0,0,0) and end
     * (9,3,0) give controls (3,1,0) and (6,2,0).
     */
    public EditableLineData withDefaultCubicControls() {
        Vec3 delta = this.end.subtract(this.start);
        return this.withGeometry(this.start, this.end, this.start.add(delta.scale(1.0 / 3.0)), this.start.add(delta.scale(2.0 / 3.0)));
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("LineId", this.lineId);
        tag.putInt("Kind", this.kind.ordinal());
        putVec(tag, "Start", this.start);
        putVec(tag, "End", this.end);
        // The explicit HasControl flags let load tell a missing control apart from one at the
        // origin, because reading an absent vector compound yields (0,0,0).
        tag.putBoolean("HasControl", this.control != null);
        if (this.control != null) {
            putVec(tag, "Control", this.control);
        }
        tag.putBoolean("HasControl2", this.control2 != null);
        if (this.control2 != null) {
            putVec(tag, "Control2", this.control2);
        }
        tag.putInt("RoadMode", this.roadLineMode);
        tag.putBoolean("Dashed", this.dashed);
        tag.putInt("DashLength", this.dashLength);
        tag.putInt("DashSpace", this.dashSpace);
        tag.putString("Texture", this.textureBlockId);
        tag.putInt("LineWidth", this.lineWidth);
        tag.putInt("WallHeight", this.wallHeight);
        tag.putString("SecondTexture", this.secondTextureBlockId);
        return tag;
    }

    @Nullable
    public static EditableLineData load(CompoundTag tag) {
        // A tag with no LineId yields null, and EditableLineSavedData.load skips such entries. Any
        // other missing key falls back to the tag's default (0, false or ""), so a tag without
        // SecondTexture loads as "".
        if (!tag.hasUUID("LineId")) {
            return null;
        }

        int kindIndex = tag.getInt("Kind");
        // An out-of-range ordinal, for example 7, loads as ROAD rather than throwing.
        Kind kind = kindIndex >= 0 && kindIndex < Kind.values().length ? Kind.values()[kindIndex] : Kind.ROAD;
        Vec3 control = tag.getBoolean("HasControl") ? getVec(tag, "Control") : null;
        Vec3 control2 = tag.getBoolean("HasControl2") ? getVec(tag, "Control2") : null;
        return new EditableLineData(
            tag.getUUID("LineId"),
            kind,
            getVec(tag, "Start"),
            getVec(tag, "End"),
            control,
            control2,
            tag.getInt("RoadMode"),
            tag.getBoolean("Dashed"),
            tag.getInt("DashLength"),
            tag.getInt("DashSpace"),
            tag.getString("Texture"),
            tag.getInt("LineWidth"),
            tag.getInt("WallHeight"),
            tag.getString("SecondTexture")
        );
    }

    /**
     * Must use the same X/Y/Z keys that getVec reads.
     */
    private static void putVec(CompoundTag tag, String key, Vec3 value) {
        CompoundTag vecTag = new CompoundTag();
        vecTag.putDouble("X", value.x);
        vecTag.putDouble("Y", value.y);
        vecTag.putDouble("Z", value.z);
        tag.put(key, vecTag);
    }

    /**
     * An absent key reads as an empty compound, so the vector becomes (0,0,0).
     */
    private static Vec3 getVec(CompoundTag tag, String key) {
        CompoundTag vecTag = tag.getCompound(key);
        return new Vec3(vecTag.getDouble("X"), vecTag.getDouble("Y"), vecTag.getDouble("Z"));
    }
}
