/*
 * Plays the mod's minigames through the same paths a player would use: the bowling lane, the darts
 * controller and the struck-out controller. The bowling tests build a three-part, north-facing
 * lane at LANE and a console at CONSOLE. They then use items on the lane, press console-screen
 * buttons, or tick the server until the lane reaches a given GameState. Screen tests create a
 * client player, place the block on the client level too, and call useLegacy with that client to
 * open the screen. They press buttons by index, so the button order of each screen is part of what
 * is tested. The darts and struck-out tests then inspect the board, dart and panel entities they
 * find in a fixed box around the origin.
 */
package com.miveren.miveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miveren.miveren.block.bowling.BowlingConsoleBlock;
import com.miveren.miveren.block.bowling.BowlingConsoleBlockEntity;
import com.miveren.miveren.block.bowling.BowlingGameLogic.GameState;
import com.miveren.miveren.block.bowling.BowlingLaneBlock;
import com.miveren.miveren.block.bowling.BowlingLaneBlockEntity;
import com.miveren.miveren.block.darts.DartsBlockEntity;
import com.miveren.miveren.block.darts.DartsControllerBlock;
import com.miveren.miveren.block.struckout.StruckOutBlockEntity;
import com.miveren.miveren.block.struckout.StruckOutControllerBlock;
import com.miveren.miveren.block.struckout.StruckOutFrameBlock;
import com.miveren.miveren.client.gui.BowlingConsoleScreen;
import com.miveren.miveren.client.gui.DartsScreen;
import com.miveren.miveren.client.gui.StruckOutScreen;
import com.miveren.miveren.entity.BowlingBallEntity;
import com.miveren.miveren.entity.DartProjectileEntity;
import com.miveren.miveren.entity.DartsBoardEntity;
import com.miveren.miveren.entity.StruckOutPanelEntity;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.testing.LoadedMod;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** M1–M8: bowling (link, console, throw, simulation, free ball), darts (setup, throw) and struck-out. */
class MinigameJobsTest {
    /** Lane centre, facing north: the bowler stands north of it, the pins lie south. */
    private static final BlockPos LANE = new BlockPos(0, 64, 0);
    /**
     * Fixed console position, three blocks east and two blocks north of the lane centre. M1 puts
     * the monitor one block further east.
     */
    private static final BlockPos CONSOLE = new BlockPos(3, 64, -2);

    /**
     * Uses an item on the block at pos through RoadJobsTest.click with its last argument false. It
     * returns the interaction result, so tests can assert PASS or CONSUME.
     */
    private static InteractionResult useOn(Player player, ItemStack stack, BlockPos pos) {
        return RoadJobsTest.click(player, stack, pos, false);
    }

    /**
     * Finds all entities of a type inside a box from -64 to 64 on x and z and from -64 to 320 on
     * y. Every test here spawns its entities near the origin, well inside it.
     */
    private static <T extends Entity> List<T> all(Level level, Class<T> type) {
        return level.getEntitiesOfClass(type, new AABB(-64, -64, -64, 64, 320, 64));
    }

    /** Places a three-wide lane through the block's own placing hook, and a console. */
    private static void buildLane(Level level, ServerPlayer placer) {
        // setPlacedBy is called by hand after setBlockAndUpdate, because setting a block directly
        // does not run the placement hook. That hook is what gives the lane the side parts that
        // later tests click, LANE.west() and LANE.east().
        Block lane = ModBlocks.BOWLING_LANE.get();
        BlockState center = lane.defaultBlockState().setValue(BowlingLaneBlock.FACING, Direction.NORTH);
        level.setBlockAndUpdate(LANE, center);
        lane.setPlacedBy(level, LANE, center, placer, ItemStack.EMPTY);
        level.setBlockAndUpdate(CONSOLE, ModBlocks.BOWLING_CONSOLE.get().defaultBlockState());
    }

    /**
     * Always reads the entity at the centre, so game state is checked there even when a side part
     * was clicked.
     */
    private static BowlingLaneBlockEntity lane(Level level) {
        return (BowlingLaneBlockEntity) level.getBlockEntity(LANE);
    }

    private static LocalPlayer clientOf(ServerPlayer server) {
        return RoadJobsTest.join(server);
    }

    private static List<Button> buttons(Screen screen) {
        return WiringJobsTest.buttons(screen);
    }

