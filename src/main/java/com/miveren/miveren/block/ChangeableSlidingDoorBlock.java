package com.miveren.miveren.block;

import com.miveren.miveren.block.entity.SlidingDoorBlockEntity;
import com.miveren.miveren.compat.BlockInteractions;
import com.miveren.miveren.compat.ItemData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Sliding door whose texture material can be set by right-clicking it with any
 * block item.
 * The texture material is applied to both halves of the door.
 * Shift + right-clicking with an empty hand resets the material.
 * The material is kept on the dropped and picked item.
 */
public class ChangeableSlidingDoorBlock extends SlidingDoorBlock {
    /**
     * Sliding door whose texture material lives in the block entity of each half. An empty string
     * means no material.
     */
    public ChangeableSlidingDoorBlock(BlockBehaviour.Properties properties, String modelPrefix, double zMin,
            double zMax) {
        super(properties, modelPrefix, zMin, zMax);
    }

    /**
     * Only main-hand clicks can change the material. Off-hand clicks and shift-clicks with an item
     * fall through to the normal open/close.
     */
    @Override
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hitResult) {
        if (hand != InteractionHand.MAIN_HAND) {
            return super.useLegacy(state, level, pos, player, hand, hitResult);
        }

        ItemStack stack = player.getItemInHand(hand);

        // Shift + empty hand to reset material
        if (player.isShiftKeyDown() && stack.isEmpty()) {
            // Changes happen on the server only. The client still returns success so the click is
            // not passed on.
            if (!level.isClientSide) {
                setTextureMaterialForBoth(level, pos, state, "");
                player.displayClientMessage(
                        Component.translatable("msg.miveren.changeable_auto_door.reset"),
                        true);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // Non-shift + block item to set material
        if (!player.isShiftKeyDown() && stack.getItem() instanceof BlockItem blockItem) {
            // The door's own item is refused as a material. The click is still consumed, so the
            // door does not toggle.
            if (blockItem.getBlock() instanceof ChangeableSlidingDoorBlock) {
                if (!level.isClientSide) {
                    player.displayClientMessage(
                            Component.translatable("msg.miveren.changeable_auto_door.invalid_self"),
                            true);
                }
                return InteractionResult.sidedSuccess(level.isClientSide);
            }
            if (!level.isClientSide) {
                ResourceLocation key = BuiltInRegistries.BLOCK
                        .getKey(blockItem.getBlock());
                // The chat message is sent only when a key was found and set.
                if (key != null) {
                    setTextureMaterialForBoth(level, pos, state, key.toString());
                    player.displayClientMessage(
                            Component.translatable("msg.miveren.changeable_auto_door.changed", blockItem.getBlock().getName()),
                            true);
                }
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // Otherwise, let the door open/close normally
        return super.useLegacy(state, level, pos, player, hand, hitResult);
    }

    /**
     * Clicks with and without an item share one path, so reset and set rules stay the same.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hitResult) {
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hitResult));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hitResult) {
        // The main hand is fixed here, so an empty-hand shift-click reaches the reset branch.
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hitResult);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
            ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (!level.isClientSide) {
            var tag = ItemData.copy(stack);
            // A missing key reads as an empty string, so a plain item places a door with no
            // material.
            var material = tag.getString("TextureMaterialBlock");
            setTextureMaterialForBoth(level, pos, state, material);
        }
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        ItemStack result = new ItemStack(this);
        // The lower half's block entity is the one read. Picking from the upper half looks one
        // block down.
        BlockEntity be = level.getBlockEntity(
                state.getValue(SlidingDoorBlock.HALF) == DoubleBlockHalf.LOWER ? pos : pos.below());
        copyTextureMaterial(be, result);
        return result;
    }

    @Override
    public List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // Only the half that goes last drops the door, as in SlidingDoorBlock.
        if (super.getDrops(state, params).isEmpty()) return List.of();
        var result = new ItemStack(this);
        var be = params.getOptionalParameter(LootContextParams.BLOCK_ENTITY);
        // Breaking the upper half reads the material from the lower half below the drop origin. It
        // keeps the upper entity if the block below is not a sliding door.
        if (state.getValue(SlidingDoorBlock.HALF) == DoubleBlockHalf.UPPER) {
            var origin = params.getOptionalParameter(LootContextParams.ORIGIN);
            if (origin != null) {
                var level = params.getLevel();
                var lowerBe = level.getBlockEntity(BlockPos.containing(origin).below());
                if (lowerBe instanceof SlidingDoorBlockEntity) be = lowerBe;
            }
        }
        copyTextureMaterial(be, result);
        return List.of(result);
    }

    /**
     * Set the texture material for both the lower and upper halves of the door.
     *
     * @param level      The world level
     * @param pos        The position of the door block that was clicked
     * @param clickState The state of the door block that was clicked
     * @param key        The resource key of the block to set as texture material
     */
    private void setTextureMaterialForBoth(Level level, BlockPos pos, BlockState clickState, String key) {
        // Always set on lower half, and sync to upper half
        var lowerPos = clickState.getValue(SlidingDoorBlock.HALF) == DoubleBlockHalf.LOWER
                ? pos
                : pos.below();
        // Both halves get the same key. A position that is no longer this door is skipped.
        setTextureMaterial(level, lowerPos, key);
        setTextureMaterial(level, lowerPos.above(), key);
    }

    /**
     * Set the texture material for a single half of the door.
     *
     * @param level The world level
     * @param pos   The position of the door block
     * @param key   The resource key of the block to set as texture material
     */
    private void setTextureMaterial(Level level, BlockPos pos, String key) {
        var state = level.getBlockState(pos);
        // If the block or its entity here is not this door, nothing is changed.
        if (!state.is(this)) return;
        var be = level.getBlockEntity(pos);
        if (!(be instanceof SlidingDoorBlockEntity door)) return;
        door.setTextureMaterialBlock(key);
    }

    private static void copyTextureMaterial(@Nullable BlockEntity be, ItemStack result) {
        if (be instanceof SlidingDoorBlockEntity door) {
            var material = door.getTextureMaterialBlock();
            // No material leaves the item without the key, so it matches a freshly made door.
            if (material.isEmpty()) return;
            ItemData.update(result, tag -> tag.putString("TextureMaterialBlock", material));
        }
    }
}
