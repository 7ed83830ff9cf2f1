/*
 * Static helpers for a ten-pin lane: the pin layout, a quadratic Bezier ball path, hit sampling
 * along that path, pin scatter velocities, score recalculation and NBT save/load of a whole game.
 * PlayerData stores each roll with -1 meaning not yet thrown, and recalculateScores rebuilds
 * frameScores and confirmedFrames from those rolls; getCurrentRollInFrame, getFrameResult and
 * isGameComplete then read the result. calculateKnockedPins and calculatePinVelocities rebuild the
 * same curve from the same throw inputs, so the indices returned by the first index the arrays
 * filled by the second. saveGameState and loadGameState use matching tag keys.
 */
package com.miveren.miveren.block.bowling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * ボウリングゲームのロジックを管理するクラス。
 * 軌跡計算・当たり判定・スコア計算・NBT 保存を static メソッドで提供する。
 */
public class BowlingGameLogic {

    // =========================================================================
    // 定数
    // =========================================================================
    /** レーン全長 (ボール発射点からピンまで) */
    public static final int LANE_LENGTH = 13;
    /** レーン使用幅 */
    public static final float LANE_WIDTH = 16.0f;
    /** ピン本数 */
    public static final int PIN_COUNT = 10;
    /** フレーム数 */
    public static final int MAX_FRAMES = 10;
    /** 最大プレイヤー数 */
    public static final int MAX_PLAYERS = 4;
    /** ボール当たり判定半径 (ブロック単位) */
    public static final float BALL_RADIUS = 0.6f;
    /** ピン当たり判定半径 (ブロック単位) */
    public static final float PIN_RADIUS = 0.35f;
    /** ピン同士の衝突判定半径 (ブロック単位) */
    public static final float PIN_COLLISION_RADIUS = 1.1f;
    /** ピン転がり摩擦 (tick ごとの速度減衰係数。1.0 = 摩擦なし) */
    public static final float PIN_FRICTION = 0.88f;
    /** ピン転がりアニメーションの tick 数 */
    public static final int PIN_SCATTER_TICKS = 35;
    /** 投球後、ボールラック復帰開始までの tick 数 */
    public static final int RETURN_RACK_DELAY_TICKS = 140;

    // =========================================================================
    // ゲーム状態
    // =========================================================================
    public enum GameState {
        /** ゲーム開始前 */
        IDLE,
        /** 投球待ち */
        WAITING_FOR_THROW,
        /** ボール転がり中 */
        BALL_ROLLING,
        /** ピン転がり中 (アニメーション中) */
        PIN_SCATTERING,
        /** ピンセッター動作中 */
        PIN_SETTER_ACTIVE,
        /** ゲーム終了 */
        GAME_OVER
    }

    // =========================================================================
    // ピンセッターフェーズ
    // =========================================================================
    public enum PinSetterPhase {
        IDLE,           // 待機
        BAR_LOWERING,   // バー降下
        CLEARING_PINS,  // ピンクリア
        BAR_RAISING,    // バー上昇
        MACHINE_LOWERING, // 機械本体降下
        MACHINE_RAISING   // 機械本体上昇
    }

    // =========================================================================
    // データ構造
    // =========================================================================
    /** プレイヤーごとのスコアデータ */
    public static class PlayerData {
        /** プレイヤー名 */
        public String name;
        /** [frameIndex][rollIndex] : 各投球のピン本数 (未投球 = -1)。10フレーム目は最大3投 */
        public int[][] rolls = new int[MAX_FRAMES][3];
        /** [frameIndex] : 累計スコア (未確定 = -1) */
        public int[] frameScores = new int[MAX_FRAMES];
        /** 現在確定済みのフレーム数 */
        public int confirmedFrames = 0;

        /**
         * New int arrays start at 0, which would read as a thrown zero-pin roll, so every slot is
         * set to the -1 "not thrown" marker first.
         */
        public PlayerData(String name) {
            this.name = name;
            for (int[] roll : rolls) Arrays.fill(roll, -1);
            Arrays.fill(frameScores, -1);
        }

        /** NBT にシリアライズ */
        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putString("Name", name);
            tag.putInt("ConfirmedFrames", confirmedFrames);
            // Writes one Rolls and one Score key per frame (Rolls0..Rolls9, Score0..Score9); load
            // reads back exactly these names.
            for (int f = 0; f < MAX_FRAMES; f++) {
                tag.putIntArray("Rolls" + f, rolls[f]);
                tag.putInt("Score" + f, frameScores[f]);
            }
            return tag;
        }

