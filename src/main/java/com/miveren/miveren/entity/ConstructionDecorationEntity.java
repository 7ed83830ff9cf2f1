/*
 * Defines a placeable decoration entity whose variant, scale, roll, sandbag layer and hand
 * animation state live in synchronized entity data, so server and client see the same values.
 * Setters clamp or wrap their input and rebuild the bounding box, and onSyncedDataUpdated repeats
 * that rebuild on the receiving side. Interaction tries the transform editor first. It then either
 * toggles a timed hand animation on the TAROU_AUTO variant or spawns a new sandbag entity above a
 * clicked sandbag. The bounding box is derived by rotating the variant's local box corners, and
 * save and load round-trip the same fields.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.item.ConstructionDecorationItem;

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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ConstructionDecorationEntity extends Entity implements EditableTransformEntity {
    /**
     * Holds the variant's ordinal rather than its name, so the synced int depends on enum order;
     * saved data uses the model name instead.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT = SynchedEntityData.defineId(
            ConstructionDecorationEntity.class,
            EntityDataSerializers.INT
    );
    private static final EntityDataAccessor<Float> DATA_SCALE = SynchedEntityData.defineId(
            ConstructionDecorationEntity.class,
            EntityDataSerializers.FLOAT
    );
    private static final EntityDataAccessor<Float> DATA_ROLL = SynchedEntityData.defineId(
            ConstructionDecorationEntity.class,
            EntityDataSerializers.FLOAT
    );
    /**
     * Layer number of a sandbag: 0 for a directly placed one, and one more than the clicked bag
     * for each stacked bag.
     */
    private static final EntityDataAccessor<Integer> DATA_STACK_LEVEL = SynchedEntityData.defineId(
            ConstructionDecorationEntity.class,
            EntityDataSerializers.INT
    );
    /**
     * Set once the animation has first been started; it stays true through later pauses.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAROU_COMPOSED = SynchedEntityData.defineId(
            ConstructionDecorationEntity.class,
            EntityDataSerializers.BOOLEAN
    );
    private static final EntityDataAccessor<Boolean> DATA_TAROU_RUNNING = SynchedEntityData.defineId(
            ConstructionDecorationEntity.class,
            EntityDataSerializers.BOOLEAN
    );
    /**
     * Phase in ticks banked at the last pause. While running, the live phase is this value plus
     * the ticks elapsed since DATA_TAROU_START_TICK.
     */
    private static final EntityDataAccessor<Float> DATA_TAROU_PHASE = SynchedEntityData.defineId(
            ConstructionDecorationEntity.class,
            EntityDataSerializers.FLOAT
    );
    private static final EntityDataAccessor<Integer> DATA_TAROU_START_TICK = SynchedEntityData.defineId(
            ConstructionDecorationEntity.class,
            EntityDataSerializers.INT
    );
    /**
     * Vertical rise per stacked layer at scale 1; stackSandbag multiplies it by scale, so at scale
     * 2 each layer rises 0.5625.
     */
    public static final double SANDBAG_STACK_STEP = 0.28125D;
    private static final float TAROU_ROTATE_TICKS = 20.0F;
    private static final float TAROU_HOLD_TICKS = 6.0F;
    private static final float TAROU_RETURN_TICKS = 20.0F;
    /**
     * Full cycle is 20 + 6 + 20 = 46 ticks: turn up, hold, turn back.
     */
    private static final float TAROU_CYCLE_TICKS = TAROU_ROTATE_TICKS + TAROU_HOLD_TICKS + TAROU_RETURN_TICKS;
    /**
     * Horizontal jitter per layer in local units, before scaling, picked by (level - 1) mod 4, so
     * layer 5 reuses the first row.
     */
    private static final double[][] SANDBAG_OFFSETS = {
            {0.046875D, 0.015625D},
            {-0.03125D, 0.046875D},
            {0.0625D, -0.03125D},
            {-0.046875D, -0.046875D}
    };
    /**
     * Extra yaw per layer, indexed by the same pattern as SANDBAG_OFFSETS.
     */
    private static final float[] SANDBAG_YAW_VARIATION = {3.0F, -4.0F, 5.0F, -3.0F};

    /**
     * Gravity is disabled so the decoration stays where it was placed; blocksBuilding is later
     * overwritten by updateVariantPhysics.
     */
    public ConstructionDecorationEntity(EntityType<? extends ConstructionDecorationEntity> entityType, Level level) {
        super(entityType, level);
        this.blocksBuilding = true;
        this.setNoGravity(true);
    }

    public ConstructionDecorationEntity(Level level, ConstructionDecorationVariant variant, double x, double y, double z, float yRot) {
        this(ModEntityTypes.CONSTRUCTION_DECORATION.get(), level);
        // Variant is set before position and yaw, so each bounding box rebuilt by those setters
        // already uses the right variant shape.
        this.setVariant(variant);
        this.setPos(x, y, z);
        this.setYRot(yRot);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // A freshly created entity starts as SIGN at scale 1 with no roll, no stack level and an
        // idle animation.
        builder.define(DATA_VARIANT, ConstructionDecorationVariant.SIGN.ordinal());
        builder.define(DATA_SCALE, 1.0F);
        builder.define(DATA_ROLL, 0.0F);
        builder.define(DATA_STACK_LEVEL, 0);
        builder.define(DATA_TAROU_COMPOSED, false);
        builder.define(DATA_TAROU_RUNNING, false);
        builder.define(DATA_TAROU_PHASE, 0.0F);
        builder.define(DATA_TAROU_START_TICK, 0);
    }

    public ConstructionDecorationVariant getVariant() {
        return ConstructionDecorationVariant.byOrdinal(this.entityData.get(DATA_VARIANT));
    }

    public void setVariant(ConstructionDecorationVariant variant) {
        // A null variant falls back to SIGN.
        ConstructionDecorationVariant value = variant == null ? ConstructionDecorationVariant.SIGN : variant;
        this.entityData.set(DATA_VARIANT, value.ordinal());
        // Leaving TAROU_AUTO clears the animation flags and phase, so no stale running state
        // carries into another variant.
        if (value != ConstructionDecorationVariant.TAROU_AUTO) {
            this.entityData.set(DATA_TAROU_COMPOSED, false);
            this.entityData.set(DATA_TAROU_RUNNING, false);
            this.entityData.set(DATA_TAROU_PHASE, 0.0F);
        }
        this.updateVariantPhysics(value);
        this.refreshTransformBounds();
    }

    private void updateVariantPhysics(ConstructionDecorationVariant variant) {
        // Soft variants neither block block placement nor take part in physics, and
        // canBeCollidedWith reports them as non-solid too.
        boolean soft = variant.isSoftDecoration();
        this.blocksBuilding = !soft;
        this.noPhysics = soft;
    }

    @Override
    public float getTransformScale() {
        return this.entityData.get(DATA_SCALE);
    }

    @Override
    public void setTransformScale(float scale) {
        // Scale is kept in 0.5..3, so a request of 5 stores 3.
        this.entityData.set(DATA_SCALE, Mth.clamp(scale, 0.5F, 3.0F));
        this.refreshTransformBounds();
    }

    @Override
    public float getTransformRoll() {
        return this.entityData.get(DATA_ROLL);
    }

    @Override
    public void setTransformRoll(float roll) {
        // Roll is wrapped into the -180..180 degree range, so 270 stores -90.
        this.entityData.set(DATA_ROLL, Mth.wrapDegrees(roll));
        this.refreshTransformBounds();
    }

    public int getStackLevel() {
        return this.entityData.get(DATA_STACK_LEVEL);
    }

    public void setStackLevel(int stackLevel) {
        // Negative levels are stored as 0.
        this.entityData.set(DATA_STACK_LEVEL, Math.max(0, stackLevel));
    }

    public boolean isTarouComposed() {
        return this.entityData.get(DATA_TAROU_COMPOSED);
    }

    public boolean isTarouAnimationRunning() {
        return this.entityData.get(DATA_TAROU_RUNNING);
    }

    /**
     * Maps the phase onto a hand angle: phase 10 gives 45, any phase from 20 up to 26 gives 90,
     * and phase 36 gives returnPhase 10 and so 45 again. Phase 0 gives 0.
     */
    public float getTarouHandAngle(float partialTick) {
        float phase = this.getTarouPhase(partialTick);
        if (phase < TAROU_ROTATE_TICKS) {
            return 90.0F * phase / TAROU_ROTATE_TICKS;
        }
        if (phase < TAROU_ROTATE_TICKS + TAROU_HOLD_TICKS) {
            return 90.0F;
        }
        float returnPhase = phase - TAROU_ROTATE_TICKS - TAROU_HOLD_TICKS;
        return 90.0F * (1.0F - returnPhase / TAROU_RETURN_TICKS);
    }

    /**
     * Example: banked phase 5, start tick 100, game time 110 and partialTick 0.5 give 15.5. Phase
     * 50 wraps to 4, and a negative remainder from Java's % is shifted up by 46 into 0..46.
     */
    private float getTarouPhase(float partialTick) {
        float phase = this.entityData.get(DATA_TAROU_PHASE);
        if (this.isTarouAnimationRunning()) {
            // Game time is narrowed to int to match the int start tick, and both sides read it
            // from their own level.
            int elapsedTicks = (int) this.level().getGameTime() - this.entityData.get(DATA_TAROU_START_TICK);
            phase += elapsedTicks + partialTick;
        }
        phase %= TAROU_CYCLE_TICKS;
        return phase < 0.0F ? phase + TAROU_CYCLE_TICKS : phase;
    }

    /**
     * Uses three states. The first click composes the animation and starts it from phase 0. A
     * click while running banks the current phase and pauses. A click while paused restarts the
     * clock at the current tick and keeps the banked phase.
     */
    private void toggleTarouAnimation(Player player) {
        int gameTick = (int) this.level().getGameTime();
        if (!this.isTarouComposed()) {
            this.entityData.set(DATA_TAROU_COMPOSED, true);
            this.entityData.set(DATA_TAROU_PHASE, 0.0F);
            this.entityData.set(DATA_TAROU_START_TICK, gameTick);
            this.entityData.set(DATA_TAROU_RUNNING, true);
        } else if (this.isTarouAnimationRunning()) {
            // The phase must be read before RUNNING is cleared, because getTarouPhase adds elapsed
            // ticks only while running; the other order would lose the progress made since the
            // start tick.
            this.entityData.set(DATA_TAROU_PHASE, this.getTarouPhase(0.0F));
            this.entityData.set(DATA_TAROU_RUNNING, false);
        } else {
            this.entityData.set(DATA_TAROU_START_TICK, gameTick);
            this.entityData.set(DATA_TAROU_RUNNING, true);
        }
        boolean running = this.isTarouAnimationRunning();
        // The click pitch is higher when the animation starts than when it pauses, and the message
        // goes to the action bar.
        this.level().playSound(
                null,
                this.getX(),
                this.getY(),
                this.getZ(),
                net.minecraft.sounds.SoundEvents.LEVER_CLICK,
                net.minecraft.sounds.SoundSource.BLOCKS,
                0.6F,
                running ? 1.1F : 0.8F
        );
        player.displayClientMessage(Component.translatable(
                running ? "message.miveren.tarou_auto.running" : "message.miveren.tarou_auto.paused"
        ), true);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        // Runs when a synced value changes, such as when the client receives it. Without this the
        // client would keep the physics flags and box from the old variant, scale or roll.
        super.onSyncedDataUpdated(key);
        if (DATA_VARIANT.equals(key)) {
            this.updateVariantPhysics(this.getVariant());
            this.refreshTransformBounds();
        } else if (DATA_SCALE.equals(key) || DATA_ROLL.equals(key)) {
            this.refreshTransformBounds();
        }
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        // Only non-soft variants act as solid for collision.
        return !this.getVariant().isSoftDecoration();
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Any result other than PASS from the editor hook ends the interaction here, so editing
        // takes priority over animation and stacking.
        InteractionResult editResult = EditableTransformEntity.tryOpenEditor(this, player, hand);
        if (editResult != InteractionResult.PASS) {
            return editResult;
        }
        // On a TAROU_AUTO entity a main-hand click always toggles the animation, whatever is held.
        // Only the server changes state, and the result is a success on both sides.
        if (hand == InteractionHand.MAIN_HAND && this.getVariant() == ConstructionDecorationVariant.TAROU_AUTO) {
            if (!this.level().isClientSide()) {
                this.toggleTarouAnimation(player);
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide());
        }

        // Stacking needs all of these: main hand, sneaking, a sandbag entity, and a held sandbag
        // item.
        ItemStack held = player.getItemInHand(hand);
        if (hand == InteractionHand.MAIN_HAND
                && player.isShiftKeyDown()
                && this.getVariant() == ConstructionDecorationVariant.SANDBAG
                && held.getItem() instanceof ConstructionDecorationItem item
                && item.getVariant() == ConstructionDecorationVariant.SANDBAG) {
            // Both sides return FAIL, so a player without build rights here stacks nothing.
            if (player.isSpectator() || !player.getAbilities().mayBuild || !this.level().mayInteract(player, this.blockPosition())) {
                return InteractionResult.FAIL;
            }
            if (!this.level().isClientSide()) {
                this.stackSandbag(player, held);
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide());
        }
        return super.interact(player, hand);
    }

    /**
     * Example: clicking a level 0 bag at yaw 0 and scale 1 gives level 1 and pattern 0. The offset
     * is (0.046875, 0.015625), the bag rises 0.28125, and the new yaw is 0 + 90 + 3 = 93.
     */
    private void stackSandbag(Player player, ItemStack held) {
        int nextLevel = this.getStackLevel() + 1;
        int pattern = Math.floorMod(nextLevel - 1, SANDBAG_OFFSETS.length);
        double scale = this.getTransformScale();
        double localX = SANDBAG_OFFSETS[pattern][0] * scale;
        double localZ = SANDBAG_OFFSETS[pattern][1] * scale;

        double radians = Math.toRadians(this.getYRot());
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        // Rotates the local offset about the vertical axis by the clicked bag's yaw, so the jitter
        // follows the bag's facing.
        double offsetX = localX * cos - localZ * sin;
        double offsetZ = localX * sin + localZ * cos;
        // Each level turns a further 90 degrees from the clicked bag so bags cross the layer below.
        float alternatingRotation = 90.0F;
        ConstructionDecorationEntity stacked = new ConstructionDecorationEntity(
                this.level(),
                ConstructionDecorationVariant.SANDBAG,
                this.getX() + offsetX,
                this.getY() + SANDBAG_STACK_STEP * scale,
                this.getZ() + offsetZ,
                Mth.wrapDegrees(this.getYRot() + alternatingRotation + SANDBAG_YAW_VARIATION[pattern])
        );
        // Copies the clicked bag's scale so the new layer matches its size.
        stacked.setTransformScale(this.getTransformScale());
        stacked.setStackLevel(nextLevel);

        // If the level rejects the new entity, no sound plays, no item is used and no message is
        // shown.
        if (this.level().addFreshEntity(stacked)) {
            this.level().playSound(
                    null,
                    stacked.getX(),
                    stacked.getY(),
                    stacked.getZ(),
                    net.minecraft.sounds.SoundEvents.WOOL_PLACE,
                    net.minecraft.sounds.SoundSource.BLOCKS,
                    0.8F,
                    0.9F
            );
            // Creative players keep their sandbag item.
            if (!player.isCreative()) {
                held.shrink(1);
            }
            player.displayClientMessage(Component.translatable("message.miveren.sandbag.stacked"), true);
        }
    }

    @Override
    public void setYRot(float yRot) {
        // Yaw is wrapped before storing, and every rotation change rebuilds the box.
        super.setYRot(Mth.wrapDegrees(yRot));
        this.refreshTransformBounds();
    }

    @Override
    public void setXRot(float xRot) {
        // Pitch is limited to -90..90.
        super.setXRot(Mth.clamp(xRot, -90.0F, 90.0F));
        this.refreshTransformBounds();
    }

    @Override
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int interpolationSteps) {
        // Moves straight to the target position and rotation instead of interpolating over
        // interpolationSteps.
        this.moveTo(x, y, z, yRot, xRot);
    }

    public void refreshTransformBounds() {
        // Rebuilds the box from the current position, variant, scale, roll, pitch and yaw.
        this.setBoundingBox(this.makeBoundingBox());
    }

    @Override
    protected AABB makeBoundingBox() {
        ConstructionDecorationVariant variant = this.getVariant();
        double scale = this.getTransformScale();
        // Horizontal bounds are centred on the entity by subtracting 0.5, and height starts at 0.
        // For example, a minX of 0.25 and a maxX of 0.75 at scale 2 become -0.5..0.5.
        double minX = (variant.getMinX() - 0.5D) * scale;
        double maxX = (variant.getMaxX() - 0.5D) * scale;
        double minY = 0.0D;
        double maxY = (variant.getMaxY() - variant.getMinY()) * scale;
        double minZ = (variant.getMinZ() - 0.5D) * scale;
        double maxZ = (variant.getMaxZ() - 0.5D) * scale;

        double roll = Math.toRadians(this.getTransformRoll());
        double rollCos = Math.cos(roll);
        double rollSin = Math.sin(roll);
        double pitch = Math.toRadians(this.getXRot());
        double pitchCos = Math.cos(pitch);
        double pitchSin = Math.sin(pitch);
        // Yaw is negated before use, so the yaw step's rotation sense is the reverse of the stored
        // angle.
        double yaw = Math.toRadians(-this.getYRot());
        double yawCos = Math.cos(yaw);
        double yawSin = Math.sin(yaw);

        // Infinite starting values let the first corner set both the minimum and the maximum.
        double worldMinX = Double.POSITIVE_INFINITY;
        double worldMinY = Double.POSITIVE_INFINITY;
        double worldMinZ = Double.POSITIVE_INFINITY;
        double worldMaxX = Double.NEGATIVE_INFINITY;
        double worldMaxY = Double.NEGATIVE_INFINITY;
        double worldMaxZ = Double.NEGATIVE_INFINITY;

        // Takes all 8 corners of the local box. Because the box is convex, the extremes of the
        // rotated corners give the tightest axis-aligned box that holds it.
        for (double x : new double[]{minX, maxX}) {
            for (double y : new double[]{minY, maxY}) {
                for (double z : new double[]{minZ, maxZ}) {
                    // Apply editor roll, then pitch, then yaw.
                    double rolledX = x * rollCos - y * rollSin;
                    double rolledY = x * rollSin + y * rollCos;
                    // Pitch turns the Y and Z axes, roll turns X and Y, and yaw turns X and Z.
                    double pitchedY = rolledY * pitchCos - z * pitchSin;
                    double pitchedZ = rolledY * pitchSin + z * pitchCos;
                    double rotatedX = rolledX * yawCos + pitchedZ * yawSin;
                    double rotatedZ = -rolledX * yawSin + pitchedZ * yawCos;

                    worldMinX = Math.min(worldMinX, rotatedX);
                    worldMinY = Math.min(worldMinY, pitchedY);
                    worldMinZ = Math.min(worldMinZ, rotatedZ);
                    worldMaxX = Math.max(worldMaxX, rotatedX);
                    worldMaxY = Math.max(worldMaxY, pitchedY);
                    worldMaxZ = Math.max(worldMaxZ, rotatedZ);
                }
            }
        }

        // A 1/128 pad widens every side except the bottom, so the box's lowest point is not
        // lowered by the pad.
        double pad = 0.0078125D;
        return new AABB(
                this.getX() + worldMinX - pad,
                this.getY() + worldMinY,
                this.getZ() + worldMinZ - pad,
                this.getX() + worldMaxX + pad,
                this.getY() + worldMaxY + pad,
                this.getZ() + worldMaxZ + pad
        );
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Culling uses a box wider than the hitbox, by 0.25 times the scale on each side, for
        // example 0.5 at scale 2.
        return this.getBoundingBox().inflate(0.25D * this.getTransformScale());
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
        // The client reports the hit as accepted but changes nothing, and removal happens only on
        // the server.
        if (this.level().isClientSide()) {
            return true;
        }
        // A second hit on an already removed entity drops nothing more.
        if (this.isRemoved()) {
            return false;
        }

        // The break sound depends on the variant: wool for soft variants, metal for the rest.
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                this.getVariant().isSoftDecoration()
                        ? net.minecraft.sounds.SoundEvents.WOOL_BREAK
                        : net.minecraft.sounds.SoundEvents.METAL_BREAK,
                net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 1.0F);
        // Hits from non-players and from non-creative players drop the variant's item; a creative
        // player's hit drops nothing.
        if (!(source.getEntity() instanceof Player player) || !player.isCreative()) {
            this.spawnAtLocation(this.getVariant().getItem());
        }
        this.discard();
        return true;
    }

    public ItemStack getPickResult() {
        // Returns a single item of the variant's item.
        return new ItemStack(this.getVariant().getItem());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Loading goes through the setters, so scale and roll are clamped or wrapped again. A
        // missing Scale defaults to 1 and a missing TransformRoll to 0.
        this.setVariant(ConstructionDecorationVariant.byModelName(tag.getString("Variant")));
        this.setTransformScale(tag.contains("Scale") ? tag.getFloat("Scale") : 1.0F);
        this.setTransformRoll(tag.contains("TransformRoll") ? tag.getFloat("TransformRoll") : 0.0F);
        this.setStackLevel(tag.getInt("StackLevel"));
        this.entityData.set(DATA_TAROU_COMPOSED, tag.getBoolean("TarouComposed"));
        this.entityData.set(DATA_TAROU_PHASE, tag.contains("TarouPhase") ? tag.getFloat("TarouPhase") : 0.0F);
        this.entityData.set(DATA_TAROU_START_TICK, tag.getInt("TarouStartTick"));
        this.entityData.set(DATA_TAROU_RUNNING, tag.getBoolean("TarouRunning"));
        // setVariant ran before the flags were read and cannot clear them, so the flags are
        // checked again against the loaded variant.
        if (this.getVariant() != ConstructionDecorationVariant.TAROU_AUTO) {
            this.entityData.set(DATA_TAROU_COMPOSED, false);
            this.entityData.set(DATA_TAROU_RUNNING, false);
        }
        // Gravity is turned off again, regardless of any saved flag.
        this.setNoGravity(true);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // The variant is saved by model name, not by ordinal, so saves do not depend on enum
        // order.
        tag.putString("Variant", this.getVariant().getModelName());
        tag.putFloat("Scale", this.getTransformScale());
        tag.putFloat("TransformRoll", this.getTransformRoll());
        tag.putInt("StackLevel", this.getStackLevel());
        tag.putBoolean("TarouComposed", this.isTarouComposed());
        tag.putBoolean("TarouRunning", this.isTarouAnimationRunning());
        // The saved phase already includes the elapsed ticks, and the saved start tick is the
        // save-time tick, so the pair gives the same phase at the moment of saving.
        tag.putFloat("TarouPhase", this.getTarouPhase(0.0F));
        tag.putInt("TarouStartTick", (int) this.level().getGameTime());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return super.getAddEntityPacket(entity);
    }
}
