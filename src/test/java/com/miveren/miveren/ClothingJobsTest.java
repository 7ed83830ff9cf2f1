/*
 * Checks three clothing behaviours against the loaded mod: a garment used from the hand moves to
 * the chest slot and is drawn by the clothing layer on the slim player renderer, headwear used
 * from the hand moves to the head slot and hands back what was worn, and the hanger rack places as
 * two halves, stores and returns garments, refuses clicks once full and disappears whole when one
 * half is broken. Each test builds its own player and level state through LoadedMod. PlayerClicks
 * drives the block clicks, and RoadJobsTest.lastMessage reads back the last message key the player
 * received.
 */
package com.miveren.miveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miveren.miveren.clothing.ClothingRegistry;
import com.miveren.miveren.clothing.block.HangerRackBlock;
import com.miveren.miveren.clothing.block.HangerRackBlockEntity;
import com.miveren.miveren.clothing.client.ClothingLayer;
import com.miveren.miveren.clothing.item.ClothingItem;
import com.miveren.miveren.testing.LoadedMod;
import com.miveren.start.StartMiveren;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import org.junit.jupiter.api.Test;

/** N1–N3: wearing clothing and headwear, and the hanger rack. */
class ClothingJobsTest {
    /**
     * Players stand one block above this position, and the rack test puts stone here so the rack
     * goes in at y 64 and y 65.
     */
    private static final BlockPos FLOOR = new BlockPos(0, 63, 0);

    /** N1: using a garment puts it in the chest slot, and the player's clothing layer draws its texture. */
    @Test
    void clothingIsWornAndDrawnOverTheSkin() {
        LocalPlayer player = LoadedMod.clientPlayer(FLOOR.above());
        // The test depends on a garment registered under this exact key.
        ClothingItem suit = ClothingRegistry.CLOTHING_ITEMS.get("black_suit_male").get();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(suit));
        // use is called directly, not through a click, so the stack has to be in the main hand
        // first for use to find it.
        suit.use(player.level(), player, InteractionHand.MAIN_HAND);
        assertSame(suit, player.getItemBySlot(EquipmentSlot.CHEST).getItem());
        // An empty hand shows the stack moved to the chest slot rather than being duplicated
        // there.
        assertTrue(player.getMainHandItem().isEmpty());

        // The clothing layer the start attached to the slim player renderer.
        ClothingLayer layer = (ClothingLayer) StartMiveren.layers(LoadedMod.start().playerRenderers.get(PlayerSkin.Model.SLIM))
                .stream().filter(ClothingLayer.class::isInstance).findFirst().orElseThrow();

        // A 65536-byte (1 << 16) buffer is plenty for one garment draw.
        MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate(new ByteBufferBuilder(1 << 16));
        // All six trailing pose values are zero because the assertions only check whether a draw
        // happens, not where.
        layer.render(new PoseStack(), buffers, LightTexture.FULL_BRIGHT, player, 0, 0, 0, 0, 0, 0);
        // The batch must be ended before asking what was drawn, or pending geometry would not be
        // counted.
        buffers.endBatch();
        RenderType drawn = RenderType.entityCutoutNoCullZOffset(suit.playerTexture(true));
        // Exactly one draw is expected under the cutout render type built from the suit's player
        // texture.
        assertEquals(1, buffers.drawn(drawn).size());

