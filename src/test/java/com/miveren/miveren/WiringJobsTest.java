package com.miveren.miveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miveren.miveren.block.PoleBlock;
import com.miveren.miveren.block.entity.RSReceiverBoxBlockEntity;
import com.miveren.miveren.block.entity.RSReceiverConsoleBlockEntity;
import com.miveren.miveren.block.entity.WireNodeBlockEntity;
import com.miveren.miveren.client.gui.RSChannelSelectScreen;
import com.miveren.miveren.client.gui.RSReceiverConsoleScreen;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.compat.LegacyBlockPos;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.item.RSLinkToolItem;
import com.miveren.miveren.testing.LoadedMod;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/**
 * E1–E10: wire tools between poles, redstone channel links, forwarding through wire nodes, the RS
 * receiver console and box, and cycling blocks with the connection tool.
 */
class WiringJobsTest {
    private static final BlockPos A = new BlockPos(0, 64, 0);
    private static final BlockPos B = new BlockPos(6, 64, 0);

    /** Puts the stack in the main hand and right-clicks the block at pos with it. */
    static InteractionResult click(Player player, ItemStack stack, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        return stack.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    static boolean heard(Player player, String key) {
        return player.getReceivedMessages().stream().map(Component::getString).anyMatch(s -> s.contains(key));
    }

    static WireNodeBlockEntity pole(ServerLevel level, BlockPos pos, Block block) {
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        return (WireNodeBlockEntity) level.getBlockEntity(pos);
    }

    static RSReceiverBoxBlockEntity box(Level level, BlockPos pos) {
        level.setBlockAndUpdate(pos, ModBlocks.RS_RECEIVER_BOX.get().defaultBlockState());
        return (RSReceiverBoxBlockEntity) level.getBlockEntity(pos);
    }

    /** E1: two clicks on electric poles string a single wire, stored on both ends; the selection ends. */
    @Test
    void e1WireConnectToolLinksTwoPoles() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        WireNodeBlockEntity a = pole(level, A, ModBlocks.POLE_BASE.get());
        WireNodeBlockEntity b = pole(level, B, ModBlocks.POLE_BASE.get());
        ItemStack tool = new ItemStack(ModItems.WIRE_CONNECT_TOOL.get());

        click(player, tool, A);
        assertTrue(ItemData.copy(tool).contains("start_pos"));
        click(player, tool, B);

        assertEquals(List.of(B), a.singleWires);
        assertEquals(List.of(A), b.singleWires);
        assertFalse(ItemData.has(tool));
        assertTrue(heard(player, "msg.miveren.wire_connect.connected"));
    }

    /** E1 rules: double-hook poles get a double wire; the same pole twice links nothing but ends the selection. */
    @Test
    void e1WireTypeFollowsPoleKindAndSamePoleCancels() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        WireNodeBlockEntity a = pole(level, A, ModBlocks.POLE_DOUBLE.get());
        WireNodeBlockEntity b = pole(level, B, ModBlocks.POLE_DOUBLE.get());
        ItemStack tool = new ItemStack(ModItems.WIRE_CONNECT_TOOL.get());

        click(player, tool, A);
        click(player, tool, A);
        assertTrue(a.singleWires.isEmpty() && a.doubleWires.isEmpty());
        assertFalse(ItemData.has(tool));

        click(player, tool, A);
        click(player, tool, B);
        assertEquals(List.of(B), a.doubleWires);
        assertEquals(List.of(A), b.doubleWires);
        assertTrue(a.singleWires.isEmpty());
        // Clicking a block that is no node passes and keeps no selection.
        level.setBlockAndUpdate(B.above(), net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
        assertEquals(InteractionResult.PASS, click(player, tool, B.above()));
    }

    /** E2: the cutter's two clicks remove the wire from both poles. */
    @Test
    void e2WireCutterRemovesTheWire() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        WireNodeBlockEntity a = pole(level, A, ModBlocks.POLE_BASE.get());
        WireNodeBlockEntity b = pole(level, B, ModBlocks.POLE_BASE.get());
        ItemStack tool = new ItemStack(ModItems.WIRE_CONNECT_TOOL.get());
        click(player, tool, A);
        click(player, tool, B);

        ItemStack cutter = new ItemStack(ModItems.WIRE_CUTTER_TOOL.get());
        click(player, cutter, B);
        assertTrue(ItemData.copy(cutter).contains("cut_start"));
        click(player, cutter, A);

