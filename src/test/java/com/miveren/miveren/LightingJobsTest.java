/*
 * Drives the lighting blocks end to end in a loaded game. Most tests lay a small road-block floor
 * in the server level, then place or click a light the way a player would. They then check the
 * block state, the block entity's fields or the open client screen. Screen tests first copy the
 * server block to the client with RoadJobsTest.mirror, then click from the client player and press
 * buttons by label, so the screen and the server-side entity are checked together. Night-dependent
 * tests set the day time before placing, and the projection and flicker tests advance the server
 * by explicit tick counts.
 */
package com.miveren.miveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import com.miveren.miveren.block.CurvedStreetLightBlock;
import com.miveren.miveren.block.CurvedStreetLightGlowBlock;
import com.miveren.miveren.block.DirectionalDecoBlock;
import com.miveren.miveren.block.LightFixtureBlock;
import com.miveren.miveren.block.SearchLightBlock;
import com.miveren.miveren.block.SirenLightBlock;
import com.miveren.miveren.block.ToggleLightBlock;
import com.miveren.miveren.block.entity.CurvedStreetLightBlockEntity;
import com.miveren.miveren.block.entity.FluorescentFixtureBlockEntity;
import com.miveren.miveren.block.entity.SearchLightBlockEntity;
import com.miveren.miveren.block.entity.SirenLightBlockEntity;
import com.miveren.miveren.block.fluorescent.FluorescentFixtureBlock;
import com.miveren.miveren.block.fluorescent.ProjectedFluorescentLightBlock;
import com.miveren.miveren.client.gui.SearchLightAnimScreen;
import com.miveren.miveren.client.gui.SearchLightScreen;
import com.miveren.miveren.client.gui.SirenLightScreen;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.testing.LoadedMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

/**
 * L1–L9 (lighting): search light settings and animation, siren light, curved street lights and
 * their rotation editor, fluorescent projection and flicker, the track spot, toggle and night
 * lights, and catalogue fixtures.
 */
class LightingJobsTest {
    /**
     * Anchor position for every test. Most lights sit one block above it, at FLOOR.above(), and
     * most tests spawn the player two blocks north of that spot.
     */
    private static final BlockPos FLOOR = new BlockPos(0, 63, 0);
    /**
     * Day time in ticks used as night. The vanilla cycle is 24000 ticks long, so 13000 falls after
     * sunset and DAY, 1000, falls in the morning.
     */
    private static final long NIGHT = 13_000L;
    private static final long DAY = 1_000L;

    /**
     * Creates a server player two blocks north of the light spot and joins it through
     * RoadJobsTest.join, which also gives a client player. The screen and editor tests need that
     * client side; L7 and L8 create their player without joining.
     */
    private static ServerPlayer joined(ServerLevel level, boolean creative) {
        ServerPlayer server = LoadedMod.player(level, FLOOR.above().offset(0, 0, -2), creative);
        RoadJobsTest.join(server);
        return server;
    }

    /**
     * Lays a square of road blocks (2*size+1 on each side) centred on FLOOR. For example, size 3
     * covers x and z from -3 to 3, which is 49 blocks, and size 0 lays only FLOOR itself. Flag 3
     * notifies neighbours and also sends the change to clients.
     */
    private static void floor(ServerLevel level, int size) {
        for (int x = -size; x <= size; x++) {
            for (int z = -size; z <= size; z++) {
                level.setBlock(FLOOR.offset(x, 0, z), ModBlocks.ROAD_BLOCK.get().defaultBlockState(), 3);
            }
        }
    }


