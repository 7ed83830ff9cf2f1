/*
 * Runs a moving target panel for a snowball-throwing game. A controller block passes in the
 * panel's number, its difficulty, the block position of the controller and a facing. Each tick the
 * panel moves around its home point along two summed sine waves per axis, with the spread and
 * speed set by difficulty. A snowball hit gives effects, reports the panel number to the
 * controller's onPanelDestroyed, and removes the panel; all other damage is ignored. Home,
 * controller, facing and the per-panel wave values are saved, so the motion carries on after a
 * reload.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.block.struckout.StruckOutBlockEntity;
import com.miveren.miveren.init.ModEntityTypes;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * ストラックアウト用パネルエンティティ。
 * 難易度に応じてホーム位置の周りを動き、
 * スノーボールが命中すると StruckOutBlockEntity に通知して消滅する。
 */
public class StruckOutPanelEntity extends Entity {

    /**
     * Synced panel number, reported to the controller when the panel is hit. It defaults to 1.
     */
    private static final EntityDataAccessor<Integer> DATA_PANEL_NUMBER =
            SynchedEntityData.defineId(StruckOutPanelEntity.class, EntityDataSerializers.INT);

    /** 難易度: 0=静止, 1=ゆっくり動く, 2=速く動く, 3=速く大きく動く */
    private static final EntityDataAccessor<Integer> DATA_DIFFICULTY =
            SynchedEntityData.defineId(StruckOutPanelEntity.class, EntityDataSerializers.INT);

    // --- ゲームロジック用（クライアントには同期不要）---
    private BlockPos controllerPos;

    // 移動ロジック用: パネルのホーム位置
    private Vec3 homePosition;
    // 横移動の軸の基準になる向き
    private Direction facingDirection = Direction.NORTH;

    /**
     * Per-panel multipliers for the base frequency, and starting phases for the two waves on each
     * axis. They keep panels of the same difficulty from moving in step.
     */
    private float freqX, freqY, freqX2, freqY2;
    private float phaseX, phaseY, phaseX2, phaseY2;

    // 難易度ごとの振幅(amp) と 基本周波数(freq)
    private static final float[][] DIFFICULTY_PARAMS = {
        { 0.0f, 0.000f },   // 0: 静止
        { 1.0f, 0.030f },   // 1: 緩い正弦波、1ブロック範囲
        { 1.0f, 0.080f },   // 2: やや速い、1ブロック範囲
        { 3.0f, 0.080f },   // 3: 速い、3ブロック範囲
    };

