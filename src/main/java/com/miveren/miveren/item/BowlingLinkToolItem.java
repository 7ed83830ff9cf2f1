/*
 * Links bowling equipment to a lane in two steps, on the server only. Clicking any block of a lane
 * stores that lane's center position in the stack's data together with a flag. Clicking a console,
 * monitor, pin setter or return rack then reads that stored position and links the block to the
 * lane. The same flag drives the enchantment glint, so the tool glows exactly while a lane is
 * stored. Other blocks return PASS, and every handled click returns CONSUME.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.bowling.BowlingConsoleBlockEntity;
import com.miveren.miveren.block.bowling.BowlingLaneBlock;
import com.miveren.miveren.block.bowling.BowlingLaneBlockEntity;
import com.miveren.miveren.block.bowling.BowlingMonitorBlockEntity;
import com.miveren.miveren.block.bowling.PinSetterBlockEntity;
import com.miveren.miveren.block.bowling.ReturnRackBlockEntity;
import com.miveren.miveren.compat.ItemData;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Bowling Link Tool.
 * - Right-click Bowling Lane para seleccionar el lane activo
 * - Right-click Console/Monitor/Pin Setter/Return Rack para vincularlos al lane seleccionado
 * La herramienta muestra glint cuando tiene un lane seleccionado.
 */
public class BowlingLinkToolItem extends Item {

    /**
     * Keys in the stack's data; the three coordinates are only read while HasLinkedLane is true.
     */
    private static final String TAG_LANE_X = "LinkedLaneX";
    private static final String TAG_LANE_Y = "LinkedLaneY";
    private static final String TAG_LANE_Z = "LinkedLaneZ";
    private static final String TAG_HAS_LANE = "HasLinkedLane";

    public BowlingLinkToolItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        ItemStack stack = ctx.getItemInHand();

        // The client gets SUCCESS at once, and all lookups and data changes happen on the server.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        BlockState clickedState = level.getBlockState(pos);

        // Right-click on a Bowling Lane block → select primary lane master
        if (clickedState.getBlock() instanceof BowlingLaneBlock) {
            // Null when the lane's center block has no lane block entity, and the stored selection
            // is then left as it was.
            BlockPos centerPos = findCenterLanePos(level, pos, clickedState);
            if (centerPos != null) {
                // Overwrites any earlier selection; the try-with-resources closes the
                // ItemData.Edit after the four writes.
                try (ItemData.Edit itemData = ItemData.edit(stack)) {
                    net.minecraft.nbt.CompoundTag tag = itemData.tag();
                    tag.putBoolean(TAG_HAS_LANE, true);
                    tag.putInt(TAG_LANE_X, centerPos.getX());
                    tag.putInt(TAG_LANE_Y, centerPos.getY());
                    tag.putInt(TAG_LANE_Z, centerPos.getZ());
                    if (ctx.getPlayer() != null) {
                        ctx.getPlayer().displayClientMessage(
                                Component.translatable("msg.miveren.bowling_link.lane_selected",
                                        centerPos.toShortString()
                                ).withStyle(ChatFormatting.AQUA),
                                true
                        );
                    }
                }
            } else {
                if (ctx.getPlayer() != null) {
                    ctx.getPlayer().displayClientMessage(
                            Component.translatable("msg.miveren.bowling_link.center_not_found").withStyle(ChatFormatting.RED),
                            true
                    );
                }
            }
            // CONSUME whether or not a center was found, so a lane click never reaches the linking
            // code below.
            return InteractionResult.CONSUME;
        }

        // Right-click on a Bowling block → link to the selected lane
        BlockEntity be = level.getBlockEntity(pos);
        boolean isBowlingBlock = be instanceof BowlingConsoleBlockEntity
                || be instanceof BowlingMonitorBlockEntity
                || be instanceof PinSetterBlockEntity
                || be instanceof ReturnRackBlockEntity;

        if (!isBowlingBlock) {
            return InteractionResult.PASS;
        }

