/*
 * Runs a darts game for one board block on the server. startGame resets the state and spawns a
 * DartsBoardEntity a fixed distance in front of the block. Each onDartScored call applies one
 * throw under 501 or Count Up rules, and advanceRound passes the turn and ends the game once the
 * mode's round limit is passed. Scores, turn and round counters are fields shared by these
 * methods, and they are mirrored to the board entity, to nearby players as action-bar messages,
 * and to clients through the block update tag. A server tick counts down a delay before the
 * round-end sound.
 */
package com.miveren.miveren.block.darts;

import com.miveren.miveren.block.entity.ModBlockEntities;
import com.miveren.miveren.entity.DartProjectileEntity;
import com.miveren.miveren.entity.DartsBoardEntity;
import com.miveren.miveren.init.ModSounds;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 다트 판 블록 엔티티.
 * 게임 상태 관리, DartsBoardEntity 생성/관리, 점수 연산 처리.
 */
public class DartsBlockEntity extends BlockEntity {

    // ─────────────────── 게임 상태 ───────────────────
    private boolean gameActive = false;
    /**
     * Compared against MODE_501 and MODE_COUNT_UP; for scoring, any value other than MODE_501 is
     * handled as Count Up.
     */
    private int gameMode = 0; // 0 = 501, 1 = Count Up
    private boolean doubleOut = false;
    private boolean isMultiplayer = false;

    // 점수 (인덱스 0 = 플레이어1, 1 = 플레이어2)
    private final int[] scores = {501, 501};
    private int currentRound = 1;
    /**
     * Throws taken in the current player's turn; reaching 3 triggers advanceRound, which resets it
     * to 0.
     */
    private int throwsInRound = 0;
    /**
     * Only becomes 1 in multiplayer, where advanceRound alternates it.
     */
    private int currentPlayer = 0; // 0 또는 1
    /**
     * Example: a player at 60 scores 20 and drops to 40, then a 50 would go below zero, so the
     * score returns to 60.
     */
    private int roundStartScore = 501; // 라운드 시작 시 점수 (버스트 대비)

    // 게임 모드별 최대 라운드
    private static final int MAX_ROUNDS_COUNT_UP = 8;
    /**
     * In multiplayer a round counts as a full cycle of both players, so a 501 game ends after
     * player 2's 20th turn.
     */
    private static final int MAX_ROUNDS_501 = 20;

    // 플레이어 UUID
    private UUID player1UUID;
    /**
     * Stays null until joinGame; advanceRound still hands the turn to index 1 while it is null.
     */
    private UUID player2UUID;

    // DartsBoardEntity UUID
    private UUID boardUUID;

    // 라운드 종료 소리 타이머
    private int roundEndSoundTimer = 0;

