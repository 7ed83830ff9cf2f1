/*
 * Covers coaster rail end to end: rail supports are placed at A and B, rail items lay a segment
 * with a click on each support, the disconnect tool removes it again, and the settings screen
 * edits the segment from the client side. Further tests spawn a train with a cart item and ride
 * it. A segment is stored on its start support, keyed by its end position, and the end support
 * keeps a list of incoming start positions. Clicks and message checks come from WiringJobsTest,
 * client joining from RoadJobsTest, and tick stepping from HostJobsTest. Each test sets up its own
 * supports and segments.
 */
package com.miveren.miveren;

import static com.miveren.miveren.WiringJobsTest.click;
import static com.miveren.miveren.WiringJobsTest.heard;
import static com.miveren.miveren.WiringJobsTest.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miveren.miveren.block.entity.RailSupportBlockEntity;
import com.miveren.miveren.client.gui.RailSettingsScreen;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.entity.CoasterCartEntity;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.testing.LoadedMod;
import com.miveren.miveren.coaster.RailSegment;
import com.miveren.miveren.coaster.RailType;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** K1–K5: laying and removing coaster rail, segment settings, spawning a train and riding it. */
class CoasterJobsTest {
    /**
     * A and B lie twelve blocks apart along x at the same height, so a laid segment runs straight
     * east.
     */
    private static final BlockPos A = new BlockPos(0, 64, 0);
    private static final BlockPos B = new BlockPos(12, 64, 0);

    /**
     * Places a default rail support and returns its block entity. It works on either the server or
     * the client level, which K3 relies on to mirror server supports on the client.
     */
    static RailSupportBlockEntity support(Level level, BlockPos pos) {
        level.setBlockAndUpdate(pos, ModBlocks.RAIL_SUPPORT.get().defaultBlockState());
        return (RailSupportBlockEntity) level.getBlockEntity(pos);
    }

    /** Lays rail of the given item from A to B with two support clicks. */
    static void lay(ServerPlayer player, ItemStack rail) {
        // The first click marks A as the pending start and the second lays the segment from A to
        // B; the order sets which support owns the segment.
        click(player, rail, A);
        click(player, rail, B);
    }

    /** K1: two support clicks lay a straight segment owned by the start, which the end records as incoming. */
    @Test
    void k1RailItemLaysASegment() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        RailSupportBlockEntity start = support(level, A);
        RailSupportBlockEntity end = support(level, B);
        ItemStack rail = new ItemStack(ModItems.NORMAL_RAIL_ITEM.get());

        lay(player, rail);

