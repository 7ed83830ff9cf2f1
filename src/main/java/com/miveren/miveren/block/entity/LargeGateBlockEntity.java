/*
 * Drives one block of a sliding gate group whose motion is a pure function of game time. Each
 * member stores a start travel, a start tick and a target, and getTravelAt derives the current
 * travel from them, so server and client agree once the same parameters are synced.
 * configureGroup, startMotion and setRedstoneMotion reset those parameters and push them to
 * clients through markAndSync and getUpdateTag. On the server only the member at rootPos ticks.
 * When travel shrinks, it sweeps each group member's box from its old to its new offset, breaking
 * blocks and hurting living entities in the way.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.block.LargeGateBlock;
import com.miveren.miveren.block.LargeGateFixedBlock;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LargeGateBlockEntity extends BlockEntity {
    /**
     * Travel gained or lost per game tick, so one full block of travel takes 20 ticks.
     */
    private static final float MOVE_SPEED = 0.05F;
    private static final float CRUSH_DAMAGE = 6.0F;

    /**
     * Position of the group's root member: only the member whose rootPos equals its own position
     * runs the server tick, and offsets are measured toward this position.
     */
    private BlockPos rootPos;
    /**
     * Long.MAX_VALUE marks a member that initialize has not yet stamped; loadAdditional restores
     * the same sentinel when the tag lacks it.
     */
    private long createdAt = Long.MAX_VALUE;
    private float maxTravel;
    private float motionStartTravel;
    private long motionStartTick;
    private boolean targetOpen;
    private boolean rsPowered;
    /**
     * Runtime travel values are never saved; they are rebuilt from the motion parameters and
     * stepped each tick so rendering can blend the last two.
     */
    private float runtimeTravel;
    private float previousRuntimeTravel;

    public LargeGateBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LARGE_GATE_BE.get(), pos, state);
        this.rootPos = pos.immutable();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only on the server and only while the block is still a LargeGateBlock, a block tick is
        // queued one tick after the entity loads.
        if (this.level instanceof ServerLevel serverLevel && this.getBlockState().getBlock() instanceof LargeGateBlock block) {
            serverLevel.scheduleTick(this.worldPosition, block, 1);
        }
    }

    public void initialize(long gameTime) {
        if (this.createdAt != Long.MAX_VALUE) {
            return;
        }

        this.createdAt = gameTime;
        this.rootPos = this.worldPosition.immutable();
        this.motionStartTick = gameTime;
        this.setChanged();
    }

    public void configureGroup(BlockPos rootPos, float maxTravel, float currentTravel, long gameTime, boolean targetOpen, boolean rsPowered) {
        // Only root, max travel, target and power are compared. A call that matches them returns
        // without touching the motion, even if currentTravel or gameTime differ, so repeating the
        // same configuration does not restart a moving gate.
        boolean stateChanged = !this.rootPos.equals(rootPos)
                || Float.compare(this.maxTravel, maxTravel) != 0
                || this.targetOpen != targetOpen
                || this.rsPowered != rsPowered;

        if (!stateChanged) {
            return;
        }

        this.rootPos = rootPos.immutable();
        // Negative max travel becomes 0, and the start travel is clamped into [0, maxTravel]; for
        // example, maxTravel 3 with currentTravel 4.5 starts the motion at 3.
        this.maxTravel = Math.max(0.0F, maxTravel);
        this.motionStartTravel = Mth.clamp(currentTravel, 0.0F, this.maxTravel);
        this.motionStartTick = gameTime;
        this.targetOpen = targetOpen;
        this.rsPowered = rsPowered;
        this.runtimeTravel = this.motionStartTravel;
        this.previousRuntimeTravel = this.runtimeTravel;
        markAndSync();
    }

    public void startMotion(float motionStartTravel, long gameTime, boolean targetOpen) {
        // Clamped against the stored maxTravel, so the range must already be set by
        // configureGroup; while maxTravel is still 0, every start collapses to 0.
        this.motionStartTravel = Mth.clamp(motionStartTravel, 0.0F, this.maxTravel);
        this.motionStartTick = gameTime;
        this.targetOpen = targetOpen;
        this.runtimeTravel = this.motionStartTravel;
        this.previousRuntimeTravel = this.runtimeTravel;
        markAndSync();
    }

    public void setRedstoneMotion(float currentTravel, long gameTime, boolean powered) {
        this.rsPowered = powered;
        // Power and target share one value: a powered gate moves toward open, an unpowered one
        // toward closed.
        this.startMotion(currentTravel, gameTime, powered);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, LargeGateBlockEntity gate) {
        // Clients recompute travel from the synced parameters every tick instead of waiting for
        // packets, keeping the previous value for interpolation.
        if (level.isClientSide) {
            gate.previousRuntimeTravel = gate.runtimeTravel;
            gate.runtimeTravel = gate.getTravelAt(level.getGameTime());
            return;
        }

        // Non-root members do nothing on the server, and their runtime travel is not advanced
        // here; the root's crush pass covers the whole group.
        if (!pos.equals(gate.rootPos)) {
            return;
        }

        float oldTravel = gate.runtimeTravel;
        float newTravel = gate.getTravelAt(level.getGameTime());
        gate.previousRuntimeTravel = oldTravel;
        gate.runtimeTravel = newTravel;

        // Only falling travel crushes: offsets grow with travel, so a decrease moves each member
        // back toward its own block position, into the space it had left.
        if (newTravel < oldTravel) {
            gate.crushObstructions((ServerLevel) level, oldTravel, newTravel);
        }
    }

    public float getTravelAt(long gameTime) {
        // Elapsed travel is clamped at zero if gameTime precedes motionStartTick. Example: start 0
        // toward open with maxTravel 3; 30 ticks later this gives min(0 + 1.5, 3) = 1.5, and
        // closing from 3 after 30 ticks gives max(1.5, 0) = 1.5.
        float elapsed = Math.max(0L, gameTime - this.motionStartTick) * MOVE_SPEED;
        float targetTravel = this.targetOpen ? this.maxTravel : 0.0F;

        if (this.motionStartTravel < targetTravel) {
            return Math.min(this.motionStartTravel + elapsed, targetTravel);
        }
        if (this.motionStartTravel > targetTravel) {
            return Math.max(this.motionStartTravel - elapsed, targetTravel);
        }
        return targetTravel;
    }

    public Vec3 getMovementOffset(float partialTick) {
        float renderTravel = Mth.lerp(partialTick, this.previousRuntimeTravel, this.runtimeTravel);
        return getMovementOffsetFor(renderTravel);
    }

    public Vec3 getRawMovementOffset() {
        // Reads travel straight from game time, which also suits non-root members whose runtime
        // fields the server never steps; without a level it falls back to the stored runtime
        // travel.
        float renderTravel = this.level == null ? this.runtimeTravel : getTravelAt(this.level.getGameTime());
        return getMovementOffsetFor(renderTravel);
    }

    private Vec3 getMovementOffsetFor(float travel) {
        int deltaX = this.rootPos.getX() - this.worldPosition.getX();
        int deltaZ = this.rootPos.getZ() - this.worldPosition.getZ();
        // Members slide along their Manhattan distance to the root; the root itself has zero steps
        // and never moves.
        int maxSteps = Math.abs(deltaX) + Math.abs(deltaZ);

        if (maxSteps == 0) {
            return Vec3.ZERO;
        }

        // A sixteenth of the distance always remains, so full travel stops 15/16 of the way.
        // Example: for a member 3 blocks east of the root (deltaX -3), travel 2 gives remaining
        // max(0.1875, 1) = 1 and an X offset of -2, while travel 3 or more gives -2.8125.
        double openedTravel = maxSteps * 0.0625F;
        double remainingTravel = Math.max(openedTravel, maxSteps - travel);
        double offsetTravel = maxSteps - remainingTravel;

        double offsetX = deltaX == 0 ? 0.0D : Math.copySign(offsetTravel, deltaX);
        double offsetZ = deltaZ == 0 ? 0.0D : Math.copySign(offsetTravel, deltaZ);
        return new Vec3(offsetX, 0.0D, offsetZ);
    }

    private void crushObstructions(ServerLevel level, float oldTravel, float newTravel) {
        // Each member's own offset is evaluated with the root's old and new travel, since only the
        // root's runtime travel is stepped on the server.
        List<BlockPos> gatePositions = LargeGateBlock.collectGroup(level, this.rootPos);
        if (gatePositions.isEmpty()) {
            return;
        }

        Set<LivingEntity> crushedEntities = new HashSet<>();

        for (BlockPos gatePos : gatePositions) {
            BlockState gateState = level.getBlockState(gatePos);
            if (!(level.getBlockEntity(gatePos) instanceof LargeGateBlockEntity gateBlockEntity)) {
                continue;
            }

            VoxelShape wholeShape = LargeGateBlock.getWholeShape(gateState);
            if (wholeShape.isEmpty()) {
                continue;
            }

            Vec3 oldOffset = gateBlockEntity.getMovementOffsetFor(oldTravel);
            Vec3 newOffset = gateBlockEntity.getMovementOffsetFor(newTravel);
            AABB localBounds = wholeShape.bounds();
            AABB oldBounds = localBounds.move(gatePos.getX() + oldOffset.x, gatePos.getY(), gatePos.getZ() + oldOffset.z);
            AABB newBounds = localBounds.move(gatePos.getX() + newOffset.x, gatePos.getY(), gatePos.getZ() + newOffset.z);
            // Only X and Z are offset, and the union of the old and new boxes covers everything
            // the member passed through this tick.
            AABB sweptBounds = oldBounds.minmax(newBounds);

            destroyBlocks(level, sweptBounds);
            crushedEntities.addAll(level.getEntitiesOfClass(LivingEntity.class, sweptBounds, LivingEntity::isAlive));
        }

        long gameTime = level.getGameTime();
        // Blocks break on every shrinking tick, but entities are hurt only on game ticks divisible
        // by 5, and at most once each thanks to the set.
        if (gameTime % 5L == 0L) {
            for (LivingEntity entity : crushedEntities) {
                entity.hurt(level.damageSources().inWall(), CRUSH_DAMAGE);
            }
        }
    }

    private static void destroyBlocks(ServerLevel level, AABB bounds) {
        // Bounds are pulled in by 0.001 so a box face lying on a block boundary does not reach the
        // neighbouring block: maxX 5.0 floors to 4, not 5.
        int minX = Mth.floor(bounds.minX + 0.001D);
        int minY = Mth.floor(bounds.minY + 0.001D);
        int minZ = Mth.floor(bounds.minZ + 0.001D);
        int maxX = Mth.floor(bounds.maxX - 0.001D);
        int maxY = Mth.floor(bounds.maxY - 0.001D);
        int maxZ = Mth.floor(bounds.maxZ - 0.001D);

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    // Air, gate blocks and blocks with negative destroy speed, which the game
                    // treats as unbreakable, are never broken.
                    if (state.isAir()
                            || state.getBlock() instanceof LargeGateBlock
                            || state.getBlock() instanceof LargeGateFixedBlock
                            || state.getDestroySpeed(level, pos) < 0.0F) {
                        continue;
                    }

                    VoxelShape shape = state.getCollisionShape(level, pos);
                    if (shape.isEmpty()) {
                        continue;
                    }

                    // Candidate cells are tested against their real collision box, so a partial
                    // block outside the swept region survives; broken blocks drop items.
                    AABB blockBounds = shape.bounds().move(pos);
                    if (blockBounds.intersects(bounds)) {
                        level.destroyBlock(pos, true);
                    }
                }
            }
        }
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public BlockPos getRootPos() {
        return this.rootPos;
    }

    public boolean isTargetOpen() {
        return this.targetOpen;
    }

    public boolean isRsPowered() {
        return this.rsPowered;
    }

    public AABB getRenderBoundingBox() {
        // Spans from this member to the root with one block of margin on the low side and two on
        // the high side, reaching two blocks up from this member's Y.
        return new AABB(
                Math.min(this.worldPosition.getX(), this.rootPos.getX()) - 1,
                this.worldPosition.getY(),
                Math.min(this.worldPosition.getZ(), this.rootPos.getZ()) - 1,
                Math.max(this.worldPosition.getX(), this.rootPos.getX()) + 2,
                this.worldPosition.getY() + 2,
                Math.max(this.worldPosition.getZ(), this.rootPos.getZ()) + 2
        );
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("RootPos", this.rootPos.asLong());
        tag.putLong("CreatedAt", this.createdAt);
        tag.putFloat("MaxTravel", this.maxTravel);
        tag.putFloat("MotionStartTravel", this.motionStartTravel);
        tag.putLong("MotionStartTick", this.motionStartTick);
        tag.putBoolean("TargetOpen", this.targetOpen);
        tag.putBoolean("RsPowered", this.rsPowered);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys fall back to this position as root and to the unstamped sentinel, so
        // initialize can still run on such data.
        this.rootPos = tag.contains("RootPos") ? BlockPos.of(tag.getLong("RootPos")) : this.worldPosition;
        this.createdAt = tag.contains("CreatedAt") ? tag.getLong("CreatedAt") : Long.MAX_VALUE;
        this.maxTravel = tag.getFloat("MaxTravel");
        this.motionStartTravel = tag.getFloat("MotionStartTravel");
        this.motionStartTick = tag.getLong("MotionStartTick");
        this.targetOpen = tag.getBoolean("TargetOpen");
        this.rsPowered = tag.getBoolean("RsPowered");
        this.runtimeTravel = this.motionStartTravel;
        this.previousRuntimeTravel = this.runtimeTravel;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        this.saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void markAndSync() {
        this.setChanged();
        if (this.level != null && !this.level.isClientSide) {
            // sendBlockUpdated makes the server resend this block, so clients tracking it receive
            // getUpdatePacket with the new motion parameters.
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 2);
        }
    }
}
