/*
 * Stores only a range in the stack's item data, and uses it to remove vegetation around a clicked
 * block without dropping items. Both the early item-use hook and useOn route to clearVegetation,
 * which does the work only on the server. It scans a disc of columns of radius range, four blocks
 * above and below the clicked block. Each scanned block that isRemovalTarget accepts is replaced
 * by the block form of its fluid state. Using the tool in the air opens the range screen on the
 * client.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.BranchConnectable;
import com.miveren.miveren.block.KuzuSurfaceBlock;
import com.miveren.miveren.block.SupportIndependentPlantBlock;
import com.miveren.miveren.block.MiveRenPlantBlock;
import com.miveren.miveren.client.gui.WeedingToolScreen;
import com.miveren.miveren.compat.ClientOnly;
import com.miveren.miveren.compat.ItemData;

import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.GrowingPlantBodyBlock;
import net.minecraft.world.level.block.GrowingPlantHeadBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Clears low vegetation, vines and saplings around the clicked block. Tree
 * materials are protected.
 */
public class WeedingToolItem extends Item {
    public static final String NBT_RANGE = "Range";
    public static final int MIN_RANGE = 1;
    public static final int MAX_RANGE = 16;
    public static final int DEFAULT_RANGE = 3;
    /**
     * The vertical scan covers -4..4, so 9 layers for every column in the disc.
     */
    private static final int MAX_VERTICAL_RADIUS = 4;

    /**
     * Vanilla plants that the BushBlock and growing-plant class checks would not catch, so they
     * are listed by block.
     */
    private static final Set<Block> VANILLA_NON_BUSH_PLANTS = Set.of(
        Blocks.VINE,
        Blocks.CAVE_VINES,
        Blocks.CAVE_VINES_PLANT,
        Blocks.WEEPING_VINES,
        Blocks.WEEPING_VINES_PLANT,
        Blocks.TWISTING_VINES,
        Blocks.TWISTING_VINES_PLANT,
        Blocks.KELP,
        Blocks.KELP_PLANT,
        Blocks.SEAGRASS,
        Blocks.TALL_SEAGRASS,
        Blocks.SEA_PICKLE,
        Blocks.SUGAR_CANE,
        Blocks.CACTUS,
        Blocks.BAMBOO,
        Blocks.BAMBOO_SAPLING,
        Blocks.COCOA,
        Blocks.CHORUS_PLANT,
        Blocks.CHORUS_FLOWER,
        Blocks.HANGING_ROOTS,
        Blocks.SPORE_BLOSSOM,
        Blocks.BIG_DRIPLEAF,
        Blocks.BIG_DRIPLEAF_STEM,
        Blocks.SMALL_DRIPLEAF,
        Blocks.MOSS_CARPET,
        Blocks.GLOW_LICHEN,
        Blocks.PINK_PETALS
    );

    public WeedingToolItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    /**
     * Falls back to 3 when no numeric value is stored, and clamps the result to 1..16.
     */
    public static int getRange(ItemStack stack) {
        CompoundTag tag = ItemData.get(stack);
        int range = tag != null && tag.contains(NBT_RANGE, Tag.TAG_ANY_NUMERIC)
            ? tag.getInt(NBT_RANGE)
            : DEFAULT_RANGE;
        return clampRange(range);
    }

    public static void setRange(ItemStack stack, int range) {
        ItemData.update(stack, tag -> tag.putInt(NBT_RANGE, clampRange(range)));
    }

    private static int clampRange(int range) {
        return Math.max(MIN_RANGE, Math.min(MAX_RANGE, range));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide) {
            ClientOnly.run(() -> () -> WeedingToolScreen.open(stack, hand));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /**
     * Clears vegetation from the early item-use hook as well as from useOn, and both paths share
     * clearVegetation.
     */
    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        return clearVegetation(context, stack);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return clearVegetation(context, context.getItemInHand());
    }

    private static InteractionResult clearVegetation(UseOnContext context, ItemStack stack) {
        Level level = context.getLevel();
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        BlockPos centre = context.getClickedPos();
        int range = getRange(stack);
        // Compares squared distances so no square root is needed. Range 3 gives 29 columns, or 261
        // positions across the 9 layers.
        int rangeSquared = range * range;
        int removed = 0;

        for (int x = -range; x <= range; x++) {
            for (int z = -range; z <= range; z++) {
                if (x * x + z * z > rangeSquared) {
                    continue;
                }

                for (int y = -MAX_VERTICAL_RADIUS; y <= MAX_VERTICAL_RADIUS; y++) {
                    BlockPos target = centre.offset(x, y, z);
                    if (!isUsablePosition(level, target)) {
                        continue;
                    }

                    BlockState state = level.getBlockState(target);
                    if (!isRemovalTarget(state)) {
                        continue;
                    }

                    // The fluid's legacy block is water for a waterlogged plant and air for a dry
                    // one, so underwater plants leave their water behind. UPDATE_SUPPRESS_DROPS
                    // stops the removed blocks from dropping items.
                    BlockState replacement = state.getFluidState().createLegacyBlock();
                    int updateFlags = Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS;
                    if (level.setBlock(target, replacement, updateFlags)) {
                        removed++;
                    }
                }
            }
        }

        // A single short-grass break particle event plays at the clicked block, no matter how many
        // blocks were cleared.
        if (removed > 0) {
            level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, centre, Block.getId(Blocks.SHORT_GRASS.defaultBlockState()));
        }
        return InteractionResult.CONSUME;
    }

    private static boolean isUsablePosition(Level level, BlockPos pos) {
        return !level.isOutsideBuildHeight(pos)
            && level.getWorldBorder().isWithinBounds(pos)
            && level.hasChunkAt(pos);
    }

    /**
     * Tree protection is checked first, so it overrides every rule below it. The mod's own plant
     * classes are removed whatever their namespace. Other blocks outside the minecraft namespace
     * are never removed. Vanilla blocks count only if they are bushes, growing-plant heads or
     * bodies, or are in the explicit set.
     */
    private static boolean isRemovalTarget(BlockState state) {
        Block block = state.getBlock();
        if (isProtectedTreeMaterial(state, block)) {
            return false;
        }

        if (block instanceof MiveRenPlantBlock
            || block instanceof KuzuSurfaceBlock
            || block instanceof SupportIndependentPlantBlock) {
            return true;
        }

        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        if (!"minecraft".equals(id.getNamespace())) {
            return false;
        }

        return block instanceof BushBlock
            || block instanceof GrowingPlantHeadBlock
            || block instanceof GrowingPlantBodyBlock
            || VANILLA_NON_BUSH_PLANTS.contains(block);
    }

    /**
     * Any RotatedPillarBlock or BranchConnectable block counts as protected, along with anything
     * that is a leaves block or is tagged as leaves, logs or planks.
     */
    private static boolean isProtectedTreeMaterial(BlockState state, Block block) {
        return block instanceof LeavesBlock
            || block instanceof RotatedPillarBlock
            || block instanceof BranchConnectable
            || state.is(BlockTags.LEAVES)
            || state.is(BlockTags.LOGS)
            || state.is(BlockTags.PLANKS);
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.miveren.weeding_tool.range", getRange(stack))
            .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.miveren.weeding_tool.use")
            .withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.translatable("tooltip.miveren.weeding_tool.configure")
            .withStyle(ChatFormatting.DARK_GRAY));
    }
}
