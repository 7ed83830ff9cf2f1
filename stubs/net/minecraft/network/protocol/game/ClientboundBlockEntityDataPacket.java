// Stand-in for the host type net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket: holds only the members the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Carries a block entity's update tag to the client. */
public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(CompoundTag tag) {
        this.tag = tag;
    }

    /** Takes the block entity's update tag, as the host does when it syncs the block entity. */
    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        var level = blockEntity.getLevel();
        return new ClientboundBlockEntityDataPacket(
                blockEntity.getUpdateTag(level == null ? null : level.registryAccess()));
    }

    public CompoundTag getTag() { return tag; }
}
