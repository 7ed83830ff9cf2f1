/*
 * Places a decorative, physics-free entity whose look, bounds, drop item and name come from a
 * BathroomDecorationVariant held as a synced ordinal and saved by model name. Clicks go to the
 * parent class first; if it passes, stool variants let one player sit at a seat point turned by
 * the entity's roll, pitch and yaw. Breaking it plays a wood or stone sound and may drop the
 * variant's item, depending on the entity-drops rule and creative build mode. The variant ordinal
 * is resynced to clients, which refresh their bounds when it arrives.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.ConnectionToolItem;
import com.miveren.miveren.init.ModEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.DismountHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class BathroomDecorationEntity extends TransformableDecorationEntity {
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.defineId(BathroomDecorationEntity.class, EntityDataSerializers.INT);
    /**
     * Same as the stool variants' maxY, so the seat sits on the top face of the stool model.
     */
    private static final double STOOL_SEAT_HEIGHT = 0.346875;

    /**
     * These flags are set again after load and at the start of each tick.
     */
    public BathroomDecorationEntity(EntityType<? extends BathroomDecorationEntity> entityType, Level level) {
        super(entityType, level);
        this.blocksBuilding = false;
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * The variant is set before moveTo so bounds refreshed for it exist when the entity is
     * positioned.
     */
    public BathroomDecorationEntity(Level level, BathroomDecorationVariant variant, double x, double y, double z, float yRot) {
        this(ModEntityTypes.BATHROOM_DECORATION.get(), level);
        this.setVariant(variant);
        this.moveTo(x, y, z, yRot, 0.0f);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // An ordinal is what gets synced; reordering enum constants changes what existing synced
        // values mean, while saves use the model name instead.
        builder.define(DATA_VARIANT, BathroomDecorationVariant.DECK_BRUSH.ordinal());
    }

    public BathroomDecorationVariant getVariant() {
        return BathroomDecorationVariant.byOrdinal(this.entityData.get(DATA_VARIANT));
    }

    public void setVariant(BathroomDecorationVariant variant) {
        // A null variant becomes DECK_BRUSH. Riders are ejected only on a real change, so setting
        // the same stool variant again, as loading does, keeps a seated player.
        BathroomDecorationVariant nextVariant = variant == null ? BathroomDecorationVariant.DECK_BRUSH : variant;
        boolean variantChanged = nextVariant != this.getVariant();
        if (variantChanged) this.ejectPassengers();
        this.entityData.set(DATA_VARIANT, nextVariant.ordinal());
        this.refreshTransformBounds();
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Any non-PASS result from the parent wins; holding a ConnectionToolItem in the off hand
        // also stops the main-hand click from seating the player.
        InteractionResult result = super.interact(player, hand);
        if (result != InteractionResult.PASS) return result;
        if (hand == InteractionHand.MAIN_HAND && player.getOffhandItem().getItem() instanceof ConnectionToolItem) {
            return InteractionResult.PASS;
        }

        if (this.isRemoved() || player.isSpectator() || player.isShiftKeyDown() || player.isPassenger()
                || !this.canAddPassenger(player)) {
            return InteractionResult.PASS;
        }
        // The client only reports SUCCESS; the server starts riding and places the rider at the
        // seat at once instead of waiting for the next tick.
        if (this.level().isClientSide()) return InteractionResult.SUCCESS;
        if (!player.startRiding(this)) return InteractionResult.PASS;
        this.positionRider(player);
        return InteractionResult.CONSUME;
    }

    @Override
    protected boolean canAddPassenger(Entity entity) {
        // Only stools, only players and only while empty, so at most one rider at a time.
        return this.getVariant().isStool() && !this.isRemoved() && entity instanceof Player && this.getPassengers().isEmpty();
    }

    public Vec3 getSeatPosition() {
        // For a stool originY is 0, so localHeight is 0.346875 times the scale.
        double localHeight = (STOOL_SEAT_HEIGHT - this.getVariant().getOriginY()) * this.getTransformScale();
        double roll = Math.toRadians(this.getTransformRoll());
        double pitch = Math.toRadians(this.getXRot());
        double yaw = Math.toRadians(-this.getYRot());

        // Roll turns the seat offset about the Z axis, pitch about X, then yaw about Y; e.g. with
        // all three at 0 the seat is straight up by localHeight, and with roll 90 and yaw 0 it
        // moves to (-localHeight, 0, 0).
        double rolledX = -localHeight * Math.sin(roll);
        double rolledY = localHeight * Math.cos(roll);
        double pitchedY = rolledY * Math.cos(pitch);
        double pitchedZ = rolledY * Math.sin(pitch);

        return this.position().add(
                rolledX * Math.cos(yaw) + pitchedZ * Math.sin(yaw),
                pitchedY,
                -rolledX * Math.sin(yaw) + pitchedZ * Math.cos(yaw)
        );
    }

    @Override
    public Vec3 getPassengerRidingPosition(Entity passenger) {
        return this.getSeatPosition();
    }

    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity entity) {
        // Tries 45 cells: five layers in the order 0, -1, 1, -2, 2, each with the seat column
        // first and then its eight neighbours; the first one DismountHelper accepts whose
        // passenger box has no collision wins, otherwise the default from the parent is used.
        BlockPos origin = BlockPos.containing(this.getSeatPosition());
        for (int yOffset : new int[] { 0, -1, 1, -2, 2 }) {
            for (int[] offset : new int[][] { {0, 0}, {0, -1}, {1, 0}, {0, 1}, {-1, 0}, {-1, -1}, {1, -1}, {1, 1}, {-1, 1} }) {
                BlockPos pos = origin.offset(offset[0], yOffset, offset[1]);
                Vec3 safe = DismountHelper.findSafeDismountLocation(entity.getType(), this.level(), pos, true);
                if (safe != null && this.level().noCollision(
                        entity, entity.getDimensions(entity.getPose()).makeBoundingBox(safe))) {
                    return safe;
                }
            }
        }
        return super.getDismountLocationForPassenger(entity);
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Riders are ejected before removal so none stays attached to a removed entity.
        this.ejectPassengers();
        super.remove(reason);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> data) {
        super.onSyncedDataUpdated(data);
        // Lets clients follow a variant change that arrives through sync.
        if (DATA_VARIANT.equals(data)) this.refreshTransformBounds();
    }

    @Override
    protected AABB getUnscaledTransformBounds() {
        return this.getVariant().getLocalBounds();
    }

    @Override
    public Component getName() {
        if (this.hasCustomName()) return this.getCustomName();
        // The key is "item.miveren." plus the model name, for example
        // item.miveren.bath_stool_lime.
        return Component.translatable("item.miveren." + this.getVariant().getModelName());
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    /**
     * Pickable but not collidable, so it can be clicked and hit without blocking movement.
     */
    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public void tick() {
        // Motion is cleared both before and after the parent tick, so nothing the tick adds
        // carries into the next tick.
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setDeltaMovement(Vec3.ZERO);
        super.tick();
        this.setDeltaMovement(Vec3.ZERO);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Players need to be non-spectators with build rights here; the client returns true
        // without removing anything and leaves removal to the server.
        if (this.isRemoved() || this.isInvulnerableTo(source)) return false;
        if (source.getEntity() instanceof Player player) {
            if (player.isSpectator() || !player.getAbilities().mayBuild
                    || !this.level().mayInteract(player, this.blockPosition())) {
                return false;
            }
            if (this.level().isClientSide()) return true;
            if (this.level().getGameRules().getBoolean(GameRules.RULE_DOENTITYDROPS)
                    && !player.getAbilities().instabuild) {
                this.spawnAtLocation(this.getVariant().getItem());
            }
        } else {
            if (this.level().isClientSide()) return true;
            if (this.level().getGameRules().getBoolean(GameRules.RULE_DOENTITYDROPS)) {
                this.spawnAtLocation(this.getVariant().getItem());
            }
        }
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                this.getVariant().isWooden() ? SoundEvents.WOOD_BREAK : SoundEvents.STONE_BREAK,
                SoundSource.BLOCKS, 0.7f, 1.2f);
        this.discard();
        return true;
    }

    @Override
    public ItemStack getPickResult() {
        return new ItemStack(this.getVariant().getItem());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // An unknown saved name falls back to DECK_BRUSH; the flags are reapplied after the parent
        // reads its data.
        this.setVariant(BathroomDecorationVariant.byModelName(tag.getString("Variant")));
        this.blocksBuilding = false;
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saving by model name keeps saved decorations stable if enum constants are reordered.
        tag.putString("Variant", this.getVariant().getModelName());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(
            ServerEntity entity) {
        return super.getAddEntityPacket(entity);
    }

}