    /** M1: the link tool selects a lane (any of its three parts) and links the console and monitor to it; equipment first is refused. */
    @Test
    void m1LinkLaneEquipment() {
        ServerLevel level = LoadedMod.serverLevel();
        // A survival player standing north of the lane centre, on the bowler's side.
        ServerPlayer player = LoadedMod.player(level, LANE.north(), false);
        buildLane(level, player);
        BlockPos monitor = CONSOLE.east();
        level.setBlockAndUpdate(monitor, ModBlocks.BOWLING_MONITOR.get().defaultBlockState());
        BowlingConsoleBlockEntity console = (BowlingConsoleBlockEntity) level.getBlockEntity(CONSOLE);
        ItemStack tool = new ItemStack(ModItems.BOWLING_LINK_TOOL.get());

        // Using the tool on the console before any lane is selected is refused with a message, and
        // the console stays unlinked.
        useOn(player, tool, CONSOLE);
        assertEquals("msg.miveren.bowling_link.select_lane_first", RoadJobsTest.lastMessage(player));
        assertFalse(console.isLinked());
        // The block under the lane is not part of it, so the tool passes.
        assertEquals(InteractionResult.PASS, useOn(player, tool, LANE.below()));

        // Selecting a lane part returns CONSUME, and afterwards the stack reports foil (the
        // enchantment glint) while it holds the selection.
        assertEquals(InteractionResult.CONSUME, useOn(player, tool, LANE.west())); // a side part
        assertTrue(tool.getItem().isFoil(tool));
        // With a lane stored, the console links to the very entity that lane() returns, even
        // though the west part was the one clicked.
        useOn(player, tool, CONSOLE);
        assertSame(lane(level), console.getLinkedLane());
        // The monitor link is recorded on the lane, not on the monitor.
        useOn(player, tool, monitor);
        assertEquals(monitor, lane(level).getMonitorPos());
    }

