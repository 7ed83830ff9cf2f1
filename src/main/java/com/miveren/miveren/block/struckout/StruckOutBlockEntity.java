/*
 * Runs a timed nine-panel target game from a controller block. startGame places a frame block and
 * spawns nine panel entities 16 blocks ahead, serverTick counts the time down, and
 * onPanelDestroyed records hits until all nine clear the game. Both a clear and a timeout call
 * endGame, which discards the panels and the frame. The active flag, difficulty, remaining ticks,
 * destroyed numbers and panel UUIDs are saved to NBT and sent to clients in the update tag.
 * Messages go as action-bar text to players within 20 blocks.
 */
package com.miveren.miveren.block.struckout;

import com.miveren.miveren.block.entity.ModBlockEntities;
import com.miveren.miveren.entity.StruckOutPanelEntity;
import com.miveren.miveren.init.ModBlocks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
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

public class StruckOutBlockEntity extends BlockEntity {

    // ── 游戏状态 ──────────────────────────────────────
    private boolean gameActive = false;
    /**
     * Range 0 to 3, set by startGame, and used as an index into DIFFICULTY_NAMES.
     */
    private int difficulty = 0;
    /**
     * Counts down once per server tick while a game runs; it is also used to work out the elapsed
     * seconds on a clear.
     */
    private int remainingTicks = 0;
    private static final int GAME_DURATION = 2400; // 2 分钟

    /**
     * Holds panel numbers 1 to 9; a set, so hitting the same number twice counts once.
     */
    private final Set<Integer> destroyedPanels = new HashSet<>();
    /**
     * Kept so removePanels can look the spawned panels up again, and saved to NBT so they can
     * still be found after a reload.
     */
    private final List<UUID> panelUUIDs = new ArrayList<>();

    /** 难度编号 → 语言文件键名 */
    public static final String[] DIFFICULTY_NAMES = {
        "msg.miveren.struckout.diff_normal",
        "msg.miveren.struckout.diff_hard",
        "msg.miveren.struckout.diff_very_hard",
        "msg.miveren.struckout.diff_extra"
    };

