package com.miveren.miveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miveren.miveren.block.KuzuSurfaceBlock;
import com.miveren.miveren.block.LargeGateBlock;
import com.miveren.miveren.block.LargeWaveBlockBlock;
import com.miveren.miveren.block.MimicryEavesBlock;
import com.miveren.miveren.block.OfficeFilesBlock;
import com.miveren.miveren.block.SlidingDoorBlock;
import com.miveren.miveren.block.container.ContainerMasterBlock;
import com.miveren.miveren.block.container.ContainerSizeSpec;
import com.miveren.miveren.block.entity.CopyMaterialBlockEntity;
import com.miveren.miveren.block.entity.CustomSashGlassWallBlockEntity;
import com.miveren.miveren.block.entity.LargeGateBlockEntity;
import com.miveren.miveren.block.entity.LargeWaveBlockBlockEntity;
import com.miveren.miveren.block.entity.MimicryEavesBlockEntity;
import com.miveren.miveren.block.entity.SlidingDoorBlockEntity;
import com.miveren.miveren.block.material.CopyMaterialSupport;
import com.miveren.miveren.clothing.ClothingRegistry;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.inventory.MimicryEavesMenu;
import com.miveren.miveren.roof.PrecisionRoofBlock;
import com.miveren.miveren.roof.PrecisionRoofBlockEntity;
import com.miveren.miveren.roof.RoofCatalog;
import com.miveren.miveren.testing.LoadedMod;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * G1–G14: copy-material and mimicry blocks with their sample menu, sash walls, auto doors, the large gate,
 * precision roofs, office files, shipping containers, wave blocks and plants. G11 (the garbage-station lid) is in
 * HostJobsTest's garbage-station test (H17), which places the station.
 */
class BuildingJobsTest {
    private static final BlockPos FLOOR = new BlockPos(0, 63, 0);

    /** A server world with a stone floor around FLOOR, a player on it and the client joined as that player. */
    private static ServerPlayer joinedPlayer(ServerLevel level, boolean creative) {
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                level.setBlock(FLOOR.offset(x, 0, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        ServerPlayer server = LoadedMod.player(level, FLOOR.offset(0, 1, -3), creative);
        RoadJobsTest.join(server);
        return server;
    }

    /** A plain full building-material block item, a valid copy source. */
    private static BlockItem sampleItem() {
        return ModItems.BUILDING_MATERIAL_ITEMS.stream().map(holder -> holder.get())
                .filter(item -> item.getBlock().getClass() == Block.class).findFirst().orElseThrow();
    }

    private static String id(Block block) {
        return net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(block).toString();
    }

    /**
     * The sample menu as the host runs it: the item's use opens the server menu and, on the joined client, the
     * registered screen on its client copy; the slot's content reaches both sides and Escape closes the screen.
     */
    private static void sampleThroughMenu(ServerPlayer player, Item item, ItemStack sample) {
        item.use(player.level(), player, InteractionHand.MAIN_HAND);
        MimicryEavesMenu serverMenu = assertInstanceOf(MimicryEavesMenu.class, player.containerMenu);
        serverMenu.container.setItem(0, sample.copy());
        Screen screen = Minecraft.getInstance().screen;
        assertInstanceOf(MimicryEavesMenu.class, ((MenuAccess<?>) screen).getMenu()).container.setItem(0, sample.copy());
        screen.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
    }

    /** A constant redstone source, as a lever turned on would be. */
    private static final Block POWER = new Block(BlockBehaviour.Properties.of()) {
        @Override
        protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
            return 15;
        }
    };

    /**
     * G1: a copy-material slab takes its material in the sample menu and places with it; a source with a
     * block entity is refused.
     */
    @Test
    void copyMaterialItemSamplesInTheMenuAndPlacesWithIt() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level, true);
        Item slabItem = ModItems.COPY_MATERIAL_ITEMS.get(0).get();
        ItemStack slab = PlayerClicks.hold(player, slabItem);

        sampleThroughMenu(player, slabItem, new ItemStack(ClothingRegistry.HANGER_RACK_ITEM.get()));
        assertEquals("message.miveren.copy_material.invalid_source", RoadJobsTest.lastMessage(player));
        assertFalse(CopyMaterialSupport.isConfigured(slab));

