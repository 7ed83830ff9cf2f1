/*
 * Stores a range, an enabled-slot mask, six weights and six selected weed block ids in the stack's
 * item data, and uses them to scatter plants. The static getters always return cleaned values:
 * ranges and weights are clamped, masks are never zero, and id arrays never hold nulls. On the
 * server, useOn reads the settings once, builds a disc of column offsets, shuffles it and tries
 * about half of them. For each tried column it picks a weighted random plant, then searches nearby
 * heights for an empty cell over a supporting block. On the client, using the tool in the air
 * opens the settings screen.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.PlantSurfaceProvider;
import com.miveren.miveren.block.MiveRenPlantBlock;
import com.miveren.miveren.client.gui.WeedToolScreen;
import com.miveren.miveren.compat.ClientOnly;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.init.ModBlocks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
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
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Scatters MiveRen weed plants around the clicked block; using it in the air
 * opens the settings screen.
 */
public class WeedToolItem extends Item {
    public static final String NBT_RANGE = "Range";
    public static final String NBT_ENABLED_MASK = "EnabledMask";
    public static final String NBT_WEIGHTS = "Weights";
    public static final String NBT_SELECTED_WEEDS = "SelectedWeeds";

    public static final int MIN_RANGE = 1;
    public static final int MAX_RANGE = 16;
    public static final int DEFAULT_RANGE = 3;

    /**
     * Everything is indexed by slot 0..5: mask bit i enables slot i, and weights[i], selected
     * ids[i], DEFAULT_WEED_IDS[i] and WEED_TRANSLATION_KEYS[i] all describe the same slot.
     */
    public static final int WEED_TYPE_COUNT = 6;
    public static final int MIN_WEIGHT = 1;
    public static final int MAX_WEIGHT = 100;
    public static final int DEFAULT_WEIGHT = 100;
    /**
     * (1 << 6) - 1 = 63, so bits 0 to 5 are set and every slot is enabled.
     */
    public static final int ALL_WEEDS_MASK = (1 << WEED_TYPE_COUNT) - 1;
    private static final ResourceLocation[] DEFAULT_WEED_IDS = new ResourceLocation[]{
        ResourceLocation.fromNamespaceAndPath("miveren", "many_clover_groundcover"),
        ResourceLocation.fromNamespaceAndPath("miveren", "many_creeping_roundleaf"),
        ResourceLocation.fromNamespaceAndPath("miveren", "many_tall_spikehead_weed"),
        ResourceLocation.fromNamespaceAndPath("miveren", "many_fine_sedge_tuft"),
        ResourceLocation.fromNamespaceAndPath("miveren", "many_roadside_mixed_weeds"),
        ResourceLocation.fromNamespaceAndPath("miveren", "many_lush_long_grass_tuft")
    };
    private static final String[] WEED_TRANSLATION_KEYS = new String[]{
        "screen.miveren.weed_tool.weed.clover",
        "screen.miveren.weed_tool.weed.creeping_roundleaf",
        "screen.miveren.weed_tool.weed.tall_spikehead",
        "screen.miveren.weed_tool.weed.fine_sedge",
        "screen.miveren.weed_tool.weed.roadside_mixed",
        "screen.miveren.weed_tool.weed.lush_long"
    };

    /**
     * Caps the attempts per use; at range 16 the half-disc estimate is round(π·256·0.5) = 402,
     * which is cut to 400.
     */
    private static final int MAX_PLACEMENTS = 400;
    /**
     * Heights relative to the cell above the clicked block, nearest first and alternating up and
     * down, so a plant lands as close to the clicked layer as the terrain allows.
     */
    private static final int[] VERTICAL_SEARCH_ORDER = new int[]{0, 1, -1, 2, -2, 3, -3, 4, -4};

    public WeedToolItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    /**
     * A missing tag or a non-numeric value gives 3, and stored values are clamped, so a stored 40
     * reads as 16.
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

    /**
     * A missing value means all slots are enabled, and a stored mask with no valid bits also falls
     * back to all slots. randomPlant depends on at least one slot being enabled.
     */
    public static int getEnabledMask(ItemStack stack) {
        CompoundTag tag = ItemData.get(stack);
        int mask = tag != null && tag.contains(NBT_ENABLED_MASK, Tag.TAG_ANY_NUMERIC)
            ? tag.getInt(NBT_ENABLED_MASK)
            : ALL_WEEDS_MASK;
        return sanitizeEnabledMask(mask);
    }

