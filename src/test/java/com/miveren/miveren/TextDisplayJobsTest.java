/*
 * Tests the floating text display and the scrolling signage. A server level and the client
 * Minecraft instance run side by side, and joinedPlayer joins the client player as the server
 * player. Items are used through their use and useOn methods on either side. Text typed into an
 * open editor screen's first EditBox must show up on the server block entity or on the held server
 * stack. Client-side clicks see a block only after the test has copied its state into the client
 * level.
 */
package com.miveren.miveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miveren.miveren.block.TextDisplayBlock;
import com.miveren.miveren.block.entity.SignageBlockEntity;
import com.miveren.miveren.block.entity.TextDisplayBlockEntity;
import com.miveren.miveren.client.gui.SignageScreen;
import com.miveren.miveren.client.gui.TextDisplayScreen;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.testing.LoadedMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/**
 * T1 (floating text display: place, edit, item preset) and T2 (scrolling signage: place, edit, item
 * preset), from the items' use/useOn through the editor screens and their packets.
 */
class TextDisplayJobsTest {
    /**
     * The wall block at (0, 64, 0) that placements are made against. The player stands two blocks
     * south of it.
     */
    private static final BlockPos WALL = new BlockPos(0, 64, 0);

    /** A server world with a wall block, a server player and the client player joined as that player. */
    private static ServerPlayer joinedPlayer(ServerLevel level, boolean creative) {
        // A road block serves as the wall. Flag 3 updates neighbours and clients.
        level.setBlock(WALL, ModBlocks.ROAD_BLOCK.get().defaultBlockState(), 3);
        ServerPlayer server = LoadedMod.player(level, WALL.offset(0, 0, 2), creative);
        RoadJobsTest.join(server);
        return server;
    }

