/*
 * Sends the extra texts of one road guide sign, picked by index on a signal pillar side block
 * entity, to the server. Decoding reads a pair count, then key and value strings capped at 64 and
 * 256 characters. On the server thread handle requires build permission, a loaded chunk and a
 * block centre within 64 blocks (squared 4096). It then finds the side block entity directly or
 * through SignalPositionRedirectSavedData, cuts each value to 32 characters and passes the map to
 * updateSignalExtraTexts.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.SignalType;
import com.miveren.miveren.block.entity.SignalPillarBlockEntity;
import com.miveren.miveren.block.entity.SignalPillarSideBlockEntity;
import com.miveren.miveren.util.SignalPositionRedirectSavedData;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C→S: 도로 안내표지 텍스트를 서버로 전송.
 */
public class ServerboundRoadGuideTextPacket implements CustomPacketPayload {
	public static final Type<ServerboundRoadGuideTextPacket> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_road_guide_text"));

	public static final StreamCodec<FriendlyByteBuf, ServerboundRoadGuideTextPacket> STREAM_CODEC =
			StreamCodec.ofMember(ServerboundRoadGuideTextPacket::encode, ServerboundRoadGuideTextPacket::new);

	private final BlockPos pos;
	private final int signalIndex;
	/**
	 * Maps each text key to its value; the receiving block entity decides what the keys mean.
	 */
	private final Map<String, String> texts;

	@Override
	public Type<ServerboundRoadGuideTextPacket> type() {
		return TYPE;
	}

	public ServerboundRoadGuideTextPacket(BlockPos pos, int signalIndex, Map<String, String> texts) {
		this.pos = pos;
		this.signalIndex = signalIndex;
		this.texts = texts;
	}

	public ServerboundRoadGuideTextPacket(FriendlyByteBuf buf) {
		this.pos = buf.readBlockPos();
		this.signalIndex = buf.readInt();
		// The count is a plain int written by encode; a zero or negative count leaves the map
		// empty because the loop never runs.
		int size = buf.readInt();
		// A key sent twice keeps only its last value, since put replaces the earlier entry.
		this.texts = new java.util.HashMap<>();
		for (int i = 0; i < size; i++) {
			String key = buf.readUtf(64);
			String value = buf.readUtf(256);
			this.texts.put(key, value);
		}
	}

	public void encode(FriendlyByteBuf buf) {
		buf.writeBlockPos(pos);
		buf.writeInt(signalIndex);
		buf.writeInt(texts.size());
		// Pairs go out in the map's iteration order, which is harmless because decoding puts them
		// back into a map.
		for (Map.Entry<String, String> entry : texts.entrySet()) {
			buf.writeUtf(entry.getKey(), 64);
			buf.writeUtf(entry.getValue(), 256);
		}
	}

	public void handle(IPayloadContext ctx) {
		ctx.enqueueWork(() -> {
			ServerPlayer player = (ServerPlayer) ctx.player();
			if (player == null || !player.mayBuild())
				return;

			ServerLevel level = player.serverLevel();
			if (!level.hasChunkAt(this.pos)
					|| player.distanceToSqr((double) this.pos.getX() + 0.5D,
											(double) this.pos.getY() + 0.5D,
											(double) this.pos.getZ() + 0.5D) > 64.0D * 64.0D) {
				return;
			}
			SignalPillarSideBlockEntity sideBE = this.resolveTarget(level);
			if (sideBE == null) {
				return;
			}

			// Builds a new map rather than editing the packet's own map; a 40-character value is
			// stored as its first 32 UTF-16 units.
			Map<String, String> safeTexts = new java.util.HashMap<>();
			for (Map.Entry<String, String> entry : this.texts.entrySet()) {
				String val = entry.getValue();
				if (val.length() > 32) {
					val = val.substring(0, 32);
				}
				safeTexts.put(entry.getKey(), val);
			}

			sideBE.updateSignalExtraTexts(this.signalIndex, safeTexts);
		});
	}

	/**
	 * Resolution order: a pillar block entity at the position aborts; a qualifying side entity
	 * there is used directly; otherwise the redirect is tried. A redirect that returns the same
	 * position or lands in an unloaded chunk gives null, and only the original position was
	 * distance-checked.
	 */
	private SignalPillarSideBlockEntity resolveTarget(ServerLevel level) {
		BlockEntity currentBE = level.getBlockEntity(this.pos);
		if (currentBE instanceof SignalPillarBlockEntity) {
			return null;
		}
		if (currentBE instanceof SignalPillarSideBlockEntity sideBE && this.isRoadGuideTarget(sideBE)) {
			return sideBE;
		}

		BlockPos resolvedPos = SignalPositionRedirectSavedData.resolve(level, this.pos);
		if (resolvedPos.equals(this.pos) || !level.hasChunkAt(resolvedPos)) {
			return null;
		}

		BlockEntity resolvedBE = level.getBlockEntity(resolvedPos);
		return resolvedBE instanceof SignalPillarSideBlockEntity sideBE && this.isRoadGuideTarget(sideBE) ? sideBE : null;
	}

	private boolean isRoadGuideTarget(SignalPillarSideBlockEntity sideBE) {
		// Checks the bounds before get, so a negative or too-large index returns false instead of
		// throwing.
		if (this.signalIndex < 0 || this.signalIndex >= sideBE.getSignals().size()) {
			return false;
		}
		SignalPillarSideBlockEntity.SignalData sd = sideBE.getSignals().get(this.signalIndex);
		// Only road signs whose variant counts as a road guide sign accept these texts.
		return sd.type == SignalType.ROAD_SIGN && SignalType.isRoadGuideSign(sd.variant);
	}
}
