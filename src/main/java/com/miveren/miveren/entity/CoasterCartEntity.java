/*
 * Moves a cart entity along rail segments that rail-support block entities store, each segment
 * being a cached list of curve points measured by distance. On the server, the lead cart (train
 * index 0) uses CoasterPhysics to update its speed. It then advances its distance along the
 * current segment, parks at station segments, and at a segment's end moves on to a segment leaving
 * that support. Follower carts copy the lead's segment and place themselves a fixed spacing behind
 * it, stepping back one segment when needed. The server writes the segment endpoints, distance and
 * speed into synced entity data; the client smooths toward that distance and looks up curve points
 * itself. Riders sit along the track normal, and breaking the lead also removes carts linked to
 * it.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.block.entity.RailSupportBlockEntity;
import com.miveren.miveren.coaster.CoasterCurveCalculator;
import com.miveren.miveren.coaster.CoasterPhysics;
import com.miveren.miveren.coaster.RailPoint;
import com.miveren.miveren.coaster.RailSegment;
import com.miveren.miveren.coaster.RailType;
import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.init.ModSounds;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * 过山车车厢实体。
 *
 * 设计要点：
 * - 物理模拟服务器端权威计算
 * - 渲染插值客户端平滑
 */
public class CoasterCartEntity extends Entity {

    // ---- 同步数据 ----

