/*
 * A per-button state machine runs a pedestrian crossing cycle. onButtonPressed starts it, and
 * after that the owner must call serverTick once per server tick. Each phase change writes one
 * phase value as an override into every linked car and pedestrian signal block entity. Before each
 * write, the links are re-resolved through SignalPositionRedirectSavedData, so signals that moved
 * are followed. Up to four positions are linked per kind. clearLinks with a level releases the
 * overrides, and saveToTag and loadFromTag carry both links and progress across saves.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.block.SignalType;
import com.miveren.miveren.init.ModSounds;
import com.miveren.miveren.util.SignalPositionRedirectSavedData;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * 버튼 보행자 신호 상태 머신.
 *
 * 신호 시퀀스 (버튼 누름부터 총 24초 = 480틱):
 *   Phase 0 [Idle]  — 대기 상태.
 *   Phase 1         — 3초 (60틱) 후 연결 신호를 페이즈 1로 (차량 노란불)
 *   Phase 2         — 2초 (40틱) 후 연결 신호를 페이즈 2로 (양방향 빨간불)
 *   Phase 3         — 3초 (60틱) 후 연결 신호를 페이즈 3으로 (보행자 초록불) + WALK 재생
 *   Phase 4         — 10초 (200틱), 100틱째에 WALK 재생, 이후 연결 신호를 페이즈 4로 (보행자 깜빡임) + WARN 재생
 *   Phase 5         — 3초 (60틱) 후 연결 신호를 페이즈 2로 (양방향 빨간불)
 *   Phase 6         — 3초 (60틱) 후 연결 신호를 페이즈 0으로 복원
 *   → Phase 0으로 복귀
 *
 * 신호 재시작 쿨다운: 30초 (600틱)
 */
public class PedestrianButtonController {

    // 페이즈 지속 시간 (틱 단위)
    public static final int DELAY_TICKS = 60;      // 3초
    /**
     * The six durations add up to 480 ticks from press to idle. That is shorter than
     * COOLDOWN_TICKS, so a new cycle waits a further 120 ticks after the last one ends.
     */
    public static final int YELLOW_TICKS = 40;      // 2초
    public static final int ALL_RED1_TICKS = 60;    // 3초
    public static final int GREEN_TICKS = 200;      // 10초
    public static final int BLINK_TICKS = 60;       // 3초
    public static final int ALL_RED2_TICKS = 60;    // 3초

    // 쿨다운: 30초 (600틱)
    public static final int COOLDOWN_TICKS = 600;

    private static final int BLINK_PERIOD = 7;

    // 연결된 신호 위치 목록 (최대 4개 각각)
    private final List<BlockPos> linkedCarSignals = new ArrayList<>();
    private final List<BlockPos> linkedPedSignals = new ArrayList<>();

    // 상태 머신
    private int phase = 0;
    private int tickCounter = 0;
    /**
     * Starting at -COOLDOWN_TICKS lets a press at game time 0 pass, because 0 - (-600) = 600 is
     * not less than 600.
     */
    private long lastPressedTime = -COOLDOWN_TICKS;
    private boolean active = false;

    // ── 연결 관리 ──────────────────────────────────────────────────────────────

    public boolean addCarSignalLink(BlockPos pos) {
        // A duplicate or a fifth position is refused with false. The stored copy is immutable, so
        // a mutable position passed in cannot change the link later.
        if (linkedCarSignals.size() >= 4 || linkedCarSignals.contains(pos)) return false;
        linkedCarSignals.add(pos.immutable());
        return true;
    }

    public boolean addPedSignalLink(BlockPos pos) {
        if (linkedPedSignals.size() >= 4 || linkedPedSignals.contains(pos)) return false;
        linkedPedSignals.add(pos.immutable());
        return true;
    }

    /** 모든 연결 신호를 Idle(Phase 0) 상태로 초기화합니다. */
    public void initLinkedSignals(Level level) {
        setLinkedSignalPhase(level, 0);
    }

    public void clearLinks() {
        linkedCarSignals.clear();
        linkedPedSignals.clear();
        phase = 0;
        tickCounter = 0;
        active = false;
        lastPressedTime = -COOLDOWN_TICKS;
    }

    /** 연결된 신호의 페이즈 오버라이드를 해제(-1)한 뒤 연결을 초기화합니다. */
    public void clearLinks(Level level) {
        // The overrides are released while the lists are still filled. Clearing first would leave
        // the signals stuck on their last override.
        setLinkedSignalPhase(level, -1);
        clearLinks();
    }