        BlockItem sample = sampleItem();
        sampleThroughMenu(player, slabItem, new ItemStack(sample));
        assertEquals("message.miveren.copy_material.sampled", RoadJobsTest.lastMessage(player));
        assertSame(sample.getBlock(), CopyMaterialSupport.readItem(slab).orElseThrow().sourceState().getBlock());

        PlayerClicks.click(player, FLOOR, Direction.UP);
        CopyMaterialBlockEntity placed = (CopyMaterialBlockEntity) level.getBlockEntity(FLOOR.above());
        assertTrue(placed.isMaterialConfigured());
        assertSame(sample.getBlock(), placed.getCopiedMaterial().sourceState().getBlock());
    }

    /**
     * G2, G3: a placed copy slab takes the look of a block clicked onto it, a sneaking empty hand resets it,
     * and the connection tool flips it between bottom and top.
     */
    @Test
    void placedCopySlabAppliesResetsAndFlips() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level, true);
        PlayerClicks.hold(player, ModItems.COPY_MATERIAL_ITEMS.get(0).get());
        PlayerClicks.click(player, FLOOR, Direction.UP);
        BlockPos slab = FLOOR.above();
        CopyMaterialBlockEntity entity = (CopyMaterialBlockEntity) level.getBlockEntity(slab);
        assertFalse(entity.isMaterialConfigured());

        BlockItem sample = sampleItem();
        PlayerClicks.hold(player, sample);
        PlayerClicks.click(player, slab, Direction.NORTH);
        assertSame(sample.getBlock(), entity.getCopiedMaterial().sourceState().getBlock());

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setShiftKeyDown(true);
        PlayerClicks.click(player, slab, Direction.NORTH);
        assertFalse(entity.isMaterialConfigured());
        player.setShiftKeyDown(false);

        PlayerClicks.hold(player, miverenItems.CONNECTION_TOOL.get());
        assertEquals(SlabType.BOTTOM, level.getBlockState(slab).getValue(BlockStateProperties.SLAB_TYPE));
        PlayerClicks.click(player, slab, Direction.NORTH);
        assertEquals(SlabType.TOP, level.getBlockState(slab).getValue(BlockStateProperties.SLAB_TYPE));
    }

    /**
     * G4: mimicry eaves take a texture in the sample menu and place with it; on the block a clicked block item
     * changes it, another eaves item does not, and a sneaking empty hand resets it.
     */
    @Test
    void mimicryEavesChooseAndChangeTheirTexture() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level, true);
        Item eaves = miverenItems.MIMICRY_BLOCK_CENTER.get();
        ItemStack stack = PlayerClicks.hold(player, eaves);
        BlockItem sample = sampleItem();
        sampleThroughMenu(player, eaves, new ItemStack(sample));
        PlayerClicks.click(player, FLOOR, Direction.UP);
        BlockPos placed = FLOOR.above();
        assertInstanceOf(MimicryEavesBlock.class, level.getBlockState(placed).getBlock());
        MimicryEavesBlockEntity entity = (MimicryEavesBlockEntity) level.getBlockEntity(placed);
        assertEquals(id(sample.getBlock()), entity.getMimickedBlock());

        PlayerClicks.hold(player, ModItems.OFFICE_FILES.get());
        PlayerClicks.click(player, placed, Direction.NORTH);
        assertEquals(id(ModBlocks.OFFICE_FILES.get()), entity.getMimickedBlock());

        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        PlayerClicks.click(player, placed, Direction.NORTH);
        assertEquals(id(ModBlocks.OFFICE_FILES.get()), entity.getMimickedBlock());

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setShiftKeyDown(true);
        PlayerClicks.click(player, placed, Direction.NORTH);
        assertEquals("", entity.getMimickedBlock());
    }

    /** G5: a custom-sash glass wall takes its sash material in the sample menu and places with it. */
    @Test
    void customSashWallPlacesWithTheChosenSash() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level, true);
        Item wall = ModItems.GRAY_GLASS_WALL_CUSTOM_SASH_1.get();
        PlayerClicks.hold(player, wall);
        BlockItem sample = sampleItem();
        sampleThroughMenu(player, wall, new ItemStack(sample));
        PlayerClicks.click(player, FLOOR, Direction.UP);
        CustomSashGlassWallBlockEntity entity = (CustomSashGlassWallBlockEntity) level.getBlockEntity(FLOOR.above());
        assertEquals(id(sample.getBlock()), entity.getSashMaterialBlock());
    }

    /**
     * G6: an auto door is two blocks tall, opens both halves on a click and closes by itself after its
     * countdown; power holds it open with no countdown and its loss closes it.
     */
    @Test
    void autoDoorOpensClosesByItselfAndFollowsPower() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level, false);
        PlayerClicks.hold(player, ModItems.ALUMINUM_AUTO_DOOR_CENTER.get());
        PlayerClicks.click(player, FLOOR, Direction.UP);
        BlockPos lower = FLOOR.above();
        BlockPos upper = lower.above();
        assertInstanceOf(SlidingDoorBlock.class, level.getBlockState(upper).getBlock());

        PlayerClicks.click(player, upper, Direction.NORTH);
        assertTrue(level.getBlockState(lower).getValue(SlidingDoorBlock.OPEN));
        assertTrue(level.getBlockState(upper).getValue(SlidingDoorBlock.OPEN));
        HostJobsTest.serverTicks(level, 59);
        assertTrue(level.getBlockState(lower).getValue(SlidingDoorBlock.OPEN));
        HostJobsTest.serverTicks(level, 1);
        assertFalse(level.getBlockState(lower).getValue(SlidingDoorBlock.OPEN));
        assertFalse(level.getBlockState(upper).getValue(SlidingDoorBlock.OPEN));

        level.setBlock(lower.east(), POWER.defaultBlockState(), 3);
        assertTrue(level.getBlockState(upper).getValue(SlidingDoorBlock.OPEN));
        assertTrue(((SlidingDoorBlockEntity) level.getBlockEntity(lower)).isRsPowered());
        HostJobsTest.serverTicks(level, 80);
        assertTrue(level.getBlockState(lower).getValue(SlidingDoorBlock.OPEN));
        level.setBlock(lower.east(), Blocks.AIR.defaultBlockState(), 3);
        assertFalse(level.getBlockState(lower).getValue(SlidingDoorBlock.OPEN));
    }

    /** G6: breaking either half of an auto door removes the whole door and gives back one door, not two. */
    @Test
    void brokenAutoDoorDropsOneDoor() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level, false);
        PlayerClicks.hold(player, ModItems.ALUMINUM_AUTO_DOOR_CENTER.get());
        PlayerClicks.click(player, FLOOR, Direction.UP);
        BlockPos upper = FLOOR.above(2);
        BlockState state = level.getBlockState(upper);
        // As the game breaks a block for a player: playerWillDestroy, the removal, then the player's drops,
        // only if the removal took the block.
        state.getBlock().playerWillDestroy(level, upper, state, player);
        if (level.removeBlock(upper, false)) {
            state.getBlock().playerDestroy(level, player, upper, state, null, player.getMainHandItem());
        }

        assertTrue(level.getBlockState(FLOOR.above()).isAir());
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(FLOOR).inflate(4));
        assertEquals(1, drops.size());
        assertEquals(ModItems.ALUMINUM_AUTO_DOOR_CENTER.get(), drops.get(0).getItem().getItem());

        // Broken by no player (as an explosion does), the lower half takes the upper half along, and one door drops.
        drops.get(0).discard();
        PlayerClicks.hold(player, ModItems.ALUMINUM_AUTO_DOOR_CENTER.get());
        PlayerClicks.click(player, FLOOR, Direction.UP);
        level.destroyBlock(FLOOR.above(), true);
        assertTrue(level.getBlockState(upper).isAir());
        assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, new AABB(FLOOR).inflate(4)).size());
    }

    /**
     * G7: the changeable door takes any block's texture on both halves, refuses its own item, resets on a
     * sneaking empty hand, and an empty hand still opens it.
     */
    @Test
    void changeableDoorTakesATextureOnBothHalves() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level, true);
        ItemStack door = PlayerClicks.hold(player, ModItems.CHANGEABLE_AUTO_DOOR.get());
        PlayerClicks.click(player, FLOOR, Direction.UP);
        BlockPos lower = FLOOR.above();
        SlidingDoorBlockEntity lowerEntity = (SlidingDoorBlockEntity) level.getBlockEntity(lower);
        SlidingDoorBlockEntity upperEntity = (SlidingDoorBlockEntity) level.getBlockEntity(lower.above());

        BlockItem sample = sampleItem();
        PlayerClicks.hold(player, sample);
        PlayerClicks.click(player, lower.above(), Direction.NORTH);
        assertEquals(id(sample.getBlock()), lowerEntity.getTextureMaterialBlock());
        assertEquals(id(sample.getBlock()), upperEntity.getTextureMaterialBlock());
        assertFalse(level.getBlockState(lower).getValue(SlidingDoorBlock.OPEN));

        player.setItemInHand(InteractionHand.MAIN_HAND, door);
        PlayerClicks.click(player, lower, Direction.NORTH);
        assertEquals("msg.miveren.changeable_auto_door.invalid_self", RoadJobsTest.lastMessage(player));
        assertEquals(id(sample.getBlock()), lowerEntity.getTextureMaterialBlock());

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setShiftKeyDown(true);
        PlayerClicks.click(player, lower, Direction.NORTH);
        assertEquals("", upperEntity.getTextureMaterialBlock());
        player.setShiftKeyDown(false);
        PlayerClicks.click(player, lower, Direction.NORTH);
        assertTrue(level.getBlockState(lower).getValue(SlidingDoorBlock.OPEN));
    }

    /**
     * G8: gate cells in a row beside a fixed post form one group rooted at the post; a click sets the whole
     * group moving open, and power drives it too.
     */
    @Test
    void largeGateGroupMovesAsOne() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level, true);
        // Facing north (the player looks south), the run lies along east-west.
        PlayerClicks.hold(player, ModItems.LARGE_GATE_FIXED.get());
        PlayerClicks.click(player, FLOOR.west(), Direction.UP);
        PlayerClicks.hold(player, ModItems.LARGE_GATE.get());
        BlockPos[] cells = {FLOOR.above(), FLOOR.east().above(), FLOOR.east().east().above()};
        for (BlockPos cell : cells) {
            PlayerClicks.click(player, cell.below(), Direction.UP);
        }
        HostJobsTest.serverTicks(level, 1);
        for (BlockPos cell : cells) {
            LargeGateBlockEntity gate = (LargeGateBlockEntity) level.getBlockEntity(cell);
            assertEquals(cells[0], gate.getRootPos());
            assertFalse(gate.isTargetOpen());
        }
        assertEquals(LargeGateBlock.GatePart.CENTER, level.getBlockState(cells[1]).getValue(LargeGateBlock.PART));

        PlayerClicks.click(player, cells[2], Direction.NORTH);
        for (BlockPos cell : cells) {
            assertTrue(((LargeGateBlockEntity) level.getBlockEntity(cell)).isTargetOpen());
        }
        PlayerClicks.click(player, cells[1], Direction.NORTH);
        assertFalse(((LargeGateBlockEntity) level.getBlockEntity(cells[0])).isTargetOpen());

        level.setBlock(cells[2].above(), POWER.defaultBlockState(), 3);
        HostJobsTest.serverTicks(level, 1);
        for (BlockPos cell : cells) {
            LargeGateBlockEntity gate = (LargeGateBlockEntity) level.getBlockEntity(cell);
            assertTrue(gate.isRsPowered());
            assertTrue(gate.isTargetOpen());
        }
    }

    /**
     * G9: two precision roof pieces laid back to back resolve into a ridge; the chart of the patch is a
     * gable, and a lone piece stays a plain slope.
     */
    @Test
    void precisionRoofsResolveARidge() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level, true);
        String roofId = ModBlocks.PRECISION_ROOF_BLOCKS.entrySet().stream()
                .filter(e -> e.getValue().get().getEntry().kind() == RoofCatalog.Kind.ROOF)
                .map(java.util.Map.Entry::getKey).findFirst().orElseThrow();
        PlayerClicks.hold(player, ModItems.PRECISION_ROOF_ITEMS.get(roofId).get());
        BlockPos north = FLOOR.above();
        BlockPos south = north.south();
        player.setYRot(0.0F); // looking south: the piece faces north
        PlayerClicks.click(player, north.below(), Direction.UP);
        assertEquals(Direction.NORTH, level.getBlockState(north).getValue(PrecisionRoofBlock.FACING));
        HostJobsTest.serverTicks(level, 1);
        assertEquals("slope", ((PrecisionRoofBlockEntity) level.getBlockEntity(north)).shape());

        player.setYRot(180.0F); // looking north: the piece faces south
        PlayerClicks.click(player, south.below(), Direction.UP);
        HostJobsTest.serverTicks(level, 1);
        PrecisionRoofBlockEntity a = (PrecisionRoofBlockEntity) level.getBlockEntity(north);
        PrecisionRoofBlockEntity b = (PrecisionRoofBlockEntity) level.getBlockEntity(south);
        assertEquals("slope_ridge", a.shape());
        assertEquals("slope_ridge", b.shape());
        assertEquals(a.snapshot().chart(), b.snapshot().chart());
        assertNotEquals(15, a.snapshot().exposedEdges());
    }

    /** G10: office files clicked with the same item stack up to three; a survival hand gives one up each time. */
    @Test
    void officeFilesStackUpToThree() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level, false);
        ItemStack files = PlayerClicks.hold(player, ModItems.OFFICE_FILES.get());
        files.setCount(4);
        PlayerClicks.click(player, FLOOR, Direction.UP);
        BlockPos placed = FLOOR.above();
        assertEquals(1, level.getBlockState(placed).getValue(OfficeFilesBlock.FILES));
        PlayerClicks.click(player, placed, Direction.NORTH);
        PlayerClicks.click(player, placed, Direction.NORTH);
        assertEquals(3, level.getBlockState(placed).getValue(OfficeFilesBlock.FILES));
        assertEquals(1, files.getCount());
        // A fourth goes down beside the full stack instead.
        PlayerClicks.click(player, placed, Direction.NORTH);
        assertEquals(3, level.getBlockState(placed).getValue(OfficeFilesBlock.FILES));
        assertInstanceOf(OfficeFilesBlock.class, level.getBlockState(placed.north()).getBlock());
    }

    /**
     * G12: a container fills its 3 × (2r+1) cells; one placed on its top cell stacks in the shifted phase,
     * and one that does not fit is refused; breaking the master clears its cells.
     */
    @Test
    void shippingContainersFillTheirCellsAndStack() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level, true);
        // The 12 ft railway container (5 cells long) fits the floor.
        var variant = miverenBlocks.CONTAINER_MASTER_BLOCKS.keySet().stream()
                .filter(v -> miverenBlocks.CONTAINER_MASTER_BLOCKS.get(v).get().size() == ContainerSizeSpec.RAILWAY_12FT)
                .findFirst().orElseThrow();
        ContainerMasterBlock master = miverenBlocks.CONTAINER_MASTER_BLOCKS.get(variant).get();
        PlayerClicks.hold(player, miverenBlocks.CONTAINER_BLOCK_ITEMS.get(variant).get());
        PlayerClicks.click(player, FLOOR, Direction.UP);
        BlockPos anchor = FLOOR.above();
        assertSame(master, level.getBlockState(anchor).getBlock());
        assertEquals(ContainerMasterBlock.Phase.NORMAL, level.getBlockState(anchor).getValue(ContainerMasterBlock.PHASE));
        int height = ContainerMasterBlock.Phase.NORMAL.cellHeight();
        int radius = master.size().longitudinalRadius();
        int cells = 0;
        for (BlockPos pos : BlockPos.betweenClosed(anchor.offset(-radius, 0, -radius), anchor.offset(radius, height - 1, radius))) {
            if (!level.getBlockState(pos).isAir()) {
                cells++;
            }
        }
        assertEquals(3 * (2 * radius + 1) * height, cells);

        BlockPos top = anchor.above(height - 1);
        PlayerClicks.click(player, top, Direction.UP);
        BlockPos next = anchor.above(ContainerMasterBlock.Phase.NORMAL.nextAnchorOffset());
        assertSame(master, level.getBlockState(next).getBlock());
        assertEquals(ContainerMasterBlock.Phase.SHIFTED, level.getBlockState(next).getValue(ContainerMasterBlock.PHASE));

        level.setBlock(anchor, Blocks.AIR.defaultBlockState(), 3);
        assertTrue(level.getBlockState(top).isAir());
    }

    /** G13: the tetrapod places with its block entity, turned in sixteen steps after the player's yaw. */
    @Test
    void waveBlockPlacesTurnedAfterThePlayer() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level, true);
        PlayerClicks.hold(player, ModItems.FOUR_LEG_WAVE_BLOCK_5T.get());
        player.setYRot(0.0F);
        PlayerClicks.click(player, FLOOR, Direction.UP);
        player.setYRot(90.0F);
        PlayerClicks.click(player, FLOOR.east(), Direction.UP);
        BlockState first = level.getBlockState(FLOOR.above());
        BlockState second = level.getBlockState(FLOOR.east().above());
        assertInstanceOf(LargeWaveBlockBlockEntity.class, level.getBlockEntity(FLOOR.above()));
        assertEquals(8, first.getValue(LargeWaveBlockBlock.ROTATION)); // looking south, as a standing sign
        assertEquals(4, (second.getValue(LargeWaveBlockBlock.ROTATION) - first.getValue(LargeWaveBlockBlock.ROTATION) + 16) % 16);
        assertEquals(-90.0F, LargeWaveBlockBlock.rotationDegrees(second) - LargeWaveBlockBlock.rotationDegrees(first), 1.0e-4F);
    }

    /**
     * G14: kuzu clicked onto a wall hangs on it, a second click on the floor below merges a floor face in, and
     * it needs no support; a ground weed sinks onto a slab below and is lost with its support.
     */
    @Test
    void plantsHangOnWallsAndGroundWeedsFollowTheirSupport() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level, true);
        BlockPos wall = FLOOR.above();
        level.setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
        PlayerClicks.hold(player, ModItems.KUZU_HARUNEKO.get());
        PlayerClicks.click(player, wall, Direction.EAST);
        BlockPos kuzu = wall.east();
        BlockState hung = level.getBlockState(kuzu);
        assertEquals(KuzuSurfaceBlock.SurfaceFace.WALL, hung.getValue(KuzuSurfaceBlock.FACE));
        assertEquals(Direction.EAST, hung.getValue(KuzuSurfaceBlock.FACING));
        PlayerClicks.click(player, kuzu.below(), Direction.UP);
        assertEquals(KuzuSurfaceBlock.SurfaceFace.FLOOR_WALL, level.getBlockState(kuzu).getValue(KuzuSurfaceBlock.FACE));
        level.setBlock(wall, Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(kuzu.below(), Blocks.AIR.defaultBlockState(), 3);
        assertTrue(level.getBlockState(kuzu).is(ModBlocks.KUZU_HARUNEKO.get()));

        BlockPos slabPos = FLOOR.offset(-2, 1, 0);
        PlayerClicks.hold(player, ModItems.COPY_MATERIAL_ITEMS.get(0).get());
        PlayerClicks.click(player, slabPos.below(), Direction.UP);
        PlayerClicks.hold(player, ModItems.ROADSIDE_MIXED_WEEDS.get());
        PlayerClicks.click(player, slabPos, Direction.UP);
        BlockState weed = level.getBlockState(slabPos.above());
        assertTrue(weed.is(ModBlocks.ROADSIDE_MIXED_WEEDS.get()));
        assertEquals(8, weed.getValue(com.miveren.miveren.block.MiveRenPlantBlock.SURFACE_HEIGHT));
        level.setBlock(slabPos, Blocks.AIR.defaultBlockState(), 3);
        assertTrue(level.getBlockState(slabPos.above()).isAir());
    }
}
