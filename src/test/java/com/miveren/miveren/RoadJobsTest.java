package com.miveren.miveren;

import static org.junit.jupiter.api.Assertions.*;

import com.miveren.miveren.block.CrackedRoadLayerBlock;
import com.miveren.miveren.block.RoadCrackPattern;
import com.miveren.miveren.block.RoadLayerBlock;
import com.miveren.miveren.client.EditableLineWorldEditor;
import com.miveren.miveren.client.RoadEndpointClientCache;
import com.miveren.miveren.client.gui.RoadPaverScreen;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.inventory.RoadBranchMenu;
import com.miveren.miveren.inventory.RoadPaverMenu;
import com.miveren.miveren.inventory.YBranchMenu;
import com.miveren.miveren.miverenItems;
import com.miveren.miveren.network.packet.ServerboundEditableLinePacket;
import com.miveren.miveren.network.packet.ServerboundRoadBranchPacket;
import com.miveren.miveren.network.packet.ServerboundRoadPaverPacket;
import com.miveren.miveren.network.packet.ServerboundYBranchPacket;
import com.miveren.miveren.testing.LoadedMod;
import com.miveren.miveren.util.EditableLineData;
import com.miveren.miveren.util.RoadPlacementSavedData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * R1–R7: road paving with its settings save (R1), endpoints shown to the paver holder (R2), road edits in the in-world
 * editor (R3), T and Y branches (R4, R5), stacking layers (R6) and cracks (R7). The line, marking, wall, signal and cone jobs
 * (R8–R24) are in RoadLineJobsTest, which shares this class's click and packet helpers.
 */
class RoadJobsTest {

