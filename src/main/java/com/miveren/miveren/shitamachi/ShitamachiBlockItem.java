/*
 * Places all parts of a multi-part structure as one unit, or none of them. place first checks
 * every planned position with canPlaceAll. On the server, commit then sets all parts with block
 * snapshot capture on, so a failed setBlock, a mismatched result or a vetoed place event can be
 * undone by restoring the captured snapshots. Once the event passes, commit runs the deferred
 * placement callbacks and neighbour updates, and place then applies the usual placement effects
 * for the clicked part.
 */
package com.miveren.miveren.shitamachi;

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

/** Places every part of a multi-part Shitamachi structure at once, or none of them. */
public final class ShitamachiBlockItem extends BlockItem {
    private final ShitamachiBlock block;

    public ShitamachiBlockItem(ShitamachiBlock block, Item.Properties properties) {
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
        List<ShitamachiBlock.PartPlacement> plan = block.placementPlan(context.getClickedPos(), clickedState);
        if (!canPlaceAll(context, plan)) {
            return InteractionResult.FAIL;
        }
        // The client only reports success after the checks; the server performs the actual
        // placement.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (!commit(context, plan)) {
            return InteractionResult.FAIL;
        }

        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        BlockPos clickedPos = context.getClickedPos();
        // setPlacedBy, the advancement trigger, the sound and the game event each fire once, for
        // the clicked part only.
        block.setPlacedBy(level, clickedPos, clickedState, player, stack);
        if (player instanceof ServerPlayer serverPlayer) {
            CriteriaTriggers.PLACED_BLOCK.trigger(serverPlayer, clickedPos, stack);
        }
        SoundType sound = clickedState.getSoundType(level, clickedPos, player);
        // A sound type with volume 1.0 and pitch 1.0 plays at volume 1.0 and pitch 0.8, and a
        // volume of 0.5 gives 0.75.
        level.playSound(null, clickedPos, getPlaceSound(clickedState, level, clickedPos, player),
                SoundSource.BLOCKS, (sound.getVolume() + 1.0F) / 2.0F, sound.getPitch() * 0.8F);
        level.gameEvent(GameEvent.BLOCK_PLACE, clickedPos, GameEvent.Context.of(player, clickedState));
        // Placement without a player still uses up the item, and only a player in instant-build
        // mode keeps it.
        if (player == null || !player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResult.CONSUME;
    }

