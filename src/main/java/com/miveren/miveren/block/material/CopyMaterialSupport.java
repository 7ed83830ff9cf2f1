/*
 * Moves copied materials between item stacks, block entities and blocks sampled in the world.
 * Every store path runs through normalize, which turns null or invalid materials into the stone
 * default and canonicalizes pattern and contextual states, so stored data does not depend on
 * position. effectiveState maps a stored material back to the concrete state for a target
 * position. sample turns a placed block or held item into a candidate material. usePlacedBlock
 * applies it on the server, or clears the material when a player crouches with an empty hand.
 * Drops and clone stacks carry the entity's material, and neighbour updates are limited to loaded
 * chunks.
 */
package com.miveren.miveren.block.material;

import com.miveren.miveren.block.CoordinatePatternBlock;
import com.miveren.miveren.block.CopyMaterialBlock;
import com.miveren.miveren.block.RoadLayerBlock;
import com.miveren.miveren.block.SlopeConcreteBlock;
import com.miveren.miveren.block.entity.CopyMaterialBlockEntity;
import com.miveren.miveren.compat.ItemData;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;

/** Shared item/block-entity transfer layer for copy-material blocks. */
public final class CopyMaterialSupport {
    /**
     * Legacy item key for block-state properties, read only when the item has no block-state data
     * component.
     */
    private static final String BLOCK_STATE_TAG = "BlockStateTag";

    private CopyMaterialSupport() {
    }

    /**
     * A material that is already current and canonical comes back as the same instance. The
     * reference comparison works because block states are shared instances per property
     * combination. A pattern state whose canonical form differs gets wrapped in a new
     * current-version material.
     */
    public static CopiedMaterial normalize(@Nullable CopiedMaterial material) {
        if (material == null || !isValidSourceState(material.sourceState())) {
            return CopiedMaterial.DEFAULT;
        }

        BlockState sourceState = canonicalizeSourceState(material.sourceState());
        return material.version() == CopiedMaterial.CURRENT_VERSION
                && sourceState == material.sourceState()
                ? material
                : new CopiedMaterial(sourceState);
    }

    /**
     * Rejects air, copy-material blocks themselves so materials cannot nest, blocks with block
     * entities, and states that do not render as a plain model.
     */
    public static boolean isValidSourceState(@Nullable BlockState state) {
        return state != null
                && !state.isAir()
                && !(state.getBlock() instanceof CopyMaterialBlock)
                && !state.hasBlockEntity()
                && state.getRenderShape() == RenderShape.MODEL;
    }