        // Taken off, nothing is drawn.
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        // A fresh buffer source keeps draws from the first render out of the count for the bare
        // player.
        MultiBufferSource.BufferSource bare = MultiBufferSource.immediate(new ByteBufferBuilder(1 << 16));
        layer.render(new PoseStack(), bare, LightTexture.FULL_BRIGHT, player, 0, 0, 0, 0, 0, 0);
        bare.endBatch();
        assertTrue(bare.drawn(drawn).isEmpty());
    }

    /** N2: using a headwear item puts it in the head slot, swapping out what was worn. */
    @Test
    void headwearIsWornAndSwapped() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, FLOOR.above(), false);
        // This needs at least two registered headwear items, and which two are picked follows the
        // registry's iteration order.
        var headwear = ClothingRegistry.HEADWEAR_ITEMS.values().iterator();
        var first = headwear.next().get();
        var second = headwear.next().get();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(first));
        first.use(level, player, InteractionHand.MAIN_HAND);
        assertSame(first, player.getItemBySlot(EquipmentSlot.HEAD).getItem());

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(second));
        // The returned holder carries the stack given back to the hand, which must be the item
        // taken off the head.
        var result = second.use(level, player, InteractionHand.MAIN_HAND);
        assertSame(second, player.getItemBySlot(EquipmentSlot.HEAD).getItem());
        assertSame(first, result.getObject().getItem());
    }

    /**
     * N3: a placed rack is two blocks tall; a garment clicked onto it is hung (taken from a survival hand),
     * an empty hand takes it down again, a full rack refuses a fifth, and breaking one half removes the other.
     */
    @Test
    void hangerRackHangsAndReturnsGarments() {
        ServerLevel level = LoadedMod.serverLevel();
        // Flag 3 places the stone with neighbour updates and a client sync, giving the rack a
        // solid floor.
        level.setBlock(FLOOR, Blocks.STONE.defaultBlockState(), 3);
        // The player stands three blocks south of the floor, facing the south faces that are
        // clicked later.
        ServerPlayer player = LoadedMod.player(level, FLOOR.offset(0, 1, 3), false);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ClothingRegistry.HANGER_RACK_ITEM.get()));
        // Clicking the top face of the floor places the lower half at FLOOR.above() and the upper
        // half one block higher.
        PlayerClicks.click(player, FLOOR, Direction.UP);
        BlockPos lower = FLOOR.above();
        assertEquals(DoubleBlockHalf.UPPER, level.getBlockState(lower.above()).getValue(HangerRackBlock.HALF));
        // Only the lower half holds the block entity, so all garment checks read from it.
        HangerRackBlockEntity rack = (HangerRackBlockEntity) level.getBlockEntity(lower);

        ClothingItem suit = ClothingRegistry.CLOTHING_ITEMS.get("black_suit_male").get();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(suit));
        // A click on the upper half still hangs the garment into the lower block entity's first
        // slot.
        PlayerClicks.click(player, lower.above(), Direction.SOUTH);
        assertSame(suit, rack.getGarment(0).getItem());
        assertTrue(player.getMainHandItem().isEmpty());
        assertEquals("message.miveren.hanger_rack.added", RoadJobsTest.lastMessage(player));

        // The main hand is empty after hanging, so this click takes the garment back down.
        PlayerClicks.click(player, lower, Direction.SOUTH);
        assertFalse(rack.hasGarments());
        assertSame(suit, player.getMainHandItem().getItem());

        // With instabuild the held suit is not used up, so each click hangs another copy;
        // SLOT_COUNT + 1 clicks fill every slot and make the last click report the full message.
        player.getAbilities().instabuild = true;
        for (int i = 0; i < HangerRackBlockEntity.SLOT_COUNT + 1; i++) {
            PlayerClicks.click(player, lower, Direction.SOUTH);
        }
        assertEquals("message.miveren.hanger_rack.full", RoadJobsTest.lastMessage(player));
        assertFalse(rack.hasSpace());

        // Holding something else, the host's pass for the empty off hand takes nothing down.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ClothingRegistry.HANGER_RACK_ITEM.get()));
        // The main hand holds a rack item and the off hand is empty, so this off-hand click must
        // not free a slot.
        PlayerClicks.click(player, InteractionHand.OFF_HAND, lower, Direction.SOUTH, PlayerClicks.at(lower, Direction.SOUTH));
        assertFalse(rack.hasSpace());

        BlockState upper = level.getBlockState(lower.above());
        // Breaking the upper half through playerWillDestroy and then setting it to air must also
        // clear the lower half.
        upper.getBlock().playerWillDestroy(level, lower.above(), upper, player);
        level.setBlock(lower.above(), Blocks.AIR.defaultBlockState(), 3);
        assertTrue(level.getBlockState(lower).isAir());
    }

}