    public DartsBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DARTS_BE.get(), pos, state);
    }

    // ─────────────────── 코드 상수 ───────────────────
    public static final int MODE_501 = 0;
    public static final int MODE_COUNT_UP = 1;

    // ─────────────────── 게터/세터 ───────────────────

    public boolean isGameActive() {
        return gameActive;
    }

    public int getGameMode() {
        return gameMode;
    }

    public boolean isDoubleOut() {
        return doubleOut;
    }

    public boolean isMultiplayer() {
        return isMultiplayer;
    }

    public int getScore(int playerIdx) {
        // The index is clamped to 0..1, so -1 reads player 1 and 5 reads player 2.
        return scores[Math.min(1, Math.max(0, playerIdx))];
    }

    public int getCurrentRound() {
        return currentRound;
    }

    public int getThrowsInRound() {
        return throwsInRound;
    }

    public int getCurrentPlayer() {
        return currentPlayer;
    }

    // ─────────────────── 게임 시작 ───────────────────

    /**
     * 게임 시작 호출.
     * 
     * @param mode       0 = 501, 1 = Count Up
     * @param dblOut     더블 아웃 규칙 사용 여부
     * @param multiplayer 멀티플레이어 여부
     * @param starterUUID 시작한 플레이어 UUID (플레이어1)
     */
    public void startGame(int mode, boolean dblOut, boolean multiplayer, UUID starterUUID) {
        // Ignored while a game runs or on the client, so a second start cannot reset the scores or
        // spawn another board mid-game.
        if (gameActive || level == null || level.isClientSide)
            return;

        this.gameMode = mode;
        this.doubleOut = dblOut;
        this.isMultiplayer = multiplayer;
        this.gameActive = true;
        this.currentRound = 1;
        this.throwsInRound = 0;
        this.currentPlayer = 0;
        this.player1UUID = starterUUID;
        this.player2UUID = null;

        // 점수 초기화
        if (mode == MODE_501) {
            scores[0] = 501;
            scores[1] = 501;
        } else {
            scores[0] = 0;
            scores[1] = 0;
        }
        // Player 1 always opens, so the first turn's bust baseline is player 1's starting score.
        this.roundStartScore = scores[0];

        // DartsBoardEntity 스폰
        spawnBoard();

        // 게임 시작 소리 및 메시지
        level.playSound(null, worldPosition,
                SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.BLOCKS, 1.0f, 1.5f);

        String modeName = (mode == MODE_501) ? "501" : "msg.miveren.darts.mode_count_up";
        Component modeComponent = (mode == MODE_501) ? Component.literal("501")
                : Component.translatable("msg.miveren.darts.mode_count_up");
        broadcastMessage(Component.translatable("msg.miveren.darts.game_start", modeComponent));

        // setChanged marks the data for saving, and syncToClient then sends the new state, which
        // clients read from the update tag.
        setChanged();
        syncToClient();
    }

    /** 두 번째 플레이어 참가 */
    public void joinGame(UUID secondPlayerUUID) {
        // Only one second player can join, and only an active multiplayer game; otherwise the call
        // does nothing.
        if (!gameActive || !isMultiplayer || player2UUID != null)
            return;
        this.player2UUID = secondPlayerUUID;
        broadcastMessage(Component.translatable("msg.miveren.darts.player2_joined"));
        setChanged();
        syncToClient();
    }

    // ─────────────────── 점수 처리 ───────────────────

    /**
     * 다트가 표적에 맞았을 때 호출.
     * score = 계산된 점수 (더블/트리플 포함), label = "T20" 등
     */
    public void onDartScored(int score, String label, DartProjectileEntity dart) {
        if (!gameActive || level == null)
            return;

        int pIdx = currentPlayer;

        if (gameMode == MODE_501) {
            handleScore501(score, label, pIdx);
        } else {
            handleScoreCountUp(score, label, pIdx);
        }

        throwsInRound++;

        // 3회 투척 완료 → 라운드 전환 (이 투척으로 게임이 끝났으면 생략)
        if (gameActive && throwsInRound >= 3) {
            // Set before advanceRound, so the sound is still scheduled when that call ends the
            // game on the round limit.
            roundEndSoundTimer = 40; // 2초 후 라운드 종료 소리
            advanceRound();
        }

        // After a winning throw, endGame has already cleared boardUUID, so the board update at the
        // end of this method returns early and the board never receives the final score.
        setChanged();
        syncToClient();

        // DartsBoardEntity 점수 표시 업데이트
        syncScoreToBoard();
    }

    private void handleScore501(int score, String label, int pIdx) {
        // Example: at 32, a T20 worth 60 gives -28 and busts, while a D16 worth 32 gives 0 and
        // finishes.
        int newScore = scores[pIdx] - score;

        if (newScore < 0) {
            // 버스트: 라운드 시작 점수로 복구
            scores[pIdx] = roundStartScore;
            throwsInRound = 2; // 나머지 던지기 무효화 (onDartScored에서 +1 되므로 3이 됨)
            broadcastMessage(Component.translatable("msg.miveren.darts.burst", scores[pIdx]));
        } else if (newScore == 0) {
            // 아웃!
            if (doubleOut && !label.startsWith("D")) {
                // Double Out 모드인데 더블이 아닌 칸으로 0 → 버스트
                scores[pIdx] = roundStartScore;
                throwsInRound = 2;
                broadcastMessage(Component.translatable("msg.miveren.darts.double_out_bust", scores[pIdx]));
            } else {
                // 정상 아웃!
                scores[pIdx] = 0;
                // Broadcast before onGameWon ends the game, so the message carries the round in
                // which the finish happened.
                broadcastMessage(Component.translatable("msg.miveren.darts.finish", label, currentRound));
                onGameWon(pIdx);
            }
        } else {
            scores[pIdx] = newScore;
            broadcastMessage(Component.translatable("msg.miveren.darts.score_501", label, score, scores[pIdx]));
        }
    }

    private void handleScoreCountUp(int score, String label, int pIdx) {
        // Count Up only adds and has no bust; its games end only through the round limit in
        // advanceRound.
        scores[pIdx] += score;
        broadcastMessage(Component.translatable("msg.miveren.darts.score_countup", label, score, scores[pIdx]));
    }

    /**
     * Runs after a turn's third throw. Turn order is player 1 then player 2, and only the return
     * to player 1 increments the round.
     */
    private void advanceRound() {
        throwsInRound = 0;

        if (isMultiplayer) {
            if (currentPlayer == 0) {
                // 플레이어1 → 플레이어2
                currentPlayer = 1;
                roundStartScore = scores[1]; // 플레이어2의 라운드 시작 점수
                if (player2UUID != null) {
                    broadcastMessage(Component.translatable("msg.miveren.darts.player2_turn"));
                } else {
                    broadcastMessage(Component.translatable("msg.miveren.darts.player2_turn_waiting"));
                }
                // 판 다트 제거
                clearBoardDarts();
                // Returning here skips the round-limit check, so a multiplayer game can only end
                // on the limit after player 2's turn.
                return;
            } else {
                // 플레이어2 → 플레이어1, 라운드 +1
                currentPlayer = 0;
                currentRound++;
                roundStartScore = scores[0];
                broadcastMessage(Component.translatable("msg.miveren.darts.player1_turn", currentRound));
                clearBoardDarts();
            }
        } else {
            // 싱글플레이어: 라운드 +1
            currentRound++;
            roundStartScore = scores[0];
            clearBoardDarts();
        }

        // 최대 라운드 초과 시 게임 종료
        int maxRounds = (gameMode == MODE_501) ? MAX_ROUNDS_501 : MAX_ROUNDS_COUNT_UP;
        // Example: in single-player Count Up, the third throw of round 8 makes currentRound 9,
        // which exceeds 8 and ends the game.
        if (currentRound > maxRounds) {
            onGameEnd();
        }
    }

    private void onGameWon(int winnerIdx) {
        if (level == null)
            return;
        level.playSound(null, worldPosition,
                SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.BLOCKS, 1.0f, 1.0f);
        if (level instanceof ServerLevel serverLevel) {
            Direction facing = getBlockState().getValue(HorizontalDirectionalBlock.FACING);
            Vec3 center = getBoardCenter(facing);
            // Sends 50 firework particles spread up to one block on each axis around the board
            // centre.
            serverLevel.sendParticles(ParticleTypes.FIREWORK,
                    center.x, center.y, center.z, 50, 1.0, 1.0, 1.0, 0.1);
        }
        endGame();
    }

    private void onGameEnd() {
        if (level == null)
            return;
        // A Count Up game gets a result. A 501 game that reaches the round limit has no winner, so
        // only the remaining scores are reported.
        if (gameMode == MODE_COUNT_UP) {
            // Without a joined player 2, only player 1's total is reported, even in a multiplayer
            // game.
            if (isMultiplayer && player2UUID != null) {
                // Example: 180 against 150 picks the player 1 win key, and equal totals pick the
                // draw key.
                String result = (scores[0] > scores[1]) ? "msg.miveren.darts.p1_wins"
                        : (scores[0] < scores[1]) ? "msg.miveren.darts.p2_wins" : "msg.miveren.darts.draw";
                broadcastMessage(Component.translatable("msg.miveren.darts.result_multi", Component.translatable(result),
                        scores[0], scores[1]));
            } else {
                broadcastMessage(Component.translatable("msg.miveren.darts.result_single", scores[0]));
            }
        } else {
            broadcastMessage(Component.translatable("msg.miveren.darts.time_up", scores[0],
                    isMultiplayer ? " P2:" + scores[1] : ""));
        }
        level.playSound(null, worldPosition,
                SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.BLOCKS, 1.0f, 0.5f);
        endGame();
    }

    public void endGame() {
        // The board is removed before boardUUID is cleared because removeBoard finds the entity by
        // that UUID.
        gameActive = false;
        removeBoard();
        boardUUID = null;
        setChanged();
        syncToClient();
    }

    // ─────────────────── Tick (서버) ───────────────────

    public static void serverTick(Level level, BlockPos pos, BlockState state, DartsBlockEntity be) {
        // The sound plays only when the count reaches exactly zero, so it fires once per scheduled
        // delay.
        if (be.roundEndSoundTimer > 0) {
            be.roundEndSoundTimer--;
            if (be.roundEndSoundTimer == 0) {
                level.playSound(null, pos,
                        ModSounds.DARTS_ROUND_END.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
            }
        }
    }

    // ─────────────────── DartsBoardEntity 관리 ───────────────────

    private void spawnBoard() {
        if (level == null || level.isClientSide)
            return;
        // Requires the block state to carry HorizontalDirectionalBlock.FACING; getValue throws if
        // the property is absent.
        Direction facing = getBlockState().getValue(HorizontalDirectionalBlock.FACING);
        Vec3 center = getBoardCenter(facing);
        DartsBoardEntity board = new DartsBoardEntity(level, center, worldPosition, facing);
        level.addFreshEntity(board);
        // The UUID is kept, and saved to NBT, so that later calls can find the board through
        // ServerLevel.getEntity.
        boardUUID = board.getUUID();
    }

    private void removeBoard() {
        if (level == null || level.isClientSide || boardUUID == null)
            return;
        // The cast relies on the isClientSide check above, since server-side levels are
        // ServerLevel instances.
        ServerLevel sLevel = (ServerLevel) level;
        Entity e = sLevel.getEntity(boardUUID);
        // Does nothing if the board isn't loaded, was never found, or is already removed.
        if (e instanceof DartsBoardEntity board && !board.isRemoved()) {
            board.discard();
        }
    }

    private void clearBoardDarts() {
        if (level == null || level.isClientSide || boardUUID == null)
            return;
        ServerLevel sLevel = (ServerLevel) level;
        Entity e = sLevel.getEntity(boardUUID);
        // Clears darts stuck in the board between turns, and is skipped without error when the
        // board isn't found.
        if (e instanceof DartsBoardEntity board) {
            board.clearStuckDarts();
        }
    }

    private Vec3 getBoardCenter(Direction facing) {
        Vec3 blockCenter = Vec3.atCenterOf(worldPosition);
        // Example: a block at (0, 64, 0) facing north (step Z = -1) has a centre of (0.5, 64.5,
        // 0.5), giving a board point of (0.5, 65.4, -7.5).
        return blockCenter.add(facing.getStepX() * 8.0, 0.9, facing.getStepZ() * 8.0);
    }

    private void syncScoreToBoard() {
        if (level == null || level.isClientSide || boardUUID == null)
            return;
        if (level instanceof ServerLevel sLevel) {
            Entity e = sLevel.getEntity(boardUUID);
            if (e instanceof DartsBoardEntity board) {
                board.updateScoreDisplay(scores[0], scores[1],
                        currentRound, throwsInRound, currentPlayer,
                        isMultiplayer, gameMode, gameActive);
            }
        }
    }

    // ─────────────────── 유틸 ───────────────────

    private void broadcastMessage(Component msg) {
        if (level == null)
            return;
        // The box is the block's cell grown by 20 blocks in every direction, and the true flag
        // shows each message on the action bar instead of in chat.
        AABB area = new AABB(worldPosition).inflate(20);
        level.getEntitiesOfClass(Player.class, area)
                .forEach(p -> p.displayClientMessage(msg, true));
    }

    private void syncToClient() {
        if (level != null && !level.isClientSide) {
            // Flag 3 notifies neighbours and sends the change to clients. The old and new states
            // are the same because only block entity data changed.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    // ─────────────────── NBT 저장/로드 ───────────────────

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The keys here must match loadAdditional, and getUpdateTag reuses this method for client
        // sync.
        tag.putBoolean("GameActive", gameActive);
        tag.putInt("GameMode", gameMode);
        tag.putBoolean("DoubleOut", doubleOut);
        tag.putBoolean("Multiplayer", isMultiplayer);
        tag.putIntArray("Scores", scores);
        tag.putInt("CurrentRound", currentRound);
        tag.putInt("ThrowsInRound", throwsInRound);
        tag.putInt("CurrentPlayer", currentPlayer);
        tag.putInt("RoundStartScore", roundStartScore);
        if (player1UUID != null)
            tag.putUUID("Player1", player1UUID);
        if (player2UUID != null)
            tag.putUUID("Player2", player2UUID);
        if (boardUUID != null)
            tag.putUUID("BoardUUID", boardUUID);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Keys that are missing read as false or 0.
        gameActive = tag.getBoolean("GameActive");
        gameMode = tag.getInt("GameMode");
        doubleOut = tag.getBoolean("DoubleOut");
        isMultiplayer = tag.getBoolean("Multiplayer");
        // The scores are only replaced when at least two entries are stored; otherwise the current
        // values stay.
        int[] s = tag.getIntArray("Scores");
        if (s.length >= 2) {
            scores[0] = s[0];
            scores[1] = s[1];
        }
        currentRound = tag.getInt("CurrentRound");
        throwsInRound = tag.getInt("ThrowsInRound");
        currentPlayer = tag.getInt("CurrentPlayer");
        roundStartScore = tag.getInt("RoundStartScore");
        // Absent UUIDs clear the fields.
        player1UUID = tag.hasUUID("Player1") ? tag.getUUID("Player1") : null;
        player2UUID = tag.hasUUID("Player2") ? tag.getUUID("Player2") : null;
        boardUUID = tag.hasUUID("BoardUUID") ? tag.getUUID("BoardUUID") : null;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The full game state, UUIDs included, goes into the tag sent to clients.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // create(this) builds the packet from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