        try (ItemData.Edit itemData = ItemData.edit(stack)) {
            net.minecraft.nbt.CompoundTag tag = itemData.tag();

            // A missing flag reads as false, so a fresh tool asks for a lane first.
            if (!tag.getBoolean(TAG_HAS_LANE)) {
                if (ctx.getPlayer() != null) {
                    ctx.getPlayer().displayClientMessage(
                            Component.translatable("msg.miveren.bowling_link.select_lane_first").withStyle(ChatFormatting.YELLOW),
                            true
                    );
                }
                return InteractionResult.CONSUME;
            }

            int laneX = tag.getInt(TAG_LANE_X);
            int laneY = tag.getInt(TAG_LANE_Y);
            int laneZ = tag.getInt(TAG_LANE_Z);
            BlockPos lanePos = new BlockPos(laneX, laneY, laneZ);

            // The stored lane may have been broken since it was selected, so its position is
            // checked again before linking.
            BlockEntity laneBE = level.getBlockEntity(lanePos);
            if (!(laneBE instanceof BowlingLaneBlockEntity lane)) {
                if (ctx.getPlayer() != null) {
                    ctx.getPlayer().displayClientMessage(
                            Component.translatable("msg.miveren.bowling_link.lane_not_found").withStyle(ChatFormatting.RED),
                            true
                    );
                }
                // Clearing the flag stops the glint and makes the next link attempt ask for a lane
                // again; the old coordinates stay but are ignored.
                tag.putBoolean(TAG_HAS_LANE, false);
                return InteractionResult.CONSUME;
            }

            boolean linked = false;

            // Consoles only record the lane, while monitors, pin setters and return racks are also
            // registered on the lane block entity, so both sides know the link.
            if (be instanceof BowlingConsoleBlockEntity console) {
                console.linkToLane(lanePos);
                linked = true;
            } else if (be instanceof BowlingMonitorBlockEntity monitor) {
                monitor.linkToLane(lanePos);
                lane.linkMonitor(pos);
                linked = true;
            } else if (be instanceof PinSetterBlockEntity pinSetter) {
                pinSetter.linkToLane(lanePos);
                lane.linkPinSetter(pos);
                linked = true;
            } else if (be instanceof ReturnRackBlockEntity returnRack) {
                returnRack.linkToLane(lanePos);
                lane.linkReturnRack(pos);
                linked = true;
            }

            // linked is true in every branch reached here, since isBowlingBlock already limited be
            // to these four types.
            if (linked && ctx.getPlayer() != null) {
                ctx.getPlayer().displayClientMessage(
                        Component.translatable("msg.miveren.bowling_link.linked",
                                lanePos.toShortString()
                        ).withStyle(ChatFormatting.GREEN),
                        true
                );
            }

            return InteractionResult.CONSUME;
        }
    }

    /**
     * Maps any lane block to its center. Part 0 is the center itself and is returned without a
     * block entity check. For part 1 the center is one step counterclockwise of facing, and for
     * any other part it is one step clockwise; a north-facing part 1 at (10, 64, 10) gives (9, 64,
     * 10). For those parts, null comes back unless a lane block entity sits at the center.
     */
    private static BlockPos findCenterLanePos(Level level, BlockPos pos, BlockState state) {
        if (!(state.getBlock() instanceof BowlingLaneBlock)) return null;
        int part = state.getValue(BowlingLaneBlock.PART);

        if (part == 0) return pos;

        Direction facing = state.getValue(BowlingLaneBlock.FACING);
        Direction left = facing.getClockWise();
        Direction right = facing.getCounterClockWise();

        BlockPos centerPos;
        if (part == 1) {
            centerPos = pos.relative(right);
        } else {
            centerPos = pos.relative(left);
        }

        BlockEntity be = level.getBlockEntity(centerPos);
        if (be instanceof BowlingLaneBlockEntity){
            return centerPos;
        }
        return null;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Glint shows only when the stack has data and its HasLinkedLane flag is set.
        net.minecraft.nbt.CompoundTag tag = ItemData.get(stack);
        return tag != null && tag.getBoolean(TAG_HAS_LANE);
    }
}
