/*
 * Tool item that, on the server, removes every truss connection of a clicked anchor together with
 * the matching link on each anchor at the far end.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.entity.TrussAnchorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class TrussDisconnectorItem extends Item {
    public TrussDisconnectorItem(Properties props) { super(props); }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        if (level.isClientSide) return InteractionResult.SUCCESS;
        BlockPos clickedPos = ctx.getClickedPos();
        BlockEntity be = level.getBlockEntity(clickedPos);
        if (be instanceof TrussAnchorBlockEntity targetAnchor) {
            // The far end of each connection is whichever endpoint is not exactly this block's
            // center. BlockPos.containing floors that point to find the other anchor, which then
            // drops its link to clickedPos.
            Vec3 selfCenter = Vec3.atCenterOf(clickedPos);
            targetAnchor.getTrussConnections().forEach(conn -> {
                Vec3 otherVec = conn.startVec.equals(selfCenter) ? conn.endVec : conn.startVec;
                BlockPos otherPos = BlockPos.containing(otherVec);
                BlockEntity blockEntity = level.getBlockEntity(otherPos);
                if (blockEntity instanceof TrussAnchorBlockEntity other) other.removeTrussConnection(clickedPos);
            });
            // The anchor's own list is cleared only after the loop and is then marked changed so
            // that the empty list gets saved.
            targetAnchor.getTrussConnections().clear();
            targetAnchor.setChanged();
            if(ctx.getPlayer() != null) ctx.getPlayer().displayClientMessage(Component.translatable("msg.miveren.truss_disconnector.disconnected_all"), true);
        }
        return InteractionResult.SUCCESS;
    }
}
