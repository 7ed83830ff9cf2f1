/*
 * Tests for props and decorations that exist as entities: where items place them, how they are
 * edited, broken, stacked, sat on, converted from blocks and saved. Most tests call levelWithFloor
 * for a stone floor, place a prop with useOn, which calls the held item's useOn directly, then
 * find the spawned entity with all and act on it through interact or hurt. Tests that need a
 * screen join a client player with clientOf and add a client-side mirror entity carrying the
 * server entity's id. Screen actions on the mirror then reach the server as packets naming that
 * id, and the assertions read the server entity.
 */
package com.miveren.miveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miveren.miveren.client.gui.AddressSignEditScreen;
import com.miveren.miveren.client.gui.BusStopEditScreen;
import com.miveren.miveren.client.gui.DecorationTransformScreen;
import com.miveren.miveren.client.gui.HoloSignScreen;
import com.miveren.miveren.entity.AddressSignEntity;
import com.miveren.miveren.entity.BathroomDecorationEntity;
import com.miveren.miveren.entity.BeerCaseEntity;
import com.miveren.miveren.entity.BlueTrashCanEntity;
import com.miveren.miveren.entity.BusStopEntity;
import com.miveren.miveren.entity.CameraDecorationEntity;
import com.miveren.miveren.entity.CardboardEntity;
import com.miveren.miveren.entity.ConstructionDecorationEntity;
import com.miveren.miveren.entity.ConvertedBlockEntity;
import com.miveren.miveren.entity.HarborDecorationEntity;
import com.miveren.miveren.entity.HoloSignEntity;
import com.miveren.miveren.entity.MooringRopeLinkEntity;
import com.miveren.miveren.entity.SeatEntity;
import com.miveren.miveren.entity.SimpleDecorationEntity;
import com.miveren.miveren.entity.SmartPhoneEntity;
import com.miveren.miveren.entity.SwitchBoxEntity;
import com.miveren.miveren.entity.VehicleDecorationEntity;
import com.miveren.miveren.block.ToiletBlock;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.item.HoloSignItem;
import com.miveren.miveren.network.packet.ServerboundDecorationTransformPacket;
import com.miveren.miveren.testing.LoadedMod;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/**
 * D1–D18: props and decorations placed as entities, edited, broken, stacked, sat on, converted, reloaded.
 * D5 covers the blue trash can (the four trash-can/ashtray-stand items share PlacedPropItem).
 */
class PropJobsTest {
    /**
     * Stone block under most placements; its top face is at y 65, so props placed on it stand at y
     * 65.0.
     */
    private static final BlockPos FLOOR = new BlockPos(0, 64, 0);

