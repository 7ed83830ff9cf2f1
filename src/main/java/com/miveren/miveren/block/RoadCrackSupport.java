/*
 * Turns road layer blocks into cracked variants and back, and lowers their layer count, when an
 * item is used on a block. crack and restore are the entry points, and a sneaking player is sent
 * to the lowering helpers instead. On the client these return SUCCESS without touching the world.
 * The server builds an ordered map of target positions and states and hands it to
 * replaceWithRollback, which puts back every original state if any write fails. canEdit gates each
 * position, and the 2x2 square checks decide whether a whole large crack is handled or only the
 * clicked block.
 */
package com.miveren.miveren.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

final class RoadCrackSupport {
    /**
     * Holds static helpers only; the private constructor stops instances from being made.
     */
    private RoadCrackSupport() {
    }

    /**
     * Cracks the clicked normal block. It prefers a 2x2 large crack when the clicked block sits in
     * a square of four editable normal blocks with equal layer counts, and otherwise makes a
     * single small crack. Returns FAIL if the clicked state is not the normal block.
     */
    static InteractionResult crack(CrackableRoadLayerBlock normalBlock, CrackedRoadLayerBlock crackedBlock,
            BlockState clickedState, UseOnContext context) {
        Level level = context.getLevel();
        if (!clickedState.is(normalBlock)) {
            return InteractionResult.FAIL;
        }

        BlockPos clickedPos = context.getClickedPos();
        int layers = clickedState.getValue(RoadLayerBlock.LAYERS);
        Player player = context.getPlayer();
        // Sneaking lowers the layer instead of cracking. This is checked before the client-side
        // return so that lowerSingle returns PASS on both sides for a one-layer block.
        if (player != null && player.isShiftKeyDown()) {
            return lowerSingle(clickedState, context);
        }

        // The client only reports success; every world change happens on the server.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        // The four anchors are the north-west corners of every 2x2 square that contains the
        // clicked block, and the first complete square wins. For a click at x=10, z=10 they are
        // tried as (10,10), (9,10), (10,9) and then (9,9).
        for (BlockPos anchor : candidateAnchors(clickedPos)) {
            if (!isNormalSquare(level, context, anchor, normalBlock, layers)) {
                continue;
            }

            LinkedHashMap<BlockPos, BlockState> replacements = new LinkedHashMap<>();
            // Each block gets the large pattern for its own corner, so the pattern later tells
            // restore and lowerCracked where the square's anchor is.
            for (int z = 0; z < 2; z++) {
                for (int x = 0; x < 2; x++) {
                    BlockPos pos = anchor.offset(x, 0, z);
                    replacements.put(pos, crackedBlock.stateFor(layers, RoadCrackPattern.large(x, z)));
                }
            }
            return replaceWithRollback(level, replacements);
        }

        // No complete square was found, so only the clicked block needs edit permission.
        if (!canEdit(context, clickedPos)) {
            return InteractionResult.FAIL;
        }

        // nextInt(4) yields 0 to 3, choosing one of four small patterns at random.
        RoadCrackPattern pattern = RoadCrackPattern.small(level.getRandom().nextInt(4));
        LinkedHashMap<BlockPos, BlockState> replacement = new LinkedHashMap<>();
        replacement.put(clickedPos, crackedBlock.stateFor(layers, pattern));
        return replaceWithRollback(level, replacement);
    }

