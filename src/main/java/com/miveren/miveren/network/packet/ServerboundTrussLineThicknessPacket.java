/*
 * Applies a per-axis pixel thickness to both stored copies of one truss line: the copy on the
 * named basis and its mirror on the basis the line points to. The checks run in a fixed order:
 * player state, a held builder, distance and axis mask; interaction rights; a loaded chunk with a
 * basis there; a single matching line with a distinct far basis; rights and a basis at the far
 * end; a consistent mirror; and the thickness range. A failure shows a denied or unavailable
 * action-bar message and, where reachable, pushes the named basis's server state back to the
 * client. Only when every check passes are both lines written, both bases marked changed and
 * synced, and a success message shown if a value really differed.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.entity.TrussBasisBlockEntity;
import com.miveren.miveren.item.TrussBuilderItem;
import com.miveren.miveren.util.TrussLineData;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Serverbound thickness edit for one shared truss line. The server updates the line on both bases. */
public class ServerboundTrussLineThicknessPacket implements CustomPacketPayload {

    public static final Type<ServerboundTrussLineThicknessPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_truss_line_thickness"));

    public static final StreamCodec<FriendlyByteBuf, ServerboundTrussLineThicknessPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundTrussLineThicknessPacket::encode, ServerboundTrussLineThicknessPacket::new);

    /**
     * 64 blocks squared, measured from the player to the centre of the basis block.
     */
    private static final double MAX_DISTANCE_SQUARED = 64 * 64;
    /**
     * UNAVAILABLE is used when a basis or line is missing or inconsistent; DENIED is used when the
     * player lacks rights or sent an invalid mask or thickness.
     */
    private static final String UNAVAILABLE = "msg.miveren.truss_builder.thickness_edit_unavailable";
    private static final String DENIED = "msg.miveren.truss_builder.thickness_edit_denied";

    private final BlockPos basisPos;
    private final UUID lineId;
    private final int thicknessXPx;
    private final int thicknessYPx;
    private final int thicknessZPx;
    /**
     * Bit mask of the axes to write: 1 is X, 2 is Y and 4 is Z; validAxes accepts a single axis or
     * all three.
     */
    private final int changedAxes;

    @Override
    public Type<ServerboundTrussLineThicknessPacket> type() {
        return TYPE;
    }

    public ServerboundTrussLineThicknessPacket(
            BlockPos basisPos,
            UUID lineId,
            int thicknessXPx,
            int thicknessYPx,
            int thicknessZPx
    ) {
        // A mask of 0b111 writes all three axes.
        this(basisPos, lineId, thicknessXPx, thicknessYPx, thicknessZPx, 0b111);
    }

    public ServerboundTrussLineThicknessPacket(
            BlockPos basisPos,
            UUID lineId,
            int thicknessXPx,
            int thicknessYPx,
            int thicknessZPx,
            int changedAxes
    ) {
        // immutable() gives the packet a position that a caller's mutable BlockPos cannot change
        // later.
        this.basisPos = basisPos.immutable();
        this.lineId = lineId;
        this.thicknessXPx = thicknessXPx;
        this.thicknessYPx = thicknessYPx;
        this.thicknessZPx = thicknessZPx;
        this.changedAxes = changedAxes;
    }

    /**
     * Reads back in the same order encode writes, with VarInts on both sides.
     */
    public ServerboundTrussLineThicknessPacket(FriendlyByteBuf buffer) {
        this.basisPos = buffer.readBlockPos();
        this.lineId = buffer.readUUID();
        this.thicknessXPx = buffer.readVarInt();
        this.thicknessYPx = buffer.readVarInt();
        this.thicknessZPx = buffer.readVarInt();
        this.changedAxes = buffer.readVarInt();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBlockPos(basisPos);
        buffer.writeUUID(lineId);
        buffer.writeVarInt(thicknessXPx);
        buffer.writeVarInt(thicknessYPx);
        buffer.writeVarInt(thicknessZPx);
        buffer.writeVarInt(changedAxes);
    }

    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) {
                return;
            }

            // All of these failures count as DENIED; the distance is measured to the block centre,
            // the same way rejectEdit measures it.
            if (player.isSpectator()
                    || !player.mayBuild()
                    || !holdsBuilder(player)
                    || player.distanceToSqr(Vec3.atCenterOf(basisPos)) > MAX_DISTANCE_SQUARED
                    || !validAxes()
            ) {
                rejectEdit(player, DENIED);
                return;
            }
            ServerLevel level = player.serverLevel();
            if (!level.mayInteract(player, basisPos)) {
                rejectEdit(player, DENIED);
                return;
            }
            // The block entity is looked up only when its chunk is loaded.
            if (!level.hasChunkAt(basisPos)
                    || !(level.getBlockEntity(basisPos) instanceof TrussBasisBlockEntity basis)) {
                rejectEdit(player, UNAVAILABLE);
                return;
            }

            // The line must occur exactly once on this basis, allow per-axis thickness, and point
            // to a different basis; a line whose far end is this same basis is refused.
            TrussLineData line = findUniqueLine(basis, lineId);
            if (line == null
                    || !line.supportsAxisThickness()
                    || line.otherBasisPos == null
                    || line.otherBasisPos.equals(basisPos)
            ) {
                rejectEdit(player, UNAVAILABLE);
                return;
            }
            BlockPos otherPos = line.otherBasisPos;
            // The player needs rights at the far end as well, because that basis is edited too.
            if (!level.mayInteract(player, otherPos)) {
                rejectEdit(player, DENIED);
                return;
            }
            if (!level.hasChunkAt(otherPos)
                    || !(level.getBlockEntity(otherPos) instanceof TrussBasisBlockEntity otherBasis)) {
                rejectEdit(player, UNAVAILABLE);
                return;
            }
            TrussLineData otherLine = findUniqueLine(otherBasis, lineId);
            // The far copy must point back here, sit on the opposite side and have the same
            // sizePx; for example, a start-side line on A pointing to B needs a non-start line on
            // B pointing to A.
            if (otherLine == null
                    || !otherLine.supportsAxisThickness()
                    || !basisPos.equals(otherLine.otherBasisPos)
                    || line.isStartSide == otherLine.isStartSide
                    || line.sizePx != otherLine.sizePx
            ) {
                rejectEdit(player, UNAVAILABLE);
                return;
            }

            // The maximum comes from the near line, and only the masked axes are range-checked.
            if (!validThickness(line.maximumAxisThickness())) {
                rejectEdit(player, DENIED);
                return;
            }

            // This must be worked out before setThickness, because afterwards the values always
            // match and the result would be false.
            boolean changed = hasDifferentThickness(line) || hasDifferentThickness(otherLine);
            setThickness(line);
            setThickness(otherLine);
            // Both bases are marked changed and synced even when no value differed.
            basis.setChanged();
            otherBasis.setChanged();
            basis.syncToClient();
            otherBasis.syncToClient();

            // The success message appears only when at least one masked axis actually changed on
            // either copy.
            if (changed) {
                player.displayClientMessage(
                        Component.translatable("msg.miveren.truss_builder.thickness_edit_updated"),
                        true
                );
            }
        });
    }

    /**
     * A builder in either hand is enough.
     */
    private static boolean holdsBuilder(ServerPlayer player) {
        return player.getMainHandItem().getItem() instanceof TrussBuilderItem
                || player.getOffhandItem().getItem() instanceof TrussBuilderItem;
    }

    /**
     * Returns null both when there is no match and when there are duplicates; two lines sharing
     * one UUID give null, so the caller reports UNAVAILABLE.
     */
    private static TrussLineData findUniqueLine(TrussBasisBlockEntity basis, UUID lineId) {
        TrussLineData result = null;
        for (TrussLineData line : basis.getTrussLines()) {
            if (!lineId.equals(line.lineId)) {
                continue;
            }
            if (result != null) {
                return null;
            }
            result = line;
        }
        return result;
    }

    /**
     * Example: with mask 0b010, Y = 3 and a maximum of 4, the check passes, and X and Z are
     * ignored even if they are 0.
     */
    private boolean validThickness(int maximum) {
        return (!changesAxis(1) || (thicknessXPx >= 1 && thicknessXPx <= maximum))
                && (!changesAxis(2) || (thicknessYPx >= 1 && thicknessYPx <= maximum))
                && (!changesAxis(4) || (thicknessZPx >= 1 && thicknessZPx <= maximum));
    }

    /**
     * Partial pairs such as 0b011 are rejected, as are 0 and any bits above 0b100.
     */
    private boolean validAxes() {
        return changedAxes == 0b001 || changedAxes == 0b010
                || changedAxes == 0b100 || changedAxes == 0b111;
    }

    private boolean changesAxis(int axisMask) {
        return (changedAxes & axisMask) != 0;
    }

    /**
     * Only the masked axes are written; the other axes keep their current values.
     */
    private void setThickness(TrussLineData line) {
        if (changesAxis(0b001)) {
            line.thicknessXPx = thicknessXPx;
        }
        if (changesAxis(0b010)) {
            line.thicknessYPx = thicknessYPx;
        }
        if (changesAxis(0b100)) {
            line.thicknessZPx = thicknessZPx;
        }
    }

    /**
     * True if any masked axis differs from the value carried in the packet.
     */
    private boolean hasDifferentThickness(TrussLineData line) {
        return (changesAxis(0b001) && line.thicknessXPx != thicknessXPx)
                || (changesAxis(0b010) && line.thicknessYPx != thicknessYPx)
                || (changesAxis(0b100) && line.thicknessZPx != thicknessZPx);
    }

    /**
     * The message is always shown; the resync runs only under the same distance, loaded-chunk and
     * block-entity conditions that the handler itself requires.
     */
    private void rejectEdit(ServerPlayer player, String messageKey) {
        player.displayClientMessage(Component.translatable(messageKey), true);
        ServerLevel level = player.serverLevel();
        if (player.distanceToSqr(Vec3.atCenterOf(basisPos)) <= MAX_DISTANCE_SQUARED
                && level.hasChunkAt(basisPos)
                && level.getBlockEntity(basisPos) instanceof TrussBasisBlockEntity basis) {
            basis.syncToClient();
        }
    }
}
