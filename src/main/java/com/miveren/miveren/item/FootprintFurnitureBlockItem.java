/*
 * Places a furniture block that spans several positions as one all-or-nothing action. place gets a
 * plan of part positions and states from the block, checks every part with canPlaceAll before
 * touching the world, and on the server hands the plan to commit. commit sets each part while the
 * level captures block snapshots. It undoes all of them if any part fails or the placement event
 * is cancelled, and otherwise runs the deferred onPlace and neighbour updates itself. The level's
 * capture flags and snapshot list are shared state that commit and restore save and put back, so a
 * capture already in progress keeps its own entries.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.FootprintFurnitureBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.EventHooks;

public final class FootprintFurnitureBlockItem extends BlockItem {

    /**
     * Kept as the narrower furniture type so place can reach placementPlan and isEnabled; it is
     * the same block handed to the superclass.
     */
    private final FootprintFurnitureBlock block;

    public FootprintFurnitureBlockItem(FootprintFurnitureBlock block, Properties properties) {
        super(block, properties);
        this.block = block;
    }

    @Override
    public InteractionResult place(BlockPlaceContext context) {
        Level level = context.getLevel();
        if (!block.isEnabled(level.enabledFeatures()) || !context.canPlace()) {
            return InteractionResult.FAIL;
        }

        BlockState clickedState = block.getStateForPlacement(context);
        if (clickedState == null) {
            return InteractionResult.FAIL;
        }

        // The state chosen for the clicked position drives the whole plan, and an empty plan
        // fails, so an item is never used without a block appearing.
        List<FootprintFurnitureBlock.PartPlacement> plan = block.placementPlan(context.getClickedPos(), clickedState);
        if (plan.isEmpty() || !canPlaceAll(context, plan)) {
            return InteractionResult.FAIL;
        }

        // The client reports success after the same checks but leaves every block change to the
        // server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // commit has already undone its own changes when it returns false, so FAIL here leaves the
        // world and the stack as they were.
        if (!commit(context, plan)) {
            return InteractionResult.FAIL;
        }

        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        BlockPos pos = context.getClickedPos();
        // Only the clicked part gets setPlacedBy, the advancement trigger, the sound and the game
        // event; the other parts get just the onPlace and neighbour updates run in commit.
        block.setPlacedBy(level, pos, clickedState, player, stack);

        if (player instanceof ServerPlayer serverPlayer) {
            CriteriaTriggers.PLACED_BLOCK.trigger(serverPlayer, pos, stack);
        }

        SoundType sound = clickedState.getSoundType(level, pos, player);
        // A sound type volume of 1.0 stays (1.0 + 1.0) / 2 = 1.0, and a pitch of 1.0 becomes 0.8.
        level.playSound(null, pos, getPlaceSound(clickedState, level, pos, player), SoundSource.BLOCKS,
                (sound.getVolume() + 1.0F) / 2.0F, sound.getPitch() * 0.8F);
        level.gameEvent(GameEvent.BLOCK_PLACE, pos, GameEvent.Context.of(player, clickedState));

        if (player == null || !player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Reads the world but changes nothing, so a false result leaves no trace. Support is judged
     * against the world before any part is set, so a part cannot rely on another part of the same
     * plan already being in place.
     */
    private boolean canPlaceAll(BlockPlaceContext context, List<FootprintFurnitureBlock.PartPlacement> plan) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        if (context.getItemInHand().isEmpty() || player != null && (player.isSpectator() || !player.getAbilities().mayBuild)) {
            return false;
        }
        CollisionContext collision = player == null ? CollisionContext.empty() : CollisionContext.of(player);

        for (FootprintFurnitureBlock.PartPlacement part : plan) {
            BlockPos pos = part.pos();
            if (level.isOutsideBuildHeight(pos) || !level.getWorldBorder().isWithinBounds(pos) || !level.hasChunkAt(pos)) {
                return false;
            }
            if (player != null && (!level.mayInteract(player, pos)
                    || !player.mayUseItemAt(pos, context.getClickedFace(), context.getItemInHand()))) {
                return false;
            }

            // Moving the context to each part's position lets canBeReplaced judge every part as if
            // it had been clicked, with the original face and item.
            BlockPlaceContext local = BlockPlaceContext.at(context, pos, context.getClickedFace());
            if (!level.getBlockState(pos).canBeReplaced(local) || !part.state().canSurvive(level, pos)
                    || !level.isUnobstructed(part.state(), pos, collision)) {
                return false;
            }
        }
        return true;
    }

    private boolean commit(BlockPlaceContext context, List<FootprintFurnitureBlock.PartPlacement> plan) {
        Level level = context.getLevel();
        // The outer flag and the current list length mark where this placement's snapshots begin,
        // so rollback removes only entries added here.
        boolean outerCapture = level.captureBlockSnapshots;
        int firstSnapshot = level.capturedBlockSnapshots.size();
        boolean complete = false;
        // While capturing, each setBlock records the previous state in a snapshot and holds back
        // onPlace and neighbour notification until they are run below.
        level.captureBlockSnapshots = true;
        try {
            for (FootprintFurnitureBlock.PartPlacement part : plan) {
                if (!level.setBlock(part.pos(), part.state(), Block.UPDATE_ALL)) {
                    return false;
                }
            }
            // Setting a later part may have changed an earlier one; any mismatch rolls back every part
            // before Block.onPlace runs.
            for (FootprintFurnitureBlock.PartPlacement part : plan) {
                if (level.getBlockState(part.pos()) != part.state()) {
                    return false;
                }
            }
            complete = true;
        } finally {
            level.captureBlockSnapshots = outerCapture;
            if (!complete) {
                rollback(level, firstSnapshot);
            }
        }

        // With an outer capture active, the snapshots stay in the level's list for that outer
        // owner to fire events and run the deferred updates.
        if (outerCapture) {
            return true;
        }
        List<BlockSnapshot> snapshots = takeSnapshots(level, firstSnapshot);
        boolean cancelled;
        try {
            // One snapshot fires the single-block place event and several fire the multi-block
            // event, so a listener can cancel the whole piece at once.
            cancelled = snapshots.size() > 1
                    ? EventHooks.onMultiBlockPlace(context.getPlayer(), snapshots, context.getClickedFace())
                    : EventHooks.onBlockPlace(context.getPlayer(), snapshots.get(0), context.getClickedFace());
        } catch (RuntimeException | Error failure) {
            restore(level, snapshots);
            throw failure;
        }
        // A listener may change blocks without cancelling, so every part is compared again and any
        // difference undoes the whole placement.
        if (cancelled || plan.stream().anyMatch(part -> !level.getBlockState(part.pos()).equals(part.state()))) {
            restore(level, snapshots);
            return false;
        }
        // These are the updates the capture held back: onPlace with each position's previous
        // state, then client sync and neighbour updates using the flags in its snapshot and a
        // recursion limit of 512.
        for (BlockSnapshot snapshot : snapshots) {
            BlockState oldState = snapshot.getState();
            BlockState newState = level.getBlockState(snapshot.getPos());
            newState.onPlace(level, snapshot.getPos(), oldState, false);
            level.markAndNotifyBlock(snapshot.getPos(), level.getChunkAt(snapshot.getPos()), oldState, newState,
                    snapshot.getFlags(), 512);
        }
        return true;
    }

    /**
     * Moves the entries from index first onward out of the level's list into a list owned by the
     * caller. With two outer entries and three parts just set, first is 2, entries 2 to 4 are
     * returned and the level's list is back to two.
     */
    private static List<BlockSnapshot> takeSnapshots(Level level, int first) {
        List<BlockSnapshot> snapshots = new ArrayList<>(level.capturedBlockSnapshots.subList(first,
                level.capturedBlockSnapshots.size()));
        level.capturedBlockSnapshots.subList(first, level.capturedBlockSnapshots.size()).clear();
        return snapshots;
    }

    private static void rollback(Level level, int first) {
        restore(level, takeSnapshots(level, first));
    }

    /**
     * Applies snapshots newest first with client updates only, so a position captured twice ends
     * with its earliest state. Capture is off and restoringBlockSnapshots on while it runs, so the
     * restoring calls add no new snapshots; both flags return to their earlier values even if a
     * restore throws.
     */
    private static void restore(Level level, List<BlockSnapshot> snapshots) {
        boolean capture = level.captureBlockSnapshots;
        boolean restoring = level.restoringBlockSnapshots;
        level.captureBlockSnapshots = false;
        level.restoringBlockSnapshots = true;
        try {
            List<BlockSnapshot> reversed = new ArrayList<>(snapshots);
            Collections.reverse(reversed);
            FootprintFurnitureBlock.runStructureEdit(() -> {
                for (BlockSnapshot snapshot : reversed) {
                    snapshot.restore(Block.UPDATE_CLIENTS);
                }
            });
        } finally {
            level.restoringBlockSnapshots = restoring;
            level.captureBlockSnapshots = capture;
        }
    }
}