    /**
     * Reverts a cracked block to the normal block with the same layer count. A large crack reverts
     * all four blocks when its square is still intact, and otherwise only the clicked one.
     */
    static InteractionResult restore(CrackedRoadLayerBlock crackedBlock, CrackableRoadLayerBlock normalBlock,
            BlockState clickedState, UseOnContext context) {
        Level level = context.getLevel();
        if (!clickedState.is(crackedBlock)) {
            return InteractionResult.FAIL;
        }

        Player player = context.getPlayer();
        if (player != null && player.isShiftKeyDown()) {
            return lowerCracked(crackedBlock, clickedState, context);
        }

        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        BlockPos clickedPos = context.getClickedPos();
        int layers = clickedState.getValue(RoadLayerBlock.LAYERS);
        RoadCrackPattern pattern = clickedState.getValue(CrackedRoadLayerBlock.PATTERN);
        LinkedHashMap<BlockPos, BlockState> replacements = new LinkedHashMap<>();

        if (!pattern.isLarge()) {
            if (!canEdit(context, clickedPos)) {
                return InteractionResult.FAIL;
            }

            replacements.put(clickedPos, normalBlock.defaultBlockState().setValue(RoadLayerBlock.LAYERS, layers));
            return replaceWithRollback(level, replacements);
        }

        // Subtracting the pattern's anchor offsets finds the square's north-west corner. For
        // example, a block at x=5, z=8 with offsets 1 and 1 has its anchor at x=4, z=7.
        BlockPos anchor = clickedPos.offset(-pattern.anchorOffsetX(), 0, -pattern.anchorOffsetZ());
        // If any of the four blocks is not editable, is another block, has a different layer count
        // or has the wrong corner pattern, the broken square is handled like a small crack.
        if (!isLargeCrackSquare(level, context, anchor, crackedBlock, layers)) {
            if (!canEdit(context, clickedPos)) {
                return InteractionResult.FAIL;
            }

            replacements.put(clickedPos, normalBlock.defaultBlockState().setValue(RoadLayerBlock.LAYERS, layers));
            return replaceWithRollback(level, replacements);
        }

        for (int z = 0; z < 2; z++) {
            for (int x = 0; x < 2; x++) {
                replacements.put(anchor.offset(x, 0, z), normalBlock.defaultBlockState().setValue(
                        RoadLayerBlock.LAYERS, layers));
            }
        }
        return replaceWithRollback(level, replacements);
    }

    /**
     * Removes one layer from a normal block and keeps the rest of its state. A block at one layer
     * or fewer returns PASS, so it never reaches zero.
     */
    private static InteractionResult lowerSingle(BlockState clickedState, UseOnContext context) {
        int layers = clickedState.getValue(RoadLayerBlock.LAYERS);
        if (layers <= 1) {
            return InteractionResult.PASS;
        }

        Level level = context.getLevel();
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        BlockPos clickedPos = context.getClickedPos();
        if (!canEdit(context, clickedPos)) {
            return InteractionResult.FAIL;
        }

        LinkedHashMap<BlockPos, BlockState> replacement = new LinkedHashMap<>();
        replacement.put(clickedPos, clickedState.setValue(RoadLayerBlock.LAYERS, layers - 1));
        return replaceWithRollback(level, replacement);
    }

    /**
     * Removes one layer from a cracked block while keeping its crack. An intact large square is
     * lowered as a whole so that all four blocks still match isLargeCrackSquare afterwards; for
     * example, four blocks at 3 layers all become 2.
     */
    private static InteractionResult lowerCracked(CrackedRoadLayerBlock crackedBlock, BlockState clickedState,
                                                  UseOnContext context) {
        int layers = clickedState.getValue(RoadLayerBlock.LAYERS);
        if (layers <= 1) {
            return InteractionResult.PASS;
        }

        Level level = context.getLevel();
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        BlockPos clickedPos = context.getClickedPos();
        RoadCrackPattern pattern = clickedState.getValue(CrackedRoadLayerBlock.PATTERN);
        LinkedHashMap<BlockPos, BlockState> replacements = new LinkedHashMap<>();

        if (!pattern.isLarge()) {
            if (!canEdit(context, clickedPos)) {
                return InteractionResult.FAIL;
            }

            replacements.put(clickedPos, clickedState.setValue(RoadLayerBlock.LAYERS, layers - 1));
            return replaceWithRollback(level, replacements);
        }

        BlockPos anchor = clickedPos.offset(-pattern.anchorOffsetX(), 0, -pattern.anchorOffsetZ());
        if (!isLargeCrackSquare(level, context, anchor, crackedBlock, layers)) {
            if (!canEdit(context, clickedPos)) {
                return InteractionResult.FAIL;
            }

            replacements.put(clickedPos, clickedState.setValue(RoadLayerBlock.LAYERS, layers - 1));
            return replaceWithRollback(level, replacements);
        }

        for (int z = 0; z < 2; z++) {
            for (int x = 0; x < 2; x++) {
                RoadCrackPattern crackPattern = RoadCrackPattern.large(x, z);
                replacements.put(anchor.offset(x, 0, z), crackedBlock.stateFor(layers - 1, crackPattern));
            }
        }
        return replaceWithRollback(level, replacements);
    }

