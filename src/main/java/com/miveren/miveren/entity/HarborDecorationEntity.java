/*
 * Places a static harbor decoration whose look and bounds come from a HarborDecorationVariant,
 * synced to clients as an ordinal and saved by model name. Every variant change, whether set on
 * the server or received by sync, rebuilds the transform bounds from the variant's local box. The
 * entity has no physics, gravity or velocity, and it can be targeted but not collided with. When
 * broken by a permitted source it drops its variant's item unless the breaker is a creative
 * player. Cleat and fairlead variants also give a mooring-rope anchor point, turned from model
 * space into world space with the entity's scale, roll, pitch and yaw.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.item.MooringRopeItem;

import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class HarborDecorationEntity extends TransformableDecorationEntity {

    /**
     * Ordinal of the variant, used only for syncing; saves store the model name instead.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT = SynchedEntityData
            .defineId(HarborDecorationEntity.class, EntityDataSerializers.INT);

    /**
     * Decorations never block building and never move under physics or gravity.
     */
    public HarborDecorationEntity(EntityType<? extends HarborDecorationEntity> type, Level level) {
        super(type, level);
        this.blocksBuilding = false;
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * The variant is set before position and rotation; setVariant already refreshes the transform
     * bounds.
     */
    public HarborDecorationEntity(Level level, HarborDecorationVariant variant, double x, double y, double z,
            float yRot) {
        this(ModEntityTypes.HARBOR_DECORATION.get(), level);
        this.setVariant(variant);
        this.setPos(x, y, z);
        this.setYRot(yRot);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_VARIANT, HarborDecorationVariant.FOUR_LEG_WAVE_BLOCK.ordinal());
    }

    public HarborDecorationVariant getVariant() {
        return HarborDecorationVariant.byOrdinal(this.entityData.get(DATA_VARIANT));
    }

    public void setVariant(HarborDecorationVariant variant) {
        // A null variant becomes FOUR_LEG_WAVE_BLOCK, the same default the synced data starts
        // with.
        HarborDecorationVariant resolved = variant == null ? HarborDecorationVariant.FOUR_LEG_WAVE_BLOCK : variant;
        this.entityData.set(DATA_VARIANT, resolved.ordinal());
        // Bounds depend on the variant's box, so they are rebuilt on each change.
        this.refreshTransformBounds();
    }

    public boolean supportsMooringRopeAnchor() {
        return this.getVariant().supportsMooringRopeAnchor();
    }

    /**
     * Anchor points are given in model coordinates. For MOORING_CLEAT, (0.5, 0.255, 0.5) becomes
     * local (0, 0.235, 0) once centered and shifted by minY 0.02, so an unrotated cleat at scale 1
     * anchors 0.235 above its position. Variants without an anchor return the entity position.
     */
    public Vec3 getMooringRopeAnchor() {
        HarborDecorationVariant variant = this.getVariant();
        double modelX;
        double modelY;
        double modelZ;

        switch (variant) {
            case MOORING_CLEAT -> {
                modelX = 0.5D;
                modelY = 0.255D;
                modelZ = 0.5D;
            }
            case SHIP_MOORING_FAIRLEAD -> {
                modelX = 0.5D;
                modelY = 0.36D;
                modelZ = 0.09D;
            }
            default -> {
                return this.position();
            }
        }

        return modelPointToWorld(modelX, modelY, modelZ);
    }

    /**
     * Scales the local point, rolls it about the Z axis, pitches it about the X axis, then turns
     * it by negated yaw about the Y axis and adds it to the entity position; changing this order
     * gives a different point.
     */
    private Vec3 modelPointToWorld(double modelX, double modelY, double modelZ) {
        HarborDecorationVariant variant = this.getVariant();
        double scale = this.getTransformScale();
        double x = variant.modelXToLocal(modelX) * scale;
        double y = variant.modelYToLocal(modelY) * scale;
        double z = variant.modelZToLocal(modelZ) * scale;

        double roll = Math.toRadians(this.getTransformRoll());
        double rolledX = x * Math.cos(roll) - y * Math.sin(roll);
        double rolledY = x * Math.sin(roll) + y * Math.cos(roll);

        double pitch = Math.toRadians(this.getXRot());
        double pitchedY = rolledY * Math.cos(pitch) - z * Math.sin(pitch);
        double pitchedZ = rolledY * Math.sin(pitch) + z * Math.cos(pitch);

        double yaw = Math.toRadians(-this.getYRot());
        double worldX = rolledX * Math.cos(yaw) + pitchedZ * Math.sin(yaw);
        double worldZ = -rolledX * Math.sin(yaw) + pitchedZ * Math.cos(yaw);

        return this.position().add(worldX, pitchedY, worldZ);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Clients learn the variant through sync, so they rebuild bounds here as well.
        if (DATA_VARIANT.equals(key)) {
            this.refreshTransformBounds();
        }
    }

    /**
     * The box starts at local Y 0 to match modelYToLocal, which moves the model's minY to 0; X and
     * Z use the variant's centered local limits.
     */
    @Override
    protected AABB getUnscaledTransformBounds() {
        HarborDecorationVariant variant = this.getVariant();
        return new AABB(
                variant.getLocalMinX(),
                0.0D,
                variant.getLocalMinZ(),
                variant.getLocalMaxX(),
                variant.getMaxY() - variant.getMinY(),
                variant.getLocalMaxZ());
    }

    /**
     * The culling margin grows with scale but is at least half a block, so at scale 2 the box
     * grows by 2 on each side.
     */
    @Override
    public AABB getBoundingBoxForCulling() {
        return this.getBoundingBox().inflate(Math.max(0.5D, this.getTransformScale()));
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    /**
     * Pickable but not collidable, so players can target and break it while other entities do not
     * collide with it.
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

    /**
     * Physics flags are forced every tick, and velocity is cleared both before and after the
     * parent tick so it runs with no motion and leaves none behind.
     */
    @Override
    public void tick() {
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setDeltaMovement(Vec3.ZERO);
        super.tick();
        this.setDeltaMovement(Vec3.ZERO);
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Only anchor variants try rope handling; a PASS from it falls through to the parent
        // interaction.
        if (this.supportsMooringRopeAnchor()) {
            InteractionResult ropeResult = MooringRopeItem.interactWithDecoration(this, player, hand);
            if (ropeResult != InteractionResult.PASS) {
                return ropeResult;
            }
        }

        return super.interact(player, hand);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.isInvulnerableTo(source)) {
            return false;
        }
        // A player without build rights here breaks nothing.
        if (source.getEntity() instanceof Player player && (player.isSpectator()
                || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition()))) {
            return false;
        }

        // Clients report success without acting; only the server plays the sound, drops the item
        // and discards.
        if (this.level().isClientSide()) {
            return true;
        }
        // A second hit after removal drops nothing more.
        if (this.isRemoved()) {
            return false;
        }

        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                this.getVariant().isSoftDecoration() ? SoundEvents.WOOL_BREAK : SoundEvents.METAL_BREAK,
                SoundSource.BLOCKS, 1.0F, 1.0F);

        // Non-player damage and non-creative players drop the item, while creative players break
        // it without a drop.
        if (!(source.getEntity() instanceof Player player) || !player.isCreative()) {
            this.spawnAtLocation(this.getVariant().getItem());
        }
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

        String modelName = tag.getString("Variant");
        // Names in the retired list remove the loaded entity at once instead of falling back to a
        // default variant.
        if (HarborDecorationVariant.isRetiredModelName(modelName)) {
            this.discard();
            return;
        }

        // Any name matching no variant loads as FOUR_LEG_WAVE_BLOCK.
        this.setVariant(HarborDecorationVariant.byModelName(modelName));
        // Set again after loading so whatever the base save data restored cannot give the entity
        // physics or gravity.
        this.blocksBuilding = false;
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saving by name keeps saves independent of the constant order that the synced ordinal
        // depends on.
        tag.putString("Variant", this.getVariant().getModelName());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return super.getAddEntityPacket(serverEntity);
    }
}
