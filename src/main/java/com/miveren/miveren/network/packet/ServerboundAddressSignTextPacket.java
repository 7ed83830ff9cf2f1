/*
 * Sends edited address-sign text from the client to the server and applies it to the sign entity
 * there. The client builds the packet with the public constructor. STREAM_CODEC writes the entity
 * ID and three strings, each capped at 256 characters on the wire. handle queues the update onto
 * the server thread, where the entity is looked up, the player's reach is checked and each string
 * is cut to its own tighter limit before the three setters run.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.entity.AddressSignEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * クライアントから送る住所看板の更新パケット。
 * 
 * 看板エンティティのID・都道府県名・市町村名・ローマ字をサーバーへ送る。
 * サーバー側では文字数上限付きでエンティティに反映する。
 */
public class ServerboundAddressSignTextPacket implements CustomPacketPayload {
    /** 看板編集パケットの識別子 */
    public static final Type<ServerboundAddressSignTextPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_address_sign_text"));

    /** 住所看板編集パケットのコーデック */
    public static final StreamCodec<FriendlyByteBuf, ServerboundAddressSignTextPacket> STREAM_CODEC = StreamCodec.ofMember(
        ServerboundAddressSignTextPacket::encode, ServerboundAddressSignTextPacket::new);

    /** サーバー側から看板エンティティを検索するためのエンティティID */
    private final int entityId;

    /** クライアント側の編集欄にあった都道府県名 */
    private final String city;

    /** クライアント側の編集欄にあった市町村名 */
    private final String town;

    /** クライアント側の編集欄にあったローマ字表記 */
    private final String romaji;

    public Type<ServerboundAddressSignTextPacket> type() {
        return TYPE;
    }

    /**
     * 住所看板の編集内容を送信パケットとして作成する。
     * 
     * 文字数制限はサーバー側で行うため、ここでは値をそのまま持つだけでよい。
     */
    public ServerboundAddressSignTextPacket(int entityId, String city, String town, String romaji) {
        this.entityId = entityId;
        this.city = city;
        this.town = town;
        this.romaji = romaji;
    }

    /** ネットワークバッファから住所看板編集パケットを復元する */
    public ServerboundAddressSignTextPacket(FriendlyByteBuf buf) {
        // The read order int, city, town, romaji must match encode, and a string longer than 256
        // characters fails decoding.
        this.entityId = buf.readInt();
        this.city = buf.readUtf(256);
        this.town = buf.readUtf(256);
        this.romaji = buf.readUtf(256);
    }

    /** 住所看板編集パケットをネットワークバッファへ書き込む */
    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeUtf(city, 256);
        buf.writeUtf(town, 256);
        buf.writeUtf(romaji, 256);
    }

    /**
     * サーバー側で住所看板の内容を更新する。
     * 
     * プレイヤーが看板に手の届く距離にいることを確認し、文字数制限を行って看板エンティティへ反映する。
     */
    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The sender is looked up inside the queued task, so every check below runs on the
            // server thread.
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;
            // A missing ID or an entity of another type fails the instanceof test, and nothing
            // changes.
            Entity entity = player.level().getEntity(entityId);
            if (entity instanceof AddressSignEntity sign) {
                // The 3.0 argument widens the allowed reach by three blocks around the sign's
                // bounding box. A player farther away is ignored without any message.
                if (!player.canInteractWithEntity(sign.getBoundingBox(), 3.0)) return;
                // Truncation keeps the leading characters, counted as UTF-16 units. A 20-character
                // city keeps its first 16, town is cut at 32 and romaji at 64, and shorter strings
                // pass unchanged.
                String safeCity = city.length() > 16 ? city.substring(0, 16) : city;
                String safeTown = town.length() > 32 ? town.substring(0, 32) : town;
                String safeRomaji = romaji.length() > 64 ? romaji.substring(0, 64) : romaji;
                sign.setCity(safeCity);
                sign.setTown(safeTown);
                sign.setRomaji(safeRomaji);
            }
        });
    }
}