    /**
     * Evaluates the collision shape in an empty getter at the origin, so the result cannot depend
     * on neighbours.
     */
    public static boolean isSelectableSourceState(@Nullable BlockState state) {
        return isSelectableSourceState(state, EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
    }

    /**
     * Adds a shape rule on top of validity: the collision shape must be a full cube unless the
     * block is a road layer or slope concrete. A slab, for example, is rejected.
     */
    private static boolean isSelectableSourceState(@Nullable BlockState state, BlockGetter level, BlockPos pos) {
        return isValidSourceState(state)
                && (state.getBlock() instanceof RoadLayerBlock
                || state.getBlock() instanceof SlopeConcreteBlock
                || net.minecraft.world.level.block.Block.isShapeFullBlock(state.getCollisionShape(level, pos)));
    }

    public static Optional<CopiedMaterial> sample(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // A copy-material block offers its stored material, not its own state. A missing holder or
        // an unconfigured one yields empty.
        if (state.getBlock() instanceof CopyMaterialBlock) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof CopyMaterialHolder holder) {
                if (!holder.isMaterialConfigured()) {
                    return Optional.empty();
                }
                CopiedMaterial material = holder.getCopiedMaterial();
                // The stored material only had to be valid, so it is re-checked here for
                // selectability.
                return isSelectableSourceState(material.sourceState())
                        ? Optional.of(normalize(material))
                        : Optional.empty();
            }
            return Optional.empty();
        }
        // Any other block is tested against its real collision shape at that level and pos.
        return isSelectableSourceState(state, level, pos)
                ? Optional.of(normalize(new CopiedMaterial(state)))
                : Optional.empty();
    }

    public static Optional<CopiedMaterial> sample(ItemStack stack) {
        if (!(stack.getItem() instanceof BlockItem blockItem)) {
            return Optional.empty();
        }
        // A copy-material item offers the material stored on it, kept only if it is selectable.
        if (blockItem.getBlock() instanceof CopyMaterialBlock) {
            return readItem(stack).filter(material -> isSelectableSourceState(material.sourceState()));
        }

        // Any other block item is sampled as its block's default state, with the item's stored
        // property values applied.
        BlockState state = applyBlockStateTag(blockItem.getBlock().defaultBlockState(), stack);
        return isSelectableSourceState(state)
                ? Optional.of(normalize(new CopiedMaterial(state)))
                : Optional.empty();
    }

    /**
     * Missing item data gives empty. Stored states that fail validation are dropped rather than
     * defaulted, so such an item counts as unconfigured.
     */
    public static Optional<CopiedMaterial> readItem(ItemStack stack) {
        CompoundTag tag = ItemData.get(stack);
        if (tag == null) {
            return Optional.empty();
        }
        return CopiedMaterial.readFrom(tag)
                .filter(material -> isValidSourceState(material.sourceState()))
                .map(CopyMaterialSupport::normalize);
    }

    public static boolean isConfigured(ItemStack stack) {
        return readItem(stack).isPresent();
    }

    public static void writeItem(ItemStack stack, CopiedMaterial material) {
        // The material is normalized before its writeTo is passed to ItemData.update, so items
        // only ever hold canonical data.
        ItemData.update(stack, normalize(material)::writeTo);
    }

    /**
     * Removes only the material key. If nothing else is left, null is set in place of the empty
     * tag.
     */
    public static void clearItem(ItemStack stack) {
        CompoundTag tag = ItemData.get(stack);
        if (tag != null) {
            tag.remove(CopiedMaterial.ROOT_TAG);
            ItemData.set(stack, tag.isEmpty() ? null : tag);
        }
    }

    /**
     * Returns false when the position holds no material holder. Otherwise it stores the normalized
     * material and returns true.
     */
    public static boolean setAt(Level level, BlockPos pos, CopiedMaterial material) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (!(blockEntity instanceof CopyMaterialHolder holder)) {
            return false;
        }
        holder.setCopiedMaterial(normalize(material));
        return true;
    }

    /**
     * Returns false when the position holds no material holder. Otherwise it clears the material
     * and returns true.
     */
    public static boolean clearAt(Level level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (!(blockEntity instanceof CopyMaterialHolder holder)) {
            return false;
        }
        holder.clearCopiedMaterial();
        return true;
    }

    /** Copies the item's material to the block entity, or clears it when the item has none. */
    public static boolean applyItemToBlockEntity(Level level, BlockPos pos, ItemStack stack) {
        Optional<CopiedMaterial> material = readItem(stack);
        // An item without a material resets the block entity rather than leaving the old material.
        return material.isPresent() ? setAt(level, pos, material.get()) : clearAt(level, pos);
    }

    /**
     * A null or non-holder entity leaves the stack untouched. An unconfigured holder strips any
     * material from the stack.
     */
    public static ItemStack copyToStack(@Nullable BlockEntity blockEntity, ItemStack stack) {
        if (blockEntity instanceof CopyMaterialHolder holder) {
            if (holder.isMaterialConfigured()) {
                writeItem(stack, holder.getCopiedMaterial());
            } else {
                clearItem(stack);
            }
        }
        return stack;
    }

    public static ItemStack cloneStack(Block block, BlockGetter level, BlockPos pos) {
        // Clone stack for a placed block: a single item carrying the entity's material.
        return copyToStack(level.getBlockEntity(pos), new ItemStack(block));
    }

    public static List<ItemStack> drops(Block block, LootParams.Builder builder, int itemCount) {
        // The count is at least 1, so an itemCount of 0 still drops one stack. Without a block
        // entity in the loot parameters, the stack is plain.
        ItemStack stack = new ItemStack(block, Math.max(1, itemCount));
        copyToStack(builder.getOptionalParameter(LootContextParams.BLOCK_ENTITY), stack);
        return List.of(stack);
    }

    /**
     * The state and hit parameters are unused; the call is forwarded to usePlacedBlock.
     */
    public static InteractionResult use(BlockState state, Level level, BlockPos pos, Player player,
                                        InteractionHand hand, BlockHitResult hit) {
        return usePlacedBlock(level, pos, player, hand);
    }

    public static InteractionResult usePlacedBlock(Level level, BlockPos pos,
                                                   Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (held.getItem() instanceof BlockItem blockItem
                && blockItem.getBlock() instanceof CopyMaterialBlock) {
            // Holding a copy-material block falls through to normal item use.
            return InteractionResult.PASS;
        }

        // Crouching with an empty hand resets the block's material.
        if (player.isShiftKeyDown() && held.isEmpty()) {
            // Only the server mutates the block and sends the message. sidedSuccess reports
            // success on the client and consume on the server.
            if (!level.isClientSide) {
                clearAt(level, pos);
                player.displayClientMessage(Component.translatable("message.miveren.copy_material.reset"), true);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // A held item that yields no selectable material passes, so normal item use proceeds.
        Optional<CopiedMaterial> sampled = sample(held);
        if (sampled.isEmpty()) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide) {
            // The boolean from setAt is ignored; the message is sent either way.
            setAt(level, pos, sampled.get());
            player.displayClientMessage(Component.translatable("message.miveren.copy_material.applied",
                    sampled.get().sourceState().getBlock().getName()), true);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Source state with any coordinate pattern applied for the target position. */
    public static BlockState effectiveState(CopiedMaterial material, BlockPos targetPos) {
        // Normalizing first means a null material still resolves, to stone.
        BlockState source = normalize(material).sourceState();
        // A coordinate-pattern source is expanded into the state for targetPos, undoing the
        // canonical form stored by normalize.
        return source.getBlock() instanceof CoordinatePatternBlock patterned
                ? patterned.patternStateAt(source, targetPos)
                : source;
    }

    /** Like {@link #effectiveState(CopiedMaterial, BlockPos)}, also resolving context-dependent sources. */
    public static BlockState effectiveState(CopiedMaterial material, BlockGetter level, BlockPos targetPos) {
        // The pattern is applied first, then a contextual source is resolved against the real
        // neighbours at targetPos.
        BlockState source = effectiveState(material, targetPos);
        return source.getBlock() instanceof ContextualCopyMaterialSource contextual
                ? contextual.resolveCopyMaterialState(source, level, targetPos)
                : source;
    }

    /**
     * Only CopyMaterialBlockEntity can refresh model data; other holders are skipped.
     */
    public static void refreshModelDataAt(Level level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (!(blockEntity instanceof CopyMaterialBlockEntity copyMaterialBlockEntity)) {
            return;
        }
        // Flag 2 sends the update to clients without notifying neighbors.
        copyMaterialBlockEntity.requestModelDataUpdate();
        BlockState state = level.getBlockState(pos);
        // Passes the same state as old and new, so clients re-render without any change to the
        // block.
        level.sendBlockUpdated(pos, state, state, 2);
    }

    /** Refreshes model data only when the configured source depends on its surroundings. */
    public static void refreshContextualModelDataAt(Level level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // Skips the refresh unless a configured material's normalized source is context-dependent.
        if (!(blockEntity instanceof CopyMaterialHolder holder)
                || !holder.isMaterialConfigured()
                || !(normalize(holder.getCopiedMaterial()).sourceState().getBlock()
                instanceof ContextualCopyMaterialSource)) {
            return;
        }
        refreshModelDataAt(level, pos);
    }

    /** Notifies the six neighbors, skipping those in unloaded chunks so no chunk gets loaded. */
    public static void notifyLoadedNeighbors(Level level, BlockPos center, Block sourceBlock) {
        // Chunk coordinates come from shifting the block coordinate by 4. For example, x=31 lies
        // in chunk 1 and x=32 in chunk 2.
        int centerChunkX = SectionPos.blockToSectionCoord(center.getX());
        int centerChunkZ = SectionPos.blockToSectionCoord(center.getZ());
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = center.relative(direction);
            // Neighbours outside the build height, such as above the top layer, are skipped.
            if (level.isOutsideBuildHeight(neighborPos)) {
                continue;
            }
            int neighborChunkX = SectionPos.blockToSectionCoord(neighborPos.getX());
            int neighborChunkZ = SectionPos.blockToSectionCoord(neighborPos.getZ());
            boolean sameChunk = neighborChunkX == centerChunkX && neighborChunkZ == centerChunkZ;
            // A neighbour in the centre's own chunk counts as loaded. Others are notified only if
            // hasChunkAt reports them loaded.
            if (sameChunk || level.hasChunkAt(neighborPos)) {
                level.neighborChanged(neighborPos, sourceBlock, center);
            }
        }
    }

    /**
     * Pattern canonicalization runs first, and its result is then canonicalized as a contextual
     * source.
     */
    private static BlockState canonicalizeSourceState(BlockState state) {
        if (state.getBlock() instanceof CoordinatePatternBlock patterned) {
            state = patterned.canonicalPatternState(state);
        }
        if (state.getBlock() instanceof ContextualCopyMaterialSource contextual) {
            state = contextual.canonicalCopyMaterialState(state);
        }
        return state;
    }

    private static BlockState applyBlockStateTag(BlockState state, ItemStack stack) {
        // Prefer the vanilla block-state component; otherwise fall back to a legacy BlockStateTag.
        BlockItemStateProperties properties = stack.get(DataComponents.BLOCK_STATE);
        if (properties != null) {
            return properties.apply(state);
        }

        CompoundTag stateTag = ItemData.element(stack, BLOCK_STATE_TAG);
        if (stateTag == null) {
            return state;
        }
        // Only the block's own properties are looked up, so unknown keys in the tag are ignored.
        // Each value is read back as a string.
        BlockState result = state;
        for (Property<?> property : state.getProperties()) {
            if (stateTag.contains(property.getName())) {
                result = applyProperty(result, property, stateTag.get(property.getName()).getAsString());
            }
        }
        return result;
    }

    private static <T extends Comparable<T>> BlockState applyProperty(
            BlockState state, Property<T> property, String serializedValue) {
        // A value the property cannot parse leaves the state unchanged. For example, "up" for a
        // horizontal facing property is ignored.
        Optional<T> value = property.getValue(serializedValue);
        return value.map(propertyValue -> state.setValue(property, propertyValue)).orElse(state);
    }
}
