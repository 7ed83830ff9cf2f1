package com.miveren.miveren;

import static com.miveren.miveren.RoadJobsTest.aim;
import static com.miveren.miveren.RoadJobsTest.click;
import static com.miveren.miveren.RoadJobsTest.drag;
import static com.miveren.miveren.RoadJobsTest.find;
import static com.miveren.miveren.RoadJobsTest.key;
import static com.miveren.miveren.RoadJobsTest.lastMessage;
import static com.miveren.miveren.RoadJobsTest.mirror;
import static com.miveren.miveren.RoadJobsTest.mouse;
import static com.miveren.miveren.RoadJobsTest.press;
import static com.miveren.miveren.RoadJobsTest.serve;
import static org.junit.jupiter.api.Assertions.*;

import com.miveren.miveren.block.BorderBlock;
import com.miveren.miveren.block.RoadLineBlock;
import com.miveren.miveren.block.entity.ConcreteAnchorBlockEntity;
import com.miveren.miveren.block.entity.GuardPipeBlockEntity;
import com.miveren.miveren.block.entity.RoadConstructionSignalBlockEntity;
import com.miveren.miveren.block.entity.RoadLineBlockEntity;
import com.miveren.miveren.block.entity.RoadMarkingBlockEntity;
import com.miveren.miveren.block.entity.TextureLineBlockEntity;
import com.miveren.miveren.block.entity.TextureWallLineBlockEntity;
import com.miveren.miveren.block.property.BorderShape;
import com.miveren.miveren.client.EditableLineWorldEditor;
import com.miveren.miveren.client.gui.EditableLineScreen;
import com.miveren.miveren.client.gui.RoadConstructionSignalScreen;
import com.miveren.miveren.client.gui.RoadMarkingScreen;
import com.miveren.miveren.client.renderer.GuardPipeRenderer;
import com.miveren.miveren.client.renderer.GuardRailRenderer;
import com.miveren.miveren.entity.TrafficConeBarEntity;
import com.miveren.miveren.entity.TrafficConeEntity;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.network.packet.ServerboundEditableLinePacket;
import com.miveren.miveren.network.packet.ServerboundRoadConstructionSignalSettingsPacket;
import com.miveren.miveren.network.packet.ServerboundRoadLineToolSettingsPacket;
import com.miveren.miveren.network.packet.ServerboundRoadMarkingSettingsPacket;
import com.miveren.miveren.testing.LoadedMod;
import com.miveren.miveren.util.EditableLineData;
import com.miveren.miveren.util.EditableLineSavedData;
import com.miveren.miveren.util.RoadMarkingSettings;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

/**
 * R8–R24: road lines and their eraser and edits (R8–R10), markings (R11, R12), crosswalks (R13), zebra zones (R14),
 * curbs (R16), concrete walls and anchors (R17, R18), texture lines and walls with their edits (R19–R22), the
 * construction signal (R23) and traffic cones with bars (R24). The edits R10, R20 and R22 start on the client (the
 * in-world editor, with H11's edit session, or the line edit screen) and end with the packet changing the server world. R15 (the slope tool) has no registered item (see the README).
 */
