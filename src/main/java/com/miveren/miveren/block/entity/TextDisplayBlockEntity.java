/*
 * Holds the settings for a piece of text shown at a block: the string, size, colour, orientation,
 * position offset, three rotations and two lighting flags. Each setter cleans its input by
 * clamping, wrapping or falling back to a default on NaN or infinity, and then calls syncAndSave.
 * syncAndSave marks the entity dirty and, on the server, asks the level to resend the block, so
 * clients get the full state through getUpdatePacket and getUpdateTag. saveAdditional and
 * loadAdditional use the same twelve keys, and loadAdditional falls back to each field's initial
 * value when a key is absent.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.block.TextDisplayBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TextDisplayBlockEntity extends BlockEntity {

    /** Phạm vi offset tối đa cho từng trục (theo đơn vị block) */
    public static final float MAX_OFFSET = 2.0f;

    private String text = "";
    private float textSize = 1.0f;
    private int textColor = 0xFFFFFFFF;
    private boolean isVertical = false;
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
    private float offsetZ = 0.0f;
    private float rotationY = 0.0f;
    private float rotationX = 0.0f;
    private float rotationZ = 0.0f;
    private boolean emitsLight = false;
    private boolean glowText = true;

    public TextDisplayBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TEXT_DISPLAY_BE.get(), pos, state);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Null is stored as the empty string, so getText and saveAdditional never see null.
        this.text = text != null ? text : "";
        syncAndSave();
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        // Size is kept in [0.5, 10], and NaN or infinity resets it to 1.0; for example, 0.2 is
        // stored as 0.5 and 25 as 10.
        this.textSize = Float.isFinite(size) ? Mth.clamp(size, 0.5f, 10.0f) : 1.0f;
        syncAndSave();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        // Stored as given with no range check; the initial value here is also the fallback
        // loadAdditional uses when TextColor is missing.
        this.textColor = color;
        syncAndSave();
    }

    public boolean isVertical() {
        return isVertical;
    }

    public void setVertical(boolean vertical) {
        this.isVertical = vertical;
        syncAndSave();
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getOffsetZ() {
        return offsetZ;
    }

    /** Đồng thời set cả 3 trục offset 1 lần. */
    public void setOffset(float x, float y, float z) {
        // Each axis is clamped on its own to [-MAX_OFFSET, MAX_OFFSET] blocks, and one sync covers
        // all three; for example, (3, -0.5, NaN) is stored as (2, -0.5, 0).
        this.offsetX = clampOffset(x);
        this.offsetY = clampOffset(y);
        this.offsetZ = clampOffset(z);
        syncAndSave();
    }

    public float getRotationY() {
        return rotationY;
    }

    public void setRotationY(float rot) {
        // Wraps into [0, 360). Java's % keeps the sign of the dividend, so adding 360 and taking %
        // again fixes negative input: -30 becomes -30, then 330, then 330, and 720 becomes 0.
        this.rotationY = Float.isFinite(rot) ? ((rot % 360f) + 360f) % 360f : 0.0f;
        syncAndSave();
    }

    public float getRotationX() {
        return rotationX;
    }

    // Góc xoay X được giữ trong dải [-90, 90].
    public void setRotationX(float rot) {
        // Non-finite input becomes 0; for example, 120 is stored as 90.
        this.rotationX = Float.isFinite(rot) ? Mth.clamp(rot, -90f, 90f) : 0.0f;
        syncAndSave();
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public void setRotationZ(float rot) {
        // Uses the shared normalizeTilt, so this setter and loadAdditional apply the same wrap.
        this.rotationZ = normalizeTilt(rot);
        syncAndSave();
    }

    public static float normalizeTilt(float rot) {
        // Mth.wrapDegrees folds the angle into the -180 to 180 range, so 270 becomes -90;
        // non-finite input gives 0. It is public and static so callers can apply the same rule
        // before setting.
        return Float.isFinite(rot) ? Mth.wrapDegrees(rot) : 0.0f;
    }

    public boolean isEmitsLight() {
        return emitsLight;
    }

    public void setEmitsLight(boolean emits) {
        this.emitsLight = emits;
        // Đồng bộ thuộc tính EMITS_LIGHT của block state
        if (this.level != null && !this.level.isClientSide) {
            // Runs only on a server level. The state change is written before syncAndSave, so the
            // block update and the entity data go out together.
            BlockState oldState = this.getBlockState();
            BlockState newState = oldState.setValue(TextDisplayBlock.EMITS_LIGHT, emits);
            this.level.setBlock(this.worldPosition, newState, 3);
        }
        syncAndSave();
    }

    public boolean isGlowText() {
        return glowText;
    }

    public void setGlowText(boolean glow) {
        this.glowText = glow;
        syncAndSave();
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private float clampOffset(float v) {
        // Used by setOffset; non-finite input maps to 0 rather than to one of the bounds.
        return Float.isFinite(v) ? Mth.clamp(v, -MAX_OFFSET, MAX_OFFSET) : 0.0f;
    }

    /** setChanged() + gửi packet sync đến client. */
    private void syncAndSave() {
        // setChanged marks the entity for saving on either side, but the resend with flag 3
        // happens only on the server, which is the side that sends block entity data to clients.
        this.setChanged();
        if (this.level != null && !this.level.isClientSide) {
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 3);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.putString("Text", text);
        tag.putFloat("TextSize", textSize);
        tag.putInt("TextColor", textColor);
        tag.putBoolean("IsVertical", isVertical);
        tag.putFloat("OffsetX", offsetX);
        tag.putFloat("OffsetY", offsetY);
        tag.putFloat("OffsetZ", offsetZ);
        tag.putFloat("RotationY", rotationY);
        tag.putFloat("RotationX", rotationX);
        tag.putFloat("RotationZ", rotationZ);
        tag.putBoolean("EmitsLight", emitsLight);
        tag.putBoolean("GlowText", glowText);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        // Each field falls back to its initial value when its key is absent, so a tag that lacks
        // some keys still loads to a usable state.
        this.text = tag.contains("Text") ? tag.getString("Text") : "";
        this.textSize = tag.contains("TextSize") ? tag.getFloat("TextSize") : 1.0f;
        this.textColor = tag.contains("TextColor") ? tag.getInt("TextColor") : 0xFFFFFFFF;
        this.isVertical = tag.contains("IsVertical") && tag.getBoolean("IsVertical");
        this.offsetX = tag.contains("OffsetX") ? tag.getFloat("OffsetX") : 0.0f;
        this.offsetY = tag.contains("OffsetY") ? tag.getFloat("OffsetY") : 0.0f;
        this.offsetZ = tag.contains("OffsetZ") ? tag.getFloat("OffsetZ") : 0.0f;
        this.rotationY = tag.contains("RotationY") ? tag.getFloat("RotationY") : 0.0f;
        this.rotationX = tag.contains("RotationX") ? tag.getFloat("RotationX") : 0.0f;
        // There is no contains check here: a missing key reads as 0, which normalizeTilt leaves at
        // 0, and a stored value is wrapped again on load.
        this.rotationZ = normalizeTilt(tag.getFloat("RotationZ"));
        this.emitsLight = tag.contains("EmitsLight") && tag.getBoolean("EmitsLight");
        // GlowText defaults to true when absent, unlike IsVertical and EmitsLight, which default
        // to false.
        this.glowText = !tag.contains("GlowText") || tag.getBoolean("GlowText");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        CompoundTag tag = super.getUpdateTag(provider);
        // The update tag carries every saved field, so a client that loads the chunk gets the
        // whole display state and not just the base block entity data.
        saveAdditional(tag, provider);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // create(this) fills the packet from getUpdateTag, so the resends triggered by syncAndSave
        // carry the same fields.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
