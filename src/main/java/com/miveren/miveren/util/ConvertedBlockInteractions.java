/*
 * Handles player clicks and periodic server ticks for a ConvertedBlockEntity, which holds a list
 * of block parts, each with an offset, a state and block entity data. interact checks the entity's
 * root state and picks one behaviour by block type: toggle a toilet lid or seat on it, seat on any
 * block with a seat height, cycle an office toggle, stack office files, or flip a light. Every
 * change happens only on the server, and it goes through updateRootState, which copies the parts
 * list and rewrites the part at offset zero. tick resets LIT on vending and night-lit parts from
 * the world time. getSeatHeight and recoveryCount are shared helpers.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.block.NightLightingSchedule;
import com.miveren.miveren.block.NightLitDirectionalDecoBlock;
import com.miveren.miveren.block.NightLitModelPoleBlock;
import com.miveren.miveren.block.OfficeCouchBlock;
import com.miveren.miveren.block.OfficeFilesBlock;
import com.miveren.miveren.block.SittableDecoBlock;
import com.miveren.miveren.block.TallVendingMachineBlock;
import com.miveren.miveren.block.ToggleLightBlock;
import com.miveren.miveren.block.ToggleOfficeBlock;
import com.miveren.miveren.block.ToiletBlock;
import com.miveren.miveren.block.VendingMachineBlock;
import com.miveren.miveren.entity.ConvertedBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;

public final class ConvertedBlockInteractions {
    private ConvertedBlockInteractions() {
    }

    /**
     * The checks run in a fixed order. Toilets come first because they also have a seat height,
     * and a sneak click has to toggle the lid, not seat the player. The client returns SUCCESS or
     * sidedSuccess without changing anything, and the server makes the real change.
     */
    public static InteractionResult interact(ConvertedBlockEntity entity,
                                             Player player, InteractionHand hand) {
        BlockState state = entity.getRootState();
        Block block = state.getBlock();
        ItemStack held = player.getItemInHand(hand);
        boolean client = entity.level().isClientSide();

        if (block instanceof ToiletBlock) {
            // Clicking with a toilet item returns PASS, so the held item's own use runs instead of
            // seating the player or toggling the lid.
            if (held.getItem() instanceof BlockItem blockItem && blockItem.getBlock() instanceof ToiletBlock) {
                return InteractionResult.PASS;
            }

            if (player.isShiftKeyDown()) {
                if (!client) {
                    boolean open = !state.getValue(ToiletBlock.OPEN);
                    updateRootState(entity, state.setValue(ToiletBlock.OPEN, open));
                    entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                            open ? SoundEvents.WOODEN_TRAPDOOR_OPEN : SoundEvents.WOODEN_TRAPDOOR_CLOSE,
                            SoundSource.BLOCKS, 0.5F, 1.2F);
                }
                return InteractionResult.sidedSuccess(client);
            }
            // A toilet click without sneaking seats the player at the toilet's height of 0.55.
            return client ? InteractionResult.SUCCESS : entity.trySeat(player, getSeatHeight(state));
        }

        // Any other block with a height of zero or more is seated here, such as a sittable deco or
        // an office couch, so the branches below only handle blocks that can't be sat on.
        double seatHeight = getSeatHeight(state);
        if (seatHeight >= 0) {
            return client ? InteractionResult.SUCCESS : entity.trySeat(player, seatHeight);
        }

        if (block instanceof ToggleOfficeBlock) {
            if (!client) updateRootState(entity, state.cycle(ToggleOfficeBlock.OPEN));
            return InteractionResult.sidedSuccess(client);
        }

        if (block instanceof OfficeFilesBlock) {
            int files = state.getValue(OfficeFilesBlock.FILES);
            // Files are added only with this block's own item, up to three: at FILES 2 a click
            // makes 3, and later clicks return PASS. Players with instabuild keep the item.
            if (!held.is(block.asItem()) || files >= 3) return InteractionResult.PASS;
            if (!client) {
                updateRootState(entity, state.setValue(OfficeFilesBlock.FILES, files + 1));
                if (!player.getAbilities().instabuild) held.shrink(1);
            }
            return InteractionResult.sidedSuccess(client);
        }

        if (block instanceof ToggleLightBlock) {
            if (!client) {
                boolean lit = !state.getValue(ToggleLightBlock.LIT);
                updateRootState(entity, state.setValue(ToggleLightBlock.LIT, lit));
                entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                        SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.3F, lit ? 0.6F : 0.5F);
            }
            return InteractionResult.sidedSuccess(client);
        }

        return InteractionResult.PASS;
    }

    public static void tick(ConvertedBlockEntity entity) {
        // Only the server changes part states.
        if (entity.level().isClientSide()) return;
        // Runs on tick 1, so a new entity is corrected at once, and then on every 100th tick.
        if (entity.tickCount != 1 && entity.tickCount % 100 != 0) return;

        // Day time wraps at 24000, and vending machines are lit from 13000 to 22999: 13000 is lit
        // and 23000 is not. Night-lit decos use NightLightingSchedule with the raw, unwrapped day
        // time instead.
        long dayTime = entity.level().getDayTime() % 24000L;
        boolean vendingLit = dayTime >= 13000L && dayTime < 23000L;
        boolean nightWorldLit = NightLightingSchedule.shouldBeLit(entity.level().getDayTime());
        List<ConvertedBlockEntity.Part> parts = entity.getBlockParts();
        // The list is copied only at the first change, so a tick with nothing to change neither
        // allocates nor calls setParts.
        List<ConvertedBlockEntity.Part> updated = null;

        for (int i = 0; i < parts.size(); i++) {
            ConvertedBlockEntity.Part part = parts.get(i);
            BlockState state = part.state();
            Block block = state.getBlock();
            Boolean shouldBeLit = null;

            if (block instanceof VendingMachineBlock) {
                shouldBeLit = vendingLit;
            } else if (block instanceof TallVendingMachineBlock tall && tall.hasLit()) {
                shouldBeLit = vendingLit;
            } else if (block instanceof NightLitDirectionalDecoBlock || block instanceof NightLitModelPoleBlock) {
                shouldBeLit = nightWorldLit;
            }

            // Skips parts with no lighting rule, parts whose state has no LIT property, and parts
            // already in the wanted state.
            if (shouldBeLit == null || !state.hasProperty(BlockStateProperties.LIT)
                    || state.getValue(BlockStateProperties.LIT).booleanValue() == shouldBeLit.booleanValue()) {
                continue;
            }
            if (updated == null) updated = new ArrayList<>(parts);
            updated.set(i, new ConvertedBlockEntity.Part(part.offset(),
                    state.setValue(BlockStateProperties.LIT, shouldBeLit), part.blockEntityData()));
        }

        if (updated != null) entity.setParts(updated);
    }

    /**
     * Returns -1 to mean the block can't be sat on, and callers test for >= 0.
     */
    public static double getSeatHeight(BlockState state) {
        Block block = state.getBlock();
        if (block instanceof ToiletBlock) return 0.55;
        if (block instanceof SittableDecoBlock sittable) return sittable.getSeatHeight();
        if (block instanceof OfficeCouchBlock) return 0.5;
        return -1;
    }

    /**
     * Gives the item count that the state stands for: 2 for a double slab, the FILES value for
     * office files, and 1 for anything else.
     */
    public static int recoveryCount(BlockState state) {
        if (state.getBlock() instanceof SlabBlock
                && state.getValue(BlockStateProperties.SLAB_TYPE) == SlabType.DOUBLE) {
            return 2;
        }
        if (state.getBlock() instanceof OfficeFilesBlock) {
            return state.getValue(OfficeFilesBlock.FILES);
        }
        return 1;
    }

    /**
     * Rebuilds the parts with the new state in the first part at offset zero, keeping that part's
     * offset and block entity data. If no part sits at offset zero, setParts is never called and
     * nothing changes.
     */
    private static void updateRootState(ConvertedBlockEntity entity, BlockState state) {
        List<ConvertedBlockEntity.Part> parts = entity.getBlockParts();
        List<ConvertedBlockEntity.Part> updated = new ArrayList<>(parts);
        for (int i = 0; i < parts.size(); i++) {
            ConvertedBlockEntity.Part part = parts.get(i);
            if (part.offset().equals(BlockPos.ZERO)) {
                updated.set(i, new ConvertedBlockEntity.Part(part.offset(), state, part.blockEntityData()));
                entity.setParts(updated);
                return;
            }
        }
    }
}
