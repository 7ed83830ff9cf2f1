/*
 * Registers the mod's custom network payloads with NeoForge and provides two small send helpers.
 * register receives the payload-handler registration event and opens one registrar under a single
 * protocol version string. It then binds each payload's TYPE and STREAM_CODEC to a handler lambda
 * that forwards the decoded payload to that payload's own handle method. All but one of the
 * payloads are registered client-to-server; the road endpoints payload is the only
 * server-to-client one. sendToServer and sendToPlayer wrap PacketDistributor, so callers only need
 * a payload instance and, for the client direction, a target player.
 */
package com.miveren.miveren.network;

import com.miveren.miveren.network.packet.ClientboundRoadEndpointsPacket;
import com.miveren.miveren.network.packet.ServerboundAddressSignTextPacket;
import com.miveren.miveren.network.packet.ServerboundBowlingActionPacket;
import com.miveren.miveren.network.packet.ServerboundBowlingLinkPacket;
import com.miveren.miveren.network.packet.ServerboundBowlingSetupPacket;
import com.miveren.miveren.network.packet.ServerboundBusStopTextPacket;
import com.miveren.miveren.network.packet.ServerboundCurvedStreetLightRotatePacket;
import com.miveren.miveren.network.packet.ServerboundDartsPacket;
import com.miveren.miveren.network.packet.ServerboundDecorationTransformPacket;
import com.miveren.miveren.network.packet.ServerboundDisplayBoardTextPacket;
import com.miveren.miveren.network.packet.ServerboundEditableLinePacket;
import com.miveren.miveren.network.packet.ServerboundHoloSignTransformPacket;
import com.miveren.miveren.network.packet.ServerboundHoloSignVariantPacket;
import com.miveren.miveren.network.packet.ServerboundLineEditSessionPacket;
import com.miveren.miveren.network.packet.ServerboundMimicryEavesPacket;
import com.miveren.miveren.network.packet.ServerboundModelTrussSettingsPacket;
import com.miveren.miveren.network.packet.ServerboundOmniTrussEditPacket;
import com.miveren.miveren.network.packet.ServerboundOmniTrussSaveSettingsPacket;
import com.miveren.miveren.network.packet.ServerboundRSConsolePacket;
import com.miveren.miveren.network.packet.ServerboundRSLinkChannelPacket;
import com.miveren.miveren.network.packet.ServerboundRailSettingsPacket;
import com.miveren.miveren.network.packet.ServerboundRailroadCrossingPlacementSettingsPacket;
import com.miveren.miveren.network.packet.ServerboundRoadBranchPacket;
import com.miveren.miveren.network.packet.ServerboundRoadBranchSaveSettingsPacket;
import com.miveren.miveren.network.packet.ServerboundRoadConstructionSignalSettingsPacket;
import com.miveren.miveren.network.packet.ServerboundRoadGuideTextPacket;
import com.miveren.miveren.network.packet.ServerboundRoadLineToolSettingsPacket;
import com.miveren.miveren.network.packet.ServerboundRoadMarkingSettingsPacket;
import com.miveren.miveren.network.packet.ServerboundRoadPaverPacket;
import com.miveren.miveren.network.packet.ServerboundRoadPaverSaveSettingsPacket;
import com.miveren.miveren.network.packet.ServerboundRoadSignVariantPacket;
import com.miveren.miveren.network.packet.ServerboundSearchLightAnimPacket;
import com.miveren.miveren.network.packet.ServerboundSearchLightPacket;
import com.miveren.miveren.network.packet.ServerboundSetMarkingTypePacket;
import com.miveren.miveren.network.packet.ServerboundSignageItemPacket;
import com.miveren.miveren.network.packet.ServerboundSignageSettingsPacket;
import com.miveren.miveren.network.packet.ServerboundSignalPillarExtendPacket;
import com.miveren.miveren.network.packet.ServerboundSignalPillarRotatePacket;
import com.miveren.miveren.network.packet.ServerboundSirenLightPacket;
import com.miveren.miveren.network.packet.ServerboundStruckOutPacket;
import com.miveren.miveren.network.packet.ServerboundTextDisplayItemPacket;
import com.miveren.miveren.network.packet.ServerboundTextDisplaySettingsPacket;
import com.miveren.miveren.network.packet.ServerboundTextureLineToolSettingsPacket;
import com.miveren.miveren.network.packet.ServerboundTextureWallToolSettingsPacket;
import com.miveren.miveren.network.packet.ServerboundTrussBasisOffsetPacket;
import com.miveren.miveren.network.packet.ServerboundTrussLineThicknessPacket;
import com.miveren.miveren.network.packet.ServerboundUndoRedoPacket;
import com.miveren.miveren.network.packet.ServerboundWeedToolSettingsPacket;
import com.miveren.miveren.network.packet.ServerboundWeedingToolSettingsPacket;
import com.miveren.miveren.network.packet.ServerboundYBranchPacket;
import com.miveren.miveren.network.packet.ServerboundYBranchSaveSettingsPacket;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Only static members are used, and the private constructor below keeps instances from being
 * created; the class is final so it cannot be subclassed either.
 */
