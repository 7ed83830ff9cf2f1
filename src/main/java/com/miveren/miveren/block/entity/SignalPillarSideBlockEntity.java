/*
 * Stores and syncs what hangs on one block of a signal pillar's side arm: the arm geometry that
 * ties it to its parent pillar, two lists of mounted fixtures (ordinary signals and tip signals),
 * a phase override, a street-light lit flag and an optional pedestrian button controller. Every
 * mutator ends in syncToClient, which marks the entity dirty and, on the server, sends a block
 * update whose tag is the full saveAdditional output. The server tick drops a button controller
 * once no button fixture remains, drives an active controller, and every 200 ticks refreshes
 * street-light state. PayloadSnapshot detaches all fixture state so it can be carried to another
 * block and restored, replacing or merging.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.block.SignalPattern;
import com.miveren.miveren.block.SignalPillarSideBlock;
import com.miveren.miveren.block.SignalType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Arm fields are kept in two forms, a float angle and a legacy integer rotation step of 22.5
 * degrees; every setter and the loader recompute the step from the normalized angle so the two
 * agree.
 */
public class SignalPillarSideBlockEntity extends BlockEntity {

    /**
     * One mounted fixture; entries in both lists share this shape, but only the ordinary signal
     * list saves variant and text fields.
     */
    public static class SignalData {
        public final SignalType type;
        /** @deprecated Use {@link #yawDegrees}. */
        @Deprecated
        public int rotation;
        /**
         * Authoritative heading, normalized through SignalPillarBlockEntity.normalizeAngle;
         * rotation is recomputed from it whenever it changes.
         */
        public float yawDegrees;
        /**
         * Distance along the arm from the parent pillar; NaN means unset, and NaN is never written
         * to NBT.
         */
        public double mountDistance;
        public final SignalPattern pattern;
        public final String variant;
        /**
         * Set when a second fixture of the same type is added, so one entry stands for a
         * back-to-back pair instead of two list entries.
         */
        public boolean duplex = false;
        public String text1 = "";
        public String text2 = "";
        public String text3 = "";
        /**
         * Insertion-ordered so texts save and sync in the order they were entered; empty values
         * are dropped on save.
         */
        public final Map<String, String> extraTexts = new LinkedHashMap<>();

        public SignalData(SignalType type, int rotation, SignalPattern pattern) {
            this(type, rotation, pattern, "");
        }

        public SignalData(SignalType type, int rotation, SignalPattern pattern, String variant) {
            // Converts a legacy step to degrees, e.g. rotation 4 becomes 90.0 degrees before
            // normalization.
            this(type, rotation * 22.5f, pattern, variant);
        }

        /**
         * All other constructors end here, so every instance has a normalized yaw, a matching
         * legacy step, a non-null variant and an unset mount distance.
         */
        public SignalData(SignalType type, float yawDegrees, SignalPattern pattern, String variant) {
            this.type = type;
            this.yawDegrees = SignalPillarBlockEntity.normalizeAngle(yawDegrees);
            this.rotation = SignalPillarBlockEntity.degreesToLegacyRotation(this.yawDegrees);
            // Left as NaN so callers and the loader can tell a distance that was never assigned
            // from a real zero.
            this.mountDistance = Double.NaN;
            this.pattern = pattern;
            this.variant = variant != null ? variant : "";
            this.duplex = false;
            this.text1 = "";
            this.text2 = "";
            this.text3 = "";
        }

        /**
         * Adds a delta and renormalizes, e.g. rotating by 90 keeps yaw and the legacy step
         * consistent.
         */
        public void rotateYaw(float deltaDegrees) {
            this.yawDegrees = SignalPillarBlockEntity.normalizeAngle(this.yawDegrees + deltaDegrees);
            this.rotation = SignalPillarBlockEntity.degreesToLegacyRotation(this.yawDegrees);
        }
    }

    /**
     * Null when this block is not attached to a pillar; mount distance projection then returns 0.
     */
    private BlockPos parentPos = null;
    private int armRotation = 0;
    private UUID armId = null;
    private float armAngleDegrees = 0f;
    private int armLength = 0;
    private final List<SignalData> signals = new ArrayList<>();
    private final List<SignalData> tipSignals = new ArrayList<>();
    /**
     * Negative means no override; only values of zero or more are saved.
     */
    private int signalPhaseOverride = -1;
    private boolean streetLightLit = false;
    /**
     * Created only by initButtonController or by loading; it is discarded once no
     * PEDESTRIAN_BUTTON fixture remains.
     */
    private PedestrianButtonController buttonController = null;

