/*
 * Carries a client's countdown and rotation choice for a road construction signal block to the
 * server, which checks it before applying it. The buffer constructor and encode share one field
 * order: position, var-int countdown, then float rotation. handle runs its work on the server
 * thread through enqueueWork. It drops the request if the player may not build, the rotation is
 * not finite, the chunk is unloaded, or the block centre is more than 8 blocks away (squared
 * distance 64). Otherwise it clamps and normalizes the values and passes them, with the current
 * game time, to setSettings.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.entity.RoadConstructionSignalBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ServerboundRoadConstructionSignalSettingsPacket implements CustomPacketPayload {

	public static final Type<ServerboundRoadConstructionSignalSettingsPacket> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_road_construction_signal_settings"));

	public static final StreamCodec<FriendlyByteBuf, ServerboundRoadConstructionSignalSettingsPacket> STREAM_CODEC =
		StreamCodec.ofMember(ServerboundRoadConstructionSignalSettingsPacket::encode, ServerboundRoadConstructionSignalSettingsPacket::new);

	private final BlockPos pos;
	private final int countdownSeconds;
	private final float rotationDeg;

	@Override
	public Type<ServerboundRoadConstructionSignalSettingsPacket> type() {
		return TYPE;
	}

	public ServerboundRoadConstructionSignalSettingsPacket(BlockPos pos, int countdownSeconds, float rotationDeg) {
		this.pos = pos;
		this.countdownSeconds = countdownSeconds;
		this.rotationDeg = rotationDeg;
	}

	/**
	 * Reads the fields in exactly the order encode writes them, so changing one side without the
	 * other misreads every later field.
	 */
	public ServerboundRoadConstructionSignalSettingsPacket(FriendlyByteBuf buf) {
		this.pos = buf.readBlockPos();
		this.countdownSeconds = buf.readVarInt();
		this.rotationDeg = buf.readFloat();
	}

	public void encode(FriendlyByteBuf buf) {
		buf.writeBlockPos(this.pos);
		buf.writeVarInt(this.countdownSeconds);
		buf.writeFloat(this.rotationDeg);
	}

	public void handle(IPayloadContext ctx) {
		ctx.enqueueWork(() -> {
			ServerPlayer player = (ServerPlayer) ctx.player();
			if (player == null || !player.mayBuild() || !Float.isFinite(this.rotationDeg) || !player.level().hasChunkAt(this.pos)
					|| player.distanceToSqr((double) this.pos.getX() + 0.5, (double) this.pos.getY() + 0.5, (double) this.pos.getZ() + 0.5) > 64.0D) {
				return;
			}
			BlockEntity blockEntity = player.level().getBlockEntity(this.pos);
			// The held-item check runs only after the block entity is confirmed to be a
			// construction signal, because it compares against that signal's own block.
			if (blockEntity instanceof RoadConstructionSignalBlockEntity signalEntity && isAllowedHeldItem(player, signalEntity)) {
				// Keeps the countdown in 1..99, so 0 becomes 1 and 150 becomes 99.
				int safeCountdownSeconds = Mth.clamp(this.countdownSeconds, 1, 99);
				float safeRotationDeg = normalizeRotation(this.rotationDeg);
				signalEntity.setSettings(
					safeCountdownSeconds, safeRotationDeg, player.level().getGameTime()
				);
			}
		});
	}

	private static boolean isAllowedHeldItem(ServerPlayer player, RoadConstructionSignalBlockEntity blockEntity) {
		ItemStack mainHand = player.getMainHandItem();
		// && binds tighter than ||, so an empty main hand passes on its own; otherwise the held
		// item must be a BlockItem for this signal's exact block.
		return mainHand.isEmpty() || mainHand.getItem() instanceof BlockItem blockItem
			&& blockItem.getBlock() == blockEntity.getBlockState().getBlock();
	}

	/**
	 * Java % keeps the sign of the dividend, so -90 gives -90, and adding 360 makes it 270, while
	 * 720 gives 0. The final check catches a tiny negative such as -0.000001, whose sum with 360
	 * rounds to 360.0F in float and is mapped to 0.
	 */
	private static float normalizeRotation(float rotationDeg) {
		float normalized = rotationDeg % 360.0F;
		if (normalized < 0.0F) {
			normalized += 360.0F;
		}

		return normalized >= 360.0F ? 0.0F : normalized;
	}
}