    private boolean canPlaceAll(BlockPlaceContext context, List<ShitamachiBlock.PartPlacement> plan) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        // An empty stack, a spectator, or a player who may not build fails the whole placement.
        if (stack.isEmpty() || player != null && (player.isSpectator() || !player.getAbilities().mayBuild)) {
            return false;
        }
        CollisionContext collisionContext = player == null
                ? CollisionContext.empty()
                : CollisionContext.of(player);
        for (ShitamachiBlock.PartPlacement part : plan) {
            BlockPos pos = part.pos();
            // Every part must be within build height, inside the world border and in a loaded
            // chunk, so no part is written outside these limits.
            if (level.isOutsideBuildHeight(pos)
                    || !level.getWorldBorder().isWithinBounds(pos)
                    || !level.hasChunkAt(pos)) {
                return false;
            }
            if (player != null && (!level.mayInteract(player, pos)
                    || !player.mayUseItemAt(pos, context.getClickedFace(), stack))) {
                return false;
            }
            // Each part position gets its own context, so replaceability is judged at that spot,
            // still using the originally clicked face. isUnobstructed then tests the part's
            // collision shape against entities there.
            BlockPlaceContext partContext = BlockPlaceContext.at(context, pos, context.getClickedFace());
            if (!level.getBlockState(pos).canBeReplaced(partContext)
                    || !level.isUnobstructed(part.state(), pos, collisionContext)) {
                return false;
            }
        }
        return true;
    }

    private boolean commit(BlockPlaceContext context, List<ShitamachiBlock.PartPlacement> plan) {
        Level level = context.getLevel();
        // Keeping the previous flag and the list length separates this placement's snapshots from
        // any captured by an enclosing operation, and lets the flag be put back afterwards.
        boolean outerCapture = level.captureBlockSnapshots;
        int firstSnapshot = level.capturedBlockSnapshots.size();
        boolean complete = false;
        // While capture is on, the level records each change as a snapshot and defers placement
        // callbacks and neighbour updates, which the loop at the end runs once the event allows
        // it.
        level.captureBlockSnapshots = true;
        try {
            for (ShitamachiBlock.PartPlacement part : plan) {
                if (!level.setBlock(part.pos(), part.state(), Block.UPDATE_ALL)) {
                    return false;
                }
            }
            for (ShitamachiBlock.PartPlacement part : plan) {
                // A position can change again after its own setBlock, so every part is rechecked;
                // block states are shared instances, so identity comparison is enough.
                if (level.getBlockState(part.pos()) != part.state()) {
                    return false;
                }
            }
            complete = true;
        } finally {
            level.captureBlockSnapshots = outerCapture;
            // Any early return or exception before completion restores every snapshot taken since
            // firstSnapshot.
            if (!complete) {
                rollback(level, firstSnapshot);
            }
        }

        // Under an enclosing capture the snapshots stay with it, for its owner to process.
        if (outerCapture) {
            return true;
        }

        List<BlockSnapshot> snapshots = takeSnapshots(level, firstSnapshot);
        boolean vetoed;
        try {
            // More than one snapshot fires the multi-block place event, and a single one fires the
            // plain block event; a true result means the placement was cancelled.
            vetoed = snapshots.size() > 1
                    ? EventHooks.onMultiBlockPlace(context.getPlayer(), snapshots, context.getClickedFace())
                    : EventHooks.onBlockPlace(context.getPlayer(), snapshots.get(0), context.getClickedFace());
        } catch (RuntimeException | Error throwable) {
            restore(level, snapshots);
            throw throwable;
        }
        if (vetoed) {
            restore(level, snapshots);
            return false;
        }

        // The placement was allowed: run the deferred placement callbacks and neighbour updates.
        for (BlockSnapshot snapshot : snapshots) {
            BlockState old = snapshot.getState();
            BlockState current = level.getBlockState(snapshot.getPos());
            current.onPlace(level, snapshot.getPos(), old, false);
            level.markAndNotifyBlock(snapshot.getPos(), level.getChunkAt(snapshot.getPos()),
                    old, current, snapshot.getFlags(), 512);
        }
        return true;
    }

    /**
     * Copies the snapshots from index first to the end, then removes them from the level's list so
     * they are not handled again.
     */
    private static List<BlockSnapshot> takeSnapshots(Level level, int first) {
        List<BlockSnapshot> snapshots = new ArrayList<>(level.capturedBlockSnapshots.subList(
                first, level.capturedBlockSnapshots.size()));
        level.capturedBlockSnapshots.subList(first, level.capturedBlockSnapshots.size()).clear();
        return snapshots;
    }

    private static void rollback(Level level, int first) {
        restore(level, takeSnapshots(level, first));
    }

    /**
     * Restores in reverse capture order, so a position captured twice gets its earliest state
     * last. Capture is turned off so the restores are not recorded, and restoringBlockSnapshots
     * makes ShitamachiBlock skip clearing the other parts. Both flags are put back afterwards.
     */
    private static void restore(Level level, List<BlockSnapshot> snapshots) {
        boolean captureBefore = level.captureBlockSnapshots;
        boolean restoringBefore = level.restoringBlockSnapshots;
        level.captureBlockSnapshots = false;
        level.restoringBlockSnapshots = true;
        try {
            List<BlockSnapshot> ordered = new ArrayList<>(snapshots);
            Collections.reverse(ordered);
            for (BlockSnapshot snapshot : ordered) {
                // UPDATE_CLIENTS alone sends the change to clients without notifying neighbours.
                snapshot.restore(Block.UPDATE_CLIENTS);
            }
        } finally {
            level.restoringBlockSnapshots = restoringBefore;
            level.captureBlockSnapshots = captureBefore;
        }
    }
}
