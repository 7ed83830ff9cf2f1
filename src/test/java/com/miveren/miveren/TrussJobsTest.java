package com.miveren.miveren;

import static com.miveren.miveren.WiringJobsTest.click;
import static com.miveren.miveren.WiringJobsTest.heard;
import static com.miveren.miveren.WiringJobsTest.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.miveren.miveren.block.TrussBasisBlock;
import com.miveren.miveren.util.TrussBasisPosition;
import com.miveren.miveren.block.entity.OmniTrussBlockEntity;
import com.miveren.miveren.block.entity.TrussAnchorBlockEntity;
import com.miveren.miveren.block.entity.TrussBasisBlockEntity;
import com.miveren.miveren.client.OmniTrussWorldEditor;
import com.miveren.miveren.client.renderer.TrussBasisRenderer;
import com.miveren.miveren.client.gui.ModelTrussScreen;
import com.miveren.miveren.client.gui.OmniTrussScreen;
import com.miveren.miveren.client.gui.TrussBasisOffsetScreen;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.item.OmniTrussItem;
import com.miveren.miveren.item.TrussConnectionToolItem;
import com.miveren.miveren.testing.LoadedMod;
import com.miveren.miveren.util.MembraneData;
import com.miveren.miveren.util.OmniTrussLineData;
import com.miveren.miveren.util.OmniTrussType;
import com.miveren.miveren.util.TrussLineData;
import com.miveren.miveren.util.TrussType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.client.event.InputEvent;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * F1–F12: truss tools between anchors, omni-truss lines and their in-world editor, the truss,
 * model-truss and membrane builders on basis blocks, basis offsets, and the truss eraser.
 */
class TrussJobsTest {
    private static final BlockPos A = new BlockPos(0, 64, 0);
    private static final BlockPos B = new BlockPos(6, 64, 0);

    static TrussAnchorBlockEntity anchor(ServerLevel level, BlockPos pos) {
        level.setBlockAndUpdate(pos, miverenBlocks.TRUSS_ANCHOR_BLOCK.get().defaultBlockState());
        return (TrussAnchorBlockEntity) level.getBlockEntity(pos);
    }

    static TrussBasisBlockEntity basis(Level level, BlockPos pos) {
        level.setBlockAndUpdate(pos, miverenBlocks.TRUSS_BASIS_BLOCK.get().defaultBlockState());
        return (TrussBasisBlockEntity) level.getBlockEntity(pos);
    }