    /**
     * R1: two paver clicks open the paver screen on the client, its menu made from what the server wrote; Build in it
     * (lane count set to 3) sends its packet, and the server paves and records a three-lane road with lane and edge
     * lines; closing the screen saved the lane count on the paver, and the next paver menu reaches the client with it
     * (R1 save settings).
     */
    @Test
    void paverBuildsRecordedRoad() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, 0), true);
        LocalPlayer client = join(player);
        ItemStack paver = new ItemStack(ModItems.ROAD_PAVER_ITEM.get());
        click(player, paver, new BlockPos(0, 63, 0), false);
        click(player, paver, new BlockPos(20, 63, 0), false);
        RoadPaverScreen screen = assertInstanceOf(RoadPaverScreen.class, Minecraft.getInstance().screen);
        assertEquals(new BlockPos(20, 63, 0), screen.getMenu().end);
        screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).findFirst().orElseThrow()
                .setValue("3"); // the lane count box
        press(screen, "ui.miveren.road_paver.build");
        assertEquals(1, RoadPlacementSavedData.get(level).getRecords().size(), () -> "" + player.getReceivedMessages());
        // three lanes: asphalt from z -10 to 10, edge lines at ±9, lane lines at ±3
        for (int z : new int[] {-9, -3, 3, 9}) assertSame(ModBlocks.WHITE_ROAD_BLOCK.get(), level.getBlockState(new BlockPos(10, 63, z)).getBlock());
        for (int z : new int[] {-10, 0, 10}) assertSame(ModBlocks.ROAD_BLOCK.get(), level.getBlockState(new BlockPos(10, 63, z)).getBlock());
        assertTrue(level.getBlockState(new BlockPos(10, 63, 11)).isAir());
        click(player, paver, new BlockPos(0, 63, 30), false);
        click(player, paver, new BlockPos(20, 63, 30), false);
        assertEquals(3, ((RoadPaverMenu) client.containerMenu).savedSettings.getInt("SavedLaneCount"));
    }

    /** R1 (shield tunnel, width 7, wall 4, arch 3): the arch shell joins each wall (top y 67) to the column beside it (top 69). */
    @Test
    void paverBuildsClosedShieldTunnel() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, 0), true);
        RoadPaverMenu menu = openPaver(player, new BlockPos(0, 63, 0), new BlockPos(20, 63, 0));
        ItemStack tunnelBlock = new ItemStack(ModItems.ROAD_BLOCK_ITEM.get());
        menu.container.setItem(1, tunnelBlock);
        serve(player, new ServerboundRoadPaverPacket(menu.start, menu.end, menu.control, 1, 3, 0, 1, false, 5, 3,
                false, 0, ItemStack.EMPTY, 4, 3, true, tunnelBlock, ItemStack.EMPTY, ItemStack.EMPTY,
                0, 0, 0, 1, false, false, 3, ItemStack.EMPTY, ItemStack.EMPTY, 0, false, 0));
        assertFalse(level.getBlockState(new BlockPos(10, 68, -2)).isAir());
        assertFalse(level.getBlockState(new BlockPos(10, 68, 2)).isAir());
        assertTrue(level.getBlockState(new BlockPos(10, 66, -2)).isAir());
    }

    /** R1: the paver packet is refused for a survival player, for a stale session and for bad settings. */
    @Test
    void paverPacketRefusals() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, 0), true);
        RoadPaverMenu menu = openPaver(player, new BlockPos(0, 63, 0), new BlockPos(20, 63, 0));

        serve(player, paverPacket(menu, 0)); // lane count below its range
        assertEquals("msg.miveren.road_tool.settings", lastMessage(player));
        serve(player, new ServerboundRoadPaverPacket(menu.start, new BlockPos(25, 63, 0), null, 2, 5, 1, 1, false,
                5, 3, false, 0, ItemStack.EMPTY, 0, 0, false, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY,
                0, 0, 0, 1, false, false, 3, ItemStack.EMPTY, ItemStack.EMPTY, 0, false, 0));
        assertEquals("msg.miveren.road_tool.session", lastMessage(player));
        player.getAbilities().instabuild = false;
        serve(player, paverPacket(menu, 2));
        assertEquals("msg.miveren.road_tool.creative_only", lastMessage(player));
        assertTrue(RoadPlacementSavedData.get(level).getRecords().isEmpty());
        assertTrue(level.getBlockState(new BlockPos(10, 63, 0)).isAir());
    }

    /** R2: holding the paver sends the nearby road endpoints to the holder's client cache. */
    @Test
    void paverHolderReceivesRoadEndpoints() {
        LoadedMod.clientPlayer(new BlockPos(100, 64, 0));
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(100, 64, 0), true);
        ItemStack paver = buildRoad(level, player, new BlockPos(100, 63, 0), new BlockPos(120, 63, 0));
        player.tickCount = 20;
        paver.getItem().inventoryTick(paver, level, player, 0, true);
        assertNotNull(RoadEndpointClientCache.find(new BlockPos(100, 63, 0)));
        assertNotNull(RoadEndpointClientCache.find(new BlockPos(120, 63, 0)));
        assertNull(RoadEndpointClientCache.find(new BlockPos(110, 63, 0)));
    }

    /**
     * R3: on the client a sneak-click with the paver on a known road end starts the in-world editor; Tab selects the
     * end, a drag on the gizmo's Z arm moves it 20 blocks and Enter sends the edit, which the server rebuilds along the
     * new end. The same edit from a survival player is refused.
     */
    @Test
    void roadEditInWorldEditorRebuildsAlongNewEnd() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, 0), true);
        ItemStack paver = buildRoad(level, player, new BlockPos(0, 63, 0), new BlockPos(20, 63, 0));
        player.tickCount = 20;
        paver.getItem().inventoryTick(paver, level, player, 0, true);
        EditableLineData road = RoadEndpointClientCache.find(new BlockPos(20, 63, 0));

        click(Minecraft.getInstance().player, new ItemStack(ModItems.ROAD_PAVER_ITEM.get()), new BlockPos(20, 63, 0), true);
        assertTrue(EditableLineWorldEditor.isActive());
        key(GLFW.GLFW_KEY_TAB);
        Vec3 origin = EditableLineWorldEditor.getGizmoOrigin();
        drag(origin.add(0, 0, 2), origin.add(0, 0, 22));
        key(GLFW.GLFW_KEY_ENTER);
        assertFalse(EditableLineWorldEditor.isActive());
        assertEquals("msg.miveren.road_paver.edit_updated", lastMessage(player));
        assertEquals(new BlockPos(20, 63, 20), RoadPlacementSavedData.get(level).getRecord(road.getLineId()).getData().getEnd());
        assertTrue(level.getBlockState(new BlockPos(19, 63, 3)).isAir());
        assertTrue(level.getBlockState(new BlockPos(15, 63, 15)).getBlock() instanceof RoadLayerBlock);

        player.getAbilities().instabuild = false;
        serve(player, new ServerboundEditableLinePacket(new BlockPos(20, 63, 20), road));
        assertEquals("msg.miveren.road_tool.creative_only", lastMessage(player));
    }

    /** R4: A, B and the extension end C open the branch menu; its Build packet paves the branch. */
    @Test
    void branchToolPavesBranch() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, 0), true);
        ItemStack tool = new ItemStack(ModItems.ROAD_BRANCH_ITEM.get());
        click(player, tool, new BlockPos(0, 63, 0), false);
        click(player, tool, new BlockPos(20, 63, 0), false);
        click(player, tool, new BlockPos(20, 63, 20), false);
        RoadBranchMenu menu = assertInstanceOf(RoadBranchMenu.class, player.containerMenu);
        assertEquals(new BlockPos(20, 63, 20), menu.extEnd);
        serve(player, new ServerboundRoadBranchPacket(menu.start, menu.end, menu.control, menu.extEnd, menu.control2,
                5, 1, 5, 3, false, 0, ItemStack.EMPTY, false, false, 0));
        assertTrue(count(level, new BlockPos(-10, 60, -10), new BlockPos(30, 66, 30), state -> state.getBlock() instanceof RoadLayerBlock) > 100,
                () -> "" + player.getReceivedMessages());
    }

    /** R5: two Y-branch clicks open the Y menu; its Build packet paves the fork. */
    @Test
    void yBranchToolPavesFork() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, 0), true);
        ItemStack tool = new ItemStack(ModItems.Y_BRANCH_ITEM.get());
        click(player, tool, new BlockPos(0, 63, 0), false);
        click(player, tool, new BlockPos(30, 63, 0), false);
        YBranchMenu menu = assertInstanceOf(YBranchMenu.class, player.containerMenu);
        serve(player, new ServerboundYBranchPacket(menu.start, menu.end, 2, 3, 1, 3, 3, 3, 3, false, 0,
                ItemStack.EMPTY, 0, false, 0));
        assertTrue(count(level, new BlockPos(-10, 60, -30), new BlockPos(40, 66, 30), state -> state.getBlock() instanceof RoadLayerBlock) > 100,
                () -> "" + player.getReceivedMessages());
    }

    /** R6: a road block item carrying a saved layer count adds one layer to the same asphalt, else places its saved height. */
    @Test
    void roadLayerItemStacksOneLayer() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, 0), true);
        BlockPos pos = new BlockPos(0, 63, 0);
        level.setBlockAndUpdate(pos, ModBlocks.ROAD_BLOCK.get().defaultBlockState().setValue(RoadLayerBlock.LAYERS, 3));
        level.setBlockAndUpdate(pos.east(), Blocks.STONE.defaultBlockState());
        ItemStack stack = new ItemStack(ModItems.ROAD_BLOCK_ITEM.get(), 4);
        stack.set(DataComponents.BLOCK_STATE, new BlockItemStateProperties(Map.of("layers", "8")));
        click(player, stack, pos, false);
        assertEquals(4, level.getBlockState(pos).getValue(RoadLayerBlock.LAYERS));
        click(player, stack, pos.east(), false);
        assertEquals(8, level.getBlockState(pos.east().above()).getValue(RoadLayerBlock.LAYERS));
        assertEquals("8", stack.get(DataComponents.BLOCK_STATE).properties().get("layers"));
    }

    /** R7: the connection tool cracks a 2x2 patch of asphalt into the large pattern, and restores it. */
    @Test
    void connectionToolCracksAndRestoresAsphalt() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, 0), true);
        BlockState road = ModBlocks.ROAD_BLOCK.get().defaultBlockState().setValue(RoadLayerBlock.LAYERS, 8);
        for (int x = 0; x < 2; x++) for (int z = 0; z < 2; z++) level.setBlockAndUpdate(new BlockPos(x, 63, z), road);
        ItemStack tool = new ItemStack(miverenItems.CONNECTION_TOOL.get());
        click(player, tool, new BlockPos(0, 63, 0), false);
        for (int x = 0; x < 2; x++) for (int z = 0; z < 2; z++) {
            BlockState cracked = level.getBlockState(new BlockPos(x, 63, z));
            assertSame(ModBlocks.CRACKED_ROAD_BLOCK.get(), cracked.getBlock());
            assertEquals(RoadCrackPattern.large(x, z), cracked.getValue(CrackedRoadLayerBlock.PATTERN));
        }
        click(player, tool, new BlockPos(1, 63, 1), false);
        for (int x = 0; x < 2; x++) for (int z = 0; z < 2; z++) assertEquals(road, level.getBlockState(new BlockPos(x, 63, z)));
    }

    /** Copies the server's block and block entity at {@code pos} to the client level, as chunk data would. */
    static void mirror(ServerLevel level, BlockPos pos) {
        Level client = Minecraft.getInstance().level;
        client.setBlock(pos, level.getBlockState(pos), 3);
        BlockEntity be = level.getBlockEntity(pos);
        if (be != null) client.getBlockEntity(pos).handleUpdateTag(be.getUpdateTag(level.registryAccess()), level.registryAccess());
    }

    /**
     * Turns the client player toward {@code target} as seen from the render camera, with its eye put at the camera
     * (the stand-in camera does not follow the player), so the editor's picking and the wall search see one ray.
     */
    static void aim(Vec3 target) {
        LocalPlayer client = Minecraft.getInstance().player;
        Vec3 eye = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        client.setPos(eye.x, eye.y - client.getEyeHeight(), eye.z);
        Vec3 d = target.subtract(eye);
        client.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        client.setXRot((float) Math.toDegrees(Math.atan2(-d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
    }

    /** A key press reaching the client's input events. */
    static void key(int glfwKey) {
        NeoForge.EVENT_BUS.post(new InputEvent.Key(glfwKey, 0, GLFW.GLFW_PRESS, 0));
    }

    /** An attack or use click reaching the client's input events; true when a listener consumed it. */
    static boolean mouse(InputEvent.InteractionKeyMappingTriggered.Kind kind) {
        return NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(kind, InteractionHand.MAIN_HAND)).isCanceled();
    }

    /** Presses the attack key aimed at {@code grab}, turns to {@code drop} over one client tick, and releases it. */
    static void drag(Vec3 grab, Vec3 drop) {
        Minecraft minecraft = Minecraft.getInstance();
        aim(grab);
        minecraft.options.keyAttack.setDown(true);
        assertTrue(mouse(InputEvent.InteractionKeyMappingTriggered.Kind.ATTACK));
        aim(drop);
        minecraft.tick();
        minecraft.options.keyAttack.setDown(false);
    }

    /** Ends an editor session a failed test left open (the editor is client-wide). */
    @AfterEach
    void closeEditor() {
        if (EditableLineWorldEditor.isActive()) key(GLFW.GLFW_KEY_ESCAPE);
    }

    /** Clicks the paver at a and then at b, which opens the paver menu, and returns that menu. */
    static RoadPaverMenu openPaver(ServerPlayer player, BlockPos a, BlockPos b) {
        ItemStack paver = new ItemStack(ModItems.ROAD_PAVER_ITEM.get());
        click(player, paver, a, false);
        click(player, paver, b, false);
        return (RoadPaverMenu) player.containerMenu;
    }

    /** Paves a default road from a to b with the paver, as R1 does, and returns the paver. */
    static ItemStack buildRoad(ServerLevel level, ServerPlayer player, BlockPos a, BlockPos b) {
        ItemStack paver = new ItemStack(ModItems.ROAD_PAVER_ITEM.get());
        click(player, paver, a, false);
        click(player, paver, b, false);
        serve(player, paverPacket((RoadPaverMenu) player.containerMenu, 2));
        return paver;
    }

    static ServerboundRoadPaverPacket paverPacket(RoadPaverMenu menu, int lanes) {
        return new ServerboundRoadPaverPacket(menu.start, menu.end, menu.control, lanes, 5, 1, 1, false, 5, 3,
                false, 0, ItemStack.EMPTY, 0, 0, false, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY,
                0, 0, 0, 1, false, false, 3, ItemStack.EMPTY, ItemStack.EMPTY, 0, false, 0);
    }

    /** Presses the screen's button whose label is the translation {@code key}. */
    static void press(Screen screen, String key) {
        screen.children().stream().filter(w -> w instanceof Button b && b.getMessage().getString().equals(key))
                .map(Button.class::cast).findFirst().orElseThrow(() -> new AssertionError("no button " + key)).onPress();
    }

    static String lastMessage(Player player) {
        List<Component> messages = player.getReceivedMessages();
        assertFalse(messages.isEmpty(), "no message");
        return messages.get(messages.size() - 1).getString();
    }

    static List<BlockPos> find(ServerLevel level, BlockPos from, BlockPos to, Predicate<BlockPos> test) {
        List<BlockPos> found = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) if (test.test(pos)) found.add(pos.immutable());
        return found;
    }

    static int count(ServerLevel level, BlockPos from, BlockPos to, Predicate<BlockState> test) {
        return find(level, from, to, pos -> test.test(level.getBlockState(pos))).size();
    }

    static InteractionResult click(Player player, ItemStack stack, BlockPos pos, boolean sneak) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.setShiftKeyDown(sneak);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false);
        return stack.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    /** Sends a server-bound payload from the client of {@code player} (the client player takes the server player's profile id). */
    static void serve(ServerPlayer player, CustomPacketPayload payload) {
        LocalPlayer client = Minecraft.getInstance().player;
        if (client == null || !client.getUUID().equals(player.getUUID())) join(player);
        PacketDistributor.sendToServer(payload);
    }

    /** Joins the client as {@code player}: a fresh client player at its position with its profile id, so packets reach it. */
    static LocalPlayer join(ServerPlayer player) {
        LocalPlayer client = LoadedMod.clientPlayer(player.blockPosition());
        client.setUUID(player.getUUID());
        return client;
    }
}