    /**
     * Starts from 100 for every slot, so a shorter stored array leaves the tail at 100 and extra
     * entries are ignored. Each copied value is clamped to 1..100, so no weight is zero.
     */
    public static int[] getWeights(ItemStack stack) {
        int[] result = defaultWeights();
        CompoundTag tag = ItemData.get(stack);
        if (tag == null || !tag.contains(NBT_WEIGHTS, Tag.TAG_INT_ARRAY)) {
            return result;
        }

        int[] stored = tag.getIntArray(NBT_WEIGHTS);
        int copyLength = Math.min(stored.length, WEED_TYPE_COUNT);
        for (int i = 0; i < copyLength; i++) {
            result[i] = clampWeight(stored[i]);
        }
        return result;
    }

    public static ResourceLocation[] getSelectedWeedIds(ItemStack stack) {
        CompoundTag tag = ItemData.get(stack);
        if (tag == null || !tag.contains(NBT_SELECTED_WEEDS, Tag.TAG_LIST)) {
            return getDefaultSelectedWeedIds();
        }

        // Entries that fail ResourceLocation.tryParse stay null, and slots past the stored list's
        // length stay null; normalization fills both.
        ListTag stored = tag.getList(NBT_SELECTED_WEEDS, Tag.TAG_STRING);
        ResourceLocation[] requested = new ResourceLocation[WEED_TYPE_COUNT];
        int copyLength = Math.min(stored.size(), WEED_TYPE_COUNT);
        for (int i = 0; i < copyLength; i++) {
            requested[i] = ResourceLocation.tryParse(stored.getString(i));
        }
        return normalizeSelectedWeedIds(requested);
    }

    /**
     * The ids are normalized before writing, so stored data never holds duplicate or null entries.
     */
    public static void setSelectedWeedIds(ItemStack stack, @Nullable ResourceLocation[] selectedIds) {
        ItemData.update(stack, tag -> putSelectedWeedIds(tag, normalizeSelectedWeedIds(selectedIds)));
    }

    /**
     * Returns a copy so that callers cannot alter the shared defaults.
     */
    public static ResourceLocation[] getDefaultSelectedWeedIds() {
        return DEFAULT_WEED_IDS.clone();
    }

    /**
     * Only ids in the miveren namespace that resolve to a registered MiveRenPlantBlock count as
     * weeds.
     */
    public static boolean isValidWeedId(@Nullable ResourceLocation id) {
        if (id == null || !"miveren".equals(id.getNamespace())) {
            return false;
        }

        return BuiltInRegistries.BLOCK.getOptional(id).orElse(null) instanceof MiveRenPlantBlock;
    }

    /**
     * Always returns six non-null ids, and its passes avoid duplicates while any unused valid
     * plant remains.
     */
    public static ResourceLocation[] normalizeSelectedWeedIds(@Nullable ResourceLocation[] selectedIds) {
        ResourceLocation[] normalized = new ResourceLocation[WEED_TYPE_COUNT];
        Set<ResourceLocation> used = new HashSet<>();

        // First pass: each requested id keeps its own slot only if it is a valid weed and was not
        // already taken by an earlier slot. For example, [clover, clover] keeps slot 0 and empties
        // slot 1.
        if (selectedIds != null) {
            int copyLength = Math.min(selectedIds.length, WEED_TYPE_COUNT);
            for (int i = 0; i < copyLength; i++) {
                ResourceLocation requested = selectedIds[i];
                if (isValidWeedId(requested) && used.add(requested)) {
                    normalized[i] = requested;
                }
            }
        }

        // Second pass: an empty slot prefers its own default id. If that is invalid or taken, it
        // takes the first unused valid default, so the emptied slot 1 above would get
        // creeping_roundleaf.
        for (int i = 0; i < WEED_TYPE_COUNT; i++) {
            if (normalized[i] == null) {
                normalized[i] = firstUnusedValid(used, DEFAULT_WEED_IDS[i]);
            }
        }

        // Third pass: slots still empty take unused registered weed blocks in id-string order, so
        // the choice does not depend on registry iteration order.
        List<ResourceLocation> registeredPlants = BuiltInRegistries.BLOCK.keySet().stream()
            .filter(WeedToolItem::isValidWeedId)
            .sorted(Comparator.comparing(ResourceLocation::toString))
            .toList();
        for (int i = 0; i < WEED_TYPE_COUNT; i++) {
            if (normalized[i] != null) {
                continue;
            }

            for (ResourceLocation candidate : registeredPlants) {
                if (used.add(candidate)) {
                    normalized[i] = candidate;
                    break;
                }
            }
        }

        // Last resort: the slot's default id is used even if it is invalid or duplicated, so the
        // array never contains null.
        for (int i = 0; i < WEED_TYPE_COUNT; i++) {
            if (normalized[i] == null) {
                normalized[i] = DEFAULT_WEED_IDS[i];
            }
        }

        return normalized;
    }

