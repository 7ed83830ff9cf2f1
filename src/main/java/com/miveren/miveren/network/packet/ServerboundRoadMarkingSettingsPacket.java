/*
 * Applies road marking tool settings to the tool in the named hand and, when a block position is
 * given, to that road marking block entity as well. Decoding mirrors encode: hand, a presence flag
 * and optional position, var-int type id, follow flag and three floats. On the server thread
 * handle rejects unknown type ids and non-finite floats, requires the held stack to be a
 * RoadMarkingToolItem, and checks the target's distance, loaded chunk and block entity type. It
 * then rebuilds the settings through RoadMarkingSettings.normalizeRotation and clampOffset, writes
 * them to the stack and, if there is a target, to the block.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.entity.RoadMarkingBlockEntity;
import com.miveren.miveren.item.RoadMarkingToolItem;
import com.miveren.miveren.util.RoadMarkingSettings;
import com.miveren.miveren.util.RoadMarkingType;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerboundRoadMarkingSettingsPacket implements CustomPacketPayload {

	public static final Type<ServerboundRoadMarkingSettingsPacket> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_road_marking_settings"));

	public static final StreamCodec<FriendlyByteBuf, ServerboundRoadMarkingSettingsPacket> STREAM_CODEC =
			StreamCodec.ofMember(ServerboundRoadMarkingSettingsPacket::encode, ServerboundRoadMarkingSettingsPacket::new);

	private final InteractionHand hand;
	/**
	 * Null means only the held tool's settings change and no block is touched.
	 */
	@Nullable private final BlockPos targetPos;
	private final int typeId;
	private final boolean followPlayer;
	private final float rotationDeg;
	private final float sideOffset;
	private final float forwardOffset;

	@Override
	public Type<ServerboundRoadMarkingSettingsPacket> type() {
		return TYPE;
	}

	public ServerboundRoadMarkingSettingsPacket(InteractionHand hand, @Nullable BlockPos targetPos, RoadMarkingSettings settings) {
		this.hand = hand;
		this.targetPos = targetPos;
		this.typeId = settings.typeId();
		this.followPlayer = settings.followPlayer();
		this.rotationDeg = settings.rotationDeg();
		this.sideOffset = settings.sideOffset();
		this.forwardOffset = settings.forwardOffset();
	}

	public ServerboundRoadMarkingSettingsPacket(FriendlyByteBuf buffer) {
		this.hand = buffer.readEnum(InteractionHand.class);
		// The presence flag comes before the position, matching encode, so a null target costs one
		// boolean on the wire.
		this.targetPos = buffer.readBoolean() ? buffer.readBlockPos() : null;
		this.typeId = buffer.readVarInt();
		this.followPlayer = buffer.readBoolean();
		this.rotationDeg = buffer.readFloat();
		this.sideOffset = buffer.readFloat();
		this.forwardOffset = buffer.readFloat();
	}

	public void encode(FriendlyByteBuf buffer) {
		buffer.writeEnum(this.hand);
		buffer.writeBoolean(this.targetPos != null);
		if (this.targetPos != null) {
			buffer.writeBlockPos(this.targetPos);
		}

		buffer.writeVarInt(this.typeId);
		buffer.writeBoolean(this.followPlayer);
		buffer.writeFloat(this.rotationDeg);
		buffer.writeFloat(this.sideOffset);
		buffer.writeFloat(this.forwardOffset);
	}

	public void handle(IPayloadContext ctx) {
		ctx.enqueueWork(() -> {
			ServerPlayer player = (ServerPlayer) ctx.player();
			// NaN or infinite floats are rejected here, before any normalizing or clamping is
			// applied.
			if (player == null || !isValidType(this.typeId) || !Float.isFinite(this.rotationDeg)
					|| !Float.isFinite(this.sideOffset) || !Float.isFinite(this.forwardOffset)) {
				return;
			}

			// The hand named by the client chooses the stack, so a request for the wrong hand is
			// dropped even if the other hand holds the tool.
			ItemStack heldStack = player.getItemInHand(this.hand);
			if (!(heldStack.getItem() instanceof RoadMarkingToolItem)) {
				return;
			}

			RoadMarkingBlockEntity target = null;
			if (this.targetPos != null) {
				// Target checks run only when a position was sent. Any failure ends the whole
				// request, so the tool keeps its old settings too.
				if (player.distanceToSqr((double) this.targetPos.getX() + 0.5D,
										 (double) this.targetPos.getY() + 0.5D,
										 (double) this.targetPos.getZ() + 0.5D) > 64.0D * 64.0D
						|| !player.level().hasChunkAt(this.targetPos)) {
					return;
				}

				BlockEntity blockEntity = player.level().getBlockEntity(this.targetPos);
				if (!(blockEntity instanceof RoadMarkingBlockEntity markingBlockEntity)) {
					return;
				}
				target = markingBlockEntity;
			}

			RoadMarkingSettings sanitized = new RoadMarkingSettings(
					this.typeId,
					this.followPlayer,
					RoadMarkingSettings.normalizeRotation(this.rotationDeg),
					RoadMarkingSettings.clampOffset(this.sideOffset),
					RoadMarkingSettings.clampOffset(this.forwardOffset)
			);
			// The tool is updated before the block, and both get the same sanitized values.
			sanitized.write(heldStack);

			if (target != null) {
				target.setData(sanitized.typeId(),
					sanitized.resolveRotationDeg(player),
					sanitized.sideOffset(),
					sanitized.forwardOffset());
			}
		});
	}

	/**
	 * Scans every RoadMarkingType; an id matching none of them returns false and the packet is
	 * ignored.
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