    /**
     * Takes a Level and a Player rather than server types, so the same helper drives clicks in
     * both the server and the client level. The hit point is the block's centre.
     */
    private static InteractionResult clickWall(Level level, net.minecraft.world.entity.player.Player player,
            ItemStack stack, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
        // Builds the UseOnContext with the explicit level and stack, so the click runs in
        // whichever level was passed in.
        return stack.getItem().useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, stack, hit));
    }


    /**
     * Takes the first EditBox among the open screen's children. It throws when there is none,
     * which fails the calling test.
     */
    private static EditBox textBox() {
        return (EditBox) Minecraft.getInstance().screen.children().stream()
                .filter(EditBox.class::isInstance).findFirst().orElseThrow();
    }

    /** T1: text_horizontal on a wall places a display carrying the item's preset, facing off the wall. */
    @Test
    void textDisplayPlacesWithPresetAndEditsThroughItsScreen() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level, true);
        ItemStack stack = new ItemStack(miverenItems.TEXT_HORIZONTAL.get());
        CompoundTag preset = new CompoundTag();
        preset.putString("TDText", "Ramen");
        // The colour int must come back unchanged from getTextColor after placement.
        preset.putInt("TDColor", 0xFFFF0000);
        preset.putBoolean("TDEmitsLight", true);
        ItemData.set(stack, preset);

        assertTrue(clickWall(level, player, stack, WALL, Direction.NORTH).consumesAction());
        // A click on the NORTH face of WALL places the display in the neighbouring cell at (0, 64,
        // -1).
        BlockPos placed = WALL.north();
        TextDisplayBlockEntity display = assertInstanceOf(TextDisplayBlockEntity.class, level.getBlockEntity(placed));
        assertEquals("Ramen", display.getText());
        assertEquals(0xFFFF0000, display.getTextColor());
        // A display placed on the north face reports a rotation of 180 degrees and is horizontal.
        assertEquals(180f, display.getRotationY());
        assertFalse(display.isVertical());
        assertTrue(level.getBlockState(placed).getValue(TextDisplayBlock.EMITS_LIGHT));
        assertEquals("msg.miveren.text_display.placed_horizontal", RoadJobsTest.lastMessage(player));

        // Clicking the display again on the client opens its editor; typing reaches the server block.
        Level client = Minecraft.getInstance().level;
        // The client level does not yet hold the placed block, so the server state is copied into
        // it before the client-side click.
        client.setBlock(placed, level.getBlockState(placed), 3);
        clickWall(client, Minecraft.getInstance().player, stack, placed, Direction.NORTH);
        assertInstanceOf(TextDisplayScreen.class, Minecraft.getInstance().screen);
        // The check right after runs with no tick in between. It shows that the typed text reaches
        // the server block entity as soon as the box's value changes.
        textBox().setValue("Soba");
        assertEquals("Soba", display.getText());
    }

    /** T1 rules: no space refuses the placement; an edit from beyond 64 blocks is dropped. */
    @Test
    void textDisplayRefusesOccupiedSpaceAndFarEdits() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level, true);
        // Fills the cell the display would go into, so placing against WALL's north face finds no
        // space and reports no_space.
        level.setBlock(WALL.north(), ModBlocks.ROAD_BLOCK.get().defaultBlockState(), 3);
        ItemStack stack = new ItemStack(miverenItems.TEXT_VERTICAL.get());
        assertEquals(InteractionResult.FAIL, clickWall(level, player, stack, WALL, Direction.NORTH));
        assertEquals("msg.miveren.text_display.no_space", RoadJobsTest.lastMessage(player));

        // 100 blocks above the wall, while the player stands at y 64. That is farther than the
        // 64-block edit range, so this edit is dropped.
        BlockPos far = WALL.above(100);
        level.setBlock(far, miverenBlocks.TEXT_DISPLAY_BLOCK.get().defaultBlockState(), 3);
        TextDisplayBlockEntity display = (TextDisplayBlockEntity) level.getBlockEntity(far);
        display.setText("kept");
        // Opens the editor straight for that position, with no click involved.
        TextDisplayScreen.open(far);
        textBox().setValue("changed");
        assertEquals("kept", display.getText());
    }

    /** T1 (item preset): use in the air opens the item editor; its edits land on the held stack, clamped. */
    @Test
    void textDisplayItemPresetIsWrittenToTheHeldStack() {
        ServerLevel level = LoadedMod.serverLevel();
        // A survival player; the item preset path is used without the creative placement rights.
        ServerPlayer player = joinedPlayer(level, false);
        ItemStack stack = new ItemStack(miverenItems.TEXT_VERTICAL.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        LocalPlayer client = Minecraft.getInstance().player;
        // The client gets its own copy of the stack. An edit that shows up on the server stack
        // therefore had to travel from the client screen to the server.
        client.setItemInHand(InteractionHand.MAIN_HAND, stack.copy());

        stack.getItem().use(client.level(), client, InteractionHand.MAIN_HAND);
        assertInstanceOf(TextDisplayScreen.class, Minecraft.getInstance().screen);
        textBox().setValue("Open");
        assertEquals("Open", ItemData.get(stack).getString("TDText"));
        // TDSize reads 1.0 although the test never set a size. The whole preset is written to the
        // stack, not only the text.
        assertEquals(1.0f, ItemData.get(stack).getFloat("TDSize"));

        // Not holding a text item: the preset goes nowhere.
        ItemStack other = new ItemStack(miverenItems.SIGNAGE_VERTICAL.get());
        // The server hand now holds a signage item while the text editor is still open. The next
        // edit must leave that stack without item data.
        player.setItemInHand(InteractionHand.MAIN_HAND, other);
        textBox().setValue("Closed");
        assertFalse(ItemData.has(other));
    }

    /** T2: signage_vertical on a floor places a scrolling sign with the preset; its screen edits it. */
    @Test
    void signagePlacesWithPresetAndEditsThroughItsScreen() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level, true);
        // A yaw of 90 on the server player gives the placed sign a rotationY of 270, as asserted
        // below.
        player.setYRot(90f);
        ItemStack stack = new ItemStack(miverenItems.SIGNAGE_VERTICAL.get());
        CompoundTag preset = new CompoundTag();
        preset.putString("SGText", "SALE");
        preset.putFloat("SGSpeed", 2.5f);
        ItemData.set(stack, preset);

        // A click on WALL's top face places the sign in the cell above, at (0, 64+1, 0).
        assertTrue(clickWall(level, player, stack, WALL, Direction.UP).consumesAction());
        BlockPos placed = WALL.above();
        SignageBlockEntity sign = assertInstanceOf(SignageBlockEntity.class, level.getBlockEntity(placed));
        assertEquals("SALE", sign.getText());
        assertEquals(2.5f, sign.getScrollSpeed());
        assertTrue(sign.isVerticalScroll());
        assertEquals(270f, sign.getRotationY());
        // A floor placement reports a rotationX of -90 together with the yaw-based rotationY.
        assertEquals(-90f, sign.getRotationX());

        Level client = Minecraft.getInstance().level;
        client.setBlock(placed, level.getBlockState(placed), 3);
        clickWall(client, Minecraft.getInstance().player, stack, placed, Direction.UP);
        assertInstanceOf(SignageScreen.class, Minecraft.getInstance().screen);
        textBox().setValue("OPEN");
        assertEquals("OPEN", sign.getText());
    }

    /** T2 rules: a player who may not build cannot edit a sign; the item preset goes to the held stack. */
    @Test
    void signageRefusesNonBuildersAndWritesItemPreset() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joinedPlayer(level, false);
        BlockPos pos = WALL.north();
        level.setBlock(pos, miverenBlocks.SIGNAGE_BLOCK.get().defaultBlockState(), 3);
        SignageBlockEntity sign = (SignageBlockEntity) level.getBlockEntity(pos);
        sign.setText("kept");
        // Building is switched off only after the sign exists. The refusal therefore comes from
        // the edit check, not from placement.
        player.getAbilities().mayBuild = false;
        SignageScreen.open(pos);
        // The edit is sent but the text stays "kept", so a player who may not build cannot change
        // the sign.
        textBox().setValue("changed");
        assertEquals("kept", sign.getText());

        ItemStack stack = new ItemStack(miverenItems.SIGNAGE_HORIZONTAL.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        LocalPlayer client = Minecraft.getInstance().player;
        // As in the text preset test, the client holds a copy, so the "Hi" seen on the server
        // stack came through the edit path.
        client.setItemInHand(InteractionHand.MAIN_HAND, stack.copy());
        stack.getItem().use(client.level(), client, InteractionHand.MAIN_HAND);
        assertInstanceOf(SignageScreen.class, Minecraft.getInstance().screen);
        textBox().setValue("Hi");
        assertEquals("Hi", ItemData.get(stack).getString("SGText"));
    }
}
