/*
 * Drives the weathering, soap, weed and weeding tools through a loaded server level with the
 * client joined as the same player. Each test calls joinedPlayer first to place the stone wall and
 * connect the client, then clicks with held items through PlayerClicks. Each test then checks the
 * server's WeatheringSavedData and, where marks are involved, the client's ClientWeatheringCache.
 * Settings screens are opened by calling the item's use on the client. Their widgets are found by
 * message text and clicked with the helpers here, and the chosen value is then read back from the
 * server stack, so those helpers need a screen to be open.
 */
package com.miveren.miveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miveren.miveren.block.KuzuSurfaceBlock;
import com.miveren.miveren.block.MiveRenPlantBlock;
import com.miveren.miveren.client.weathering.ClientWeatheringCache;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.item.WeatheringToolItem;
import com.miveren.miveren.item.WeedToolItem;
import com.miveren.miveren.item.WeedingToolItem;
import com.miveren.miveren.testing.LoadedMod;
import com.miveren.miveren.weathering.WeatheringMark;
import com.miveren.miveren.weathering.WeatheringPattern;
import com.miveren.miveren.weathering.WeatheringSavedData;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import com.miveren.miveren.network.packet.ServerboundWeatheringToolSettingsPacket;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import org.junit.jupiter.api.Test;

/** W1–W5: the weathering tool and its screen, soap, keeping marks in step, the weed and weeding tools. */
class WeatheringJobsTest {
    /**
     * Shared by every test; joinedPlayer sets it to stone again, so a test does not depend on what
     * an earlier one left there.
     */
    private static final BlockPos WALL = new BlockPos(0, 64, 0);

    /** A server world with a stone wall block, a survival player beside it and the client joined as that player. */
    private static ServerPlayer joinedPlayer(ServerLevel level) {
        // Flag 3 is neighbour updates plus sending the change to clients.
        level.setBlock(WALL, Blocks.STONE.defaultBlockState(), 3);
        // The player stands two blocks toward negative z, which is north, so the wall's north face
        // is the one facing them.
        ServerPlayer server = LoadedMod.player(level, WALL.offset(0, 0, -2), false);
        RoadJobsTest.join(server);
        return server;
    }

    /** Clicks a widget of the open screen as a person would, at its left or right end. */
    private static void press(AbstractWidget widget, boolean rightEnd) {
        Screen screen = Minecraft.getInstance().screen;
        // A left click (button 0) at the vertical middle, at x+1 or at the last pixel. For a
        // slider, both points lie inside its end margins, so the value clamps to the minimum or
        // the maximum.
        screen.mouseClicked(rightEnd ? widget.getX() + widget.getWidth() - 1 : widget.getX() + 1,
                widget.getY() + widget.getHeight() / 2.0D, 0);
    }

    /**
     * Finds a child by its message string; the tests pass raw translation keys such as "gui.done".
     * Throws if no child matches.
     */
    private static AbstractWidget widget(String messageKey) {
        return Minecraft.getInstance().screen.children().stream()
                .filter(w -> w instanceof AbstractWidget a && a.getMessage().getString().equals(messageKey))
                .map(AbstractWidget.class::cast).findFirst().orElseThrow();
    }

    /**
     * Only the first slider in children order is reachable, so a screen with several sliders gets
     * just that one.
     */
    private static AbstractSliderButton firstSlider() {
        return Minecraft.getInstance().screen.children().stream()
                .filter(AbstractSliderButton.class::isInstance).map(AbstractSliderButton.class::cast)
                .findFirst().orElseThrow();
    }


