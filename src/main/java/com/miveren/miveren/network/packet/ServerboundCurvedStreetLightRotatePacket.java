/*
 * Rotates a whole curved street light column, from its lowest pole block up to its lamp head, to a
 * yaw the client asks for, after the server checks the request. The codec reads a position and two
 * yaws. handle queues apply onto the server thread. apply runs validate and shows either a red
 * message keyed by the failure suffix or, after rotateColumnDegrees, a green message with the new
 * angle. expectedYaw must match the block's current rotation, so a request made from an
 * out-of-date view is rejected as target_changed and does not overwrite a newer angle.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.ConnectionToolItem;
import com.miveren.miveren.block.CurvedStreetLightBlock;
import com.miveren.miveren.block.CurvedStreetLightPoleBlock;
import com.miveren.miveren.block.entity.CurvedStreetLightBlockEntity;
import com.miveren.miveren.block.entity.CurvedStreetLightPoleBlockEntity;
import com.miveren.miveren.util.CurvedStreetLightRotation;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ServerboundCurvedStreetLightRotatePacket implements CustomPacketPayload {
    public static final Type<ServerboundCurvedStreetLightRotatePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_curved_street_light_rotate"));
    public static final StreamCodec<FriendlyByteBuf, ServerboundCurvedStreetLightRotatePacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundCurvedStreetLightRotatePacket::encode, ServerboundCurvedStreetLightRotatePacket::new);
    /**
     * Translation key prefix: validate returns only the suffix, so a distance failure becomes
     * "message.miveren.curved_street_light_rotation.too_far".
     */
    private static final String KEY = "message.miveren.curved_street_light_rotation.";
    private final BlockPos sourcePos;
    /**
     * The angle the client saw when it sent the request, compared against the live rotation in
     * validate.
     */
    private final float expectedYaw;
    private final float requestedYaw;

    public ServerboundCurvedStreetLightRotatePacket(BlockPos sourcePos, float expectedYaw, float requestedYaw) {
        // immutable() stores a fixed copy, so a mutable position the caller goes on changing
        // cannot shift the target.
        this.sourcePos = sourcePos.immutable();
        this.expectedYaw = expectedYaw;
        this.requestedYaw = requestedYaw;
    }

    public ServerboundCurvedStreetLightRotatePacket(FriendlyByteBuf buffer) {
        // Reads in exactly the order encode writes: position, expected yaw, requested yaw.
        this(buffer.readBlockPos(), buffer.readFloat(), buffer.readFloat());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBlockPos(sourcePos);
        buffer.writeFloat(expectedYaw);
        buffer.writeFloat(requestedYaw);
    }

    public void handle(IPayloadContext context) {
        // The work is queued onto the server thread, so the world is read and changed there and
        // not on the network thread. Contexts without a ServerPlayer do nothing.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) apply(player);
        });
    }

    private void apply(ServerPlayer player) {
        String error = validate(player);
        if (error != null) {
            player.displayClientMessage(Component.translatable(KEY + error).withStyle(ChatFormatting.RED), true);
            return;
        }
        // The normalized value, not the raw request, is both applied and shown in the message.
        float angle = CurvedStreetLightRotation.normalize(requestedYaw);
        CurvedStreetLightPoleBlock.rotateColumnDegrees(player.serverLevel(), sourcePos, angle);
        // Locale.ROOT keeps a dot as the decimal separator whatever the server locale is; an angle
        // of 12.34 is shown as "12.3".
        player.displayClientMessage(Component.translatable(KEY + "success", String.format(Locale.ROOT, "%.1f", angle)).withStyle(ChatFormatting.GREEN), true);
    }

    // Returns the translation suffix of the failure reason, or null when the rotation may be applied.
    private String validate(ServerPlayer player) {
        // NaN or infinite yaws are rejected before any angle arithmetic.
        if (!Float.isFinite(expectedYaw) || !Float.isFinite(requestedYaw)) return "invalid_target";
        if (!(player.getMainHandItem().getItem() instanceof ConnectionToolItem)
                && !(player.getOffhandItem().getItem() instanceof ConnectionToolItem)) return "tool_required";
        if (player.isSpectator() || !player.mayBuild()) return "no_permission";
        // The squared distance from the block centre is compared with 64 squared (4096), so the
        // reach is 64 blocks.
        if (player.distanceToSqr(Vec3.atCenterOf(sourcePos)) > 64.0D * 64.0D) return "too_far";
        ServerLevel level = player.serverLevel();
        if (!level.hasChunkAt(sourcePos)) return "chunk_unloaded";
        BlockState sourceState = level.getBlockState(sourcePos);
        if (!validPart(sourceState, level.getBlockEntity(sourcePos))) return "invalid_target";
        float current = CurvedStreetLightRotation.getDegrees(level, sourcePos, sourceState);
        // The difference is wrapped, so angles on either side of the 0/360 seam compare as equal.
        // A current value of 359.9996 against 0 wraps to -0.0004, which is under the 0.001
        // tolerance.
        if (!Float.isFinite(current) || Math.abs(Mth.wrapDegrees(current - CurvedStreetLightRotation.normalize(expectedYaw))) >= 0.001F) {
            return "target_changed";
        }
        // Walk down to the lowest pole block of the column.
        BlockPos bottom = sourcePos;
        // Each block below must be loaded and a pole. The walk stops at the first non-pole or at
        // the world's minimum height.
        while (bottom.getY() > level.getMinBuildHeight()) {
            BlockPos below = bottom.below();
            if (!level.hasChunkAt(below)) return "chunk_unloaded";
            if (!(level.getBlockState(below).getBlock() instanceof CurvedStreetLightPoleBlock)) break;
            bottom = below;
        }
        // Check every part from the bottom up to the lamp head.
        for (BlockPos pos = bottom; pos.getY() < level.getMaxBuildHeight(); pos = pos.above()) {
            if (!level.hasChunkAt(pos)) return "chunk_unloaded";
            BlockState state = level.getBlockState(pos);
            boolean head = state.getBlock() instanceof CurvedStreetLightBlock;
            if (!(state.getBlock() instanceof CurvedStreetLightPoleBlock) && !head) break;
            if (!validPart(state, level.getBlockEntity(pos))) return "invalid_target";
            if (!level.mayInteract(player, pos)) return "no_permission";
            if (head) break;
        }
        return null;
    }

    /**
     * Block and entity must pair up: a lamp block with a lamp entity, or a pole block with a pole
     * entity. Any mixed pair fails.
     */
    private static boolean validPart(BlockState state, BlockEntity entity) {
        return state.getBlock() instanceof CurvedStreetLightBlock && entity instanceof CurvedStreetLightBlockEntity
                || state.getBlock() instanceof CurvedStreetLightPoleBlock && entity instanceof CurvedStreetLightPoleBlockEntity;
    }

    @Override public Type<ServerboundCurvedStreetLightRotatePacket> type() { return TYPE; }
}
