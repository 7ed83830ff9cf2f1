/*
 * Tests the traffic features: signal pillars and arms, signal heads, pedestrian buttons, display
 * boards, road signs, railroad crossings, parking gates and store sign poles. Each test starts
 * from the same input a player would give. That means server clicks through PlayerClicks, client
 * input events posted on the NeoForge event bus, editor screens, direct packets through
 * ModMessages, and client or server ticks. Most tests first build one three-cell arm with
 * pillarWithArm and use its cells as mounts. Client-side handlers only see blocks that the test
 * has mirrored into the client level. Timed behaviour is checked at exact tick counts, so the
 * numbers in the tick calls form a timeline.
 */
package com.miveren.miveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import com.miveren.miveren.block.CoinParkingTicketingMachineBlock;
import com.miveren.miveren.block.PoleBlock;
import com.miveren.miveren.block.RailroadCrossingAlarmBlock;
import com.miveren.miveren.block.SignalLightState;
import com.miveren.miveren.block.SignalPattern;
import com.miveren.miveren.block.SignalPillarSideBlock;
import com.miveren.miveren.block.SignalType;
import com.miveren.miveren.block.entity.ParkingBarMachineBlockEntity;
import com.miveren.miveren.block.entity.RailroadCrossingAlarmBlockEntity;
import com.miveren.miveren.block.entity.RailroadCrossingBarrierBlockEntity;
import com.miveren.miveren.block.entity.SignalPillarBlockEntity;
import com.miveren.miveren.block.entity.SignalPillarSideBlockEntity;
import com.miveren.miveren.client.gui.LocalDisplayBoardScreen;
import com.miveren.miveren.client.gui.RoadGuideSignScreen;
import com.miveren.miveren.client.gui.RoadSignScreen;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.item.RoadSignItem;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundRoadSignVariantPacket;
import com.miveren.miveren.network.packet.ServerboundSignalPillarExtendPacket;
import com.miveren.miveren.testing.LoadedMod;
import com.miveren.miveren.util.CrossingPlacementSettings;
import com.miveren.miveren.util.SignalPositionRedirectSavedData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * S1–S14 (traffic signals, signs, crossings, parking) from the clicks, client input events, screens,
 * packets and ticks that start them. S15 (rendering only) has no test.
 */
class TrafficJobsTest {
    /**
     * The pillar spot at (0, 64, 0). Crossing and parking tests reuse it as the alarm and ticket
     * machine position.
     */
    private static final BlockPos PILLAR = new BlockPos(0, 64, 0);

    // ---- fixtures ----

    /** A server player and the client player joined as that player, both near the pillar spot. */
    private static ServerPlayer joined(ServerLevel level, boolean creative) {
        // The player stands two blocks north of the pillar at (0, 64, -2).
        ServerPlayer server = LoadedMod.player(level, PILLAR.offset(0, 0, -2), creative);
        RoadJobsTest.join(server);
        return server;
    }