    /**
     * immutable() keeps these keys fixed even if the clicked position object is mutable and
     * changes later.
     */
    private static BlockPos[] candidateAnchors(BlockPos clickedPos) {
        return new BlockPos[] {
                clickedPos.immutable(),
                clickedPos.west().immutable(),
                clickedPos.north().immutable(),
                clickedPos.north().west().immutable()
        };
    }

    /**
     * True only when all four blocks of the square starting at anchor are editable and are the
     * normal block at exactly the given layer count. The first failing block ends the check.
     */
    private static boolean isNormalSquare(Level level, UseOnContext context, BlockPos anchor,
                                          CrackableRoadLayerBlock normalBlock, int layers) {
        for (int z = 0; z < 2; z++) {
            for (int x = 0; x < 2; x++) {
                BlockPos pos = anchor.offset(x, 0, z);
                if (!canEdit(context, pos)) {
                    return false;
                }

                BlockState state = level.getBlockState(pos);
                if (!state.is(normalBlock) || state.getValue(RoadLayerBlock.LAYERS) != layers) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Like isNormalSquare, but each block must also carry the large pattern for its own corner.
     * Cracked blocks that happen to sit together therefore match only when every corner is right.
     */
    private static boolean isLargeCrackSquare(Level level, UseOnContext context, BlockPos anchor,
                                              CrackedRoadLayerBlock crackedBlock, int layers) {
        for (int z = 0; z < 2; z++) {
            for (int x = 0; x < 2; x++) {
                BlockPos pos = anchor.offset(x, 0, z);
                if (!canEdit(context, pos)) {
                    return false;
                }

                BlockState state = level.getBlockState(pos);
                if (!state.is(crackedBlock)
                        || state.getValue(RoadLayerBlock.LAYERS) != layers
                        || state.getValue(CrackedRoadLayerBlock.PATTERN) != RoadCrackPattern.large(x, z)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Rejects positions above or below the build height, outside the world border or in unloaded
     * chunks. It then defers to the player's item-use permission for the clicked face and held
     * item; with no player, only the world checks apply.
     */
    private static boolean canEdit(UseOnContext context, BlockPos pos) {
        Level level = context.getLevel();
        if (level.isOutsideBuildHeight(pos)
                || !level.getWorldBorder().isWithinBounds(pos)
                || !level.hasChunkAt(pos)) {
            return false;
        }

        Player player = context.getPlayer();
        return player == null || player.mayUseItemAt(pos, context.getClickedFace(), context.getItemInHand());
    }

    /**
     * Records every original state first, then writes the replacements in map insertion order. If
     * any setBlock returns false, every recorded position, including ones not yet written, is set
     * back to its original state with a different flag value, and FAIL is returned.
     */
    private static InteractionResult replaceWithRollback(Level level, LinkedHashMap<BlockPos, BlockState> replacements) {
        LinkedHashMap<BlockPos, BlockState> originals = new LinkedHashMap<>();
        for (BlockPos pos : replacements.keySet()) {
            originals.put(pos, level.getBlockState(pos));
        }

        for (Map.Entry<BlockPos, BlockState> replacement : replacements.entrySet()) {
            if (!level.setBlock(replacement.getKey(), replacement.getValue(), 3)) {
                for (Map.Entry<BlockPos, BlockState> original : originals.entrySet()) {
                    level.setBlock(original.getKey(), original.getValue(), 35);
                }
                return InteractionResult.FAIL;
            }
        }

        return InteractionResult.SUCCESS;
    }
}
