/*
 * Asks the server to change the marking type stored on a road marking tool held in one hand. The
 * codec writes the hand as an enum and the id as a VarInt, and the buffer constructor reads them
 * back in that order. handle runs on the server thread: it drops unknown ids and hands that hold
 * no RoadMarkingToolItem, then reads the stack's settings, replaces the type id and writes them
 * back onto the same stack.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.item.RoadMarkingToolItem;
import com.miveren.miveren.util.RoadMarkingSettings;
import com.miveren.miveren.util.RoadMarkingType;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sets only the marking type of the road marking tool in the given hand; rotation mode and
 * offsets stay as they are on the stack.
 */
public class ServerboundSetMarkingTypePacket implements CustomPacketPayload {

	public static final Type<ServerboundSetMarkingTypePacket> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_set_marking_type"));

	public static final StreamCodec<FriendlyByteBuf, ServerboundSetMarkingTypePacket> STREAM_CODEC =
			StreamCodec.ofMember(ServerboundSetMarkingTypePacket::encode, ServerboundSetMarkingTypePacket::new);

	private final InteractionHand hand;
	private final int typeId;

	@Override
	public Type<ServerboundSetMarkingTypePacket> type() {
		return TYPE;
	}

	public ServerboundSetMarkingTypePacket(InteractionHand hand, int typeId) {
		this.hand = hand;
		this.typeId = typeId;
	}

	public ServerboundSetMarkingTypePacket(FriendlyByteBuf buffer) {
		this.hand = buffer.readEnum(InteractionHand.class);
		this.typeId = buffer.readVarInt();
	}

	public void encode(FriendlyByteBuf buffer) {
		buffer.writeEnum(this.hand);
		buffer.writeVarInt(this.typeId);
	}

	public void handle(IPayloadContext ctx) {
		ctx.enqueueWork(() -> {
			ServerPlayer player = (ServerPlayer) ctx.player();
			// An unknown id is refused rather than mapped to the default type.
			if (player == null || !isValidType(this.typeId)) {
				return;
			}

			// getItemInHand returns the stack the player actually holds, so writing the settings
			// onto it changes the held item directly.
			ItemStack heldStack = player.getItemInHand(this.hand);
			if (!(heldStack.getItem() instanceof RoadMarkingToolItem)) {
				return;
			}

			RoadMarkingSettings.fromStack(heldStack).withTypeId(this.typeId).writeToStack(heldStack);
		});
	}

	/**
	 * Accepts the id only if some RoadMarkingType reports it from getId; the scan compares getId,
	 * not the ordinal, so ids need not follow enum order.
	 */
	private static boolean isValidType(int typeId) {
		for (RoadMarkingType type : RoadMarkingType.values()) {
			if (type.getId() == typeId) {
				return true;
			}
		}
		return false;
	}
}
