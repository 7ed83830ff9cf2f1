package com.miveren.miveren.item;

import com.miveren.miveren.block.entity.RailSupportBlockEntity;
import com.miveren.miveren.coaster.RailSegment;
import com.miveren.miveren.coaster.RailType;
import com.miveren.miveren.entity.CoasterCartEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Used to summon train carts. Right-clicking a rail support summons a complete train (N carts) based on the
 * configuration of the rail segment starting there.
 */
public class CoasterCartItem extends Item {
    public CoasterCartItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // The client returns SUCCESS without looking at the block. All the checks and messages
        // happen on the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (!(blockEntity instanceof RailSupportBlockEntity be)) {
            if (context.getPlayer() != null)
                context.getPlayer().displayClientMessage(Component.translatable("msg.miveren.coaster_cart.use_this_on_a_rail_support_block"), true);
            return InteractionResult.FAIL;
        }

        // Prefer a station segment starting at this position
        RailSegment segment = null;
        // A station segment starting here wins. Otherwise the first segment in list order that
        // starts here is used.
        for (RailSegment seg : be.getSegments()) {
            if (seg.getStartPos().equals(pos) && seg.getRailType() == RailType.STATION) { segment = seg; break; }
        }
        // Otherwise use any rail segment starting at this position
        if (segment == null) {
            for (RailSegment seg : be.getSegments()) {
                if (seg.getStartPos().equals(pos)) { segment = seg; break; }
            }
        }
        if (segment == null) {
            if (context.getPlayer() != null)
                context.getPlayer().displayClientMessage(Component.translatable("msg.miveren.coaster_cart.there_is_no_rail_on_this_block"), true);
            return InteractionResult.FAIL;
        }

        // Summon all train cars
        int trainLength = segment.getTrainLength();
        String modelId = segment.getVehicleModelId();

        // The first car (trainIndex=0) is the lead car
        CoasterCartEntity leadCart = new CoasterCartEntity(level, segment.getStartPos(), segment.getEndPos());
        leadCart.setTrainIndex(0);
        // The lead cart stores 0 as its lead id. Followers store the lead's runtime id and its
        // UUID.
        leadCart.setLeadEntityId(0);
        leadCart.setVehicleModelId(modelId);
        // Every cart spawns on the same segment, and addFreshEntity results are not checked.
        level.addFreshEntity(leadCart);

        // Subsequent cars (trainIndex=1..N-1) follow the leader
        for (int i = 1; i < trainLength; i++) {
            CoasterCartEntity cart = new CoasterCartEntity(level, segment.getStartPos(), segment.getEndPos());
            cart.setTrainIndex(i);
            cart.setLeadEntityId(leadCart.getId());
            // Also link the follower to the lead cart by UUID
            cart.setLeadCartUUID(leadCart.getUUID());
            cart.setVehicleModelId(modelId);
            level.addFreshEntity(cart);
        }

        if (context.getPlayer() != null) {
            Component msg = trainLength > 1
                ? Component.translatable("msg.miveren.coaster_cart.train_placed", trainLength)
                : Component.translatable("msg.miveren.coaster_cart.cart_placed");
            context.getPlayer().displayClientMessage(msg, true);
            // One item is used per train, however many carts it has. With no player, nothing is
            // used.
            if (!context.getPlayer().isCreative()) context.getItemInHand().shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