    private static final EntityDataAccessor<Long>  DATA_SEG_START    = SynchedEntityData.defineId(CoasterCartEntity.class, EntityDataSerializers.LONG);
    /**
     * With the start key above, holds the current segment's support positions packed by
     * BlockPos.asLong; the client skips its tick while both are 0, which means nothing has been
     * synced yet.
     */
    private static final EntityDataAccessor<Long>  DATA_SEG_END      = SynchedEntityData.defineId(CoasterCartEntity.class, EntityDataSerializers.LONG);
    /**
     * Distance along the segment's curve, in the same units as RailPoint.distance(); the speed key
     * below is that distance per tick.
     */
    private static final EntityDataAccessor<Float> DATA_DISTANCE     = SynchedEntityData.defineId(CoasterCartEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_SPEED        = SynchedEntityData.defineId(CoasterCartEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Index 0 marks the lead cart; a follower with index n sits n times CART_SPACING behind the
     * lead along the rail.
     */
    private static final EntityDataAccessor<Integer> DATA_TRAIN_INDEX = SynchedEntityData.defineId(CoasterCartEntity.class, EntityDataSerializers.INT);
    /**
     * Runtime entity id of the lead, 0 while unknown; getLeadCart fills it in from leadCartUUID on
     * the server.
     */
    private static final EntityDataAccessor<Integer> DATA_LEAD_ID     = SynchedEntityData.defineId(CoasterCartEntity.class, EntityDataSerializers.INT);
    /**
     * Default model id for new carts; it is saved and loaded under VehicleModelId.
     */
    private static final EntityDataAccessor<String> DATA_VEHICLE_MODEL = SynchedEntityData.defineId(CoasterCartEntity.class, EntityDataSerializers.STRING);

    // ---- 常量 ----

    /** 车厢间距（格） */
    public static final float CART_SPACING = 1.4f;

    // ---- 运行时状态 ----

    private BlockPos currentSegStart;
    /**
     * A segment is identified by its start support, which stores it, and its end position;
     * getSegment looks it up at the start support.
     */
    private BlockPos currentSegEnd;
    /**
     * Kept between 0 and the segment's total distance by the end and start checks in serverTick
     * and by the clamp for followers.
     */
    private float distance;
    /**
     * Added directly to distance once per server tick; a negative value rolls the cart back until
     * distance reaches 0, where both are zeroed.
     */
    private double speed;

    /** 在站时的等待计时器（服务器端） */
    private int stationWaitTicks = 0;
    /** 是否已停在站台 */
    private boolean atStation = false;

    // 客户端插值
    private float clientSyncedSpeed = 0f;
    /**
     * Client-only count of ticks left before clientSoundTick may play sounds again.
     */
    private int soundCooldown = 0;

    // 渲染用 Frenet 帧（每 tick 更新）
    private Vec3 renderNormal = new Vec3(0, 1, 0);
    /**
     * Starting frame with normal up, tangent +Z and binormal +X; it stays in use until the first
     * curve point is interpolated.
     */
    private Vec3 renderTangent = new Vec3(0, 0, 1);
    private Vec3 renderBinormal = new Vec3(1, 0, 0);

    // 后续车厢跟随
    private UUID leadCartUUID = null;
    /**
     * Ticks a follower waits for its lead to be found before discarding itself (100 ticks is 5
     * seconds at 20 ticks per second). It is set to 0 once the lead is found, so a later loss
     * discards the cart at once.
     */
    private int uuidResolveTicks = 100;

    // ---- 构造函数 ----

    public CoasterCartEntity(EntityType<?> type, Level level) {
        super(type, level);
        // Position comes straight from the rail curve every tick, so vanilla movement physics is
        // switched off.
        this.noPhysics = true;
    }

    /**
     * Train index keeps its default of 0, so a cart built here acts as a lead unless setTrainIndex
     * is called.
     */
    public CoasterCartEntity(Level level, BlockPos segStart, BlockPos segEnd) {
        super(ModEntityTypes.COASTER_CART.get(), level);
        this.noPhysics = true;
        this.currentSegStart = segStart;
        this.currentSegEnd = segEnd;
        this.distance = 0;
        this.speed = 0;
        // Block centre of the start support is a placeholder until the first server tick places
        // the cart on the curve.
        this.setPos(Vec3.atCenterOf(segStart));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Both packed positions start at 0, which clientTick reads as no segment synced.
        builder.define(DATA_SEG_START, 0L);
        builder.define(DATA_SEG_END, 0L);
        builder.define(DATA_DISTANCE, 0f);
        builder.define(DATA_SPEED, 0f);
        builder.define(DATA_TRAIN_INDEX, 0);
        builder.define(DATA_LEAD_ID, 0);
        builder.define(DATA_VEHICLE_MODEL, "minecraft:minecart");
    }

    // ==================== CLIENT POSITION SYNC ====================

    /** Suppress default vanilla position interpolation — we do our own on the client. */
    @Override
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
    }

    // ==================== 车厢索引 & 领车 ====================

    public int getTrainIndex() {
        // Read from synced data, so client and server agree on which cart leads.
        return this.entityData.get(DATA_TRAIN_INDEX);
    }

    public void setTrainIndex(int index) {
        this.entityData.set(DATA_TRAIN_INDEX, index);
    }

    public int getLeadEntityId() {
        return this.entityData.get(DATA_LEAD_ID);
    }

    public void setLeadEntityId(int id) {
        this.entityData.set(DATA_LEAD_ID, id);
    }

    public void setLeadCartUUID(UUID uuid) {
        this.leadCartUUID = uuid;
    }

    public boolean isLeadCart() {
        // Decides in tick whether this cart runs its own physics or follows another cart.
        return getTrainIndex() == 0;
    }

    public CoasterCartEntity getLeadCart() {
        // Looks up the synced entity id first, which works on both sides. On the server it then
        // falls back to the saved UUID and returns null if neither finds a cart.
        if (isLeadCart()) return this;
        int leadId = getLeadEntityId();
        if (leadId != 0) {
            Entity e = this.level().getEntity(leadId);
            if (e instanceof CoasterCartEntity cart) return cart;
        }
        if (leadCartUUID != null && !this.level().isClientSide()) {
            // Cast holds because the check above excludes the client side.
            ServerLevel serverLevel = (ServerLevel) this.level();
            Entity e = serverLevel.getEntity(leadCartUUID);
            if (e instanceof CoasterCartEntity cart) {
                // Caches the resolved id in synced data so later calls, and clients, find the lead
                // by id.
                setLeadEntityId(cart.getId());
                return cart;
            }
        }
        return null;
    }

    // ==================== TICK ====================

    @Override
    public void tick() {
        // The client only displays synced state; the server runs either lead physics or follower
        // placement.
        super.tick();
        if (this.level().isClientSide()) {
            clientTick();
            clientSoundTick();
        } else {
            // Followers never run physics; their position is derived from the lead's distance.
            if (!isLeadCart()) {
                followerServerTick();
            } else {
                serverTick();
            }
        }
    }

    // ---- 客户端插值状态 ----
    private long clientLastSegStart = 0;
    /**
     * Last packed segment ends seen on the client; a change triggers a hard reset of the smoothing
     * state.
     */
    private long clientLastSegEnd = 0;
    /**
     * Distance actually shown on the client, which moves by the smoothed speed and is pulled
     * toward the target.
     */
    private float clientDisplayDist = 0f;
    /**
     * Latest synced distance, plus the one from the previous tick, whose difference gives a speed
     * estimate.
     */
    private float clientTargetDist = 0f;
    private float clientPrevTargetDist = 0f;
    private float clientSmoothedSpeed = 0f;
    /**
     * Cleared by the first segment change, which also resets every smoothing value.
     */
    private boolean clientFirstSync = true;

    // ---- 客户端插值到达状态（dist → 3D点 → 应用到Entity） ----
    private RailPoint clientPreviousPoint;
    /**
     * Curve points of the previous and current client ticks, blended by getInterpolatedPoint for
     * frames between ticks.
     */
    private RailPoint clientCurrentPoint;

    /**
     * 客户端平滑插值 tick。
     * 基于同步的路径距离在曲线点间插值，确保全速下移动平滑无跳变。
     */
    private void clientTick() {
        // 保存上一 tick 的插值点
        RailPoint previousTickPoint = this.clientCurrentPoint;

        // 读取同步数据
        long startLong = this.entityData.get(DATA_SEG_START);
        long endLong = this.entityData.get(DATA_SEG_END);
        float syncedDist = this.entityData.get(DATA_DISTANCE);
        float syncedSpeed = this.entityData.get(DATA_SPEED);

        // No segment synced yet, so nothing to place.
        if (startLong == 0 && endLong == 0) return;

        boolean resetToServerPosition = false;

        if (startLong == clientLastSegStart && endLong == clientLastSegEnd) {
            if (clientFirstSync) {
                clientDisplayDist = syncedDist;
                clientTargetDist = syncedDist;
                clientPrevTargetDist = syncedDist;
                clientSmoothedSpeed = syncedSpeed;
                clientSyncedSpeed = syncedSpeed;
                clientFirstSync = false;
                resetToServerPosition = true;
            } else {
                // 更新目标：prevTarget 取当前 target，target 取同步值。
                clientPrevTargetDist = clientTargetDist;
                clientTargetDist = syncedDist;
            }
        } else {
            // 段切换：硬重置
            clientLastSegStart = startLong;
            clientLastSegEnd = endLong;
            clientDisplayDist = syncedDist;
            clientTargetDist = syncedDist;
            clientPrevTargetDist = syncedDist;
            clientSmoothedSpeed = syncedSpeed;
            clientSyncedSpeed = syncedSpeed;
            clientFirstSync = false;
            resetToServerPosition = true;
        }

        // Example: display 10.0, previous target 10.1, target 10.6, synced speed 0.5, old display
        // speed 0.4. The estimate is 0.5, the blend is 0.5, and the display speed becomes
        // 0.4*0.3+0.5*0.7=0.47. The display moves to 10.47, and the error 0.13 adds 0.026 for
        // 10.496.
        if (!resetToServerPosition) {
            // 每 tick 推进：速度估算（从目标间增量）和显示距离。
            float estimatedSpeed = clientTargetDist - clientPrevTargetDist;

            // 平滑速度（加权混合）
            this.clientSmoothedSpeed = syncedSpeed * 0.7f + estimatedSpeed * 0.3f;

            // 显示速度双重平滑
            clientSyncedSpeed = clientSyncedSpeed * 0.3f + clientSmoothedSpeed * 0.7f;

            // 向前推进显示
            clientDisplayDist += clientSyncedSpeed;

            // 轻微校正，避免漂移
            float error = clientTargetDist - clientDisplayDist;
            // Closes 20 percent of the gap each tick, so leftover drift shrinks geometrically
            // instead of building up.
            clientDisplayDist += error * 0.2f;
        }

        // 从 BE 获取曲线点，在显示距离处插值
        BlockPos start = BlockPos.of(startLong);
        BlockPos end = BlockPos.of(endLong);
        // Segment and curve come from the client's own block entities; if the support is not
        // loaded the cart keeps its last position.
        RailSegment seg = getSegment(start, end);
        if (seg == null) return;

        // May build and cache the curve on the client; the length-change notification inside is
        // skipped there.
        List<RailPoint> points = ensurePointsCached(seg);
        if (points == null || points.size() < 2) return;

        // Clamp 显示距离到曲线长度
        float maxDist = points.get(points.size() - 1).distance();
        // Speed prediction can run past the curve's end while waiting for a segment change, so the
        // display stops at the last point.
        clientDisplayDist = Math.max(0, Math.min(clientDisplayDist, maxDist));

        RailPoint interpolated = interpolateAtDistance(points, clientDisplayDist);
        if (interpolated != null) {
            // 存储用于渲染器插值的点（在 setPos 之前）
            this.clientPreviousPoint = previousTickPoint != null ? previousTickPoint : interpolated;
            this.clientCurrentPoint = interpolated;

            // 应用插值 3D 点（getPassengerRidingPosition 使用它来定位乘客）
            this.setPos(interpolated.position());
            this.renderTangent = interpolated.tangent();
            this.renderNormal = interpolated.normal();
            this.renderBinormal = interpolated.binormal();
            // 根据切线设置偏航角和俯仰角用于渲染
            float yaw = (float) Math.toDegrees(Math.atan2(-renderTangent.x, renderTangent.z));
            float pitch = (float) Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, -renderTangent.y))));
            this.setYRot(yaw);
            this.setXRot(pitch);
        }
    }

    // ==================== RENDER INTERPOLATION ====================

    /**
     * Returns the interpolated render point at the given partial tick.
     * Used by the client-side renderer for sub-tick smooth visual motion.
     *
     * @param partialTick fraction between ticks (0.0 – 1.0)
     */
    public RailPoint getInterpolatedPoint(float partialTick) {
        // Null until clientTick has placed the cart on a curve at least once; the renderer must
        // handle that.
        if (clientCurrentPoint == null) return null;
        if (clientPreviousPoint == null) return clientCurrentPoint;
        // Clamped so a partial tick outside 0 to 1 never extrapolates past either point.
        float t = Math.max(0, Math.min(1, partialTick));
        return clientPreviousPoint.lerp(clientCurrentPoint, t);
    }

    // ==================== SERVER ====================

    private void serverTick() {
        // No segment is set, as for a cart made by the type constructor and loaded without saved
        // segment data.
        if (currentSegStart == null || currentSegEnd == null) return;

        // ---- 在站等待逻辑 ----
        if (atStation) {
            // While parked, physics is skipped and the countdown runs once per tick.
            stationWaitTicks--;
            if (stationWaitTicks <= 0) {
                // 驶离：先切换到下一段轨道
                atStation = false;
                // Parked distance is total minus 0.01, so the overflow handed to the next segment
                // is negative and the cart starts there at 0. For total 12: 11.99 - 12 = -0.01,
                // which becomes 0.
                if (!transitionToNextSegment()) {
                    // 无法切到下一段（轨道不存在），保持等待局面
                    atStation = true;
                    // With no segment leaving the end support, the cart stays parked and retries
                    // every 20 ticks, or one second.
                    stationWaitTicks = 20;
                } else {
                    // 成功切换，用发车初速启动——CoasterPhysics 会处理后续物理
                    speed = CoasterPhysics.getStationLaunchSpeed();
                }
            }
            // Synced even while parked so clients see zero speed and hold position.
            syncDataToClient();
            return;
        }

        RailSegment segment = getSegment(currentSegStart, currentSegEnd);
        // If the support or segment is gone, the cart freezes and stops syncing until it comes
        // back.
        if (segment == null) return;

        List<RailPoint> points = ensurePointsCached(segment);
        if (points == null || points.size() < 2) return;

        // 获取坡角
        RailPoint currentPoint = interpolateAtDistance(points, distance);
        double slopeAngle = 0.0;
        if (currentPoint != null) {
            // Slope in radians from the tangent's vertical part; y=0.5 gives pi/6, or 30 degrees,
            // with positive meaning uphill in the direction of travel.
            slopeAngle = Math.asin(Math.max(-1.0, Math.min(1.0, currentPoint.tangent().y)));
        }

        double targetSpeed;
        // Rail types with a speed setting use it, brake types use their brake target, and all
        // others pass 0; CoasterPhysics decides what the target means for each type.
        if (segment.getRailType().hasSpeedSetting()) {
            targetSpeed = segment.getSpeed();
        } else if (segment.getRailType().hasBrakeTargetSetting()) {
            targetSpeed = segment.getBrakeTargetSpeed();
        } else {
            targetSpeed = 0;
        }

        // Remaining distance is measured before this tick's move.
        float remainingDist = segment.getTotalDistance() - distance;
        speed = CoasterPhysics.updateSpeed(speed, slopeAngle, segment.getRailType(), targetSpeed, remainingDist);

        // One tick's travel; speed is distance per tick, so a speed of 0.5 adds 0.5 along the
        // curve.
        distance += (float) speed;

        float totalDist = segment.getTotalDistance();
        if (distance >= totalDist) {
            if (segment.getRailType() == RailType.STATION) {
                // ===== 到站：停靠 =====
                distance = totalDist - 0.01f;
                speed = 0;
                atStation = true;
                // Stop time in seconds at 20 ticks per second, so 5 seconds waits 100 ticks.
                stationWaitTicks = segment.getStopTimeSeconds() * 20; // 秒 → tick
                // 同步位置并退出 server tick
                updatePositionOnRail(points);
                syncDataToClient();
                return;
            }
            // 非站台：自动切换到下一段
            if (!transitionToNextSegment()) {
                // Dead end: the cart stops just before the end and tries again on a later tick
                // once speed builds up.
                distance = totalDist - 0.01f;
                speed = 0;
            }
        } else if (distance < 0) {
            // Rolling back past the start never moves to a previous segment; the cart is held at
            // the start.
            distance = 0;
            speed = 0;
        }

        // 从切换后的段重新获取，更新位置
        segment = getSegment(currentSegStart, currentSegEnd);
        if (segment != null) {
            points = ensurePointsCached(segment);
            if (points != null && points.size() >= 2) {
                updatePositionOnRail(points);
            }
        }

        syncDataToClient();
    }

    /** 根据当前 distance 计算 3D 位置并设置到 Entity */
    private void updatePositionOnRail(List<RailPoint> points) {
        // Shared by lead and follower server ticks; the client repeats the same placement in
        // clientTick.
        RailPoint interpolated = interpolateAtDistance(points, distance);
        if (interpolated != null) {
            this.setPos(interpolated.position());
            this.renderTangent = interpolated.tangent();
            this.renderNormal = interpolated.normal();
            this.renderBinormal = interpolated.binormal();
            // Same yaw and pitch formula as clientTick, so server and client rotation agree.
            float yaw = (float) Math.toDegrees(Math.atan2(-renderTangent.x, renderTangent.z));
            float pitch = (float) Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, -renderTangent.y))));
            this.setYRot(yaw);
            this.setXRot(pitch);
        }
    }

    /** 同步服务器运行状态到 entityData，供客户端读取 */
    private void syncDataToClient() {
        // Each end is written only when set; the other values are written every call.
        if (currentSegStart != null) entityData.set(DATA_SEG_START, currentSegStart.asLong());
        if (currentSegEnd != null) entityData.set(DATA_SEG_END, currentSegEnd.asLong());
        entityData.set(DATA_DISTANCE, distance);
        entityData.set(DATA_SPEED, (float) speed);
    }

    // ==================== 在路径上获取位置 ====================

    private RailPoint interpolateAtDistance(List<RailPoint> points, float dist) {
        // Needs points sorted by ascending distance and at least two of them, which every caller
        // checks. The binary search finds the pair around dist. Example: distances [0,1,2.5,4] and
        // dist 3 give lo=2 and hi=3, so t=(3-2.5)/1.5=1/3.
        dist = Math.max(0, Math.min(dist, points.get(points.size() - 1).distance()));

        int lo = 0, hi = points.size() - 1;
        while (lo < hi - 1) {
            int mid = (lo + hi) / 2;
            if (points.get(mid).distance() <= dist) lo = mid;
            else hi = mid;
        }

        RailPoint a = points.get(lo), b = points.get(hi);
        float segDist = b.distance() - a.distance();
        // Two points at the same distance would divide by zero, so the first one is returned.
        if (segDist < 0.0001f) return a;

        float t = (dist - a.distance()) / segDist;
        return a.lerp(b, t);
    }

    private boolean transitionToNextSegment() {
        // Only the segment stored at the current end support is considered. The first one that
        // starts there and does not lead straight back to the current start is taken, so at a
        // branch the order of getSegments decides the route. The way back is taken only when no
        // other segment leaves there.
        var be = this.level().getBlockEntity(currentSegEnd);
        if (be instanceof RailSupportBlockEntity endBE) {
            List<RailSegment> segments = endBE.getSegments();
            // True when every segment starting at the end support leads straight back, which
            // allows the reversal below.
            boolean onlyWayBack = segments.stream().noneMatch(seg -> seg.getStartPos().equals(currentSegEnd)
                    && !seg.getEndPos().equals(currentSegStart));
            for (RailSegment seg : segments) {
                if (seg.getStartPos().equals(currentSegEnd) && (onlyWayBack || !seg.getEndPos().equals(currentSegStart))) {
                    // 计算超出当前段的距离，用于段间平滑
                    RailSegment currentSeg = getSegment(currentSegStart, currentSegEnd);
                    float overflow = 0f;
                    if (currentSeg != null) {
                        // Carries travel past the end onto the new segment: total 10 and distance
                        // 10.3 start the new segment at 0.3. It is not checked against the new
                        // segment's length, so the next tick's end test handles a longer overflow.
                        overflow = this.distance - currentSeg.getTotalDistance();
                    }

                    currentSegStart = seg.getStartPos();
                    currentSegEnd = seg.getEndPos();
                    // 应用溢出距离到新段
                    this.distance = Math.max(0, overflow);

                    return true;
                }
            }
        }
        return false;
    }

    private RailSegment getSegment(BlockPos start, BlockPos end) {
        // Segments are stored at their start support and keyed by end position; either lookup
        // failing gives null.
        var be = this.level().getBlockEntity(start);
        if (be instanceof RailSupportBlockEntity railBE) {
            return railBE.getSegment(end);
        }
        return null;
    }

    private List<RailPoint> ensurePointsCached(RailSegment segment) {
        // A cached curve with at least two points is reused; otherwise the curve is rebuilt from
        // the world and cached when valid.
        List<RailPoint> points = segment.getCachedPoints();
        if (points != null && points.size() >= 2) return points;

        BlockState startState = this.level().getBlockState(segment.getStartPos());
        BlockState endState = this.level().getBlockState(segment.getEndPos());

        // A support block without a FACING property is treated as facing north.
        Direction startDir = startState.hasProperty(DirectionalBlock.FACING)
                ? startState.getValue(DirectionalBlock.FACING) : Direction.NORTH;
        Direction endDir = endState.hasProperty(DirectionalBlock.FACING)
                ? endState.getValue(DirectionalBlock.FACING) : Direction.NORTH;

        // 从 BE 获取轨道倾斜角和控制点XZ偏移
        float startBank = 0f, endBank = 0f;
        float startXZOffset = 0f, endXZOffset = 0f;
        var startBE = this.level().getBlockEntity(segment.getStartPos());
        if (startBE instanceof RailSupportBlockEntity startSupportBE) {
            startBank = startSupportBE.getBankAngle();
            startXZOffset = startSupportBE.getControlPointXZOffset();
        }
        var endBE = this.level().getBlockEntity(segment.getEndPos());
        if (endBE instanceof RailSupportBlockEntity endSupportBE) {
            endBank = endSupportBE.getBankAngle();
            endXZOffset = endSupportBE.getControlPointXZOffset();
        }

        // 计算连接点切线用于段连接 G1 连续性
        Vec3 startHint = computeJunctionTangent(segment, true);
        Vec3 endHint = computeJunctionTangent(segment, false);

        points = CoasterCurveCalculator.calculatePath(
                segment.getStartPos(), startDir,
                segment.getEndPos(), endDir,
                segment.getControlPoint(),
                segment.getControlPointYOffset(),
                startHint, endHint,
                startXZOffset, endXZOffset,
                segment.isAutoCant(), segment.getCantAngle(),
                startBank, endBank,
                segment.isStraightLocked());

        if (points != null && points.size() >= 2) {
            // setCachedPoints reports whether the segment's length changed.
            boolean lengthChanged = segment.setCachedPoints(points);
            // Only the server tells the start support about a changed length; client rebuilds only
            // cache points.
            if (lengthChanged && !this.level().isClientSide()) {
                if (startBE instanceof RailSupportBlockEntity startRailBE) {
                    startRailBE.onSegmentLengthCalculated();
                }
            }
        }
        return points;
    }

    /** 计算连接点处的切线方向，结合入边和出边 */
    private Vec3 computeJunctionTangent(RailSegment segment, boolean atStart) {
        // At the start, the incoming segment is the first one found from the incoming start
        // positions that ends here; at the end, the outgoing one uses the same choice as
        // transitionToNextSegment but without the way-back fallback.
        BlockPos junctionPos = atStart ? segment.getStartPos() : segment.getEndPos();
        RailSegment incoming = null;
        RailSegment outgoing = null;

        if (atStart) {
            outgoing = segment;
            var be = this.level().getBlockEntity(junctionPos);
            if (be instanceof RailSupportBlockEntity railBE) {
                for (BlockPos incomingStart : railBE.getIncomingStartPositions()) {
                    var inBE = this.level().getBlockEntity(incomingStart);
                    if (inBE instanceof RailSupportBlockEntity inRailBE) {
                        RailSegment inSeg = inRailBE.getSegment(junctionPos);
                        if (inSeg != null) {
                            incoming = inSeg;
                            break;
                        }
                    }
                }
            }
        } else {
            incoming = segment;
            var be = this.level().getBlockEntity(junctionPos);
            if (be instanceof RailSupportBlockEntity endRailBE) {
                for (RailSegment outSeg : endRailBE.getSegments()) {
                    if (outSeg.getStartPos().equals(junctionPos) && !outSeg.getEndPos().equals(segment.getStartPos())) {
                        outgoing = outSeg;
                        break;
                    }
                }
            }
        }

        // Either neighbour may be null at a dead end or line start; the calculator receives
        // whatever was found.
        return CoasterCurveCalculator.computeJunctionTangent(incoming, outgoing, segment);
    }

    // ==================== INTERACTION ====================

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!this.level().isClientSide()) {
            // Someone already riding anything is refused, so a rider cannot switch straight into
            // another vehicle.
            if (player.isPassenger()) {
                return InteractionResult.PASS;
            }
            // Riding starts only on the server; the client's SUCCESS below just lets the
            // interaction packet be sent.
            player.startRiding(this);
            return InteractionResult.SUCCESS;
        }
        // 客户端：返回成功，让交互包被发送到服务端
        return InteractionResult.SUCCESS;
    }

    // ==================== 乘客定位 ====================

    public double getPassengersRidingOffset() {
        // Base seat height along the track normal.
        return 0.1D;
    }

    public double getRiderOffset(Entity passenger) {
        // Players get an extra 0.25; subtracting the attachment point's y means positionRider
        // seats them relative to their own attachment point.
        double playerApiAdjustment = passenger instanceof Player ? 0.25D : 0D;
        return getPassengersRidingOffset() + playerApiAdjustment - passenger.getVehicleAttachmentPoint(this).y;
    }

    public Vec3 getPassengerRidingPosition(Entity passenger) {
        // Falls back to straight up when the stored normal has near-zero length, so normalize
        // never divides by zero.
        Vec3 seatNormal = this.renderNormal.lengthSqr() > 1.0e-8 ? this.renderNormal.normalize() : new Vec3(0, 1, 0);
        // Unlike positionRider, this adds the attachment point back to give the full riding
        // position.
        return position().add(seatNormal.scale(getRiderOffset(passenger))).add(passenger.getVehicleAttachmentPoint(this));
    }

    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction moveFunction) {
        Vec3 seatNormal = this.renderNormal.lengthSqr() > 1.0e-8 ? this.renderNormal.normalize() : new Vec3(0, 1, 0);

        // Offset the seat along the track normal
        double offset = getRiderOffset(passenger);
        // Offsetting along the normal instead of world up keeps the rider on the seat when the
        // track banks or loops.
        Vec3 seatPosition = position().add(seatNormal.scale(offset));
        moveFunction.accept(passenger, seatPosition.x, seatPosition.y, seatPosition.z);
        // Non-player riders are turned to face along the track; players keep their own view
        // rotation.
        if (!(passenger instanceof Player)) {
            float trackYaw = this.getYRot();
            float trackPitch = this.getXRot();
            passenger.setYRot(trackYaw);
            passenger.setXRot(trackPitch);

            if (passenger instanceof LivingEntity living) {
                living.setYBodyRot(trackYaw);
                living.setYHeadRot(trackYaw);
            }
        }
    }

    @Override
    protected boolean canRide(Entity entity) {
        // Any entity may ride; interact is the only place here that starts a ride.
        return true;
    }

    @Override
    public boolean isPickable() {
        // Pickable and collidable so players can click the cart to ride it and hit it to break it.
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Runs only on the server and only once, since the cart is discarded below.
        if (!this.level().isClientSide() && !this.isRemoved()) {
            this.ejectPassengers();

            Entity attacker = source.getEntity();
            // Creative-mode attackers get no item drops.
            boolean creative = attacker instanceof Player player && player.isCreative();

            // Breaking the lead removes carts within 100 blocks whose synced lead id matches.
            // Followers whose id is not yet set are not found here; they discard themselves in
            // followerServerTick once their grace period ends.
            if (this.isLeadCart()) {
                for (Entity e : this.level().getEntities(this,
                        this.getBoundingBox().inflate(100.0))) {
                    if (e instanceof CoasterCartEntity cart &&
                        cart.getLeadEntityId() == this.getId()) {
                        cart.ejectPassengers();
                        if (!creative) {
                            cart.spawnAtLocation(ModItems.COASTER_CART_ITEM.get());
                        }
                        cart.discard();
                    }
                }
            }

            if (!creative) {
                this.spawnAtLocation(ModItems.COASTER_CART_ITEM.get());
            }
            this.discard();
            return true;
        }
        return false;
    }

    // ==================== 客户端音效 ====================

    private void clientSoundTick() {
        // Sounds play at most once every 5 ticks: one playing tick, then 4 cooldown ticks.
        if (soundCooldown > 0) {
            soundCooldown--;
            return;
        }

        float absSpeed = Math.abs(getCurrentSpeed());
        // m/tick → km/h for intuitive scaling
        float speedKmh = absSpeed / 0.01389f;
        // Example: speed 0.5 gives 36 km/h, rumble volume min(1,0.6)*0.6=0.36 and pitch
        // 0.6+0.45=1.05.
        if (speedKmh < 2f) return;

        // 低速隆隆声（持续颠簸）
        float volume = Math.min(1.0f, speedKmh / 60f) * 0.6f;
        float pitch = 0.6f + Math.min(1.4f, speedKmh / 80f);
        this.level().playLocalSound(getX(), getY(), getZ(),
                ModSounds.COASTER_RUNNING.get(), SoundSource.NEUTRAL, volume, pitch, false);

        // 高速风声（仅高速时）
        if (speedKmh > 30f) {
            // At 36 km/h the wind volume is min(0.8,0.1)*0.5=0.05 and pitch is 1.2+0.36=1.56;
            // volume stops growing above 78 km/h.
            float windVol = Math.min(0.8f, (speedKmh - 30f) / 60f) * 0.5f;
            float windPitch = 1.2f + Math.min(0.8f, speedKmh / 100f);
            this.level().playLocalSound(getX(), getY(), getZ(),
                    ModSounds.COASTER_WIND.get(), SoundSource.NEUTRAL, windVol, windPitch, false);
        }

        soundCooldown = 4; // 冷却 4 tick
    }

    // ==================== 后续车厢服务器 tick ====================

    private void followerServerTick() {
        // A missing or removed lead starts a grace countdown, so a lead still loading from disk
        // can be found by UUID first.
        CoasterCartEntity lead = getLeadCart();
        if (lead == null || lead.isRemoved()) {
            if (uuidResolveTicks > 0) {
                uuidResolveTicks--;
                return;
            }
            this.discard();
            return;
        }
        uuidResolveTicks = 0;

        // Lead at 5.0 with index 2 gives 5-2.8=2.2 on the lead's segment; index 4 gives -0.6,
        // which resolveBackwardPosition places on the previous segment.
        float targetDist = lead.distance - getTrainIndex() * CART_SPACING;

        // Starts from the lead's segment every tick; resolveBackwardPosition may replace it.
        this.currentSegStart = lead.currentSegStart;
        this.currentSegEnd = lead.currentSegEnd;

        // If the calculated distance is still positive on this segment, use it directly
        // and let updatePositionOnRail compute the position. Otherwise walk backward
        // through the rail graph to find the correct segment and position.
        if (targetDist >= 0) {
            this.distance = targetDist;
        } else {
            resolveBackwardPosition(lead, targetDist);
        }

        RailSegment segment = getSegment(currentSegStart, currentSegEnd);
        if (segment != null) {
            List<RailPoint> points = ensurePointsCached(segment);
            if (points != null && points.size() >= 2) {
                // Keeps the follower inside its segment and 0.01 short of the end, like the lead's
                // parking rule.
                this.distance = Math.max(0, Math.min(this.distance, segment.getTotalDistance() - 0.01f));
                updatePositionOnRail(points);
            }
        }

        // Copied so the synced speed drives this cart's client smoothing and sounds like the
        // lead's.
        this.speed = lead.speed;
        syncDataToClient();
    }

    /**
     * Walk backward through the rail graph to find the segment and distance that corresponds
     * to a cart that should be at {@code negativeDist} before the lead cart's current position.
     * If no previous segment exists, pins the cart to the start of the lead's segment.
     */
    private void resolveBackwardPosition(CoasterCartEntity lead, float negativeDist) {
        // Steps back at most one segment: with a previous segment of length 8, -0.6 gives 7.4, and
        // a shortfall longer than 8 pins the cart to that segment's start.
        BlockPos currentStart = lead.currentSegStart;
        var be = this.level().getBlockEntity(currentStart);
        // Without a support at the lead's start, distance keeps its last value and the caller's
        // clamp applies.
        if (be instanceof RailSupportBlockEntity railBE) {
            // The first incoming start whose support stores a segment ending here wins, so
            // branches merging at this support follow iteration order.
            for (BlockPos incomingStart : railBE.getIncomingStartPositions()) {
                var inBE = this.level().getBlockEntity(incomingStart);
                if (inBE instanceof RailSupportBlockEntity inRailBE) {
                    RailSegment prevSeg = inRailBE.getSegment(currentStart);
                    if (prevSeg != null) {
                        this.currentSegStart = prevSeg.getStartPos();
                        this.currentSegEnd = prevSeg.getEndPos();
                        this.distance = prevSeg.getTotalDistance() + negativeDist;
                        if (this.distance < 0) this.distance = 0;
                        return;
                    }
                }
            }
            // No previous segment — pin to start of current segment
            this.distance = 0;
        }
    }

    // ==================== Getters for renderer ====================

    public Vec3 getRenderNormal() { return renderNormal; }
    public Vec3 getRenderTangent() { return renderTangent; }
    public Vec3 getRenderBinormal() { return renderBinormal; }
    /**
     * Reads synced data, so it works on the client, where the speed field is not updated.
     */
    public float getCurrentSpeed() { return entityData.get(DATA_SPEED); }
    public boolean isAtStation() { return atStation; }
    /**
     * Server-side field; the client moves clientDisplayDist instead.
     */
    public float getDistance() { return distance; }

    public String getVehicleModelId() {
        return this.entityData.get(DATA_VEHICLE_MODEL);
    }

    public void setVehicleModelId(String id) {
        this.entityData.set(DATA_VEHICLE_MODEL, id);
    }

    // ==================== NBT 持久化 ====================

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Segment and run state load only when a segment was saved; otherwise serverTick stays
        // idle.
        if (tag.contains("SegStartX")) {
            this.currentSegStart = new BlockPos(
                    tag.getInt("SegStartX"), tag.getInt("SegStartY"), tag.getInt("SegStartZ"));
            this.currentSegEnd = new BlockPos(
                    tag.getInt("SegEndX"), tag.getInt("SegEndY"), tag.getInt("SegEndZ"));
            this.distance = tag.getFloat("Distance");
            this.speed = tag.getDouble("Speed");
            this.atStation = tag.getBoolean("AtStation");
            this.stationWaitTicks = tag.getInt("StationWaitTicks");
        }
        // Train index is always written on save, so a missing key reads as 0 and makes the cart a
        // lead.
        this.entityData.set(DATA_TRAIN_INDEX, tag.getInt("TrainIndex"));
        if (tag.hasUUID("LeadCartUUID")) {
            this.leadCartUUID = tag.getUUID("LeadCartUUID");
            // Restarts the grace period so a loaded follower can find its lead after both load.
            this.uuidResolveTicks = 100;
        }
        if (tag.contains("VehicleModelId")) {
            this.entityData.set(DATA_VEHICLE_MODEL, tag.getString("VehicleModelId"));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Segment fields are written only together with both ends, matching the load check on
        // SegStartX.
        if (this.currentSegStart != null && this.currentSegEnd != null) {
            tag.putInt("SegStartX", currentSegStart.getX());
            tag.putInt("SegStartY", currentSegStart.getY());
            tag.putInt("SegStartZ", currentSegStart.getZ());
            tag.putInt("SegEndX", currentSegEnd.getX());
            tag.putInt("SegEndY", currentSegEnd.getY());
            tag.putInt("SegEndZ", currentSegEnd.getZ());
            tag.putFloat("Distance", distance);
            tag.putDouble("Speed", speed);
            tag.putBoolean("AtStation", atStation);
            tag.putInt("StationWaitTicks", stationWaitTicks);
        }
        tag.putInt("TrainIndex", getTrainIndex());
        if (this.leadCartUUID != null) {
            tag.putUUID("LeadCartUUID", this.leadCartUUID);
        }
        // Model id is always written, including the default.
        tag.putString("VehicleModelId", getVehicleModelId());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        // Default spawn packet; segment, distance and speed reach the client through synced entity
        // data.
        return super.getAddEntityPacket(entity);
    }
}
