/*
 * Places a cigarette decoration in one of four variants, held in a synced int. The variant picks a
 * box from VARIANT_BOUNDS, used as the unscaled transform bounds, and the box is refreshed
 * whenever the variant is set or arrives on a client. The variant also picks the item dropped when
 * the entity breaks. It is saved under "Variant" and clamped to 0–3 on every write.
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

public class CigaretteEntity extends TransformableDecorationEntity {

    /**
     * Variant ids; each indexes VARIANT_BOUNDS and selects the drop in getDropItem.
     */
    public static final int GORLDENBAT = 0;
    public static final int NEWYORK    = 1;
    public static final int EIGHTSTER  = 2;
    public static final int MAISEN     = 3;

    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.defineId(CigaretteEntity.class, EntityDataSerializers.INT);

    /**
     * One box per variant, given in model pixels on a 16-pixel grid and turned into blocks by
     * modelBounds; the order must match the ids above.
     */
    private static final AABB[] VARIANT_BOUNDS = {
            modelBounds(8.0D, 0.0D, 6.0D, 8.5D, 0.5D, 11.0D),
            modelBounds(7.75D, 0.0D, 5.0D, 8.25D, 0.5D, 11.5D),
            modelBounds(7.75D, 0.0D, 4.5D, 8.25D, 0.5D, 11.5D),
            modelBounds(7.75D, 0.0D, 4.5D, 8.25D, 0.5D, 11.5D)
    };

    /**
     * An entity created this way keeps variant 0 until save data or setVariant changes it.
     */
    public CigaretteEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    public CigaretteEntity(Level level, double x, double y, double z, float yRot, int variant) {
        super(ModEntityTypes.CIGARETTE.get(), level);
        this.setPos(x, y, z);
        this.setYRot(yRot);
        this.setVariant(variant);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // The default 0 is GORLDENBAT.
        builder.define(DATA_VARIANT, 0);
    }

    public int getVariant() {
        return this.entityData.get(DATA_VARIANT);
    }

    public void setVariant(int variant) {
        // Clamping keeps the value a valid index: 7 becomes 3 and -2 becomes 0.
        this.entityData.set(DATA_VARIANT, Math.max(0, Math.min(3, variant)));
        refreshTransformBounds();
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Clients get the variant through synced data and rebuild the bounds here.
        if (DATA_VARIANT.equals(key)) {
            refreshTransformBounds();
        }
    }

    @Override
    protected AABB getUnscaledTransformBounds() {
        // Indexes the array directly, relying on the clamp in setVariant.
        return VARIANT_BOUNDS[getVariant()];
    }

    /**
     * X and Z are centred on pixel 8 and Y starts at 0. For the first variant, X 8 to 8.5 gives 0
     * to 0.03125, Z 6 to 11 gives -0.125 to 0.1875, and Y 0 to 0.5 gives 0 to 0.03125.
     */
    private static AABB modelBounds(double minX, double minY, double minZ,
                                    double maxX, double maxY, double maxZ) {
        final double pixelsToBlocks = 1.0D / 16.0D;
        return new AABB(
                (minX - 8.0D) * pixelsToBlocks,
                minY * pixelsToBlocks,
                (minZ - 8.0D) * pixelsToBlocks,
                (maxX - 8.0D) * pixelsToBlocks,
                maxY * pixelsToBlocks,
                (maxZ - 8.0D) * pixelsToBlocks
        );
    }

    public Item getDropItem() {
        return switch (getVariant()) {
            case NEWYORK   -> ModItems.NEWYORK_CIGARET.get();
            case EIGHTSTER -> ModItems.EIGHTSTER_CIGARET.get();
            case MAISEN    -> ModItems.MAISEN_CIGARET.get();
            // The default covers GORLDENBAT and any other value.
            default        -> ModItems.GORLDENBAT_CIGARET.get();
        };
    }

    @Override public boolean isPickable()      { return true; }
    @Override public boolean canBeCollidedWith() { return true; }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Culling uses the box grown by 0.25 blocks on every side.
        return this.getBoundingBox().inflate(0.25D);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only the server breaks it.
        if (this.level().isClientSide() || this.isRemoved()) return false;
        // A player without build rights here breaks nothing.
        if (source.getEntity() instanceof Player player && (player.isSpectator()
                || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition()))) {
            return false;
        }
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
            SoundEvents.ITEM_FRAME_BREAK, SoundSource.BLOCKS, 0.7F, 1.4F);
        this.spawnAtLocation(getDropItem());
        this.discard();
        return true;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing key reads as 0, giving GORLDENBAT; out-of-range values are clamped.
        setVariant(tag.getInt("Variant"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Variant", getVariant());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return super.getAddEntityPacket(serverEntity);
    }
}