    /**
     * W1: the tool paints the clicked face with its pattern and opacity, the watching client receives the
     * mark; an unsupported block is refused with a message. The settings screen (use in the air) picks a
     * pattern and opacity that reach the server's stack when Done is pressed.
     */
    @Test
    void weatheringToolPaintsAFaceWithTheChosenSettings() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level);
        Item tool = ModItems.WEATHERING_TOOL.get();
        // Held on both sides: the screen reads the client stack, while the settings packet changes
        // the server stack.
        ItemStack serverStack = PlayerClicks.hold(player, tool);
        LocalPlayer client = Minecraft.getInstance().player;
        ItemStack clientStack = PlayerClicks.hold(client, tool);

        // Using the tool in the air opens its settings screen on the client.
        tool.use(client.level(), client, InteractionHand.MAIN_HAND);
        press(widget("weathering.miveren.pattern.ivy_green"), false);
        // Clicking the slider's left end gives the lowest opacity, which the server stack reads
        // back as 1.
        press(firstSlider(), false);
        // Done sends the settings; the assertions below read the server stack to show the packet
        // arrived.
        press(widget("gui.done"), false);
        assertEquals(WeatheringPattern.IVY_GREEN, WeatheringToolItem.getPattern(serverStack));
        assertEquals(1, WeatheringToolItem.getOpacity(serverStack));
        assertEquals(WeatheringPattern.IVY_GREEN, WeatheringToolItem.getPattern(clientStack));
        // Settings for a hotbar slot the player has since left are refused.
        PacketDistributor.sendToServer(new ServerboundWeatheringToolSettingsPacket(InteractionHand.MAIN_HAND,
                player.getInventory().selected + 1, WeatheringPattern.MUD.id(), 50));
        // Still IVY_GREEN rather than MUD, because the packet named slot selected+1 instead of the
        // held slot.
        assertEquals(WeatheringPattern.IVY_GREEN, WeatheringToolItem.getPattern(serverStack));

        // The north face is the one facing the player.
        PlayerClicks.click(player, WALL, Direction.NORTH);
        WeatheringMark mark = new WeatheringMark(WeatheringPattern.IVY_GREEN, 1);
        assertEquals(Map.of(Direction.NORTH, mark), WeatheringSavedData.get(level).faces(WALL));
        // The same mark reaches the client cache, which shows the watching client was sent it.
        assertEquals(Map.of(Direction.NORTH, mark), ClientWeatheringCache.marksAt(WALL));

        BlockPos grass = WALL.above();
        level.setBlock(grass, Blocks.SHORT_GRASS.defaultBlockState(), 3);
        PlayerClicks.click(player, grass, Direction.NORTH);
        // Short grass is refused, and its faces stay without marks.
        assertEquals("message.miveren.weathering_tool.unsupported", RoadJobsTest.lastMessage(player));
        assertTrue(WeatheringSavedData.get(level).faces(grass).isEmpty());
    }

    /** W2: soap cleans the clicked face only; sneaking cleans every face. */
    @Test
    void soapScrubsOneFaceOrAll() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level);
        PlayerClicks.hold(player, ModItems.WEATHERING_TOOL.get());
        // Three faces painted with the stack's untouched default settings.
        for (Direction face : new Direction[] {Direction.NORTH, Direction.EAST, Direction.UP}) {
            PlayerClicks.click(player, WALL, face);
        }
        PlayerClicks.hold(player, ModItems.SOAP.get());
        // With soap and no sneaking, only the clicked north face is removed.
        PlayerClicks.click(player, WALL, Direction.NORTH);
        assertEquals(java.util.Set.of(Direction.EAST, Direction.UP), WeatheringSavedData.get(level).faces(WALL).keySet());
        assertEquals(java.util.Set.of(Direction.EAST, Direction.UP), ClientWeatheringCache.marksAt(WALL).keySet());

        // Sneaking makes the east click clear every face, not just east.
        player.setShiftKeyDown(true);
        PlayerClicks.click(player, WALL, Direction.EAST);
        assertTrue(WeatheringSavedData.get(level).faces(WALL).isEmpty());
        assertTrue(ClientWeatheringCache.marksAt(WALL).isEmpty());
    }

    /**
     * W3: a player who starts watching the chunk receives its marks and forgets them on unwatch; a broken
     * block loses its marks on the next level tick.
     */
    @Test
    void marksFollowWatchingAndBreaking() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level);
        PlayerClicks.hold(player, ModItems.WEATHERING_TOOL.get());
        PlayerClicks.click(player, WALL, Direction.NORTH);
        ChunkPos chunk = new ChunkPos(WALL);

        // The watch events are posted straight to the bus without moving the player; the client
        // cache follows them both ways.
        NeoForge.EVENT_BUS.post(new ChunkWatchEvent.UnWatch(player, chunk, level));
        assertTrue(ClientWeatheringCache.marksAt(WALL).isEmpty());
        NeoForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(player, chunk, level));
        assertEquals(java.util.Set.of(Direction.NORTH), ClientWeatheringCache.marksAt(WALL).keySet());

        // The break event is posted before the block is removed, as in real breaking. The marks
        // are only checked after one server tick, with a time check that always answers true.
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, WALL, level.getBlockState(WALL), player));
        level.setBlock(WALL, Blocks.AIR.defaultBlockState(), 3);
        level.getServer().tickServer(() -> true);
        assertTrue(WeatheringSavedData.get(level).faces(WALL).isEmpty());
        assertTrue(ClientWeatheringCache.marksAt(WALL).isEmpty());
    }

    /** W4: the weed tool scatters MiveRen plants on the floor around the click; its screen sets the range. */
    @Test
    void weedToolScattersPlantsWithTheScreensRange() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level);
        // The floor sits at y=60, below the wall, as a 7×7 stone square from -3 to 3 on x and z.
        BlockPos centre = new BlockPos(0, 60, 0);
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                level.setBlock(centre.offset(x, 0, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        Item tool = com.miveren.miveren.miverenItems.WEED_TOOL.get();
        ItemStack serverStack = PlayerClicks.hold(player, tool);
        // Plants are counted one block above each floor cell.
        PlayerClicks.click(player, centre, Direction.UP);
        int plants = 0;
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                if (level.getBlockState(centre.offset(x, 1, z)).getBlock() instanceof MiveRenPlantBlock) {
                    plants++;
                }
            }
        }
        // Requires at least one plant but no exact number.
        assertTrue(plants > 0, "no weeds were placed");

        LocalPlayer client = Minecraft.getInstance().player;
        PlayerClicks.hold(client, tool);
        tool.use(client.level(), client, InteractionHand.MAIN_HAND);
        // The right end sets the largest range, read back from the server stack as MAX_RANGE.
        press(firstSlider(), true);
        press(widget("gui.done"), false);
        assertEquals(WeedToolItem.MAX_RANGE, WeedToolItem.getRange(serverStack));
    }

    /** W4: a weed clicked onto the side of a floating block is refused, as it could not stand there. */
    @Test
    void weedIsNotPlacedOnTheSideOfAFloatingBlock() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level);
        ItemStack weeds = PlayerClicks.hold(player, ModItems.ROADSIDE_MIXED_WEEDS.get());
        // The wall has nothing under its east neighbour, so a weed could not stand there, and the
        // click fails.
        assertEquals(InteractionResult.FAIL, PlayerClicks.click(player, WALL, Direction.EAST));
        assertTrue(level.getBlockState(WALL.east()).isAir());
        // The count stays at 1, so a refused placement uses up no item.
        assertEquals(1, weeds.getCount());
    }

    /**
     * W5: the weeding tool clears low plants (the mod's and vanilla short grass) and kuzu within its range and
     * keeps leaves and stone; its screen sets the range.
     */
    @Test
    void weedingToolClearsVegetationButKeepsTrees() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level);
        BlockPos ground = new BlockPos(0, 60, 0);
        level.setBlock(ground, Blocks.STONE.defaultBlockState(), 3);
        // Flag 2 sends the plants to clients without neighbour updates, so placing them sets off
        // no updates in the blocks around them.
        level.setBlock(ground.offset(1, 1, 0), ModBlocks.ROADSIDE_MIXED_WEEDS.get().defaultBlockState(), 2);
        level.setBlock(ground.offset(0, 1, 1), ModBlocks.KUZU_HARUNEKO.get().defaultBlockState(), 2);
        level.setBlock(ground.offset(0, 1, -1), Blocks.SHORT_GRASS.defaultBlockState(), 2);
        level.setBlock(ground.offset(-1, 1, 0), ModBlocks.BUNA_LEAVES.get().defaultBlockState(), 2);
        level.setBlock(ground.offset(5, 1, 0), ModBlocks.ROADSIDE_MIXED_WEEDS.get().defaultBlockState(), 2);
        // Confirms the kuzu block is a KuzuSurfaceBlock, so the clearing below covers that kind
        // too.
        assertInstanceOf(KuzuSurfaceBlock.class, level.getBlockState(ground.offset(0, 1, 1)).getBlock());

        Item tool = com.miveren.miveren.miverenItems.WEEDING_TOOL.get();
        ItemStack serverStack = PlayerClicks.hold(player, tool);
        PlayerClicks.click(player, ground, Direction.UP);
        assertTrue(level.getBlockState(ground.offset(1, 1, 0)).isAir());
        assertTrue(level.getBlockState(ground.offset(0, 1, 1)).isAir());
        assertTrue(level.getBlockState(ground.offset(0, 1, -1)).isAir());
        assertFalse(level.getBlockState(ground.offset(-1, 1, 0)).isAir());
        assertFalse(level.getBlockState(ground).isAir());
        // Five blocks out on x, beyond the default range of 3, so it survives the first click.
        assertFalse(level.getBlockState(ground.offset(5, 1, 0)).isAir(), "outside the default range of 3");

        LocalPlayer client = Minecraft.getInstance().player;
        PlayerClicks.hold(client, tool);
        tool.use(client.level(), client, InteractionHand.MAIN_HAND);
        // The slider's right end sets MAX_RANGE, and Done sends it to the server stack.
        press(firstSlider(), true);
        press(widget("gui.done"), false);
        assertEquals(WeedingToolItem.MAX_RANGE, WeedingToolItem.getRange(serverStack));
        PlayerClicks.click(player, ground, Direction.UP);
        // With the larger range, a second click on the same ground now clears the weed at offset
        // 5.
        assertTrue(level.getBlockState(ground.offset(5, 1, 0)).isAir());
    }
}