    /**
     * On this path, homePosition and controllerPos stay null until readAdditionalSaveData fills
     * them. tick leaves the panel still while the home is null.
     */
    public StruckOutPanelEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.noCulling = true;
        // The values seeded here are overwritten by saved values when the entity loads from a tag.
        initRandomFrequencies();
    }

    public StruckOutPanelEntity(Level level, Vec3 pos, int panelNumber,
                                BlockPos controllerPos, int difficulty,
                                Direction facing) {
        super(ModEntityTypes.STRUCKOUT_PANEL.get(), level);
        this.noPhysics = true;
        this.noCulling = true;
        setPos(pos);
        // The spawn position becomes the centre the panel moves around.
        this.homePosition = pos;
        this.controllerPos = controllerPos;
        this.facingDirection = facing; // 横移動の基準
        entityData.set(DATA_PANEL_NUMBER, panelNumber);
        // Clamps difficulty to 0-3 so it can index DIFFICULTY_PARAMS.
        entityData.set(DATA_DIFFICULTY, Math.max(0, Math.min(3, difficulty)));
        // facing の反対方向を向ける
        setYRot(facingToYaw(facing.getOpposite()));
        initRandomFrequencies();
    }

    /**
     * Maps a horizontal direction to a yaw: SOUTH 0, WEST 90, NORTH 180, EAST -90. Up and down
     * fall to 0.
     */
    private static float facingToYaw(Direction dir) {
        return switch (dir) {
            case SOUTH  ->   0f;
            case WEST   ->  90f;
            case NORTH  -> 180f;
            case EAST   -> -90f;
            default     ->   0f;
        };
    }

    private void initRandomFrequencies() {
        // The seed comes from the entity id, so the same id always gives the same waves. For
        // example, id 5 gives seed 162.
        Random rng = new Random((long) getId() * 31L + 7L);
        // The main multipliers fall in [1.0, 1.5) and the slower ones in [0.4, 0.7). Each phase
        // falls in [0, 2π).
        freqX  = 1.0f + rng.nextFloat() * 0.5f;
        freqY  = 1.0f + rng.nextFloat() * 0.5f;
        freqX2 = 0.4f + rng.nextFloat() * 0.3f;
        freqY2 = 0.4f + rng.nextFloat() * 0.3f;
        phaseX  = rng.nextFloat() * (float)(Math.PI * 2);
        phaseY  = rng.nextFloat() * (float)(Math.PI * 2);
        phaseX2 = rng.nextFloat() * (float)(Math.PI * 2);
        phaseY2 = rng.nextFloat() * (float)(Math.PI * 2);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_PANEL_NUMBER, 1);
        builder.define(DATA_DIFFICULTY, 0);
    }

    public int getPanelNumber() {
        return entityData.get(DATA_PANEL_NUMBER);
    }

    public int getDifficulty() {
        return entityData.get(DATA_DIFFICULTY);
    }

    public BlockPos getControllerPos() {
        return controllerPos;
    }

    @Override
    public void tick() {
        super.tick();

        int diff = getDifficulty();
        // At difficulty 0, or with no home yet, the panel never moves.
        if (diff == 0 || homePosition == null) return;

        float amp  = DIFFICULTY_PARAMS[diff][0];
        float freq = DIFFICULTY_PARAMS[diff][1];
        // Uses the entity's own tick count as time, so the waves restart from the saved phases
        // each time the entity is created.
        float t    = this.tickCount;

        // 2周波数合成波で不規則なX・Y軌道を生成
        double hDrift     = (Math.sin(t * freq * freqX  + phaseX)  * 0.6
                           + Math.sin(t * freq * freqX2 + phaseX2) * 0.4) * amp;
        // The weights 0.6 and 0.4 add to 1, so each drift stays within ±amp. For example,
        // difficulty 1 with freqX 1.2 advances 0.036 radians per tick, a period of about 175 ticks
        // for that wave.
        double heightDrift = (Math.cos(t * freq * freqY  + phaseY)  * 0.6
                           + Math.cos(t * freq * freqY2 + phaseY2) * 0.4) * amp;

        // 下方向への移動は -1 ブロックまでに制限する
        if (heightDrift < -1.0f) heightDrift = -1.0f;

        // facingDirection が NORTH/SOUTH → X 軸方向に横移動
        // facingDirection が EAST/WEST   → Z 軸方向に横移動
        Direction right = facingDirection.getClockWise();
        // right is the facing turned clockwise. NORTH gives EAST (step +1 on X), and EAST gives
        // SOUTH (step +1 on Z), so positive drift moves the panel that way.
        double newX = homePosition.x + hDrift * right.getStepX();
        double newY = homePosition.y + heightDrift;
        double newZ = homePosition.z + hDrift * right.getStepZ();
        // Sets the position directly each tick, not through movement, so the path does not build
        // up drift over time.
        this.setPos(newX, newY, newZ);
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isRemoved()) return false;
        // The direct entity is the projectile itself, so any thrown snowball counts, whoever threw
        // it.
        Entity direct = source.getDirectEntity();
        if (direct instanceof Snowball) {
            onHitBySnowball();
            return true;
        }
        // スノーボール以外の攻撃ではダメージなし
        return false;
    }

    /** スノーボール命中時の処理（コントローラーへ通知 + エンティティ消滅） */
    public void onHitBySnowball() {
        // The isRemoved guard stops a second hit in the same tick from reporting the panel twice.
        if (level().isClientSide() || isRemoved()) return;

        // Particles are sent only through a server level so every client nearby sees them.
        if (level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.CRIT,
                    getX(), getY(), getZ(), 20, 0.25, 0.25, 0.25, 0.15);
            sl.sendParticles(ParticleTypes.CLOUD,
                    getX(), getY(), getZ(), 8, 0.2, 0.2, 0.2, 0.03);
        }

        level().playSound(null, getX(), getY(), getZ(),
                SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 1.0F, 1.2F);

        // If the controller position is unset, or no longer holds a StruckOutBlockEntity, the
        // report is skipped but the panel is still removed.
        if (controllerPos != null) {
            BlockEntity be = level().getBlockEntity(controllerPos);
            if (be instanceof StruckOutBlockEntity ctrl) {
                ctrl.onPanelDestroyed(getPanelNumber());
            }
        }

        discard();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Missing keys read 0. Facing keeps its NORTH default unless "FacingDir" is present.
        entityData.set(DATA_PANEL_NUMBER, tag.getInt("PanelNumber"));
        entityData.set(DATA_DIFFICULTY, tag.getInt("Difficulty"));
        if (tag.contains("CtrlX")) {
            controllerPos = new BlockPos(
                tag.getInt("CtrlX"),
                tag.getInt("CtrlY"),
                tag.getInt("CtrlZ")
            );
        }
        if (tag.contains("HomeX")) {
            homePosition = new Vec3(tag.getDouble("HomeX"), tag.getDouble("HomeY"), tag.getDouble("HomeZ"));
        }
        if (tag.contains("FacingDir")) {
            facingDirection = Direction.from2DDataValue(tag.getInt("FacingDir"));
        }
        // A tag without the wave keys loads them as 0. The waves then stop changing, and the panel
        // sits at a fixed offset from home.
        freqX  = tag.getFloat("FreqX");  freqY  = tag.getFloat("FreqY");
        freqX2 = tag.getFloat("FreqX2"); freqY2 = tag.getFloat("FreqY2");
        phaseX  = tag.getFloat("PhaseX");  phaseY  = tag.getFloat("PhaseY");
        phaseX2 = tag.getFloat("PhaseX2"); phaseY2 = tag.getFloat("PhaseY2");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("PanelNumber", getPanelNumber());
        tag.putInt("Difficulty", getDifficulty());
        // Controller and home are written only when set. This matches the contains checks when
        // reading.
        if (controllerPos != null) {
            tag.putInt("CtrlX", controllerPos.getX());
            tag.putInt("CtrlY", controllerPos.getY());
            tag.putInt("CtrlZ", controllerPos.getZ());
        }
        if (homePosition != null) {
            tag.putDouble("HomeX", homePosition.x);
            tag.putDouble("HomeY", homePosition.y);
            tag.putDouble("HomeZ", homePosition.z);
        }
        // Saves the facing as its horizontal index, which from2DDataValue reads back.
        tag.putInt("FacingDir", facingDirection.get2DDataValue());
        tag.putFloat("FreqX", freqX); tag.putFloat("FreqY", freqY);
        tag.putFloat("FreqX2", freqX2); tag.putFloat("FreqY2", freqY2);
        tag.putFloat("PhaseX", phaseX); tag.putFloat("PhaseY", phaseY);
        tag.putFloat("PhaseX2", phaseX2); tag.putFloat("PhaseY2", phaseY2);
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return super.getAddEntityPacket(entity);
    }
}
