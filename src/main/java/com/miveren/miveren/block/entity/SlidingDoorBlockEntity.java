package com.miveren.miveren.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

/**
 * Block entity for one half of a sliding door. It holds the auto-close countdown, the redstone
 * flag, the texture material id and the client-side slide progress.
 */
public class SlidingDoorBlockEntity extends BlockEntity {

    public static final String TEXTURE_MATERIAL_TAG = "TextureMaterialBlock";

    // Model data property chứa mã vật liệu texture, đọc qua getModelData
    public static final ModelProperty<String> TEXTURE_MATERIAL_PROPERTY = new ModelProperty<>();

    // Tiến độ trượt (0.0 = đóng hoàn toàn, 1.0 = mở hoàn toàn)
    private float slideProgress = 0.0f;
    // Tiến độ trượt của frame trước đó (dùng để lerp mượt)
    private float prevSlideProgress = 0.0f;

    // Tốc độ trượt: bao nhiêu % mỗi tick (10 ticks để hoàn thành)
    private static final float SLIDE_SPEED = 0.1f;

    // Auto-close timer (60 ticks = 3 giây)
    private int autoCloseTimer = -1; // -1 = disabled (không tự đóng)
    private static final int AUTO_CLOSE_TICKS = 60;

    // Trạng thái tín hiệu RS đang cấp cho cửa
    private boolean rsPowered = false;

    // Mã vật liệu ("modid:blockname") được chọn làm texture cho toàn bộ khối cửa trượt.
    private String textureMaterialBlock = "";

