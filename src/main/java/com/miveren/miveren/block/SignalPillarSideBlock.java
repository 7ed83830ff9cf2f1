/*
 * Keeps an invisible block that lets no light be blocked and that marks one cell of a signal
 * pillar's horizontal arm, with its block entity holding the parent pillar position, arm angle,
 * length and arm id. getShape rebuilds a thin hitbox by sampling the arm's centre line and keeping
 * only the part that falls inside this cell. useLegacy routes right-clicks to adding signals,
 * removing them, pressing a pedestrian button or opening a text screen. The street-light helpers
 * put a level-15 light block on, or clear it from, the first solid block below. onRemove removes
 * the rest of the arm along calculateExtensionPath and deletes the arm from the pillar, guarded by
 * a static suppression counter so the nested removals do not cascade again.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.PedestrianButtonController;
import com.miveren.miveren.block.entity.SignalPillarBlockEntity;
import com.miveren.miveren.block.entity.SignalPillarSideBlockEntity;
import com.miveren.miveren.client.ClientScreenHelper;
import com.miveren.miveren.compat.BlockInteractions;
import com.miveren.miveren.compat.ClientOnly;
import com.miveren.miveren.item.RoadGuideSignItem;
import com.miveren.miveren.item.RoadSignItem;
import com.miveren.miveren.item.SignalItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 信号柱横向支臂的影子方块
 * - 不渲染任何东西
 * - 只负责参与射线检测和控制光照
 */
public class SignalPillarSideBlock extends BaseEntityBlock {

    /**
     * Sixteen steps of 22.5 degrees, taken from the placer's yaw; the shape and cascade code read
     * the arm angle from the block entity, not from this property.
     */
    public static final IntegerProperty ROTATION_16 = IntegerProperty.create("rotation", 0, 15);

