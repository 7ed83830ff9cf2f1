/*
 * Carries a variant name and a hand choice from client to server. The codec writes the variant as
 * a UTF string of at most 256 characters, then the hand flag, and the reading constructor takes
 * them back in that order. The handler runs on the server thread and writes the name into the held
 * item only after the checks in the class comment pass. Any failed check returns with no change
 * and no message.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.entity.HoloSignEntity;
import com.miveren.miveren.item.HoloSignItem;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 客戶端 → 服務端：把手上宣告牌物品的外型設定為指定變體。
 *
 * 服務端會檢查：
 *   - 玩家手上是 HoloSignItem（主手或副手）
 *   - 變體字串是 HoloSignEntity.VARIANTS 中的有效變體
 *
 * 通過後才寫入 itemStack。
 */
public class ServerboundHoloSignVariantPacket implements CustomPacketPayload {
    public static final Type<ServerboundHoloSignVariantPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_holo_sign_variant"));
    public static final StreamCodec<FriendlyByteBuf, ServerboundHoloSignVariantPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundHoloSignVariantPacket::encode, ServerboundHoloSignVariantPacket::new);

    private final String variant;
    /**
     * true selects MAIN_HAND and false selects OFF_HAND when handle picks the stack.
     */
    private final boolean mainHand;

    @Override
    public Type<ServerboundHoloSignVariantPacket> type() { return TYPE; }

    public ServerboundHoloSignVariantPacket(String variant, boolean mainHand) {
        this.variant = variant;
        this.mainHand = mainHand;
    }

    public ServerboundHoloSignVariantPacket(FriendlyByteBuf buf) {
        // The read order must mirror encode. A string longer than 256 characters makes the read
        // fail instead of being cut short.
        this.variant = buf.readUtf(256);
        this.mainHand = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(this.variant, 256);
        buf.writeBoolean(this.mainHand);
    }

    public void handle(IPayloadContext ctx) {
        // The handler is deferred to the server main thread, so the inventory is only touched
        // there and not on the network thread.
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;

            InteractionHand hand = mainHand ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
            ItemStack stack = player.getItemInHand(hand);
            if (!(stack.getItem() instanceof HoloSignItem)) return;

            // 驗證變體字串有效（防中毒封包）
            boolean ok = false;
            // Each allowed name is compared exactly and case-sensitively, so an unknown name
            // leaves ok false and the method returns before anything is written.
            for (String v : HoloSignEntity.VARIANTS) {
                if (v.equals(variant)) {
                    ok = true;
                    break;
                }
            }
            if (!ok) return;

            // HoloSignItem.setVariant runs on the very stack taken from the hand, and
            // setItemInHand then puts that same stack back in the hand slot.
            HoloSignItem.setVariant(stack, variant);
            player.setItemInHand(hand, stack);
        });
    }
}