    public SlidingDoorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SLIDING_DOOR_BE.get(), pos, state);
        // Nếu OPEN=true thì cửa đã mở hoàn toàn (progress=1.0f)
        // Đồng bộ cả prevSlideProgress để client không lerp từ 0 khi cửa đã ở trạng thái mở.
        boolean isOpen = state.hasProperty(BlockStateProperties.OPEN) && state.getValue(BlockStateProperties.OPEN);
        this.slideProgress = isOpen ? 1.0f : 0.0f;
        this.prevSlideProgress = isOpen ? 1.0f : 0.0f;
    }

    @SuppressWarnings("DataFlowIssue")
    public static void tick(Level level, BlockPos pos, BlockState state, SlidingDoorBlockEntity be) {
        // The state must carry OPEN here; getValue throws if it is missing. The constructor checks
        // for OPEN with hasProperty, but tick does not.
        boolean isOpen = state.getValue(BlockStateProperties.OPEN);

        // --- Auto-close timer ---
        if (!level.isClientSide && isOpen && be.autoCloseTimer >= 0) {
            be.autoCloseTimer--;
            // After resetAutoCloseTimer sets 60, the value reaches 0 on the 60th open tick, and
            // the door closes on that same tick.
            if (be.autoCloseTimer <= 0) {
                // Đóng cửa bằng cách set OPEN=false cho cả 2 half
                DoubleBlockHalf half = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF);
                // The lower half is found from either half, so both halves close together
                // whichever one timed out.
                BlockPos lowerPos = half == DoubleBlockHalf.LOWER ? pos : pos.below();
                BlockPos upperPos = lowerPos.above();
                BlockState lowerState = level.getBlockState(lowerPos);
                BlockState upperState = level.getBlockState(upperPos);

                // The hasProperty checks skip a position that no longer holds a door block, so
                // setValue cannot throw.
                if (lowerState.hasProperty(BlockStateProperties.OPEN)) {
                    // Flag 3 notifies neighbours and sends the change to clients.
                    level.setBlock(lowerPos, lowerState.setValue(BlockStateProperties.OPEN, false), 3);
                }
                if (upperState.hasProperty(BlockStateProperties.OPEN)) {
                    level.setBlock(upperPos, upperState.setValue(BlockStateProperties.OPEN, false), 3);
                }
                // A null player makes every nearby player hear the sound. A pitch of 1.2 plays it
                // slightly higher than normal.
                level.playSound(null, pos, SoundEvents.IRON_DOOR_CLOSE, SoundSource.BLOCKS, 1.0f, 1.2f);
                // Back to disabled, so it fires once until the next reset.
                be.autoCloseTimer = -1;
            }
        }

        // --- Animation trượt (Client-side only) ---
        if (level.isClientSide) {
            // Lưu tiến độ trước đó để lerp mượt frame-to-frame
            be.prevSlideProgress = be.slideProgress;
            // Mục tiêu: 1.0 nếu mở, 0.0 nếu đóng
            float target = isOpen ? 1.0f : 0.0f;
            // Each client tick moves progress 0.1 toward the target, so a full slide takes 10
            // ticks. Min and max stop float drift from overshooting; for example, ten additions of
            // 0.1 can land just above 1.0, and the result is clamped to 1.0.
            if (be.slideProgress < target) {
                // Đang trượt lên (cửa đang mở)
                be.slideProgress = Math.min(be.slideProgress + SLIDE_SPEED, target);
            } else if (be.slideProgress > target) {
                // Đang trượt xuống (cửa đang đóng)
                be.slideProgress = Math.max(be.slideProgress - SLIDE_SPEED, target);
            }
        }
    }

    /**
     * Restarts the countdown at 60 ticks. It only counts down while OPEN is true.
     */
    public void resetAutoCloseTimer() {
        this.autoCloseTimer = AUTO_CLOSE_TICKS;
    }

    public void disableAutoClose() {
        this.autoCloseTimer = -1;
    }

    public boolean isRsPowered() { return rsPowered; }
    public void setRsPowered(boolean powered) { this.rsPowered = powered; }

    public String getTextureMaterialBlock() { return textureMaterialBlock; }

    /**
     * Đặt texture material block. Đồng bộ sang client qua getUpdatePacket +
     * getModelData.
     */
    public void setTextureMaterialBlock(String blockId) {
        // Null is stored as "", so the equality check and the NBT write never see null.
        String next = blockId != null ? blockId : "";
        // An unchanged value returns early: no dirty mark, no model rebuild, no block update.
        if (next.equals(this.textureMaterialBlock)) return;
        this.textureMaterialBlock = next;
        setChanged();
        // Yêu cầu ModelData tái dựng với vật liệu mới
        requestModelDataUpdate();
        // Before the entity is in a world, only the field and the dirty flag change.
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /** ModelData động chứa vật liệu texture hiện tại. */
    @Override
    public ModelData getModelData() {
        // Built fresh on every call. The value may be "" when no material is chosen.
        return ModelData.builder()
                .with(TEXTURE_MATERIAL_PROPERTY, textureMaterialBlock)
                .build();
    }

    /**
     * Example: prev 0.3, current 0.4 and partialTick 0.5 give 0.35.
     */
    public float getSlideProgress(float partialTick) {
        // Lerp mượt giữa 2 frame dựa trên partialTick (0.0 - 1.0)
        return prevSlideProgress + (slideProgress - prevSlideProgress) * partialTick;
    }

    /**
     * The value from the last client tick, without interpolation.
     */
    public float getRawSlideProgress() {
        return slideProgress;
    }

    @Override
    protected void saveAdditional(net.minecraft.nbt.CompoundTag tag, net.minecraft.core.HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        // Slide progress is not saved. The constructor derives it from OPEN when the entity is
        // created.
        tag.putInt("AutoCloseTimer", autoCloseTimer);
        tag.putBoolean("RsPowered", rsPowered);
        tag.putString(TEXTURE_MATERIAL_TAG, textureMaterialBlock);
    }

    @Override
    public void loadAdditional(net.minecraft.nbt.CompoundTag tag, net.minecraft.core.HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        autoCloseTimer = tag.getInt("AutoCloseTimer");
        rsPowered = tag.getBoolean("RsPowered");
        textureMaterialBlock = tag.getString(TEXTURE_MATERIAL_TAG);
        // Dữ liệu NBT vừa load có thể khác model data đang cache → ép tái dựng
        requestModelDataUpdate();
    }

    @Override
    public net.minecraft.nbt.CompoundTag getUpdateTag(net.minecraft.core.HolderLookup.Provider provider) {
        net.minecraft.nbt.CompoundTag tag = super.getUpdateTag(provider);
        // The update tag carries every saved field, so a client loading the chunk gets the texture
        // and flags.
        saveAdditional(tag, provider);
        return tag;
    }

    @Nullable
    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getUpdatePacket() {
        return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(net.minecraft.network.Connection net, net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket pkt, net.minecraft.core.HolderLookup.Provider lookupProvider) {
        net.minecraft.nbt.CompoundTag tag = pkt.getTag();
        if (tag != null) {
            // loadWithComponents runs loadAdditional, which reads the new texture id.
            this.loadWithComponents(tag, lookupProvider);
        }
        // Packet có thể vừa cập nhật textureMaterialBlock phía client → tái dựng ModelData
        this.requestModelDataUpdate();
        if (this.level != null) {
            // Triggers a re-render on the client so the rebuilt model data is used.
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 3);
        }
    }

    @Override
    public void handleUpdateTag(net.minecraft.nbt.CompoundTag tag, net.minecraft.core.HolderLookup.Provider lookupProvider) {
        super.handleUpdateTag(tag, lookupProvider);
        // Ép tái dựng ModelData sau khi nhận update tag
        this.requestModelDataUpdate();
    }
}