    /**
     * Adds the returned id to used as a side effect of the check. Returns null only when every
     * default id is invalid or already taken.
     */
    @Nullable
    private static ResourceLocation firstUnusedValid(Set<ResourceLocation> used, ResourceLocation preferred) {
        if (isValidWeedId(preferred) && used.add(preferred)) {
            return preferred;
        }

        for (ResourceLocation candidate : DEFAULT_WEED_IDS) {
            if (isValidWeedId(candidate) && used.add(candidate)) {
                return candidate;
            }
        }

        return null;
    }

    /**
     * Writes each id as a string and needs non-null entries, which normalizeSelectedWeedIds
     * guarantees.
     */
    private static void putSelectedWeedIds(CompoundTag tag, ResourceLocation[] selectedIds) {
        ListTag stored = new ListTag();
        for (ResourceLocation id : selectedIds) {
            stored.add(StringTag.valueOf(id.toString()));
        }
        tag.put(NBT_SELECTED_WEEDS, stored);
    }

    /**
     * Keeps the currently stored weed selection while replacing range, mask and weights.
     */
    public static void setSettings(ItemStack stack, int range, int enabledMask, int[] weights) {
        setSettings(stack, range, enabledMask, weights, getSelectedWeedIds(stack));
    }

    public static void setSettings(ItemStack stack, int range, int enabledMask, int[] weights,
        @Nullable ResourceLocation[] selectedIds) {
        // All four values are sanitized and written within a single ItemData.Edit scope, which
        // closes when the block ends.
        try (ItemData.Edit itemData = ItemData.edit(stack)) {
            CompoundTag tag = itemData.tag();
            tag.putInt(NBT_RANGE, clampRange(range));
            tag.putInt(NBT_ENABLED_MASK, sanitizeEnabledMask(enabledMask));
            tag.putIntArray(NBT_WEIGHTS, sanitizeWeights(weights));
            putSelectedWeedIds(tag, normalizeSelectedWeedIds(selectedIds));
        }
    }

    /**
     * Throws for any index outside 0..5 instead of returning a key for an unknown slot.
     */
    public static String getWeedTranslationKey(int index) {
        if (index < 0 || index >= WEED_TYPE_COUNT) {
            throw new IndexOutOfBoundsException("Unknown weed type index: " + index);
        }
        return WEED_TRANSLATION_KEYS[index];
    }

    private static int clampRange(int range) {
        return Math.max(MIN_RANGE, Math.min(MAX_RANGE, range));
    }

    /**
     * For example, 0b1000000 (64) & 63 is 0, so it becomes 63, and 0b000101 stays 5.
     */
    private static int sanitizeEnabledMask(int mask) {
        int sanitized = mask & ALL_WEEDS_MASK;
        return sanitized == 0 ? ALL_WEEDS_MASK : sanitized;
    }

    private static int clampWeight(int weight) {
        return Math.max(MIN_WEIGHT, Math.min(MAX_WEIGHT, weight));
    }

    private static int[] defaultWeights() {
        int[] weights = new int[WEED_TYPE_COUNT];
        Arrays.fill(weights, DEFAULT_WEIGHT);
        return weights;
    }

