package com.miveren.miveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miveren.miveren.block.entity.OmniTrussBlockEntity;
import com.miveren.miveren.client.CurvedStreetLightRotationEditor;
import com.miveren.miveren.client.OmniTrussWorldEditor;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.input.ModKeyBindings;
import com.miveren.miveren.testing.LoadedMod;
import com.miveren.miveren.util.CurvedStreetLightRotation;
import com.miveren.miveren.util.OmniTrussLineData;
import com.miveren.miveren.util.RoadBranchBuildLogic;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** U1–U2: undo/redo of road builds through Ctrl + key, and the hotkeys of the in-world editors. */
class UndoRedoJobsTest {
    private final long window = Minecraft.getInstance().getWindow().getWindow();

    @AfterEach
    void releaseCtrl() {
        InputConstants.setKeyDown(window, GLFW.GLFW_KEY_LEFT_CONTROL, false);
    }

    /** U1: the key mappings are registered; Ctrl+Z reverts the last road build, Ctrl+Y re-applies it. */
    @Test
    void ctrlZUndoesAndCtrlYRedoesTheLastRoad() {
        assertTrue(LoadedMod.start().keyMappings.getKeyMappings().containsAll(
                List.of(ModKeyBindings.UNDO_KEY.get(), ModKeyBindings.REDO_KEY.get())));
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joined(level, true);
        buildBranch(level, player);
        int built = roadBlocks(level);
        assertTrue(built > 0);

        press(ModKeyBindings.UNDO_KEY.get(), GLFW.GLFW_KEY_Z, true);
        assertEquals(0, roadBlocks(level), () -> messages(player));
        press(ModKeyBindings.REDO_KEY.get(), GLFW.GLFW_KEY_Y, true);
        assertEquals(built, roadBlocks(level), () -> messages(player));
        // An undo after a redo reverts again; a second undo finds nothing left.
        press(ModKeyBindings.UNDO_KEY.get(), GLFW.GLFW_KEY_Z, true);
        assertEquals(0, roadBlocks(level));
        press(ModKeyBindings.UNDO_KEY.get(), GLFW.GLFW_KEY_Z, true);
        assertEquals("Nothing to undo in this dimension", RoadJobsTest.lastMessage(player));
    }

    /** U1: without Ctrl the key does nothing; a survival player is refused; a new build clears the redo stack. */
    @Test
    void undoRefusedWithoutCtrlOrCreativeAndRedoClearedByNewBuild() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joined(level, true);
        buildBranch(level, player);
        int built = roadBlocks(level);
        press(ModKeyBindings.UNDO_KEY.get(), GLFW.GLFW_KEY_Z, false);
        assertEquals(built, roadBlocks(level));
        ModKeyBindings.UNDO_KEY.get().consumeClick();

        player.getAbilities().instabuild = false;
        press(ModKeyBindings.UNDO_KEY.get(), GLFW.GLFW_KEY_Z, true);
        assertEquals(built, roadBlocks(level));
        assertEquals("msg.miveren.road_tool.creative_only", RoadJobsTest.lastMessage(player));