        /** NBT からデシリアライズ */
        public static PlayerData load(CompoundTag tag) {
            PlayerData p = new PlayerData(tag.getString("Name"));
            p.confirmedFrames = tag.getInt("ConfirmedFrames");
            // A missing Rolls key leaves that frame at -1; a longer array is cut to 3 entries and
            // a shorter one only overwrites its leading slots.
            for (int f = 0; f < MAX_FRAMES; f++) {
                if (tag.contains("Rolls" + f)) {
                    int[] r = tag.getIntArray("Rolls" + f);
                    System.arraycopy(r, 0, p.rolls[f], 0, Math.min(r.length, 3));
                }
                // CompoundTag.getInt returns 0 for an absent key, so a missing Score key loads as
                // 0 rather than -1 until recalculateScores rewrites it.
                p.frameScores[f] = tag.getInt("Score" + f);
            }
            return p;
        }
    }

    // =========================================================================
    // ピン配置定義 (10ピン三角形配置、レーン中央線基準)
    // 行: 先頭列(0) → 最奥列(3)
    // 各位置: {localX, localZ}
    //   localX: 負=レーン左、正=レーン右
    //   localZ: 0=先頭ピン, 数値大=奥
    // =========================================================================
    public static final float[][] PIN_POSITIONS = {
        // 0行目 (先頭、1ピン)
        { 0.0f,  0.0f},
        // 1行目 (2ピン)
        {-0.8f,  1.5f},
        { 0.8f,  1.5f},
        // 2行目 (3ピン)
        {-1.6f,  3.0f},
        { 0.0f,  3.0f},
        { 1.6f,  3.0f},
        // 3行目 (4ピン)
        {-2.4f,  4.5f},
        {-0.8f,  4.5f},
        { 0.8f,  4.5f},
        { 2.4f,  4.5f},
    };

    /** ピン i の初期ローカル座標を返す */
    public static float[] getPinPosition(int index) {
        // An out-of-range index yields {0,0}, the same spot as the head pin; the clone keeps
        // callers from editing the shared table.
        if (index < 0 || index >= PIN_COUNT) return new float[]{0, 0};
        return PIN_POSITIONS[index].clone();
    }

    // =========================================================================
    // ベジェ曲線計算
    // 3点 (start, control, end) から指定 t での座標を返す
    // =========================================================================

    /**
     * 投球軌跡のベジェ曲線制御点を計算する。
     * @param startX    投球のX開始位置 (レーン幅内ローカル座標)
     * @param curveDirection  カーブ方向 (-1=左カーブ, +1=右カーブ)
     * @param curveStrength   カーブ強度 0.0~1.0
     * @return {{startX, startZ}, {ctrlX, ctrlZ}, {endX, endZ}}
     */
    public static float[][] calculateBezierPoints(float startX, float curveDirection, float curveStrength) {
        // endZ of 15 runs past LANE_LENGTH 13 so the path crosses the whole pin deck (pins sit at
        // z 13 to about 14.6 after scaling). Example startX 0, direction +1, strength 1: ctrlX
        // 1.5, endX 12.
        float startZ  = 0f;
        float endZ    = 15.0f;
        float ctrlZ   = LANE_LENGTH * 0.5f;
        float endX    = startX + curveDirection * curveStrength * (LANE_WIDTH * 0.75f);
        float ctrlX   = startX + curveDirection * curveStrength * 1.5f;
        return new float[][]{
            {startX, startZ},
            {ctrlX,  ctrlZ},
            {endX,   endZ}
        };
    }

    /**
     * ベジェ曲線上の位置を t (0.0~1.0) で評価する。
     * @return float[]{x, z}
     */
    public static float[] evaluateBezier(float[][] points, float t) {
        // Quadratic Bezier u²·P0 + 2ut·P1 + t²·P2: t=0 gives the start, t=1 the end. Example from
        // the points above: x = 3t + 9t², z = 13t + 2t².
        float u = 1f - t;
        float x = u * u * points[0][0] + 2f * u * t * points[1][0] + t * t * points[2][0];
        float z = u * u * points[0][1] + 2f * u * t * points[1][1] + t * t * points[2][1];
        return new float[]{x, z};
    }

    // =========================================================================
    // 当たり判定
    // =========================================================================

    /**
     * ボールの軌跡 (ベジェ曲線) と各ピンの当たり判定を計算する。
     * ガター時は空リストを返す。
     * パワーが高いほど当たり判定半径を広げる。
     *
     * @param startX       投球X開始位置 (レーン幅内ローカルX)
     * @param curveDirection  カーブ方向
     * @param curveStrength   カーブ強度 0~1
     * @param power        投球パワー 0~1
     * @param standingPins 現在立っているピンの状態配列 (true=立っている)
     * @param heavyMode    true なら当たり判定を狭め、確率補正を行わない
     * @return 倒れるピンのインデックスリスト
     */
    public static List<Integer> calculateKnockedPins(
            float startX, float curveDirection, float curveStrength,
            float power, boolean[] standingPins, boolean heavyMode) {

        List<Integer> knocked = new ArrayList<>();
        // The ball path is compared against pins in a scaled space: ball and pin X are shrunk, pin
        // Z offsets are compressed and placed after z = LANE_LENGTH, while the gutter test uses
        // the unscaled curve.
        float[][] bz = calculateBezierPoints(startX, curveDirection, curveStrength);

        // ベジェ曲線を tステップ100 でサンプリングし、ガター判定・ピン当たり判定を行う
        // ガター判定のみ LANE_WIDTH/2=8 を使う
        float GUTTER_HALF   = LANE_WIDTH / 2f;   // ガター境界 (半幅)
        // Example: pin 1 at {-0.8, 1.5} compares at x = -0.304, z = 13 + 0.525 = 13.525.
        float PIN_W_SCALE   = 0.38f;              // ピンX方向のスケール
        float PIN_D_SCALE   = 0.35f;              // ピンZ方向のスケール
        float BALL_W_SCALE  = 0.23f;              // ボールX方向のスケール
        // 投球パワーが高いほど当たり判定を広げる
        float HIT_RADIUS_BASE  = heavyMode ? 0.12f : 0.30f;
        // hitRadius = base + power × this, so normal mode covers 0.30 to 0.45 and heavy mode 0.12
        // to 0.17.
        float HIT_RADIUS_PWR   = heavyMode ? 0.05f : 0.15f;

        // 101 samples from t=0 to t=1 inclusive. For a straight throw z = 13t + 2t², so near the
        // pins consecutive samples are about 0.17 apart.
        for (int step = 0; step <= 100; step++) {
            float t   = step / 100f;
            float[] pos = evaluateBezier(bz, t);

            // ガター判定: ボールがレーン幅外に達したらガター
            if (pos[0] < -GUTTER_HALF || pos[0] > GUTTER_HALF) {
                // Any sample outside ±8 discards pins already counted at earlier samples. Example:
                // full-strength curve from x 0 reaches x 8 at t ≈ 0.79, where z ≈ 11.5, before the
                // first pin.
                return new ArrayList<>();
            }

            // ピン当たり判定用の軸ごとのスケール
            float ballWorldX = pos[0] * BALL_W_SCALE;
            float ballWorldZ = pos[1];

            for (int p = 0; p < PIN_COUNT; p++) {
                // Fallen pins are never hit, and the contains check keeps each index in the list
                // at most once. standingPins needs at least PIN_COUNT entries.
                if (!standingPins[p] || knocked.contains(p)) continue;
                float[] pp = PIN_POSITIONS[p];
                float pinWorldX = pp[0] * PIN_W_SCALE;
                float pinWorldZ = LANE_LENGTH + pp[1] * PIN_D_SCALE;

                float dx = ballWorldX - pinWorldX;
                float dz = ballWorldZ - pinWorldZ;
                float d  = (float) Math.sqrt(dx * dx + dz * dz);
                float hitRadius = HIT_RADIUS_BASE + power * HIT_RADIUS_PWR;
                if (d < hitRadius) {
                    knocked.add(p);
                }
            }
        }
        // Both random adjustments apply only outside heavy mode; heavy mode returns the pure
        // geometric result.
        if (!heavyMode) {
            // 0番ピンに当たった場合10%で立っている全ピンを倒す、30%の確率で最大5本にキャップ
            if (knocked.contains(0)) {
                // When the head pin was hit, a 10% roll replaces the result with every pin still
                // standing.
                Random rand = new Random();
                if (rand.nextFloat() < 0.10f) {
                    knocked.clear();
                    for (int p = 0; p < PIN_COUNT; p++) {
                        if (standingPins[p]) knocked.add(p);
                    }
                    return knocked;
                }
            }
            // A 30% roll trims a list longer than 5 down to 5 by dropping the most recently added
            // pins, those reached latest along the path.
            Random rand = new Random();
            if (rand.nextFloat() < 0.30f && knocked.size() > 5) {
                while (knocked.size() > 5) {
                    knocked.remove(knocked.size() - 1);
                }
            }
        }
        return knocked;
    }

    /**
     * 指定ピンリストに対して運動量 (velocity) を算出する。
     * ボールの進行方向とピン位置に応じてピンが斜め方向に飛ぶ。
     * outVelY が null でなければ上方向の速度も設定する。
     */
    public static void calculatePinVelocities(
            List<Integer> knocked, float startX, float curveDirection,
            float curveStrength, float power,
            float[] outVelX, float[] outVelZ, float[] outVelY) {
        // 投球ベクトル(カーブ方向含む横速度) を各ピンの飛散方向に反映
        float[][] bz = calculateBezierPoints(startX, curveDirection, curveStrength);
        // ゴール付近の方向 = 終点付近の2点の差の正規化
        float[] endPos  = evaluateBezier(bz, 0.95f);
        // The ball's heading near the pins is the normalized step from t=0.85 to t=0.95; if the
        // two points coincide it falls back to straight down the lane (0,1).
        float[] nearEnd = evaluateBezier(bz, 0.85f);
        float ballDirX = endPos[0] - nearEnd[0];
        float ballDirZ = endPos[1] - nearEnd[1];
        float len = (float) Math.sqrt(ballDirX * ballDirX + ballDirZ * ballDirZ);
        if (len > 0.001f) { ballDirX /= len; ballDirZ /= len; }
        else { ballDirX = 0f; ballDirZ = 1f; }

        // カーブ方向に応じたボーナス
        float curveSpeedBonus = 1f + Math.abs(curveDirection) * curveStrength * 1.2f;
        // パワー依存の基礎速度
        float baseSpeed = (0.6f + power * 1.0f) * curveSpeedBonus;

        // Only knocked indices are written; the out arrays need at least PIN_COUNT entries and
        // other slots keep their values.
        for (int p : knocked) {
            float[] pp = PIN_POSITIONS[p];
            // ローカルZ(奥方向) に飛ぶ + ピン位置に応じて横に流れる
            // pp[0]の符号でばらける方向が変わる (左ピンは左へ、右ピンは右へ)
            float fromCentX = pp[0];
            // The scatter vector is (pinX, 1) normalized, so the head pin flies straight back and
            // side pins lean outward. Example pin 6 at -2.4: length 2.6, vector (-0.923, 0.385).
            float fromCentZ = 1f;
            float dl = (float) Math.sqrt(fromCentX * fromCentX + fromCentZ * fromCentZ);
            if (dl > 0.001f) { fromCentX /= dl; fromCentZ /= dl; }

            // ボール方向と飛散方向でブレンド
            outVelX[p] = (ballDirX * 0.4f + fromCentX * 0.6f) * baseSpeed;
            outVelZ[p] = (ballDirZ * 0.4f + fromCentZ * 0.6f) * baseSpeed;
            if (outVelY != null) {
                outVelY[p] = (0.1f + power * 0.2f) * curveSpeedBonus;
            }
        }
    }
    // =========================================================================
    // スコア計算
    // =========================================================================

    /**
     * プレイヤーの全投球データから累計フレームスコアを再計算する。
     * PlayerData を直接更新する。
     */
    public static void recalculateScores(PlayerData player) {
        // Scores are rebuilt from the rolls on every call, so running it again after any roll
        // change is safe; confirmedFrames is recounted from zero.
        int cumulative = 0;
        player.confirmedFrames = 0;

        for (int f = 0; f < MAX_FRAMES; f++) {
            int[] roll = player.rolls[f];
            // Stops at the first unthrown frame; entries after it are left as they were.
            if (roll[0] == -1) {
                player.frameScores[f] = -1;
                break;
            }
            if (f < MAX_FRAMES - 1) { // 1〜9フレーム目
                if (roll[0] == 10) {  // ストライク
                    int bonus = getNextTwoRolls(player, f);
                    // An unresolved strike bonus ends the pass with this frame marked -1. Example:
                    // X then 7,2 gives 19 for the strike and 28 cumulative for the next frame.
                    if (bonus == -1) { player.frameScores[f] = -1; return; }
                    cumulative += 10 + bonus;
                    player.frameScores[f] = cumulative;
                    player.confirmedFrames = f + 1;
                } else if (roll[1] == -1) {
                    // 1投目済み2投目未 → 未確定
                    player.frameScores[f] = -1;
                    return;
                } else if (roll[0] + roll[1] == 10) { // スペア
                    // Example: 7,3 followed by a first roll of 5 scores 15.
                    int bonus = getNextOneRoll(player, f);
                    if (bonus == -1) { player.frameScores[f] = -1; return; }
                    cumulative += 10 + bonus;
                    player.frameScores[f] = cumulative;
                    player.confirmedFrames = f + 1;
                } else { // 通常フレーム (2投)
                    cumulative += roll[0] + roll[1];
                    player.frameScores[f] = cumulative;
                    player.confirmedFrames = f + 1;
                }
            } else {
                // 10フレーム目: 3投まで対応
                int total = 0;
                // The tenth frame needs no lookahead: its own thrown rolls are summed, and
                // rollComplete decides whether that sum counts yet. Example: X,X,X adds 30.
                for (int r = 0; r < 3; r++) {
                    if (roll[r] == -1) break;
                    total += roll[r];
                }
                boolean rollComplete = false;
                if (roll[0] == 10) {
                    rollComplete = roll[1] != -1 && roll[2] != -1;
                } else if (roll[1] != -1 && roll[0] + roll[1] == 10) {
                    rollComplete = roll[2] != -1;
                } else if (roll[1] != -1) {
                    rollComplete = true;
                }
                // An incomplete tenth frame is not written here, so its previous value stays.
                if (rollComplete) {
                    cumulative += total;
                    player.frameScores[f] = cumulative;
                    player.confirmedFrames = f + 1;
                }
            }
        }
    }

    /** ストライクの2投分ボーナスを取得 (次フレーム以降) */
    private static int getNextTwoRolls(PlayerData player, int frame) {
        // Walks forward collecting two roll values. In frames one to nine a strike supplies only
        // one value and the walk moves to the next frame; in the tenth frame its second roll is
        // taken instead. Example: strike in the ninth frame with tenth rolls 10,10 gives a bonus
        // of 20. Returns -1 if a needed roll is not thrown yet.
        int count = 0;
        int total = 0;
        for (int f = frame + 1; f < MAX_FRAMES && count < 2; f++) {
            if (player.rolls[f][0] == -1) return -1;
            total += player.rolls[f][0]; count++;
            if (count >= 2) break;
            if (f < MAX_FRAMES - 1 && player.rolls[f][0] == 10) { continue; }
            if (player.rolls[f][1] == -1) return -1;
            total += player.rolls[f][1]; count++;
        }
        return count >= 2 ? total : -1;
    }

    /** スペアの1投ボーナスを取得 (次フレームの1投目) */
    private static int getNextOneRoll(PlayerData player, int frame) {
        // Returns -1 when there is no following frame or its first roll is not thrown.
        int f = frame + 1;
        if (f >= MAX_FRAMES) return -1;
        if (player.rolls[f][0] == -1) return -1;
        return player.rolls[f][0];
    }

    /**
     * 指定フレームの現在の投球回数 (0/1/2 回目) を返す。
     * フレーム 1〜9: 0=1投目待ち, 1=2投目待ち, -1=完了
     * フレーム 10:   0=1投目待ち, 1=2投目待ち, 2=3投目待ち, -1=完了
     */
    public static int getCurrentRollInFrame(PlayerData player, int frame) {
        // Used to decide which roll slot the next throw fills; -1 also covers a frame outside
        // 0..9.
        if (frame < 0 || frame >= MAX_FRAMES) return -1;
        int[] roll = player.rolls[frame];
        if (frame < MAX_FRAMES - 1) {
            if (roll[0] == -1) return 0;           // 1投目待ち
            if (roll[0] == 10) return -1;           // ストライク完了
            if (roll[1] == -1) return 1;            // 2投目待ち
            return -1;                              // 完了
        } else {
            if (roll[0] == -1) return 0;
            if (roll[1] == -1) return 1;
            // A third tenth-frame roll is offered only after a strike or a spare in the first two.
            if ((roll[0] == 10 || roll[0] + roll[1] == 10) && roll[2] == -1) return 2;
            return -1;
        }
    }

    /**
     * 指定フレームの結果 (Strike / Spare / Gutter / Normal) を返す。
     */
    public static FrameResult getFrameResult(PlayerData player, int frame) {
        // The frame index is not range-checked here; an unthrown frame reports NORMAL.
        int[] roll = player.rolls[frame];
        if (roll[0] == -1)  return FrameResult.NORMAL;
        if (roll[0] == 10)  return FrameResult.STRIKE;
        if (roll[1] != -1 && roll[0] + roll[1] == 10) return FrameResult.SPARE;
        // A gutter needs a 0 first roll and a second roll that is 0 or not yet thrown.
        if (roll[0] == 0 && (roll[1] == -1 || roll[1] == 0)) return FrameResult.GUTTER;
        return FrameResult.NORMAL;
    }

    public enum FrameResult { NORMAL, SPARE, STRIKE, GUTTER }

    // =========================================================================
    // ゲーム終了判定
    // =========================================================================

    /** 全プレイヤーが 10 フレーム終了済みかチェック */
    public static boolean isGameComplete(List<PlayerData> players) {
        // An empty player list is never complete.
        for (PlayerData p : players) {
            if (p.confirmedFrames < MAX_FRAMES) return false;
        }
        return !players.isEmpty();
    }

    // =========================================================================
    // NBT シリアライズ (BlockEntity tag 用)
    // =========================================================================

    /**
     * ゲーム状態をタグに保存する。
     */
    public static CompoundTag saveGameState(
            List<PlayerData> players,
            int currentPlayerIndex,
            int currentFrame,
            GameState gameState,
            boolean[] pinStates) {

        CompoundTag tag = new CompoundTag();
        tag.putInt("CurrentPlayer", currentPlayerIndex);
        tag.putInt("CurrentFrame",  currentFrame);
        // The state is stored by enum name, which loadGameState maps back with valueOf.
        tag.putString("GameState",  gameState.name());

        // ピン状態を byte[] で保存 (1=立ち, 0=倒れ)
        byte[] pinBytes = new byte[PIN_COUNT];
        // pinStates must hold at least PIN_COUNT entries.
        for (int i = 0; i < PIN_COUNT; i++) pinBytes[i] = (byte)(pinStates[i] ? 1 : 0);
        tag.putByteArray("PinStates", pinBytes);

        // プレイヤーデータ
        var playerList = new ListTag();
        for (PlayerData p : players) playerList.add(p.save());
        tag.put("Players", playerList);

        return tag;
    }

    /**
     * タグからゲーム状態を復元する。
     */
    public static void loadGameState(
            CompoundTag tag,
            List<PlayerData> playersOut,
            int[] currentPlayerOut,
            int[] currentFrameOut,
            GameState[] gameStateOut,
            boolean[] pinStatesOut) {

        // Results go into single-element arrays because Java has no out parameters.
        currentPlayerOut[0] = tag.getInt("CurrentPlayer");
        currentFrameOut[0]  = tag.getInt("CurrentFrame");
        try {
            gameStateOut[0] = GameState.valueOf(tag.getString("GameState"));
        } catch (IllegalArgumentException e) {
            // An unknown or missing state name falls back to IDLE instead of throwing.
            gameStateOut[0] = GameState.IDLE;
        }

        // Without PinStates the caller's array is left untouched; a shorter array only updates its
        // leading pins.
        if (tag.contains("PinStates")) {
            byte[] pinBytes = tag.getByteArray("PinStates");
            for (int i = 0; i < Math.min(pinBytes.length, PIN_COUNT); i++) {
                pinStatesOut[i] = pinBytes[i] != 0;
            }
        }

        // The caller's list is replaced, not appended to.
        playersOut.clear();
        // Only compound entries are read from the Players list.
        var playerList = tag.getList("Players", 10); // 10 = CompoundTag
        for (int i = 0; i < playerList.size(); i++) {
            playersOut.add(PlayerData.load(playerList.getCompound(i)));
        }
    }

    /**
     * ピン状態を全て立ちにリセットする。
     */
    public static void resetPins(boolean[] pinStates) {
        Arrays.fill(pinStates, true);
    }
}