public final class ModMessages {
    /**
     * Passed to event.registrar, which tags every payload registered below with this version so
     * client and server can be checked against each other. Change it whenever a codec's wire
     * format or the set of registered payloads changes, so that sides built from different code
     * are not treated as compatible.
     */
    private static final String PROTOCOL_VERSION = "1.13-neoforge-1";
    /**
     * Private and empty, so the only way to use this class is through its static methods.
     */
    private ModMessages() {}

    /**
     * Must run inside the payload registration event, because the registrar it uses exists only
     * there. Each call pairs a payload's TYPE, which is its identity on the wire, with its
     * STREAM_CODEC, which turns bytes into a payload object. Reading fields, checking them and
     * acting on the world all happen in each packet class's handle method rather than here. A new
     * payload class needs its own line here before it can be sent or received.
     */
    public static void register(final RegisterPayloadHandlersEvent event) {
        // Every registration below goes through this one registrar, so all of them share
        // PROTOCOL_VERSION rather than carrying versions of their own.
        final PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);
        // playToServer registers the payload for the play phase in the client-to-server direction.
        // The lambda passes the payload-handling context to handle unchanged, so each packet reads
        // the sending player and any other connection details from that context itself.
        registrar.playToServer(ServerboundRoadPaverPacket.TYPE, ServerboundRoadPaverPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundUndoRedoPacket.TYPE, ServerboundUndoRedoPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundSearchLightPacket.TYPE, ServerboundSearchLightPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundSearchLightAnimPacket.TYPE, ServerboundSearchLightAnimPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundSirenLightPacket.TYPE, ServerboundSirenLightPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        // The three bowling payloads are separate types, each with its own codec. A setup, an
        // action or a link message therefore decodes into a different class and reaches a
        // different handle method.
        registrar.playToServer(ServerboundBowlingSetupPacket.TYPE, ServerboundBowlingSetupPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundBowlingActionPacket.TYPE, ServerboundBowlingActionPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundBowlingLinkPacket.TYPE, ServerboundBowlingLinkPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        // Save-settings payloads are registered apart from their matching action payloads, such as
        // the road paver and branch ones. Because their TYPEs differ, storing settings and
        // performing an action arrive as separate messages and are never confused on the receiving
        // side.
        registrar.playToServer(ServerboundRoadPaverSaveSettingsPacket.TYPE, ServerboundRoadPaverSaveSettingsPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundRoadBranchPacket.TYPE, ServerboundRoadBranchPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundRoadBranchSaveSettingsPacket.TYPE, ServerboundRoadBranchSaveSettingsPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundYBranchPacket.TYPE, ServerboundYBranchPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundYBranchSaveSettingsPacket.TYPE, ServerboundYBranchSaveSettingsPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundOmniTrussSaveSettingsPacket.TYPE, ServerboundOmniTrussSaveSettingsPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundOmniTrussEditPacket.TYPE, ServerboundOmniTrussEditPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundRailSettingsPacket.TYPE, ServerboundRailSettingsPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundSignalPillarExtendPacket.TYPE, ServerboundSignalPillarExtendPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundSignalPillarRotatePacket.TYPE, ServerboundSignalPillarRotatePacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundDisplayBoardTextPacket.TYPE, ServerboundDisplayBoardTextPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundRoadSignVariantPacket.TYPE, ServerboundRoadSignVariantPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundStruckOutPacket.TYPE, ServerboundStruckOutPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundDartsPacket.TYPE, ServerboundDartsPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        // Both RS payloads go client-to-server like the rest of this block. Each has its own
        // codec, so the console message and the link-channel message are encoded and decoded
        // independently.
        registrar.playToServer(ServerboundRSConsolePacket.TYPE, ServerboundRSConsolePacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundRSLinkChannelPacket.TYPE, ServerboundRSLinkChannelPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundHoloSignVariantPacket.TYPE, ServerboundHoloSignVariantPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundHoloSignTransformPacket.TYPE, ServerboundHoloSignTransformPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundDecorationTransformPacket.TYPE, ServerboundDecorationTransformPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundRoadGuideTextPacket.TYPE, ServerboundRoadGuideTextPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundAddressSignTextPacket.TYPE, ServerboundAddressSignTextPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundRoadLineToolSettingsPacket.TYPE, ServerboundRoadLineToolSettingsPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundTextureLineToolSettingsPacket.TYPE, ServerboundTextureLineToolSettingsPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundTextureWallToolSettingsPacket.TYPE, ServerboundTextureWallToolSettingsPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        // ServerboundSetMarkingTypePacket and ServerboundRoadMarkingSettingsPacket are distinct
        // registrations with distinct TYPEs. A change to one codec does not affect the bytes the
        // other reads.
        registrar.playToServer(ServerboundSetMarkingTypePacket.TYPE, ServerboundSetMarkingTypePacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundRoadMarkingSettingsPacket.TYPE, ServerboundRoadMarkingSettingsPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundTextDisplaySettingsPacket.TYPE, ServerboundTextDisplaySettingsPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundTextDisplayItemPacket.TYPE, ServerboundTextDisplayItemPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundSignageSettingsPacket.TYPE, ServerboundSignageSettingsPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundSignageItemPacket.TYPE, ServerboundSignageItemPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundMimicryEavesPacket.TYPE, ServerboundMimicryEavesPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundTrussBasisOffsetPacket.TYPE, ServerboundTrussBasisOffsetPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundEditableLinePacket.TYPE, ServerboundEditableLinePacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        // This is the only playToClient registration. The server sends this payload, for example
        // through sendToPlayer, and the client decodes it and runs handle. Sending it with
        // sendToServer would not match its registered direction.
        registrar.playToClient(ClientboundRoadEndpointsPacket.TYPE, ClientboundRoadEndpointsPacket.STREAM_CODEC,
                (payload, context) -> payload.handle(context));
        // This and the following registrations use the same pattern as the block above; each one
        // adds one more client-to-server payload under the shared version.
        registrar.playToServer(ServerboundModelTrussSettingsPacket.TYPE, ServerboundModelTrussSettingsPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundRoadConstructionSignalSettingsPacket.TYPE, ServerboundRoadConstructionSignalSettingsPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundRailroadCrossingPlacementSettingsPacket.TYPE, ServerboundRailroadCrossingPlacementSettingsPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        // The weed tool and weeding tool settings are two separate payload classes. Each needs its
        // own registration, and neither one is handled by the other's codec.
        registrar.playToServer(ServerboundWeedToolSettingsPacket.TYPE, ServerboundWeedToolSettingsPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundWeedingToolSettingsPacket.TYPE, ServerboundWeedingToolSettingsPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundTrussLineThicknessPacket.TYPE, ServerboundTrussLineThicknessPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundBusStopTextPacket.TYPE, ServerboundBusStopTextPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        // This payload is registered client-to-server like the line-editing payload above, but
        // under its own TYPE. Messages of the two kinds are decoded by different codecs.
        registrar.playToServer(ServerboundLineEditSessionPacket.TYPE, ServerboundLineEditSessionPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        registrar.playToServer(ServerboundCurvedStreetLightRotatePacket.TYPE, ServerboundCurvedStreetLightRotatePacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
    }

    /**
     * Intended for client-side code. msg should be one of the payloads registered above with
     * playToServer, since the receiving side decodes incoming data by the payload's TYPE.
     */
    public static void sendToServer(CustomPacketPayload msg) { PacketDistributor.sendToServer(msg); }
    /**
     * The parameter order is message first, then player, which is the reverse of
     * PacketDistributor.sendToPlayer. The call swaps them back. This is meant for server-to-client
     * payloads such as the road endpoints one registered with playToClient.
     */
    public static void sendToPlayer(CustomPacketPayload msg, ServerPlayer p) { PacketDistributor.sendToPlayer(p, msg); }
}