        player.getAbilities().instabuild = true;
        press(ModKeyBindings.UNDO_KEY.get(), GLFW.GLFW_KEY_Z, true);
        assertEquals(0, roadBlocks(level));
        buildBranch(level, player);
        press(ModKeyBindings.REDO_KEY.get(), GLFW.GLFW_KEY_Y, true);
        assertEquals("Nothing to redo in this dimension", RoadJobsTest.lastMessage(player));
    }

    /**
     * U2: in the curved-street-light rotation editor, a sneaking use with the connection tool starts the edit; Esc
     * cancels it; the wheel turns the preview and Enter sends the rotation, which the server applies to the lamp.
     */
    @Test
    void rotationEditorKeysCancelAndConfirm() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joined(level, true);
        LocalPlayer client = Minecraft.getInstance().player;
        BlockPos lamp = new BlockPos(2, 65, 0);
        BlockState lampState = ModBlocks.CURVED_STREET_LIGHT_SINGLE_BROWN.get().defaultBlockState();
        level.setBlock(lamp, lampState, Block.UPDATE_ALL);
        Minecraft.getInstance().level.setBlock(lamp, lampState, Block.UPDATE_ALL);
        float before = CurvedStreetLightRotation.getDegrees(level, lamp, level.getBlockState(lamp));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(miverenItems.CONNECTION_TOOL.get()));
        client.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(miverenItems.CONNECTION_TOOL.get()));
        client.setShiftKeyDown(true);
        Minecraft.getInstance().hitResult = new BlockHitResult(Vec3.atCenterOf(lamp), Direction.WEST, lamp, false);

        assertTrue(NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(
                InputEvent.InteractionKeyMappingTriggered.Kind.USE_ITEM, InteractionHand.MAIN_HAND)).isCanceled());
        assertTrue(CurvedStreetLightRotationEditor.isActive());
        NeoForge.EVENT_BUS.post(new InputEvent.Key(GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_PRESS, 0));
        assertFalse(CurvedStreetLightRotationEditor.isActive());
        assertEquals("message.miveren.curved_street_light_rotation.edit_cancelled",
                client.getReceivedMessages().get(client.getReceivedMessages().size() - 1).getString());

        NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(
                InputEvent.InteractionKeyMappingTriggered.Kind.USE_ITEM, InteractionHand.MAIN_HAND));
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, 1));
        NeoForge.EVENT_BUS.post(new InputEvent.Key(GLFW.GLFW_KEY_ENTER, 0, GLFW.GLFW_PRESS, 0));
        assertEquals(CurvedStreetLightRotation.normalize(before + 1F),
                CurvedStreetLightRotation.getDegrees(level, lamp, level.getBlockState(lamp)), 0.01F, () -> messages(player));
        // The client column never follows here, so the editor gives up after 40 ticks of waiting.
        for (int tick = 0; tick < 40; tick++) Minecraft.getInstance().tick();
        assertFalse(CurvedStreetLightRotationEditor.isActive());
    }

    /**
     * U2: in the omni-truss editor (started by the connection tool on a cell), the wheel lifts the selected node, R
     * resets the line, Tab selects the end node, Esc cancels without touching the server. (Tab, wheel and Enter
     * moving the end node on the server are in TrussJobsTest, F5.)
     */
    @Test
    void omniTrussEditorKeys() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joined(level, true);
        LocalPlayer client = Minecraft.getInstance().player;
        ItemStack omni = new ItemStack(miverenItems.OMNI_TRUSS_ITEM.get());
        TrussJobsTest.clickAt(player, omni, new BlockPos(-1, 64, 0), new Vec3(0, 64.5, 0.5), Direction.EAST);
        TrussJobsTest.clickAt(player, omni, new BlockPos(5, 64, 0), new Vec3(5, 64.5, 0.5), Direction.WEST);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(miverenItems.CONNECTION_TOOL.get()));
        BlockPos cell = new BlockPos(2, 64, 0);
        RoadJobsTest.mirror(level, cell);
        OmniTrussLineData line = ((OmniTrussBlockEntity) level.getBlockEntity(cell)).getLines().get(0);
        OmniTrussWorldEditor.Handle start = new OmniTrussWorldEditor.Handle(OmniTrussWorldEditor.HandleKind.NODE, 0);
        OmniTrussWorldEditor.Handle end = new OmniTrussWorldEditor.Handle(OmniTrussWorldEditor.HandleKind.NODE, 1);

        WiringJobsTest.click(client, new ItemStack(miverenItems.CONNECTION_TOOL.get()), cell);
        assertTrue(OmniTrussWorldEditor.isActive());
        Vec3 startPoint = OmniTrussWorldEditor.getHandlePoint(start);
        scroll(8);
        assertEquals(startPoint.y + 0.5, OmniTrussWorldEditor.getHandlePoint(start).y, 1e-6);
        // An R typed into chat is no reset.
        Minecraft.getInstance().setScreen(new Screen(Component.literal("chat")) {});
        key(GLFW.GLFW_KEY_R);
        Minecraft.getInstance().setScreen(null);
        assertEquals(startPoint.y + 0.5, OmniTrussWorldEditor.getHandlePoint(start).y, 1e-6);
        key(GLFW.GLFW_KEY_R);
        assertEquals(startPoint, OmniTrussWorldEditor.getHandlePoint(start));
        key(GLFW.GLFW_KEY_TAB);
        assertEquals(end, OmniTrussWorldEditor.getSelectedHandle());
        scroll(8);
        Minecraft.getInstance().setScreen(new PauseScreen(true)); // Escape opens the game menu before the key event
        key(GLFW.GLFW_KEY_ESCAPE);
        assertFalse(OmniTrussWorldEditor.isActive());
        assertEquals("msg.miveren.omni_truss.edit_cancelled",
                client.getReceivedMessages().get(client.getReceivedMessages().size() - 1).getString());
        assertEquals(line.getRevision(), ((OmniTrussBlockEntity) level.getBlockEntity(cell)).getLines().get(0).getRevision());
    }

    private static void scroll(int steps) {
        for (int i = 0; i < steps; i++) NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, 1));
    }

    private static void key(int key) {
        RoadJobsTest.key(key);
    }

    /** A server player in the level and the client playing as it (same profile). */
    private static ServerPlayer joined(ServerLevel level, boolean creative) {
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 65, 0), creative);
        RoadJobsTest.join(player);
        return player;
    }

    /** A straight road branch of width 3 from x=0 to x=12, as the branch tool's Build button builds it (R4). */
    private static void buildBranch(ServerLevel level, ServerPlayer player) {
        RoadBranchBuildLogic.build(level, new BlockPos(0, 64, 0), new BlockPos(12, 64, 0), null, null, null,
                3, 0, 3, 3, false, 1, ItemStack.EMPTY, false, player, false, 0);
    }

    /** Presses the mapping's key while Ctrl is (or is not) held, as the keyboard reaches the client. */
    private void press(net.minecraft.client.KeyMapping mapping, int key, boolean ctrl) {
        InputConstants.setKeyDown(window, GLFW.GLFW_KEY_LEFT_CONTROL, ctrl);
        mapping.setDown(true);
        mapping.setDown(false);
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, 0, GLFW.GLFW_PRESS, ctrl ? GLFW.GLFW_MOD_CONTROL : 0));
    }

    private static int roadBlocks(ServerLevel level) {
        int count = 0;
        for (BlockPos pos : BlockPos.betweenClosed(-4, 58, -8, 16, 70, 8)) {
            if (!level.getBlockState(pos).isAir()) count++;
        }
        return count;
    }

    private static String messages(ServerPlayer player) {
        return player.getReceivedMessages().stream().map(Component::getString).toList().toString();
    }
}