    public StruckOutBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STRUCKOUT_BE.get(), pos, state);
    }

    // ── 公共查询 ──────────────────────────────────────

    public boolean isGameActive() { return gameActive; }
    public int getDifficulty() { return difficulty; }
    public int getRemainingTicks() { return remainingTicks; }
    public int getDestroyedCount() { return destroyedPanels.size(); }

    // ── 游戏控制 ──────────────────────────────────────

    public void startGame(int diff) {
        // A running game cannot be restarted, and nothing happens on the client side.
        if (gameActive || level == null || level.isClientSide()) return;

        // Clamps the index, e.g. 7 becomes 3 and -2 becomes 0, so DIFFICULTY_NAMES never goes out
        // of range.
        difficulty = Math.max(0, Math.min(3, diff));
        gameActive = true;
        remainingTicks = GAME_DURATION;
        destroyedPanels.clear();
        panelUUIDs.clear();

        placeFrameBlock();
        spawnPanels();

        // 游戏开始音效
        level.playSound(null, worldPosition,
                SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.BLOCKS, 1.0f, 1.5f);

        broadcastMessage(
            Component.translatable("msg.miveren.struckout.game_start",
                Component.translatable(DIFFICULTY_NAMES[difficulty]))
        );

        // setChanged marks the data for saving; syncToClient pushes the new state to clients.
        setChanged();
        syncToClient();
    }

    /**
     * Unlike startGame, there is no client-side check here; the field resets run on either side,
     * while removePanels and removeFrameBlock guard themselves.
     */
    public void endGame() {
        if (level == null) return;
        gameActive = false;
        remainingTicks = 0;
        destroyedPanels.clear();
        // Must run before panelUUIDs is cleared, since it walks that list.
        removePanels();
        panelUUIDs.clear();
        removeFrameBlock();
        setChanged();
        syncToClient();
    }

    /**
     * 供 StruckOutPanelEntity 在面板被击破时通知。
     * @param panelNumber 1-9
     */
    public void onPanelDestroyed(int panelNumber) {
        // Hits that arrive after the game has ended are ignored.
        if (!gameActive) return;
        destroyedPanels.add(panelNumber);
        setChanged();

        // Reaching nine distinct numbers means every panel is down.
        if (destroyedPanels.size() >= 9) {
            onGameCleared();
        }
    }

    private void onGameCleared() {
        if (level == null) return;
        level.playSound(null, worldPosition,
                SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.BLOCKS, 1.0f, 1.0f);
        if (level instanceof ServerLevel sl) {
            Direction facing = getBlockState().getValue(HorizontalDirectionalBlock.FACING);
            Vec3 center = getCenterPos(facing);
            sl.sendParticles(ParticleTypes.FIREWORK,
                    center.x, center.y, center.z, 50, 1.0, 1.0, 1.0, 0.1);
        }
        // Elapsed time in whole seconds at 20 ticks per second, e.g. 1000 ticks left gives (2400 -
        // 1000) / 20 = 70. This must be read before endGame resets remainingTicks to 0.
        int seconds = (GAME_DURATION - remainingTicks) / 20;
        broadcastMessage(
            Component.translatable("msg.miveren.struckout.perfect",
                Component.translatable(DIFFICULTY_NAMES[difficulty]), seconds)
        );
        endGame();
    }

    // ── Tick ──────────────────────────────────────────

    public static void serverTick(Level level, BlockPos pos, BlockState state, StruckOutBlockEntity be) {
        // Once endGame clears gameActive, later ticks return here.
        if (!be.gameActive) return;

        be.remainingTicks--;

        // On timeout, the message reports how many panels were hit before the panels and frame are
        // cleared.
        if (be.remainingTicks <= 0) {
            level.playSound(null, pos,
                    SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.BLOCKS, 1.0f, 0.5f);
            be.broadcastMessage(
                Component.translatable("msg.miveren.struckout.time_up", be.destroyedPanels.size())
            );
            be.endGame();
        }
    }

    // ── 内部：生成/清除面板 ──────────────────────────

    private void spawnPanels() {
        if (level == null || level.isClientSide()) return;

        Direction facing = getBlockState().getValue(HorizontalDirectionalBlock.FACING);
        // The wall center is worked out the same way as in getCenterPos.
        Vec3 blockCenter = Vec3.atCenterOf(worldPosition);

        // 面板墙中心：正前方 16 格，上方 1.4 格
        Vec3 center = blockCenter.add(
                facing.getStepX() * 16.0,
                1.4,
                facing.getStepZ() * 16.0
        );

        // 横向方向（面板的列方向）
        Direction right = facing.getClockWise();

        // Numbers the panels row by row, so row 0 col 0 is 1 and row 2 col 2 is 9. Col 0 lies
        // against the clockwise side of facing and row 0 is highest, so panel 1 is top-left seen
        // from the controller looking along facing.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                int panelNum = row * 3 + col + 1;

                double rightOffset = (col - 1) * 0.5;  // 左=-0.5, 中=0, 右=0.5
                double upOffset = (1 - row) * 0.5;     // 顶=0.5, 中=0, 底=-0.5

                Vec3 panelPos = center.add(
                        right.getStepX() * rightOffset,
                        upOffset,
                        right.getStepZ() * rightOffset
                );

                // Each panel is given the controller position, its number, the difficulty and the
                // facing.
                StruckOutPanelEntity panel = new StruckOutPanelEntity(
                        level, panelPos, panelNum, worldPosition, difficulty, facing);
                level.addFreshEntity(panel);
                // The UUID is the only link back to the entity, used later by removePanels.
                panelUUIDs.add(panel.getUUID());
            }
        }
    }

    /**
     * Same point as the panel-wall center in spawnPanels; used as the firework burst origin.
     */
    private Vec3 getCenterPos(Direction facing) {
        Vec3 blockCenter = Vec3.atCenterOf(worldPosition);
        return blockCenter.add(
                facing.getStepX() * 16.0,
                1.4,
                facing.getStepZ() * 16.0
        );
    }

    /**
     * The wall center is 16 blocks ahead and 1.9 above the controller's bottom (0.5 + 1.4), which
     * falls inside this cell one block up.
     */
    private BlockPos getFramePos() {
        Direction facing = getBlockState().getValue(HorizontalDirectionalBlock.FACING);
        return worldPosition.relative(facing, 16).above(1);
    }

    private void placeFrameBlock() {
        if (level == null || level.isClientSide()) return;
        BlockPos framePos = getFramePos();
        Direction controllerFacing = getBlockState().getValue(HorizontalDirectionalBlock.FACING);
        // The frame faces opposite to the controller, i.e. back toward it.
        BlockState frameState = ModBlocks.STRUCKOUT_FRAME.get().defaultBlockState()
                .setValue(HorizontalDirectionalBlock.FACING, controllerFacing.getOpposite());
        // Only fills air; a block already at that spot is left untouched.
        if (level.getBlockState(framePos).isAir()) {
            // Flag 3 notifies neighbors and sends the change to clients.
            level.setBlock(framePos, frameState, 3);
        }
    }

    private void removeFrameBlock() {
        if (level == null || level.isClientSide()) return;
        BlockPos framePos = getFramePos();
        // Removes only a frame block, so anything that has replaced it is kept.
        if (level.getBlockState(framePos).getBlock() instanceof StruckOutFrameBlock) {
            level.removeBlock(framePos, false);
        }
    }

    private void removePanels() {
        if (level == null || level.isClientSide()) return;
        // Past the client-side check, the level is used as a ServerLevel to look entities up by
        // UUID.
        ServerLevel serverLevel = (ServerLevel) level;
        for (UUID uuid : panelUUIDs) {
            Entity entity = serverLevel.getEntity(uuid);
            // A UUID with no entity found gives null, which fails the instanceof and is skipped.
            if (entity instanceof StruckOutPanelEntity panel && !panel.isRemoved()) {
                panel.discard();
            }
        }
    }

    // ── 工具方法 ──────────────────────────────────────

    private void broadcastMessage(Component msg) {
        if (level == null) return;
        // The block's box grown by 20 on every side, a 41-block cube.
        AABB area = new AABB(worldPosition).inflate(20.0);
        // true shows the message on the action bar rather than in chat.
        level.getEntitiesOfClass(Player.class, area)
                .forEach(p -> p.displayClientMessage(msg, true));
    }

    private void syncToClient() {
        if (level != null && !level.isClientSide()) {
            // Old and new state are the same; the call only makes the server send this block
            // entity's update packet.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    // ── NBT ───────────────────────────────────────────

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("GameActive", gameActive);
        tag.putInt("Difficulty", difficulty);
        tag.putInt("RemainingTicks", remainingTicks);
        // The set is written as a plain int array.
        int[] destroyed = destroyedPanels.stream().mapToInt(Integer::intValue).toArray();
        tag.putIntArray("DestroyedPanels", destroyed);
        ListTag uuidList = new ListTag();
        for (UUID uuid : panelUUIDs) {
            CompoundTag uuidTag = new CompoundTag();
            uuidTag.putUUID("UUID", uuid);
            uuidList.add(uuidTag);
        }
        tag.put("PanelUUIDs", uuidList);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as false or 0, so an untouched entity loads as idle.
        gameActive = tag.getBoolean("GameActive");
        difficulty = tag.getInt("Difficulty");
        remainingTicks = tag.getInt("RemainingTicks");
        destroyedPanels.clear();
        for (int i : tag.getIntArray("DestroyedPanels")) {
            destroyedPanels.add(i);
        }
        panelUUIDs.clear();
        // 10 is the NBT compound tag type, matching how the UUID entries are written in
        // saveAdditional.
        ListTag uuidList = tag.getList("PanelUUIDs", 10);
        for (int i = 0; i < uuidList.size(); i++) {
            panelUUIDs.add(uuidList.getCompound(i).getUUID("UUID"));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag carries the full game state, so clients see the same fields the server
        // saves.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet's payload is built from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
