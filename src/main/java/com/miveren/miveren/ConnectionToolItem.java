/*
 * Handles right-clicks with the connection tool and sends each click to one of several block
 * actions. Both entry points first let CurvedStreetLightTargetResolver claim the click and hand it
 * to that block's IConnectionToolAction. Otherwise they cast a ray from the eye to find and turn
 * one of the store pole signs. useOn also links railroad crossing alarms and barriers, opens the
 * truss editor on the client, and falls back to IConnectionToolAction or ICycleable blocks.
 * Crossing linking takes two clicks: the first click stores a selection in the held stack's data,
 * and the second click reads it, checks it, clears it and writes the links into both block
 * entities.
 */
package com.miveren.miveren;

import com.miveren.miveren.block.NightLitModelPoleBlock;
import com.miveren.miveren.block.PoleBlock;
import com.miveren.miveren.block.entity.OmniTrussBlockEntity;
import com.miveren.miveren.block.entity.RailroadCrossingAlarmBlockEntity;
import com.miveren.miveren.block.entity.RailroadCrossingBarrierBlockEntity;
import com.miveren.miveren.client.OmniTrussWorldEditor;
import com.miveren.miveren.compat.ClientOnly;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.compat.LegacyBlockPos;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.util.CurvedStreetLightTargetResolver;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ConnectionToolItem extends Item {
    private static final double ROAD_SIGN_REACH = 5.0D;
    private static final double ROAD_SIGN_SEARCH_INFLATE_XZ = 2.0D;
    private static final double ROAD_SIGN_SEARCH_INFLATE_Y = 2.0D;
    /**
     * Squared limit of 32 blocks between the selected block and the clicked barrier. For example,
     * 30 blocks apart on x and 10 on z gives 900 + 100 = 1000, which links; 30 and 12 gives 1044,
     * which is refused.
     */
    private static final double CROSSING_LINK_DISTANCE_SQR = 32.0D * 32.0D;

    /**
     * The selection lives under this key in the stack's data as a compound holding a type, a
     * dimension id, a position and the crossing id of the selected block entity.
     */
    private static final String NBT_CROSSING_SELECTION = "RailroadCrossingSelection";
    private static final String NBT_SELECTION_TYPE = "Type";
    private static final String NBT_SELECTION_DIMENSION = "Dimension";
    private static final String NBT_SELECTION_POS = "Pos";
    private static final String NBT_SELECTION_ID = "Id";

    private static final String SELECTION_ALARM = "alarm";
    private static final String SELECTION_PRIMARY = "primary";

    public ConnectionToolItem(Properties properties) {
        super(properties);
    }

    /**
     * Air-click path. The ray result is used only to limit and aim the sign search, so clicking
     * empty air still turns a sign whose shape the look ray crosses.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player,
            InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // The resolver is only asked when the stack really holds this item. A hit is forwarded
        // with a new UseOnContext built from that hit, as if the block had been clicked directly.
        BlockHitResult curvedHit = stack.getItem() == this
                ? CurvedStreetLightTargetResolver.find(player, null)
                : null;
        if (curvedHit != null) {
            BlockState state = level.getBlockState(curvedHit.getBlockPos());
            ((IConnectionToolAction) state.getBlock())
                    .useConnectionTool(state,
                            new UseOnContext(player, hand, curvedHit));
            return InteractionResultHolder.sidedSuccess(stack,
                    level.isClientSide);
        }

        Vec3 rayStart = player.getEyePosition(1.0F);
        // The ray runs up to ROAD_SIGN_REACH (5) blocks from the eye along the look direction and
        // ends just past the first block it meets.
        Vec3 rayEnd = rayStart.add(player.getViewVector(1.0F)
                .normalize()
                .scale(ROAD_SIGN_REACH));
        BlockHitResult blockHit = level.clip(new ClipContext(rayStart, rayEnd,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // When the ray hits a block, the end is pulled back to the hit point and then pushed 0.05
        // further along the ray, so the shape clip in the sign search still reaches the surface
        // that was hit. For example, a hit 3 blocks away makes the end 3.05 blocks away. The
        // length check skips normalizing a zero-length vector.
        if (blockHit.getType() == HitResult.Type.BLOCK) {
            Vec3 toHit = blockHit.getLocation().subtract(rayStart);
            rayEnd = blockHit.getLocation();
            if (toHit.lengthSqr() > 1.0E-8D) {
                rayEnd = rayEnd.add(toHit.normalize().scale(0.05D));
            }
        }
        BlockPos roadSignPos = findConvenienceStoreRoadSign(level, rayStart,
                rayEnd);
        // Passing lets normal item use go on when no sign lies on the ray.
        if (roadSignPos == null) {
            return InteractionResultHolder.pass(stack);
        }

        rotateConvenienceStoreRoadSign(level, roadSignPos, player);
        return InteractionResultHolder.sidedSuccess(stack,
                level.isClientSide);
    }

    /**
     * Handlers are tried in a fixed order, and the first match returns: curved street light
     * target, crossing block entity, truss block entity, sign on the look ray,
     * IConnectionToolAction block, ICycleable block. Because the sign search runs before the
     * generic IConnectionToolAction dispatch, a sign in front of the clicked block is turned
     * instead of acting on that block.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();

        if (context.getPlayer() != null
                && context.getItemInHand().getItem() == this) {
            BlockHitResult curvedHit = CurvedStreetLightTargetResolver.find(
                    context.getPlayer(), context.getClickLocation());
            if (curvedHit != null) {
                BlockState state = level.getBlockState(curvedHit.getBlockPos());
                return ((IConnectionToolAction) state.getBlock()).useConnectionTool(state,
                        new UseOnContext(context.getPlayer(), context.getHand(),
                                curvedHit));
            }
        }

        BlockPos pos = context.getClickedPos();
        BlockEntity clickedBlockEntity = level.getBlockEntity(pos);
        if (clickedBlockEntity instanceof RailroadCrossingAlarmBlockEntity
                || clickedBlockEntity instanceof RailroadCrossingBarrierBlockEntity) {
            return handleRailroadCrossing(context,
                    clickedBlockEntity);
        }

        if (clickedBlockEntity instanceof OmniTrussBlockEntity) {
            // The truss editor is started only on the client. The server just reports the click as
            // consumed through sidedSuccess.
            if (level.isClientSide) {
                Vec3 hitLocation = context.getClickLocation();
                ClientOnly.run(() -> () -> OmniTrussWorldEditor
                        .startFromBlock(pos, hitLocation));
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // The sign ray runs from the eye to 0.05 past the exact click point, so a sign hiding the
        // clicked block, or the clicked sign itself, is the nearest hit. Without a player there is
        // no eye, and the sign search is skipped.
        BlockPos roadSignPos = null;
        if (context.getPlayer() != null) {
            Vec3 rayStart = context.getPlayer().getEyePosition(1.0F);
            Vec3 toClick = context.getClickLocation().subtract(rayStart);
            Vec3 rayEnd = context.getClickLocation();
            if (toClick.lengthSqr() > 1.0E-8D) {
                rayEnd = rayEnd.add(toClick.normalize().scale(0.05D));
            }
            roadSignPos = findConvenienceStoreRoadSign(level, rayStart,
                    rayEnd);
        }

        if (roadSignPos != null) {
            rotateConvenienceStoreRoadSign(level, roadSignPos,
                    context.getPlayer());
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        BlockState clickedState = level.getBlockState(pos);
        Block clickedBlock = clickedState.getBlock();
        if (clickedBlock instanceof IConnectionToolAction) {
            return ((IConnectionToolAction) clickedBlock).useConnectionTool(clickedState, context);
        }

        // Only the server writes the next state, and flag 3 updates neighbours and sends the
        // change to clients. Both sides return SUCCESS, so the client also shows the use.
        if (clickedBlock instanceof ICycleable) {
            if (!level.isClientSide) {
                BlockState nextState = ((ICycleable) clickedBlock).getNextState(clickedState);
                level.setBlock(pos, nextState, 3);
            }
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.PASS;
    }

    /**
     * Runs the two-click crossing protocol on the server. The client returns SUCCESS at once and
     * never touches the stored selection. Sneaking always unlinks. Clicking an alarm selects it,
     * or clears the selection if that same alarm is already selected. Clicking a barrier either
     * selects it as a primary or finishes a link started from the stored selection.
     */
    private static InteractionResult handleRailroadCrossing(
            UseOnContext context,
            BlockEntity clickedBlockEntity) {
        Level level = context.getLevel();
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        BlockPos clickedPos = context.getClickedPos();
        if (player != null && player.isShiftKeyDown()) {
            clearCrossingSelection(stack);
            clearCrossingNetwork(level, clickedBlockEntity);
            player.sendSystemMessage(Component
                    .translatable("message.miveren.connection_tool.crossing_unlinked"));
            return InteractionResult.SUCCESS;
        }

        CompoundTag selection = getCrossingSelection(stack);
        // Selecting an alarm replaces any earlier selection, including a selected primary barrier.
        if (clickedBlockEntity instanceof RailroadCrossingAlarmBlockEntity alarm) {
            if (selection != null && selectionMatches(selection,
                    SELECTION_ALARM,
                    level, clickedPos, alarm.getCrossingId())) {
                clearCrossingSelection(stack);
                send(player,
                        "message.miveren.connection_tool.crossing_reset");
            }
            else {
                storeCrossingSelection(stack, SELECTION_ALARM, level,
                        clickedPos, alarm.getCrossingId());
                send(player,
                        "message.miveren.connection_tool.crossing_alarm_selected");
            }
            return InteractionResult.SUCCESS;
        }

        RailroadCrossingBarrierBlockEntity clickedBarrier = (RailroadCrossingBarrierBlockEntity) clickedBlockEntity;
        // With no selection, a barrier click can only start a secondary link. Linking a primary
        // needs an alarm to be selected first.
        if (selection == null) {
            selectPrimaryBarrier(stack, level, clickedPos, clickedBarrier, player);
            return InteractionResult.SUCCESS;
        }

        // Each failed check below clears the selection, so the next click starts fresh.
        String selectedType = selection.getString(NBT_SELECTION_TYPE);
        if (!selection.getString(NBT_SELECTION_DIMENSION)
                .equals(level.dimension()
                        .location()
                        .toString())) {
            clearCrossingSelection(stack);
            send(player,
                    "message.miveren.connection_tool.crossing_wrong_dimension");
            return InteractionResult.SUCCESS;
        }

        BlockPos selectedPos = LegacyBlockPos.read(selection.getCompound(NBT_SELECTION_POS));
        if (selectedPos.distSqr(clickedPos) > CROSSING_LINK_DISTANCE_SQR) {
            clearCrossingSelection(stack);
            send(player,
                    "message.miveren.connection_tool.crossing_too_far");
            return InteractionResult.SUCCESS;
        }

        // An unloaded chunk at the selected position, or a missing id, counts as stale. This keeps
        // the lookup below from reading a block entity that is not loaded.
        if (!level.hasChunkAt(selectedPos)
                || !selection.hasUUID(NBT_SELECTION_ID)) {
            clearCrossingSelection(stack);
            send(player,
                    "message.miveren.connection_tool.crossing_stale_selection");
            return InteractionResult.SUCCESS;
        }

        UUID selectedId = selection.getUUID(NBT_SELECTION_ID);
        BlockEntity selectedBlockEntity = level.getBlockEntity(selectedPos);
        // The selection is used up here, whether or not the link below succeeds.
        clearCrossingSelection(stack);

        // The block at the stored position must still have the stored crossing id. If it was
        // broken and replaced, the ids differ and the stale message is sent instead.
        if (SELECTION_ALARM.equals(selectedType)
                && selectedBlockEntity instanceof RailroadCrossingAlarmBlockEntity alarm
                && alarm.getCrossingId()
                        .equals(selectedId)) {
            connectPrimaryBarrier(alarm, selectedPos, clickedBarrier,
                    clickedPos, player);
            return InteractionResult.SUCCESS;
        }
        if (SELECTION_PRIMARY.equals(selectedType)
                && selectedBlockEntity instanceof RailroadCrossingBarrierBlockEntity primary
                && primary.getCrossingId()
                        .equals(selectedId)) {
            connectSecondaryBarrier(primary, selectedPos, clickedBarrier,
                    clickedPos, player);
            return InteractionResult.SUCCESS;
        }

        send(player,
                "message.miveren.connection_tool.crossing_stale_selection");
        return InteractionResult.SUCCESS;
    }

    /**
     * Only a barrier already linked to an alarm, and not itself a secondary, can be selected as
     * the primary of a pair.
     */
    private static void selectPrimaryBarrier(
            ItemStack stack,
            Level level,
            BlockPos pos,
            RailroadCrossingBarrierBlockEntity barrier,
            Player player) {
        if (barrier.isSecondary() || barrier.getAlarmPos() == null) {
            send(player,
                    "message.miveren.connection_tool.crossing_need_primary");
            return;
        }
        storeCrossingSelection(stack, SELECTION_PRIMARY, level, pos,
                barrier.getCrossingId());
        send(player,
                "message.miveren.connection_tool.crossing_primary_selected");
    }

    private static void connectPrimaryBarrier(
            RailroadCrossingAlarmBlockEntity alarm, BlockPos alarmPos,
            RailroadCrossingBarrierBlockEntity barrier, BlockPos barrierPos,
            Player player) {
        // The alarm may own only one primary, and the barrier must be completely unlinked. Links
        // are written on both block entities, so each side can find the other by position and id
        // later.
        if (alarmPos.equals(barrierPos)
                || alarm.getPrimaryBarrierPos() != null
                || barrier.getAlarmPos() != null
                || barrier.getPeerPos() != null) {
            send(player,
                    "message.miveren.connection_tool.crossing_invalid_target");
            return;
        }

        barrier.setAlarmLink(alarmPos, alarm.getCrossingId());
        alarm.setPrimaryBarrierLink(barrierPos, barrier.getCrossingId());
        send(player,
                "message.miveren.connection_tool.crossing_primary_connected");
    }

    private static void connectSecondaryBarrier(
            RailroadCrossingBarrierBlockEntity primary, BlockPos primaryPos,
            RailroadCrossingBarrierBlockEntity secondary, BlockPos secondaryPos,
            Player player) {
        // The primary must be a non-secondary with a full alarm link and no peer, and the target
        // must be completely unlinked. The secondary is linked to the primary as a peer flagged
        // true, inherits the primary's alarm link, and is turned to face opposite. For example, a
        // primary yaw of 270 gives 450, which normalizes to 90.
        if (primaryPos.equals(secondaryPos)
                || primary.isSecondary()
                || primary.getAlarmPos() == null
                || primary.getAlarmId() == null
                || primary.getPeerPos() != null
                || secondary.getAlarmPos() != null
                || secondary.getPeerPos() != null) {
            send(player,
                    "message.miveren.connection_tool.crossing_invalid_target");
            return;
        }

        primary.setPeerLink(secondaryPos, secondary.getCrossingId(), false);
        secondary.setPeerLink(primaryPos, primary.getCrossingId(), true);
        secondary.setAlarmLink(primary.getAlarmPos(), primary.getAlarmId());
        secondary.setYaw(normalizeDegrees(primary.getYaw() + 180.0F));
        send(player,
                "message.miveren.connection_tool.crossing_secondary_connected");
    }

    /**
     * Java's % keeps the sign of the dividend, so negative results get 360 added. For example, -90
     * gives 270 and 450 gives 90. The result always lies in [0, 360).
     */
    private static float normalizeDegrees(float degrees) {
        float normalized = degrees % 360.0F;
        return normalized < 0.0F ? normalized + 360.0F : normalized;
    }

    /**
     * For an alarm, the primary link is read before it is cleared, because clearing would lose the
     * position and id needed to reach the barrier pair.
     */
    private static void clearCrossingNetwork(Level level,
            BlockEntity clicked) {
        if (clicked instanceof RailroadCrossingAlarmBlockEntity alarm) {
            BlockPos primaryPos = alarm.getPrimaryBarrierPos();
            UUID primaryId = alarm.getPrimaryBarrierId();
            alarm.clearPrimaryBarrierLink();
            RailroadCrossingBarrierBlockEntity primary = getBarrier(level,
                    primaryPos, primaryId);
            if (primary != null) {
                clearBarrierFamily(level, primary);
            }
            return;
        }

        if (clicked instanceof RailroadCrossingBarrierBlockEntity barrier) {
            clearBarrierFamily(level, barrier);
        }
    }

    /**
     * The peer and alarm links are captured first because clearLinks wipes them. The clicked
     * barrier and its peer both get commandLowered(false) at the current game time, and the
     * alarm's primary link is dropped. This works from either end of a pair, because a secondary
     * carries the same alarm link as its primary.
     */
    private static void clearBarrierFamily(Level level,
            RailroadCrossingBarrierBlockEntity barrier) {
        BlockPos peerPos = barrier.getPeerPos();
        UUID peerId = barrier.getPeerId();
        BlockPos alarmPos = barrier.getAlarmPos();
        UUID alarmId = barrier.getAlarmId();

        barrier.commandLowered(false,
                level.getGameTime());
        barrier.clearLinks();

        RailroadCrossingBarrierBlockEntity peer = getBarrier(level, peerPos, peerId);
        if (peer != null) {
            peer.commandLowered(false,
                    level.getGameTime());
            peer.clearLinks();
        }

        RailroadCrossingAlarmBlockEntity alarm = getAlarm(level, alarmPos, alarmId);
        if (alarm != null) {
            alarm.clearPrimaryBarrierLink();
        }
    }

    /**
     * Returns the barrier only when the chunk is loaded and the block entity there still has the
     * expected crossing id. It returns null for a missing position or id, an unloaded chunk,
     * another block entity type, or a replaced block, so callers never clear an unrelated block.
     */
    private static RailroadCrossingBarrierBlockEntity getBarrier(Level level,
            BlockPos pos,
            UUID expectedId) {
        if (pos == null || expectedId == null || !level.hasChunkAt(pos)) {
            return null;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        return blockEntity instanceof RailroadCrossingBarrierBlockEntity barrier
                && expectedId.equals(barrier.getCrossingId())
                        ? barrier
                        : null;
    }

    private static RailroadCrossingAlarmBlockEntity getAlarm(Level level,
            BlockPos pos,
            UUID expectedId) {
        if (pos == null || expectedId == null || !level.hasChunkAt(pos)) {
            return null;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        return blockEntity instanceof RailroadCrossingAlarmBlockEntity alarm
                && expectedId.equals(alarm.getCrossingId())
                        ? alarm
                        : null;
    }

    /**
     * A stack holds at most one selection, and storing a new one overwrites the old.
     */
    private static void storeCrossingSelection(ItemStack stack,
            String type,
            Level level,
            BlockPos pos,
            UUID id) {
        CompoundTag selection = new CompoundTag();
        selection.putString(NBT_SELECTION_TYPE, type);
        selection.putString(NBT_SELECTION_DIMENSION,
                level.dimension()
                        .location()
                        .toString());
        selection.put(NBT_SELECTION_POS, LegacyBlockPos.write(pos));
        selection.putUUID(NBT_SELECTION_ID, id);
        ItemData.update(stack, root -> root.put(NBT_CROSSING_SELECTION,
                selection));
    }

    /**
     * A selection missing its position compound or id is removed from the stack and treated as
     * absent. Type and dimension are not checked here, and callers compare them.
     */
    private static CompoundTag getCrossingSelection(ItemStack stack) {
        CompoundTag root = ItemData.get(stack);
        if (root == null
                || !root.contains(NBT_CROSSING_SELECTION, Tag.TAG_COMPOUND)) {
            return null;
        }
        CompoundTag selection = root.getCompound(NBT_CROSSING_SELECTION);
        if (!selection.contains(NBT_SELECTION_POS, Tag.TAG_COMPOUND)
                || !selection.hasUUID(NBT_SELECTION_ID)) {
            clearCrossingSelection(stack);
            return null;
        }
        return selection;
    }

    private static void clearCrossingSelection(ItemStack stack) {
        ItemData.update(stack,
                root -> root.remove(NBT_CROSSING_SELECTION));
    }

    /**
     * True only when type, dimension, position and id all match the given alarm. This is what
     * makes a second click on the same alarm clear the selection.
     */
    private static boolean selectionMatches(CompoundTag selection, String type,
            Level level, BlockPos pos, UUID id) {
        return type.equals(selection.getString(NBT_SELECTION_TYPE))
                && level.dimension()
                        .location()
                        .toString()
                        .equals(selection.getString(NBT_SELECTION_DIMENSION))
                && pos.equals(LegacyBlockPos.read(selection.getCompound(NBT_SELECTION_POS)))
                && selection.hasUUID(NBT_SELECTION_ID)
                && id.equals(selection.getUUID(NBT_SELECTION_ID));
    }

    /**
     * The player from a UseOnContext may be null, so messages are skipped in that case.
     */
    private static void send(Player player, String translationKey) {
        if (player != null) {
            player.sendSystemMessage(Component.translatable(translationKey));
        }
    }

    /**
     * Builds a box around the ray, widened by 2 on every axis, and tests every block position in
     * it. Only the listed sign blocks are shape-clipped against the ray, and the nearest hit wins.
     * For example, a ray from (0.5, 1.6, 0.5) to (5.5, 1.6, 0.5) spans x -2..7, y -1..3 and z
     * -2..2, which is 10 × 5 × 5 = 250 positions. The margin also tests signs whose cell lies off
     * the ray but whose shape reaches it.
     */
    private static BlockPos findConvenienceStoreRoadSign(Level level,
            Vec3 rayStart,
            Vec3 rayEnd) {
        AABB searchBounds = new AABB(rayStart, rayEnd)
                .inflate(ROAD_SIGN_SEARCH_INFLATE_XZ,
                        ROAD_SIGN_SEARCH_INFLATE_Y,
                        ROAD_SIGN_SEARCH_INFLATE_XZ);
        int minX = Mth.floor(searchBounds.minX);
        int minY = Mth.floor(searchBounds.minY);
        int minZ = Mth.floor(searchBounds.minZ);
        int maxX = Mth.floor(searchBounds.maxX);
        int maxY = Mth.floor(searchBounds.maxY);
        int maxZ = Mth.floor(searchBounds.maxZ);
        BlockPos closestPos = null;
        double closestHitDistanceSqr = Double.MAX_VALUE;

        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos candidatePos = new BlockPos(x, y, z);
                    BlockState candidateState = level.getBlockState(candidatePos);
                    if (!isConvenienceStoreRoadSign(candidateState)) {
                        continue;
                    }

                    // VoxelShape.clip takes the ray in world space and the block position as the
                    // shape's offset, and returns null when the ray misses the shape.
                    BlockHitResult shapeHit = candidateState
                            .getShape(level, candidatePos)
                            .clip(rayStart, rayEnd, candidatePos);
                    if (shapeHit == null) {
                        continue;
                    }

                    Vec3 hit = shapeHit.getLocation();
                    double hitDistanceSqr = rayStart.distanceToSqr(hit);
                    if (hitDistanceSqr < closestHitDistanceSqr) {
                        closestHitDistanceSqr = hitDistanceSqr;
                        closestPos = candidatePos.immutable();
                    }
                }
            }
        }

        return closestPos;
    }

    /**
     * Runs only on the server. The block state is re-read so the sign is checked to still be
     * there. ROTATION_8 steps through 0..7 and wraps from 7 to 0. The action bar message shows the
     * step times 45 degrees, so step 3 shows 135.
     */
    private static void rotateConvenienceStoreRoadSign(Level level, BlockPos pos,
            Player player) {
        if (level.isClientSide) {
            return;
        }

        BlockState state = level.getBlockState(pos);
        if (!isConvenienceStoreRoadSign(state)) {
            return;
        }

        int nextRotation = (state.getValue(PoleBlock.ROTATION_8) + 1) % 8;
        level.setBlock(pos,
                state.setValue(PoleBlock.ROTATION_8, nextRotation), 3);
        player.displayClientMessage(Component.translatable(
                "message.miveren.connection_tool.store_pole_rotation",
                nextRotation * 45),
                true);
    }

    /**
     * Matches exactly five registered pole blocks, and each must also be a NightLitModelPoleBlock.
     */
    private static boolean isConvenienceStoreRoadSign(BlockState state) {
        Block block = state.getBlock();
        return block instanceof NightLitModelPoleBlock && (block == ModBlocks.STORE_POLE_YANAGI.get()
                || block == ModBlocks.STORE_POLE_LAWSON.get()
                || block == ModBlocks.STORE_POLE_911.get()
                || block == ModBlocks.STORE_POLE_KAKUGARI.get()
                || block == ModBlocks.STORE_POLE_KOKE.get());
    }
}
