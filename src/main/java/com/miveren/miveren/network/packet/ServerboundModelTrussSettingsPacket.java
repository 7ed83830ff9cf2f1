/*
 * Lets the client set or clear which block a ModelTrussBuilderItem in the main hand uses as its
 * model source. The choice is stored as the ModelTrussBlockRL string in the stack's custom data.
 * An empty string removes the key. Any other value must parse as a ResourceLocation, name a
 * registered block, and have a default state whose render shape is MODEL, or the request is
 * dropped without a message.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.item.ModelTrussBuilderItem;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 客戶端 → 服務端：儲存桁架建造器的模型來源設定。 */
public class ServerboundModelTrussSettingsPacket implements CustomPacketPayload {

    public static final Type<ServerboundModelTrussSettingsPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_model_truss_settings"));

    public static final StreamCodec<FriendlyByteBuf, ServerboundModelTrussSettingsPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundModelTrussSettingsPacket::encode, ServerboundModelTrussSettingsPacket::new);

    /**
     * The field is never null: the client constructor maps null to empty, and readUtf always
     * yields a string.
     */
    private final String modelBlockRL;  // 空字串 = 清除模型

    @Override
    public Type<ServerboundModelTrussSettingsPacket> type() { return TYPE; }

    public ServerboundModelTrussSettingsPacket(String modelBlockRL) {
        this.modelBlockRL = modelBlockRL == null ? "" : modelBlockRL;
    }

    public ServerboundModelTrussSettingsPacket(FriendlyByteBuf buf) {
        // Uses the buffer's default maximum string length, unlike the 256-character limit in the
        // other serverbound packets here.
        this.modelBlockRL = buf.readUtf();
    }

    public void encode(FriendlyByteBuf buf) { buf.writeUtf(modelBlockRL); }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;
            ItemStack stack = player.getMainHandItem();
            if (!(stack.getItem() instanceof ModelTrussBuilderItem)) return;

            if (modelBlockRL.isEmpty()) {
                CustomData.update(DataComponents.CUSTOM_DATA, stack,
                        tag -> tag.remove("ModelTrussBlockRL"));
            } else {
                // 驗證方塊 RL 是否合法且渲染型別為 MODEL
                try {
                    // parse throws on malformed text such as uppercase letters, and the catch
                    // below turns that into a silent return.
                    ResourceLocation blockRL = ResourceLocation.parse(modelBlockRL);
                    Block block = BuiltInRegistries.BLOCK.getOptional(blockRL).orElse(null);
                    // Ids with no registered block are rejected, as are blocks whose default state
                    // renders other than as MODEL, for example INVISIBLE.
                    if (block == null || block.defaultBlockState().getRenderShape() != RenderShape.MODEL) return;
                    CustomData.update(DataComponents.CUSTOM_DATA, stack,
                            tag -> tag.putString("ModelTrussBlockRL", blockRL.toString()));
                } catch (RuntimeException e) {
                    return;
                }
            }

            // Only reached after a clear or a successful write, because every rejection returns
            // first.
            player.getInventory().setChanged();
        });
    }
}