    /**
     * Calls LoadedMod.start() before every lookup, so each use reads the item registry only after
     * that start step has run; ids are always in the miveren namespace.
     */
    private static Item item(String id) {
        LoadedMod.start();
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("miveren", id));
    }

    /** The player uses the stack in its main hand on the face of the block at pos (centre of the face). */
    private static InteractionResult useOn(Player player, ItemStack stack, BlockPos pos, Direction face) {
        // The caller's own stack object goes into the hand, so a count the item shrinks on
        // placement shows in the caller's variable, which the tests check.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // This constructor takes the level from the player and the item from the given hand; the
        // hit lies at the centre of the chosen face, as PlayerClicks.at computes it.
        UseOnContext context = new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(PlayerClicks.at(pos, face), face, pos, false));
        // Runs only the item's useOn, without the onItemUseFirst and block use steps that
        // PlayerClicks.click runs first, so the result shows the item's own placement rule.
        return stack.getItem().useOn(context);
    }

    /**
     * The box spans x and z from -64 to 64 and y from -64 to 320, enough for every position these
     * tests use near the origin.
     */
    private static <T extends Entity> List<T> all(Level level, Class<T> type) {
        return level.getEntitiesOfClass(type, new AABB(-64, -64, -64, 64, 320, 64));
    }

    /**
     * Stone at (0,64,0) and at (1,64,0); the east block gives a second top face for the road line
     * in d1 and the tripod in d11.
     */
    private static ServerLevel levelWithFloor() {
        ServerLevel level = LoadedMod.serverLevel();
        level.setBlockAndUpdate(FLOOR, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(FLOOR.east(), Blocks.STONE.defaultBlockState());
        return level;
    }

    /** The client player's packets reach this server player (same profile). */
    private static LocalPlayer clientOf(ServerPlayer server) {
        // Delegates to RoadJobsTest.join; the returned client player is the one whose screen
        // actions are sent as packets.
        return RoadJobsTest.join(server);
    }

    /** D1: a small prop goes on a top face only, a power outlet on a wall pushed out by half its depth; a road overlay snaps Y to the ground. */
    @Test
    void d1PlaceSmallPropAndSurfaceProp() {
        ServerLevel level = levelWithFloor();
        // The player stands two blocks south of the floor block, at z 2.
        ServerPlayer player = LoadedMod.player(level, FLOOR.above().offset(0, 0, 2), false);
        ItemStack ramune = new ItemStack(ModItems.RAMUNE.get(), 2);
        // A small prop refuses a side face: the result is PASS, nothing spawns and the stack keeps
        // its count of 2.
        assertEquals(InteractionResult.PASS, useOn(player, ramune, FLOOR, Direction.NORTH));
        assertTrue(all(level, SimpleDecorationEntity.class).isEmpty());

        // On the top face it places at the top centre (0.5, 65.0, 0.5) and shrinks the stack from
        // 2 to 1.
        assertTrue(useOn(player, ramune, FLOOR, Direction.UP).consumesAction());
        SimpleDecorationEntity placed = all(level, SimpleDecorationEntity.class).get(0);
        assertEquals(new Vec3(0.5, 65.0, 0.5), placed.position());
        assertEquals(1, ramune.getCount());
        assertEquals(ModItems.RAMUNE.get(), placed.getPickResult().getItem());

        // The north face of the floor block lies at z 0.0; the outlet is expected at z -0.00625,
        // just outside that face, and faces yaw 0.
        useOn(player, new ItemStack(ModItems.POWER_OUTLET.get()), FLOOR, Direction.NORTH);
        // The first ramune is excluded by identity, since both entities are
        // SimpleDecorationEntity.
        SimpleDecorationEntity outlet = all(level, SimpleDecorationEntity.class).stream()
                .filter(e -> e != placed).findFirst().orElseThrow();
        assertEquals(-0.00625, outlet.getZ(), 1e-9);
        assertEquals(0.0F, outlet.getYRot());

        // A road line lying on the floor block: the prop stands on the stone below, not on the line.
        BlockPos line = FLOOR.east().above();
        // The line sits at (1,65,0) on the east stone; its north face is clicked, not the stone's
        // top.
        level.setBlockAndUpdate(line, miverenBlocks.ROAD_LINE_BLOCK.get().defaultBlockState());
        assertTrue(useOn(player, new ItemStack(ModItems.RAMUNE.get()), line, Direction.NORTH).consumesAction());
        // Three props now: the earlier ramune, the outlet and this one.
        assertEquals(3, all(level, SimpleDecorationEntity.class).size());
        // Expected at x 1.5, y 65.0: the centre of the line's block on top of the stone, with no
        // height added for the line.
        assertTrue(all(level, SimpleDecorationEntity.class).stream().anyMatch(e -> e.getX() == 1.5 && e.getY() == 65.0));
    }

    /** D2: the connection tool opens the transform editor; its packet moves/scales the server prop, refused without the tool or past the ±2 limit. */
    @Test
    void d2TransformPropWithConnectionTool() {
        ServerLevel level = levelWithFloor();
        ServerPlayer server = LoadedMod.player(level, FLOOR.above(), true);
        useOn(server, new ItemStack(ModItems.RAMUNE.get()), FLOOR, Direction.UP);
        SimpleDecorationEntity prop = all(level, SimpleDecorationEntity.class).get(0);

        LocalPlayer client = clientOf(server);
        // The mirror copies the server prop's id and position so the transform packets the screen
        // sends name the server prop.
        SimpleDecorationEntity mirror = new SimpleDecorationEntity(prop.getType(), client.level());
        mirror.setId(prop.getId());
        mirror.setPos(prop.position());
        client.level().addFreshEntity(mirror);
        client.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(miverenItems.CONNECTION_TOOL.get()));
        // The off-hand click passes; only the main hand holding the connection tool opens the
        // transform screen.
        assertEquals(InteractionResult.PASS, mirror.interact(client, InteractionHand.OFF_HAND));
        assertTrue(mirror.interact(client, InteractionHand.MAIN_HAND).consumesAction());
        DecorationTransformScreen screen = assertInstanceOf(DecorationTransformScreen.class, Minecraft.getInstance().screen);

        // Without the tool in the server player's hands the server refuses the edit.
        int top = (screen.height - 240) / 2;
        // The client mirror takes scale 3.0 right away, while the server prop stays at 1.0 because
        // the server player holds no tool yet.
        screen.mouseClicked(10 + 42 + 90, top + 189 + 5, 0); // scale slider at its right end: 3.0
        assertEquals(3.0F, mirror.getTransformScale(), 1e-4);
        assertEquals(1.0F, prop.getTransformScale(), 1e-4);

        // From here the server player holds the tool, so the server accepts the following edits.
        server.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(miverenItems.CONNECTION_TOOL.get()));
        // x 10+42+45 is the slider's midpoint and gives 1.75; with 3.0 at the right end, this
        // matches a range of 0.5 to 3.0, since (0.5 + 3.0) / 2 = 1.75.
        screen.mouseDragged(10 + 42 + 45, top + 189 + 5, 0, 0, 0); // scale 1.75
        assertEquals(1.75F, prop.getTransformScale(), 1e-4);
        // Releasing ends the drag so the next click starts a fresh press on another slider.
        screen.mouseReleased(0, 0, 0);
        // The X offset row sits at top+52; its right end is +2, so the prop moves from x 0.5 to
        // 2.5.
        screen.mouseClicked(10 + 42 + 90, top + 52 + 5, 0); // X offset +2
        assertEquals(2.5, prop.getX(), 1e-6);

        // A base far from where the entity stands is refused (one packet cannot carry it away).
        PacketDistributor.sendToServer(new ServerboundDecorationTransformPacket(prop.getId(),
                5.0, 65, 0.5, 6.0, 65, 0.5, 0, 0, 0, 1));
        // The prop has not moved, so that packet was refused.
        assertEquals(2.5, prop.getX(), 1e-6);
    }

    /** D3: a hit breaks a prop; survival gets the item back, creative gets nothing. */
    @Test
    void d3BreakPropDropsItemOutsideCreative() {
        ServerLevel level = levelWithFloor();
        ServerPlayer survival = LoadedMod.player(level, FLOOR.above(), false);
        ServerPlayer creative = LoadedMod.player(level, FLOOR.above(), true);
        // Both props are placed at the same spot; which one is hit first depends only on list
        // order.
        useOn(creative, new ItemStack(ModItems.RAMUNE.get()), FLOOR, Direction.UP);
        useOn(creative, new ItemStack(ModItems.RAMUNE.get()), FLOOR, Direction.UP);
        List<SimpleDecorationEntity> props = all(level, SimpleDecorationEntity.class);

        // The hit by the creative player removes the prop and drops no item.
        assertTrue(props.get(0).hurt(level.damageSources().playerAttack(creative), 1.0F));
        assertTrue(props.get(0).isRemoved());
        assertTrue(all(level, ItemEntity.class).isEmpty());

        // The hit by the other player removes it and drops one ramune item entity.
        assertTrue(props.get(1).hurt(level.damageSources().playerAttack(survival), 1.0F));
        assertTrue(props.get(1).isRemoved());
        assertEquals(ModItems.RAMUNE.get(), all(level, ItemEntity.class).get(0).getItem().getItem());
    }

    /** D3: a hit from a player without build rights (adventure mode) leaves a cardboard box standing and drops nothing. */
    @Test
    void d3HitWithoutBuildRightsBreaksNothing() {
        ServerLevel level = levelWithFloor();
        ServerPlayer player = LoadedMod.player(level, FLOOR.above(), false);
        useOn(player, new ItemStack(ModItems.CARDBOARD.get()), FLOOR, Direction.UP);
        CardboardEntity box = all(level, CardboardEntity.class).get(0);
        // With mayBuild off, hurt returns false: the box stays and nothing drops.
        player.getAbilities().mayBuild = false;
        assertFalse(box.hurt(level.damageSources().playerAttack(player), 1.0F));
        assertFalse(box.isRemoved());
        assertTrue(all(level, ItemEntity.class).isEmpty());
    }

    /** D4: a beer case stacks another on top (upside down when sneaking), kept across a save and load; the flipped one seats an empty-handed player. */
    @Test
    void d4StackBeerCasesAndSitOnFlippedOne() {
        ServerLevel level = levelWithFloor();
        ServerPlayer player = LoadedMod.player(level, FLOOR.above(), false);
        // Three cases: placing one leaves 2, stacking one leaves 1.
        ItemStack cases = new ItemStack(ModItems.BEER_CASE_RED.get(), 3);
        useOn(player, cases, FLOOR, Direction.UP);
        BeerCaseEntity bottom = all(level, BeerCaseEntity.class).get(0);
        assertFalse(bottom.isUpsideDown());

        // Sneaking while clicking the bottom case with cases in hand stacks an upside-down case;
        // sneaking is cleared at once so later clicks are plain.
        player.setShiftKeyDown(true);
        assertTrue(bottom.interact(player, InteractionHand.MAIN_HAND).consumesAction());
        player.setShiftKeyDown(false);
        assertEquals(1, cases.getCount());
        BeerCaseEntity top = all(level, BeerCaseEntity.class).stream().filter(e -> e != bottom).findFirst().orElseThrow();
        assertTrue(top.isUpsideDown());
        // The stacked case sits 0.5 blocks above the one below it.
        assertEquals(bottom.getY() + 0.5, top.getY(), 1e-9);

        // Saved and loaded into a fresh level, the case keeps its flip, its item and its place.
        CompoundTag saved = new CompoundTag();
        // save returns true when it wrote the entity; EntityType.create then rebuilds it from the
        // tag alone.
        assertTrue(top.save(saved));
        BeerCaseEntity reloaded = assertInstanceOf(BeerCaseEntity.class,
                EntityType.create(saved, LoadedMod.serverLevel()).orElseThrow());
        assertTrue(reloaded.isUpsideDown());
        assertEquals(ModItems.BEER_CASE_RED.get(), reloaded.getItem().getItem());
        assertEquals(top.position(), reloaded.position());

        // Empty hand: the upright bottom case passes, and only the flipped top case seats the
        // player on a SeatEntity.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertEquals(InteractionResult.PASS, bottom.interact(player, InteractionHand.MAIN_HAND));
        assertTrue(top.interact(player, InteractionHand.MAIN_HAND).consumesAction());
        assertInstanceOf(SeatEntity.class, player.getVehicle());

        // Breaking the seat case drops its item, the first item entity in the level.
        top.hurt(level.damageSources().playerAttack(player), 1.0F);
        assertEquals(ModItems.BEER_CASE_RED.get(), all(level, ItemEntity.class).get(0).getItem().getItem());
    }

    /** D4: a player without build rights clicking a cardboard box with a cardboard stacks nothing and keeps the item. */
    @Test
    void d4StackWithoutBuildRightsPlacesNothing() {
        ServerLevel level = levelWithFloor();
        ServerPlayer player = LoadedMod.player(level, FLOOR.above(), false);
        ItemStack boxes = new ItemStack(ModItems.CARDBOARD.get(), 2);
        useOn(player, boxes, FLOOR, Direction.UP);
        CardboardEntity bottom = all(level, CardboardEntity.class).get(0);
        player.getAbilities().mayBuild = false;
        // With mayBuild off, interact returns FAIL; the stack keeps 1, what remains of 2 after the
        // first placement.
        assertEquals(InteractionResult.FAIL, bottom.interact(player, InteractionHand.MAIN_HAND));
        assertEquals(1, all(level, CardboardEntity.class).size());
        assertEquals(1, boxes.getCount());
    }

    /** D5: a trash can is placed on a top face and drops its item when broken. */
    @Test
    void d5PlaceTrashCan() {
        ServerLevel level = levelWithFloor();
        ServerPlayer player = LoadedMod.player(level, FLOOR.above(), false);
        // A side face is refused with PASS; only the top-face placement below spawns a can.
        assertEquals(InteractionResult.PASS, useOn(player, new ItemStack(ModItems.BLUE_TRASH_CAN.get()), FLOOR, Direction.WEST));
        useOn(player, new ItemStack(ModItems.BLUE_TRASH_CAN.get()), FLOOR, Direction.UP);
        BlueTrashCanEntity can = all(level, BlueTrashCanEntity.class).get(0);
        can.hurt(level.damageSources().playerAttack(player), 1.0F);
        assertEquals(ModItems.BLUE_TRASH_CAN.get(), all(level, ItemEntity.class).get(0).getItem().getItem());
    }

    /** D6: clicking the auto flagman starts, pauses and resumes it; sneak-clicking a sandbag with a sandbag stacks one. */
    @Test
    void d6FlagmanToggleAndSandbagStack() {
        ServerLevel level = levelWithFloor();
        ServerPlayer player = LoadedMod.player(level, FLOOR.above(), false);
        useOn(player, new ItemStack(item("tarou_auto")), FLOOR, Direction.UP);
        ConstructionDecorationEntity tarou = all(level, ConstructionDecorationEntity.class).get(0);
        // Empty hand so each click toggles the flagman: running, paused, running again.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        tarou.interact(player, InteractionHand.MAIN_HAND);
        assertTrue(tarou.isTarouAnimationRunning());
        tarou.interact(player, InteractionHand.MAIN_HAND);
        assertFalse(tarou.isTarouAnimationRunning());
        tarou.interact(player, InteractionHand.MAIN_HAND);
        assertTrue(tarou.isTarouAnimationRunning());
        // Discarding the flagman leaves the sandbag as the only ConstructionDecorationEntity, so
        // get(0) below finds it.
        tarou.discard();

        ItemStack bags = new ItemStack(item("sandbag"), 3);
        useOn(player, bags, FLOOR, Direction.UP);
        ConstructionDecorationEntity bag = all(level, ConstructionDecorationEntity.class).get(0);
        // Holding sandbags without sneaking passes and stacks nothing.
        assertEquals(InteractionResult.PASS, bag.interact(player, InteractionHand.MAIN_HAND)); // not sneaking
        player.setShiftKeyDown(true);
        // Sneaking stacks one: the stack goes from 2 to 1, and the new bag has stack level 1 and
        // stands higher.
        assertTrue(bag.interact(player, InteractionHand.MAIN_HAND).consumesAction());
        assertEquals(1, bags.getCount());
        ConstructionDecorationEntity stacked = all(level, ConstructionDecorationEntity.class).stream()
                .filter(e -> e != bag).findFirst().orElseThrow();
        assertEquals(1, stacked.getStackLevel());
        assertTrue(stacked.getY() > bag.getY());
    }

    /** D7: a car prop goes on a top face, not on a side. */
    @Test
    void d7PlaceVehicleProp() {
        ServerLevel level = levelWithFloor();
        // The player stands three blocks south of the floor block.
        ServerPlayer player = LoadedMod.player(level, FLOOR.above().offset(0, 0, 3), false);
        ItemStack car = new ItemStack(item("hybrid_sedan_white"));
        // The south side is refused; the top face returns CONSUME and uses up the single car item.
        assertEquals(InteractionResult.PASS, useOn(player, car, FLOOR, Direction.SOUTH));
        assertEquals(InteractionResult.CONSUME, useOn(player, car, FLOOR, Direction.UP));
        assertEquals(1, all(level, VehicleDecorationEntity.class).size());
        assertTrue(car.isEmpty());
    }

    /** D8: a buoy used toward water floats at the waterline; with no water in sight it is not placed. */
    @Test
    void d8BuoyFloatsOnWater() {
        ServerLevel level = LoadedMod.serverLevel();
        // A water source at (0,62,2), two blocks south of the player standing at (0,63,0).
        BlockPos water = new BlockPos(0, 62, 2);
        level.setBlockAndUpdate(water, Blocks.WATER.defaultBlockState());
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 63, 0), false);
        ItemStack buoy = new ItemStack(item("navigation_buoy_can"));
        player.setItemInHand(InteractionHand.MAIN_HAND, buoy);

        // Pitch -60 looks upward, where there is no water, so use does not consume the action.
        player.setXRot(-60.0F); // looking up: no water
        assertFalse(buoy.getItem().use(level, player, InteractionHand.MAIN_HAND).getResult().consumesAction());
        player.setYRot(0.0F);
        // Yaw 0 faces south (+Z) and pitch 40 looks down toward the water block.
        player.setXRot(40.0F); // looking down and south at the water
        assertTrue(buoy.getItem().use(level, player, InteractionHand.MAIN_HAND).getResult().consumesAction());
        HarborDecorationEntity floating = all(level, HarborDecorationEntity.class).get(0);
        // Expected y is 62 + 8/9 - 0.3, about 62.5889: 0.3 below the top of a source block.
        assertEquals(62.0 + 8.0 / 9.0 - 0.3, floating.getY(), 1e-4); // a source is 8/9 high
    }

    /** D9: a rope joins a bollard and a cleat, using one rope; it goes when an anchor block goes. */
    @Test
    void d9MooringRopeBetweenBollardAndCleat() {
        ServerLevel level = LoadedMod.serverLevel();
        // Bollard and cleat stand four blocks apart along x; the player stands between them at
        // (2,64,1).
        BlockPos bollard = new BlockPos(0, 64, 0);
        BlockPos cleat = new BlockPos(4, 64, 0);
        level.setBlockAndUpdate(bollard, miverenBlocks.RUSTY_HARBOR_BOLLARDS.get().defaultBlockState());
        level.setBlockAndUpdate(cleat, ModBlocks.MOORING_CLEAT.get().defaultBlockState());
        ServerPlayer player = LoadedMod.player(level, new BlockPos(2, 64, 1), false);
        ItemStack rope = new ItemStack(ModItems.MOORING_ROPE.get(), 2);

        // The block below the bollard is no anchor: PASS, and nothing changes.
        assertEquals(InteractionResult.PASS, useOn(player, rope, bollard.below(), Direction.UP));
        // Clicking the bollard makes the rope glint, showing an anchor is chosen.
        useOn(player, rope, bollard, Direction.UP);
        assertTrue(rope.getItem().isFoil(rope));
        // Clicking the same anchor again makes no link, yet the cleat click below still joins the
        // two.
        useOn(player, rope, bollard, Direction.UP); // same anchor twice: nothing
        assertTrue(all(level, MooringRopeLinkEntity.class).isEmpty());
        useOn(player, rope, cleat, Direction.UP);
        MooringRopeLinkEntity link = all(level, MooringRopeLinkEntity.class).get(0);
        // The link uses one rope (2 to 1) and the glint is gone.
        assertEquals(1, rope.getCount());
        assertFalse(rope.getItem().isFoil(rope));

        // With the cleat gone, the link is removed within 200 server ticks.
        level.removeBlock(cleat, false);
        HostJobsTest.serverTicks(level, 200);
        assertTrue(link.isRemoved());
    }

    /** D10: a stool goes on a floor and seats an empty-handed player; a wall-only prop is refused on a floor. */
    @Test
    void d10BathStoolSeatsPlayer() {
        ServerLevel level = levelWithFloor();
        ServerPlayer player = LoadedMod.player(level, FLOOR.above(), false);
        // The stool is refused on a side face, and the wall-only remote is refused on a top face,
        // both with PASS.
        assertEquals(InteractionResult.PASS, useOn(player, new ItemStack(item("bath_stool_pink")), FLOOR, Direction.NORTH));
        assertEquals(InteractionResult.PASS, useOn(player, new ItemStack(item("water_heater_remote")), FLOOR, Direction.UP));
        useOn(player, new ItemStack(item("bath_stool_pink")), FLOOR, Direction.UP);
        useOn(player, new ItemStack(item("wash_basin_blue")), FLOOR, Direction.UP);
        List<BathroomDecorationEntity> props = all(level, BathroomDecorationEntity.class);
        assertEquals(2, props.size());
        // The stool is told apart from the basin by its variant.
        BathroomDecorationEntity stool = props.stream().filter(e -> e.getVariant().isStool()).findFirst().orElseThrow();
        BathroomDecorationEntity basin = props.stream().filter(e -> e != stool).findFirst().orElseThrow();

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertEquals(InteractionResult.PASS, basin.interact(player, InteractionHand.MAIN_HAND));
        // An empty hand on the stool returns CONSUME and the player rides the stool entity itself;
        // the basin passes.
        assertEquals(InteractionResult.CONSUME, stool.interact(player, InteractionHand.MAIN_HAND));
        assertSame(stool, player.getVehicle());
    }

    /** D11: a camera is held up to aim, placed when sneaking; a cinema camera mounts on a tripod and a sneak with an empty hand takes it back. */
    @Test
    void d11CameraAimPlaceAndTripodMount() {
        ServerLevel level = levelWithFloor();
        ServerPlayer player = LoadedMod.player(level, FLOOR.above(), false);
        ItemStack camera = new ItemStack(ModItems.CAMERA.get());
        // Without sneaking, the camera is held up: the player starts using it and no entity
        // spawns; stopUsingItem ends that.
        useOn(player, camera, FLOOR, Direction.UP);
        assertTrue(player.isUsingItem());
        assertTrue(all(level, CameraDecorationEntity.class).isEmpty());
        player.stopUsingItem();

        // Sneaking places the camera and empties the stack; the tripod below is also placed while
        // sneaking.
        player.setShiftKeyDown(true);
        useOn(player, camera, FLOOR, Direction.UP);
        assertEquals(1, all(level, CameraDecorationEntity.class).size());
        assertTrue(camera.isEmpty());

        useOn(player, new ItemStack(ModItems.CINEMA_TRIPOD.get()), FLOOR.east(), Direction.UP);
        // Filtered by kind, since the earlier camera is also a CameraDecorationEntity.
        CameraDecorationEntity tripod = all(level, CameraDecorationEntity.class).stream()
                .filter(e -> e.getKind() == CameraDecorationEntity.Kind.CINEMA_TRIPOD).findFirst().orElseThrow();
        player.setShiftKeyDown(false);
        // Not sneaking with a cinema camera in hand mounts it on the tripod and empties the hand.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CINEMA_CAMERA.get()));
        assertTrue(tripod.interact(player, InteractionHand.MAIN_HAND).consumesAction());
        assertTrue(tripod.hasMountedCamera());
        assertTrue(player.getMainHandItem().isEmpty());

        // A sneak-click with an empty hand takes the camera off and puts it back in the main hand.
        player.setShiftKeyDown(true);
        assertTrue(tripod.interact(player, InteractionHand.MAIN_HAND).consumesAction());
        assertFalse(tripod.hasMountedCamera());
        assertEquals(ModItems.CINEMA_CAMERA.get(), player.getMainHandItem().getItem());
    }

    /** D12: the holo sign screen picks a variant for the held item on the server; placing on a wall makes a sign of that variant. */
    @Test
    void d12HoloSignVariantAndPlacement() {
        ServerLevel level = levelWithFloor();
        // The player stands two blocks north of the floor block, at z -2.
        ServerPlayer server = LoadedMod.player(level, FLOOR.above().offset(0, 0, -2), false);
        ItemStack serverSign = new ItemStack(ModItems.HOLO_SIGN.get());
        server.setItemInHand(InteractionHand.MAIN_HAND, serverSign);
        LocalPlayer client = clientOf(server);
        ItemStack clientSign = new ItemStack(ModItems.HOLO_SIGN.get());
        client.setItemInHand(InteractionHand.MAIN_HAND, clientSign);
        // Using the sign on the client opens the holo sign screen.
        clientSign.getItem().use(client.level(), client, InteractionHand.MAIN_HAND);
        HoloSignScreen screen = assertInstanceOf(HoloSignScreen.class, Minecraft.getInstance().screen);

        // The panel is 240 wide and 280 tall, centred; the list starts 30 below its top, and y
        // listTop+32+5 hits the second row.
        int panelX = (screen.width - 240) / 2;
        int listTop = (screen.height - 280) / 2 + 30;
        assertTrue(screen.mouseClicked(panelX + 20, listTop + 32 + 5, 0)); // second entry
        String chosen = HoloSignEntity.VARIANTS[1];
        // The server stack now carries VARIANTS[1], so the choice reached the server.
        assertEquals(chosen, HoloSignItem.getVariant(serverSign));

        // On the north face the sign takes the chosen variant, yaw 0, and uses up the stack.
        useOn(server, serverSign, FLOOR, Direction.NORTH);
        HoloSignEntity sign = all(level, HoloSignEntity.class).get(0);
        assertEquals(chosen, sign.getVariant());
        assertEquals(0.0F, sign.getYRot());
        assertTrue(serverSign.isEmpty());
    }

    /** D13: an address plate placed on a wall; the client's edit screen writes its text on the server plate. */
    @Test
    void d13AddressPlateText() {
        ServerLevel level = levelWithFloor();
        ServerPlayer server = LoadedMod.player(level, FLOOR.above().offset(0, 0, -2), false);
        useOn(server, new ItemStack(ModItems.ADDRESS_SIGN.get()), FLOOR, Direction.NORTH);
        AddressSignEntity plate = all(level, AddressSignEntity.class).get(0);
        // Expected at z -1/32 = -0.03125, just north of the face at z 0.
        assertEquals(-1.0 / 32.0, plate.getZ(), 1e-9);

        LocalPlayer client = clientOf(server);
        AddressSignEntity mirror = new AddressSignEntity(client.level(), plate.getX(), plate.getY(), plate.getZ(), 0.0F);
        mirror.setId(plate.getId());
        client.level().addFreshEntity(mirror);
        // The off-hand click passes; the main-hand click opens the edit screen.
        assertEquals(InteractionResult.PASS, mirror.interact(client, InteractionHand.OFF_HAND));
        mirror.interact(client, InteractionHand.MAIN_HAND);
        AddressSignEditScreen screen = assertInstanceOf(AddressSignEditScreen.class, Minecraft.getInstance().screen);
        // The fields come in screen order: the first holds the city, the second the town.
        List<EditBox> fields = screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
        fields.get(0).setValue("Taito");
        fields.get(1).setValue("Asakusa 1");
        // The first Button found is pressed; the values then show on the server plate.
        screen.children().stream().filter(Button.class::isInstance).map(Button.class::cast).findFirst().orElseThrow().onPress();
        assertEquals("Taito", plate.getCity());
        assertEquals("Asakusa 1", plate.getTown());
    }

    /** D14: a bus stop's edit screen saves the stop name on the server; a player who may not build cannot edit. */
    @Test
    void d14BusStopText() {
        ServerLevel level = levelWithFloor();
        ServerPlayer server = LoadedMod.player(level, FLOOR.above().offset(0, 0, -2), false);
        useOn(server, new ItemStack(item("bus_stop_round_blue")), FLOOR, Direction.UP);
        BusStopEntity stop = all(level, BusStopEntity.class).get(0);

        LocalPlayer client = clientOf(server);
        BusStopEntity mirror = new BusStopEntity(stop.getType(), client.level());
        mirror.setId(stop.getId());
        mirror.setPos(stop.position());
        client.level().addFreshEntity(mirror);
        mirror.interact(client, InteractionHand.MAIN_HAND);
        BusStopEditScreen screen = assertInstanceOf(BusStopEditScreen.class, Minecraft.getInstance().screen);
        List<EditBox> fields = screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
        // Here the first field is the company and the second the stop name.
        fields.get(0).setValue("Toei");
        fields.get(1).setValue("Kaminarimon");
        screen.children().stream().filter(Button.class::isInstance).map(Button.class::cast).findFirst().orElseThrow().onPress();
        assertEquals("Kaminarimon", stop.getStopName());
        assertEquals("Toei", stop.getCompanyName());

        // With mayBuild off, the server entity refuses the click with FAIL.
        server.getAbilities().mayBuild = false;
        assertEquals(InteractionResult.FAIL, stop.interact(server, InteractionHand.MAIN_HAND));
    }

    /** D15: a phone is placed only with sneak on a top face; a switch box goes on a wall. */
    @Test
    void d15PhoneAndSwitchBox() {
        ServerLevel level = levelWithFloor();
        ServerPlayer player = LoadedMod.player(level, FLOOR.above(), false);
        ItemStack phone = new ItemStack(ModItems.BLACK_SMART_PHONE.get());
        // Without sneaking, the phone is not placed on a top face.
        assertEquals(InteractionResult.PASS, useOn(player, phone, FLOOR, Direction.UP));
        player.setShiftKeyDown(true);
        useOn(player, phone, FLOOR, Direction.UP);
        assertEquals(1, all(level, SmartPhoneEntity.class).size());

        // On the east face the box takes yaw 90; x 1.0625 is the face at x 1.0 plus 1/16.
        useOn(player, new ItemStack(item("switch_box")), FLOOR, Direction.EAST);
        SwitchBoxEntity box = all(level, SwitchBoxEntity.class).get(0);
        assertEquals(90.0F, box.getYRot());
        assertEquals(1.0625, box.getX(), 1e-9);
    }

    /** D16 + D17: the converter turns a toilet into one entity (cell cleared); it seats and opens the lid; a sneak-click restores the block. */
    @Test
    void d16d17ConvertToiletUseItAndRestore() {
        ServerLevel level = levelWithFloor();
        BlockPos toilet = FLOOR.above();
        level.setBlockAndUpdate(toilet, ModBlocks.TOILET_NORMALSTYLE.get().defaultBlockState());
        // The player stands two blocks south of the toilet.
        ServerPlayer player = LoadedMod.player(level, toilet.offset(0, 0, 2), false);
        ItemStack converter = new ItemStack(ModItems.BLOCK_ENTITY_CONVERTER.get());

        // FLOOR.north() is an empty cell, so the converter fails there.
        assertEquals(InteractionResult.FAIL, useOn(player, converter, FLOOR.north(), Direction.UP)); // air
        // On the toilet it returns CONSUME, clears the cell to air and keeps the toilet as the
        // entity's root state.
        assertEquals(InteractionResult.CONSUME, useOn(player, converter, toilet, Direction.UP));
        assertTrue(level.getBlockState(toilet).isAir());
        ConvertedBlockEntity converted = all(level, ConvertedBlockEntity.class).get(0);
        assertSame(ModBlocks.TOILET_NORMALSTYLE.get(), converted.getRootState().getBlock());

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // An empty-handed sneak-click opens the lid on the root state; a plain click then seats
        // the player on the entity itself.
        player.setShiftKeyDown(true);
        converted.interact(player, InteractionHand.MAIN_HAND);
        assertTrue(converted.getRootState().getValue(ToiletBlock.OPEN));
        player.setShiftKeyDown(false);
        converted.interact(player, InteractionHand.MAIN_HAND);
        assertSame(converted, player.getVehicle());
        player.stopRiding();

        // Sneak-clicking with the converter removes the entity and puts the block back with the
        // lid still open.
        player.setItemInHand(InteractionHand.MAIN_HAND, converter);
        player.setShiftKeyDown(true);
        converted.interact(player, InteractionHand.MAIN_HAND);
        assertTrue(converted.isRemoved());
        assertSame(ModBlocks.TOILET_NORMALSTYLE.get(), level.getBlockState(toilet).getBlock());
        assertTrue(level.getBlockState(toilet).getValue(ToiletBlock.OPEN));
    }

    /** D18: an empty hand on a toilet seats the player on a seat that goes once empty; sneaking toggles the lid. */
    @Test
    void d18SitOnToiletAndToggleLid() {
        ServerLevel level = levelWithFloor();
        BlockPos toilet = FLOOR.above();
        level.setBlockAndUpdate(toilet, ModBlocks.TOILET_JAPANESESTYLE.get().defaultBlockState());
        ServerPlayer player = LoadedMod.player(level, toilet.south(), false);
        // The hit is at the toilet block's centre with the UP face.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(toilet), Direction.UP, toilet, false);
        ToiletBlock block = (ToiletBlock) ModBlocks.TOILET_JAPANESESTYLE.get();

        player.setShiftKeyDown(true);
        // Calls useLegacy directly; sneaking opens the lid and spawns no seat.
        block.useLegacy(level.getBlockState(toilet), level, toilet, player, InteractionHand.MAIN_HAND, hit);
        assertTrue(level.getBlockState(toilet).getValue(ToiletBlock.OPEN));
        assertTrue(all(level, SeatEntity.class).isEmpty());

        player.setShiftKeyDown(false);
        block.useLegacy(level.getBlockState(toilet), level, toilet, player, InteractionHand.MAIN_HAND, hit);
        SeatEntity seat = assertInstanceOf(SeatEntity.class, player.getVehicle());
        // A plain click seats the player at y 65.55, 0.55 above the toilet block's base.
        assertEquals(toilet.getY() + 0.55, seat.getY(), 1e-9);

        player.stopRiding();
        // Once the player dismounts, the empty seat is gone after 7 server ticks.
        HostJobsTest.serverTicks(level, 7);
        assertTrue(seat.isRemoved());
    }
}