    /**
     * A null array yields all weights at 100, and entries past six are ignored.
     */
    private static int[] sanitizeWeights(@Nullable int[] weights) {
        int[] sanitized = defaultWeights();
        if (weights == null) {
            return sanitized;
        }

        int copyLength = Math.min(weights.length, WEED_TYPE_COUNT);
        for (int i = 0; i < copyLength; i++) {
            sanitized[i] = clampWeight(weights[i]);
        }
        return sanitized;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide) {
            ClientOnly.run(() -> () -> WeedToolScreen.open(stack, hand));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        ItemStack stack = context.getItemInHand();
        BlockPos centre = context.getClickedPos();
        RandomSource random = level.getRandom();
        int range = getRange(stack);
        int enabledMask = getEnabledMask(stack);
        int[] weights = getWeights(stack);
        ResourceLocation[] selectedIds = getSelectedWeedIds(stack);
        List<BlockPos> offsets = circularOffsets(range);
        shuffle(offsets, random);

        // Try roughly half of the shuffled offsets, capped at MAX_PLACEMENTS.
        int attemptCount = Math.min(offsets.size(), desiredPlacementCount(range));
        int placed = 0;
        BlockPos firstPlaced = null;
        // The cell directly above the clicked block is the zero point of the vertical search.
        int baseY = centre.getY() + 1;
        for (int i = 0; i < attemptCount; i++) {
            BlockPos offset = offsets.get(i);
            // The plant is chosen before the height search, so the upper-clearance check matches
            // the plant that will be placed.
            Block plant = randomPlant(random, enabledMask, weights, selectedIds);
            boolean needsUpperClearance = needsUpperClearance(plant);
            // The first height that passes and whose setBlock succeeds wins. If setBlock fails,
            // the search moves on to the next height.
            for (int deltaY : VERTICAL_SEARCH_ORDER) {
                BlockPos target = new BlockPos(
                    centre.getX() + offset.getX(),
                    baseY + deltaY,
                    centre.getZ() + offset.getZ()
                );
                if (!isSafePlacement(level, target, needsUpperClearance)) {
                    continue;
                }

                // The facing is one of the four horizontal directions at random, and
                // SURFACE_HEIGHT 16 is only a starting value before applySurfaceHeight recomputes
                // it for the target.
                BlockState state = plant.defaultBlockState()
                    .setValue(MiveRenPlantBlock.FACING, Direction.from2DDataValue(random.nextInt(4)))
                    .setValue(MiveRenPlantBlock.LOWERED, false)
                    .setValue(MiveRenPlantBlock.SURFACE_HEIGHT, 16);
                state = MiveRenPlantBlock.applySurfaceHeight(state, level, target);
                if (level.setBlock(target, state, Block.UPDATE_ALL)) {
                    placed++;
                    if (firstPlaced == null) {
                        firstPlaced = target;
                    }
                    break;
                }
            }
        }

        // A single growth particle and sound event plays, at the first placed position only.
        if (placed > 0 && firstPlaced != null) {
            level.levelEvent(LevelEvent.PARTICLES_AND_SOUND_PLANT_GROWTH, firstPlaced, 0);
        }
        // The server returns CONSUME even when nothing was placed.
        return InteractionResult.CONSUME;
    }

    /**
     * Returns columns whose Euclidean distance is at most range, with y = 0. Range 1 gives the
     * centre plus its four neighbours, which is 5 offsets.
     */
    private static List<BlockPos> circularOffsets(int range) {
        List<BlockPos> offsets = new ArrayList<>();
        int rangeSquared = range * range;
        for (int x = -range; x <= range; x++) {
            for (int z = -range; z <= range; z++) {
                if (x * x + z * z <= rangeSquared) {
                    offsets.add(new BlockPos(x, 0, z));
                }
            }
        }
        return offsets;
    }

    /**
     * An in-place Fisher–Yates shuffle driven by the level's random source, so taking the first
     * attemptCount entries picks random distinct columns.
     */
    private static void shuffle(List<BlockPos> positions, RandomSource random) {
        for (int i = positions.size() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            BlockPos displaced = positions.get(i);
            positions.set(i, positions.get(j));
            positions.set(j, displaced);
        }
    }

