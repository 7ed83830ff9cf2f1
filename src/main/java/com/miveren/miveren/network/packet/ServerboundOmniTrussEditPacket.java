/*
 * Sends a client-edited set of spline nodes for an existing truss line and applies them only if
 * the line has not changed since the client read it. The handler first checks the player: a
 * ConnectionToolItem must be in either hand, and the player must be within 128 blocks of the
 * selected position. It then checks the geometry. Next it looks the line up by position and line
 * id, resolves its head, and compares the found line's revision with expectedRevision. The
 * replacement keeps the resolved line's data apart from the nodes, and
 * OmniTrussLineManager.replace gets the same revision. The player sees an updated or failed
 * message on the action bar.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.ConnectionToolItem;
import com.miveren.miveren.util.OmniTrussLineData;
import com.miveren.miveren.util.OmniTrussLineManager;
import com.miveren.miveren.util.OmniTrussSplineNode;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 連接工具送出編輯後的桁架線節點；服務端重新驗證版本與幾何。 */
public class ServerboundOmniTrussEditPacket implements CustomPacketPayload {
    public static final Type<ServerboundOmniTrussEditPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_omni_truss_edit"));
    public static final StreamCodec<FriendlyByteBuf, ServerboundOmniTrussEditPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundOmniTrussEditPacket::encode, ServerboundOmniTrussEditPacket::new);

    /**
     * Lines with fewer than 2 or more than 64 nodes fail validation.
     */
    private static final int MAX_NODES = 64;
    /**
     * Caps each node's distance from the first node and each handle's distance from its own node.
     */
    private static final double MAX_DISTANCE = 4096.0D;

    private final BlockPos selectedPos;
    /**
     * The revision the client saw when editing began. A mismatch with the server's line makes the
     * edit fail instead of overwriting newer changes.
     */
    private final int expectedRevision;
    private final OmniTrussLineData editedLine;

    public ServerboundOmniTrussEditPacket(BlockPos selectedPos, int expectedRevision, OmniTrussLineData editedLine) {
        this.selectedPos = selectedPos;
        this.expectedRevision = expectedRevision;
        this.editedLine = editedLine;
    }

    public ServerboundOmniTrussEditPacket(FriendlyByteBuf buffer) {
        this.selectedPos = buffer.readBlockPos();
        this.expectedRevision = buffer.readVarInt();
        // The whole line travels as NBT and is rebuilt through OmniTrussLineData.load. The handler
        // reads only its line id, nodes, and start and end vectors.
        this.editedLine = OmniTrussLineData.load(buffer.readNbt());
    }

    @Override public Type<ServerboundOmniTrussEditPacket> type() { return TYPE; }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBlockPos(selectedPos);
        buffer.writeVarInt(expectedRevision);
        buffer.writeNbt(editedLine.save());
    }

    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null || editedLine == null || !holdsEditTool(player)
                    || player.distanceToSqr(Vec3.atCenterOf(selectedPos)) > 128.0D * 128.0D
                    || !validGeometry(editedLine)) return;
            ServerLevel level = player.serverLevel();
            OmniTrussLineData current = OmniTrussLineManager.findLine(level, selectedPos, editedLine.getLineId());
            // The revision check uses the line found at the position, not the resolved head.
            OmniTrussLineData serverLine = current == null ? null : OmniTrussLineManager.resolveHead(level, current);
            if (current == null || serverLine == null || current.getRevision() != expectedRevision) {
                player.displayClientMessage(Component.translatable("msg.miveren.omni_truss.edit_failed"), true);
                return;
            }
            // Everything except the nodes comes from the server's resolved line, not from the
            // client's copy.
            OmniTrussLineData replacement = serverLine.withNodes(editedLine.getNodes());
            // replace is given expectedRevision again, and a false return is reported to the
            // player as a failed edit.
            if (OmniTrussLineManager.replace(level, selectedPos, replacement, expectedRevision)) {
                player.displayClientMessage(Component.translatable("msg.miveren.omni_truss.edit_updated"), true);
            } else {
                player.displayClientMessage(Component.translatable("msg.miveren.omni_truss.edit_failed"), true);
            }
        });
    }

    private static boolean holdsEditTool(ServerPlayer player) {
        return player.getMainHandItem().getItem() instanceof ConnectionToolItem
                || player.getOffhandItem().getItem() instanceof ConnectionToolItem;
    }

    private static boolean validGeometry(OmniTrussLineData line) {
        if (line.getNodes().size() < 2 || line.getNodes().size() > MAX_NODES) return false;
        // Node distances are measured from the first node, so every node must lie within 4096
        // blocks of it.
        Vec3 origin = line.getNodes().get(0).position();
        for (OmniTrussSplineNode node : line.getNodes()) {
            if (!finite(node.position()) || !finite(node.handleIn()) || !finite(node.handleOut())
                    || node.position().distanceTo(origin) > MAX_DISTANCE
                    || node.handleIn().distanceTo(node.position()) > MAX_DISTANCE
                    || node.handleOut().distanceTo(node.position()) > MAX_DISTANCE) return false;
        }
        // For example, a line whose start and end vectors are 0.005 apart fails here, while 0.01
        // or more passes.
        return line.getStartVec().distanceTo(line.getEndVec()) >= 0.01D;
    }

    private static boolean finite(Vec3 value) {
        // NaN and infinities fail isFinite. Beyond that, x and z are capped at 30,000,000 in
        // either direction and y at 2048.
        return Double.isFinite(value.x) && Double.isFinite(value.y) && Double.isFinite(value.z)
                && Math.abs(value.x) <= 30_000_000.0D && Math.abs(value.z) <= 30_000_000.0D
                && Math.abs(value.y) <= 2048.0D;
    }
}
