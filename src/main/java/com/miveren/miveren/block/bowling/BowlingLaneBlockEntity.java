/*
 * Runs one bowling lane as a block entity: serverTick drives a game state machine, while
 * clientTick replays ball travel and pin scatter locally for rendering. throwBall puts the lane
 * into BALL_ROLLING. tickBallRolling asks BowlingGameLogic which pins fall, then either finishes
 * the roll at once or enters PIN_SCATTERING, whose per-tick physics can topple more standing pins.
 * finishBallResult stores the roll and either waits for the next throw or starts the five-phase
 * pin setter, which ends in advanceToNextTurn. Players, pins and timers live in fields shared by
 * both sides, and syncToClient pushes the full saved state to clients after changes.
 */
package com.miveren.miveren.block.bowling;

import static com.miveren.miveren.block.bowling.BowlingGameLogic.*;

import com.miveren.miveren.block.entity.ModBlockEntities;
import com.miveren.miveren.init.ModSounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BowlingLaneBlockEntity extends BlockEntity {

    // === 游戏数据 ===
    private final List<PlayerData> players = new ArrayList<>();
    /**
     * Index into players; advanceToNextTurn wraps it to 0 and only then advances currentFrame, so
     * each player bowls a whole frame before the next player starts.
     */
    private int currentPlayerIndex = 0;
    /**
     * Zero-based frame number: 9 is the tenth frame with its bonus-roll reset rule, and reaching
     * MAX_FRAMES ends the game.
     */
    private int currentFrame = 0;
    private GameState gameState = GameState.IDLE;
    /**
     * true means the pin is standing; the scatter loops move only entries that are false and test
     * collisions only against entries that are true.
     */
    private boolean[] pinStates = new boolean[PIN_COUNT];
    private float[] pinFallAnim = new float[PIN_COUNT];
    private boolean[] prevPinStates = new boolean[PIN_COUNT];

    // === 球运动 ===
    private float ballProgress = -1f;
    /**
     * Copied from ballProgress at the start of every client tick, so callers can blend between the
     * previous and current tick values.
     */
    private float prevBallProgress = -1f;
    /**
     * The four throw parameters are stored so that the knock calculation, the pin velocities and
     * getBallPosition all read the same curve.
     */
    private float ballStartX = 0;
    private float ballCurveDirection = 0;
    private float ballCurveStrength = 0;
    private float ballPower = 0;

    // === 球瓶机 ===
    private PinSetterPhase pinSetterPhase = PinSetterPhase.IDLE;
    /**
     * Ticks left in the current pinSetterPhase; tickPinSetter acts only when it reaches zero.
     */
    private int pinSetterTimer = 0;

    // === 回球架动画 ===
    private int returnRackTimer = -1;
    private boolean ballOnRack = false;

    // === 保龄球瓶散射物理 ===
    private float[] pinPosX = new float[PIN_COUNT];
    private float[] pinPosZ = new float[PIN_COUNT];
    private float[] pinPosY = new float[PIN_COUNT];
    private float[] pinVelX = new float[PIN_COUNT];
    private float[] pinVelZ = new float[PIN_COUNT];
    private float[] pinVelY = new float[PIN_COUNT];
    private float[] pinRotation = new float[PIN_COUNT];
    /**
     * Server countdown for the scatter phase, started at PIN_SCATTER_TICKS.
     */
    private int pinScatterTimer = 0;
    /**
     * Pins already down before the current roll, so the roll's count is the total down afterwards
     * minus this value.
     */
    private int prevDownCount = 0;

    // === 客户端专用散射动画 ===
    private boolean clientScatterActive = false;
    private int clientScatterTimer = 0;

    // === 保龄球结果显示 ===
    private FrameResult lastFrameResult = FrameResult.NORMAL;
    /**
     * Set to 60 ticks after a strike or spare; serverTick counts it down.
     */
    private int resultDisplayTimer = 0;

    // 联动方块坐标
    private BlockPos pinSetterPos = null;
    private BlockPos returnRackPos = null;
    private BlockPos monitorPos = null;
    private BlockPos consolePos = null;

    // 重重力模式
    private boolean heavyMode = false;

    // === 构造 ===
    public BowlingLaneBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BOWLING_LANE_BE.get(), pos, state);
        // Fills pinStates through resetPins before any load or game start.
        resetPins(pinStates);
    }

    // === 客户端 tick ===
    public static void clientTick(Level level, BlockPos pos, BlockState state, BowlingLaneBlockEntity entity) {
        // Also registered on the server side would otherwise double-step the ball, so the tick is
        // limited to the client.
        if (!level.isClientSide) return;
        // Taken before the advance so previous and current values differ by exactly one tick's
        // step.
        entity.prevBallProgress = entity.ballProgress;
        // The ball moves only while rolling and before the end; it is clamped at 1 because the
        // server, not the client, resets it to -1 and then syncs.
        if (entity.ballProgress >= 0 && entity.ballProgress < 1f && entity.gameState == GameState.BALL_ROLLING) {
            entity.ballProgress += entity.getBallSpeed();
            if (entity.ballProgress > 1f) entity.ballProgress = 1f;
        }
        // 散射动画运行（服务端状态或客户端动画）
        if (entity.gameState == GameState.PIN_SCATTERING || entity.clientScatterActive) {
            entity.clientScatterActive = true;
            entity.tickClientPinScattering();
        }
    }

    // === 服务端 tick ===
    public static void serverTick(Level level, BlockPos pos, BlockState state, BowlingLaneBlockEntity entity) {
        if (level.isClientSide) return;
        // IDLE, WAITING_FOR_THROW and GAME_OVER need no per-tick work, so they fall through the
        // switch.
        switch (entity.gameState) {
            case BALL_ROLLING -> entity.tickBallRolling(level);
            case PIN_SCATTERING -> entity.tickPinScattering(level);
            case PIN_SETTER_ACTIVE -> entity.tickPinSetter(level);
        }
        // 回球架倒计时
        if (entity.returnRackTimer > 0) {
            entity.returnRackTimer--;
            if (entity.returnRackTimer == 0) {
                entity.ballOnRack = true;
                entity.syncToClient(level);
            }
        }
        // 结果显示倒计时
        if (entity.resultDisplayTimer > 0) entity.resultDisplayTimer--;
    }

    private void tickBallRolling(Level level) {
        // Example: power 0.6 gives 0.042 per tick, so progress passes 1 on the 24th tick.
        ballProgress += getBallSpeed();

        if (ballProgress >= 1f) {
            // 球到达终点，计算撞击
            ballProgress = -1f;

            // Uses the pins standing before this roll; the returned indices drive both the scatter
            // velocities and the sound volume.
            List<Integer> knocked = calculateKnockedPins(ballStartX, ballCurveDirection, ballCurveStrength, ballPower, pinStates, heavyMode);

            // 重置所有 pin 到非散射状态（保留已经倒下的）
            for (int i = 0; i < PIN_COUNT; i++) {
                if (pinStates[i]) {
                    // 未倒下：清除散射状态
                    pinPosX[i] = 0; pinPosZ[i] = 0; pinPosY[i] = 0;
                    pinVelX[i] = 0; pinVelZ[i] = 0; pinVelY[i] = 0;
                    pinRotation[i] = 0;
                } else {
                    // 已倒下：清除速度但保留位置，倒下的瓶不会突然跳回
                    pinVelX[i] = 0; pinVelZ[i] = 0; pinVelY[i] = 0;
                    // Height is zeroed so that a pin left in the air by earlier physics rests on
                    // the lane.
                    pinPosY[i] = 0;
                }
            }

            // Example: 6 pins down after the first roll gives prevDownCount 6; if 9 are down when
            // the scatter ends, the roll scores 3.
            prevDownCount = 0;
            for (int i = 0; i < PIN_COUNT; i++) {
                if (!pinStates[i]) prevDownCount++;
            }

            // With no pins hit the scatter wait is skipped, and the roll is recorded as 0 on this
            // same tick.
            if (knocked.isEmpty()) {
                // 一个瓶都没撞倒 → 跳过散射，直接结果
                finishBallResult(level, 0);
            } else {
                // 有些瓶被击倒 → 散射动画
                for (int idx : knocked) {
                    pinStates[idx] = false;
                }
                calculatePinVelocities(knocked, ballStartX, ballCurveDirection, ballCurveStrength, ballPower,
                        pinVelX, pinVelZ, pinVelY);
                if (!level.isClientSide()) {
                    // Louder hits for more pins: 5 knocked gives volume 0.8 + 0.25 = 1.05.
                    level.playSound(null, worldPosition, ModSounds.BOWLING_HIT.get(),
                            SoundSource.BLOCKS, 0.8f + knocked.size() * 0.05f, 1.0f);
                }
                gameState = GameState.PIN_SCATTERING;
                pinScatterTimer = PIN_SCATTER_TICKS;
            }

            syncToClient(level);
        }
    }

    private void tickPinScattering(Level level) {
        pinScatterTimer--;
        // Gravity is taken from vertical velocity each tick; horizontal speed decays only through
        // PIN_FRICTION.
        float gravity = 0.04f;

        // 1. 移动已倒下的保龄球瓶 + 重力 + 旋转
        for (int i = 0; i < PIN_COUNT; i++) {
            // Standing pins stay at their home spots; only fallen pins move.
            if (pinStates[i]) continue;
            // Velocities are read before gravity and friction, so the spin added this tick uses
            // this tick's speed.
            float vx = pinVelX[i], vz = pinVelZ[i], vy = pinVelY[i];
            pinPosX[i] += vx;
            pinPosZ[i] += vz;
            pinPosY[i] += vy;
            pinVelY[i] -= gravity;
            // Bounce: the pin rebounds at 30% speed, e.g. -0.1 becomes 0.03, while -0.05 becomes
            // 0.015, which is under 0.02 and so stops.
            if (pinPosY[i] < 0) {
                pinPosY[i] = 0;
                pinVelY[i] = Math.abs(pinVelY[i]) * 0.3f;
                if (pinVelY[i] < 0.02f) pinVelY[i] = 0;
            }
            pinVelX[i] *= PIN_FRICTION;
            pinVelZ[i] *= PIN_FRICTION;
            pinRotation[i] += (Math.abs(vx) + Math.abs(vz) + Math.abs(vy)) * 30;
        }

        // 2. Pin-to-Pin 碰撞检测
        List<Integer> newKnocked = new ArrayList<>();
        // A moving fallen pin i knocks any standing pin j whose home spot lies within
        // PIN_COLLISION_RADIUS. Since pinStates[j] turns false at once, j cannot be hit twice in
        // one tick, and if j has a higher index it is checked as a mover later in the same loop,
        // so chains can spread within one tick.
        for (int i = 0; i < PIN_COUNT; i++) {
            if (pinStates[i]) continue;
            float vLen = (float) Math.sqrt(pinVelX[i] * pinVelX[i] + pinVelZ[i] * pinVelZ[i]);
            // Pins sliding slower than 0.005 per tick no longer topple others.
            if (vLen < 0.005f) continue;
            if (heavyMode && Math.random() > 0.3) continue;

            float[] basePos = PIN_POSITIONS[i];
            float iPosX = basePos[0] + pinPosX[i];
            float iPosZ = basePos[1] + pinPosZ[i];

            for (int j = 0; j < PIN_COUNT; j++) {
                if (!pinStates[j]) continue;
                float[] jBasePos = PIN_POSITIONS[j];
                float dx = iPosX - jBasePos[0];
                float dz = iPosZ - jBasePos[1];
                float dist = (float) Math.sqrt(dx * dx + dz * dz);
                if (dist < PIN_COLLISION_RADIUS) {
                    newKnocked.add(j);
                    pinStates[j] = false;
                    // The direction points from pin i toward pin j; j takes 65% of i's horizontal
                    // speed along it plus a 0.08 hop, while i keeps half its speed.
                    float nx = -dx, nz = -dz;
                    float nLen = (float) Math.sqrt(nx * nx + nz * nz);
                    // When the two positions almost coincide the direction is left unnormalized
                    // and near zero, so j gets almost no horizontal push but still hops.
                    if (nLen > 0.001f) { nx /= nLen; nz /= nLen; }
                    pinVelX[j] = nx * vLen * 0.65f;
                    pinVelZ[j] = nz * vLen * 0.65f;
                    pinVelY[j] = 0.08f;
                    pinVelX[i] *= 0.5f;
                    pinVelZ[i] *= 0.5f;
                }
            }
        }

        // Chain hits get their own sound, with volume rising 0.1 per extra pin.
        if (!newKnocked.isEmpty()) {
            if (!level.isClientSide()) {
                level.playSound(null, worldPosition, ModSounds.BOWLING_HIT.get(),
                        SoundSource.BLOCKS, 0.6f + newKnocked.size() * 0.1f, 1.1f);
            }
            syncToClient(level);
        }

        // 3. 散射结束检测
        if (pinScatterTimer <= 0) {
            int currentDown = 0;
            for (int i = 0; i < PIN_COUNT; i++) {
                if (!pinStates[i]) currentDown++;
            }
            int knockedThisRoll = currentDown - prevDownCount;
            finishBallResult(level, knockedThisRoll);
            // Both branches sync, so clients get pin positions on every scatter tick.
            syncToClient(level);
        } else {
            syncToClient(level);
        }
    }

    private void finishBallResult(Level level, int knockedThisRoll) {
        // Relies on a non-empty players list, which throwBall checks before any roll starts.
        PlayerData currentPlayer = players.get(currentPlayerIndex);

        if (knockedThisRoll < 0) knockedThisRoll = 0;
        // getCurrentRollInFrame gives the slot for this roll; a result outside 0..2 stores
        // nothing, because each frame holds at most three rolls.
        int rollIndex = getCurrentRollInFrame(currentPlayer, currentFrame);
        if (rollIndex >= 0 && rollIndex < 3) {
            currentPlayer.rolls[currentFrame][rollIndex] = knockedThisRoll;
        }

        // Scores are recalculated before getFrameResult so the result type reflects the roll just
        // stored.
        recalculateScores(currentPlayer);

        // 判断结果类型
        lastFrameResult = getFrameResult(currentPlayer, currentFrame);
        if (lastFrameResult == FrameResult.STRIKE || lastFrameResult == FrameResult.SPARE) {
            resultDisplayTimer = 60;
        }

        // 音效
        if (!level.isClientSide()) {
            // The gutter sound depends only on the count, independent of the strike and spare
            // sounds below.
            if (knockedThisRoll == 0) {
                level.playSound(null, worldPosition, ModSounds.BOWLING_GUTTER.get(),
                        SoundSource.BLOCKS, 1.0f, 1.0f);
            }
            if (lastFrameResult == FrameResult.STRIKE) {
                level.playSound(null, worldPosition, ModSounds.BOWLING_STRIKE.get(),
                        SoundSource.BLOCKS, 1.2f, 1.0f);
            } else if (lastFrameResult == FrameResult.SPARE) {
                level.playSound(null, worldPosition, ModSounds.BOWLING_SPARE.get(),
                        SoundSource.BLOCKS, 1.0f, 1.0f);
            }
        }

        // Asked again after storing: -1 means the frame has no rolls left.
        int nextRoll = getCurrentRollInFrame(currentPlayer, currentFrame);
        if (nextRoll == -1) {
            // 帧结束 → 触发球瓶机
            gameState = GameState.PIN_SETTER_ACTIVE;
            pinSetterPhase = PinSetterPhase.BAR_LOWERING;
            // The pin setter begins with 20 ticks of BAR_LOWERING.
            pinSetterTimer = 20;
        } else {
            // 帧内继续 → 等待下一次投球
            // 第10帧如果出了全倒就全部重置
            if (currentFrame == 9 && (lastFrameResult == FrameResult.STRIKE || lastFrameResult == FrameResult.SPARE)) {
                resetPins(pinStates);
                Arrays.fill(pinPosX, 0); Arrays.fill(pinPosZ, 0); Arrays.fill(pinPosY, 0);
                Arrays.fill(pinVelX, 0); Arrays.fill(pinVelZ, 0); Arrays.fill(pinVelY, 0);
                Arrays.fill(pinRotation, 0);
            }
            // 清除所有瓶的速度，立着的瓶回到原位
            for (int i = 0; i < PIN_COUNT; i++) {
                pinVelX[i] = 0; pinVelZ[i] = 0; pinVelY[i] = 0;
                if (pinStates[i]) {
                    pinPosX[i] = 0; pinPosZ[i] = 0; pinPosY[i] = 0;
                    pinRotation[i] = 0;
                } else {
                    pinPosY[i] = 0; // 倒下的瓶待在地上
                }
            }
            gameState = GameState.WAITING_FOR_THROW;
        }
        // 无论如何都播放回球架动画
        returnRackTimer = RETURN_RACK_DELAY_TICKS; // 7秒后球才回到回球架
        ballOnRack = false;

        // 不调用 resetPins（保留倒下的瓶）
    }

    /**
     * Five phases of 20 ticks each, 100 ticks in all from BAR_LOWERING to advanceToNextTurn; pins
     * are set up again when BAR_RAISING ends, 60 ticks in. Clients are synced only when a phase
     * changes.
     */
    private void tickPinSetter(Level level) {
        pinSetterTimer--;
        if (pinSetterTimer <= 0) {
            switch (pinSetterPhase) {
                case BAR_LOWERING -> {
                    pinSetterPhase = PinSetterPhase.CLEARING_PINS;
                    pinSetterTimer = 20;
                }
                case CLEARING_PINS -> {
                    pinSetterPhase = PinSetterPhase.BAR_RAISING;
                    pinSetterTimer = 20;
                }
                case BAR_RAISING -> {
                    pinSetterPhase = PinSetterPhase.MACHINE_LOWERING;
                    pinSetterTimer = 20;
                    resetPins(pinStates);
                    if (!level.isClientSide()) {
                        level.playSound(null, worldPosition, ModSounds.PIN_RESET.get(),
                                SoundSource.BLOCKS, 0.8f, 1.0f);
                    }
                }
                case MACHINE_LOWERING -> {
                    pinSetterPhase = PinSetterPhase.MACHINE_RAISING;
                    pinSetterTimer = 20;
                }
                case MACHINE_RAISING -> {
                    // advanceToNextTurn changes gameState, so serverTick stops calling this method
                    // and the leftover timer is not read.
                    pinSetterPhase = PinSetterPhase.IDLE;
                    advanceToNextTurn();
                }
            }
            syncToClient(level);
        }
    }

    private void advanceToNextTurn() {
        // Every player is rescored, since scores can change after a player's last roll.
        for (PlayerData p : players) {
            recalculateScores(p);
        }

        // Example with 2 players: index 1 becomes 2, which wraps to 0 and moves the game to the
        // next frame.
        currentPlayerIndex++;
        if (currentPlayerIndex >= players.size()) {
            currentPlayerIndex = 0;
            currentFrame++;
        }

        // The game ends when frames run out or when isGameComplete says so; otherwise the next
        // throw starts from a full rack.
        if (currentFrame >= MAX_FRAMES || isGameComplete(players)) {
            gameState = GameState.GAME_OVER;
        } else {
            gameState = GameState.WAITING_FOR_THROW;
            resetPins(pinStates);
        }
    }

    // === 操作方法 ===
    public void startGame(List<String> playerNames, boolean heavyMode) {
        // Each name becomes a new PlayerData, so duplicate names give separate players; an empty
        // list leaves the lane waiting, but throwBall then refuses to throw.
        players.clear();
        for (String name : playerNames) {
            players.add(new PlayerData(name));
        }
        this.heavyMode = heavyMode;
        currentPlayerIndex = 0;
        currentFrame = 0;
        gameState = GameState.WAITING_FOR_THROW;
        resetPins(pinStates);
        ballProgress = -1f;
        pinSetterPhase = PinSetterPhase.IDLE;
        returnRackTimer = -1;
        ballOnRack = false;
        lastFrameResult = FrameResult.NORMAL;
        resultDisplayTimer = 0;
        // level is null before the block entity is placed, so no sync is attempted then.
        if (level != null) syncToClient(level);
    }

    public void throwBall(float startX, float curveDirection, float curveStrength, float power) {
        // Throws are ignored unless the lane is waiting and has players, so a throw cannot land
        // mid-roll or during the pin setter.
        if (gameState != GameState.WAITING_FOR_THROW) return;
        if (players.isEmpty()) return;
        ballStartX = startX;
        ballCurveDirection = curveDirection;
        ballCurveStrength = curveStrength;
        ballPower = power;
        ballProgress = 0f;
        ballOnRack = false;
        gameState = GameState.BALL_ROLLING;
        if (level != null && !level.isClientSide()) {
            // Pitch rises with power: 0 gives 0.8 and 1 gives 1.2.
            level.playSound(null, worldPosition, ModSounds.BOWLING_ROLL.get(),
                    SoundSource.BLOCKS, 1.0f, 0.8f + power * 0.4f);
        }
        if (level != null) syncToClient(level);
    }

    /**
     * Clears players and returns to IDLE, where serverTick does no per-tick work.
     */
    public void resetGame() {
        players.clear();
        currentPlayerIndex = 0;
        currentFrame = 0;
        gameState = GameState.IDLE;
        resetPins(pinStates);
        ballProgress = -1f;
        if (level != null) syncToClient(level);
    }

    /**
     * Links only mark the entity for saving; they do not sync to clients.
     */
    public void linkPinSetter(BlockPos pos) { this.pinSetterPos = pos; setChanged(); }
    public void linkReturnRack(BlockPos pos) { this.returnRackPos = pos; setChanged(); }
    public void linkMonitor(BlockPos pos) { this.monitorPos = pos; setChanged(); }
    public void linkConsole(BlockPos pos) { this.consolePos = pos; setChanged(); }

    // === Getters ===
    public List<PlayerData> getPlayers() { return players; }
    public int getCurrentPlayerIndex() { return currentPlayerIndex; }
    public int getCurrentFrame() { return currentFrame; }
    public GameState getGameState() { return gameState; }
    public boolean[] getPinStates() { return pinStates; }
    public float getBallProgress() { return ballProgress; }
    public float getBallStartX() { return ballStartX; }
    public float getBallCurveDirection() { return ballCurveDirection; }
    public float getBallCurveStrength() { return ballCurveStrength; }
    public float getBallPower() { return ballPower; }
    public PinSetterPhase getPinSetterPhase() { return pinSetterPhase; }
    public int getPinSetterTimer() { return pinSetterTimer; }
    public boolean isBallOnRack() { return ballOnRack; }

    public float getPrevBallProgress() { return prevBallProgress; }
    public float[] getPinFallAnim() { return pinFallAnim; }
    public float[] getPinPosX() { return pinPosX; }
    public float[] getPinPosZ() { return pinPosZ; }
    public float[] getPinPosY() { return pinPosY; }
    public float[] getPinRotation() { return pinRotation; }
    public int getPinScatterTimer() { return pinScatterTimer; }
    public boolean isHeavyMode() { return heavyMode; }

    public float getBallSpeed() {
        // Three speed bands: power 0.9 and above moves 0.06 per tick (17 ticks), 0.5 to 0.9 moves
        // 0.042 (24 ticks), and lower power moves 0.027 (38 ticks).
        return ballPower >= 0.9f ? 0.06f : ballPower >= 0.5f ? 0.042f : 0.027f;
    }

    public void clearBallOnRack() {
        ballOnRack = false;
        if (level != null) syncToClient(level);
    }

    public float[] getBallPosition() {
        // null when no ball is on the lane, including the -1 resting value.
        if (ballProgress < 0 || ballProgress > 1) return null;
        // The curve is rebuilt from the stored throw parameters on each call and evaluated at the
        // current progress.
        float[][] bezier = BowlingGameLogic.calculateBezierPoints(ballStartX, ballCurveDirection, ballCurveStrength);
        return BowlingGameLogic.evaluateBezier(bezier, ballProgress);
    }

    public FrameResult getLastFrameResult() { return lastFrameResult; }
    public int getResultDisplayTimer() { return resultDisplayTimer; }
    public BlockPos getPinSetterPos() { return pinSetterPos; }
    public BlockPos getReturnRackPos() { return returnRackPos; }
    public BlockPos getMonitorPos() { return monitorPos; }
    public BlockPos getConsolePos() { return consolePos; }

    // === 客户端散射动画（视觉效果，不依赖服务端计时器） ===
    private void tickClientPinScattering() {
        clientScatterTimer++;
        float gravity = 0.04f;

        // 移动 + 重力
        for (int i = 0; i < PIN_COUNT; i++) {
            if (pinStates[i]) continue;
            pinPosX[i] += pinVelX[i];
            pinPosZ[i] += pinVelZ[i];
            pinPosY[i] += pinVelY[i];
            pinVelY[i] -= gravity;
            if (pinPosY[i] < 0) {
                pinPosY[i] = 0;
                pinVelY[i] = Math.abs(pinVelY[i]) * 0.3f;
                if (pinVelY[i] < 0.02f) pinVelY[i] = 0;
            }
            pinVelX[i] *= PIN_FRICTION;
            pinVelZ[i] *= PIN_FRICTION;
            pinRotation[i] += (Math.abs(pinVelX[i]) + Math.abs(pinVelZ[i]) + Math.abs(pinVelY[i])) * 40;
        }

        // Pin-to-Pin（仅视觉，服务端已处理状态）
        for (int i = 0; i < PIN_COUNT; i++) {
            if (pinStates[i]) continue;
            float vLen = (float) Math.sqrt(pinVelX[i] * pinVelX[i] + pinVelZ[i] * pinVelZ[i]);
            if (vLen < 0.005f) continue;
            if (heavyMode && Math.random() > 0.3) continue;
            float[] basePos = PIN_POSITIONS[i];
            float iPosX = basePos[0] + pinPosX[i];
            float iPosZ = basePos[1] + pinPosZ[i];
            for (int j = 0; j < PIN_COUNT; j++) {
                if (!pinStates[j]) continue;
                float[] jBasePos = PIN_POSITIONS[j];
                float dx = iPosX - jBasePos[0];
                float dz = iPosZ - jBasePos[1];
                float dist = (float) Math.sqrt(dx * dx + dz * dz);
                if (dist < PIN_COLLISION_RADIUS) {
                    pinStates[j] = false;
                    float nx = -dx, nz = -dz;
                    float nLen = (float) Math.sqrt(nx * nx + nz * nz);
                    if (nLen > 0.001f) { nx /= nLen; nz /= nLen; }
                    pinVelX[j] = nx * vLen * 0.75f;
                    pinVelZ[j] = nz * vLen * 0.75f;
                    pinVelY[j] = 0.1f;
                    pinVelX[i] *= 0.5f;
                    pinVelZ[i] *= 0.5f;
                }
            }
        }

        // 超过计时器后结束客户端动画
        if (clientScatterTimer > 50) {
            clientScatterActive = false;
            clientScatterTimer = 0;
        }
    }

    // === 同步 ===
    private void syncToClient(Level level) {
        // setChanged marks the entity for saving; only on a server level are clients sent the
        // block update, with flag 3, which results in getUpdatePacket.
        setChanged();
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), 3);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the tag from getUpdateTag, which is the full saved state.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive exactly what saveAdditional writes, including pin physics and link
        // positions.
        return saveWithoutMetadata(registries);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("BowlingGame", saveGameState(players, currentPlayerIndex, currentFrame, gameState, pinStates));
        tag.putFloat("BallProgress", ballProgress);
        tag.putFloat("BallStartX", ballStartX);
        tag.putFloat("BallCurveDir", ballCurveDirection);
        tag.putFloat("BallCurveStr", ballCurveStrength);
        tag.putFloat("BallPower", ballPower);
        // Enums are stored by name and read back with valueOf plus a fallback.
        tag.putString("PinSetterPhase", pinSetterPhase.name());
        tag.putInt("PinSetterTimer", pinSetterTimer);
        tag.putInt("ReturnRackTimer", returnRackTimer);
        tag.putBoolean("BallOnRack", ballOnRack);
        tag.putString("LastResult", lastFrameResult.name());
        tag.putInt("ResultTimer", resultDisplayTimer);
        savePinScatterData(tag);
        // Keys for null positions are left out; loadBlockPos turns a missing key back into null.
        saveBlockPos(tag, "PinSetterPos", pinSetterPos);
        saveBlockPos(tag, "ReturnRackPos", returnRackPos);
        saveBlockPos(tag, "MonitorPos", monitorPos);
        saveBlockPos(tag, "ConsolePos", consolePos);
        tag.putBoolean("HeavyMode", heavyMode);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("BowlingGame")) {
            // Single-element arrays act as out-parameters so loadGameState can hand back the
            // index, frame and state; if the key is missing, the current values remain.
            int[] playerIndexHolder = {currentPlayerIndex};
            int[] frameHolder = {currentFrame};
            GameState[] stateHolder = {gameState};
            loadGameState(tag.getCompound("BowlingGame"), players, playerIndexHolder, frameHolder, stateHolder, pinStates);
            currentPlayerIndex = playerIndexHolder[0];
            currentFrame = frameHolder[0];
            gameState = stateHolder[0];
        }
        // Missing float, int and boolean keys read as zero or false, so an absent BallProgress
        // loads as 0, not -1.
        ballProgress = tag.getFloat("BallProgress");
        ballStartX = tag.getFloat("BallStartX");
        ballCurveDirection = tag.getFloat("BallCurveDir");
        ballCurveStrength = tag.getFloat("BallCurveStr");
        ballPower = tag.getFloat("BallPower");
        // An empty or unknown name makes valueOf throw, which falls back to IDLE; lastFrameResult
        // below falls back to NORMAL the same way.
        try { pinSetterPhase = PinSetterPhase.valueOf(tag.getString("PinSetterPhase")); } catch (IllegalArgumentException e) { pinSetterPhase = PinSetterPhase.IDLE; }
        pinSetterTimer = tag.getInt("PinSetterTimer");
        returnRackTimer = tag.getInt("ReturnRackTimer");
        ballOnRack = tag.getBoolean("BallOnRack");
        try { lastFrameResult = FrameResult.valueOf(tag.getString("LastResult")); } catch (IllegalArgumentException e) { lastFrameResult = FrameResult.NORMAL; }
        resultDisplayTimer = tag.getInt("ResultTimer");
        loadPinScatterData(tag);
        pinSetterPos = loadBlockPos(tag, "PinSetterPos");
        returnRackPos = loadBlockPos(tag, "ReturnRackPos");
        monitorPos = loadBlockPos(tag, "MonitorPos");
        consolePos = loadBlockPos(tag, "ConsolePos");
        heavyMode = tag.getBoolean("HeavyMode");
    }

    private void saveBlockPos(CompoundTag tag, String key, BlockPos pos) {
        if (pos != null) tag.putLong(key, pos.asLong());
    }

    private BlockPos loadBlockPos(CompoundTag tag, String key) {
        if (tag.contains(key)) return BlockPos.of(tag.getLong(key));
        return null;
    }

    /**
     * Floats are stored as raw int bits in int arrays, so each value, NaN bit patterns included,
     * reads back exactly.
     */
    private void savePinScatterData(CompoundTag tag) {
        int n = PIN_COUNT;
        float[] px = new float[n], pz = new float[n], py = new float[n];
        float[] vx = new float[n], vz = new float[n], vy = new float[n];
        float[] rot = new float[n];
        for (int i = 0; i < n; i++) {
            px[i] = pinPosX[i]; pz[i] = pinPosZ[i]; py[i] = pinPosY[i];
            vx[i] = pinVelX[i]; vz[i] = pinVelZ[i]; vy[i] = pinVelY[i];
            rot[i] = pinRotation[i];
        }
        int[] iPx = new int[n], iPz = new int[n], iPy = new int[n];
        int[] iVx = new int[n], iVz = new int[n], iVy = new int[n];
        int[] iRot = new int[n];
        for (int i = 0; i < n; i++) {
            iPx[i] = Float.floatToRawIntBits(px[i]); iPz[i] = Float.floatToRawIntBits(pz[i]);
            iPy[i] = Float.floatToRawIntBits(py[i]);
            iVx[i] = Float.floatToRawIntBits(vx[i]); iVz[i] = Float.floatToRawIntBits(vz[i]);
            iVy[i] = Float.floatToRawIntBits(vy[i]);
            iRot[i] = Float.floatToRawIntBits(rot[i]);
        }
        tag.putIntArray("PinPosX", iPx);
        tag.putIntArray("PinPosZ", iPz);
        tag.putIntArray("PinPosY", iPy);
        tag.putIntArray("PinVelX", iVx);
        tag.putIntArray("PinVelZ", iVz);
        tag.putIntArray("PinVelY", iVy);
        tag.putIntArray("PinRot", iRot);
        tag.putInt("PinScatterTimer", pinScatterTimer);
        tag.putInt("PrevDownCount", prevDownCount);
    }

    private void loadPinScatterData(CompoundTag tag) {
        int n = PIN_COUNT;
        if (tag.contains("PinPosX")) {
            int[] iPx = tag.getIntArray("PinPosX");
            int[] iPz = tag.getIntArray("PinPosZ");
            int[] iPy = tag.getIntArray("PinPosY");
            int[] iVx = tag.getIntArray("PinVelX");
            int[] iVz = tag.getIntArray("PinVelZ");
            int[] iVy = tag.getIntArray("PinVelY");
            int[] iRot = tag.getIntArray("PinRot");
            // The loop is bounded by the PinPosX length only; savePinScatterData writes all seven
            // arrays with the same length.
            for (int i = 0; i < Math.min(n, iPx.length); i++) {
                pinPosX[i] = Float.intBitsToFloat(iPx[i]);
                pinPosZ[i] = Float.intBitsToFloat(iPz[i]);
                pinPosY[i] = Float.intBitsToFloat(iPy[i]);
                pinVelX[i] = Float.intBitsToFloat(iVx[i]);
                pinVelZ[i] = Float.intBitsToFloat(iVz[i]);
                pinVelY[i] = Float.intBitsToFloat(iVy[i]);
                pinRotation[i] = Float.intBitsToFloat(iRot[i]);
            }
        }
        // Both counters read as 0 when absent.
        pinScatterTimer = tag.getInt("PinScatterTimer");
        prevDownCount = tag.getInt("PrevDownCount");
    }
}