    public SignalPillarSideBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(ROTATION_16, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ROTATION_16);
    }

    /**
     * 不渲染任何模型
     */
    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    /**
     * 光照透明，不遮挡下方区域的自然光
     */
    @Override
    public int getLightBlock(BlockState state, BlockGetter world, BlockPos pos) {
        return 0;
    }

    /**
     * 允许天光穿透
     */
    @Override
    public boolean propagatesSkylightDown(BlockState state, BlockGetter world, BlockPos pos) {
        return true;
    }

    /**
     * 不产生阴影
     */
    @Override
    public float getShadeBrightness(BlockState state, BlockGetter world, BlockPos pos) {
        return 1.0f;
    }

    /**
     * 碰撞/交互箱：方块局部坐标系（0~1）
     * - 默认箱：中心 4x2x4 小箱（Y 7/16~9/16）
     * - 有支臂数据时：形状以父柱子坐标为起点沿支臂方向推算，
     *   因此需要访问世界与 BE 中的柱子坐标。
     */
    @Override
    public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        BlockEntity be = world.getBlockEntity(pos);
        if (be instanceof SignalPillarSideBlockEntity sideBE) {
            // 使用真实坐标计算形状：沿支臂方向连续铺设细长 AABB
            return calculateArmShape(sideBE, pos);
        }
        // Fallback 4x2x4 pixel box used when no side block entity is present at this position.
        return Block.box(6.0, 7.0, 6.0, 10.0, 9.0, 10.0);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // Collision uses the same shape as selection, so the arm is solid exactly where it can be
        // clicked.
        return getShape(state, world, pos, context);
    }

    /**
     * 计算支臂形状：沿支臂方向铺设 AABB。
     */
    private static VoxelShape calculateArmShape(SignalPillarSideBlockEntity sideBE, BlockPos pos) {
        return calculateArmShape(sideBE.getParentPos(), pos, sideBE.getArmAngleDegrees(), sideBE.getArmLength());
    }

    public static VoxelShape calculateArmShape(BlockPos parentPos, BlockPos pos, int rotation, int armLength) {
        // Converts a rotation step to degrees, e.g. step 4 becomes 90 degrees.
        return calculateArmShape(parentPos, pos, rotation * 22.5f, armLength);
    }

    /**
     * 根据实际长度和方向铺设 AABB，从父柱子中心沿支臂方向延伸 armLength 格，
     * 只保留落在当前方块内的部分。
     */
    public static VoxelShape calculateArmShape(BlockPos parentPos, BlockPos pos, float angleDegrees, int armLength) {
        // A missing parent or a length of zero or less gives the small default box rather than an
        // empty shape, so the block stays clickable.
        if (parentPos == null || armLength <= 0) {
            return Block.box(6.0, 7.0, 6.0, 10.0, 9.0, 10.0);
        }

        double rad = Math.toRadians(angleDegrees);
        // Angle 0 points toward +Z and 90 degrees gives dirX = -1, i.e. toward -X, following the
        // usual yaw-to-look-vector convention.
        double dirX = -Math.sin(rad);
        double dirZ = Math.cos(rad);

        double startX = parentPos.getX() + 0.5;
        // The arm centre line sits 8.5/16 above the parent's base, and Y stays constant along the
        // arm.
        double startY = parentPos.getY() + 0.53125; // 8.5/16
        double startZ = parentPos.getZ() + 0.5;
        double endX = startX + dirX * armLength;
        double endZ = startZ + dirZ * armLength;

        // 本地坐标
        double bx = pos.getX();
        // Sample points are converted to coordinates local to this cell by subtracting its corner.
        double by = pos.getY();
        double bz = pos.getZ();

        double halfSizeXZ = 0.125; // 4/16 细长
        double halfSizeY = 0.125;

        VoxelShape shape = Shapes.empty();
        double totalLength = armLength;
        // Eight samples per block, with at least 8; a length of 3 gives 24, and because s runs
        // from 0 to 24 that is 25 points spaced 1/8 block apart. Each point's box is 1/4 wide, so
        // neighbouring boxes overlap into a continuous bar.
        int samples = (int) (totalLength * 8);
        if (samples < 8) samples = 8;

        for (int s = 0; s <= samples; s++) {
            double t = (double) s / samples;
            double px = startX + (endX - startX) * t;
            double py = startY;
            double pz = startZ + (endZ - startZ) * t;

            double localX = px - bx;
            double localY = py - by;
            double localZ = pz - bz;

            // Skips points whose centre lies outside this cell, with a 0.01 tolerance so points on
            // a face still add a clipped box; a parent at another Y puts localY out of range and
            // every point is skipped.
            if (localX < -0.01 || localX > 1.01 || localY < -0.01 || localY > 1.01 || localZ < -0.01 || localZ > 1.01) {
                continue;
            }

            // Clamps to the cell and scales to pixels for Block.box, e.g. localX 0.9 gives min
            // (0.9-0.125)*16 = 12.4 and max 1.0*16 = 16.
            double minX = Math.max(0.0, localX - halfSizeXZ) * 16;
            double minY = Math.max(0.0, localY - halfSizeY) * 16;
            double minZ = Math.max(0.0, localZ - halfSizeXZ) * 16;
            double maxX = Math.min(1.0, localX + halfSizeXZ) * 16;
            double maxY = Math.min(1.0, localY + halfSizeY) * 16;
            double maxZ = Math.min(1.0, localZ + halfSizeXZ) * 16;

            // A point that touches the cell only on its edge can collapse to zero width after
            // clamping; such a box is dropped.
            if (maxX <= minX || maxY <= minY || maxZ <= minZ) {
                continue;
            }

            VoxelShape segment = Block.box(minX, minY, minZ, maxX, maxY, maxZ);
            // Segments are joined unoptimized and merged once at the end, instead of optimizing
            // after every one of the many small boxes.
            shape = Shapes.joinUnoptimized(shape, segment, BooleanOp.OR);
        }

        // When no sample landed in this cell, the default box is returned so the block never has
        // an empty shape.
        if (shape.isEmpty()) {
            return Block.box(6.0, 7.0, 6.0, 10.0, 9.0, 10.0);
        }
        return shape.optimize();
    }

    /**
     * 与影子方块交互
     */
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Branch order matters: a held signal item is handled first, then sneaking with an empty
        // hand (removal), then the pedestrian button, then the text screen. The button branch
        // returns first, so an arm with a controller never opens the screen.
        ItemStack heldItem = player.getItemInHand(hand);

        // 手持信号物品 → 添加信号到支臂
        if (heldItem.getItem() instanceof SignalItem signalItem) {
            if (!level.isClientSide) {
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof SignalPillarSideBlockEntity sideBE) {
                    // 1. 计算 16 分段的朝向 (0-15)
                    float yaw = player.getYRot();
                    // Normalises yaw into [0, 360), e.g. -90 becomes 270.
                    yaw = (yaw % 360 + 360) % 360;
                    // Rounds to the nearest 22.5-degree step, and the modulo wraps the top end:
                    // yaw 355 gives round(15.78) = 16, which becomes 0.
                    int signalRotation = Math.round(yaw / 22.5f) % 16;

                    // 2. 设置 variant
                    String variant = "";
                    if (signalItem instanceof RoadGuideSignItem roadGuide) {
                        variant = roadGuide.getFixedVariant();
                    } else if (signalItem instanceof RoadSignItem) {
                        variant = RoadSignItem.getVariant(heldItem);
                    }

                    // 判断应该放到笔头还是柱身：
                    // - 路灯且当前是笔头 → 放到笔头
                    // - 其他情况 → 放到柱身
                    if (signalItem.getSignalType().isStreetLight() && sideBE.isTipBlock()) {
                        // 放到笔头，使用自定义朝向
                        sideBE.addTipSignal(signalItem.getSignalType(), signalRotation, signalItem.getSignalPattern());
                        // isLit=true only allows lighting; updateStreetLightSource still places
                        // the light only at night.
                        updateStreetLightSource(level, pos, true);
                    } else {
                        // 柱身：使用自定义朝向
                        sideBE.addSignal(signalItem.getSignalType(), signalRotation, signalItem.getSignalPattern(), variant);
                        // 路灯成功添加到柱身后，立即更新光源
                        if (signalItem.getSignalType().isStreetLight()) {
                            updateStreetLightSource(level, pos, true);
                        }
                    }

                    // Creative players keep the item; otherwise one item is used per added signal.
                    if (!player.isCreative()) {
                        heldItem.shrink(1);
                    }
                }
            }
            // Returns success even when no side block entity is found, so a held signal item
            // always consumes the click.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // 潜行空手右键 → 移除信号
        if (player.isShiftKeyDown() && heldItem.isEmpty()) {
            if (!level.isClientSide) {
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof SignalPillarSideBlockEntity sideBE) {
                    // 先尝试移除笔头信号
                    if (sideBE.removeTipSignal()) {
                        // 检查笔头是否还有其他路灯
                        boolean hasStreetLight = sideBE.getTipSignals().stream().anyMatch(s -> s.type.isStreetLight());
                        // 如果笔头没有其他路灯，更新光源
                        if (!hasStreetLight) {
                            // The light is cleared only when no street light is left among the tip
                            // signals.
                            updateStreetLightSource(level, pos, false);
                        }
                        return InteractionResult.SUCCESS;
                    }

                    // 再尝试移除柱身最后一个信号
                    if (sideBE.removeLastSignal()) {
                        // 检查移除后是否还有路灯
                        boolean hasStreetLight = sideBE.getSignals().stream().anyMatch(s -> s.type.isStreetLight());
                        // 如果移除后没有路灯了，移除光源
                        if (!hasStreetLight) {
                            // The light is cleared only when no street light is left among the
                            // arm-body signals.
                            updateStreetLightSource(level, pos, false);
                        }
                        return InteractionResult.SUCCESS;
                    }
                }
            }
            // Sneaking with an empty hand consumes the click even when nothing was removed.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // 非潜行空手右键 → 尝试触发行人按键
        if (!player.isShiftKeyDown() && heldItem.isEmpty()) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof SignalPillarSideBlockEntity sideBE) {
                // The controller is resolved on both sides so the client returns success too, but
                // the press is registered only on the server, using game time.
                PedestrianButtonController controller = resolvePedestrianButtonController(level, sideBE);
                if (controller != null) {
                    if (!level.isClientSide) {
                        long gameTime = level.getGameTime();
                        // The reply is shown on the action bar: yellow when the press was
                        // accepted, gray when it was rejected.
                        boolean accepted = controller.onButtonPressed(level, pos, gameTime);
                        if (accepted) {
                            player.displayClientMessage(Component.translatable("msg.miveren.signal_pillar.please_wait").withStyle(ChatFormatting.YELLOW), true);
                        } else {
                            player.displayClientMessage(Component.translatable("msg.miveren.signal_pillar.wait_moment").withStyle(ChatFormatting.GRAY), true);
                        }
                    }
                    return InteractionResult.sidedSuccess(level.isClientSide);
                }
            }
        }

        // 非潜行空手右键 → 打开设置界面（展示板/路标），查找第一个有文本输入的信号
        if (!player.isShiftKeyDown() && heldItem.isEmpty()) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof SignalPillarSideBlockEntity sideBE) {
                List<SignalPillarSideBlockEntity.SignalData> signals = sideBE.getSignals();
                // Only the first signal that takes text opens a screen; its list index is passed
                // so that edits target that entry.
                for (int i = 0; i < signals.size(); i++) {
                    SignalPillarSideBlockEntity.SignalData data = signals.get(i);
                    if (data.type.hasTextInput()) {
                        // The screen opens only on the client; the server returns success without
                        // doing anything more.
                        if (level.isClientSide) {
                            // Effectively final copy of the index, for use in the lambdas.
                            int idx = i;
                            // A road sign whose variant is in the guide list gets the guide screen
                            // with extraTexts; every other text signal gets the display-board
                            // screen with three text lines.
                            if (data.type == SignalType.ROAD_SIGN
                                    && SignalType.isRoadGuideSign(data.variant)) {
                                ClientOnly.run(() -> () ->
                                    ClientScreenHelper.openRoadGuideSignScreen(
                                            pos, idx, data.variant, data.extraTexts));
                            } else {
                                ClientOnly.run(() -> () ->
                                    ClientScreenHelper.openDisplayBoardScreen(
                                            pos, idx, data.type, data.text1, data.text2, data.text3));
                            }
                        }
                        return InteractionResult.sidedSuccess(level.isClientSide);
                    }
                }
            }
        }

        // Nothing matched, such as a non-signal item or an empty hand with no text signal, so
        // other handling is allowed to run.
        return InteractionResult.PASS;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                                BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Item clicks run the same logic, and the InteractionResult is converted by
        // BlockInteractions.withItem.
        return BlockInteractions.withItem(
                useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // Empty-hand clicks come with no hand, so the main hand is assumed.
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }

    /**
     * 解析支臂对应的行人按键控制器：优先使用本支臂自己的控制器，
     * 笔头方块则查父柱子上同 armId 的行人按键。
     */
    @Nullable
    private static PedestrianButtonController resolvePedestrianButtonController(Level level, SignalPillarSideBlockEntity sideBE) {
        // 优先使用本支臂自己拥有的控制器
        if (sideBE.hasButtonController()) {
            // The arm's own controller takes priority over the parent pillar's.
            return sideBE.getButtonController();
        }
        // 笔头方块：父柱子在本臂上有行人按键时，使用父柱子的控制器
        if (sideBE.isTipBlock() && sideBE.getParentPos() != null && level.hasChunkAt(sideBE.getParentPos())) {
            // The parent is looked up only when its chunk is loaded.
            BlockEntity parent = level.getBlockEntity(sideBE.getParentPos());
            if (parent instanceof SignalPillarBlockEntity pillarBE && pillarBE.hasPedestrianButtonOnArm(sideBE.getArmId())) {
                // A pillar that has a button on this arm but no controller yields null, so the
                // click falls through to the text-screen branch.
                return pillarBE.hasButtonController() ? pillarBE.getButtonController() : null;
            }
        }
        return null;
    }

    /**
     * 更新影子方块上路灯的光源状态
     * 手持路灯添加到影子方块时光源开关
     * 日落(12600 tick)后开启，日出(23000 tick)时关闭
     */
    private static void updateStreetLightSource(Level level, BlockPos pos, boolean isLit) {
        if (level.isClientSide || !(level instanceof ServerLevel serverLevel)) return;

        // Time of day modulo 24000; the night window is [12600, 23000), e.g. a day time of 36600
        // gives 12600, which is lit.
        long time = serverLevel.getDayTime() % 24000;

        // 检查当前时间影子路灯是否打开：
        // 1. 必须是手持路灯添加时 (isLit=true)
        // 2. 且时间在日落后 (12600) 到日出前 (23000)
        boolean shouldBeLit = isLit && (time >= 12600 && time < 23000);

        // 在地面放置/移除光源
        placeOrRemoveLight(level, pos, shouldBeLit);
    }

    /**
     * 根据当前时间更新光源
     * 日出时熄灭，日落后开启
     * @param level 世界
     * @param pos 影子方块位置
     */
    public static void updateStreetLightSourceStatic(Level level, BlockPos pos) {
        // Unlike refreshStreetLightSource, this does not check whether a street light is present;
        // callers must only use it for blocks that carry one.
        if (level.isClientSide || !(level instanceof ServerLevel serverLevel)) return;

        long time = serverLevel.getDayTime() % 24000;

        // 路灯在日落后 (12600) 到日出前 (23000) 亮起
        boolean shouldBeLit = (time >= 12600 && time < 23000);

        // 在地面放置/移除光源
        placeOrRemoveLight(level, pos, shouldBeLit);
    }

    /**
     * Checks both arm-body and tip signals, so removing a street light from one list keeps the
     * light while the other list still has one.
     */
    public static void refreshStreetLightSource(Level level, BlockPos pos) {
        if (level.isClientSide) {
            return;
        }
        boolean hasStreetLight = false;
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof SignalPillarSideBlockEntity sideBE) {
            hasStreetLight =
                sideBE.getSignals().stream().anyMatch(s -> s.type.isStreetLight()) ||
                sideBE.getTipSignals().stream().anyMatch(s -> s.type.isStreetLight());
        }
        long time = level.getDayTime() % 24000;
        // The light needs both a street light and night time; outside [12600, 23000) any existing
        // light block is removed.
        boolean shouldBeLit = hasStreetLight && (time >= 12600 && time < 23000);
        placeOrRemoveLight(level, pos, shouldBeLit);
    }

    /**
     * Clears the light no matter the time or the signals present.
     */
    public static void removeStreetLightSource(Level level, BlockPos pos) {
        if (level.isClientSide) {
            return;
        }
        placeOrRemoveLight(level, pos, false);
    }

    /**
     * Scans downward from the cell below the shadow block, skipping air and existing light blocks,
     * and stops at the first other block; the light belongs in the cell above it. For example, a
     * shadow at y=70 with ground at y=63 gives a light at y=64. If the scan reaches the minimum
     * build height, nothing changes, and the minimum-height cell itself is never checked.
     */
    private static void placeOrRemoveLight(Level level, BlockPos shadowPos, boolean shouldBeLit) {
        BlockPos targetPos = shadowPos.below();
        while (targetPos.getY() > level.getMinBuildHeight()) {
            BlockState currentState = level.getBlockState(targetPos);
            if (currentState.isAir() || currentState.is(Blocks.LIGHT)) {
                targetPos = targetPos.below();
                continue;
            }

            BlockPos lightPos = targetPos.above();
            if (shouldBeLit) {
                // Only places into air, so no existing block is replaced.
                if (level.getBlockState(lightPos).isAir()) {
                    // Flag 3 updates neighbours and sends the change to clients.
                    level.setBlock(lightPos, Blocks.LIGHT.defaultBlockState()
                            .setValue(LightBlock.LEVEL, 15), 3);
                }
            } else {
                // Only removes light blocks, leaving any other block that now sits there
                // untouched.
                if (level.getBlockState(lightPos).is(Blocks.LIGHT)) {
                    level.setBlock(lightPos, Blocks.AIR.defaultBlockState(), 3);
                }
            }
            break;
        }
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SignalPillarSideBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No client ticker; each server tick is passed to the block entity's serverTick.
        if (level.isClientSide) {
            return null;
        }
        return (lvl, pos, st, entity) -> {
            if (entity instanceof SignalPillarSideBlockEntity sideBe) {
                SignalPillarSideBlockEntity.serverTick(lvl, pos, st, sideBe);
            }
        };
    }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        float yaw = context.getRotation();
        yaw = (yaw % 360 + 360) % 360;
        // Same yaw-to-step mapping as the signal rotation in useLegacy, e.g. yaw 100 gives
        // round(4.44) = 4.
        int rotation16 = Math.round(yaw / 22.5f) % 16;
        return defaultBlockState().setValue(ROTATION_16, rotation16);
    }

    // 级联抑制计数：大于 0 时支臂方块被移除不再级联移除整列
    private static int cascadeSuppressionDepth = 0;

    /**
     * 开始级联抑制，返回的事务在 close() 时归还抑制计数
     */
    public static CascadeTransaction beginCascadeTransaction() {
        // One static counter shared by every level; nested transactions stack, and each one must
        // be closed once.
        cascadeSuppressionDepth++;
        return new CascadeTransaction();
    }

    public static boolean isCascadeSuppressed() {
        return cascadeSuppressionDepth > 0;
    }

    /**
     * 级联抑制事务，多次 close() 只归还一次计数
     */
    public static final class CascadeTransaction implements AutoCloseable {
        private boolean closed;

        /**
         * The private constructor means instances come only from beginCascadeTransaction, which
         * keeps increments and decrements paired.
         */
        private CascadeTransaction() {}

        @Override
        public void close() {
            if (!closed) {
                closed = true;
                // Clamped at zero so the counter can never go negative.
                cascadeSuppressionDepth = Math.max(0, cascadeSuppressionDepth - 1);
            }
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Acts only when the block really changes to another block, not on a state change, and
        // only on the server.
        if (!state.is(newState.getBlock()) && !level.isClientSide) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof SignalPillarSideBlockEntity sideBE) {
                // 影子方块移除时清理行人按键链接
                PedestrianButtonController controller = sideBE.getButtonController();
                if (controller != null) {
                    // Button links are cleared even when the cascade is suppressed, so every
                    // removed arm cell unlinks its controller.
                    controller.clearLinks(level);
                }

                // 未被抑制时，级联移除同一支臂的其余方块，并在父方块清理对应臂数据
                if (!isCascadeSuppressed()) {
                    // Arm data is read before any other block is removed.
                    BlockPos parentPos = sideBE.getParentPos();
                    UUID armId = sideBE.getArmId();
                    float armAngleDegrees = sideBE.getArmAngleDegrees();
                    int armLength = sideBE.getArmLength();
                    // Suppression is held while the other cells are removed, so their onRemove
                    // skips the cascade; try-with-resources gives the count back even if a removal
                    // throws.
                    try (CascadeTransaction ignored = beginCascadeTransaction()) {
                        if (parentPos != null) {
                            List<BlockPos> path = calculateExtensionPath(parentPos, armAngleDegrees, armLength);
                            for (BlockPos pathPos : path) {
                                if (pathPos.equals(pos)) {
                                    continue;
                                }
                                BlockEntity otherBE = level.getBlockEntity(pathPos);
                                if (otherBE instanceof SignalPillarSideBlockEntity otherSide
                                    && (armId == null || armId.equals(otherSide.getArmId()))) {
                                    // Removes only side blocks of the same arm, or any side block
                                    // on the path when this cell has no arm id.
                                    level.removeBlock(pathPos, false);
                                }
                            }
                            BlockEntity parentBE = level.getBlockEntity(parentPos);
                            if (parentBE instanceof SignalPillarBlockEntity pillarBE) {
                                if (armId != null) {
                                    pillarBE.removeArm(armId);
                                } else {
                                    // Arms without an id are removed from the pillar by rotation
                                    // instead.
                                    pillarBE.removeArm(sideBE.getArmRotation());
                                }
                            }
                        }
                    }
                }
            }
        }
        // The superclass is called last, so the block entity can still be read above.
        super.onRemove(state, level, pos, newState, isMoving);
    }

    /**
     * Breaking therefore takes 10 ticks, whatever the tool, hardness or player.
     */
    @Override
    public float getDestroyProgress(BlockState state, Player player, BlockGetter world, BlockPos pos) {
        // 固定每 tick 0.1 的挖掘进度，防止瞬间挖走影子方块
        return 0.1f;
    }

    /**
     * 计算从父方块到指定角度的扩展路径
     */
    public static List<BlockPos> calculateExtensionPath(BlockPos start, int rotation, int length) {
        // Rotation step converted to degrees, e.g. step 2 becomes 45.
        return calculateExtensionPath(start, rotation * 22.5f, length);
    }

    /**
     * Steps 1/8 block at a time from the pillar centre, floors each point to a cell at the
     * pillar's Y, and leaves out the pillar cell; the LinkedHashSet removes duplicates and keeps
     * the order from the pillar outward. For example, start (0,64,0), angle 0 and length 2 give
     * (0,64,1) then (0,64,2). A length of 0 gives an empty list.
     */
    public static List<BlockPos> calculateExtensionPath(BlockPos start, float angleDegrees, int length) {
        List<BlockPos> path = new ArrayList<>();
        double angleRad = Math.toRadians(angleDegrees);
        double dirX = -Math.sin(angleRad);
        double dirZ = Math.cos(angleRad);

        double cx = start.getX() + 0.5;
        double cz = start.getZ() + 0.5;

        // 采样：每 1/8 格
        LinkedHashSet<BlockPos> visited = new LinkedHashSet<>();
        int samples = length * 8;
        for (int s = 1; s <= samples; s++) {
            double t = s / 8.0;
            double px = cx + dirX * t;
            double pz = cz + dirZ * t;
            int bx = (int) Math.floor(px);
            int bz = (int) Math.floor(pz);
            BlockPos bp = new BlockPos(bx, start.getY(), bz);
            if (!bp.equals(start)) {
                visited.add(bp);
            }
        }
        path.addAll(visited);
        return path;
    }

    @Override
    protected MapCodec<? extends SignalPillarSideBlock> codec() {
        // The codec rebuilds the block from its properties alone.
        return simpleCodec(SignalPillarSideBlock::new);
    }
}