    /**
     * Looks up a mod item by its registry path in the miveren namespace. It is used for items
     * reached by id rather than through a ModItems field, such as the track spot head.
     */
    private static Item item(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("miveren", id));
    }

    /** Presses the open screen's button labelled {@code label}. */
    private static void press(String label) {
        RoadJobsTest.press(Minecraft.getInstance().screen, label);
    }

    /**
     * Returns the index-th EditBox among the open screen's children, in the order the screen added
     * them. It throws if there are fewer boxes, so a changed layout fails the test instead of
     * typing into the wrong field.
     */
    private static EditBox editBox(int index) {
        return (EditBox) Minecraft.getInstance().screen.children().stream()
                .filter(EditBox.class::isInstance).skip(index).findFirst().orElseThrow();
    }

    /** L1: clicking a search light opens its screen; saving sends colour and on/off; bad RGB input sends nothing. */
    @Test
    void searchLightIsSetThroughItsScreen() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joined(level, true);
        floor(level, 0);
        // Clicking the top of the floor puts the light at FLOOR.above(). The next asserts show it
        // arrives with a block entity and already lit.
        PlayerClicks.clickWith(player, ModItems.SEARCH_LIGHT.get(), FLOOR, Direction.UP);
        BlockPos pos = FLOOR.above();
        SearchLightBlockEntity light = assertInstanceOf(SearchLightBlockEntity.class, level.getBlockEntity(pos));
        assertTrue(level.getBlockState(pos).getValue(SearchLightBlock.LIT));
        // Copies the server block and its entity to the client level, so that the client click
        // below finds a search light and opens its screen.
        RoadJobsTest.mirror(level, pos);

        // A null item means the client player clicks with an empty hand.
        PlayerClicks.clickWith(Minecraft.getInstance().player, null, pos, Direction.NORTH);
        assertInstanceOf(SearchLightScreen.class, Minecraft.getInstance().screen);
        int before = light.getColor();
        // 999 is outside the 0–255 channel range, so this save is rejected. The colour stays
        // unchanged, LIT stays true and the screen stays open, even though the on/off toggle was
        // pressed.
        editBox(0).setValue("999");
        // The toggle only changes the screen's pending state. Nothing reaches the block until a
        // save that passes validation.
        press("§aON");
        press("ui.miveren.searchlight.save_close");
        assertEquals(before, light.getColor());
        assertTrue(level.getBlockState(pos).getValue(SearchLightBlock.LIT));
        assertInstanceOf(SearchLightScreen.class, Minecraft.getInstance().screen);

        // Valid red: the channels 255, 0, 0 pack to 0xFF0000. The toggle pressed earlier is still
        // pending, so this save also switches the light off and closes the screen.
        editBox(0).setValue("255");
        editBox(1).setValue("0");
        editBox(2).setValue("0");
        press("ui.miveren.searchlight.save_close");
        assertEquals(0xFF0000, light.getColor());
        assertFalse(level.getBlockState(pos).getValue(SearchLightBlock.LIT));
        assertNull(Minecraft.getInstance().screen);
    }

    /** L2: keyframes saved from the animation screen play while the light is powered and stop without power. */
    @Test
    void searchLightAnimationRunsWhilePowered() {
        ServerLevel level = LoadedMod.serverLevel();
        joined(level, true);
        BlockPos pos = FLOOR.above();
        // Set directly with no player click, so the block entity starts with no keyframes.
        level.setBlock(pos, ModBlocks.SEARCH_LIGHT.get().defaultBlockState(), 3);
        SearchLightBlockEntity light = (SearchLightBlockEntity) level.getBlockEntity(pos);
        BlockState state = level.getBlockState(pos);
        SearchLightBlock block = (SearchLightBlock) state.getBlock();

        // No keyframes: power starts nothing.
        block.onReceiveRedstoneSignal(level, pos, state, Direction.NORTH, 15);
        assertFalse(light.isAnimPlaying());
        // Returns to a signal of 0, so the later signal of 15 starts from the same unpowered state
        // as this one.
        block.onReceiveRedstoneSignal(level, pos, state, Direction.NORTH, 0);

        // Mirroring happens only now, so the client sees the block entity as it stands just before
        // the screen opens.
        RoadJobsTest.mirror(level, pos);
        PlayerClicks.clickWith(Minecraft.getInstance().player, null, pos, Direction.NORTH);
        // The animation screen is reached from the main search-light screen. Each add press
        // appends one keyframe, and save sends them to the server, which gives the count of two
        // asserted below.
        press("ui.miveren.searchlight.anim_edit");
        assertInstanceOf(SearchLightAnimScreen.class, Minecraft.getInstance().screen);
        press("ui.miveren.search_light_anim.add");
        press("ui.miveren.search_light_anim.add");
        press("ui.miveren.search_light_anim.save");
        assertEquals(2, light.getKeyframes().size());

        // Now that keyframes are stored, a signal of 15 starts playback and a signal of 0 stops
        // it. The block is called directly, with the state captured at placement.
        block.onReceiveRedstoneSignal(level, pos, state, Direction.NORTH, 15);
        assertTrue(light.isAnimPlaying());
        block.onReceiveRedstoneSignal(level, pos, state, Direction.NORTH, 0);
        assertFalse(light.isAnimPlaying());
    }

    /** L3: clicking a siren light opens its screen; saving sends the clamped colour and switches it off. */
    @Test
    void sirenLightIsSetThroughItsScreen() {
        ServerLevel level = LoadedMod.serverLevel();
        joined(level, true);
        BlockPos pos = FLOOR.above();
        level.setBlock(pos, ModBlocks.SIREN_LIGHT.get().defaultBlockState(), 3);
        SirenLightBlockEntity siren = (SirenLightBlockEntity) level.getBlockEntity(pos);
        RoadJobsTest.mirror(level, pos);

        PlayerClicks.clickWith(Minecraft.getInstance().player, null, pos, Direction.NORTH);
        assertInstanceOf(SirenLightScreen.class, Minecraft.getInstance().screen);
        // 300 is above the channel maximum. Unlike the search light's 999, the siren clamps this
        // value to 255, so 300, 0, 0 arrives as 0xFF0000.
        editBox(0).setValue("300");
        editBox(1).setValue("0");
        editBox(2).setValue("0");
        // No save button is pressed: the toggle press alone sends the colour and leaves the light
        // unlit.
        press("§aON");
        assertEquals(0xFF0000, siren.getColor());
        assertFalse(level.getBlockState(pos).getValue(SirenLightBlock.LIT));
    }

    /** L4: a curved street light placed pole-then-head at night lights a glow cell under its lamp; by day it goes out. */
    @Test
    void curvedStreetLightLightsTheGroundAtNight() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joined(level, true);
        floor(level, 3);
        // Night must be set before placing, because the assert right after placement expects the
        // head to be lit without running any ticks.
        level.setDayTime(NIGHT);
        // The pole goes on the floor at FLOOR.above(), and the single head is then placed on top
        // of the pole, at FLOOR.above(2).
        PlayerClicks.clickWith(player, ModItems.CURVED_STREET_LIGHT_POLE_WHITE.get(), FLOOR, Direction.UP);
        BlockPos pole = FLOOR.above();
        PlayerClicks.clickWith(player, ModItems.CURVED_STREET_LIGHT_SINGLE_WHITE.get(), pole, Direction.UP);
        BlockPos head = pole.above();

        BlockState lamp = level.getBlockState(head);
        assertInstanceOf(CurvedStreetLightBlock.class, lamp.getBlock());
        assertTrue(lamp.getValue(CurvedStreetLightBlock.LIT));
        // The glow cell lands one block above the floor and three blocks south (z +3) of the pole,
        // over the edge of the size-3 floor.
        BlockPos glow = FLOOR.offset(0, 1, 3);
        assertInstanceOf(CurvedStreetLightGlowBlock.class, level.getBlockState(glow).getBlock());

        // After switching to day, the test allows 20 server ticks for the head to go out and for
        // the glow cell to be cleared back to air.
        level.setDayTime(DAY);
        HostJobsTest.serverTicks(level, 20);
        assertFalse(level.getBlockState(head).getValue(CurvedStreetLightBlock.LIT));
        assertTrue(level.getBlockState(glow).isAir());
    }

    /** L5: sneak-use with the connection tool on the lamp starts the editor; the wheel turns it; use confirms. */
    @Test
    void curvedStreetLightTurnsThroughTheRotationEditor() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joined(level, true);
        floor(level, 3);
        PlayerClicks.clickWith(player, ModItems.CURVED_STREET_LIGHT_POLE_WHITE.get(), FLOOR, Direction.UP);
        BlockPos pole = FLOOR.above();
        PlayerClicks.clickWith(player, ModItems.CURVED_STREET_LIGHT_SINGLE_WHITE.get(), pole, Direction.UP);
        BlockPos head = pole.above();
        // Both sides hold the connection tool: the server player here and the client player below.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(miverenItems.CONNECTION_TOOL.get()));
        // The pole and the head are both copied to the client, so the editor can find the lamp
        // column.
        RoadJobsTest.mirror(level, pole);
        RoadJobsTest.mirror(level, head);

        Minecraft mc = Minecraft.getInstance();
        // Closes any open screen, so the key-mapping event is handled as in-world input.
        mc.setScreen(null);
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(miverenItems.CONNECTION_TOOL.get()));
        mc.player.setShiftKeyDown(true);
        // Aims the client's crosshair at the head block, which the use handler below takes as its
        // target.
        mc.hitResult = new BlockHitResult(Vec3.atCenterOf(head), Direction.NORTH, head, false);
        InputEvent.InteractionKeyMappingTriggered use = new InputEvent.InteractionKeyMappingTriggered(
                InputEvent.InteractionKeyMappingTriggered.Kind.USE_ITEM, InteractionHand.MAIN_HAND);
        // A sneaking USE_ITEM with the tool must come back cancelled. That is how the editor takes
        // over the click instead of normal item use.
        assertTrue(NeoForge.EVENT_BUS.post(use).isCanceled());
        // One client tick runs between starting the editor and posting scroll input.
        mc.tick();
        // Thirty scroll-up notches, at one degree each, give the 30 degrees asserted after the
        // confirm.
        for (int i = 0; i < 30; i++) {
            NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, 1));
        }
        // A second use confirms the edit. The rotation reaches the server block entity, and the
        // success message key is the player's last message.
        NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(
                InputEvent.InteractionKeyMappingTriggered.Kind.USE_ITEM, InteractionHand.MAIN_HAND));

        assertEquals(30f, ((CurvedStreetLightBlockEntity) level.getBlockEntity(head)).getRotationDegrees(), 0.01f);
        assertEquals("message.miveren.curved_street_light_rotation.success", RoadJobsTest.lastMessage(player));
        // The editor ends once the client sees the turned column.
        RoadJobsTest.mirror(level, pole);
        RoadJobsTest.mirror(level, head);
        mc.tick();
        assertFalse(com.miveren.miveren.client.CurvedStreetLightRotationEditor.isActive());
    }

    /** L6: a hanging fluorescent fixture projects a light block onto the floor below; removing it clears the light; a faulty one flickers. */
    @Test
    void fluorescentFixtureProjectsAndFaultyOnesFlicker() {
        ServerLevel level = LoadedMod.serverLevel();
        floor(level, 0);
        // Four blocks above the floor. The projected light travels down past the air below and
        // lands at FLOOR.above(), just over the floor.
        BlockPos fixture = FLOOR.above(4);
        Block hanging = ModBlocks.FLUORESCENT_FIXTURES.get("hanging_fluorescent_new").get();
        // The CEILING attach face makes the fixture hang, and a hanging fixture projects its light
        // downward.
        level.setBlock(fixture, hanging.defaultBlockState().setValue(LightFixtureBlock.FACE, AttachFace.CEILING), 3);
        // One server tick is enough for the fixture to place its projected light block.
        HostJobsTest.serverTicks(level, 1);

        BlockPos light = FLOOR.above();
        assertInstanceOf(ProjectedFluorescentLightBlock.class, level.getBlockState(light).getBlock());
        assertEquals(light, ((FluorescentFixtureBlockEntity) level.getBlockEntity(fixture)).getProjectedLightPos());
        // Removing the fixture must also clear its projected light at once, with no extra tick.
        level.removeBlock(fixture, false);
        assertTrue(level.getBlockState(light).isAir());

        Block faulty = ModBlocks.FLUORESCENT_FIXTURES.get("hanging_fluorescent_faulty").get();
        // The faulty variant is placed with its default state, not the ceiling face. The final
        // check shows the cell below stays air.
        level.setBlock(fixture, faulty.defaultBlockState(), 3);
        // Collects every LIT value seen. The 13 one-tick samples must include both true and false,
        // which shows the lamp flickers within that window.
        Set<Boolean> lit = new HashSet<>();
        for (int tick = 0; tick < 13; tick++) {
            HostJobsTest.serverTicks(level, 1);
            lit.add(level.getBlockState(fixture).getValue(FluorescentFixtureBlock.LIT));
        }
        assertEquals(Set.of(true, false), lit);
        assertTrue(level.getBlockState(light).isAir());
    }

    /** L7: the spot head on a lighting track rail turns it into a track spot with the rail's facing; elsewhere it places normally. */
    @Test
    void trackSpotAttachesToALightingRail() {
        ServerLevel level = LoadedMod.serverLevel();
        // A survival player (creative false), so placing the spot uses up one item from the stack
        // of two.
        ServerPlayer player = LoadedMod.player(level, FLOOR.above().offset(0, 0, -2), false);
        floor(level, 1);
        BlockPos rail = FLOOR.above();
        // The rail faces east, and the spot it turns into must keep this facing.
        level.setBlock(rail, ModBlocks.LIGHTING_FIXTURES.get("lighting_track_rail").get().defaultBlockState()
                .setValue(DirectionalDecoBlock.FACING, Direction.EAST), 3);
        ItemStack spots = new ItemStack(item("lighting_track_spot_head"), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, spots);

        // Clicking the top of the rail with the spot head replaces the rail in place rather than
        // placing a new block above it.
        PlayerClicks.click(player, rail, Direction.UP);
        BlockState spot = level.getBlockState(rail);
        assertEquals(ModBlocks.LIGHTING_FIXTURES.get("lighting_track_spot").get(), spot.getBlock());
        assertEquals(Direction.EAST, spot.getValue(DirectionalDecoBlock.FACING));
        assertEquals(1, spots.getCount());

        // Clicking plain floor one block east instead places the head as a block of its own above
        // it, at FLOOR.offset(1, 1, 0).
        PlayerClicks.click(player, FLOOR.offset(1, 0, 0), Direction.UP);
        assertEquals(ModBlocks.LIGHTING_FIXTURES.get("lighting_track_spot_head").get(),
                level.getBlockState(FLOOR.offset(1, 1, 0)).getBlock());
    }

    /**
     * L8: a toggle light switches on each empty-hand click. The night-lit blocks (street light, store sign pole) share
     * one schedule, tested with the store sign pole in HostJobsTest (H14).
     */
    @Test
    void toggleLightSwitchesOnClick() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, FLOOR.above().offset(0, 0, -2), true);
        floor(level, 1);
        BlockPos lamp = FLOOR.above();
        // The default state is unlit, so the first empty-hand click turns the light on and the
        // second turns it off.
        level.setBlock(lamp, ModBlocks.BUTTONLIGHT.get().defaultBlockState(), 3);
        PlayerClicks.clickWith(player, null, lamp, Direction.NORTH);
        assertTrue(level.getBlockState(lamp).getValue(ToggleLightBlock.LIT));
        PlayerClicks.clickWith(player, null, lamp, Direction.NORTH);
        assertFalse(level.getBlockState(lamp).getValue(ToggleLightBlock.LIT));
    }

    /** L9: a catalogue fixture placed against a ceiling hangs from it; against a wall it attaches to the wall. */
    @Test
    void catalogueFixtureAttachesToTheClickedFace() {
        ServerLevel level = LoadedMod.serverLevel();
        // The player stands two blocks below the floor and two blocks north, beneath the level of
        // the floor block it clicks.
        ServerPlayer player = LoadedMod.player(level, FLOOR.offset(0, -2, -2), true);
        // Picks the first registered fixture whose class is exactly LightFixtureBlock, skipping
        // subclasses, so the plain attach behaviour is what gets tested.
        Block fixture = ModBlocks.LIGHTING_FIXTURES.values().stream().map(h -> h.get())
                .filter(b -> b.getClass() == LightFixtureBlock.class).findFirst().orElseThrow();
        floor(level, 0);
        // Clicking the bottom face (DOWN) of the floor places the fixture at FLOOR.below(),
        // hanging from the ceiling.
        PlayerClicks.clickWith(player, fixture.asItem(), FLOOR, Direction.DOWN);
        BlockState ceiling = level.getBlockState(FLOOR.below());
        assertEquals(fixture, ceiling.getBlock());
        assertEquals(AttachFace.CEILING, ceiling.getValue(LightFixtureBlock.FACE));

        // Clicking the north face places the fixture at FLOOR.north(), attached to the wall and
        // facing north, away from the clicked block.
        PlayerClicks.clickWith(player, fixture.asItem(), FLOOR, Direction.NORTH);
        BlockState wall = level.getBlockState(FLOOR.north());
        assertEquals(AttachFace.WALL, wall.getValue(LightFixtureBlock.FACE));
        assertEquals(Direction.NORTH, wall.getValue(LightFixtureBlock.FACING));
    }
}
