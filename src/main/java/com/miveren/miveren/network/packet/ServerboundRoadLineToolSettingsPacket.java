/*
 * Stores the road line tool settings chosen on the client in the custom data of the tool the
 * player is holding. The constructor and encode share one order of five fields: colour, dashed
 * flag, dash length, dash spacing and snap mode. On the server thread handle finds the first hand
 * holding a RoadLineToolItem, writes the five values under fixed tag keys unchanged, and stops. If
 * neither hand holds the tool, nothing is written.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.item.RoadLineToolItem;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 도로 설계 도구의 설정을 서버로 전송하는 패킷.
 */
public class ServerboundRoadLineToolSettingsPacket implements CustomPacketPayload {

	public static final Type<ServerboundRoadLineToolSettingsPacket> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath(
					"miveren", "serverbound_road_line_tool_settings"
			));

	public static final StreamCodec<FriendlyByteBuf, ServerboundRoadLineToolSettingsPacket> STREAM_CODEC =
			StreamCodec.ofMember(ServerboundRoadLineToolSettingsPacket::encode,
					ServerboundRoadLineToolSettingsPacket::new);

	private final int lineColor;
	private final boolean dashed;
	private final int dashLen;
	private final int dashSpace;
	private final int snapMode;

	@Override
	public Type<ServerboundRoadLineToolSettingsPacket> type() {
		return TYPE;
	}

	public ServerboundRoadLineToolSettingsPacket(int lineColor, boolean dashed,
												 int dashLen, int dashSpace, int snapMode) {
		this.lineColor = lineColor;
		this.dashed = dashed;
		this.dashLen = dashLen;
		this.dashSpace = dashSpace;
		this.snapMode = snapMode;
	}

	public ServerboundRoadLineToolSettingsPacket(FriendlyByteBuf buf) {
		this.lineColor = buf.readInt();
		this.dashed = buf.readBoolean();
		this.dashLen = buf.readInt();
		this.dashSpace = buf.readInt();
		this.snapMode = buf.readInt();
	}

	public void encode(FriendlyByteBuf buf) {
		buf.writeInt(this.lineColor);
		buf.writeBoolean(this.dashed);
		buf.writeInt(this.dashLen);
		buf.writeInt(this.dashSpace);
		buf.writeInt(this.snapMode);
	}

	public void handle(IPayloadContext ctx) {
		ctx.enqueueWork(() -> {
			ServerPlayer player = (ServerPlayer) ctx.player();
			if (player == null) return;

			// InteractionHand.values() lists MAIN_HAND before OFF_HAND, so the main hand wins when
			// both hold the tool.
			for (InteractionHand hand : InteractionHand.values()) {
				ItemStack stack = player.getItemInHand(hand);
				if (stack.getItem() instanceof RoadLineToolItem) {
					// copyTag returns a separate tag, so existing keys are kept and only the five
					// settings are overwritten. The edits reach the stack only through
					// CustomData.set below.
					CompoundTag tag = stack.getOrDefault(
							DataComponents.CUSTOM_DATA,
							CustomData.EMPTY
					).copyTag();
					tag.putInt("LineColor", this.lineColor);
					tag.putBoolean("LineDashed", this.dashed);
					tag.putInt("DashLen", this.dashLen);
					tag.putInt("DashSpace", this.dashSpace);
					tag.putInt("SnapMode", this.snapMode);
					CustomData.set(DataComponents.CUSTOM_DATA, stack, tag);
					// Returns after the first match so that only one stack is updated.
					return;
				}
			}
		});
	}
}