    /**
     * Half the disc's area, rounded and clamped to 1..400. Range 1 gives round(1.57) = 2.
     */
    private static int desiredPlacementCount(int range) {
        int count = (int) Math.round(Math.PI * range * range * 0.5D);
        return Math.max(1, Math.min(MAX_PLACEMENTS, count));
    }

    /**
     * A weighted choice among the enabled slots. For example, with mask 0b101 and weights 100 and
     * 50, the total is 150. A choice below 100 picks slot 0; otherwise 100 is subtracted and slot
     * 2 is picked. nextInt needs a positive total, which the sanitized mask and weights provide.
     */
    private static Block randomPlant(RandomSource random, int enabledMask, int[] weights, ResourceLocation[] selectedIds) {
        int totalWeight = 0;
        for (int i = 0; i < WEED_TYPE_COUNT; i++) {
            if ((enabledMask & (1 << i)) != 0) {
                totalWeight += weights[i];
            }
        }

        int selectedIndex = 0;
        int choice = random.nextInt(totalWeight);
        for (int i = 0; i < WEED_TYPE_COUNT; i++) {
            if ((enabledMask & (1 << i)) == 0) {
                continue;
            }

            if (choice < weights[i]) {
                selectedIndex = i;
                break;
            }

            choice -= weights[i];
        }

        // If the slot's id no longer resolves to a MiveRenPlantBlock, the method falls back to the
        // clover groundcover block.
        Block selected = BuiltInRegistries.BLOCK.getOptional(selectedIds[selectedIndex]).orElse(null);
        if (selected instanceof MiveRenPlantBlock) {
            return selected;
        }

        return ModBlocks.MANY_CLOVER_GROUNDCOVER.get();
    }

    /**
     * Any block that is not a MiveRenPlantBlock needs no upper clearance.
     */
    private static boolean needsUpperClearance(Block plant) {
        return plant instanceof MiveRenPlantBlock weed && weed.requiresUpperClearance();
    }

    /**
     * The target must be loaded, in bounds and empty, and the block below must be loaded and able
     * to support a plant. Tall plants also need an empty cell above.
     */
    private static boolean isSafePlacement(Level level, BlockPos target, boolean needsUpperClearance) {
        if (!isUsablePosition(level, target) || !isEmptyCell(level, target)) {
            return false;
        }

        BlockPos supportPos = target.below();
        if (!isUsablePosition(level, supportPos) || !isSupportedSurface(level, supportPos)) {
            return false;
        }

        return !needsUpperClearance || (isUsablePosition(level, target.above()) && isEmptyCell(level, target.above()));
    }

    /**
     * Rejects positions outside the build height, outside the world border, or in chunks that are
     * not loaded.
     */
    private static boolean isUsablePosition(Level level, BlockPos pos) {
        return !level.isOutsideBuildHeight(pos)
            && level.getWorldBorder().isWithinBounds(pos)
            && level.hasChunkAt(pos);
    }

    /**
     * A waterlogged or fluid-filled cell does not count as empty, even though it might otherwise
     * be air.
     */
    private static boolean isEmptyCell(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.isAir() && state.getFluidState().isEmpty();
    }

    /**
     * The order matters. Air or fluid is rejected first. Blocks that provide a plant surface
     * decide by whether they report a surface height for this state. Slabs and snow layers are
     * accepted whatever their shape. Anything else needs a sturdy top face.
     */
    private static boolean isSupportedSurface(Level level, BlockPos supportPos) {
        BlockState support = level.getBlockState(supportPos);
        if (support.isAir() || !support.getFluidState().isEmpty()) {
            return false;
        }

        if (support.getBlock() instanceof PlantSurfaceProvider provider) {
            return provider.getPlantSurfaceHeightPixels(support).isPresent();
        }

        if (support.getBlock() instanceof SlabBlock || support.getBlock() instanceof SnowLayerBlock) {
            return true;
        }

        return support.isFaceSturdy(level, supportPos, Direction.UP);
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.miveren.weed_tool.range", getRange(stack))
            .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.miveren.weed_tool.use")
            .withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.translatable("tooltip.miveren.weed_tool.configure")
            .withStyle(ChatFormatting.DARK_GRAY));
    }
}
