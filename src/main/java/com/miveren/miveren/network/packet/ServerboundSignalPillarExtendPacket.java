/*
 * Extends a signal pillar by placing a line of side proxy blocks from a pillar the player is
 * building with, then registers the new arm on the pillar's block entity. After checks on
 * distance, held item, build permission and the start block, the length is clamped to 1..16 and
 * the rotation wrapped to 0..15, and the path comes from SignalPillarSideBlock. Every path
 * position is checked before anything is placed. Proxies are then placed inside a cascade
 * transaction, each linked back to the pillar by a shared arm id, and the arm is registered only
 * after all placements succeed. Any runtime failure removes the arm and restores the recorded
 * blocks.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.SignalPillarBlock;
import com.miveren.miveren.block.SignalPillarSideBlock;
import com.miveren.miveren.block.entity.SignalPillarBlockEntity;
import com.miveren.miveren.block.entity.SignalPillarSideBlockEntity;
import com.miveren.miveren.init.ModBlocks;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerboundSignalPillarExtendPacket implements CustomPacketPayload {

    public static final Type<ServerboundSignalPillarExtendPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_signal_pillar_extend"));

    public static final StreamCodec<FriendlyByteBuf, ServerboundSignalPillarExtendPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundSignalPillarExtendPacket::encode, ServerboundSignalPillarExtendPacket::new);

    private final BlockPos startPos;
    /**
     * Requested arm length in blocks; handle caps it at 16 and rejects zero or negative values.
     */
    private final int length;
    /**
     * One of sixteen directions; handle wraps any int into 0..15.
     */
    private final int rotation;

    @Override
    public Type<ServerboundSignalPillarExtendPacket> type() {
        return TYPE;
    }

    public ServerboundSignalPillarExtendPacket(BlockPos startPos, int length, int rotation) {
        this.startPos = startPos;
        this.length = length;
        this.rotation = rotation;
    }

    public ServerboundSignalPillarExtendPacket(FriendlyByteBuf buf) {
        this.startPos = buf.readBlockPos();
        this.length = buf.readInt();
        this.rotation = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBlockPos(startPos);
        buf.writeInt(length);
        buf.writeInt(rotation);
    }

    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            Level level = player.level();

            // Squared distance to the centre of the start block, so 4096 means the player must be
            // within 64 blocks.
            if (player.distanceToSqr(Vec3.atCenterOf(startPos)) > 4096) return;
            if (!holdsSignalPillar(player)) return;
            if (!player.mayBuild() || !level.mayInteract(player, startPos)) return;

            BlockState startState = level.getBlockState(startPos);
            if (!(startState.getBlock() instanceof SignalPillarBlock)) return;

            // Examples: length 40 becomes 16, and length -3 stays negative and is rejected;
            // rotation -1 wraps to 15 and 17 wraps to 1.
            int safeLength = Math.min(length, 16);
            if (safeLength <= 0) return;
            int safeRotation = Math.floorMod(rotation, 16);

            BlockEntity be = level.getBlockEntity(startPos);
            if (!(be instanceof SignalPillarBlockEntity pillarBE)) {
                return;
            }

            List<BlockPos> path = SignalPillarSideBlock.calculateExtensionPath(
                    startPos,
                    safeRotation,
                    safeLength
            );
            if (path.isEmpty()) return;

            // 1. 拡張先ブロックの事前検証
            java.util.Map<BlockPos, net.minecraft.world.level.block.state.BlockState> replacedStates =
                    new java.util.LinkedHashMap<>();
            // Aborts before changing anything if any position is unloaded, off-limits to the
            // player, or holds a block that cannot be replaced. The recorded states are what
            // rollback restores.
            for (BlockPos pos : path) {
                if (!level.hasChunkAt(pos)) return;
                if (!level.mayInteract(player, pos)) return;
                BlockState existing = level.getBlockState(pos);
                if (!existing.isAir() && !existing.canBeReplaced()) return;
                replacedStates.put(pos.immutable(), existing);
            }

            // 2. 各ブロックを配置
            boolean isBrown = startState.getBlock() ==
                    com.miveren.miveren.init.ModBlocks.BROWN_SIGNAL_PILLAR.get();

            // Brown pillars get brown side proxies and any other pillar gets the default ones;
            // each proxy carries the wrapped rotation.
            BlockState sideState = (isBrown
                    ? com.miveren.miveren.init.ModBlocks.BROWN_SIGNAL_PILLAR_SIDE.get()
                    : com.miveren.miveren.init.ModBlocks.SIGNAL_PILLAR_SIDE.get())
                    .defaultBlockState()
                    .setValue(
                            com.miveren.miveren.block.SignalPillarSideBlock.ROTATION_16,
                            safeRotation
                    );

            UUID arm_id = UUID.randomUUID();
            // Each rotation step is 22.5 degrees, so rotation 4 gives 90 and rotation 15 gives
            // 337.5.
            float angleDeg = safeRotation * 22.5f;
            // Records only the positions actually placed, so rollback touches nothing it did not
            // change.
            java.util.List<BlockPos> placed = new java.util.ArrayList<>();
            boolean armPublished = false;

            try (SignalPillarSideBlock.CascadeTransaction ignored =
                    SignalPillarSideBlock.beginCascadeTransaction()) {
                for (BlockPos pos : path) {
                    // A refused placement throws, so the catch below undoes the earlier
                    // placements.
                    if (!level.setBlock(pos, sideState, 3)) {
                        throw new IllegalStateException(
                                "Could not place signal arm proxy at " + pos);
                    }
                    placed.add(pos);

                    BlockEntity sideBE = level.getBlockEntity(pos);
                    if (!(sideBE instanceof SignalPillarSideBlockEntity psBE)) {
                        throw new IllegalStateException(
                                "Signal arm proxy has no block entity at " + pos);
                    }
                    // Links the proxy back to the pillar with the shared arm id, angle and length.
                    psBE.setArmData(
                            startPos,
                            arm_id,
                            angleDeg,
                            safeLength
                    );
                }

                // 3. 全ブロックの配置後に腕を登録する
                pillarBE.addArm(arm_id, angleDeg, safeLength);
                armPublished = true;
            } catch (RuntimeException e) {
                // 失敗時は腕の登録と配置済みブロックを元に戻す
                if (armPublished || pillarBE.findArm(arm_id) != null) {
                    pillarBE.removeArm(arm_id);
                }
                try (SignalPillarSideBlock.CascadeTransaction ignored =
                        SignalPillarSideBlock.beginCascadeTransaction()) {
                    // Restores each placed position to the state recorded before placement;
                    // positions the loop never reached keep their current block.
                    for (BlockPos pos : placed) {
                        BlockState original = replacedStates.get(pos);
                        level.setBlock(pos, original, 3);
                    }
                }
            }
        });
    }

    private static boolean holdsSignalPillar(ServerPlayer player) {
        return isSignalPillarItem(player.getMainHandItem()) ||
                isSignalPillarItem(player.getOffhandItem());
    }

    private static boolean isSignalPillarItem(net.minecraft.world.item.ItemStack stack) {
        // Only the block item of the regular or the brown pillar qualifies; anything else returns
        // false.
        if (stack.getItem() instanceof net.minecraft.world.item.BlockItem blockItem) {
            return blockItem.getBlock() == ModBlocks.SIGNAL_PILLAR.get() ||
                    blockItem.getBlock() == ModBlocks.BROWN_SIGNAL_PILLAR.get();
        }
        return false;
    }
}
