/*
 * A placed sign entity that shows one look from a fixed list of variant keys, with scale and roll
 * synced to clients alongside the usual yaw and pitch. The numeric setters clamp or wrap their
 * input, then rebuild the bounding box, and onSyncedDataUpdated rebuilds it again when a synced
 * value arrives, so both sides derive the box from the same transform. The box starts as a
 * per-variant flat plate in model pixels, which is scaled, rotated corner by corner through roll,
 * pitch and yaw, and then enclosed axis-aligned. A permitted hit drops the item and removes the
 * entity on the server, and variant, scale and roll are saved to NBT.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;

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
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class HoloSignEntity extends Entity implements EditableTransformEntity {
    /**
     * Range enforced by setScale, so the plate can grow to at most three times its model size and
     * shrink to at most half.
     */
    public static final float MIN_SCALE = 0.5F;
    public static final float MAX_SCALE = 3.0F;
    /**
     * Added after dividing pixel coordinates by 16, so pixel x 0 maps to -0.5 blocks and a
     * 16-pixel-wide model is centred on the entity.
     */
    public static final double MODEL_OFFSET_X = -0.5D;
    public static final double MODEL_OFFSET_Y = -0.21875D;
    public static final double MODEL_OFFSET_Z = -1.0D;
    /**
     * Half of the plate's thickness in blocks, so each plate box is 1/32 block deep around its
     * centre Z.
     */
    private static final double HALF_PLATE_DEPTH = 1.0D / 64.0D;

    private static final EntityDataAccessor<String> DATA_VARIANT = SynchedEntityData.defineId(HoloSignEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Float> DATA_SCALE = SynchedEntityData.defineId(HoloSignEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_ROLL = SynchedEntityData.defineId(HoloSignEntity.class,EntityDataSerializers.FLOAT);

    /**
     * Index 0 is the default variant given in defineSynchedData.
     */
    public static final String[] VARIANTS = {
        "holo_sio", "holo_tobacco", "holo_coffee", "holo_taisyusakaba",
        "holo_yakitori", "holo_shape", "holo_sake", "holo_kokebeer",
        "holo_kokebeer02", "holo_marukig", "holo_sanfuji", "holo_sanfuji02",
        "holo_akexhibeer", "holo_camera", "holo_centerbacks", "holo_minecoffee",
        "holo_toruswhiskey", "holo_kameri", "holo_turigu", "holo_nanda",
        "holo_nekotetsu", "holo_parking", "holo_tukigimeparking", "holo_left",
        "holo_right", "holo_smoke", "holo_smokingshop", "holo_nosmoking",
        "holo_seisho01", "holo_seisho02", "holo_seisho03", "holo_seisho04",
        "holo_nekotowakaiseyo", "holo_nekohenotaido", "holo_spacecat", "holo_yosenabe",
        "holo_cardcash", "holo_no_fire", "holo_properties_for_sale", "holo_no_dust",
        "holo_smoke_area", "holo_dog_poop", "holo_koban", "holo_neko",
        "holo_nekoya", "holo_nekokusa", "holo_narita", "holo_mtt",
        "holo_new_safety", "holo_old_safety", "holo_old_nekosagasi", "holo_school",
        "holo_senkyo", "holo_bat", "holo_beer", "holo_cruise",
        "holo_no_parking_bicycle", "tobacco_kensho", "toilet_men", "toilet_women",
        "holo_miveren"
    };

    /**
     * Builds a translation key from the raw variant string, so every entry in VARIANTS needs a
     * matching language entry to show a readable name.
     */
    public static Component getVariantName(String variant) {
        return Component.translatable("ui.miveren.holo_sign.variant." + variant);
    }

    public HoloSignEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * setYRot normalises the yaw and rebuilds the bounds, so a sign placed here starts with a box
     * matching its facing.
     */
    public HoloSignEntity(Level level, double x, double y, double z, float yaw) {
        super(ModEntityTypes.HOLO_SIGN.get(), level);
        setPos(x, y, z);
        setYRot(yaw);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_VARIANT, VARIANTS[0]);
        builder.define(DATA_SCALE, 1.0F);
        builder.define(DATA_ROLL, 0.0F);
    }

    public String getVariant() {
        return this.entityData.get(DATA_VARIANT);
    }

    /**
     * The string is not checked against VARIANTS, and a key with no case in getModelBounds gets
     * the default plate.
     */
    public void setVariant(String variant) {
        this.entityData.set(DATA_VARIANT, variant);
        refreshInteractionBounds();
    }

    public float getScale() {
        return this.entityData.get(DATA_SCALE);
    }

    @Override
    public float getTransformScale() {
        return getScale();
    }

    public void setScale(float scale) {
        // NaN or infinite input resets to 1.0, and finite input is clamped, for example 5.0
        // becomes 3.0 and 0.1 becomes 0.5.
        this.entityData.set(DATA_SCALE, Float.isFinite(scale) ? Mth.clamp(scale, MIN_SCALE, MAX_SCALE) : 1.0F);
        refreshInteractionBounds();
    }

    @Override
    public void setTransformScale(float scale) {
        setScale(scale);
    }

    @Override
    public float getTransformRoll() {
        return this.entityData.get(DATA_ROLL);
    }

    @Override
    public void setTransformRoll(float roll) {
        // wrapDegrees keeps roll within -180 to 180 degrees, so 270 is stored as -90, and a
        // non-finite value resets it to 0.
        this.entityData.set(DATA_ROLL, Float.isFinite(roll) ? Mth.wrapDegrees(roll) : 0.0F);
        refreshInteractionBounds();
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
        super.onSyncedDataUpdated(accessor);
        // These values arrive on the client without going through the setters, so the box is
        // rebuilt here to match the server's.
        if (DATA_VARIANT.equals(accessor) || DATA_SCALE.equals(accessor) || DATA_ROLL.equals(accessor)) {
            refreshInteractionBounds();
        }
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        // Players and entities pass through the sign, but isPickable keeps it targetable for
        // hitting and for opening the editor.
        return false;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        return EditableTransformEntity.tryOpenEditor(this, player, hand);
    }

    @Override
    public void setYRot(float yaw) {
        // Maps any finite yaw into 0 to 360, for example -450 % 360 gives -90, then +360 gives
        // 270, and the second modulo leaves 270.
        super.setYRot(Float.isFinite(yaw) ? (yaw % 360.0F + 360.0F) % 360.0F : 0.0F);
        refreshInteractionBounds();
    }

    @Override public void setXRot(float pitch) {
        // Pitch is limited to straight up or straight down, and a non-finite value resets it to
        // level.
        super.setXRot(Float.isFinite(pitch) ? Mth.clamp(pitch, -90.0F, 90.0F) : 0.0F);
        refreshInteractionBounds();
    }

    @Override
    public void lerpTo(double x, double y, double z, float yaw, float pitch, int interpolationSteps) {
        // Moves at once to the new position and rotation instead of interpolating over the given
        // steps.
        moveTo(x, y, z, yaw, pitch);
    }

    private void refreshInteractionBounds() {
        refreshDimensions();
        // The box is set last so the rotated plate box from makeBoundingBox replaces whatever
        // refreshDimensions produced.
        setBoundingBox(makeBoundingBox());
    }

    @Override
    protected AABB makeBoundingBox() {
        double scale = getScale();
        AABB local = getModelBounds();
        // Yaw is negated before the rotation so that the sign turns the same way as the entity's
        // yaw.
        double yaw = Math.toRadians(-getYRot());
        double pitch = Math.toRadians(getXRot());
        double roll = Math.toRadians(getTransformRoll());
        double yawCos = Math.cos(yaw), yawSin = Math.sin(yaw);
        double pitchCos = Math.cos(pitch), pitchSin = Math.sin(pitch);
        double rollCos = Math.cos(roll), rollSin = Math.sin(roll);
        double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY, minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY, maxZ = Double.NEGATIVE_INFINITY;
        // Walks all eight corners of the scaled plate; the final box is the smallest axis-aligned
        // box containing them after rotation.
        for (double x : new double[]{local.minX * scale, local.maxX * scale})
            for (double y : new double[]{local.minY * scale, local.maxY * scale})
                for (double z : new double[]{local.minZ * scale, local.maxZ * scale}) {
                    // Roll turns the corner about the Z axis, for example roll 90 moves (0.5, 0)
                    // to about (0, 0.5).
                    double rolledX = x * rollCos - y * rollSin;
                    double rolledY = x * rollSin + y * rollCos;
                    // Pitch then turns the rolled corner about the X axis, changing Y and Z.
                    double pitchedY = rolledY * pitchCos - z * pitchSin;
                    double pitchedZ = rolledY * pitchSin + z * pitchCos;
                    // Yaw last turns about the vertical axis, changing X and Z but leaving
                    // pitchedY as the final height.
                    double rotatedX = rolledX * yawCos + pitchedZ * yawSin;
                    double rotatedZ = -rolledX * yawSin + pitchedZ * yawCos;
                    minX = Math.min(minX, rotatedX); minY = Math.min(minY, pitchedY);
                    minZ = Math.min(minZ, rotatedZ); maxX = Math.max(maxX, rotatedX);
                    maxY = Math.max(maxY, pitchedY); maxZ = Math.max(maxZ, rotatedZ);
                }
        // The offsets are relative to the entity, so the box moves with its position, and a tilted
        // plate gets a larger box than the plate itself.
        return new AABB(getX() + minX, getY() + minY, getZ() + minZ, getX() + maxX, getY() + maxY, getZ() + maxZ);
    }

    private AABB getModelBounds() {
        // Each case gives the visible plate rectangle in model pixels for that variant's artwork;
        // any other string uses the default rectangle.
        return switch (getVariant()) {
            case "holo_no_parking_bicycle" -> plate(3, 5.5, 13, 12.5); case "holo_marukig" -> plate(4, 1.5, 13, 15.5);
            case "holo_cruise" -> plate(3, 1.5, 13, 15.5); case "holo_nekotowakaiseyo", "holo_seisho01", "holo_seisho02", "holo_seisho03" -> plate(3, 3.5, 13, 17.5);
            case "holo_sake", "holo_shape" -> plate(6, 2.5, 10, 14.5); case "holo_smoke_area" -> plate(5, 5.5, 11, 11.5);
            case "holo_nekohenotaido", "holo_seisho04" -> plate(2, 5.5, 14, 13.5); case "holo_koban", "holo_dog_poop" -> plate(4, 5.5, 12, 11.5);
            case "holo_beer" -> plate(5, 3.5, 12, 14.5); case "holo_bat", "holo_senkyo", "holo_mtt" -> plate(5, 3.5, 12, 13.5);
            case "holo_old_nekosagasi" -> plate(5, 3.5, 11, 13.5); case "holo_smokingshop" -> plate(5, 3.5, 11, 11.5);
            case "holo_akexhibeer" -> plate(3, 2.5, 13, 12.5); case "holo_left", "holo_nosmoking", "holo_right" -> plate(3, 5.5, 13, 11.5);
            case "holo_toruswhiskey" -> plate(3, 4.5, 13, 12.5); case "holo_old_safety", "holo_new_safety" -> plate(-5, 2.5, 21, 16.5);
            case "holo_narita" -> plate(-2, 3.5, 19, 10.5); case "holo_nekokusa" -> plate(-4, 1.5, 21, 14.5);
            case "holo_cardcash" -> plate(2, 4.5, 14, 13.5);
            case "holo_nekoya" -> plate(2, 3.5, 16, 13.5); case "holo_no_dust" -> plate(1, 4.5, 14, 12.5);
            case "holo_properties_for_sale" -> plate(-1, 1.5, 17, 14.5); case "holo_kokebeer" -> plate(5, 2.5, 11, 14.5);
            case "holo_no_fire" -> plate(1, 4.5, 15, 10.5);
            case "holo_tobacco", "holo_yakitori", "holo_coffee", "holo_taisyusakaba" -> plate(6.5, 2.5, 9.5, 13.5);
            // These variants pass an explicit depth of 16 pixels instead of the usual 15.975.
            case "tobacco_kensho", "toilet_women", "toilet_men" -> plate(5, 0, 11, 12, 16);
            case "holo_miveren" -> plate(0, 0, 16, 16);
            default -> plate(3, 3.5, 13, 13.5);
        };
    }

    /**
     * With the default depth, centre Z is 15.975 / 16 - 1 = -0.0015625 blocks, just in front of
     * the entity's position.
     */
    private static AABB plate(double minX, double minY, double maxX, double maxY) { return plate(minX, minY, maxX, maxY, 15.975D); }
    private static AABB plate(double minX, double minY, double maxX, double maxY, double z) {
        double centreZ = z / 16.0D + MODEL_OFFSET_Z;
        // For the default plate(3, 3.5, 13, 13.5): X runs from 3/16 - 0.5 = -0.3125 to 13/16 - 0.5
        // = 0.3125, and Y runs from 3.5/16 - 0.21875 = 0 to 13.5/16 - 0.21875 = 0.625.
        return new AABB(minX / 16.0D + MODEL_OFFSET_X, minY / 16.0D + MODEL_OFFSET_Y, centreZ - HALF_PLATE_DEPTH,
            maxX / 16.0D + MODEL_OFFSET_X, maxY / 16.0D + MODEL_OFFSET_Y, centreZ + HALF_PLATE_DEPTH);
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Culling uses the box grown by one block on each side, so the sign stays rendered
        // slightly beyond its interaction bounds.
        return this.getBoundingBox().inflate(1.0);
    }

    @Override
    public void tick() {
        super.tick();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // A player without build rights here breaks nothing.
        if (source.getEntity() instanceof Player player && (player.isSpectator()
                || !player.getAbilities().mayBuild || !level().mayInteract(player, blockPosition()))) {
            return false;
        }
        // Only the server drops and removes, and the isRemoved check stops a second hit in the
        // same tick from dropping a second item.
        if (!level().isClientSide() && !isRemoved()) {
            level().playSound(null, getX(), getY(), getZ(), SoundEvents.METAL_BREAK, SoundSource.BLOCKS, 1.0F, 1.0F);
            this.spawnAtLocation(ModItems.HOLO_SIGN.get());
            this.discard();
            return true;
        }
        return false;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        // A missing Variant key keeps the current value, which is the default first variant for a
        // new entity.
        if (compound.contains("Variant")) {
            setVariant(compound.getString("Variant"));
        }
        // Missing or out-of-range scale goes through setScale, so saved data is clamped the same
        // way as live edits.
        setScale(compound.contains("Scale") ? compound.getFloat("Scale") : 1.0F);
        setTransformRoll(compound.contains("TransformRoll") ? compound.getFloat("TransformRoll") : 0.0F);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        // The stored values are those already normalised by the setters, so reloading reproduces
        // the same box.
        compound.putString("Variant", getVariant());
        compound.putFloat("Scale", getScale());
        compound.putFloat("TransformRoll", getTransformRoll());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return super.getAddEntityPacket(serverEntity);
    }
}
