package com.miveren.miveren.network.packet;

import com.miveren.miveren.item.RoadLineToolItem;
import com.miveren.miveren.item.TextureWallToolItem;
import com.miveren.miveren.util.LineEditProtection;
import com.miveren.miveren.util.RoadToolAccess;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Tells the server that the sender started (true) or ended (false) an in-world line edit, so
 * LineEditProtection cancels their block breaks while the editor is open.
 */
public class ServerboundLineEditSessionPacket implements CustomPacketPayload {

    public static final Type<ServerboundLineEditSessionPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_line_edit_session"));

    public static final StreamCodec<FriendlyByteBuf, ServerboundLineEditSessionPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundLineEditSessionPacket::encode, ServerboundLineEditSessionPacket::new);

    private final boolean active;

    @Override
    public Type<ServerboundLineEditSessionPacket> type() {
        return TYPE;
    }

    public ServerboundLineEditSessionPacket(boolean active) {
        this.active = active;
    }

    public ServerboundLineEditSessionPacket(FriendlyByteBuf buf) {
        this.active = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(active);
    }

    /**
     * setEditing records the session only while the player is alive and holds an editing tool
     * (road paver, road line tool or texture wall tool); any other start, and every end, clears it.
     */
    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player != null) {
                LineEditProtection.setEditing(player, active && mayStart(player));
            }
        });
    }

    /**
     * A road line or wall tool in either hand may start a session. Otherwise the tool is the
     * creative-only paver, whose edits need creative mode (RoadToolAccess.allowsEdit).
     */
    private static boolean mayStart(ServerPlayer player) {
        return isOpenTool(player.getMainHandItem()) || isOpenTool(player.getOffhandItem())
                || RoadToolAccess.canUse(player);
    }

    private static boolean isOpenTool(ItemStack stack) {
        return stack.getItem() instanceof RoadLineToolItem || stack.getItem() instanceof TextureWallToolItem;
    }
}
