/*
 * Checks the old-town set from a player's click. A two-cell tool rack must be placed whole or not
 * at all, and breaking its top must remove its base. A decoration item must spawn its entity, and
 * hitting that entity must give the item back. Each test lays a fresh 7x7 stone floor through
 * floorLevel, stands a survival player three blocks south of the clicked block, and clicks FLOOR
 * through useOnTop. Every test then reads the result back from the level's block states, entities
 * and the held stack.
 */
package com.miveren.miveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miveren.miveren.shitamachi.ShitamachiBlock;
import com.miveren.miveren.shitamachi.ShitamachiDecorationEntity;
import com.miveren.miveren.shitamachi.ShitamachiRegistry;
import com.miveren.miveren.testing.LoadedMod;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Y1–Y2: the Shitamachi (old-town) set — multi-part structures and small decorations. */
class ShitamachiJobsTest {
    /**
     * The block every test clicks. Placements land in the air above it: the rack's base at y 64
     * (FLOOR.above()) and its top at y 65 (FLOOR.above(2)).
     */
    private static final BlockPos FLOOR = new BlockPos(0, 63, 0);

    /** Y1: the two-cell tool rack is placed whole from a floor click, and breaking its top takes the base too. */
    @Test
    void rackIsPlacedWholeAndBrokenWhole() {
        ServerLevel level = floorLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, 3), false);
        ShitamachiBlock rack = ShitamachiRegistry.block("workshop_open_tool_rack");
        // The stack holds two racks, so the count of 1 checked below shows that one item paid for
        // both cells.
        ItemStack stack = new ItemStack(ShitamachiRegistry.item("workshop_open_tool_rack"), 2);

        // CONSUME rather than FAIL is the result the other rack test's assertions set against a
        // refused placement.
        assertEquals(InteractionResult.CONSUME, useOnTop(player, stack, FLOOR));
        BlockState base = level.getBlockState(FLOOR.above());
        BlockState top = level.getBlockState(FLOOR.above(2));
        assertTrue(base.is(rack) && top.is(rack));
        // PART tells the two cells apart: 0 is the lower cell and 1 is the upper one. The matching
        // FACING check below makes sure both halves were given one orientation.
        assertEquals(0, base.getValue(ShitamachiBlock.PART));
        assertEquals(1, top.getValue(ShitamachiBlock.PART));
        assertEquals(base.getValue(ShitamachiBlock.FACING), top.getValue(ShitamachiBlock.FACING));
        assertEquals(1, stack.getCount());

        // Calls the block's pre-break hook before removeBlock, in the same order as a real break.
        // Removing the base is expected to come from this hook, because removeBlock alone only
        // clears the top cell.
        top.getBlock().playerWillDestroy(level, FLOOR.above(2), top, player);
        level.removeBlock(FLOOR.above(2), false);
        assertTrue(level.getBlockState(FLOOR.above()).isAir());
    }

    /** Y1: when any cell of the footprint is taken, nothing is placed and the item is kept. */
    @Test
    void rackRefusedWhenACellIsBlocked() {
        ServerLevel level = floorLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, 3), false);
        // Only the upper cell (y 65) is blocked and the lower cell (y 64) stays free. So the
        // refusal can only come from checking the whole footprint before either cell is set.
        level.setBlock(FLOOR.above(2), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        ItemStack stack = new ItemStack(ShitamachiRegistry.item("workshop_open_tool_rack"));

        assertEquals(InteractionResult.FAIL, useOnTop(player, stack, FLOOR));
        // The free base cell is still air, so a refused rack leaves no half-built structure
        // behind.
        assertTrue(level.getBlockState(FLOOR.above()).isAir());
        assertEquals(1, stack.getCount());
    }

    /** Y2: a decoration item puts its entity on the floor; hitting it drops the item and removes it. */
    @Test
    void decorationIsPlacedAndDropsItsItemWhenHit() {
        ServerLevel level = floorLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, 3), false);
        ItemStack stack = new ItemStack(ShitamachiRegistry.item("shitamachi_wooden_crate"));

        assertEquals(InteractionResult.CONSUME, useOnTop(player, stack, FLOOR));
        // new AABB(FLOOR) covers the one block from y 63 to 64. Inflating it by 2 gives x and z
        // from -2 to 3 and y from 61 to 66, which covers the spot above the floor.
        List<ShitamachiDecorationEntity> placed = level.getEntitiesOfClass(ShitamachiDecorationEntity.class,
                new AABB(FLOOR).inflate(2));
        assertEquals(1, placed.size());
        ShitamachiDecorationEntity crate = placed.get(0);
        assertEquals("shitamachi_wooden_crate", crate.getEntry().id());
        // 64.0 is the top face of the floor block at y 63, so the crate rests on the floor rather
        // than inside it.
        assertEquals(64.0, crate.getY(), 1e-6);
        // The stack held exactly one crate, so an empty stack means one item was taken for the
        // placement.
        assertTrue(stack.isEmpty());

        // hurt must report the hit as taken. The following assertions then expect the crate entity
        // removed and exactly one ItemEntity of the crate item nearby.
        assertTrue(crate.hurt(level.damageSources().playerAttack(player), 1.0F));
        assertTrue(crate.isRemoved());
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(FLOOR).inflate(2));
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).getItem().is(ShitamachiRegistry.item("shitamachi_wooden_crate")));
    }

    /** Y2: a player who may not build places no decoration and keeps the item. */
    @Test
    void decorationRefusedWhenPlayerMayNotBuild() {
        ServerLevel level = floorLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, 3), false);
        // Turning off mayBuild is the only difference from the successful decoration test, so the
        // FAIL and the kept item come from that ability alone.
        player.getAbilities().mayBuild = false;
        ItemStack stack = new ItemStack(ShitamachiRegistry.item("shitamachi_wooden_crate"));

        assertEquals(InteractionResult.FAIL, useOnTop(player, stack, FLOOR));
        assertFalse(stack.isEmpty());
        assertTrue(level.getEntitiesOfClass(ShitamachiDecorationEntity.class, new AABB(FLOOR).inflate(2)).isEmpty());
    }

    /**
     * Sets stone over x and z from -3 to 3 at y 63 with UPDATE_ALL. That is a 7x7 floor under
     * every clicked and placed position, laid again in each test on whatever level
     * LoadedMod.serverLevel() returns.
     */
    private static ServerLevel floorLevel() {
        ServerLevel level = LoadedMod.serverLevel();
        for (BlockPos pos : BlockPos.betweenClosed(-3, 63, -3, 3, 63, 3)) {
            level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        return level;
    }

    /**
     * Passes the click to RoadJobsTest.click with its last flag false. All four tests click FLOOR
     * through this one helper, so they share one click path.
     */
    private static InteractionResult useOnTop(ServerPlayer player, ItemStack stack, BlockPos pos) {
        return RoadJobsTest.click(player, stack, pos, false);
    }
}
