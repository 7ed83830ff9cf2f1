/*
 * Links redstone signal sources to receiving blocks on one of eight channels, using two clicks
 * handled on the server. Shift-use, in the air or on a block, opens a channel screen on the
 * client. The chosen channel is later read back from the item data by getChannel. A first plain
 * click on a source block stores its position and dimension in the item tag. A second click on a
 * source or receiver checks the pair and adds the connection to the stored start block, keyed by
 * channel.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.IRedstoneSignalReceiver;
import com.miveren.miveren.block.entity.RSNodeBlockEntity;
import com.miveren.miveren.block.entity.RailroadCrossingAlarmBlockEntity;
import com.miveren.miveren.block.entity.WireNodeBlockEntity;
import com.miveren.miveren.client.ClientScreenHelper;
import com.miveren.miveren.compat.ClientOnly;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.compat.LegacyBlockPos;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RSLinkToolItem extends Item {
    public static final String NBT_CHANNEL = "rsChannel";
    public static final String NBT_START_POS = "start_pos";
    public static final String NBT_START_DIMENSION = "start_dimension";
    /**
     * Valid channels are 0 to 7, one per entry of CHANNEL_NAMES, which channelName indexes
     * directly.
     */
    public static final int CHANNEL_COUNT = 8;

    /**
     * Compared with distSqr, so no square root is needed: start (0,64,0) to (20,64,25) gives 400 +
     * 625 = 1025, which is over 1024 and is rejected.
     */
    private static final double MAX_LINK_DISTANCE_SQR = 32.0D * 32.0D;
    private static final String[] CHANNEL_NAMES = {
        "red", "blue", "green", "yellow", "purple", "orange", "light_blue", "white"
    };

    public RSLinkToolItem(Properties p) {
        super(p);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isShiftKeyDown()) {
            openChannelScreen(level, stack, hand);
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        return InteractionResultHolder.pass(stack);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Player player = ctx.getPlayer();
        if (player != null && player.isShiftKeyDown()) {
            openChannelScreen(ctx.getLevel(), ctx.getItemInHand(), ctx.getHand());
            return InteractionResult.sidedSuccess(ctx.getLevel().isClientSide);
        }
        // The client stops here; every tag edit and link is made on the server.
        if (ctx.getLevel().isClientSide) return InteractionResult.SUCCESS;

        BlockPos pos = ctx.getClickedPos();
        Level level = ctx.getLevel();
        ItemStack stack = ctx.getItemInHand();
        // All tag reads and writes go through this Edit handle, and the try block closes it on
        // every return path.
        try (ItemData.Edit itemData = ItemData.edit(stack)) {
            CompoundTag tag = itemData.tag();
            int channel = getChannel(stack);
            BlockEntity be = level.getBlockEntity(pos);
            BlockState state = level.getBlockState(pos);
            boolean isRSNode = be instanceof RSNodeBlockEntity;
            boolean isReceiver = state.getBlock() instanceof IRedstoneSignalReceiver receiver
                && receiver.canReceiveRSWire();
            // This returns before the tag is touched, so a stored start survives a click on an
            // unrelated block.
            if (!isRSNode && !isReceiver) {
                if (player != null) player.sendSystemMessage(Component.translatable("msg.miveren.rs_link.not_connectable"));
                return InteractionResult.PASS;
            }

            if (tag.contains(NBT_START_POS)) {
                BlockPos startPos = ItemData.readBlockPos(tag, NBT_START_POS);
                String startDimension = tag.getString(NBT_START_DIMENSION);
                // The selection is cleared before any check below, so every outcome of a second
                // click, success or failure, needs a new start.
                clearStartSelection(tag);
                // A start stored without a dimension string skips this check.
                if (!startDimension.isEmpty() && !startDimension.equals(level.dimension().location().toString())) {
                    if (player != null) {
                        player.sendSystemMessage(Component.translatable("msg.miveren.rs_link.wrong_dimension"));
                    }
                    return InteractionResult.SUCCESS;
                }
                if (startPos.equals(pos)) {
                    if (player != null) player.sendSystemMessage(Component.translatable("msg.miveren.rs_link.same_block"));
                    return InteractionResult.SUCCESS;
                }
                if (startPos.distSqr(pos) > MAX_LINK_DISTANCE_SQR) {
                    if (player != null) player.sendSystemMessage(Component.translatable("msg.miveren.rs_link.too_far"));
                    return InteractionResult.SUCCESS;
                }
                // An unloaded start chunk gets the same message as a missing source.
                if (!level.hasChunkAt(startPos)) {
                    if (player != null) player.sendSystemMessage(Component.translatable("msg.miveren.rs_link.need_rs_node"));
                    return InteractionResult.SUCCESS;
                }
                // Crossing alarms accept only channels 0 and 1.
                if (be instanceof RailroadCrossingAlarmBlockEntity && channel > 1) {
                    if (player != null) {
                        player.sendSystemMessage(Component.translatable("msg.miveren.rs_link.crossing_channel_invalid"));
                    }
                    return InteractionResult.SUCCESS;
                }

                BlockEntity startBe = level.getBlockEntity(startPos);
                BlockState startState = level.getBlockState(startPos);
                // The start block may have been broken or replaced since it was selected.
                if (!isRSWireSource(startBe, startState)) {
                    if (player != null) player.sendSystemMessage(Component.translatable("msg.miveren.rs_link.need_rs_node"));
                    return InteractionResult.SUCCESS;
                }
                // The connection lives on the source side: the channel maps to the clicked target
                // position.
                if (startBe instanceof RSNodeBlockEntity startNode) {
                    startNode.addConnection(channel, pos);
                } else if (startBe instanceof WireNodeBlockEntity startWireNode) {
                    startWireNode.addRSConnection(channel, pos);
                }
                if (player != null && be instanceof RailroadCrossingAlarmBlockEntity) {
                    // The crossing message shows channel + 1, so channel 1 appears as 2; the
                    // general message shows the raw index and the color name.
                    player.sendSystemMessage(Component.translatable("msg.miveren.rs_link.crossing_connected", channel + 1));
                } else if (player != null) {
                    player.sendSystemMessage(Component.translatable("msg.miveren.rs_link.connected", channel, channelName(channel)));
                }
            } else {
                // Only a source can be a start, so a bare receiver is refused on the first click.
                if (!isRSWireSource(be, state)) {
                    if (player != null) player.sendSystemMessage(Component.translatable("msg.miveren.rs_link.need_rs_node"));
                    return InteractionResult.SUCCESS;
                }
                tag.put(NBT_START_POS, LegacyBlockPos.write(pos));
                tag.putString(NBT_START_DIMENSION, level.dimension().location().toString());
                if (player != null) {
                    player.sendSystemMessage(Component.translatable("msg.miveren.rs_link.start_selected", channel, channelName(channel)));
                }
            }
            return InteractionResult.SUCCESS;
        }
    }

    private static void clearStartSelection(CompoundTag tag) {
        tag.remove(NBT_START_POS);
        tag.remove(NBT_START_DIMENSION);
    }

    /**
     * Expects 0 to 7; values from getChannel always fall in that range.
     */
    private static Component channelName(int channel) {
        return Component.translatable("color.miveren." + CHANNEL_NAMES[channel]);
    }

    /**
     * A missing tag or key reads as 0, and stored values are clamped, so 12 becomes 7 and -3
     * becomes 0.
     */
    public static int getChannel(ItemStack stack) {
        CompoundTag tag = ItemData.get(stack);
        return Mth.clamp(tag == null ? 0 : tag.getInt(NBT_CHANNEL), 0, CHANNEL_COUNT - 1);
    }

    /**
     * An RS node always qualifies; a wire node qualifies only if its block also accepts RS wire.
     */
    private static boolean isRSWireSource(BlockEntity blockEntity, BlockState state) {
        if (blockEntity instanceof RSNodeBlockEntity) {
            return true;
        }
        return blockEntity instanceof WireNodeBlockEntity
            && state.getBlock() instanceof IRedstoneSignalReceiver receiver
            && receiver.canReceiveRSWire();
    }

    private static void openChannelScreen(Level level, ItemStack stack, InteractionHand hand) {
        // The server has no screen to open, so it returns and the call acts only on the client.
        if (!level.isClientSide) return;
        ClientOnly.run(() -> () -> ClientScreenHelper.openRSChannelScreen(stack, hand));
    }
}