        // The segment is looked up on the start support by its end position.
        RailSegment segment = start.getSegment(B);
        assertNotNull(segment);
        assertEquals(RailType.NORMAL, segment.getRailType());
        assertFalse(segment.hasControlPoint());
        // The end support records exactly one incoming start, namely A.
        assertEquals(List.of(A), end.getIncomingStartPositions());
        // No StartX tag is left on the stack, so laying clears the pending start.
        assertFalse(ItemData.copy(rail).contains("StartX"));
        assertTrue(heard(player, "msg.miveren.rail.rail_placed"));
    }

    /**
     * K1 rules: a sneak-click sets a control point; the air-use model switch reaches the next
     * segment; a second rail on the same section is refused.
     */
    @Test
    void k1ControlPointModelSwitchAndDuplicateRefused() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        RailSupportBlockEntity start = support(level, A);
        support(level, B);
        ItemStack rail = new ItemStack(ModItems.CHAIN_LIFT_RAIL_ITEM.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, rail);
        // A use in the air switches the rail model, and the check on the model id below shows that
        // the switch carries over to the segment laid next.
        rail.getItem().use(level, player, InteractionHand.MAIN_HAND);

        click(player, rail, A);
        player.setShiftKeyDown(true);
        // A sneak-click on a position that is not a support sets the segment's control point
        // instead of ending the rail.
        click(player, rail, A.offset(6, 4, 3));
        player.setShiftKeyDown(false);
        click(player, rail, B);

        RailSegment segment = start.getSegment(B);
        assertEquals(A.offset(6, 4, 3), segment.getControlPoint());
        assertEquals("miveren:railway_default", segment.getRailModelId());
        assertEquals(RailType.CHAIN_LIFT, segment.getRailType());

        // Laying the same A to B section again is refused, and the segment count on the start
        // stays at one.
        lay(player, rail);
        assertTrue(heard(player, "msg.miveren.rail.there_is_already_a_rail_in_this_section"));
        assertEquals(1, start.getSegments().size());
    }

    /** K2: clicking both supports (end first) removes the segment and the incoming record. */
    @Test
    void k2RailDisconnectRemovesTheSegment() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        RailSupportBlockEntity start = support(level, A);
        RailSupportBlockEntity end = support(level, B);
        lay(player, new ItemStack(ModItems.NORMAL_RAIL_ITEM.get()));
        ItemStack tool = new ItemStack(ModItems.RAIL_DISCONNECT_ITEM.get());

        // The end is clicked before the start, which still finds and removes the segment.
        click(player, tool, B);
        click(player, tool, A);

        assertNull(start.getSegment(B));
        assertTrue(end.getIncomingStartPositions().isEmpty());
        // Repeating the clicks once the segment is gone produces the no-rail message instead of an
        // error.
        click(player, tool, B);
        click(player, tool, A);
        assertTrue(heard(player, "msg.miveren.rail_disconnect.there_is_no_rail_between_these_points"));
    }

    /**
     * K3: an empty-hand use of a support (client) opens the segment settings; toggling auto banking
     * and saving reaches the server segment. A player who may not build is refused. The end support,
     * twelve blocks on, opens the same segment.
     */
    @Test
    void k3SettingsScreenUpdatesTheServerSegment() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer server = LoadedMod.player(level, A, true);
        LocalPlayer client = RoadJobsTest.join(server);
        RailSupportBlockEntity start = support(level, A);
        support(level, B);
        lay(server, new ItemStack(ModItems.STATION_RAIL_ITEM.get()));
        boolean autoCant = start.getSegment(B).isAutoCant();
        for (BlockPos pos : List.of(A, B)) {
            // Copies each server support's update tag into a client-side support, so the client
            // level holds the segment data the screen reads.
            support(client.level(), pos).handleUpdateTag(level.getBlockEntity(pos).getUpdateTag(level.registryAccess()), level.registryAccess());
        }

        // The empty-hand use runs on the client level with the client player, which opens the
        // settings screen.
        level.getBlockState(A).useWithoutItem(client.level(), client, new BlockHitResult(Vec3.atCenterOf(A), Direction.UP, A, false));
        RailSettingsScreen screen = assertInstanceOf(RailSettingsScreen.class, Minecraft.getInstance().screen);
        // Building is denied on the server player, so the auto banking press must leave the server
        // segment unchanged.
        server.getAbilities().mayBuild = false;
        press(screen, "ui.miveren.rail_settings.auto_banking");
        assertEquals(autoCant, start.getSegment(B).isAutoCant());

        server.getAbilities().mayBuild = true;
        // Once building is allowed again, save and close carries the toggled auto banking value to
        // the server segment.
        press(screen, "ui.miveren.rail_settings.save_and_close");
        assertEquals(!autoCant, start.getSegment(B).isAutoCant());

        // The client copy of A is refreshed with the saved state before the screen is opened again
        // from B.
        support(client.level(), A).handleUpdateTag(start.getUpdateTag(level.registryAccess()), level.registryAccess());
        // Both players are moved next to B so the use from the end support is made within reach.
        server.setPos(Vec3.atBottomCenterOf(B.north()));
        client.setPos(Vec3.atBottomCenterOf(B.north()));
        level.getBlockState(B).useWithoutItem(client.level(), client, new BlockHitResult(Vec3.atCenterOf(B), Direction.UP, B, false));
        press(Minecraft.getInstance().screen, "ui.miveren.rail_settings.auto_banking");
        // The press from B's screen flips the value back, showing that the end support edits the
        // same segment stored on A.
        assertEquals(autoCant, start.getSegment(B).isAutoCant());
    }

    /** K4: a cart used on the start support of a 3-car station segment spawns a 3-car train and uses one item. */
    @Test
    void k4CoasterCartSpawnsTheTrain() {
        ServerLevel level = LoadedMod.serverLevel();
        // The stack holds two carts, so consuming one leaves exactly one, which the count check
        // below relies on.
        ServerPlayer player = LoadedMod.player(level, A, false);
        RailSupportBlockEntity start = support(level, A);
        support(level, B);
        lay(player, new ItemStack(ModItems.STATION_RAIL_ITEM.get()));
        // The train length is set on the segment before the cart is used, and the spawn follows
        // it.
        start.getSegment(B).setTrainLength(3);
        ItemStack carts = new ItemStack(ModItems.COASTER_CART_ITEM.get(), 2);

        assertEquals(InteractionResult.SUCCESS, click(player, carts, A));

        // The search box is A grown by 30 blocks on each side, enough to hold every car of the
        // train.
        List<CoasterCartEntity> train = level.getEntitiesOfClass(CoasterCartEntity.class, new AABB(A).inflate(30));
        assertEquals(3, train.size());
        // Exactly one car of the train is the lead cart.
        assertEquals(1, train.stream().filter(CoasterCartEntity::isLeadCart).count());
        assertEquals(1, carts.getCount());
        // The end support has no segment of its own.
        assertEquals(InteractionResult.FAIL, click(player, carts, B));
        level.setBlockAndUpdate(A.above(3), Blocks.STONE.defaultBlockState());
        // A plain stone block is not a support, so the cart fails there too, and the car count
        // stays at three.
        assertEquals(InteractionResult.FAIL, click(player, carts, A.above(3)));
        assertEquals(3, level.getEntitiesOfClass(CoasterCartEntity.class, new AABB(A).inflate(30)).size());
    }

    /** K5: right-clicking a car seats the player; over ticks the chain lift moves the car along the rail, carrying the rider. */
    @Test
    void k5RideTheCoaster() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        support(level, A);
        support(level, B);
        lay(player, new ItemStack(ModItems.CHAIN_LIFT_RAIL_ITEM.get()));
        click(player, new ItemStack(ModItems.COASTER_CART_ITEM.get()), A);
        CoasterCartEntity cart = level.getEntitiesOfClass(CoasterCartEntity.class, new AABB(A).inflate(30)).get(0);

        // The first interaction seats the player in the car.
        assertEquals(InteractionResult.SUCCESS, cart.interact(player, InteractionHand.MAIN_HAND));
        assertTrue(cart.getPassengers().contains(player));
        // Forty server ticks give the chain lift time to move the car along the rail.
        HostJobsTest.serverTicks(level, 40);

        // The distance travelled, the car's x and the rider's x all have to grow, proving the
        // rider is carried with the car.
        assertTrue(cart.getDistance() > 0.5f, "distance " + cart.getDistance());
        assertTrue(cart.getX() > A.getX() + 1, "x " + cart.getX());
        assertTrue(player.getX() > A.getX() + 1, "rider x " + player.getX());
        // Interacting again while already seated passes instead of seating the player a second
        // time.
        assertEquals(InteractionResult.PASS, cart.interact(player, InteractionHand.MAIN_HAND));
    }

    /** K5 (junction): at a support whose way back is listed first, the cart goes on along the track. */
    @Test
    void k5CartGoesOnPastATwoWayPair() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, A, true);
        // b and c lie four and eight blocks east of A, giving two segments in a row.
        BlockPos b = A.offset(4, 0, 0), c = A.offset(8, 0, 0);
        // Segments are added directly rather than through rail items, so the middle support can
        // list its way back to A before its way on to c.
        support(level, A).addSegment(new RailSegment(A, b, null, RailType.CHAIN_LIFT));
        RailSupportBlockEntity middle = support(level, b);
        middle.addSegment(new RailSegment(b, A, null, RailType.CHAIN_LIFT));
        middle.addSegment(new RailSegment(b, c, null, RailType.CHAIN_LIFT));
        support(level, c);
        click(player, new ItemStack(ModItems.COASTER_CART_ITEM.get()), A);
        CoasterCartEntity cart = level.getEntitiesOfClass(CoasterCartEntity.class, new AABB(A).inflate(30)).get(0);

        HostJobsTest.serverTicks(level, 60);

        // After sixty ticks the car is past b, so at the middle support it followed b to c rather
        // than the first-listed way back to A.
        assertTrue(cart.getX() > b.getX() + 1, "x " + cart.getX());
    }
}