    /**
     * Both getters return the live lists, so changes made through them skip the four-link limit
     * and the duplicate check.
     */
    public List<BlockPos> getLinkedCarSignals() { return linkedCarSignals; }
    public List<BlockPos> getLinkedPedSignals() { return linkedPedSignals; }

    public boolean isActive() { return active; }
    public int getPhase() { return phase; }

    public boolean remapLinks(Map<BlockPos, BlockPos> movedPositions) {
        // Gives false for a null or empty map. Both lists are always remapped, because || is
        // applied only after both calls.
        if (movedPositions == null || movedPositions.isEmpty()) return false;
        boolean changedCar = remapList(linkedCarSignals, movedPositions);
        boolean changedPed = remapList(linkedPedSignals, movedPositions);
        return changedCar || changedPed;
    }

    public boolean remapLinks(ServerLevel level) {
        boolean changedCar = remapList(linkedCarSignals, level, SignalType.DEFAULT);
        boolean changedPed = remapList(linkedPedSignals, level, SignalType.PEDESTRIAN);
        return changedCar || changedPed;
    }

    // ── 버튼 트리거 ────────────────────────────────────────────────────────────

    /**
     * 버튼이 눌렸을 때 호출됩니다.
     * 쿨다운이 지났고 아무것도 진행 중이 아닌 경우에만 시작합니다.
     *
     * @return 시작 성공 여부
     */
    public boolean onButtonPressed(Level level, BlockPos buttonPos, long gameTime) {
        // Measured from the last accepted press, not from the end of the cycle. A press at 1000
        // blocks new presses until 1600. Rejected presses change nothing and play no sound.
        if (gameTime - lastPressedTime < COOLDOWN_TICKS) return false;
        if (active) return false;
        // A button with no links never starts, so it never starts its cooldown either.
        if (linkedCarSignals.isEmpty() && linkedPedSignals.isEmpty()) return false;

        active = true;
        phase = 1;
        tickCounter = 0;
        lastPressedTime = gameTime;

        level.playSound(null, buttonPos, ModSounds.SIGNAL_BUTTON_CLICK.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
        return true;
    }

    // ── 서버 틱 ────────────────────────────────────────────────────────────────

    /**
     * 서버 사이드 틱마다 호출됩니다. 페이즈 진행 및 신호 동기화를 처리합니다.
     */
    public void serverTick(Level level, BlockPos buttonPos) {
        if (!active) return;

        // The counter is increased before it is compared, so phase 1 switches on exactly the 60th
        // serverTick after the press.
        tickCounter++;

        switch (phase) {
            case 1 -> {
                // 대기 3초 후 차량 노란불
                if (tickCounter >= DELAY_TICKS) {
                    phase = 2;
                    tickCounter = 0;
                    // The value sent is always one less than the controller phase being entered,
                    // except on the later all-red step and the return to idle.
                    setLinkedSignalPhase(level, 1);
                }
            }
            case 2 -> {
                // 노란불 2초 후 양방향 빨간불
                if (tickCounter >= YELLOW_TICKS) {
                    phase = 3;
                    tickCounter = 0;
                    setLinkedSignalPhase(level, 2);
                }
            }
            case 3 -> {
                // 빨간불 3초 후 보행자 초록불 + WALK
                if (tickCounter >= ALL_RED1_TICKS) {
                    phase = 4;
                    tickCounter = 0;
                    setLinkedSignalPhase(level, 3);
                    // 초록불 진입 시 즉시 첫 번째 walk 재생
                    level.playSound(null, buttonPos, ModSounds.SIGNAL_PEDESTRIAN_WALK.get(), SoundSource.BLOCKS, 0.8f, 1.0f);
                }
            }
            case 4 -> {
                // 초록불 도중 100틱째에 walk 한 번 더 재생
                if (tickCounter > 0 && tickCounter < GREEN_TICKS && tickCounter % 100 == 0) {
                    level.playSound(null, buttonPos, ModSounds.SIGNAL_PEDESTRIAN_WALK.get(), SoundSource.BLOCKS, 0.8f, 1.0f);
                }
                if (tickCounter >= GREEN_TICKS) {
                    phase = 5;
                    tickCounter = 0;
                    setLinkedSignalPhase(level, 4);
                    level.playSound(null, buttonPos, ModSounds.SIGNAL_PEDESTRIAN_WARN.get(), SoundSource.BLOCKS, 0.8f, 1.0f);
                }
            }
            case 5 -> {
                // 보행자 깜빡임 3초 후 양방향 빨간불
                if (tickCounter >= BLINK_TICKS) {
                    phase = 6;
                    tickCounter = 0;
                    // Signal value 2 is reused for the second all-red period, so signals cannot
                    // tell it apart from the first.
                    setLinkedSignalPhase(level, 2);
                }
            }
            case 6 -> {
                // 양방향 빨간불 2 — 3초 후 Idle로 복원
                if (tickCounter >= ALL_RED2_TICKS) {
                    phase = 0;
                    tickCounter = 0;
                    active = false;
                    // Returning the signals to 0 keeps the override in place at idle. Only
                    // clearLinks with a level releases it with -1.
                    setLinkedSignalPhase(level, 0);
                }
            }
        }
    }

    // ── 내부 헬퍼 ──────────────────────────────────────────────────────────────

    private void setLinkedSignalPhase(Level level, int phaseValue) {
        // Links are re-resolved only on a ServerLevel, so on other levels the stored positions are
        // used as they are.
        if (level instanceof ServerLevel serverLevel) {
            remapLinks(serverLevel);
        }
        for (BlockPos pos : linkedCarSignals) {
            BlockEntity be = level.getBlockEntity(pos);
            // The side entity type is checked before the pillar type. Positions holding neither
            // type, or no block entity at all, are skipped without error.
            if (be instanceof SignalPillarSideBlockEntity sideBe) {
                sideBe.setSignalPhaseOverride(phaseValue);
            } else if (be instanceof SignalPillarBlockEntity pillarBe) {
                pillarBe.setSignalPhaseOverride(phaseValue);
            }
        }
        for (BlockPos pos : linkedPedSignals) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof SignalPillarSideBlockEntity sideBe) {
                sideBe.setSignalPhaseOverride(phaseValue);
            } else if (be instanceof SignalPillarBlockEntity pillarBe) {
                pillarBe.setSignalPhaseOverride(phaseValue);
            }
        }
    }

    /**
     * Follows an explicit old-to-new map. Example: links [A, B] with A→B give [B] and return true,
     * because the second B is a duplicate and is dropped. A later position that repeats an earlier
     * one is dropped, and the first one's place in the list is kept.
     */
    private static boolean remapList(List<BlockPos> links, Map<BlockPos, BlockPos> movedPositions) {
        List<BlockPos> remapped = new ArrayList<>(links.size());
        Set<BlockPos> unique = new LinkedHashSet<>();
        boolean changed = false;
        for (BlockPos original : links) {
            BlockPos mapped = movedPositions.get(original);
            BlockPos target = mapped != null ? mapped.immutable() : original;
            changed |= !original.equals(target);
            if (unique.add(target)) {
                remapped.add(target.immutable());
            } else {
                changed = true;
            }
        }
        // The list is replaced only when something changed, so callers can use the result to
        // decide whether to save.
        if (changed) {
            links.clear();
            links.addAll(remapped);
        }
        return changed;
    }

    private static boolean remapList(List<BlockPos> links, ServerLevel level, SignalType expectedType) {
        List<BlockPos> remapped = new ArrayList<>(links.size());
        Set<BlockPos> unique = new LinkedHashSet<>();
        boolean changed = false;
        for (BlockPos original : links) {
            boolean originalLoaded = level.hasChunkAt(original);
            BlockEntity current = originalLoaded ? level.getBlockEntity(original) : null;
            BlockPos target = original;
            // A link is kept when its chunk is loaded and it still holds a matching signal.
            // Otherwise the redirect store is asked for its new position.
            if (!originalLoaded || !hasSignalType(current, expectedType)) {
                BlockPos redirected = SignalPositionRedirectSavedData.resolve(level, original);
                boolean redirectedLoaded = level.hasChunkAt(redirected);
                BlockEntity redirectedEntity = redirectedLoaded ? level.getBlockEntity(redirected) : null;
                // A redirect whose chunk is not loaded is accepted without checking, since it
                // cannot be inspected. A loaded redirect without a matching signal is refused, and
                // the original position stays.
                if (!redirectedLoaded || hasSignalType(redirectedEntity, expectedType)) {
                    target = redirected;
                }
            }
            changed |= !original.equals(target);
            if (unique.add(target)) {
                remapped.add(target.immutable());
            } else {
                changed = true;
            }
        }
        if (changed) {
            links.clear();
            links.addAll(remapped);
        }
        return changed;
    }

    private static boolean hasSignalType(BlockEntity blockEntity, SignalType expectedType) {
        if (blockEntity instanceof SignalPillarSideBlockEntity side) {
            // A signal counts only while its override is 0 or more, meaning a controller currently
            // drives it. A released signal at -1 fails this test, and its link is then looked up
            // again in the redirect store.
            return side.getSignalPhaseOverride() >= 0 && (side.getSignals().stream().anyMatch(signal -> matchesButtonSignalCategory(signal.type, expectedType))
                    || side.getTipSignals().stream().anyMatch(signal -> matchesButtonSignalCategory(signal.type, expectedType)));
        }
        if (blockEntity instanceof SignalPillarBlockEntity pillar) {
            return pillar.getSignalPhaseOverride() >= 0 && pillar.getAttachedSignals().stream()
                    .anyMatch(signal -> matchesButtonSignalCategory(signal.type, expectedType));
        }
        return false;
    }

    private static boolean matchesButtonSignalCategory(SignalType actualType, SignalType expectedType) {
        // Brown variants count as the same category, so a brown car or pedestrian head satisfies a
        // DEFAULT or PEDESTRIAN link.
        if (expectedType == SignalType.DEFAULT) {
            return actualType == SignalType.DEFAULT || actualType == SignalType.BROWN_DEFAULT;
        }
        if (expectedType == SignalType.PEDESTRIAN) {
            return actualType == SignalType.PEDESTRIAN || actualType == SignalType.BROWN_PEDESTRIAN;
        }
        return actualType == expectedType;
    }

    // ── NBT 직렬화 ─────────────────────────────────────────────────────────────

    public void saveToTag(CompoundTag tag) {
        // Each position is stored as a compound with X, Y and Z keys, in list order. Order matters
        // because deduplication keeps the first occurrence.
        ListTag carList = new ListTag();
        for (BlockPos pos : linkedCarSignals) {
            CompoundTag posTag = new CompoundTag();
            posTag.putInt("X", pos.getX());
            posTag.putInt("Y", pos.getY());
            posTag.putInt("Z", pos.getZ());
            carList.add(posTag);
        }
        tag.put("LinkedCarSignals", carList);

        ListTag pedList = new ListTag();
        for (BlockPos pos : linkedPedSignals) {
            CompoundTag posTag = new CompoundTag();
            posTag.putInt("X", pos.getX());
            posTag.putInt("Y", pos.getY());
            posTag.putInt("Z", pos.getZ());
            pedList.add(posTag);
        }
        tag.put("LinkedPedSignals", pedList);

        tag.putInt("ButtonPhase", phase);
        tag.putInt("ButtonTickCounter", tickCounter);
        tag.putLong("LastPressedTime", lastPressedTime);
        tag.putBoolean("ButtonActive", active);
    }

    public void loadFromTag(CompoundTag tag) {
        linkedCarSignals.clear();
        // Missing lists read as empty. The loaded positions are not checked against the four-link
        // limit or for duplicates.
        ListTag carList = tag.getList("LinkedCarSignals", Tag.TAG_COMPOUND);
        for (int i = 0; i < carList.size(); i++) {
            CompoundTag posTag = carList.getCompound(i);
            linkedCarSignals.add(new BlockPos(posTag.getInt("X"), posTag.getInt("Y"), posTag.getInt("Z")));
        }

        linkedPedSignals.clear();
        ListTag pedList = tag.getList("LinkedPedSignals", Tag.TAG_COMPOUND);
        for (int i = 0; i < pedList.size(); i++) {
            CompoundTag posTag = pedList.getCompound(i);
            linkedPedSignals.add(new BlockPos(posTag.getInt("X"), posTag.getInt("Y"), posTag.getInt("Z")));
        }

        phase = tag.getInt("ButtonPhase");
        tickCounter = tag.getInt("ButtonTickCounter");
        // An absent LastPressedTime reads as 0, not -COOLDOWN_TICKS, so before game time 600 a
        // press is refused.
        lastPressedTime = tag.getLong("LastPressedTime");
        active = tag.getBoolean("ButtonActive");
    }
}
