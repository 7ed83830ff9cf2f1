/*
 * Lets a player with a MimicryEavesMenu open stamp the block in the menu's slot 0 onto the menu's
 * target stack. The client sends only a block registry id string. The server takes everything else
 * from the open menu and accepts the id only if it equals the registry key of the block item now
 * in slot 0. The target must be a block item for a MimicryEavesBlock, CustomSashGlassWallBlock or
 * CopyMaterialBlock. Copy-material targets get a sampled CopiedMaterial through
 * CopyMaterialSupport, and the other two get the id string in custom data under a block-specific
 * key. Any failed check ends handling with no change.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.CopyMaterialBlock;
import com.miveren.miveren.block.CustomSashGlassWallBlock;
import com.miveren.miveren.block.MimicryEavesBlock;
import com.miveren.miveren.block.material.CopiedMaterial;
import com.miveren.miveren.block.material.CopyMaterialSupport;
import com.miveren.miveren.inventory.MimicryEavesMenu;

import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerboundMimicryEavesPacket implements CustomPacketPayload {
    public static final Type<ServerboundMimicryEavesPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_mimicry_eaves"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundMimicryEavesPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundMimicryEavesPacket::encode, ServerboundMimicryEavesPacket::new);

    /**
     * A registry id in namespace:path form, matching ResourceLocation.toString. It is only
     * compared as a string and never parsed.
     */
    private final String mimickedBlockId;

    @Override
    public Type<ServerboundMimicryEavesPacket> type() { return TYPE; }

    public ServerboundMimicryEavesPacket(String mimickedBlockId) {
        this.mimickedBlockId = mimickedBlockId;
    }

    public ServerboundMimicryEavesPacket(RegistryFriendlyByteBuf buf) {
        // Uses the same 256-character limit as encode, so a longer string fails decoding.
        this.mimickedBlockId = buf.readUtf(256);
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeUtf(this.mimickedBlockId, 256);
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            // All work depends on the menu the player has open right now. A packet that arrives
            // after the menu has closed or stopped being valid does nothing.
            if (player != null && player.containerMenu instanceof MimicryEavesMenu menu && menu.stillValid(player)) {
                ItemStack output = menu.getTargetStack();
                // Slot 0 of the menu's container holds the source block the player placed there.
                ItemStack input = menu.container.getItem(0);
                if (!isSupportedItem(output)) {
                    return;
                }

                if (!(output.getItem() instanceof BlockItem destination)) {
                    return;
                }

                if (input.getItem() instanceof BlockItem blockItem) {
                    ResourceLocation loc = BuiltInRegistries.BLOCK.getKey(blockItem.getBlock());
                    // For example, with oak planks in slot 0 the only accepted id is
                    // minecraft:oak_planks. Any other string, even a real block id, is ignored, so
                    // the client can only pick the block actually in the slot.
                    if (loc != null && loc.toString().equals(this.mimickedBlockId)) {
                        if (destination.getBlock() instanceof CopyMaterialBlock) {
                            // Copy-material targets take a material sampled from the source stack
                            // instead of the raw id. If sampling yields nothing, the player gets
                            // an invalid-source message on the action bar and the target is left
                            // as it was.
                            Optional<CopiedMaterial> sampled = CopyMaterialSupport.sample(input);
                            if (sampled.isPresent()) {
                                CopyMaterialSupport.writeItem(output, sampled.get());
                                player.displayClientMessage(Component.translatable("message.miveren.copy_material.sampled",
                                        sampled.get().sourceState().getBlock().getName()), true);
                            } else {
                                player.displayClientMessage(Component.translatable("message.miveren.copy_material.invalid_source"), true);
                            }
                        } else {
                            // Works on a copy of the existing custom data, so other keys on the
                            // target survive. CustomData.set then replaces the component with the
                            // edited copy.
                            CompoundTag tag = output.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
                            // Sash glass walls keep their material under a different key from
                            // eaves blocks.
                            if (destination.getBlock() instanceof CustomSashGlassWallBlock) {
                                tag.putString("SashMaterialBlock", this.mimickedBlockId);
                            } else {
                                tag.putString("MimickedBlockId", this.mimickedBlockId);
                            }
                            CustomData.set(DataComponents.CUSTOM_DATA, output, tag);
                        }
                        // Reached after either branch, including when sampling failed, as long as
                        // the id matched slot 0.
                        player.getInventory().setChanged();
                    }
                }
            }
        });
    }

    private static boolean isSupportedItem(ItemStack stack) {
        if (!(stack.getItem() instanceof BlockItem blockItem)) {
            return false;
        }
        return blockItem.getBlock() instanceof MimicryEavesBlock
                || blockItem.getBlock() instanceof CustomSashGlassWallBlock
                || blockItem.getBlock() instanceof CopyMaterialBlock;
    }
}
