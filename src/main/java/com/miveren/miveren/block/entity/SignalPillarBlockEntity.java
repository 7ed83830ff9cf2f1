/*
 * Stores the arms and signals mounted on a signal pillar and keeps each angle in two forms: a
 * degree value and a 16-step legacy value derived from it. Every mutating method ends in
 * syncToClient, which marks the entity dirty and, on the server, pushes a block update.
 * armRevision counts arm changes so callers can reject stale arm edits. A pedestrian button
 * controller is kept only while some attached signal is a pedestrian button; orphans are dropped
 * on load, on tick and after removals. NBT save and load write both angle forms and rebuild
 * missing ids and degrees from the legacy fields.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.block.SignalPattern;
import com.miveren.miveren.block.SignalType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SignalPillarBlockEntity extends WireNodeBlockEntity {

    /**
     * One arm on the pillar. angleDegrees is kept in [0, 360) and rotation is its nearest 22.5°
     * step, e.g. 100° gives round(4.44) = 4.
     */
    public static class ArmData {
        public final UUID id;
        public float angleDegrees;
        /** Legacy 16-step rotation derived from {@link #angleDegrees}; still saved for old worlds. */
        @Deprecated
        public int rotation;
        public int length;

        /**
         * Legacy step constructor: step 3 becomes 67.5°; passing a null id gives the arm a random
         * UUID.
         */
        public ArmData(int rotation, int length) {
            this(null, rotation * 22.5f, length);
        }

        public ArmData(UUID id, float angleDegrees, int length) {
            // The id is never null after construction, which is what findArm and removeArm(UUID)
            // match against.
            this.id = id != null ? id : UUID.randomUUID();
            this.angleDegrees = normalizeAngle(angleDegrees);
            this.rotation = degreesToLegacyRotation(this.angleDegrees);
            this.length = length;
        }
    }

    /**
     * One mounted signal or button; armId null means it sits on the pillar itself, and then
     * armAngleDegrees and armRotation hold -1.
     */
    public static class SignalData {
        public final SignalType type;
        /** Kept for reading and saving old worlds. Runtime placement uses {@link #yawDegrees}. */
        @Deprecated
        public int rotation;
        public float yawDegrees;
        /** Kept for reading and saving old worlds. Runtime arm lookup uses the stable arm id. */
        @Deprecated
        public int armRotation;
        public UUID armId;
        public float armAngleDegrees;
        public final int armPosition;
        public final String variant;
        public final SignalPattern pattern;

        public SignalData(SignalType type, int rotation, int armRotation, int armPosition) {
            this(type, rotation, armRotation, armPosition, "");
        }

        /**
         * A negative armRotation marks a pillar mount and becomes the -1.0f angle.
         */
        public SignalData(SignalType type, int rotation, int armRotation, int armPosition, String variant) {
            this(type, rotation * 22.5f, null, armRotation < 0 ? -1.0f : armRotation * 22.5f, armPosition, variant);
            // The delegated constructor gets no arm id and so sets armRotation to -1; this line
            // keeps the caller's step value while armId stays null.
            this.armRotation = armRotation;
        }

        public SignalData(
                SignalType type,
                float yawDegrees,
                UUID armId,
                float armAngleDegrees,
                int armPosition,
                String variant
        ) {
            // The pattern comes from defaultPattern, so it can be null for types that are not
            // signal lights.
            this(type, yawDegrees, armId, armAngleDegrees, armPosition, variant, defaultPattern(type));
        }

        public SignalData(
                SignalType type,
                float yawDegrees,
                UUID armId,
                float armAngleDegrees,
                int armPosition,
                String variant,
                SignalPattern pattern
        ) {
            this.type = type;
            this.yawDegrees = normalizeAngle(yawDegrees);
            this.rotation = degreesToLegacyRotation(this.yawDegrees);
            this.armId = armId;
            // Without an arm id the passed angle is ignored and the -1 sentinels are stored.
            this.armAngleDegrees = armId == null ? -1.0f : normalizeAngle(armAngleDegrees);
            this.armRotation = armId == null ? -1 : degreesToLegacyRotation(this.armAngleDegrees);
            this.armPosition = armPosition;
            // A null variant is stored as "", so saveAdditional can call isEmpty on it.
            this.variant = variant != null ? variant : "";
            this.pattern = pattern;
        }

        /**
         * Turns the signal by a delta and refreshes both legacy steps; an arm-mounted signal also
         * moves its arm angle. Example: yaw 350 + 20 wraps to 10, step round(0.44) = 0.
         */
        public void rotateYaw(float deltaDegrees) {
            this.yawDegrees = normalizeAngle(this.yawDegrees + deltaDegrees);
            this.rotation = degreesToLegacyRotation(this.yawDegrees);
            if (armId != null) {
                this.armAngleDegrees = normalizeAngle(this.armAngleDegrees + deltaDegrees);
                this.armRotation = degreesToLegacyRotation(this.armAngleDegrees);
            }
        }
    }

    /**
     * Backing lists, kept in insertion order; save and load keep that order, which
     * removeLastSignal relies on.
     */
    private final List<ArmData> arms = new ArrayList<>();
    private final List<SignalData> attachedSignals = new ArrayList<>();
    /**
     * Raised by each arm add, remove and update; updateArm compares it with the caller's expected
     * value.
     */
    private long armRevision = 0L;
    /**
     * -1 means no override; values of 0 or more are saved and restored.
     */
    private int signalPhaseOverride = -1;

    /**
     * Java's % keeps the sign of the dividend, so -30 % 360 is -30 and becomes 330; 720 becomes 0.
     */
    public static float normalizeAngle(float degrees) {
        float angle = degrees % 360.0f;
        return angle < 0.0f ? angle + 360.0f : angle;
    }

    public static int degreesToLegacyRotation(float degrees) {
        // The & 15 wraps step 16 back to 0: 350° gives 350 / 22.5 = 15.56, rounds to 16, and ends
        // as 0.
        return Math.round(normalizeAngle(degrees) / 22.5f) & 15;
    }

    /**
     * Both pedestrian types get PEDESTRIAN_A, other signal lights get VEHICLE_A, and all other
     * types get null, which then leaves out the "pattern" key on save.
     */
    private static SignalPattern defaultPattern(SignalType type) {
        if (type == SignalType.PEDESTRIAN || type == SignalType.BROWN_PEDESTRIAN) {
            return SignalPattern.PEDESTRIAN_A;
        }
        return type.isSignalLight() ? SignalPattern.VEHICLE_A : null;
    }



    /**
     * Builds a name-based UUID from the position and step, so an arm and the signals that point at
     * it always derive the same id when loaded from old data; steps 1 and 17 share an id because
     * of the mask.
     */
    public static UUID legacyArmId(BlockPos parentPos, int rotation) {
        String key = "miveren:signal_arm:" + parentPos.asLong() + ":" + (rotation & 15);
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
    }

    public static UUID legacyArmId(BlockPos parentPos, float degrees) {
        // Degrees are snapped to a step first, so 95° and 100° both map to step 4 and the same id.
        return legacyArmId(parentPos, degreesToLegacyRotation(degrees));
    }

    private PedestrianButtonController buttonController = null;

    public SignalPillarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SIGNAL_PILLAR_BE.get(), pos, state);
    }

    // ── Linked-button control ──────────────────────────────────────────────────

    /** Get the pedestrian button controller, or null while no button is attached. */
    public PedestrianButtonController getButtonController() {
        // Also checks for an attached button, so a controller whose button is gone reads as null
        // even before it is discarded.
        return hasButtonController() ? buttonController : null;
    }

    /** Create the button controller if a pedestrian button is attached and none exists yet. */
    public void initButtonController() {
        // Needs a button to be attached already; the controller is created once and kept until
        // discarded.
        if (hasPedestrianButtonAttachment() && buttonController == null) {
            buttonController = new PedestrianButtonController();
            syncToClient();
        }
    }

    /** True only while a controller exists and a pedestrian button is attached. */
    public boolean hasButtonController() {
        return buttonController != null && hasPedestrianButtonAttachment();
    }

    public boolean hasPedestrianButtonAttachment() {
        // Matches a button on the pillar or on any arm.
        return attachedSignals.stream().anyMatch(signal -> signal.type == SignalType.PEDESTRIAN_BUTTON);
    }

    public boolean hasPedestrianButtonOnPillar() {
        return attachedSignals.stream().anyMatch(signal ->
                signal.type == SignalType.PEDESTRIAN_BUTTON && signal.armId == null);
    }

    public boolean hasPedestrianButtonOnArm(UUID armId) {
        return armId != null && attachedSignals.stream().anyMatch(signal ->
                signal.type == SignalType.PEDESTRIAN_BUTTON && armId.equals(signal.armId));
    }

    /** Drops the controller when no pedestrian button is attached; returns true if one was discarded. */
    private boolean discardOrphanedButtonController() {
        // Returns false while any pedestrian button is still attached or no controller exists.
        if (buttonController == null || hasPedestrianButtonAttachment()) {
            return false;
        }
        // Links are cleared only on a server level; before the level is set, the controller is
        // just dropped.
        if (level != null && !level.isClientSide) {
            buttonController.clearLinks(level);
        }
        buttonController = null;
        return true;
    }

    /** Server tick logic for button sequence animation. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, SignalPillarBlockEntity entity) {
        // When an orphan is discarded the tick stops here after sending the update.
        if (entity.discardOrphanedButtonController()) {
            entity.syncToClient();
            return;
        }
        // Only an active controller advances; setChanged marks the entity dirty without sending a
        // block update each tick.
        if (entity.buttonController != null && entity.buttonController.isActive()) {
            entity.buttonController.serverTick(level, pos);
            entity.setChanged();
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Loaded NBT can hold a ButtonController tag with no button signal attached; this clears
        // it right away.
        if (discardOrphanedButtonController()) {
            syncToClient();
        }
    }

    // ── Arm management ─────────────────────────────────────────────────────────

    public ArmData addArm(int rotation, int length) {
        // The id comes from the position and step, so calling this twice with one step replaces
        // the arm; step 4 gives 90°.
        return addArm(legacyArmId(worldPosition, rotation), rotation * 22.5f, length);
    }

    public ArmData addArm(float angleDegrees, int length) {
        // A fresh random id, so this always adds a new arm.
        return addArm(UUID.randomUUID(), angleDegrees, length);
    }

    public ArmData addArm(UUID id, float angleDegrees, int length) {
        UUID safeId = id != null ? id : UUID.randomUUID();
        // Replacing by id keeps ids unique; signals already pointing at this id stay attached to
        // the new arm.
        arms.removeIf(a -> safeId.equals(a.id));
        ArmData arm = new ArmData(safeId, angleDegrees, length);
        arms.add(arm);
        // Bumping the revision makes any pending updateArm with an older expected revision fail.
        armRevision++;
        syncToClient();
        return arm;
    }

    /**
     * Matches by legacy step, so it can remove several arms at once, e.g. arms at 90° and 95° both
     * have step 4.
     */
    public boolean removeArm(int rotation) {
        Set<UUID> removedIds = new HashSet<>();
        boolean removed = arms.removeIf(a -> {
            if (a.rotation == (rotation & 15)) {
                removedIds.add(a.id);
                return true;
            }
            return false;
        });
        if (removed) {
            // Also drops signals whose legacy armRotation matches the step; pillar signals hold -1
            // and never match the masked 0–15 value.
            attachedSignals.removeIf(s -> removedIds.contains(s.armId) || s.armRotation == (rotation & 15));
            // A removed button may leave the controller orphaned; it is discarded here rather than
            // on the next tick.
            discardOrphanedButtonController();
            armRevision++;
            syncToClient();
        }
        return removed;
    }

    public boolean removeArm(UUID armId) {
        if (armId == null) return false;
        boolean removed = arms.removeIf(a -> armId.equals(a.id));
        if (!removed) return false;
        attachedSignals.removeIf(s -> armId.equals(s.armId));
        discardOrphanedButtonController();
        armRevision++;
        syncToClient();
        return true;
    }

    /**
     * Returns the backing list itself; edits made through it neither bump armRevision nor sync.
     */
    public List<ArmData> getArms() {
        return arms;
    }

    /**
     * Linear search by id; a null id or no match returns null.
     */
    public ArmData findArm(UUID armId) {
        if (armId == null) return null;
        for (ArmData arm : arms) {
            if (armId.equals(arm.id)) return arm;
        }
        return null;
    }

    public long getArmRevision() {
        return armRevision;
    }

    /** Revision alias; equals {@link #getArmRevision()}. */
    public long getRevision() {
        return armRevision;
    }

    /** Update one arm and the payloads already mounted on it, without creating a duplicate arm. */
    public boolean updateArm(UUID armId, float targetAngleDegrees, int targetLength) {
        return updateArm(armId, targetAngleDegrees, targetLength, -1L);
    }

    /**
     * A negative expectedRevision skips the check; a stale one returns false and changes nothing.
     */
    public boolean updateArm(UUID armId, float targetAngleDegrees, int targetLength, long expectedRevision) {
        if (expectedRevision >= 0L && expectedRevision != armRevision) return false;
        ArmData arm = findArm(armId);
        if (arm == null) return false;
        float normalizedTarget = normalizeAngle(targetAngleDegrees);
        // Uses the shortest turn so the payload follows the arm the short way: from 350° to 10°
        // the delta is +20, not -340.
        float delta = shortestAngleDelta(arm.angleDegrees, normalizedTarget);
        arm.angleDegrees = normalizedTarget;
        arm.rotation = degreesToLegacyRotation(normalizedTarget);
        arm.length = targetLength;
        // Payload is turned before the revision bump, so the arm and its signals are in step when
        // the update is sent.
        rotateArmPayloadInternal(armId, delta, normalizedTarget);
        armRevision++;
        syncToClient();
        return true;
    }

    /** Rotate the signals and pedestrian buttons mounted on an arm; the arm itself is left unchanged. */
    public boolean rotateArmPayload(UUID armId, float deltaDegrees) {
        ArmData arm = findArm(armId);
        if (arm == null) return false;
        rotateArmPayloadInternal(armId, deltaDegrees, normalizeAngle(arm.angleDegrees + deltaDegrees));
        syncToClient();
        return true;
    }

    private void rotateArmPayloadInternal(UUID armId, float deltaDegrees, float newArmAngle) {
        for (SignalData signal : attachedSignals) {
            if (armId.equals(signal.armId)) {
                signal.rotateYaw(deltaDegrees);
                // rotateYaw already added the delta; these lines then set the exact target angle
                // and its step instead of the sum.
                signal.armAngleDegrees = newArmAngle;
                signal.armRotation = degreesToLegacyRotation(newArmAngle);
            }
        }
    }

    private static float shortestAngleDelta(float from, float to) {
        // Result lies in [-180, 180): from 10 to 350 gives normalize(340 + 180) = 160, minus 180 =
        // -20.
        return normalizeAngle((to - from) + 180.0f) - 180.0f;
    }

    /**
     * Compares legacy steps with wraparound over 16: arm step 15 against player step 1 gives 14,
     * which becomes 2. On a tie the earlier arm in the list wins; with no arms it returns null.
     */
    public ArmData findClosestArm(int playerRotation) {
        if (arms.isEmpty()) return null;
        ArmData closest = null;
        int minDiff = Integer.MAX_VALUE;
        for (ArmData arm : arms) {
            int diff = Math.abs(arm.rotation - playerRotation);
            if (diff > 8) diff = 16 - diff;
            if (diff < minDiff) {
                minDiff = diff;
                closest = arm;
            }
        }
        return closest;
    }

    /**
     * Degree version of the search using the absolute shortest delta; ties keep the earliest arm.
     */
    public ArmData findClosestArm(float yawDegrees) {
        if (arms.isEmpty()) return null;
        ArmData closest = null;
        float minDifference = Float.MAX_VALUE;
        for (ArmData arm : arms) {
            float diff = Math.abs(shortestAngleDelta(yawDegrees, arm.angleDegrees));
            if (diff < minDifference) {
                minDifference = diff;
                closest = arm;
            }
        }
        return closest;
    }

    // ── Signal management ──────────────────────────────────────────────────────

    public void addSignal(SignalType type, int rotation) {
        addSignal(type, rotation, "");
    }

    public void addSignal(SignalType type, int rotation, String variant) {
        // Legacy steps become degrees, e.g. step 8 is 180°.
        addSignal(type, rotation * 22.5f, defaultPattern(type), variant);
    }

    public void addSignal(SignalType type, float yawDegrees, String variant) {
        addSignal(type, yawDegrees, defaultPattern(type), variant);
    }

    public void addSignal(SignalType type, float yawDegrees, SignalPattern pattern, String variant) {
        // A pillar mount: null arm id, the -1 angle sentinel and arm position 0.
        attachedSignals.add(new SignalData(type, yawDegrees, null, -1.0f, 0, variant, pattern));
        syncToClient();
    }

    public void addSignalOnArm(SignalType type, int signalRotation, int armRotation, int armPosition) {
        addSignalOnArm(type, signalRotation, armRotation, armPosition, "");
    }

    public void addSignalOnArm(SignalType type, int signalRotation, int armRotation, int armPosition, String variant) {
        // The closest arm is used even if its step differs from armRotation; with no arms, the id
        // and angle come from the step alone.
        ArmData arm = findClosestArm(armRotation);
        UUID armId = arm != null ? arm.id : legacyArmId(worldPosition, armRotation);
        float armAngle = arm != null ? arm.angleDegrees : armRotation * 22.5f;
        addSignalOnArm(type, signalRotation * 22.5f, armId, armAngle, armPosition, variant);
    }

    public void addSignalOnArm(
            SignalType type,
            float signalYawDegrees,
            UUID armId,
            float armAngleDegrees,
            int armPosition,
            String variant
    ) {
        addSignalOnArm(type, signalYawDegrees, armId, armAngleDegrees, armPosition, defaultPattern(type), variant);
    }

    public void addSignalOnArm(
            SignalType type,
            float signalYawDegrees,
            UUID armId,
            float armAngleDegrees,
            int armPosition,
            SignalPattern pattern,
            String variant
    ) {
        attachedSignals.add(new SignalData(
                type,
                signalYawDegrees,
                armId,
                armAngleDegrees,
                armPosition,
                variant,
                pattern
        ));
        syncToClient();
    }

    /**
     * Removes the most recently added signal, whether it sits on an arm or on the pillar.
     */
    public boolean removeLastSignal() {
        if (!attachedSignals.isEmpty()) {
            attachedSignals.remove(attachedSignals.size() - 1);
            discardOrphanedButtonController();
            syncToClient();
            return true;
        }
        return false;
    }

    public List<SignalData> getAttachedSignals() {
        return attachedSignals;
    }

    /** Get the current signal phase override (-1 = normal, 0+ = forced phase state). */
    public int getSignalPhaseOverride() {
        return signalPhaseOverride;
    }

    /**
     * The phase is not range-checked; any negative value is not saved and reloads as -1.
     */
    public void setSignalPhaseOverride(int phase) {
        this.signalPhaseOverride = phase;
        syncToClient();
    }

    /**
     * Flag 3 on sendBlockUpdated notifies neighbours and clients; on a client level only
     * setChanged runs.
     */
    private void syncToClient() {
        setChanged();
        Level lvl = this.level;
        if (lvl != null && !lvl.isClientSide) {
            lvl.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    // ── NBT ─────────────────────────────────────────────────────────────────────

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag armList = new ListTag();
        for (ArmData arm : arms) {
            CompoundTag at = new CompoundTag();
            // Both the legacy step and the degrees are written, so either reader can load the arm.
            at.putInt("rotation", arm.rotation);
            if (arm.id != null) at.putUUID("id", arm.id);
            at.putFloat("angleDegrees", arm.angleDegrees);
            at.putInt("length", arm.length);
            armList.add(at);
        }
        tag.put("Arms", armList);

        ListTag sigList = new ListTag();
        for (SignalData sd : attachedSignals) {
            CompoundTag st = new CompoundTag();
            st.putString("type", sd.type.getSerializedName());
            st.putInt("rotation", sd.rotation);
            st.putFloat("yawDegrees", sd.yawDegrees);
            // armRotation is always written, -1 for pillar mounts, which the loader reads back as
            // no arm.
            st.putInt("armRotation", sd.armRotation);
            if (sd.armId != null) {
                st.putUUID("armId", sd.armId);
                st.putFloat("armAngleDegrees", sd.armAngleDegrees);
            }
            st.putInt("armPosition", sd.armPosition);
            if (!sd.variant.isEmpty()) {
                st.putString("variant", sd.variant);
            }
            if (sd.pattern != null) {
                st.putString("pattern", sd.pattern.getSerializedName());
            }
            sigList.add(st);
        }
        tag.put("AttachedSignals", sigList);
        tag.putLong("ArmRevision", armRevision);
        // Only real overrides are saved; a missing key loads as -1.
        if (signalPhaseOverride >= 0) {
            tag.putInt("SignalPhaseOverride", signalPhaseOverride);
        }
        // Save button controller state
        if (buttonController != null) {
            CompoundTag btnTag = new CompoundTag();
            buttonController.saveToTag(btnTag);
            tag.put("ButtonController", btnTag);
        }
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        arms.clear();
        // Type 10 is the NBT compound tag type; entries of other types are not returned.
        ListTag armList = tag.getList("Arms", 10);
        for (int i = 0; i < armList.size(); i++) {
            CompoundTag at = armList.getCompound(i);
            int rotation = at.getInt("rotation");
            // Old data without an id gets the same legacyArmId that old signals derive from their
            // armRotation, so the two still match.
            UUID id = at.hasUUID("id") ? at.getUUID("id") : legacyArmId(worldPosition, rotation);
            // Missing degrees fall back to the step, e.g. step 4 becomes 90°.
            float angle = at.contains("angleDegrees") ? at.getFloat("angleDegrees") : rotation * 22.5f;
            arms.add(new ArmData(id, angle, at.getInt("length")));
        }

        attachedSignals.clear();
        ListTag sigList = tag.getList("AttachedSignals", 10);
        for (int i = 0; i < sigList.size(); i++) {
            CompoundTag st = sigList.getCompound(i);
            SignalType type = SignalType.fromString(st.getString("type"));
            int rotation = st.getInt("rotation");
            // A missing armRotation is treated as a pillar mount.
            int armRotation = st.contains("armRotation") ? st.getInt("armRotation") : -1;
            int armPosition = st.contains("armPosition") ? st.getInt("armPosition") : 0;
            String variant = st.contains("variant") ? st.getString("variant") : "";
            SignalPattern pattern = st.contains("pattern")
                    ? SignalPattern.fromString(st.getString("pattern"))
                    : defaultPattern(type);
            float yaw = st.contains("yawDegrees") ? st.getFloat("yawDegrees") : rotation * 22.5f;
            UUID armId = st.hasUUID("armId")
                    ? st.getUUID("armId")
                    : (armRotation >= 0 ? legacyArmId(worldPosition, armRotation) : null);
            float armAngle = st.contains("armAngleDegrees")
                    ? st.getFloat("armAngleDegrees")
                    : armRotation * 22.5f;
            // The constructor normalizes the loaded angles and derives the legacy steps again, so
            // a saved rotation int is not used when degrees are present.
            attachedSignals.add(new SignalData(type, yaw, armId, armAngle, armPosition, variant, pattern));
        }
        armRevision = tag.contains("ArmRevision") ? tag.getLong("ArmRevision") : 0L;
        signalPhaseOverride = tag.contains("SignalPhaseOverride") ? tag.getInt("SignalPhaseOverride") : -1;
        // Load button controller state
        if (tag.contains("ButtonController")) {
            buttonController = new PedestrianButtonController();
            buttonController.loadFromTag(tag.getCompound("ButtonController"));
        } else {
            buttonController = null;
        }
    }

    @Override
    public AABB getRenderBoundingBox() {
        // Covers blocks from 20 below to 20 above the pillar on X and Z and from 4 below to 4
        // above on Y; the upper corner sits at offset 21 and 5 because atLowerCornerOf takes a
        // block's minimum corner.
        AABB armBox = new AABB(
                Vec3.atLowerCornerOf(worldPosition.offset(-20, -4, -20)),
                Vec3.atLowerCornerOf(worldPosition.offset(21, 5, 21))
        );
        AABB wireBox = super.getRenderBoundingBox();
        // Joining it with the wire box keeps connected wires drawn when they reach beyond the arm
        // area.
        return armBox.minmax(wireBox);
    }
}