class RoadLineJobsTest {
    private final ServerLevel level = LoadedMod.serverLevel();
    private final ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, 0), true);

    private List<BlockPos> withEntity(Class<? extends BlockEntity> type) {
        return find(level, new BlockPos(-4, 62, -4), new BlockPos(14, 67, 14), pos -> type.isInstance(level.getBlockEntity(pos)));
    }

    /** Joins the client as this class's player. */
    private LocalPlayer client() {
        return RoadJobsTest.join(player);
    }

    /** Ends an editor session a failed test left open (the editor is client-wide). */
    @AfterEach
    void closeEditor() {
        if (EditableLineWorldEditor.isActive()) key(GLFW.GLFW_KEY_ESCAPE);
    }

    /** Two clicks of {@code tool}: from (0,63,0) to {@code end}. */
    private ItemStack draw(ItemStack tool, BlockPos end) {
        click(player, tool, new BlockPos(0, 63, 0), false);
        click(player, tool, end, false);
        return tool;
    }

    /** R8: two road-line-tool clicks draw a line of road-line blocks carrying segments, recorded as editable. */
    @Test
    void roadLineToolDrawsEditableLine() {
        draw(new ItemStack(miverenItems.ROAD_LINE_TOOL.get()), new BlockPos(10, 63, 0));
        List<BlockPos> lines = withEntity(RoadLineBlockEntity.class);
        assertEquals(11, lines.size(), lines::toString);
        RoadLineBlockEntity first = (RoadLineBlockEntity) level.getBlockEntity(lines.get(0));
        assertFalse(first.getSegments().isEmpty());
        EditableLineData line = first.findEditableLine(0.5, 0.5);
        assertEquals(11, EditableLineSavedData.get(level).getRecord(line.getLineId()).getPositions().size());
        assertEquals("msg.miveren.road_line.drawn", lastMessage(player));
    }

    /** R8 (settings): the tool's settings packet stores style 5 on the held tool, which then lays a guard pipe instead of paint. */
    @Test
    void roadLineToolStyleFiveLaysGuardPipe() {
        ItemStack tool = new ItemStack(miverenItems.ROAD_LINE_TOOL.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        serve(player, new ServerboundRoadLineToolSettingsPacket(5, false, 3, 2, 0));
        draw(tool, new BlockPos(10, 63, 0));
        assertTrue(withEntity(RoadLineBlockEntity.class).isEmpty());
        assertFalse(withEntity(GuardPipeBlockEntity.class).isEmpty());
    }

    /** R8 (guard pipe drawn): each beam quad is wound counter-clockwise seen from its normal's side, which culling keeps. */
    @Test
    void guardPipeBeamsFaceTheirNormals() {
        assertSolidQuadsFaceTheirNormals(5, new GuardPipeRenderer(null));
    }

    /** R8 (guard rail drawn): the same for the guard rail's beams and end caps. */
    @Test
    void guardRailBeamsFaceTheirNormals() {
        assertSolidQuadsFaceTheirNormals(6, new GuardRailRenderer(null, false));
    }

    /** Lays a barrier of tool style {@code style}, renders its blocks; each solid quad's edge cross product points along its normal. */
    private void assertSolidQuadsFaceTheirNormals(int style, BlockEntityRenderer<GuardPipeBlockEntity> renderer) {
        ItemStack tool = new ItemStack(miverenItems.ROAD_LINE_TOOL.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        serve(player, new ServerboundRoadLineToolSettingsPacket(style, false, 3, 2, 0));
        draw(tool, new BlockPos(10, 63, 0));
        MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate(new ByteBufferBuilder(1 << 12));
        for (BlockPos pos : withEntity(GuardPipeBlockEntity.class)) {
            renderer.render((GuardPipeBlockEntity) level.getBlockEntity(pos), 0.0F, new PoseStack(), buffers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        }
        List<BufferBuilder.Vertex> drawn = ((BufferBuilder) buffers.getBuffer(RenderType.solid())).recorded();
        assertFalse(drawn.isEmpty());
        for (int i = 0; i < drawn.size(); i += 4) {
            Vector3f a = drawn.get(i).position(), b = drawn.get(i + 1).position();
            Vector3f winding = b.sub(a, new Vector3f()).cross(drawn.get(i + 2).position().sub(b));
            assertTrue(winding.dot(drawn.get(i).normal()) > 0, drawn.get(i)::toString);
        }
    }

    /** R9: the road line eraser removes a drawn line from every block it crosses. */
    @Test
    void roadLineEraserRemovesWholeLine() {
        draw(new ItemStack(miverenItems.ROAD_LINE_TOOL.get()), new BlockPos(10, 63, 0));
        List<BlockPos> lines = withEntity(RoadLineBlockEntity.class);
        click(player, new ItemStack(miverenItems.ROAD_LINE_ERASER.get()), lines.get(5), false);
        assertEquals("msg.miveren.road_line_eraser.removed", lastMessage(player));
        for (BlockPos pos : lines) assertFalse(level.getBlockState(pos).getBlock() instanceof RoadLineBlock, pos::toString);
    }

    /** R9 (also): the texture line eraser removes a whole strip, and the wall eraser a whole texture wall. */
    @Test
    void textureLineAndWallErasersRemoveWholeLines() {
        draw(new ItemStack(miverenItems.TEXTURE_LINE_TOOL.get()), new BlockPos(8, 63, 0));
        click(player, new ItemStack(miverenItems.TEXTURE_LINE_ERASER.get()), withEntity(TextureLineBlockEntity.class).get(4), false);
        assertEquals("msg.miveren.texture_line_eraser.removed", lastMessage(player));
        assertTrue(withEntity(TextureLineBlockEntity.class).isEmpty());

        draw(new ItemStack(miverenItems.TEXTURE_WALL_TOOL.get()), new BlockPos(8, 63, 0));
        click(player, new ItemStack(miverenItems.WALL_ERASER.get()), withEntity(TextureWallLineBlockEntity.class).get(0), false);
        assertEquals("msg.miveren.wall_eraser.removed_line", lastMessage(player));
        assertTrue(withEntity(TextureWallLineBlockEntity.class).isEmpty());
    }

    /**
     * R10 and H11: on the client a sneak-click with the road line tool on a drawn line starts the in-world editor, which
     * opens an edit session on the server (left-clicks there are cancelled); a click-drag on the end handle moves it and
     * Enter sends the edit, which redraws the line and closes the session. An edit through a block not holding the
     * line is refused.
     */
    @Test
    void roadLineEditInWorldEditorRedrawsLine() {
        draw(new ItemStack(miverenItems.ROAD_LINE_TOOL.get()), new BlockPos(10, 63, 0));
        BlockPos held = withEntity(RoadLineBlockEntity.class).get(0);
        client();
        mirror(level, held);
        click(Minecraft.getInstance().player, new ItemStack(miverenItems.ROAD_LINE_TOOL.get()), held, true);
        assertTrue(EditableLineWorldEditor.isActive());
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, held)).isCanceled());

        EditableLineData line = ((RoadLineBlockEntity) level.getBlockEntity(held)).findEditableLine(0.5, 0.5);
        Vec3 marker = new Vec3(0, 1.041, 0); // the handle markers float this high above their points
        drag(line.getEnd().add(marker), line.getStart().add(0, 0, 10).add(marker));
        key(GLFW.GLFW_KEY_ENTER);
        assertEquals("msg.miveren.edit_line.updated", lastMessage(player));
        List<BlockPos> lines = withEntity(RoadLineBlockEntity.class);
        assertEquals(11, lines.size(), lines::toString);
        assertTrue(lines.stream().allMatch(pos -> pos.getX() == 0), lines::toString);
        assertFalse(EditableLineWorldEditor.isActive());
        assertFalse(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, held)).isCanceled());

        serve(player, new ServerboundEditableLinePacket(new BlockPos(5, 40, 5), line));
        assertEquals("msg.miveren.edit_line.failed", lastMessage(player));
    }

    /** R11: the marking tool stamps a marking block of the tool's type, turned to the player. */
    @Test
    void markingToolStampsMarking() {
        level.setBlockAndUpdate(new BlockPos(0, 63, 0), ModBlocks.ROAD_BLOCK.get().defaultBlockState());
        player.setYRot(90.0F);
        click(player, new ItemStack(miverenItems.ROAD_MARKING_TOOL.get()), new BlockPos(0, 63, 0), false);
        RoadMarkingBlockEntity marking = assertInstanceOf(RoadMarkingBlockEntity.class, withEntity(RoadMarkingBlockEntity.class)
                .stream().map(level::getBlockEntity).findFirst().orElse(null));
        assertEquals(0, marking.getMarkingType());
        assertEquals(270.0F, marking.getRotationDeg());
    }

    /**
     * R12: a sneak-click on a marking opens the marking screen on the client; its settings packet edits that marking and
     * the tool, and is ignored when the tool is not in hand.
     */
    @Test
    void markingSettingsEditOneMarking() {
        LocalPlayer client = LoadedMod.clientPlayer(new BlockPos(0, 64, 0));
        BlockPos at = new BlockPos(0, 64, 0);
        client.level().setBlock(at, miverenBlocks.ROAD_MARKING_BLOCK.get().defaultBlockState(), 3);
        click(client, new ItemStack(miverenItems.ROAD_MARKING_TOOL.get()), at, true);
        assertInstanceOf(RoadMarkingScreen.class, Minecraft.getInstance().screen);

        level.setBlockAndUpdate(at, miverenBlocks.ROAD_MARKING_BLOCK.get().defaultBlockState());
        RoadMarkingBlockEntity marking = (RoadMarkingBlockEntity) level.getBlockEntity(at);
        ServerboundRoadMarkingSettingsPacket edit = new ServerboundRoadMarkingSettingsPacket(InteractionHand.MAIN_HAND, at,
                new RoadMarkingSettings(3, false, 450.0F, 9.0F, 0.5F));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        serve(player, edit);
        assertEquals(0, marking.getMarkingType());
        ItemStack tool = new ItemStack(miverenItems.ROAD_MARKING_TOOL.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        serve(player, edit);
        assertEquals(3, marking.getMarkingType());
        assertEquals(90.0F, marking.getRotationDeg());
        assertEquals(RoadMarkingSettings.MAX_OFFSET, marking.getSideOffset());
        assertEquals(3, RoadMarkingSettings.read(tool).typeId());
    }

    /** R13: three crosswalk clicks (A, B, then the far side C) paint road-line stripes across the road. */
    @Test
    void crosswalkToolPaintsStripes() {
        ItemStack tool = new ItemStack(miverenItems.CROSSWALK_TOOL.get());
        click(player, tool, new BlockPos(0, 63, 0), false);
        click(player, tool, new BlockPos(0, 63, 8), false);
        click(player, tool, new BlockPos(4, 63, 0), false);
        assertEquals("msg.miveren.crosswalk.placed", lastMessage(player));
        assertTrue(withEntity(RoadLineBlockEntity.class).size() >= 8, () -> "" + withEntity(RoadLineBlockEntity.class));

        // Diagonal stripes passing near block corners keep every segment inside its own column.
        click(player, tool, new BlockPos(0, 63, 0), false);
        click(player, tool, new BlockPos(6, 63, 6), false);
        click(player, tool, new BlockPos(4, 63, 0), false);
        for (BlockPos pos : withEntity(RoadLineBlockEntity.class)) {
            for (RoadLineBlockEntity.LineSegmentData seg : ((RoadLineBlockEntity) level.getBlockEntity(pos)).getSegments()) {
                for (float v : new float[]{seg.entryX, seg.entryZ, seg.exitX, seg.exitZ}) {
                    assertTrue(v >= -1e-4F && v <= 1.0001F, pos + " " + v);
                }
            }
        }
    }

    /** R14: four zebra-paver corners closed on the first one paint a hatched zone; closing on two corners is refused. */
    @Test
    void zebraPaverHatchesPolygon() {
        ItemStack tool = new ItemStack(miverenItems.ZEBRA_PAVER.get());
        click(player, tool, new BlockPos(0, 63, 0), false);
        click(player, tool, new BlockPos(8, 63, 0), false);
        click(player, tool, new BlockPos(0, 63, 0), false);
        assertEquals("msg.miveren.zebra_paver.need_3_vertices", lastMessage(player));
        click(player, tool, new BlockPos(8, 63, 8), false);
        click(player, tool, new BlockPos(0, 63, 8), false);
        click(player, tool, new BlockPos(0, 63, 0), false);
        List<BlockPos> lines = withEntity(RoadLineBlockEntity.class);
        assertTrue(lines.contains(new BlockPos(4, 64, 4)) || lines.contains(new BlockPos(4, 63, 4)), lines::toString);
    }

    /** R14 (curved close): a control point sneak-clicked before closing on the first corner bends the closing edge. */
    @Test
    void zebraPaverBendsTheClosingEdge() {
        ItemStack tool = new ItemStack(miverenItems.ZEBRA_PAVER.get());
        click(player, tool, new BlockPos(0, 63, 0), false);
        click(player, tool, new BlockPos(8, 63, 0), false);
        click(player, tool, new BlockPos(8, 63, 8), false);
        click(player, tool, new BlockPos(0, 63, 8), true);
        click(player, tool, new BlockPos(0, 63, 0), false);
        // The edge from (8,8) back to (0,0) bends through (2.5, 6.5), outside the straight triangle.
        assertTrue(withEntity(RoadLineBlockEntity.class).contains(new BlockPos(2, 64, 6)));
    }

    /** R14 (also): using the zebra paver in the air flips the stripe direction; sneak-use resets the vertices. */
    @Test
    void zebraPaverAirUseFlipsAndResets() {
        ItemStack tool = new ItemStack(miverenItems.ZEBRA_PAVER.get());
        click(player, tool, new BlockPos(0, 63, 0), false);
        player.setShiftKeyDown(false);
        tool.getItem().use(level, player, InteractionHand.MAIN_HAND);
        assertEquals("msg.miveren.zebra_paver.direction", lastMessage(player));
        assertTrue(com.miveren.miveren.compat.ItemData.copy(tool).getBoolean("ZStripeReversed"));
        player.setShiftKeyDown(true);
        tool.getItem().use(level, player, InteractionHand.MAIN_HAND);
        assertEquals("msg.miveren.zebra_paver.reset", lastMessage(player));
        click(player, tool, new BlockPos(0, 63, 0), true);
        assertEquals("msg.miveren.zebra_paver.need_vertex", lastMessage(player));
    }

    /** R16: an empty-hand click toggles a curb between straight and post; a layered curb ignores a block item in hand. */
    @Test
    void curbClickTogglesPost() {
        BlockPos at = new BlockPos(0, 64, 0);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false);
        level.setBlockAndUpdate(at, ModBlocks.CURB_BLOCK.get().defaultBlockState());
        level.getBlockState(at).useWithoutItem(level, player, hit);
        assertEquals(BorderShape.STRAIGHT_POST, level.getBlockState(at).getValue(BorderBlock.SHAPE));
        level.getBlockState(at).useWithoutItem(level, player, hit);
        assertEquals(BorderShape.STRAIGHT, level.getBlockState(at).getValue(BorderBlock.SHAPE));

        level.setBlockAndUpdate(at, ModBlocks.LAYERED_CURB_BLOCK.get().defaultBlockState());
        BlockState before = level.getBlockState(at);
        ItemStack asphalt = new ItemStack(ModItems.ROAD_BLOCK_ITEM.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, asphalt);
        before.useItemOn(asphalt, level, player, InteractionHand.MAIN_HAND, hit);
        assertEquals(before, level.getBlockState(at));
    }

    /** R17: two concrete-wall-tool clicks lay a concrete wall line holding its path. */
    @Test
    void concreteWallToolLaysWall() {
        draw(new ItemStack(miverenItems.CONCRETE_WALL_TOOL.get()), new BlockPos(8, 63, 0));
        assertEquals("msg.miveren.concrete_wall_tool.concrete_wall_wall_placed", lastMessage(player));
        List<BlockPos> walls = find(level, new BlockPos(-2, 62, -2), new BlockPos(10, 66, 2),
                pos -> level.getBlockState(pos).is(miverenBlocks.CONCRETE_WALL_LINE_BLOCK.get()));
        assertTrue(walls.size() >= 8, walls::toString);
        assertInstanceOf(GuardPipeBlockEntity.class, level.getBlockEntity(walls.get(0)));
    }

    /** R18: the concrete connection tool links two anchors both ways; in disconnect mode it unlinks them. */
    @Test
    void concreteConnectionToolLinksAnchors() {
        BlockPos a = new BlockPos(0, 64, 0), b = new BlockPos(4, 64, 0);
        level.setBlockAndUpdate(a, miverenBlocks.CONCRETE_ANCHOR_BLOCK.get().defaultBlockState());
        level.setBlockAndUpdate(b, miverenBlocks.CONCRETE_ANCHOR_BLOCK.get().defaultBlockState());
        ItemStack tool = new ItemStack(miverenItems.CONCRETE_CONNECTION_TOOL.get());
        click(player, tool, a, false);
        click(player, tool, b, false);
        ConcreteAnchorBlockEntity anchorA = (ConcreteAnchorBlockEntity) level.getBlockEntity(a);
        ConcreteAnchorBlockEntity anchorB = (ConcreteAnchorBlockEntity) level.getBlockEntity(b);
        assertEquals(java.util.Set.of(b), anchorA.getConnections());
        assertEquals(java.util.Set.of(a), anchorB.getConnections());
        player.setShiftKeyDown(true);
        tool.getItem().use(level, player, InteractionHand.MAIN_HAND);
        // A sneak-click on an anchor is left to use() to switch the mode and cuts nothing.
        assertEquals(net.minecraft.world.InteractionResult.PASS, click(player, tool, a, true));
        assertEquals(java.util.Set.of(b), anchorA.getConnections());
        click(player, tool, a, false);
        assertTrue(anchorA.getConnections().isEmpty());
        assertTrue(anchorB.getConnections().isEmpty());
    }

    /** R19: two texture-line-tool clicks paint a stone-textured strip, recorded as editable. */
    @Test
    void textureLineToolPaintsStrip() {
        draw(new ItemStack(miverenItems.TEXTURE_LINE_TOOL.get()), new BlockPos(8, 63, 0));
        List<BlockPos> strip = withEntity(TextureLineBlockEntity.class);
        assertEquals(9, strip.size(), strip::toString);
        EditableLineData line = ((TextureLineBlockEntity) level.getBlockEntity(strip.get(0))).findEditableLine(0.5, 0.5);
        assertEquals(EditableLineData.Kind.TEXTURE, line.getKind());
        assertNotNull(EditableLineSavedData.get(level).getRecord(line.getLineId()));
    }

    /** R19 (diagonal): a strip to (8,63,9) passes close by block corners; it still takes each block it crosses, 18 in all. */
    @Test
    void textureLineToolPaintsDiagonalWithoutGaps() {
        draw(new ItemStack(miverenItems.TEXTURE_LINE_TOOL.get()), new BlockPos(8, 63, 9));
        assertEquals(18, withEntity(TextureLineBlockEntity.class).size());
    }

    /** R19 (hill): over ground that rises two above both ends the strip lies on top, leaving the ground whole. */
    @Test
    void textureLineToolPaintsOverAHill() {
        BlockPos hill = new BlockPos(4, 65, 0);
        level.setBlockAndUpdate(hill.below(), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(hill, Blocks.STONE.defaultBlockState());
        draw(new ItemStack(miverenItems.TEXTURE_LINE_TOOL.get()), new BlockPos(8, 63, 0));
        assertSame(Blocks.STONE, level.getBlockState(hill).getBlock());
        assertInstanceOf(TextureLineBlockEntity.class, level.getBlockEntity(hill.above()));
    }

    /**
     * R20: on the client a sneak-click with the texture line tool on a strip opens the line edit screen; setting the end
     * Z slider to its +2 limit and pressing Apply sends the edit, and the server redraws the strip to the moved end.
     */
    @Test
    void textureLineEditScreenRedrawsStrip() {
        draw(new ItemStack(miverenItems.TEXTURE_LINE_TOOL.get()), new BlockPos(8, 63, 0));
        BlockPos held = withEntity(TextureLineBlockEntity.class).get(0);
        EditableLineData line = ((TextureLineBlockEntity) level.getBlockEntity(held)).findEditableLine(0.5, 0.5);
        client();
        mirror(level, held);
        click(Minecraft.getInstance().player, new ItemStack(miverenItems.TEXTURE_LINE_TOOL.get()), held, true);
        EditableLineScreen screen = assertInstanceOf(EditableLineScreen.class, Minecraft.getInstance().screen);
        // the end's Z slider: panel at x 10, sliders from x 52 to 178; the end group starts 100 below the panel top
        int panelTop = Math.max(6, (screen.height - 278) / 2);
        screen.mouseClicked(178, panelTop + 100 + 2 * 14 + 5, 0);
        press(screen, "ui.miveren.edit_line.apply");
        assertNull(Minecraft.getInstance().screen);
        assertEquals("msg.miveren.edit_line.updated", lastMessage(player));
        assertEquals(line.getEnd().add(0, 0, 2), EditableLineSavedData.get(level).getRecord(line.getLineId()).getData().getEnd());
        List<BlockPos> strip = withEntity(TextureLineBlockEntity.class);
        assertTrue(strip.stream().anyMatch(pos -> pos.getX() == 8 && pos.getZ() == 2), strip::toString);
        assertTrue(strip.stream().noneMatch(pos -> pos.getX() == 8 && pos.getZ() == 0), strip::toString);
    }

    /** R21: two texture-wall-tool clicks build a textured wall line, recorded as editable. */
    @Test
    void textureWallToolBuildsWall() {
        draw(new ItemStack(miverenItems.TEXTURE_WALL_TOOL.get()), new BlockPos(8, 63, 0));
        List<BlockPos> wall = withEntity(TextureWallLineBlockEntity.class);
        assertFalse(wall.isEmpty());
        assertTrue(wall.stream().allMatch(pos -> pos.getY() >= 64), wall::toString);
    }

    /** R21 (bent far out): ends two apart with the control point 20 to the side give a wall in every row up to the bend. */
    @Test
    void textureWallToolBuildsFarBentWallWithoutGaps() {
        ItemStack tool = new ItemStack(miverenItems.TEXTURE_WALL_TOOL.get());
        click(player, tool, new BlockPos(0, 63, 0), false);
        click(player, tool, new BlockPos(1, 63, 20), true);
        click(player, tool, new BlockPos(2, 63, 0), false);
        List<BlockPos> wall = withEntity(TextureWallLineBlockEntity.class);
        for (int z = 0; z <= 10; z++) {
            int row = z;
            assertTrue(wall.stream().anyMatch(pos -> pos.getZ() == row), () -> row + " " + wall);
        }
    }

    /**
     * R22: on the client a sneak-use of the texture wall tool while looking at a wall starts the in-world editor; Tab
     * twice selects the height handle, one wheel notch adds 1/16 and one with Shift 4/16, and a right-click sends the
     * edit, which rebuilds the wall 5/16 higher. A 5000-block span is refused.
     */
    @Test
    void textureWallEditInWorldEditorChangesHeight() {
        draw(new ItemStack(miverenItems.TEXTURE_WALL_TOOL.get()), new BlockPos(8, 63, 0));
        List<BlockPos> wall = withEntity(TextureWallLineBlockEntity.class);
        EditableLineData line = ((TextureWallLineBlockEntity) level.getBlockEntity(wall.get(0))).findEditableLine(0.5, 0.5);
        LocalPlayer client = client();
        wall.forEach(pos -> mirror(level, pos));
        aim(Vec3.atCenterOf(new BlockPos(4, 64, 0)));
        client.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(miverenItems.TEXTURE_WALL_TOOL.get()));
        client.setShiftKeyDown(true);
        client.getMainHandItem().getItem().use(client.level(), client, InteractionHand.MAIN_HAND);
        assertTrue(EditableLineWorldEditor.isActive());

        key(GLFW.GLFW_KEY_TAB);
        key(GLFW.GLFW_KEY_TAB);
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, 1));
        long window = Minecraft.getInstance().getWindow().getWindow();
        InputConstants.setKeyDown(window, GLFW.GLFW_KEY_LEFT_SHIFT, true);
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, 1));
        InputConstants.setKeyDown(window, GLFW.GLFW_KEY_LEFT_SHIFT, false);
        assertTrue(mouse(InputEvent.InteractionKeyMappingTriggered.Kind.USE_ITEM));
        assertEquals("msg.miveren.edit_line.updated", lastMessage(player));
        assertEquals(line.getWallHeight() + 5, EditableLineSavedData.get(level).getRecord(line.getLineId()).getData().getWallHeight());

        BlockPos held = withEntity(TextureWallLineBlockEntity.class).get(0);
        serve(player, new ServerboundEditableLinePacket(held, line.withGeometry(line.getStart(), line.getStart().add(5000, 0, 0), null)));
        assertEquals("msg.miveren.edit_line.invalid", lastMessage(player));
    }

    /**
     * R23: an empty-hand click on the construction signal opens its screen on the client; the settings packet sets the
     * countdown (clamped) and turn, and is refused while another item is held.
     */
    @Test
    void constructionSignalScreenAndSettings() {
        BlockPos at = new BlockPos(2, 64, 0);
        LocalPlayer client = LoadedMod.clientPlayer(new BlockPos(0, 64, 0));
        client.level().setBlock(at, ModBlocks.ROAD_CONSTRUCTION_SIGNAL.get().defaultBlockState(), 3);
        client.level().getBlockState(at).useWithoutItem(client.level(), client,
                new BlockHitResult(Vec3.atCenterOf(at), Direction.NORTH, at, false));
        assertInstanceOf(RoadConstructionSignalScreen.class, Minecraft.getInstance().screen);

        level.setBlockAndUpdate(at, ModBlocks.ROAD_CONSTRUCTION_SIGNAL.get().defaultBlockState());
        RoadConstructionSignalBlockEntity signal = (RoadConstructionSignalBlockEntity) level.getBlockEntity(at);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ROAD_BLOCK_ITEM.get()));
        serve(player, new ServerboundRoadConstructionSignalSettingsPacket(at, 30, 45.0F));
        assertEquals(RoadConstructionSignalBlockEntity.DEFAULT_COUNTDOWN_SECONDS, signal.getCountdownSeconds());
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        serve(player, new ServerboundRoadConstructionSignalSettingsPacket(at, 500, -90.0F));
        assertEquals(99, signal.getCountdownSeconds());
        assertEquals(270.0F, signal.getRotationDeg());
    }

    /** R24: cones placed on the road are linked by a bar clicked between them; a cone too far away is refused. */
    @Test
    void coneBarLinksTwoCones() {
        ItemStack cones = new ItemStack(ModItems.TRAFFIC_CONE.get(), 3);
        for (int x : new int[] {0, 2, 6}) {
            level.setBlockAndUpdate(new BlockPos(x, 63, 0), Blocks.STONE.defaultBlockState());
            click(player, cones, new BlockPos(x, 63, 0), false);
        }
        List<TrafficConeEntity> placed = level.getEntitiesOfClass(TrafficConeEntity.class, new AABB(-1, 60, -1, 8, 68, 1));
        placed.sort(java.util.Comparator.comparingDouble(TrafficConeEntity::getX));
        assertEquals(3, placed.size());
        ItemStack bar = new ItemStack(ModItems.TRAFFIC_CONE_BAR.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, bar);
        placed.get(1).interact(player, InteractionHand.MAIN_HAND);
        placed.get(2).interact(player, InteractionHand.MAIN_HAND);
        assertTrue(level.getEntitiesOfClass(TrafficConeBarEntity.class, new AABB(-1, 60, -1, 8, 68, 1)).isEmpty());
        placed.get(1).interact(player, InteractionHand.MAIN_HAND);
        placed.get(0).interact(player, InteractionHand.MAIN_HAND);
        List<TrafficConeBarEntity> bars = level.getEntitiesOfClass(TrafficConeBarEntity.class, new AABB(-1, 60, -1, 8, 68, 1));
        assertEquals(1, bars.size());
        assertTrue(bars.get(0).connects(placed.get(1).getUUID(), placed.get(0).getUUID()));
    }
}