    /** Clicks a point on a block face, as the omni truss reads the exact hit point and face. */
    static InteractionResult clickAt(Player player, ItemStack stack, BlockPos pos, Vec3 at, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(at, face, pos, false)));
    }


    /** F1: two anchor clicks build a metal truss, 8 px by default, stored on both anchors. */
    @Test
    void f1TrussConnectionToolLinksTwoAnchors() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        TrussAnchorBlockEntity a = anchor(level, A);
        TrussAnchorBlockEntity b = anchor(level, B);
        ItemStack tool = new ItemStack(miverenItems.TRUSS_CONNECTION_TOOL.get());

        click(player, tool, B);
        click(player, tool, A);

        assertEquals(1, a.getTrussConnections().size());
        assertEquals(1, b.getTrussConnections().size());
        TrussAnchorBlockEntity.TrussConnection link = a.getTrussConnections().get(0);
        assertEquals(TrussType.METAL, link.type);
        assertEquals(8, link.sizePx);
        // Ends are ordered by position, whichever anchor was clicked first.
        assertEquals(Vec3.atCenterOf(A), link.startVec);
        assertEquals(Vec3.atCenterOf(B), link.endVec);
        assertFalse(ItemData.copy(tool).contains(TrussConnectionToolItem.NBT_FIRST_POS));
    }

    /** F1 settings: sneak-use cycles the mode, plain use the size (8 to 12); a non-anchor click samples its colour. */
    @Test
    void f1SettingsSizeAndColourReachTheNextBeam() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        TrussAnchorBlockEntity a = anchor(level, A);
        anchor(level, B);
        level.setBlockAndUpdate(A.above(), Blocks.STONE.defaultBlockState());
        ItemStack tool = new ItemStack(miverenItems.TRUSS_CONNECTION_TOOL.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        Item item = tool.getItem();

        item.use(level, player, InteractionHand.MAIN_HAND);
        assertEquals(12, ItemData.copy(tool).getInt(TrussConnectionToolItem.NBT_SIZE));
        player.setShiftKeyDown(true);
        item.use(level, player, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
        assertEquals(1, ItemData.copy(tool).getInt(TrussConnectionToolItem.NBT_MODE));
        item.use(level, player, InteractionHand.MAIN_HAND);
        assertEquals("center_back", ItemData.copy(tool).getString(TrussConnectionToolItem.NBT_START_CORNER));
        assertEquals(12, ItemData.copy(tool).getInt(TrussConnectionToolItem.NBT_SIZE));

        click(player, tool, A.above());
        int stone = Blocks.STONE.defaultBlockState().getMapColor(level, A.above()).col;
        assertEquals(stone, ItemData.copy(tool).getInt(TrussConnectionToolItem.NBT_COLOR));
        click(player, tool, A);
        click(player, tool, B);
        assertEquals(12, a.getTrussConnections().get(0).sizePx);
        assertEquals(stone, a.getMaterialColor());
    }

    /** F2: the wooden truss tool builds a wood truss on both anchors; use cycles the start-corner override. */
    @Test
    void f2WoodenTrussToolBuildsAWoodTruss() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        TrussAnchorBlockEntity a = anchor(level, A);
        TrussAnchorBlockEntity b = anchor(level, B);
        ItemStack tool = new ItemStack(miverenItems.WOODEN_TRUSS_TOOL.get());

        click(player, tool, A);
        click(player, tool, B);
        assertEquals(TrussType.WOOD, a.getTrussConnections().get(0).type);
        assertEquals(TrussType.WOOD, b.getTrussConnections().get(0).type);

        tool.getItem().use(level, player, InteractionHand.MAIN_HAND);
        assertEquals("center_back", ItemData.copy(tool).getString("start_corner"));
    }

    /** F3: the disconnector removes every truss of the clicked anchor on both ends. */
    @Test
    void f3DisconnectorRemovesAllTrussesOnBothEnds() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        TrussAnchorBlockEntity a = anchor(level, A);
        TrussAnchorBlockEntity b = anchor(level, B);
        TrussAnchorBlockEntity c = anchor(level, A.above(4));
        ItemStack tool = new ItemStack(miverenItems.TRUSS_CONNECTION_TOOL.get());
        click(player, tool, A);
        click(player, tool, B);
        click(player, tool, A.above(4));
        click(player, tool, A);
        assertEquals(2, a.getTrussConnections().size());

        click(player, new ItemStack(miverenItems.TRUSS_DISCONNECTOR_TOOL.get()), A);

        assertTrue(a.getTrussConnections().isEmpty());
        assertTrue(b.getTrussConnections().isEmpty());
        assertTrue(c.getTrussConnections().isEmpty());
    }

    /** F4: a first and a second click 8 blocks apart fill the path with omni-truss cells holding one beam line. */
    @Test
    void f4OmniTrussPlacesALine() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        ItemStack tool = new ItemStack(miverenItems.OMNI_TRUSS_ITEM.get());

        clickAt(player, tool, A.west(), new Vec3(0, 64.5, 0.5), Direction.EAST);
        assertTrue(ItemData.copy(tool).getBoolean(OmniTrussItem.NBT_START_SET));
        clickAt(player, tool, A.offset(9, 0, 0), new Vec3(9, 64.5, 0.5), Direction.WEST);

        Set<java.util.UUID> ids = new HashSet<>();
        for (int x = 0; x < 9; x++) {
            BlockPos cell = A.offset(x, 0, 0);
            assertTrue(level.getBlockState(cell).is(miverenBlocks.OMNI_TRUSS_BLOCK.get()), "cell " + x);
            OmniTrussBlockEntity be = (OmniTrussBlockEntity) level.getBlockEntity(cell);
            assertEquals(1, be.getLines().size());
            ids.add(be.getLines().get(0).getLineId());
        }
        assertEquals(1, ids.size());
        OmniTrussLineData copy = ((OmniTrussBlockEntity) level.getBlockEntity(A)).getLines().get(0);
        OmniTrussLineData head = ((OmniTrussBlockEntity) level.getBlockEntity(copy.getHeadPos())).getLines().get(0);
        assertTrue(head.isHead());
        assertTrue(head.getAllPositions().containsAll(List.of(A, A.offset(4, 0, 0), A.offset(8, 0, 0))));
        assertEquals(OmniTrussType.BEAM, head.getTrussType());
        assertFalse(ItemData.copy(tool).getBoolean(OmniTrussItem.NBT_START_SET));
    }

    /** F4 rule: ends closer than half a block place nothing and still end the selection. */
    @Test
    void f4OmniTrussRefusesEndsTooClose() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        ItemStack tool = new ItemStack(miverenItems.OMNI_TRUSS_ITEM.get());

        clickAt(player, tool, A.below(), new Vec3(0.5, 64, 0.5), Direction.UP);
        clickAt(player, tool, A.below(), new Vec3(0.6, 64, 0.5), Direction.UP);

        assertTrue(heard(player, "msg.miveren.omni_truss.too_close"));
        assertTrue(level.getBlockState(A).isAir());
        assertFalse(ItemData.copy(tool).getBoolean(OmniTrussItem.NBT_START_SET));
    }

    /** F4 settings: use in the air opens the settings menu; the screen's 2 px and apply reach the held tool. */
    @Test
    void f4OmniTrussSettingsScreenSavesToTheTool() {
        ServerPlayer server = LoadedMod.player(LoadedMod.serverLevel(), A, true);
        ItemStack tool = openOmniTrussSettings(server);
        assertInstanceOf(OmniTrussScreen.class, Minecraft.getInstance().screen);
        press(Minecraft.getInstance().screen, "2px");
        press(Minecraft.getInstance().screen, "ui.miveren.omni_truss.apply");

        assertEquals(2, ItemData.copy(tool).getInt(OmniTrussItem.NBT_SIZE_PX));
    }

    /** F4 settings rule: if the hand holds another item by apply (moved in the menu's hotbar), the settings are not written into it. */
    @Test
    void f4OmniTrussSettingsSkipAnItemThatIsNoTool() {
        ServerPlayer server = LoadedMod.player(LoadedMod.serverLevel(), A, true);
        openOmniTrussSettings(server);

        ItemStack other = new ItemStack(miverenItems.CONNECTION_TOOL.get());
        server.setItemInHand(InteractionHand.MAIN_HAND, other);
        press(Minecraft.getInstance().screen, "ui.miveren.omni_truss.apply");

        assertFalse(other.has(DataComponents.CUSTOM_DATA));
    }

    /** Joins the client, puts an omni truss in both main hands and uses it in the air, which opens its settings screen; returns the server's tool. */
    private static ItemStack openOmniTrussSettings(ServerPlayer server) {
        LocalPlayer client = RoadJobsTest.join(server);
        ItemStack tool = new ItemStack(miverenItems.OMNI_TRUSS_ITEM.get());
        server.setItemInHand(InteractionHand.MAIN_HAND, tool);
        client.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(miverenItems.OMNI_TRUSS_ITEM.get()));
        tool.getItem().use(server.serverLevel(), server, InteractionHand.MAIN_HAND);
        return tool;
    }

    /**
     * F5: the connection tool on an omni truss (client) starts the editor; Tab selects the end node, the wheel
     * lifts it and Enter sends the edit, which the server applies at the next revision. A second edit from the
     * stale copy is refused.
     */
    @Test
    void f5WorldEditorAppliesAndRefusesAStaleRevision() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer server = LoadedMod.player(level, A.above(2), true);
        LocalPlayer client = RoadJobsTest.join(server);
        ItemStack omni = new ItemStack(miverenItems.OMNI_TRUSS_ITEM.get());
        clickAt(server, omni, A.west(), new Vec3(0, 64.5, 0.5), Direction.EAST);
        clickAt(server, omni, A.offset(5, 0, 0), new Vec3(5, 64.5, 0.5), Direction.WEST);
        server.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(miverenItems.CONNECTION_TOOL.get()));
        BlockPos cell = A.offset(2, 0, 0);
        RoadJobsTest.mirror(level, cell);
        OmniTrussLineData line = ((OmniTrussBlockEntity) level.getBlockEntity(cell)).getLines().get(0);
        int revision = line.getRevision();

        click(client, new ItemStack(miverenItems.CONNECTION_TOOL.get()), cell);
        assertTrue(OmniTrussWorldEditor.isActive());
        RoadJobsTest.key(GLFW.GLFW_KEY_TAB);
        for (int i = 0; i < 8; i++) NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, 1));
        RoadJobsTest.key(GLFW.GLFW_KEY_ENTER);

        assertFalse(OmniTrussWorldEditor.isActive());
        assertTrue(heard(server, "msg.miveren.omni_truss.edit_updated"));
        OmniTrussLineData edited = ((OmniTrussBlockEntity) level.getBlockEntity(cell)).getLines().get(0);
        assertEquals(revision + 1, edited.getRevision());
        assertEquals(line.getNodes().get(1).position().add(0, 0.5, 0), edited.getNodes().get(1).position());
        assertEquals(line.getNodes().get(0).position(), edited.getNodes().get(0).position());

        click(client, new ItemStack(miverenItems.CONNECTION_TOOL.get()), cell);
        RoadJobsTest.key(GLFW.GLFW_KEY_ENTER);
        assertTrue(heard(server, "msg.miveren.omni_truss.edit_failed"));
        assertEquals(revision + 1, ((OmniTrussBlockEntity) level.getBlockEntity(cell)).getLines().get(0).getRevision());
    }

    /** F6: the wood-deck-fence item lays its line as a wood deck fence. */
    @Test
    void f6WoodDeckFenceLaysAFenceLine() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        ItemStack tool = new ItemStack(miverenItems.TRUSS_WOOD_DECK_FENCE_ITEM.get());

        clickAt(player, tool, A.west(), new Vec3(0, 64.5, 0.5), Direction.EAST);
        clickAt(player, tool, A.offset(4, 0, 0), new Vec3(4, 64.5, 0.5), Direction.WEST);

        OmniTrussBlockEntity be = (OmniTrussBlockEntity) level.getBlockEntity(A.offset(1, 0, 0));
        assertEquals(OmniTrussType.WOOD_DECK_FENCE, be.getLines().get(0).getTrussType());
    }

    /** F7: two basis clicks, after a curve point, write one shared curved line into both bases. */
    @Test
    void f7TrussBuilderBuildsACurvedBeam() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        TrussBasisBlockEntity a = basis(level, A);
        TrussBasisBlockEntity b = basis(level, B);
        BlockPos curve = A.offset(3, 3, 0);
        level.setBlockAndUpdate(curve, miverenBlocks.TRUSS_CURVE_POINT_BLOCK.get().defaultBlockState());
        ItemStack tool = new ItemStack(miverenItems.TRUSS_BUILDER.get());

        click(player, tool, curve);
        click(player, tool, A);
        assertEquals(InteractionResult.FAIL, click(player, tool, A));
        click(player, tool, B);

        TrussLineData start = a.getTrussLines().get(0);
        TrussLineData end = b.getTrussLines().get(0);
        assertEquals(start.lineId, end.lineId);
        assertTrue(start.isStartSide && !end.isStartSide);
        assertEquals(B, start.otherBasisPos);
        assertEquals(A, end.otherBasisPos);
        assertEquals(TrussBasisBlock.getSnapPoint(A, level.getBlockState(A)), start.startVec);
        assertTrue(start.hasCurve);
        assertEquals(Vec3.atCenterOf(curve), start.controlVec);
        assertEquals(4, start.sizePx);
    }

    /**
     * F7 drawing: a beam from a builder whose colour was never chosen (dye key absent, read as 0,
     * which its tooltip shows as no colour) is drawn untinted, not in palette colour 0.
     */
    @Test
    void f7UnsetDyeBeamIsDrawnUntinted() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        TrussBasisBlockEntity a = basis(level, A);
        basis(level, B);
        ItemStack tool = new ItemStack(miverenItems.TRUSS_BUILDER.get());
        click(player, tool, A);
        click(player, tool, B);
        assertEquals(0, a.getTrussLines().get(0).dyeColorIndex);

        MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate(new ByteBufferBuilder(1 << 12));
        new TrussBasisRenderer(null).render(a, 0.0F, new PoseStack(), buffers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        List<BufferBuilder.Vertex> drawn = ((BufferBuilder) buffers.getBuffer(RenderType.cutout())).recorded();
        // More than the 24 vertices of the marker box: the beam is drawn, all of it in white.
        assertTrue(drawn.size() > 24);
        assertTrue(drawn.stream().allMatch(vertex -> vertex.color() == 0xFFFFFFFF));
    }

    /**
     * F8: sneak-clicking a basis with the truss builder (client) opens the offset screen; moving
     * the X slider to its end offsets the server basis by 2 and moves its beam end with it.
     */
    @Test
    void f8OffsetScreenMovesTheSnapPointAndTheBeam() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer server = LoadedMod.player(level, A, true);
        LocalPlayer client = RoadJobsTest.join(server);
        TrussBasisBlockEntity a = basis(level, A);
        TrussBasisBlockEntity b = basis(level, B);
        ItemStack tool = new ItemStack(miverenItems.TRUSS_BUILDER.get());
        click(server, tool, A);
        click(server, tool, B);
        Vec3 before = a.getTrussLines().get(0).startVec;
        basis(client.level(), A);

        client.setShiftKeyDown(true);
        click(client, new ItemStack(miverenItems.TRUSS_BUILDER.get()), A);
        TrussBasisOffsetScreen screen = assertInstanceOf(TrussBasisOffsetScreen.class, Minecraft.getInstance().screen);
        int top = (screen.height - 140) / 2;
        screen.mouseClicked(10 + 40 + 100, top + 30 + 5, 0);

        assertEquals(2.0f, a.getOffsetX());
        assertEquals(before.add(2, 0, 0), a.getTrussLines().get(0).startVec);
        assertEquals(before.add(2, 0, 0), b.getTrussLines().get(0).startVec);
    }

    /** F9: a sneaking main-hand use toggles the basis between the block centre and the face centre. */
    @Test
    void f9SneakUseTogglesTheBasisPosition() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A.north(), true);
        basis(level, A);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(A), Direction.UP, A, false);

        level.getBlockState(A).useWithoutItem(level, player, hit);
        assertEquals(TrussBasisPosition.CENTER, level.getBlockState(A).getValue(TrussBasisBlock.POSITION));
        player.setShiftKeyDown(true);
        level.getBlockState(A).useWithoutItem(level, player, hit);
        assertEquals(TrussBasisPosition.BLOCK_CENTER, level.getBlockState(A).getValue(TrussBasisBlock.POSITION));
        level.getBlockState(A).useWithoutItem(level, player, hit);
        assertEquals(TrussBasisPosition.CENTER, level.getBlockState(A).getValue(TrussBasisBlock.POSITION));
    }

    /**
     * F10: without a model the builder refuses; a block chosen in the model screen reaches the
     * server tool, and two basis clicks then store a model line in both bases.
     */
    @Test
    void f10ModelTrussBuilderPlacesTheChosenModel() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer server = LoadedMod.player(level, A, true);
        RoadJobsTest.join(server);
        TrussBasisBlockEntity a = basis(level, A);
        TrussBasisBlockEntity b = basis(level, B);
        ItemStack tool = new ItemStack(miverenItems.MODEL_TRUSS_BUILDER.get());
        assertEquals(InteractionResult.FAIL, click(server, tool, A));
        assertTrue(heard(server, "msg.miveren.model_truss_builder.model_not_selected"));

        server.setShiftKeyDown(true);
        tool.getItem().use(level, server, InteractionHand.MAIN_HAND);
        server.setShiftKeyDown(false);
        ModelTrussScreen screen = assertInstanceOf(ModelTrussScreen.class, Minecraft.getInstance().screen);
        screen.getMenu().container.setItem(0, new ItemStack(new BlockItem(ModBlocks.RS_RECEIVER_BOX.get(), new Item.Properties())));
        press(Minecraft.getInstance().screen, "ui.miveren.model_truss.apply");
        assertEquals("miveren:rs_receiver_box", ItemData.copy(tool).getString("ModelTrussBlockRL"));

        click(server, tool, A);
        click(server, tool, B);
        assertEquals(OmniTrussType.MODEL, a.getTrussLines().get(0).trussType);
        assertEquals("miveren:rs_receiver_box", b.getTrussLines().get(0).modelBlockRL);
    }

    /** F11: four basis clicks and the first again stretch one membrane over all four bases. */
    @Test
    void f11MembraneBuilderClosesAFourCornerRoof() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        List<BlockPos> corners = List.of(A, A.offset(4, 0, 0), A.offset(4, 0, 0).offset(0, 0, 4), A.offset(0, 0, 4));
        corners.forEach(pos -> basis(level, pos));
        ItemStack tool = new ItemStack(miverenItems.MEMBRANE_BUILDER.get());

        click(player, tool, corners.get(0));
        click(player, tool, corners.get(1));
        // Closing with two vertices is refused and keeps them.
        assertEquals(InteractionResult.FAIL, click(player, tool, corners.get(0)));
        assertEquals(InteractionResult.FAIL, click(player, tool, corners.get(1)));
        click(player, tool, corners.get(2));
        click(player, tool, corners.get(3));
        click(player, tool, corners.get(0));

        for (BlockPos pos : corners) {
            List<MembraneData> membranes = ((TrussBasisBlockEntity) level.getBlockEntity(pos)).getMembranes();
            assertEquals(1, membranes.size(), pos.toString());
            assertEquals(corners, membranes.get(0).basisPositions);
            assertEquals(4, membranes.get(0).vertices.size());
        }
        assertTrue(((TrussBasisBlockEntity) level.getBlockEntity(A)).getMembranes().get(0).isAnchor);
        assertEquals(0, ItemData.copy(tool).getInt("MemVertexCount"));
    }

    /** F12: a click erases the basis's last beam on both ends; a sneak-click erases all its beams. */
    @Test
    void f12EraserRemovesLastThenAllBeams() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        TrussBasisBlockEntity a = basis(level, A);
        TrussBasisBlockEntity b = basis(level, B);
        TrussBasisBlockEntity c = basis(level, A.offset(0, 0, 5));
        ItemStack builder = new ItemStack(miverenItems.TRUSS_BUILDER.get());
        click(player, builder, A);
        click(player, builder, B);
        click(player, builder, A);
        click(player, builder, A.offset(0, 0, 5));
        assertEquals(2, a.getTrussLines().size());

        ItemStack eraser = new ItemStack(miverenItems.TRUSS_ERASER.get());
        click(player, eraser, A);
        assertEquals(1, a.getTrussLines().size());
        assertEquals(B, a.getTrussLines().get(0).otherBasisPos);
        assertTrue(c.getTrussLines().isEmpty());
        assertEquals(1, b.getTrussLines().size());

        click(player, builder, A);
        click(player, builder, A.offset(0, 0, 5));
        player.setShiftKeyDown(true);
        click(player, eraser, A);
        assertTrue(a.getTrussLines().isEmpty() && b.getTrussLines().isEmpty() && c.getTrussLines().isEmpty());
        player.setShiftKeyDown(false);
        click(player, eraser, A);
        assertTrue(heard(player, "msg.miveren.truss_eraser.no_truss"));
    }
}