    /** A signal pillar with one 3-cell arm towards +Z, extended as the S1 confirm does; returns the cells. */
    private static List<BlockPos> pillarWithArm(ServerLevel level, ServerPlayer player) {
        level.setBlock(PILLAR, ModBlocks.SIGNAL_PILLAR.get().defaultBlockState(), 3);
        // The hand is swapped to a pillar item only for the packet and restored afterwards. The
        // server refuses an extension from a player who holds no pillar, as the end of the first
        // test shows.
        ItemStack held = player.getMainHandItem();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SIGNAL_PILLAR.get()));
        ModMessages.sendToServer(new ServerboundSignalPillarExtendPacket(PILLAR, 3, 0));
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // The cells are recomputed with calculateExtensionPath, which takes the angle before the
        // length. The returned cells are therefore the ones the extension packet has just filled.
        return SignalPillarSideBlock.calculateExtensionPath(PILLAR, 0, 3);
    }

    /**
     * item may be null; the tests pass null for an empty-hand click. The click always hits the top
     * face.
     */
    private static void clickWith(Player player, Item item, BlockPos pos) {
        PlayerClicks.clickWith(player, item, pos, Direction.UP);
    }

    /** Presses the open screen's button labelled {@code key}. */
    private static void press(String key) {
        // Finds the button on the open screen by its translation key, so the test does not depend
        // on button layout.
        RoadJobsTest.press(Minecraft.getInstance().screen, key);
    }

    /**
     * All edit boxes of the open screen, in the order the screen lists them. The display board
     * test relies on index 0 being the first line and index 1 the second.
     */
    private static List<EditBox> editBoxes() {
        return Minecraft.getInstance().screen.children().stream()
                .filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
    }

    // ---- tests ----

    /** S1: sneak-use with a pillar item on a pillar starts the preview; the wheel sets the length; use confirms. */
    @Test
    void pillarArmExtendsThroughThePreview() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joined(level, true);
        level.setBlock(PILLAR, ModBlocks.SIGNAL_PILLAR.get().defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SIGNAL_PILLAR.get()));
        // Mirrored so that the client-side input handler finds the pillar in the client level when
        // it reads the aimed block.
        RoadJobsTest.mirror(level, PILLAR);
        Minecraft mc = Minecraft.getInstance();
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SIGNAL_PILLAR.get()));
        mc.player.setShiftKeyDown(true);
        // With a yaw of 90, the confirmed arm is expected along calculateExtensionPath(PILLAR, 4,
        // 3), as checked below.
        mc.player.setYRot(90f);
        // The client's hit result is set by hand, because the input handlers read the aimed block
        // from it rather than from a real ray cast.
        mc.hitResult = new BlockHitResult(Vec3.atCenterOf(PILLAR), Direction.NORTH, PILLAR, false);

        InputEvent.InteractionKeyMappingTriggered use =
                new InputEvent.InteractionKeyMappingTriggered(InputEvent.InteractionKeyMappingTriggered.Kind.USE_ITEM, InteractionHand.MAIN_HAND);
        // Cancelling the event shows that the handler took the first sneak-use to start the
        // preview and stopped the normal use.
        assertTrue(NeoForge.EVENT_BUS.post(use).isCanceled());
        // Two upward notches, and then the confirm below produces an arm of length 3.
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, 1));
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, 1));
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(1, 0)); // a sideways scroll leaves the length
        // A second use, while the preview runs, confirms it and sends the extension.
        NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(
                InputEvent.InteractionKeyMappingTriggered.Kind.USE_ITEM, InteractionHand.MAIN_HAND));

        SignalPillarBlockEntity pillar = (SignalPillarBlockEntity) level.getBlockEntity(PILLAR);
        // Exactly one arm was created, so the confirm ran once.
        assertEquals(1, pillar.getArms().size());
        assertEquals(3, pillar.getArms().get(0).length);
        for (BlockPos cell : SignalPillarSideBlock.calculateExtensionPath(PILLAR, 4, 3)) {
            assertInstanceOf(SignalPillarSideBlockEntity.class, level.getBlockEntity(cell), cell.toString());
        }

        // The server refuses an extension from a player who holds no pillar.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Asks for another arm while holding nothing. The arm count stays at 1, so the request was
        // refused.
        ModMessages.sendToServer(new ServerboundSignalPillarExtendPacket(PILLAR, 2, 8));
        assertEquals(1, pillar.getArms().size());
    }

    /** S2: sneak-use with the connection tool on an arm starts the rotation editor; the wheel turns it; Enter confirms. */
    @Test
    void signalArmTurnsThroughTheRotationEditor() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joined(level, true);
        List<BlockPos> cells = pillarWithArm(level, player);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(miverenItems.CONNECTION_TOOL.get()));
        RoadJobsTest.mirror(level, PILLAR);
        cells.forEach(cell -> RoadJobsTest.mirror(level, cell));
        Minecraft mc = Minecraft.getInstance();
        // Clears any screen left open, so the input events go to the rotation editor.
        mc.setScreen(null);
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(miverenItems.CONNECTION_TOOL.get()));
        mc.player.setShiftKeyDown(true);
        // Aims at the middle cell of the arm, which is enough to pick that arm.
        mc.hitResult = new BlockHitResult(Vec3.atCenterOf(cells.get(1)), Direction.UP, cells.get(1), false);

        assertTrue(NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(
                InputEvent.InteractionKeyMappingTriggered.Kind.USE_ITEM, InteractionHand.MAIN_HAND)).isCanceled());
        // Thirty upward notches turn the arm to 30 degrees, one degree per notch, as the assertion
        // after Enter shows.
        for (int i = 0; i < 30; i++) {
            NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, 1));
        }
        // An Enter key press confirms the rotation and sends it to the server.
        NeoForge.EVENT_BUS.post(new InputEvent.Key(GLFW.GLFW_KEY_ENTER, 0, GLFW.GLFW_PRESS, 0));

        SignalPillarBlockEntity pillar = (SignalPillarBlockEntity) level.getBlockEntity(PILLAR);
        // The tolerance of 0.01 allows for float rounding of the stored angle.
        assertEquals(30f, pillar.getArms().get(0).angleDegrees, 0.01f);
        assertTrue(RoadJobsTest.lastMessage(player).startsWith("message.miveren.signal_pillar_rotation.success"), RoadJobsTest.lastMessage(player));
        // The cells along the new 30-degree path must hold side block entities, so confirming also
        // rebuilds the arm's cells.
        for (BlockPos cell : SignalPillarSideBlock.calculateExtensionPath(PILLAR, 30f, 3)) {
            assertInstanceOf(SignalPillarSideBlockEntity.class, level.getBlockEntity(cell), cell.toString());
        }
        // Putting the tool away ends the editor.
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // One client tick with an empty hand is enough for the editor to switch itself off.
        mc.tick();
        assertFalse(com.miveren.miveren.client.SignalPillarRotationEditor.isActive());
    }

    /**
     * S2 (moved cells): a link resolves along the moves made after it only. A moved to B, C to D, then B to C: A is at
     * C, also when asked again; E moved into A after A's move and stays there.
     */
    @Test
    void movedSignalCellsResolveAlongLaterMovesOnly() {
        ServerLevel level = LoadedMod.serverLevel();
        // a, b, c and d lie in a row east of the pillar, and e lies one block west of it.
        BlockPos a = PILLAR.east(), b = a.east(), c = b.east(), d = c.east(), e = PILLAR.west();
        // The order of the records matters: a to b, c to d, e to a, then b to c.
        SignalPositionRedirectSavedData.recordRedirect(level, a, b);
        SignalPositionRedirectSavedData.recordRedirect(level, c, d);
        SignalPositionRedirectSavedData.recordRedirect(level, e, a);
        SignalPositionRedirectSavedData.recordRedirect(level, b, c);
        // Trace: a was moved to b. The move b to c was recorded after that, so it is followed. The
        // move c to d was recorded before a's move, so it is not, and the answer is c rather than
        // d.
        assertEquals(c, SignalPositionRedirectSavedData.resolve(level, a));
        // The same question asked again gives the same answer, so resolving does not change what
        // later calls see.
        assertEquals(c, SignalPositionRedirectSavedData.resolve(level, a));
        // e was moved to a after a's own move was recorded. That earlier move a to b is not
        // followed, so e stays at a.
        assertEquals(a, SignalPositionRedirectSavedData.resolve(level, e));
    }

    /** S3: a signal item hangs a head on an arm cell (used up in survival); sneak with an empty hand takes it off. */
    @Test
    void signalHeadsHangOnAnArmAndComeOff() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joined(level, false);
        BlockPos cell = pillarWithArm(level, player).get(0);
        // Two signal items in survival; after one head is hung the stack must be down to one.
        ItemStack signals = new ItemStack(ModItems.SIGNAL_DEFAULT.get(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, signals);
        PlayerClicks.click(player, cell, Direction.UP);

        SignalPillarSideBlockEntity side = (SignalPillarSideBlockEntity) level.getBlockEntity(cell);
        assertEquals(1, side.getSignals().size());
        assertEquals(SignalType.DEFAULT, side.getSignals().get(0).type);
        assertEquals(1, signals.getCount());

        player.setShiftKeyDown(true);
        // A sneak click with an empty hand takes the head off the cell.
        clickWith(player, null, cell);
        assertTrue(side.getSignals().isEmpty());
    }

    /** S4: a hung signal head shows blue, yellow and red in turn as the client ticks, as its renderer reads it. */
    @Test
    void signalHeadCyclesOverClientTicks() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joined(level, true);
        BlockPos cell = pillarWithArm(level, player).get(0);
        clickWith(player, ModItems.SIGNAL_DEFAULT.get(), cell);
        RoadJobsTest.mirror(level, cell);
        Minecraft mc = Minecraft.getInstance();
        // The pattern is read from the client copy of the block entity, as the renderer would read
        // it.
        SignalPattern pattern = ((SignalPillarSideBlockEntity) mc.level.getBlockEntity(cell)).getSignals().get(0).pattern;
        Set<SignalLightState> shown = EnumSet.noneOf(SignalLightState.class);
        // Over 2700 client ticks, each tick's light state is taken from the client game time. All
        // three colours must appear, and no other state.
        for (int tick = 0; tick < 2700; tick++) {
            mc.tick();
            shown.add(pattern.getLightState(mc.level.getGameTime()));
        }
        assertEquals(EnumSet.of(SignalLightState.BLUE, SignalLightState.YELLOW, SignalLightState.RED), shown);
    }

    /** S6 and S5: link a button arm to a car-signal arm, press the button, and the cycle drives the signal. */
    @Test
    void linkToolLinksAButtonThatRunsTheCrossingCycle() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joined(level, true);
        List<BlockPos> cells = pillarWithArm(level, player);
        BlockPos buttonCell = cells.get(0);
        // The button goes on the first arm cell and the car signal on the third.
        BlockPos signalCell = cells.get(2);

        ItemStack tool = new ItemStack(ModItems.SIGNAL_LINK_TOOL.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        // The tool is used on the cell before any button hangs there, which gives the
        // click_button_pillar hint instead of selecting a source.
        PlayerClicks.click(player, buttonCell, Direction.UP);
        assertEquals("msg.miveren.signal_link.click_button_pillar", RoadJobsTest.lastMessage(player));

        clickWith(player, ModItems.PEDESTRIAN_BUTTON.get(), buttonCell);
        clickWith(player, ModItems.SIGNAL_DEFAULT.get(), signalCell);
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        // The first click with the tool on the button selects it as source. The click on the
        // signal cell that follows links it as a car signal.
        PlayerClicks.click(player, buttonCell, Direction.UP);
        assertEquals("msg.miveren.signal_link.source_set", RoadJobsTest.lastMessage(player));
        PlayerClicks.click(player, signalCell, Direction.UP);
        assertTrue(RoadJobsTest.lastMessage(player).startsWith("msg.miveren.signal_link.car_linked"), RoadJobsTest.lastMessage(player));

        SignalPillarSideBlockEntity button = (SignalPillarSideBlockEntity) level.getBlockEntity(buttonCell);
        SignalPillarSideBlockEntity signal = (SignalPillarSideBlockEntity) level.getBlockEntity(signalCell);
        // The button holds exactly one link, to the signal cell.
        assertEquals(List.of(signalCell), button.getButtonController().getLinkedCarSignals());

        // S5: an empty-hand press starts the sequence; a second press during it is refused.
        clickWith(player, null, buttonCell);
        assertEquals("msg.miveren.signal_pillar.please_wait", RoadJobsTest.lastMessage(player));
        clickWith(player, null, buttonCell);
        assertEquals("msg.miveren.signal_pillar.wait_moment", RoadJobsTest.lastMessage(player));
        // Timeline from the first press: at tick 60 the signal is in phase 1, at tick 160 in phase
        // 3, and at tick 480 back to 0 with the controller inactive.
        HostJobsTest.serverTicks(level, 60);
        assertEquals(1, signal.getSignalPhaseOverride());
        HostJobsTest.serverTicks(level, 40 + 60);
        assertEquals(3, signal.getSignalPhaseOverride());
        HostJobsTest.serverTicks(level, 200 + 60 + 60);
        assertEquals(0, signal.getSignalPhaseOverride());
        assertFalse(button.getButtonController().isActive());
        // The next press is taken once 600 ticks have passed since the first.
        clickWith(player, null, buttonCell);
        assertEquals("msg.miveren.signal_pillar.wait_moment", RoadJobsTest.lastMessage(player));
        HostJobsTest.serverTicks(level, 120);
        clickWith(player, null, buttonCell);
        assertEquals("msg.miveren.signal_pillar.please_wait", RoadJobsTest.lastMessage(player));

        // A sneak-click with the tool clears the button's links.
        player.setShiftKeyDown(true);
        // With sneak held, a click of the tool on the button clears its links instead of selecting
        // it.
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        PlayerClicks.click(player, buttonCell, Direction.UP);
        assertEquals("msg.miveren.signal_link.cleared", RoadJobsTest.lastMessage(player));
        assertTrue(button.getButtonController().getLinkedCarSignals().isEmpty());
    }

    /** S7: an empty-hand click on a display board opens its screen; saving writes the lines, cut to 32. */
    @Test
    void displayBoardTextIsEditedThroughItsScreen() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joined(level, true);
        BlockPos cell = pillarWithArm(level, player).get(1);
        clickWith(player, ModItems.LOCAL_DISPLAY_BOARD.get(), cell);
        RoadJobsTest.mirror(level, cell);

        // The empty-hand click runs on the client player, whose level holds the mirrored board, so
        // the screen opens on the client.
        clickWith(Minecraft.getInstance().player, null, cell);
        assertInstanceOf(LocalDisplayBoardScreen.class, Minecraft.getInstance().screen);
        List<EditBox> boxes = editBoxes();
        boxes.get(0).setValue("Shibuya");
        // 40 characters are typed, and after saving the server keeps only the first 32.
        boxes.get(1).setValue("x".repeat(40));
        press("ui.miveren.local_display_board.save");

        SignalPillarSideBlockEntity.SignalData board = ((SignalPillarSideBlockEntity) level.getBlockEntity(cell)).getSignals().get(0);
        assertEquals("Shibuya", board.text1);
        assertEquals("x".repeat(32), board.text2);
    }

    /** S8: a road guide sign opens the guide screen; saving stores one text per direction. */
    @Test
    void roadGuideTextsAreEditedThroughTheirScreen() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joined(level, true);
        BlockPos cell = pillarWithArm(level, player).get(1);
        clickWith(player, ModItems.ROAD_GUIDE_3WAY.get(), cell);
        RoadJobsTest.mirror(level, cell);

        clickWith(Minecraft.getInstance().player, null, cell);
        assertInstanceOf(RoadGuideSignScreen.class, Minecraft.getInstance().screen);
        editBoxes().get(0).setValue("Ueno");
        // The text is typed before the screen is initialised again. The saved value must still
        // contain "Ueno", so the typed text has to survive a re-init.
        Minecraft.getInstance().screen.init(Minecraft.getInstance(), 320, 240); // the window is resized before saving
        press("ui.miveren.road_guide_sign.save");

        SignalPillarSideBlockEntity.SignalData sign = ((SignalPillarSideBlockEntity) level.getBlockEntity(cell)).getSignals().get(0);
        // The direction key under which the text is stored is not asserted; only that one of the
        // values is the typed text.
        assertTrue(sign.extraTexts.containsValue("Ueno"), sign.extraTexts.toString());
    }

    /** S9: road_sign used in the air opens the variant grid; a pick is stored on the held item; unknown ids are refused. */
    @Test
    void roadSignVariantIsChosenOnItsScreen() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joined(level, true);
        ItemStack serverStack = new ItemStack(ModItems.ROAD_SIGN.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, serverStack);
        LocalPlayer client = Minecraft.getInstance().player;
        client.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ROAD_SIGN.get()));

        client.getMainHandItem().getItem().use(client.level(), client, InteractionHand.MAIN_HAND);
        RoadSignScreen screen = assertInstanceOf(RoadSignScreen.class, Minecraft.getInstance().screen);
        // The second entry of the list (panel 220x280 centred, list at +10/+30, 32-px rows).
        int x = (screen.width - 220) / 2 + 20;
        int y = (screen.height - 280) / 2 + 30 + 32 + 16;
        screen.mouseClicked(x, y, 0);
        // The pick is checked on the server's stack, not the client copy, so it travelled as a
        // packet to the server.
        assertEquals(RoadSignItem.VARIANTS[1], RoadSignItem.getVariant(serverStack));

        // A packet naming an id that is not in VARIANTS leaves the stored variant at VARIANTS[1].
        ModMessages.sendToServer(new ServerboundRoadSignVariantPacket("no_such_sign", true));
        assertEquals(RoadSignItem.VARIANTS[1], RoadSignItem.getVariant(serverStack));
    }

    /** S10: the placement screen fixes the angle on the held item, and placing uses it. */
    @Test
    void crossingBarrierIsPlacedWithThePresetAngle() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joined(level, true);
        ItemStack barrier = new ItemStack(ModItems.RAILROAD_CROSSING_BARRIER.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, barrier);
        LocalPlayer client = Minecraft.getInstance().player;
        client.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.RAILROAD_CROSSING_BARRIER.get()));

        client.getMainHandItem().getItem().use(client.level(), client, InteractionHand.MAIN_HAND);
        // Pressing "east" on the placement screen stores settings (false, 90 degrees) on the
        // server's held barrier.
        press("ui.miveren.railroad_crossing_placement.east");
        assertEquals(new CrossingPlacementSettings(false, 90f), CrossingPlacementSettings.read(barrier));

        // A road block at the pillar spot serves as the ground. Clicking its top face places the
        // barrier in the cell above, using the stored 90 degrees.
        level.setBlock(PILLAR, ModBlocks.ROAD_BLOCK.get().defaultBlockState(), 3);
        PlayerClicks.click(player, PILLAR, Direction.UP);
        RailroadCrossingBarrierBlockEntity placed =
                assertInstanceOf(RailroadCrossingBarrierBlockEntity.class, level.getBlockEntity(PILLAR.above()));
        assertEquals(90f, placed.getRotationDeg());
    }

    /** S11 and S12: the connection tool links alarm and barrier; powering the alarm lowers the barrier over ticks, unpowering raises it. */
    @Test
    void crossingAlarmLinksToABarrierAndRunsOnRedstone() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joined(level, true);
        BlockPos alarmPos = PILLAR;
        // The barrier is three blocks from the alarm, the far one forty blocks. Only the near one
        // is accepted for linking.
        BlockPos barrierPos = PILLAR.offset(3, 0, 0);
        BlockPos farBarrierPos = PILLAR.offset(40, 0, 0);
        level.setBlock(alarmPos, ModBlocks.RAILROAD_CROSSING_ALARM.get().defaultBlockState(), 3);
        level.setBlock(barrierPos, ModBlocks.RAILROAD_CROSSING_BARRIER.get().defaultBlockState(), 3);
        level.setBlock(farBarrierPos, ModBlocks.RAILROAD_CROSSING_BARRIER.get().defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(miverenItems.CONNECTION_TOOL.get()));

        // The first click selects the alarm, and the click on the far barrier is refused with
        // crossing_too_far. The pair is then clicked again with the near barrier.
        PlayerClicks.click(player, alarmPos, Direction.UP);
        PlayerClicks.click(player, farBarrierPos, Direction.UP);
        assertEquals("message.miveren.connection_tool.crossing_too_far", RoadJobsTest.lastMessage(player));
        PlayerClicks.click(player, alarmPos, Direction.UP);
        PlayerClicks.click(player, barrierPos, Direction.UP);
        RailroadCrossingAlarmBlockEntity alarm = (RailroadCrossingAlarmBlockEntity) level.getBlockEntity(alarmPos);
        RailroadCrossingBarrierBlockEntity barrier = (RailroadCrossingBarrierBlockEntity) level.getBlockEntity(barrierPos);
        assertEquals(barrierPos, alarm.getPrimaryBarrierPos());
        // Linking is stored on both sides: the alarm knows its primary barrier and the barrier
        // knows its alarm.
        assertEquals(alarmPos, barrier.getAlarmPos());

        BlockState state = level.getBlockState(alarmPos);
        RailroadCrossingAlarmBlock block = (RailroadCrossingAlarmBlock) state.getBlock();
        // Full strength 15 from the west starts the alarm in its START sound stage.
        block.onReceiveRedstoneSignal(level, alarmPos, state, Direction.WEST, 15);
        assertEquals(RailroadCrossingAlarmBlockEntity.SoundStage.START, alarm.getSoundStage());
        // After 60 ticks the barrier is headed down but not yet fully lowered. After 120 ticks it
        // is fully lowered and the alarm is in CLOSED.
        HostJobsTest.serverTicks(level, 60);
        assertTrue(barrier.isTargetLowered());
        assertFalse(barrier.isFullyLowered(level.getGameTime()));
        HostJobsTest.serverTicks(level, 60);
        assertTrue(barrier.isFullyLowered(level.getGameTime()));
        assertEquals(RailroadCrossingAlarmBlockEntity.SoundStage.CLOSED, alarm.getSoundStage());
        // Power 0 stops the alarm and sets the barrier to rise.
        block.onReceiveRedstoneSignal(level, alarmPos, state, Direction.WEST, 0);
        assertFalse(alarm.isActive());
        assertFalse(barrier.isTargetLowered());

        // A sneak-click unlinks the crossing.
        player.setShiftKeyDown(true);
        // A sneak click on the alarm with the connection tool clears its primary barrier.
        PlayerClicks.click(player, alarmPos, Direction.UP);
        assertNull(alarm.getPrimaryBarrierPos());
    }

    /** S13: the ticket machine issues a ticket; paying it at the bar opens the bar, which closes 100 ticks later. */
    @Test
    void parkingTicketOpensTheBarThatClosesAgain() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joined(level, false);
        BlockPos machine = PILLAR;
        BlockPos bar = PILLAR.offset(2, 0, 0);
        level.setBlock(machine, miverenBlocks.COIN_PARKING_TICKETING_MACHINE.get().defaultBlockState(), 3);
        level.setBlock(bar, miverenBlocks.PARKING_BAR_MACHINE.get().defaultBlockState(), 3);

        // An empty-hand click readies a ticket. The next click takes it, which clears TICKET_READY
        // and puts a parking ticket into the inventory.
        clickWith(player, null, machine);
        assertTrue(level.getBlockState(machine).getValue(CoinParkingTicketingMachineBlock.TICKET_READY));
        PlayerClicks.click(player, machine, Direction.UP);
        assertFalse(level.getBlockState(machine).getValue(CoinParkingTicketingMachineBlock.TICKET_READY));
        // The ticket is looked up in the main inventory, because where it lands is not fixed by
        // the test.
        ItemStack ticket = player.getInventory().items.stream()
                .filter(stack -> stack.getItem() == miverenItems.PARKING_TICKET.get()).findFirst().orElseThrow();

        player.setItemInHand(InteractionHand.MAIN_HAND, ticket);
        PlayerClicks.click(player, bar, Direction.UP);
        ParkingBarMachineBlockEntity gate = (ParkingBarMachineBlockEntity) level.getBlockEntity(bar);
        assertTrue(gate.isOpen());
        // The ticket held in the hand was used up by paying at the bar.
        assertTrue(ticket.isEmpty());
        // The gate is still open after 99 ticks and closes on the 100th.
        HostJobsTest.serverTicks(level, 99);
        assertTrue(gate.isOpen());
        HostJobsTest.serverTicks(level, 1);
        assertFalse(gate.isOpen());
    }

    /** S14: the connection tool used in the air at a store sign pole turns it by one eighth, not through a wall. */
    @Test
    void storeSignPoleTurnsWithTheConnectionTool() {
        ServerLevel level = LoadedMod.serverLevel();
        // A creative player at the pillar spot. The pole stands at (0, 65, 2), one block up and
        // two south.
        ServerPlayer player = LoadedMod.player(level, PILLAR, true);
        BlockPos pole = PILLAR.offset(0, 1, 2);
        level.setBlock(pole, ModBlocks.STORE_POLE_LAWSON.get().defaultBlockState(), 3);
        // ROTATION_8 has eight steps, so one turn is one eighth; the start value is read rather
        // than assumed.
        int before = level.getBlockState(pole).getValue(PoleBlock.ROTATION_8);
        ItemStack tool = new ItemStack(miverenItems.CONNECTION_TOOL.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);

        // Used in the air, with no block targeted, and the pole is still turned.
        assertTrue(tool.getItem().use(level, player, InteractionHand.MAIN_HAND).getResult().consumesAction());
        // The step wraps modulo 8, so a pole at 7 would go to 0.
        assertEquals((before + 1) % 8, level.getBlockState(pole).getValue(PoleBlock.ROTATION_8));
        assertEquals("message.miveren.connection_tool.store_pole_rotation", RoadJobsTest.lastMessage(player));

        // Stone at (0, 65, 1) lies between the player and the pole. The next use is then not
        // consumed, and the rotation stays where the first turn left it.
        level.setBlock(pole.north(), Blocks.STONE.defaultBlockState(), 3); // a wall in between
        assertFalse(tool.getItem().use(level, player, InteractionHand.MAIN_HAND).getResult().consumesAction());
        assertEquals((before + 1) % 8, level.getBlockState(pole).getValue(PoleBlock.ROTATION_8));
    }
}
