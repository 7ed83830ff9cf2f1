/*
 * Carries a block position, a three-axis float offset and a reset flag from client to server, and
 * applies the offset to a truss basis block entity on the server. Before anything is written, the
 * handler checks that the player is present, is not a spectator, may build, sent finite floats, is
 * near enough and may interact at the position. After the offset is stored, the basis snap point
 * is rebuilt from the block state plus the stored offset, and every attached line endpoint and
 * membrane vertex is moved onto it.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.TrussBasisBlock;
import com.miveren.miveren.block.entity.TrussBasisBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerboundTrussBasisOffsetPacket implements CustomPacketPayload {

    public static final Type<ServerboundTrussBasisOffsetPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_truss_basis_offset"));

    /**
     * Writing goes through encode and reading through the buffer constructor, so the field order
     * in those two must stay identical.
     */
    public static final StreamCodec<FriendlyByteBuf, ServerboundTrussBasisOffsetPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundTrussBasisOffsetPacket::encode, ServerboundTrussBasisOffsetPacket::new);

    private final BlockPos pos;
    private final float offsetX;
    private final float offsetY;
    private final float offsetZ;
    private final boolean resetStartPoint;

    @Override
    public Type<ServerboundTrussBasisOffsetPacket> type() {
        return TYPE;
    }

    public ServerboundTrussBasisOffsetPacket(BlockPos pos, float offsetX, float offsetY, float offsetZ, boolean resetStartPoint) {
        this.pos = pos;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.resetStartPoint = resetStartPoint;
    }

    /**
     * Reads in exactly the order encode writes: position, X, Y, Z, then the flag.
     */
    public ServerboundTrussBasisOffsetPacket(FriendlyByteBuf buf) {
        this.pos = buf.readBlockPos();
        this.offsetX = buf.readFloat();
        this.offsetY = buf.readFloat();
        this.offsetZ = buf.readFloat();
        this.resetStartPoint = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBlockPos(this.pos);
        buf.writeFloat(this.offsetX);
        buf.writeFloat(this.offsetY);
        buf.writeFloat(this.offsetZ);
        buf.writeBoolean(this.resetStartPoint);
    }

    public void handle(IPayloadContext ctx) {
        // The body runs later on the server main thread, where world and block-entity access
        // happens.
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;

            if (player.isSpectator() || !player.mayBuild()) {
                return;
            }

            // NaN or infinite offsets are dropped here; otherwise they would be stored and then
            // added into every snap point below.
            if (!Float.isFinite(offsetX) || !Float.isFinite(offsetY) || !Float.isFinite(offsetZ)) {
                return;
            }

            // Range check: only allow adjusting nearby blocks
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64 * 64) {
                // The squared distance to the block centre is compared with 4096, so no square
                // root is needed; a player 70 blocks away gives 4900 and is turned away.
                return;
            }

            if (!player.level().mayInteract(player, pos)) {
                return;
            }

            BlockEntity be = player.level().getBlockEntity(pos);
            if (be instanceof TrussBasisBlockEntity basisBE) {
                // The snap point below reads the offset back from the block entity, so it must be
                // set first and whatever setOffset stored is what gets used.
                basisBE.setOffset(offsetX, offsetY, offsetZ);

                // Move attached line endpoints and membrane vertices to the offset snap point
                BlockState state = player.level().getBlockState(pos);
                // The snap point needs a TrussBasisBlock state; if the block here is something
                // else, the offset is still stored but no endpoints or vertices move.
                if (state.getBlock() instanceof TrussBasisBlock) {
                    Vec3 newSnap = TrussBasisBlock.getSnapPoint(pos, state);
                    newSnap = newSnap.add(basisBE.getOffsetX(), basisBE.getOffsetY(), basisBE.getOffsetZ());

                    // Line endpoints and membrane vertices are both moved to the same recomputed
                    // point.
                    basisBE.updateAllLineEndpoints(player.level(), pos, newSnap);
                    basisBE.updateAllMembraneVertices(player.level(), pos, newSnap);
                }
            }
        });
    }
}