        assertTrue(a.singleWires.isEmpty());
        assertTrue(b.singleWires.isEmpty());
        assertTrue(heard(player, "msg.miveren.wire_cutter.cut"));
    }

    /** E3: the phone cable tool links two poles with a phone cable on both ends. */
    @Test
    void e3PhoneCableToolLinksTwoPoles() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        WireNodeBlockEntity a = pole(level, A, ModBlocks.POLE_BASE.get());
        WireNodeBlockEntity b = pole(level, B, ModBlocks.POLE_BASE.get());
        ItemStack tool = new ItemStack(ModItems.PHONE_CABLE_TOOL.get());

        click(player, tool, A);
        click(player, tool, B);

        assertEquals(List.of(B), a.phoneCableWires);
        assertEquals(List.of(A), b.phoneCableWires);
        assertTrue(a.singleWires.isEmpty());
    }

    /** E4: the telecom tool links two poles with a telecom wire. */
    @Test
    void e4TelecomWireToolLinksTwoPoles() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        WireNodeBlockEntity a = pole(level, A, ModBlocks.POLE_BASE.get());
        WireNodeBlockEntity b = pole(level, B, ModBlocks.POLE_BASE.get());
        ItemStack tool = new ItemStack(ModItems.TELECOM_WIRE_TOOL.get());

        click(player, tool, A);
        click(player, tool, B);
        assertEquals(List.of(B), a.telecomWires);
        assertEquals(List.of(A), b.telecomWires);
    }

    /** E5: a source box then a target box make a channel-0 link that carries the source's power at once. */
    @Test
    void e5RsLinkToolCarriesAChannel() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        RSReceiverBoxBlockEntity source = box(level, A);
        RSReceiverBoxBlockEntity target = box(level, B);
        source.handleRedstoneSignal(9);
        ItemStack tool = new ItemStack(ModItems.RS_LINK_TOOL.get());

        click(player, tool, A);
        click(player, tool, B);

        assertEquals(List.of(B), source.getConnectionsForChannel(0));
        assertEquals(9, target.getCurrentOutputPower(0));
        assertFalse(ItemData.copy(tool).contains(RSLinkToolItem.NBT_START_POS));
    }

    /** E5 rules: a plain block keeps the selection; a target past 32 blocks and a console start are refused. */
    @Test
    void e5RsLinkToolRefusesFarTargetsAndNonSources() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        RSReceiverBoxBlockEntity source = box(level, A);
        BlockPos far = A.offset(33, 0, 0);
        box(level, far);
        ItemStack tool = new ItemStack(ModItems.RS_LINK_TOOL.get());

        click(player, tool, A);
        level.setBlockAndUpdate(B, net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
        assertEquals(InteractionResult.PASS, click(player, tool, B));
        assertTrue(ItemData.copy(tool).contains(RSLinkToolItem.NBT_START_POS));
        click(player, tool, far);
        assertTrue(heard(player, "msg.miveren.rs_link.too_far"));
        assertTrue(source.getConnections().isEmpty());
        assertFalse(ItemData.copy(tool).contains(RSLinkToolItem.NBT_START_POS));

        // A search light accepts wire signals but is no source: it cannot be the first click.
        level.setBlockAndUpdate(B, ModBlocks.SEARCH_LIGHT.get().defaultBlockState());
        click(player, tool, B);
        assertTrue(heard(player, "msg.miveren.rs_link.need_rs_node"));
        assertFalse(ItemData.copy(tool).contains(RSLinkToolItem.NBT_START_POS));
    }

    /** E5 (pick the channel): sneak-use in the air opens the channel screen; picking channel 1 and saving sets it on the server stack. */
    @Test
    void e5ChannelScreenSetsTheChannelOnTheServerStack() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer server = LoadedMod.player(level, A, true);
        LocalPlayer client = RoadJobsTest.join(server);
        ItemStack serverTool = new ItemStack(ModItems.RS_LINK_TOOL.get());
        server.setItemInHand(InteractionHand.MAIN_HAND, serverTool);
        ItemStack clientTool = new ItemStack(ModItems.RS_LINK_TOOL.get());
        client.setItemInHand(InteractionHand.MAIN_HAND, clientTool);
        client.setShiftKeyDown(true);

        clientTool.getItem().use(client.level(), client, InteractionHand.MAIN_HAND);
        Screen screen = Minecraft.getInstance().screen;
        assertInstanceOf(RSChannelSelectScreen.class, screen);
        buttons(screen).get(1).onPress(); // the channel buttons come first, channel 1 (blue) second
        press(screen, "ui.miveren.rs_channel.save");

        assertEquals(1, RSLinkToolItem.getChannel(serverTool));
    }

    /** E6: the disconnect tool's two clicks remove the link and zero the former target. */
    @Test
    void e6RsDisconnectToolRemovesTheLink() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        RSReceiverBoxBlockEntity source = box(level, A);
        RSReceiverBoxBlockEntity target = box(level, B);
        source.handleRedstoneSignal(12);
        ItemStack link = new ItemStack(ModItems.RS_LINK_TOOL.get());
        click(player, link, A);
        click(player, link, B);
        assertEquals(12, target.getCurrentOutputPower(0));

        ItemStack cut = new ItemStack(ModItems.RS_DISCONNECT_TOOL.get());
        click(player, cut, B);
        click(player, cut, A);

        assertTrue(source.getConnections().isEmpty());
        assertEquals(0, target.getCurrentOutputPower(0));
        assertTrue(heard(player, "msg.miveren.rs_disconnect.cut"));
        click(player, cut, B);
        click(player, cut, A);
        assertTrue(heard(player, "msg.miveren.rs_disconnect.not_found"));

        // A start picked in another dimension cuts nothing here; a start stored before the
        // dimension was kept still cuts.
        click(player, link, A);
        click(player, link, B);
        ServerLevel nether = new ServerLevel(level.getServer(), ResourceKey.create(
                ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")), ResourceLocation.withDefaultNamespace("the_nether")));
        box(nether, B);
        click(LoadedMod.player(nether, A, true), cut, B);
        click(player, cut, A);
        assertFalse(source.getConnections().isEmpty());
        ItemData.update(cut, tag -> tag.put("cut_start", LegacyBlockPos.write(B)));
        click(player, cut, A);
        assertTrue(source.getConnections().isEmpty());
    }

    /**
     * E7: an insulator linked with the RS link tool forwards, on the tool's channel, the larger of
     * its powered neighbour and its wire input, gives the wire input out as its own signal, and
     * replays the value on its tick.
     */
    @Test
    void e7InsulatorForwardsTheLargerInput() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        level.setBlockAndUpdate(A, ModBlocks.CATENARY_INSULATOR.get().defaultBlockState());
        RSReceiverBoxBlockEntity target = box(level, B);
        BlockPos feedPos = new BlockPos(0, 64, 6);
        RSReceiverBoxBlockEntity feed = box(level, feedPos);
        feed.handleRedstoneSignal(3);
        ItemStack tool = new ItemStack(ModItems.RS_LINK_TOOL.get());
        ItemData.update(tool, tag -> tag.putInt(RSLinkToolItem.NBT_CHANNEL, 2));
        click(player, tool, A);
        click(player, tool, B);
        click(player, tool, feedPos);
        click(player, tool, A);
        assertEquals(3, target.getCurrentOutputPower(2));
        assertEquals(3, level.getSignal(A, Direction.UP));
        // The node takes a link once, and only on channels 0-7.
        WireNodeBlockEntity node = (WireNodeBlockEntity) level.getBlockEntity(A);
        assertFalse(node.addRSConnection(2, B));
        assertFalse(node.addRSConnection(8, B));

        level.setBlockAndUpdate(A.north(), POWER_SOURCE.defaultBlockState());
        assertEquals(15, target.getCurrentOutputPower(2));
        assertEquals(0, target.getCurrentOutputPower(0));
        level.setBlockAndUpdate(A.north(), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState());
        assertEquals(3, target.getCurrentOutputPower(2));

        // The replay on the server tick resends the current value to a target that lost it.
        target.handleWireSignal(2, 0);
        // The node replays once in each 20-tick interval.
        HostJobsTest.serverTicks(level, 20);
        assertEquals(3, target.getCurrentOutputPower(2));
        feed.handleRedstoneSignal(0);
        assertEquals(0, target.getCurrentOutputPower(2));
    }

    /**
     * E8: right-clicking the console on the client opens its screen; enabling channel 0 and
     * pressing play reaches the server console, whose tick pulses the linked target.
     */
    @Test
    void e8ConsoleScreenProgramsAndRunsThePulse() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer server = LoadedMod.player(level, A.north(), true);
        LocalPlayer client = RoadJobsTest.join(server);
        BlockState consoleState = ModBlocks.RS_RECEIVER_CONSOLE.get().defaultBlockState();
        level.setBlockAndUpdate(A, consoleState);
        RSReceiverConsoleBlockEntity console = (RSReceiverConsoleBlockEntity) level.getBlockEntity(A);
        RSReceiverBoxBlockEntity target = box(level, B);
        console.addConnection(0, B);
        client.level().setBlockAndUpdate(A, consoleState);

        consoleState.useWithoutItem(client.level(), client, new BlockHitResult(Vec3.atCenterOf(A), Direction.UP, A, false));
        Screen screen = Minecraft.getInstance().screen;
        assertInstanceOf(RSReceiverConsoleScreen.class, screen);
        buttons(screen).stream().filter(b -> b.getMessage().getString().contains("OFF")).findFirst().orElseThrow().onPress();
        press(screen, "ui.miveren.r_s_receiver_console.play");

        assertTrue(console.isRunning());
        assertTrue(console.getChannel(0).enabled);
        assertFalse(console.getChannel(1).enabled);
        HostJobsTest.serverTicks(level, 1);
        assertEquals(15, target.getCurrentOutputPower(0));
        assertEquals(0, target.getCurrentOutputPower(1));
    }

    /** E8 rule: a console packet from a player more than 8 blocks away is dropped. */
    @Test
    void e8ConsolePacketFromAfarIsRefused() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer server = LoadedMod.player(level, A.offset(20, 0, 0), true);
        LocalPlayer client = RoadJobsTest.join(server);
        BlockState consoleState = ModBlocks.RS_RECEIVER_CONSOLE.get().defaultBlockState();
        level.setBlockAndUpdate(A, consoleState);
        RSReceiverConsoleBlockEntity console = (RSReceiverConsoleBlockEntity) level.getBlockEntity(A);
        client.level().setBlockAndUpdate(A, consoleState);
        RSReceiverConsoleScreen.open((RSReceiverConsoleBlockEntity) client.level().getBlockEntity(A));

        press(Minecraft.getInstance().screen, "ui.miveren.r_s_receiver_console.play");

        assertFalse(console.isRunning());
    }

    /** E9: a vanilla signal beside the box feeds every channel to its linked targets; removing it zeroes them. */
    @Test
    void e9ReceiverBoxRelaysVanillaRedstone() {
        ServerLevel level = LoadedMod.serverLevel();
        RSReceiverBoxBlockEntity relay = box(level, A);
        RSReceiverBoxBlockEntity target = box(level, B);
        relay.addConnection(0, B);
        relay.addConnection(5, B);

        level.setBlockAndUpdate(A.above(), POWER_SOURCE.defaultBlockState());
        assertEquals(15, target.getCurrentOutputPower(0));
        assertEquals(15, target.getCurrentOutputPower(5));
        assertEquals(0, target.getCurrentOutputPower(3));

        level.setBlockAndUpdate(A.above(), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState());
        assertEquals(0, target.getCurrentOutputPower(0));
    }

    /** E10: the connection tool turns an electric pole by 45° per click, wrapping from 7 to 0. */
    @Test
    void e10ConnectionToolCyclesThePole() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A.offset(0, 0, -3), true);
        level.setBlockAndUpdate(A, ModBlocks.POLE_BASE.get().defaultBlockState().setValue(PoleBlock.ROTATION_8, 6));
        ItemStack tool = new ItemStack(miverenItems.CONNECTION_TOOL.get());

        click(player, tool, A);
        assertEquals(7, level.getBlockState(A).getValue(PoleBlock.ROTATION_8));
        click(player, tool, A);
        assertEquals(0, level.getBlockState(A).getValue(PoleBlock.ROTATION_8));
        assertInstanceOf(WireNodeBlockEntity.class, level.getBlockEntity(A));
    }

    /** A stand-in for a vanilla power source (a redstone block): signal 15 on every side. */
    private static final Block POWER_SOURCE = new Block(BlockBehaviour.Properties.of()) {
        @Override
        protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
            return 15;
        }
    };

    static List<Button> buttons(Screen screen) {
        return screen.children().stream().filter(Button.class::isInstance).map(Button.class::cast).toList();
    }

    /** Presses the first button whose label contains the text. */
    static void press(Screen screen, String label) {
        buttons(screen).stream().filter(b -> b.getMessage().getString().contains(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no button " + label)).onPress();
    }
}
