/*
 * Drives a cigarette item through the server calls a player's input makes: use, releaseUsingItem,
 * useOn and server ticks. The tests read the outcome from three places: the stack's lit and
 * mouth-fixed state, the client item property "miveren:smoking", and an exhale counter in the
 * player's persistent data. A held use followed by a release starts the counter, and ticks later
 * remove it. Sneak-use toggles the cigarette fixed at the mouth, and sneak-use on a top face
 * places it as an entity. The order of setShiftKeyDown, use and release in each test decides which
 * of these paths runs.
 */
package com.miveren.miveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miveren.miveren.entity.CigaretteEntity;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.item.CigaretteItem;
import com.miveren.miveren.testing.LoadedMod;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** C1–C3: smoking a cigarette, holding it at the mouth, and putting it down as a prop. */
class SmokingJobsTest {
    /**
     * Key of the exhale counter in the player's persistent data. A release after smoking sets it
     * to 30, and the key is gone again once 30 server ticks have passed.
     */
    private static final String EXHALE = "MiveRenCigaretteExhaleTicks";
    /**
     * Item property read through ItemProperties.getProperty. It reports 1.0 while the cigarette is
     * being smoked and 0.0 once the use is released.
     */
    private static final ResourceLocation SMOKING = ResourceLocation.fromNamespaceAndPath("miveren", "smoking");

    /** C1: holding use lights the cigarette and shows it at the mouth; releasing exhales for 30 ticks, then stops. */
    @Test
    void holdToSmokeThenReleaseExhales() {
        ServerPlayer player = player();
        ItemStack cigarette = hold(player);

        cigarette.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        assertTrue(player.isUsingItem());
        // Lighting is checked only after one server tick of use, not straight after the use call.
        HostJobsTest.serverTicks(player.serverLevel(), 1);
        assertTrue(CigaretteItem.isLit(cigarette));
        // Called with no level and seed 0. The value depends only on the stack and on the player
        // using it.
        assertEquals(1.0F, ItemProperties.getProperty(cigarette, SMOKING).call(cigarette, null, player, 0));

        player.releaseUsingItem();
        // The counter starts at 30 at the moment of release, before any further tick.
        assertEquals(30, player.getPersistentData().getInt(EXHALE));
        assertEquals(0.0F, ItemProperties.getProperty(cigarette, SMOKING).call(cigarette, null, player, 0));
        HostJobsTest.serverTicks(player.serverLevel(), 30);
        // After the 30 ticks the key itself is removed rather than left at 0, so contains is the
        // right check.
        assertFalse(player.getPersistentData().contains(EXHALE));
    }

    /** C1: a release with no use time spent does not exhale. */
    @Test
    void releaseWithoutSmokingDoesNotExhale() {
        ServerPlayer player = player();
        ItemStack cigarette = hold(player);
        cigarette.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        // Released with no tick in between, so no use time was spent. The counter key is never
        // written in that case.
        player.releaseUsingItem();
        assertFalse(player.getPersistentData().contains(EXHALE));
    }

    /**
     * C2: sneak-use fixes the cigarette at the mouth (lit, shown there, told on the action bar) without exhaling;
     * a plain use then takes a hands-free puff; sneak-use again takes it from the mouth.
     */
    @Test
    void sneakUseFixesAtMouthAndUsePuffs() {
        ServerPlayer player = player();
        ItemStack cigarette = hold(player);
        // Shift held during use selects the fix-at-mouth toggle instead of smoking. That is why
        // the release right after does not exhale.
        player.setShiftKeyDown(true);
        cigarette.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        player.releaseUsingItem();
        assertTrue(CigaretteItem.isMouthFixed(cigarette) && CigaretteItem.isLit(cigarette));
        assertTrue(CigaretteItem.isDisplayedAtMouth(player, cigarette));
        // lastMessage yields the translation key of the last action-bar text. That key is what
        // this assertion compares against.
        assertEquals("message.miveren.cigarette.mouth_fixed_on", RoadJobsTest.lastMessage(player));
        assertFalse(player.getPersistentData().contains(EXHALE));

        player.setShiftKeyDown(false);
        // With the cigarette fixed, a plain use already sets the 30-tick counter at the use call.
        // In the first test, by contrast, it is set only on release.
        cigarette.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        assertEquals(30, player.getPersistentData().getInt(EXHALE));
        player.releaseUsingItem();
        // After the puff the cigarette is still shown at the mouth, because the fixed state
        // survives a plain use and release.
        assertTrue(CigaretteItem.isDisplayedAtMouth(player, cigarette));

        player.setShiftKeyDown(true);
        // The second sneak-use toggles the fixed state off and reports the "off" message key.
        cigarette.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        player.releaseUsingItem();
        assertFalse(CigaretteItem.isMouthFixed(cigarette));
        assertEquals("message.miveren.cigarette.mouth_fixed_off", RoadJobsTest.lastMessage(player));
    }

    /** C3: sneak-use on a top face puts the cigarette down as a prop; a side face or no sneak places nothing. */
    @Test
    void sneakUseOnTopFacePlacesProp() {
        ServerPlayer player = player();
        ServerLevel level = player.serverLevel();
        BlockPos table = new BlockPos(0, 64, 1);
        level.setBlock(table, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        ItemStack cigarette = hold(player);

        // Without sneak, a top-face click returns PASS and, as the empty search below shows,
        // places no prop.
        assertEquals(InteractionResult.PASS, useOn(player, cigarette, table, Direction.UP, false));
        // A sneak click on a side face returns FAIL. Only the UP face together with sneak reaches
        // the placement.
        assertEquals(InteractionResult.FAIL, useOn(player, cigarette, table, Direction.NORTH, true));
        assertTrue(level.getEntitiesOfClass(CigaretteEntity.class, new AABB(table).inflate(2)).isEmpty());

        // Sneak on the top face consumes the click and spawns one CigaretteEntity.
        assertEquals(InteractionResult.CONSUME, useOn(player, cigarette, table, Direction.UP, true));
        assertEquals(1, level.getEntitiesOfClass(CigaretteEntity.class, new AABB(table).inflate(2)).size());
        // 65.0 is the top of the stone block at y 64, so the prop sits on the table's surface.
        assertEquals(65.0, level.getEntitiesOfClass(CigaretteEntity.class, new AABB(table).inflate(2)).get(0).getY(), 1e-6);
        // The hand held a single cigarette, so an empty stack means it went into the prop.
        assertTrue(cigarette.isEmpty());
    }

    private static ServerPlayer player() {
        // A survival player at (0, 64, 0), one block north of the table position (0, 64, 1) used
        // in the placement test.
        return LoadedMod.player(LoadedMod.serverLevel(), new BlockPos(0, 64, 0), false);
    }

    private static ItemStack hold(ServerPlayer player) {
        // Stack of one; the item name is used as registered.
        ItemStack cigarette = new ItemStack(ModItems.GORLDENBAT_CIGARET.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, cigarette);
        return cigarette;
    }

    private static InteractionResult useOn(ServerPlayer player, ItemStack stack, BlockPos pos, Direction face,
            boolean sneak) {
        // The shift state must be set before useOn, because the item reads sneaking from the
        // player inside the call.
        player.setShiftKeyDown(sneak);
        // The hit point comes from PlayerClicks.at for the given face, and the hit is built with
        // inside=false, so it looks like a click on the outer surface.
        return stack.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(PlayerClicks.at(pos, face), face, pos, false)));
    }
}
