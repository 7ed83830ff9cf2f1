/*
 * Mutable record of one truss line: its end points, an optional curve control point, sizes,
 * per-axis thickness, colour and texture settings, and the position of the basis at its other end.
 * fromNBT and toNBT turn it into a CompoundTag and back, and both keep each axis thickness between
 * 1 and max(1, sizePx).
 */
package com.miveren.miveren.util;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

public class TrussLineData {
    /**
     * Each new instance gets a random id; fromNBT then overwrites it with the stored one.
     */
    public UUID lineId = UUID.randomUUID(); // 線ごとの一意なID
    public Vec3 startVec = Vec3.ZERO;
    public Vec3 endVec = Vec3.ZERO;
    public int sizePx = 4;
    public int thicknessXPx = 4;
    public int thicknessYPx = 4;
    public int thicknessZPx = 4;
    public int dyeColorIndex = 0;
    public String textureRL = "";
    public OmniTrussType trussType = OmniTrussType.BEAM;
    public BlockPos otherBasisPos = BlockPos.ZERO; // 相手側ベイシのBlockPos
    public boolean isStartSide = true; // このラインが始点側のものか終点側のものか
    public Vec3 controlVec = Vec3.ZERO; // 曲線の制御点
    public boolean hasCurve = false;   // 曲線かどうかのフラグ
    public String modelBlockRL = "";


    /**
     * Per-axis thickness only applies to BEAM lines whose model block string is null or empty.
     */
    public boolean supportsAxisThickness() {
        return this.trussType == OmniTrussType.BEAM
                && (this.modelBlockRL == null || this.modelBlockRL.isEmpty());
    }

    /**
     * At least 1, even when sizePx is zero or negative.
     */
    public int maximumAxisThickness() {
        return Math.max(1, this.sizePx);
    }

    public static TrussLineData fromNBT(CompoundTag tag) {
        TrussLineData data = new TrussLineData();
        data.lineId = tag.getUUID("LineId");
        data.startVec = new Vec3(tag.getDouble("SX"), tag.getDouble("SY"), tag.getDouble("SZ"));
        data.endVec = new Vec3(tag.getDouble("EX"), tag.getDouble("EY"), tag.getDouble("EZ"));
        data.sizePx = tag.getInt("SizePx");
        // The fallback is both the default for missing keys and the upper bound. With sizePx 6, a
        // missing key gives 6, a stored 10 gives 6, and a stored 0 gives 1.
        int fallbackThickness = Math.max(1, data.sizePx);
        data.thicknessXPx = readThickness(tag, "ThicknessXPx", fallbackThickness);
        data.thicknessYPx = readThickness(tag, "ThicknessYPx", fallbackThickness);
        data.thicknessZPx = readThickness(tag, "ThicknessZPx", fallbackThickness);
        data.dyeColorIndex = tag.getInt("DyeColor");
        data.textureRL = tag.getString("TextureRL");

        String typeStr = tag.getString("TrussType");
        data.trussType = OmniTrussType.byName(typeStr);

        data.otherBasisPos = new BlockPos(tag.getInt("OX"), tag.getInt("OY"), tag.getInt("OZ"));
        data.isStartSide = tag.getBoolean("IsStart");
        data.hasCurve = tag.getBoolean("HasCurve");
        // A missing ModelBlockRL reads as an empty string, which is also what toNBT leaves out.
        data.modelBlockRL = tag.getString("ModelBlockRL");

        // The control point is read only for curved lines; otherwise any stored CX, CY and CZ
        // values are ignored and the point is zero.
        if (data.hasCurve) {
            data.controlVec = new Vec3(tag.getDouble("CX"), tag.getDouble("CY"), tag.getDouble("CZ"));
        } else {
            data.controlVec = Vec3.ZERO;
        }
        return data;
    }

    /**
     * Thickness is clamped on write, so out-of-range field values are never saved. ModelBlockRL
     * and the control point are written only when set or curved, matching what fromNBT assumes
     * when they are absent.
     */
    public net.minecraft.nbt.CompoundTag toNBT() {
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        tag.putUUID("LineId", this.lineId); // UUIDを保存
        tag.putDouble("SX", this.startVec.x); tag.putDouble("SY", this.startVec.y); tag.putDouble("SZ", this.startVec.z);
        tag.putDouble("EX", this.endVec.x); tag.putDouble("EY", this.endVec.y); tag.putDouble("EZ", this.endVec.z);
        tag.putInt("SizePx", this.sizePx);
        tag.putInt("ThicknessXPx", clampThickness(this.thicknessXPx, this.sizePx));
        tag.putInt("ThicknessYPx", clampThickness(this.thicknessYPx, this.sizePx));
        tag.putInt("ThicknessZPx", clampThickness(this.thicknessZPx, this.sizePx));
        tag.putInt("DyeColor", this.dyeColorIndex);
        tag.putString("TextureRL", this.textureRL);
        tag.putString("TrussType", this.trussType.getSerializedName());
        tag.putInt("OX", this.otherBasisPos.getX());
        tag.putInt("OY", this.otherBasisPos.getY());
        tag.putInt("OZ", this.otherBasisPos.getZ());
        tag.putBoolean("IsStart", this.isStartSide);
        tag.putBoolean("HasCurve", this.hasCurve);
        if (this.modelBlockRL != null && !this.modelBlockRL.isEmpty()) {
            tag.putString("ModelBlockRL", this.modelBlockRL);
        }
        if (this.hasCurve) {
            tag.putDouble("CX", this.controlVec.x);
            tag.putDouble("CY", this.controlVec.y);
            tag.putDouble("CZ", this.controlVec.z);
        }
        return tag;
    }

    private static int readThickness(CompoundTag tag, String key, int fallback) {
        int value = tag.contains(key) ? tag.getInt(key) : fallback;
        return Math.max(1, Math.min(fallback, value));
    }

    /**
     * Uses the same 1 to max(1, sizePx) range that readThickness applies on load.
     */
    private static int clampThickness(int value, int sizePx) {
        int maximum = Math.max(1, sizePx);
        return Math.max(1, Math.min(maximum, value));
    }
}
