/*
 * Holds the display settings of a sign block: text, size, colour, scroll mode, speed and range,
 * position offset, rotation and two light flags. Every setter clamps or normalizes its input, then
 * calls syncAndSave, which marks the entity dirty and, on the server, pushes a block update. The
 * same NBT layout serves saving and client sync, because getUpdateTag reuses saveAdditional and
 * loadAdditional reads it back with defaults. setEmitsLight also rewrites the block state so the
 * block's own light follows the flag.
 */
package com.miveren.miveren.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SignageBlockEntity extends BlockEntity {

    private String text              = "";
    private float  textSize          = 1.0f;
    /**
     * A packed int with no range check; setTextColor stores any value as given.
     */
    private int    textColor         = 0xFFFFFFFF;
    private boolean isVerticalScroll = false;
    private float  scrollSpeed       = 1.0f;
    private int    scrollRangeW      = 3;
    private int    scrollRangeH      = 1;

    // 文字描画用パラメーター
    private float   offsetX       = 0.0f;
    private float   offsetY       = 0.0f;
    private float   offsetZ       = 0.0f;
    private float   rotationY     = 0.0f;  // 水平方向の回転（度数法）
    private float   rotationX     = 0.0f;  // 垂直方向の傾き（度数法）
    private boolean emitsLight    = false; // ブロック自体の発光
    private boolean glowText      = true;  // 文字の発光描画

    public SignageBlockEntity(BlockPos pos, BlockState state) {
        // The type comes from the registry holder, so the block entity type must be registered
        // before any instance is built.
        super(ModBlockEntities.SIGNAGE_BE.get(), pos, state);
    }

    // ─── 各種ゲッター / セッター ──────────────────────────────────

    public String getText() { return text; }
    public void setText(String text) {
        // Null becomes the empty string, so getText and putString in saveAdditional never see
        // null.
        this.text = text != null ? text : "";
        syncAndSave();
    }

    public float getTextSize() { return textSize; }
    public void setTextSize(float size) {
        // Limited to 0.5–10, for example 12 becomes 10 and 0.2 becomes 0.5.
        this.textSize = Math.max(0.5f, Math.min(10.0f, size));
        syncAndSave();
    }

    public int getTextColor() { return textColor; }
    public void setTextColor(int color) {
        this.textColor = color;
        syncAndSave();
    }

    public boolean isVerticalScroll() { return isVerticalScroll; }
    public void setVerticalScroll(boolean vertical) {
        this.isVerticalScroll = vertical;
        syncAndSave();
    }

    public float getScrollSpeed() { return scrollSpeed; }
    public void setScrollSpeed(float speed) {
        // Limited to 0.1–10 blocks of speed factor, for example 0 becomes 0.1.
        this.scrollSpeed = Math.max(0.1f, Math.min(10.0f, speed));
        syncAndSave();
    }

    public int getScrollRangeW() { return scrollRangeW; }
    public void setScrollRangeW(int w) {
        // Width is kept between 1 and 16, for example 0 becomes 1 and 20 becomes 16; the height
        // setter below uses the same limits.
        this.scrollRangeW = Math.max(1, Math.min(16, w));
        syncAndSave();
    }

    public int getScrollRangeH() { return scrollRangeH; }
    public void setScrollRangeH(int h) {
        this.scrollRangeH = Math.max(1, Math.min(16, h));
        syncAndSave();
    }

    public float getOffsetX() { return offsetX; }
    public float getOffsetY() { return offsetY; }
    public float getOffsetZ() { return offsetZ; }
    public void setOffset(float x, float y, float z) {
        // Each axis is clamped on its own, so (10, -3, -12) is stored as (8, -3, -8).
        this.offsetX = clamp(x); this.offsetY = clamp(y); this.offsetZ = clamp(z);
        syncAndSave();
    }

    public float getRotationY() { return rotationY; }
    public void setRotationY(float rot) {
        // 0 ≤ rot < 360 の範囲に正規化する
        this.rotationY = ((rot % 360) + 360) % 360;
        syncAndSave();
    }

    public float getRotationX() { return rotationX; }
    public void setRotationX(float rot) {
        // −90 ≤ rot ≤ 90 の範囲に制限する
        this.rotationX = Math.max(-90.0f, Math.min(90.0f, rot));
        syncAndSave();
    }

    public boolean isEmitsLight() { return emitsLight; }
    public void setEmitsLight(boolean emits) {
        this.emitsLight = emits;
        // ブロックステートも更新して実際の発光を反映
        if (level != null && !level.isClientSide) {
            net.minecraft.world.level.block.state.BlockState oldState = getBlockState();
            net.minecraft.world.level.block.state.BlockState newState =
                oldState.setValue(com.miveren.miveren.block.SignageBlock.EMITS_LIGHT, emits);
            level.setBlock(worldPosition, newState, 3);
        }
        syncAndSave();
    }

    public boolean isGlowText() { return glowText; }
    public void setGlowText(boolean glow) {
        this.glowText = glow;
        syncAndSave();
    }

    /** 範囲を -8〜8 に制限する補助メソッド */
    private float clamp(float v) { return Math.max(-8.0f, Math.min(8.0f, v)); }

    // ─── 内部ヘルパー ─────────────────────────────────────────────

    private void syncAndSave() {
        // setChanged alone runs on the client too; it marks the chunk for saving so saveAdditional
        // is called on the next save.
        setChanged();
        if (level != null && !level.isClientSide) {
            // クライアント側に変更を同期する
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    // ─── 永続化 ──────────────────────────────────────────────────

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Key names must stay identical to those read in loadAdditional, or saved signs lose that
        // setting.
        tag.putString ("Text",           text);
        tag.putFloat  ("TextSize",       textSize);
        tag.putInt    ("TextColor",      textColor);
        tag.putBoolean("IsVerticalScroll", isVerticalScroll);
        tag.putFloat  ("ScrollSpeed",    scrollSpeed);
        tag.putInt    ("ScrollRangeW",   scrollRangeW);
        tag.putInt    ("ScrollRangeH",   scrollRangeH);
        tag.putFloat  ("OffsetX",        offsetX);
        tag.putFloat  ("OffsetY",        offsetY);
        tag.putFloat  ("OffsetZ",        offsetZ);
        tag.putFloat  ("RotationY",      rotationY);
        tag.putFloat  ("RotationX",      rotationX);
        tag.putBoolean("EmitsLight",     emitsLight);
        tag.putBoolean("GlowText",       glowText);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys fall back to the field defaults; loaded values are not clamped again, so
        // ranges hold only for values written through the setters.
        this.text             = tag.contains("Text")             ? tag.getString("Text")             : "";
        this.textSize         = tag.contains("TextSize")         ? tag.getFloat("TextSize")          : 1.0f;
        this.textColor        = tag.contains("TextColor")        ? tag.getInt("TextColor")           : 0xFFFFFFFF;
        // A missing boolean reads as false through the short-circuit, matching the field default.
        this.isVerticalScroll = tag.contains("IsVerticalScroll") && tag.getBoolean("IsVerticalScroll");
        this.scrollSpeed      = tag.contains("ScrollSpeed")      ? tag.getFloat("ScrollSpeed")       : 1.0f;
        this.scrollRangeW     = tag.contains("ScrollRangeW")     ? tag.getInt("ScrollRangeW")        : 3;
        this.scrollRangeH     = tag.contains("ScrollRangeH")     ? tag.getInt("ScrollRangeH")        : 1;
        this.offsetX          = tag.contains("OffsetX")         ? tag.getFloat("OffsetX")  : 0.0f;
        this.offsetY          = tag.contains("OffsetY")         ? tag.getFloat("OffsetY")  : 0.0f;
        this.offsetZ          = tag.contains("OffsetZ")         ? tag.getFloat("OffsetZ")  : 0.0f;
        this.rotationY        = tag.contains("RotationY")       ? tag.getFloat("RotationY") : 0.0f;
        this.rotationX        = tag.contains("RotationX")       ? tag.getFloat("RotationX") : 0.0f;
        this.emitsLight       = tag.contains("EmitsLight")      && tag.getBoolean("EmitsLight");
        // GlowText defaults to true, so a plain && like the lines above would turn old data dark.
        this.glowText         = tag.contains("GlowText")        ? tag.getBoolean("GlowText") : true;
    }

    // ─── クライアント同期 ─────────────────────────────────────────

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Adding every field through saveAdditional lets a client receive the full sign when the
        // chunk first loads.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from getUpdateTag, so each block update sent by syncAndSave carries
        // all fields.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
