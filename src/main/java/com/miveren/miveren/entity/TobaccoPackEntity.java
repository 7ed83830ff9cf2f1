/*
 * Decorative tobacco-pack entity with one of five variants, numbered by the int constants 0 to 4
 * and held in synced entity data. The variant picks the pixel-space bounds from VARIANT_BOUNDS,
 * which are converted to blocks and centred on the entity, and it also picks the item dropped on
 * break. Each time the variant changes, through setVariant on the server or a synced update on the
 * client, refreshTransformBounds runs again. The variant is saved under "Variant" and clamped on
 * every set, so no stored value can index outside the bounds table.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * たばこの箱を飾るためのエンティティ。
 * 5種類のバリアントを持ち、バリアントごとに当たり判定の大きさが異なる。
 */
public class TobaccoPackEntity extends TransformableDecorationEntity {

    /**
     * The variant ids are also row indices into VARIANT_BOUNDS. Their order must match the table
     * rows, and they must stay within the 0 to 4 range that setVariant clamps to.
     */
    public static final int GORLDENBAT = 0;
    public static final int MAISEN = 1;
    public static final int EIGHTSTER = 2;
    public static final int NEWYORK = 3;
    public static final int MELLBORO = 4;

    private static final EntityDataAccessor<Integer> DATA_VARIANT = SynchedEntityData.defineId(TobaccoPackEntity.class,
            EntityDataSerializers.INT);
    /**
     * Per-variant model bounds in 1/16-block pixels, with X and Z measured on a 0 to 16 grid. The
     * row order follows the variant constants, from 0 to 4.
     */
    private static final AABB[] VARIANT_BOUNDS = {
            modelBounds(6.5D, 0.0D, 5.5D, 9.5D, 1.25D, 10.5D),
            modelBounds(6.0D, 0.0D, 4.5D, 10.0D, 1.5D, 11.5D),
            modelBounds(6.0D, 0.0D, 4.0D, 10.0D, 1.5D, 12.0D),
            modelBounds(6.0D, 0.0D, 4.0D, 10.0D, 1.25D, 12.0D),
            modelBounds(6.0D, 0.0D, 4.5D, 10.0D, 1.5D, 11.5D)
    };

    public TobaccoPackEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public TobaccoPackEntity(Level level, double x, double y, double z, float yRot, int variant) {
        super(ModEntityTypes.TOBACCO_PACK.get(), level);
        this.setPos(x, y, z);
        this.setYRot(yRot);
        this.setVariant(variant);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_VARIANT, GORLDENBAT);
    }

    public int getVariant() {
        return this.entityData.get(DATA_VARIANT);
    }

    public void setVariant(int variant) {
        // Out-of-range values are clamped; for example, 7 becomes 4 and -1 becomes 0. This keeps
        // getUnscaledTransformBounds from indexing past the five-row table. The bounds are then
        // refreshed to match the stored variant.
        this.entityData.set(DATA_VARIANT, Math.max(GORLDENBAT, Math.min(MELLBORO, variant)));
        this.refreshTransformBounds();
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Clients receive variant changes here instead of through setVariant, so the bounds must
        // be refreshed on this path too.
        if (DATA_VARIANT.equals(key)) {
            this.refreshTransformBounds();
        }
    }

    @Override
    protected AABB getUnscaledTransformBounds() {
        // Looks up the variant's row; the clamp in setVariant keeps the index within 0 to 4.
        return VARIANT_BOUNDS[this.getVariant()];
    }

    private static AABB modelBounds(double minX, double minY, double minZ,
            double maxX, double maxY, double maxZ) {
        // X and Z are shifted by 8 pixels so the box is centred on the entity, and Y starts at the
        // entity's feet. For example, variant 0's X range of 6.5 to 9.5 becomes -0.09375 to
        // 0.09375 blocks, and its height of 1.25 pixels becomes 0.078125 blocks.
        double pixelsToBlocks = 1.0D / 16.0D;
        return new AABB(
                (minX - 8.0D) * pixelsToBlocks,
                minY * pixelsToBlocks,
                (minZ - 8.0D) * pixelsToBlocks,
                (maxX - 8.0D) * pixelsToBlocks,
                maxY * pixelsToBlocks,
                (maxZ - 8.0D) * pixelsToBlocks);
    }

    /**
     * バリアントに対応したドロップアイテム。
     */
    public Item getDropItem() {
        return switch (this.getVariant()) {
            case MAISEN -> ModItems.MAISEN_TOBACCO.get();
            case EIGHTSTER -> ModItems.EIGHTSTER_TOBACCO.get();
            case NEWYORK -> ModItems.NEWYORK_TOBACCO.get();
            case MELLBORO -> ModItems.MELLBORO_TOBACCO.get();
            // The default branch covers variant 0, GORLDENBAT.
            default -> ModItems.GORLDENBAT_TOBACCO.get();
        };
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Culling uses the bounding box grown by 0.25 on every side.
        return this.getBoundingBox().inflate(0.25D);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // A player without build rights here breaks nothing.
        if (source.getEntity() instanceof Player player && (player.isSpectator()
                || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition()))) {
            return false;
        }
        // Only the server plays the sound, drops the variant's item and removes the entity. The
        // removed check stops a second hit in the same tick from dropping a second item. No
        // creative-mode check is made, so creative players also get the drop.
        if (!this.level().isClientSide() && !this.isRemoved()) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.ITEM_FRAME_BREAK,
                    SoundSource.BLOCKS, 0.8F, 1.1F);
            this.spawnAtLocation(this.getDropItem());
            this.discard();
            return true;
        }
        return false;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing "Variant" key reads as 0, which gives GORLDENBAT. setVariant also clamps any
        // stored value and refreshes the bounds.
        this.setVariant(tag.getInt("Variant"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Variant", this.getVariant());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return super.getAddEntityPacket(entity);
    }
}
