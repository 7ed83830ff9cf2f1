/*
 * Connects two mooring anchors with a rope entity in two clicks. Anchors are harbor bollard or
 * cleat blocks, or harbor decoration entities that support anchors. Block clicks come through
 * useOn and entity clicks through interactWithAnchor. Both resolve an endpoint and anchor on the
 * server and call selectOrConnect. The first click stores that endpoint and its dimension under a
 * selection compound in the stack's tag. A later valid click spawns a MooringRopeLinkEntity
 * between the two, clears the selection and uses up one rope.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.entity.HarborDecorationEntity;
import com.miveren.miveren.entity.MooringRopeLinkEntity;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.miverenBlocks;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class MooringRopeItem extends Item {
    /**
     * The selection compound holds a Dimension string and an Endpoint compound produced by
     * Endpoint.save.
     */
    private static final String TAG_SELECTION = "MooringRopeSelection";
    private static final String TAG_DIMENSION = "Dimension";
    private static final String TAG_ENDPOINT = "Endpoint";

    public MooringRopeItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        if (state.getBlock() != miverenBlocks.RUSTY_HARBOR_BOLLARDS.get()
                && state.getBlock() != ModBlocks.MOORING_CLEAT.get()) {
            return InteractionResult.PASS;
        }
        Level level = context.getLevel();
        // The client reports success without touching the stack; all selection logic runs on the
        // server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.FAIL;
        Player player = context.getPlayer();
        if (player == null) return InteractionResult.FAIL;
        MooringRopeLinkEntity.Endpoint endpoint = MooringRopeLinkEntity.Endpoint.block(context.getClickedPos());
        Vec3 anchor = MooringRopeLinkEntity.resolveAnchor(serverLevel, endpoint);
        // An endpoint with no resolvable anchor is refused with a message, leaving any stored
        // selection as it was.
        if (anchor == null) {
            message(player, "invalid_anchor");
            return InteractionResult.CONSUME;
        }
        return selectOrConnect(serverLevel, player, context.getItemInHand(), endpoint, anchor);
    }

    /**
     * Entry point for clicks on decoration entities. It passes for other items or for decorations
     * without anchor support, so other handling can take the click.
     */
    public static InteractionResult interactWithAnchor(HarborDecorationEntity decoration,
                                                       Player player,
                                                       InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!(stack.getItem() instanceof MooringRopeItem)) return InteractionResult.PASS;
        if (!decoration.supportsMooringRopeAnchor()) return InteractionResult.PASS;
        Level level = decoration.level();
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.FAIL;
        MooringRopeLinkEntity.Endpoint endpoint = MooringRopeLinkEntity.Endpoint.decoration(decoration.getUUID());
        Vec3 anchor = MooringRopeLinkEntity.resolveAnchor(serverLevel, endpoint);
        if (anchor == null) {
            message(player, "invalid_anchor");
            return InteractionResult.CONSUME;
        }
        return selectOrConnect(serverLevel, player, stack, endpoint, anchor);
    }

    /**
     * Alias that behaves exactly like interactWithAnchor.
     */
    public static InteractionResult interactWithDecoration(HarborDecorationEntity decoration,
                                                           Player player,
                                                           InteractionHand hand) {
        return interactWithAnchor(decoration, player, hand);
    }

    private static InteractionResult selectOrConnect(ServerLevel level, Player player, ItemStack stack,
                                                     MooringRopeLinkEntity.Endpoint current, Vec3 currentAnchor) {
        try (ItemData.Edit edit = ItemData.edit(stack)) {
            CompoundTag root = edit.tag();
            String dimension = level.dimension().location().toString();
            CompoundTag sel = root.contains(TAG_SELECTION) ? root.getCompound(TAG_SELECTION) : null;
            // No selection, or one without an endpoint, makes the current anchor the first end.
            if (sel == null || !sel.contains(TAG_ENDPOINT)) {
                writeSelection(root, dimension, current);
                message(player, "selected");
                return InteractionResult.CONSUME;
            }
            // Sneaking always replaces the stored first end instead of connecting.
            if (player.isShiftKeyDown()) {
                writeSelection(root, dimension, current);
                message(player, "reselected");
                return InteractionResult.CONSUME;
            }
            // A selection from another dimension, e.g. "minecraft:the_nether" while in
            // "minecraft:overworld", is replaced by the current anchor rather than linked.
            if (!dimension.equals(sel.getString(TAG_DIMENSION))) {
                writeSelection(root, dimension, current);
                message(player, "different_dimension");
                return InteractionResult.CONSUME;
            }
            MooringRopeLinkEntity.Endpoint first = MooringRopeLinkEntity.Endpoint.load(sel.getCompound(TAG_ENDPOINT));
            // A stored endpoint that cannot be loaded is treated like a reselection.
            if (first == null) {
                writeSelection(root, dimension, current);
                message(player, "reselected");
                return InteractionResult.CONSUME;
            }
            // Clicking the stored anchor again keeps the selection unchanged.
            if (first.equals(current)) {
                message(player, "same_anchor");
                return InteractionResult.CONSUME;
            }
            Vec3 firstAnchor = MooringRopeLinkEntity.resolveAnchor(level, first);
            // If the first anchor no longer resolves, the current anchor becomes the new first
            // end.
            if (firstAnchor == null) {
                writeSelection(root, dimension, current);
                message(player, "invalid_first");
                return InteractionResult.CONSUME;
            }
            double dist = firstAnchor.distanceTo(currentAnchor);
            // The small epsilon lets distances a hair under 0.25 through. For example, 0.2499 +
            // 0.0001 is not below 0.25 and passes, while 0.2 is refused. Anything over 32 blocks
            // is refused; both limits keep the selection.
            if (dist + 0.0001 < 0.25) {
                message(player, "too_close");
                return InteractionResult.CONSUME;
            }
            if (dist > 32.0) {
                message(player, "too_far");
                return InteractionResult.CONSUME;
            }
            // Only ropes within the box spanning both anchors, grown by 2 blocks on every side,
            // are checked for an existing link between the same two ends.
            AABB search = new AABB(firstAnchor, currentAnchor).inflate(2.0);
            for (MooringRopeLinkEntity existing : level.getEntitiesOfClass(MooringRopeLinkEntity.class, search)) {
                if (existing.connects(first, current)) {
                    message(player, "duplicate");
                    return InteractionResult.CONSUME;
                }
            }
            MooringRopeLinkEntity rope = new MooringRopeLinkEntity(level, first, current);
            // If the level refuses the entity, the selection and the item are both kept.
            if (!level.addFreshEntity(rope)) {
                message(player, "invalid_first");
                return InteractionResult.FAIL;
            }
            clearSelection(root);
            level.playSound(null, rope.getX(), rope.getY(), rope.getZ(), SoundEvents.WOOL_PLACE, SoundSource.BLOCKS, 1.0F, 0.75F);
            // Creative players keep the rope; others lose one item per link made.
            if (!player.isCreative()) stack.shrink(1);
            message(player, "connected");
            return InteractionResult.CONSUME;
        }
    }

    private static void writeSelection(CompoundTag root, String dimension, MooringRopeLinkEntity.Endpoint endpoint) {
        CompoundTag sel = new CompoundTag();
        sel.putString(TAG_DIMENSION, dimension);
        sel.put(TAG_ENDPOINT, endpoint.save());
        root.put(TAG_SELECTION, sel);
    }

    private static void clearSelection(CompoundTag root) {
        root.remove(TAG_SELECTION);
    }

    private static void message(Player player, String key) {
        // The key is appended to a fixed prefix, e.g. "too_far" becomes
        // "message.miveren.mooring_rope.too_far", shown above the hotbar.
        player.displayClientMessage(Component.translatable("message.miveren.mooring_rope." + key), true);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // The stack glints while a first anchor is selected.
        return (ItemData.has(stack) && ItemData.get(stack).contains(TAG_SELECTION)) || super.isFoil(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("tooltip.miveren.mooring_rope.use").withStyle(ChatFormatting.GRAY));
        if (ItemData.has(stack) && ItemData.get(stack).contains(TAG_SELECTION)) {
            tooltip.add(Component.translatable("tooltip.miveren.mooring_rope.selected").withStyle(ChatFormatting.GRAY));
        }
    }
}