    /** M2: the console screen starts a game with the typed names on the linked lane, and resets it; an unlinked console is refused. */
    @Test
    void m2ConsoleStartsAndResetsGame() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer server = LoadedMod.player(level, CONSOLE.north(), false);
        buildLane(level, server);
        LocalPlayer client = clientOf(server);
        // The console is also placed on the client level, because useLegacy runs there to open the
        // screen.
        client.level().setBlockAndUpdate(CONSOLE, ModBlocks.BOWLING_CONSOLE.get().defaultBlockState());
        BowlingConsoleBlock block = (BowlingConsoleBlock) ModBlocks.BOWLING_CONSOLE.get();
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(CONSOLE), Direction.UP, CONSOLE, false);

        block.useLegacy(client.level().getBlockState(CONSOLE), client.level(), CONSOLE, client, InteractionHand.MAIN_HAND, hit);
        BowlingConsoleScreen screen = assertInstanceOf(BowlingConsoleScreen.class, Minecraft.getInstance().screen);
        buttons(screen).get(3).onPress(); // Start, but the console is linked to no lane
        assertEquals(GameState.IDLE, lane(level).getGameState());
        assertTrue(RoadJobsTest.lastMessage(server).startsWith("msg.miveren.bowling_setup.no_lane_linked"));

        ((BowlingConsoleBlockEntity) level.getBlockEntity(CONSOLE)).linkToLane(LANE);
        block.useLegacy(client.level().getBlockState(CONSOLE), client.level(), CONSOLE, client, InteractionHand.MAIN_HAND, hit);
        screen = (BowlingConsoleScreen) Minecraft.getInstance().screen;
        buttons(screen).get(1).onPress(); // two players
        List<EditBox> names = screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
        names.get(0).setValue("Aki");
        // A blank name is replaced by a default, "Player 2" for the second slot, as the assert
        // below shows. The typed first name is kept unchanged.
        names.get(1).setValue("  ");
        buttons(screen).get(3).onPress();
        assertEquals(GameState.WAITING_FOR_THROW, lane(level).getGameState());
        assertEquals(List.of("Aki", "Player 2"), lane(level).getPlayers().stream().map(p -> p.name).toList());

        // Reopening the console during a game gives a screen whose button at index 4 is Reset.
        block.useLegacy(client.level().getBlockState(CONSOLE), client.level(), CONSOLE, client, InteractionHand.MAIN_HAND, hit);
        buttons(Minecraft.getInstance().screen).get(4).onPress(); // Reset
        assertEquals(GameState.IDLE, lane(level).getGameState());
    }

    /** M3 + M4: a ball is thrown only while the lane waits; it rolls, pins fall, the roll is scored; the lane tells its state. */
    @Test
    void m3m4ThrowBallAndScoreTheRoll() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, LANE.north(), false);
        buildLane(level, player);
        // A yaw of 0 faces south, down the lane toward the pins.
        player.setYRot(0.0F); // facing south, down the lane
        ItemStack ball = new ItemStack(ModItems.BOWLING_BALL.get());

        // Before startGame the ball is refused with a message and the stack of one is kept.
        useOn(player, ball, LANE);
        assertEquals("msg.miveren.bowling_ball.the_game_has_not_started", RoadJobsTest.lastMessage(player));
        assertEquals(1, ball.getCount());

        // Starts a one-player game; the false flag is passed through as it stands.
        lane(level).startGame(List.of("Aki"), false);
        // The throw from the east part uses up the ball and sets the lane rolling, and
        // getBallStartX reads 0.0.
        useOn(player, ball, LANE.east());
        assertTrue(ball.isEmpty());
        assertEquals(GameState.BALL_ROLLING, lane(level).getGameState());
        assertEquals(0.0F, lane(level).getBallStartX(), 1e-6);

        ItemStack second = new ItemStack(ModItems.BOWLING_BALL.get());
        // While a ball is rolling, a second throw is refused and the stack is kept.
        useOn(player, second, LANE);
        assertEquals("msg.miveren.bowling_ball.you_cannot_throw_yet", RoadJobsTest.lastMessage(player));
        assertEquals(1, second.getCount());

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        BowlingLaneBlock block = (BowlingLaneBlock) ModBlocks.BOWLING_LANE.get();
        // An empty-hand use on a side part reports the rolling state as a message.
        block.useLegacy(level.getBlockState(LANE.west()), level, LANE.west(), player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(LANE), Direction.UP, LANE.west(), false));
        assertEquals("msg.miveren.bowling_lane.ball_rolling", RoadJobsTest.lastMessage(player));

        // Ticks at most 2000 times until the lane waits again. The cap stops a simulation that
        // never settles from hanging the test; the assert after the loop then fails instead.
        for (int i = 0; i < 2000 && lane(level).getGameState() != GameState.WAITING_FOR_THROW; i++) {
            HostJobsTest.serverTicks(level, 1);
        }
        assertEquals(GameState.WAITING_FOR_THROW, lane(level).getGameState());
        // rolls[0][0] is frame 0, first roll. A strike of 10 moves play on to frame 1; any lower
        // count stays in frame 0 for the second roll.
        int knocked = lane(level).getPlayers().get(0).rolls[0][0];
        assertTrue(knocked > 0, "a straight ball down the middle knocks pins");
        boolean strike = knocked == 10;
        assertEquals(strike ? 1 : 0, lane(level).getCurrentFrame());
    }

    /** M4: a lane saved and loaded while the second ball's pins scatter scores only the pins that ball took. */
    @Test
    void m4SecondRollScoredAfterReload() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, LANE.north(), false);
        buildLane(level, player);
        player.setYRot(0.0F);
        lane(level).startGame(List.of("Aki"), false);
        player.setPos(player.getX() + 1.0, player.getY(), player.getZ()); // off centre: one pin falls
        useOn(player, new ItemStack(ModItems.BOWLING_BALL.get()), LANE);
        for (int i = 0; i < 2000 && lane(level).getGameState() != GameState.WAITING_FOR_THROW; i++) {
            HostJobsTest.serverTicks(level, 1);
        }
        player.setPos(player.getX() - 1.0, player.getY(), player.getZ()); // down the middle: the other nine fall
        useOn(player, new ItemStack(ModItems.BOWLING_BALL.get()), LANE);
        // Stops ticking as soon as the lane enters PIN_SCATTERING, so the save below captures the
        // lane mid-scatter.
        for (int i = 0; i < 2000 && lane(level).getGameState() != GameState.PIN_SCATTERING; i++) {
            HostJobsTest.serverTicks(level, 1);
        }

        // A new block entity at the same position is filled from the saved tag, much as a chunk
        // load would fill it.
        BowlingLaneBlockEntity reloaded = new BowlingLaneBlockEntity(LANE, level.getBlockState(LANE));
        reloaded.setLevel(level);
        reloaded.loadWithComponents(lane(level).saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        // Drives the reloaded entity's own serverTick until scattering ends. The expected 1 then 9
        // shows the second roll counts only the nine pins that ball took.
        while (reloaded.getGameState() == GameState.PIN_SCATTERING) {
            BowlingLaneBlockEntity.serverTick(level, LANE, level.getBlockState(LANE), reloaded);
        }
        int[] frame = reloaded.getPlayers().get(0).rolls[0];
        assertEquals(1, frame[0]);
        assertEquals(9, frame[1]);
    }

    /** M5: off a lane the ball rolls free as an entity and stops (dropping the ball) at a wall. */
    @Test
    void m5FreeRollingBall() {
        ServerLevel level = LoadedMod.serverLevel();
        // There is no lane here: one stone block under the player and a stone wall five blocks
        // south, at z 5.
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, 0), false);
        level.setBlockAndUpdate(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(0, 64, 5), Blocks.STONE.defaultBlockState());
        player.setYRot(0.0F);
        ItemStack ball = new ItemStack(ModItems.BOWLING_BALL.get());
        // Using the ball on plain stone spawns a free-rolling entity and uses up the stack.
        useOn(player, ball, new BlockPos(0, 63, 0));
        assertTrue(ball.isEmpty());
        BowlingBallEntity rolling = all(level, BowlingBallEntity.class).get(0);
        double z0 = rolling.getZ();
        HostJobsTest.serverTicks(level, 1);
        // One tick moves the ball 0.6 blocks south (+z).
        assertEquals(z0 + 0.6, rolling.getZ(), 1e-6);
        // At 0.6 blocks per tick the wall five blocks south is reached within the 20-tick cap. On
        // stopping, the entity is removed and the ball is dropped as an item entity.
        for (int i = 0; i < 20 && !rolling.isRemoved(); i++) {
            HostJobsTest.serverTicks(level, 1);
        }
        assertTrue(rolling.isRemoved());
        assertEquals(ModItems.BOWLING_BALL.get(), all(level, ItemEntity.class).get(0).getItem().getItem());
    }

    /**
     * The darts controller position, the same block as LANE; it faces north toward the board.
     */
    private static final BlockPos DARTS = new BlockPos(0, 64, 0);

    private static void buildDarts(Level level) {
        level.setBlockAndUpdate(DARTS, ModBlocks.DARTS_CONTROLLER.get().defaultBlockState()
                .setValue(HorizontalDirectionalBlock.FACING, Direction.NORTH));
    }

    /** M6: the darts screen starts a 501 game (a board hangs 8 blocks ahead) and ends it (the board goes). */
    @Test
    void m6DartsStartAndEnd() {
        ServerLevel level = LoadedMod.serverLevel();
        buildDarts(level);
        ServerPlayer server = LoadedMod.player(level, DARTS.south(), false);
        LocalPlayer client = clientOf(server);
        // The controller is also built on the client level, where useLegacy opens the screen.
        buildDarts(client.level());
        DartsControllerBlock block = (DartsControllerBlock) ModBlocks.DARTS_CONTROLLER.get();
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(DARTS), Direction.UP, DARTS, false);

        block.useLegacy(client.level().getBlockState(DARTS), client.level(), DARTS, client, InteractionHand.MAIN_HAND, hit);
        DartsScreen screen = assertInstanceOf(DartsScreen.class, Minecraft.getInstance().screen);
        buttons(screen).get(4).onPress(); // Start (501, single)
        DartsBlockEntity darts = (DartsBlockEntity) level.getBlockEntity(DARTS);
        assertTrue(darts.isGameActive());
        assertEquals(501, darts.getScore(0));
        DartsBoardEntity board = all(level, DartsBoardEntity.class).get(0);
        // The board hangs eight blocks north of the controller: the block centre at z 0.5, minus
        // 8, gives -7.5.
        assertEquals(-7.5, board.getZ(), 1e-9);

        ((DartsBlockEntity) client.level().getBlockEntity(DARTS)).loadAdditional(
                darts.getUpdateTag(level.registryAccess()), level.registryAccess());
        // The client entity was refreshed from the server's update tag just before this, so the
        // screen now opens in its in-game form.
        block.useLegacy(client.level().getBlockState(DARTS), client.level(), DARTS, client, InteractionHand.MAIN_HAND, hit);
        List<Button> inGame = buttons(Minecraft.getInstance().screen);
        assertEquals(1, inGame.size()); // single player: no Join
        // The single in-game button ends the game and removes the board entity.
        inGame.get(0).onPress();
        assertFalse(darts.isGameActive());
        assertTrue(board.isRemoved());
    }

    /** M7: a thrown dart flies to the board and its score comes off the 501. */
    @Test
    void m7ThrowDartAndScore() {
        ServerLevel level = LoadedMod.serverLevel();
        buildDarts(level);
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 65, 0), false);
        DartsBlockEntity darts = (DartsBlockEntity) level.getBlockEntity(DARTS);
        // Starts 501 directly on the server entity with the player's UUID, with no screen
        // involved.
        darts.startGame(DartsBlockEntity.MODE_501, false, false, player.getUUID());

        // A yaw of 180 faces north, toward the board at z -7.5, and a pitch of 0 throws level.
        player.setYRot(180.0F); // north, toward the board
        player.setXRot(0.0F);
        ItemStack dartStack = new ItemStack(ModItems.DART.get(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, dartStack);
        // Calls the item's use directly, which takes one dart from the stack of three.
        dartStack.getItem().use(level, player, InteractionHand.MAIN_HAND);
        assertEquals(2, dartStack.getCount());
        DartProjectileEntity dart = all(level, DartProjectileEntity.class).get(0);
        // Allows up to 40 ticks for the dart to reach the board. There it is removed as a
        // projectile, recorded as stuck on the board, and scored.
        for (int i = 0; i < 40 && !dart.isRemoved(); i++) {
            HostJobsTest.serverTicks(level, 1);
        }
        assertTrue(dart.isRemoved());
        assertTrue(darts.getScore(0) < 501, "the hit scored");
        assertEquals(1, darts.getThrowsInRound());
        assertEquals(1, all(level, DartsBoardEntity.class).get(0).getStuckDarts().size());
    }

    /** M8: the struck-out screen starts a game (frame 16 ahead, nine panels); only snowballs break panels; all nine clear it, time-out ends it. */
    @Test
    void m8StruckOutPanels() {
        ServerLevel level = LoadedMod.serverLevel();
        BlockPos controller = new BlockPos(0, 64, 0);
        BlockState state = ModBlocks.STRUCKOUT_CONTROLLER.get().defaultBlockState()
                .setValue(HorizontalDirectionalBlock.FACING, Direction.NORTH);
        level.setBlockAndUpdate(controller, state);
        ServerPlayer server = LoadedMod.player(level, controller.south(), false);
        LocalPlayer client = clientOf(server);
        // The client level gets the same controller state, so useLegacy can open the screen on the
        // client.
        client.level().setBlockAndUpdate(controller, state);
        StruckOutControllerBlock block = (StruckOutControllerBlock) ModBlocks.STRUCKOUT_CONTROLLER.get();
        block.useLegacy(state, client.level(), controller, client, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(controller), Direction.UP, controller, false));
        StruckOutScreen screen = assertInstanceOf(StruckOutScreen.class, Minecraft.getInstance().screen);
        buttons(screen).get(4).onPress(); // Start on normal

        StruckOutBlockEntity game = (StruckOutBlockEntity) level.getBlockEntity(controller);
        assertTrue(game.isGameActive());
        // The frame sits 16 blocks north of the controller and one block up.
        BlockPos frame = controller.relative(Direction.NORTH, 16).above();
        assertInstanceOf(StruckOutFrameBlock.class, level.getBlockState(frame).getBlock());
        List<StruckOutPanelEntity> panels = all(level, StruckOutPanelEntity.class);
        assertEquals(9, panels.size());

        // A plain player attack returns false and breaks nothing.
        assertFalse(panels.get(0).hurt(level.damageSources().playerAttack(server), 5.0F));
        // Builds a snowball entity type locally, so that a thrown damage source can carry a
        // Snowball as its direct entity. Panels accept that source even at zero damage.
        EntityType<Snowball> snowballType = EntityType.Builder.<Snowball>of(Snowball::new, MobCategory.MISC)
                .sized(0.25F, 0.25F).build("snowball");
        DamageSource snowball = new DamageSource("thrown", new Snowball(snowballType, level), server);
        // Eight zero-damage snowball hits each succeed. The ninth, just below, clears the game and
        // removes the frame.
        for (int i = 0; i < 8; i++) {
            assertTrue(panels.get(i).hurt(snowball, 0.0F));
        }
        assertEquals(8, game.getDestroyedCount());
        assertTrue(panels.get(0).isRemoved());
        panels.get(8).hurt(snowball, 0.0F);
        assertFalse(game.isGameActive()); // all nine: cleared
        assertTrue(level.getBlockState(frame).isAir());

        // startGame with argument 0 starts a new round. The server then runs exactly the remaining
        // ticks, so the timer runs out, the panels go and the frame is removed.
        game.startGame(0);
        HostJobsTest.serverTicks(level, game.getRemainingTicks());
        assertFalse(game.isGameActive());
        assertTrue(all(level, StruckOutPanelEntity.class).isEmpty());
        assertFalse(level.getBlockState(frame).getBlock() instanceof StruckOutFrameBlock);
    }
}