    public SignalPillarSideBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SIGNAL_PILLAR_SIDE_BE.get(), pos, state);
    }

    // === 按钮控制器 ===

    public PedestrianButtonController getButtonController() {
        // Hides a controller whose button fixture was removed but which the tick has not yet
        // discarded.
        return hasButtonController() ? buttonController : null;
    }

    public void initButtonController() {
        // Needs a button fixture in either list and does nothing if a controller already exists,
        // so repeated calls keep the existing link state.
        if (hasPedestrianButtonAttachment() && buttonController == null) {
            buttonController = new PedestrianButtonController();
            syncToClient();
        }
    }

    public boolean hasButtonController() {
        return buttonController != null && hasPedestrianButtonAttachment();
    }

    /**
     * Checks both lists because a button can be mounted as a regular or a tip fixture.
     */
    public boolean hasPedestrianButtonAttachment() {
        return signals.stream().anyMatch(signal -> signal.type == SignalType.PEDESTRIAN_BUTTON)
                || tipSignals.stream().anyMatch(signal -> signal.type == SignalType.PEDESTRIAN_BUTTON);
    }

    /**
     * Returns true only when it actually dropped a controller, so callers sync just on that
     * change.
     */
    private boolean discardOrphanedButtonController() {
        if (buttonController == null || hasPedestrianButtonAttachment()) return false;
        // Links are cleared on the server side only; the client copy is simply dropped and
        // replaced by the next sync.
        if (level != null && !level.isClientSide) buttonController.clearLinks(level);
        buttonController = null;
        return true;
    }

    // === 服务端Tick ===

    public static void serverTick(Level level, BlockPos pos, BlockState state, SignalPillarSideBlockEntity entity) {
        // Runs before the controller tick so a controller orphaned by a removal is never ticked
        // again.
        if (entity.discardOrphanedButtonController()) entity.syncToClient();
        // setChanged follows each active tick because the controller's state changes and must be
        // saved, while no client sync is sent here.
        if (entity.buttonController != null && entity.buttonController.isActive()) {
            entity.buttonController.serverTick(level, pos);
            entity.setChanged();
        }
        // 每10秒更新一次路灯供电源
        if (level.getGameTime() % 200 == 0) {
            // Scans ordinary signals first and tip signals only if none matched, stopping at the
            // first street light found.
            boolean hasStreetLight = false;
            for (SignalData sd : entity.signals) {
                if (sd.type.isStreetLight()) { hasStreetLight = true; break; }
            }
            if (!hasStreetLight) {
                for (SignalData sd : entity.tipSignals) {
                    if (sd.type.isStreetLight()) { hasStreetLight = true; break; }
                }
            }
            if (hasStreetLight) {
                // 更新电源检测
                SignalPillarSideBlock.updateStreetLightSourceStatic(level, pos);
                // 按一天中的时间控制亮灯（12600-23000刻）
                long time = ((ServerLevel) level).getDayTime() % 24000;
                // Day time is taken modulo 24000, so 13000 gives lit and 23500 or 6000 gives
                // unlit.
                boolean shouldBeLit = time >= 12600 && time < 23000;
                // Syncs only when the state flips, so the 200-tick check does not send an update
                // every time.
                if (entity.streetLightLit != shouldBeLit) {
                    entity.streetLightLit = shouldBeLit;
                    entity.syncToClient();
                }
            }
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Covers controllers saved while a button still existed but loaded after the button entry
        // is gone.
        if (discardOrphanedButtonController()) syncToClient();
    }

    // === 数据管理 ===

    public void setArmData(BlockPos parentPos, int armRotation, int armLength) {
        // Legacy entry point: the integer step is turned into degrees, e.g. step 8 becomes 180.0,
        // and the id is derived from the parent position and that step, or random with no parent.
        setArmData(parentPos,
                parentPos != null ? SignalPillarBlockEntity.legacyArmId(parentPos, armRotation)
                        : UUID.randomUUID(),
                armRotation * 22.5f, armLength);
    }

    public void setArmData(BlockPos parentPos, UUID armId, float armAngleDegrees, int armLength) {
        this.parentPos = parentPos;
        // A given id wins; otherwise a parent gives the id SignalPillarBlockEntity.legacyArmId
        // derives, and no parent gives a random id.
        this.armId = armId != null ? armId
                : parentPos != null ? SignalPillarBlockEntity.legacyArmId(parentPos, armAngleDegrees)
                        : UUID.randomUUID();
        this.armAngleDegrees = SignalPillarBlockEntity.normalizeAngle(armAngleDegrees);
        // Step derived from the normalized angle so getArmRotation matches the stored angle.
        this.armRotation = SignalPillarBlockEntity.degreesToLegacyRotation(this.armAngleDegrees);
        this.armLength = armLength;
        syncToClient();
    }

    public BlockPos getParentPos() { return parentPos; }
    public int getArmRotation() { return armRotation; }
    public UUID getArmId() { return armId; }
    public float getArmAngleDegrees() { return armAngleDegrees; }
    public int getArmLength() { return armLength; }
    public boolean isStreetLightLit() { return streetLightLit; }

    public void addSignal(SignalType type, int rotation, SignalPattern pattern) {
        addSignal(type, rotation, pattern, "");
    }

    public void addSignal(SignalType type, int rotation, SignalPattern pattern, String variant) {
        // A second fixture of the same type turns an existing single into a duplex pair instead of
        // adding an entry; a third one finds every match already duplex and adds a new entry.
        for (SignalData existing : signals) {
            if (existing.type == type && !existing.duplex) {
                existing.duplex = true;
                syncToClient();
                return;
            }
        }
        SignalData data = new SignalData(type, rotation, pattern, variant);
        // A new fixture gets the projection of this block's centre onto the arm direction, so it
        // renders where this block sits on the arm.
        data.mountDistance = projectedProxyMountDistance();
        signals.add(data);
        syncToClient();
    }

    public void addSignal(SignalType type, float yawDegrees, SignalPattern pattern, String variant) {
        for (SignalData existing : signals) {
            if (existing.type == type && !existing.duplex) {
                existing.duplex = true;
                syncToClient();
                return;
            }
        }
        SignalData data = new SignalData(type, yawDegrees, pattern, variant);
        data.mountDistance = projectedProxyMountDistance();
        signals.add(data);
        syncToClient();
    }

    public boolean removeLastSignal() {
        if (!signals.isEmpty()) {
            SignalData last = signals.get(signals.size() - 1);
            // Removal undoes a duplex first, so adding a type twice and removing twice empties the
            // list in reverse order.
            if (last.duplex) { last.duplex = false; syncToClient(); return true; }
            signals.remove(signals.size() - 1);
            // Dropping a button fixture may leave the controller orphaned, so it is discarded at
            // once.
            discardOrphanedButtonController();
            syncToClient();
            return true;
        }
        return false;
    }

    public List<SignalData> getSignals() { return signals; }

    // === 尖端信号数据 ===

    /** 判断该方块是否为横臂的尖端方块 */
    public boolean isTipBlock() {
        // With no parent or a non-positive length there is no path, so the block cannot be a tip.
        if (parentPos == null || armLength <= 0) return false;
        // The tip is the last position on the path SignalPillarSideBlock.calculateExtensionPath
        // builds from the parent, angle and length; an empty path also means not a tip.
        List<BlockPos> path = SignalPillarSideBlock.calculateExtensionPath(parentPos, armAngleDegrees, armLength);
        if (path.isEmpty()) return false;
        return path.get(path.size() - 1).equals(worldPosition);
    }

    public void addTipSignal(SignalType type, int rotation, SignalPattern pattern) {
        for (SignalData existing : tipSignals) {
            if (existing.type == type && !existing.duplex) {
                existing.duplex = true;
                syncToClient();
                return;
            }
        }
        SignalData data = new SignalData(type, rotation, pattern);
        // Tip fixtures sit at the full arm length rather than at this block's projected distance.
        data.mountDistance = armLength;
        tipSignals.add(data);
        syncToClient();
    }

    public void addTipSignal(SignalType type, float yawDegrees, SignalPattern pattern) {
        for (SignalData existing : tipSignals) {
            if (existing.type == type && !existing.duplex) {
                existing.duplex = true;
                syncToClient();
                return;
            }
        }
        SignalData data = new SignalData(type, yawDegrees, pattern, "");
        data.mountDistance = armLength;
        tipSignals.add(data);
        syncToClient();
    }

    public boolean removeTipSignal() {
        if (!tipSignals.isEmpty()) {
            SignalData last = tipSignals.get(tipSignals.size() - 1);
            if (last.duplex) { last.duplex = false; syncToClient(); return true; }
            tipSignals.remove(tipSignals.size() - 1);
            discardOrphanedButtonController();
            syncToClient();
            return true;
        }
        return false;
    }

    public List<SignalData> getTipSignals() { return tipSignals; }

    public void rotatePayloadYaw(float deltaDegrees) {
        // Turns every fixture in both lists by the same delta while the arm's own angle is left as
        // is.
        for (SignalData data : signals) data.rotateYaw(deltaDegrees);
        for (SignalData data : tipSignals) data.rotateYaw(deltaDegrees);
        syncToClient();
    }

    /** Detached copy of this proxy's fixtures and state. */
    public static final class PayloadSnapshot {
        /**
         * Lists hold detached SignalData copies and the controller is held as its saved tag, so a
         * snapshot shares no objects with any block entity.
         */
        private final List<SignalData> signals;
        private final List<SignalData> tipSignals;
        private final int phaseOverride;
        private final CompoundTag buttonController;
        private final boolean streetLightLit;

        private PayloadSnapshot(List<SignalData> signals, List<SignalData> tipSignals, int phaseOverride,
                                CompoundTag buttonController, boolean streetLightLit) {
            this.signals = signals;
            this.tipSignals = tipSignals;
            this.phaseOverride = phaseOverride;
            this.buttonController = buttonController;
            this.streetLightLit = streetLightLit;
        }

        /**
         * Deep copy: new SignalData instances and a copied controller tag.
         */
        public PayloadSnapshot copy() {
            return new PayloadSnapshot(copySignals(signals), copySignals(tipSignals), phaseOverride,
                    buttonController == null ? null : buttonController.copy(), streetLightLit);
        }

        /**
         * Fixture lists are concatenated older first, then newer; a null newer yields a plain copy
         * of this snapshot.
         */
        public PayloadSnapshot merge(PayloadSnapshot newer) {
            if (newer == null) {
                return copy();
            }
            List<SignalData> mergedSignals = copySignals(signals);
            mergedSignals.addAll(copySignals(newer.signals));
            List<SignalData> mergedTips = copySignals(tipSignals);
            mergedTips.addAll(copySignals(newer.tipSignals));
            // The newer controller tag wins, falling back to this snapshot's.
            CompoundTag controller = newer.buttonController != null ? newer.buttonController.copy() :
                    buttonController == null ? null : buttonController.copy();
            // A newer negative phase means no override, so the older phase is kept, e.g. older 2
            // and newer -1 give 2.
            int mergedPhase = newer.phaseOverride >= 0 ? newer.phaseOverride : phaseOverride;
            // Lit if either side was lit.
            return new PayloadSnapshot(mergedSignals, mergedTips, mergedPhase, controller, streetLightLit || newer.streetLightLit);
        }
    }

    public PayloadSnapshot snapshotPayload() {
        // The controller is captured through saveToTag, so restore rebuilds a fresh controller
        // with loadFromTag rather than sharing one.
        CompoundTag controllerTag = null;
        if (buttonController != null) {
            controllerTag = new CompoundTag();
            buttonController.saveToTag(controllerTag);
        }
        return new PayloadSnapshot(copySignals(signals), copySignals(tipSignals),
                signalPhaseOverride, controllerTag, streetLightLit);
    }

    public boolean hasPayload() {
        // True when anything other than arm geometry would be lost by clearing this block,
        // including a lit flag or a phase override alone.
        return !signals.isEmpty() || !tipSignals.isEmpty() || buttonController != null ||
                signalPhaseOverride >= 0 || streetLightLit;
    }

    public void restorePayload(PayloadSnapshot snapshot) {
        restorePayload(snapshot, false);
    }

    /**
     * Restores this proxy's parts from a snapshot.
     *
     * @param merge true to add to the existing parts instead of replacing them
     */
    public void restorePayload(PayloadSnapshot snapshot, boolean merge) {
        // A null snapshot changes nothing and sends no sync.
        if (snapshot == null) {
            return;
        }
        if (!merge) {
            signals.clear();
            tipSignals.clear();
        }
        // Entries are copied again so the snapshot can be restored more than once without the
        // entities sharing SignalData objects.
        signals.addAll(copySignals(snapshot.signals));
        tipSignals.addAll(copySignals(snapshot.tipSignals));
        // When merging, an existing override of zero or more is kept and the snapshot's is used
        // only if this block has none.
        if (!merge || signalPhaseOverride < 0) {
            signalPhaseOverride = snapshot.phaseOverride;
        }
        // When merging, an existing controller is kept; otherwise one is rebuilt from the
        // snapshot's tag.
        if (!merge || buttonController == null) {
            if (snapshot.buttonController != null) {
                buttonController = new PedestrianButtonController();
                buttonController.loadFromTag(snapshot.buttonController.copy());
            } else if (!merge) {
                buttonController = null;
            }
        }
        if (!merge) {
            streetLightLit = snapshot.streetLightLit;
        } else {
            // Merging can switch the light on but never off.
            streetLightLit |= snapshot.streetLightLit;
        }
        // A restored controller whose snapshot had no button fixture is dropped before the sync.
        discardOrphanedButtonController();
        syncToClient();
    }

    private static List<SignalData> copySignals(List<SignalData> source) {
        List<SignalData> copy = new ArrayList<>(source.size());
        for (SignalData data : source) {
            copy.add(copySignal(data));
        }
        return copy;
    }

    private static SignalData copySignal(SignalData data) {
        // Rebuilt through the float constructor, so the legacy step is recomputed from yaw; the
        // map entries are copied into a new map.
        SignalData copy = new SignalData(data.type, data.yawDegrees, data.pattern, data.variant);
        copy.mountDistance = data.mountDistance;
        copy.duplex = data.duplex;
        copy.text1 = data.text1;
        copy.text2 = data.text2;
        copy.text3 = data.text3;
        copy.extraTexts.putAll(data.extraTexts);
        return copy;
    }

    /**
     * Signed distance of this block's centre from the parent's centre along the arm, measured in
     * blocks.
     */
    private double projectedProxyMountDistance() {
        if (parentPos == null) return 0.0D;
        double radians = Math.toRadians(armAngleDegrees);
        // At angle 0 the direction is (0, 1) along +Z; at 90 it is (-1, 0) along -X.
        double directionX = -Math.sin(radians);
        double directionZ = Math.cos(radians);
        double offsetX = worldPosition.getX() + 0.5D - (parentPos.getX() + 0.5D);
        double offsetZ = worldPosition.getZ() + 0.5D - (parentPos.getZ() + 0.5D);
        // Example: angle 90 with this block two blocks at -X of the parent gives offsetX -2, so
        // 2.0; a block beside the arm line adds nothing.
        return offsetX * directionX + offsetZ * directionZ;
    }

    // === 信号相位覆盖 ===

    public int getSignalPhaseOverride() { return signalPhaseOverride; }

    public void setSignalPhaseOverride(int phase) {
        // Any integer is stored; a negative value clears the override and is then left out of the
        // save.
        this.signalPhaseOverride = phase;
        syncToClient();
    }

    // === 信号文本更新 ===

    public void updateSignalText(int index, String text1, String text2, String text3) {
        // An out-of-range index is ignored without a sync.
        if (index >= 0 && index < signals.size()) {
            signals.get(index).text1 = text1;
            signals.get(index).text2 = text2;
            signals.get(index).text3 = text3;
            syncToClient();
        }
    }

    public void updateSignalExtraTexts(int index, Map<String, String> texts) {
        if (index >= 0 && index < signals.size()) {
            // Replaces the whole map, so keys missing from texts are removed.
            signals.get(index).extraTexts.clear();
            signals.get(index).extraTexts.putAll(texts);
            syncToClient();
        }
    }

    // === 同步 ===

    private void syncToClient() {
        // setChanged runs on both sides, while the block update that carries getUpdateTag to
        // clients is sent only from the server.
        setChanged();
        Level currentLevel = this.level;
        if (currentLevel != null && !currentLevel.isClientSide) {
            // The same state is passed as old and new because only block entity data changed.
            currentLevel.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    // === NBT ===

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);

        // Parent coordinates are written only when present; the loader uses ParentX to tell
        // whether a parent exists.
        if (parentPos != null) {
            tag.putInt("ParentX", parentPos.getX());
            tag.putInt("ParentY", parentPos.getY());
            tag.putInt("ParentZ", parentPos.getZ());
        }
        tag.putInt("ArmRotation", armRotation);
        if (armId != null) tag.putUUID("ArmId", armId);
        tag.putFloat("ArmAngleDegrees", armAngleDegrees);
        tag.putInt("ArmLength", armLength);

        ListTag signalList = new ListTag();
        for (SignalData data : signals) {
            CompoundTag signalTag = new CompoundTag();
            signalTag.putString("type", data.type.getSerializedName());
            signalTag.putInt("rotation", data.rotation);
            signalTag.putFloat("yawDegrees", data.yawDegrees);
            // An unset NaN distance is omitted, so the loader computes a fallback instead.
            if (Double.isFinite(data.mountDistance)) {
                signalTag.putDouble("mountDistance", data.mountDistance);
            }
            if (data.pattern != null) signalTag.putString("pattern", data.pattern.getSerializedName());
            if (!data.variant.isEmpty()) signalTag.putString("variant", data.variant);
            if (data.duplex) signalTag.putBoolean("duplex", true);
            if (!data.text1.isEmpty()) signalTag.putString("text1", data.text1);
            if (!data.text2.isEmpty()) signalTag.putString("text2", data.text2);
            if (!data.text3.isEmpty()) signalTag.putString("text3", data.text3);
            if (!data.extraTexts.isEmpty()) {
                CompoundTag extraTag = new CompoundTag();
                for (Map.Entry<String, String> entry : data.extraTexts.entrySet()) {
                    // Empty text values are skipped, and the tag itself is omitted when nothing
                    // remains.
                    if (!entry.getValue().isEmpty()) extraTag.putString(entry.getKey(), entry.getValue());
                }
                if (!extraTag.isEmpty()) signalTag.put("extraTexts", extraTag);
            }
            signalList.add(signalTag);
        }
        tag.put("Signals", signalList);

        ListTag tipList = new ListTag();
        // Tip entries save type, heading, distance, pattern and duplex only; variant and texts are
        // not written for them.
        for (SignalData data : tipSignals) {
            CompoundTag tipTag = new CompoundTag();
            tipTag.putString("type", data.type.getSerializedName());
            tipTag.putInt("rotation", data.rotation);
            tipTag.putFloat("yawDegrees", data.yawDegrees);
            if (Double.isFinite(data.mountDistance)) {
                tipTag.putDouble("mountDistance", data.mountDistance);
            }
            if (data.pattern != null) tipTag.putString("pattern", data.pattern.getSerializedName());
            if (data.duplex) tipTag.putBoolean("duplex", true);
            tipList.add(tipTag);
        }
        tag.put("TipSignals", tipList);

        // A missing key reads back as -1, so skipping negatives round-trips the no-override state.
        if (signalPhaseOverride >= 0) tag.putInt("SignalPhaseOverride", signalPhaseOverride);

        if (buttonController != null) {
            CompoundTag btnTag = new CompoundTag();
            buttonController.saveToTag(btnTag);
            tag.put("ButtonController", btnTag);
        }
        tag.putBoolean("StreetLightLit", streetLightLit);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);

        // Without ParentX the field keeps whatever value it already held.
        if (tag.contains("ParentX")) {
            parentPos = new BlockPos(tag.getInt("ParentX"), tag.getInt("ParentY"), tag.getInt("ParentZ"));
        }
        armRotation = tag.getInt("ArmRotation");
        // Saves that lack ArmAngleDegrees get the angle from the legacy step, e.g. ArmRotation 2
        // gives 45.0.
        armAngleDegrees = tag.contains("ArmAngleDegrees") ? SignalPillarBlockEntity.normalizeAngle(tag.getFloat("ArmAngleDegrees")) : armRotation * 22.5f;
        armRotation = SignalPillarBlockEntity.degreesToLegacyRotation(armAngleDegrees);
        // Saves without an id get one derived from the parent and angle, or null when there is no
        // parent.
        armId = tag.hasUUID("ArmId") ? tag.getUUID("ArmId")
                : parentPos != null ? SignalPillarBlockEntity.legacyArmId(parentPos, armAngleDegrees) : null;
        armLength = tag.getInt("ArmLength");

        signals.clear();
        ListTag signalList = tag.getList("Signals", Tag.TAG_COMPOUND);
        for (int i = 0; i < signalList.size(); i++) {
            CompoundTag signalTag = signalList.getCompound(i);
            SignalType type = SignalType.fromString(signalTag.getString("type"));
            int rotation = signalTag.getInt("rotation");
            // Yaw falls back to the legacy step the same way the arm angle does.
            float yaw = signalTag.contains("yawDegrees") ? signalTag.getFloat("yawDegrees") : rotation * 22.5f;

            SignalPattern pattern = null;
            if (signalTag.contains("pattern")) {
                pattern = SignalPattern.fromString(signalTag.getString("pattern"));
            } else if (type.isSignalLight()) {
                pattern = (type == SignalType.PEDESTRIAN || type == SignalType.BROWN_PEDESTRIAN)
                        ? SignalPattern.PEDESTRIAN_A : SignalPattern.VEHICLE_A;
            }

            String variant = signalTag.contains("variant") ? signalTag.getString("variant") : "";
            SignalData sd = new SignalData(type, yaw, pattern, variant);
            // Computed from the just-loaded parent and angle, it stands in when the tag has no
            // distance or a non-finite one.
            double legacyMountDistance = projectedProxyMountDistance();
            double savedMountDistance = signalTag.contains("mountDistance")
                    ? signalTag.getDouble("mountDistance") : legacyMountDistance;
            // A stored non-finite value is rejected here, so a loaded signal never keeps NaN.
            sd.mountDistance = Double.isFinite(savedMountDistance) ? savedMountDistance : legacyMountDistance;
            sd.duplex = signalTag.getBoolean("duplex");
            sd.text1 = signalTag.contains("text1") ? signalTag.getString("text1") : "";
            sd.text2 = signalTag.contains("text2") ? signalTag.getString("text2") : "";
            sd.text3 = signalTag.contains("text3") ? signalTag.getString("text3") : "";
            if (signalTag.contains("extraTexts")) {
                CompoundTag extraTag = signalTag.getCompound("extraTexts");
                for (String key : extraTag.getAllKeys()) sd.extraTexts.put(key, extraTag.getString(key));
            }
            signals.add(sd);
        }

        tipSignals.clear();
        ListTag tipList = tag.getList("TipSignals", Tag.TAG_COMPOUND);
        for (int i = 0; i < tipList.size(); i++) {
            CompoundTag tipTag = tipList.getCompound(i);
            SignalType type = SignalType.fromString(tipTag.getString("type"));
            int tipRotation = tipTag.getInt("rotation");
            float tipYaw = tipTag.contains("yawDegrees") ? tipTag.getFloat("yawDegrees") : tipRotation * 22.5f;
            SignalPattern tipPattern = null;
            if (tipTag.contains("pattern")) tipPattern = SignalPattern.fromString(tipTag.getString("pattern"));
            // Tip entries load with an empty variant and no texts, matching what the save writes
            // for them.
            SignalData td = new SignalData(type, tipYaw, tipPattern, "");
            double savedMountDistance = tipTag.contains("mountDistance")
                    ? tipTag.getDouble("mountDistance") : armLength;
            td.mountDistance = Double.isFinite(savedMountDistance) ? savedMountDistance : armLength;
            td.duplex = tipTag.getBoolean("duplex");
            tipSignals.add(td);
        }

        // Clears any earlier override when the key is absent.
        signalPhaseOverride = tag.contains("SignalPhaseOverride") ? tag.getInt("SignalPhaseOverride") : -1;

        if (tag.contains("ButtonController")) {
            buttonController = new PedestrianButtonController();
            buttonController.loadFromTag(tag.getCompound("ButtonController"));
        } else {
            buttonController = null;
        }
        streetLightLit = tag.getBoolean("StreetLightLit");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag carries the full saved state, so the client gets arm data, both lists,
        // the controller and the lit flag.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from getUpdateTag, so each block update sent by syncToClient carries
        // the full state.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public AABB getRenderBoundingBox() {
        // Lower corners of offsets -3 and +4 span blocks -3 to +3 horizontally and -4 to +4
        // vertically, a 7 by 9 by 7 box, so fixtures that extend past the block are still drawn.
        return new AABB(Vec3.atLowerCornerOf(worldPosition.offset(-3, -4, -3)),
                Vec3.atLowerCornerOf(worldPosition.offset(4, 5, 4)));
    }
}
