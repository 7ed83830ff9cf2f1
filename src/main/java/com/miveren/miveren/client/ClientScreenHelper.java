/*
 * Each public method opens one client GUI screen by building it from the given arguments and
 * handing it to Minecraft.getInstance().setScreen, which replaces whatever screen is showing. The
 * arguments are passed through unchanged: an item stack and hand, a block position with display
 * data, an entity, or editable line data. startEditableLineWorldEditor is the one exception: it
 * starts EditableLineWorldEditor and does not open a screen.
 */
package com.miveren.miveren.client;

import com.miveren.miveren.block.SignalType;
import com.miveren.miveren.client.gui.LocalDisplayBoardScreen;
import com.miveren.miveren.client.gui.RoadGuideSignScreen;
import com.miveren.miveren.client.gui.RoadSignScreen;

import net.minecraft.client.Minecraft;

/**
 * 客户端 Screen 打开方法的轻量包装器。
 */
public class ClientScreenHelper {

    /**
     * The stack and the hand it is held in go straight to the screen; nothing is checked here, so
     * callers must pass the hand that actually holds the stack.
     */
    public static void openRoadSignScreen(net.minecraft.world.item.ItemStack stack, net.minecraft.world.InteractionHand hand) {
        Minecraft.getInstance().setScreen(new RoadSignScreen(stack, hand));
    }

    /**
     * The three texts reach the LocalDisplayBoardScreen constructor in the same order as these
     * parameters (upper, lower, middle), so a caller that swaps them gets the swap on screen.
     */
    public static void openDisplayBoardScreen(net.minecraft.core.BlockPos pos, int arrowDirection,
                                               SignalType signalType, String upperText,
                                               String lowerText, String middleText) {
        Minecraft.getInstance().setScreen(
                new LocalDisplayBoardScreen(pos, arrowDirection, signalType, upperText, lowerText, middleText));
    }

    /**
     * The directionTexts map is passed by reference, so any later change the caller makes to it is
     * also visible to the screen.
     */
    public static void openRoadGuideSignScreen(net.minecraft.core.BlockPos pos, int arrowDirection,
                                                String style, java.util.Map<String, String> directionTexts) {
        Minecraft.getInstance().setScreen(
                new RoadGuideSignScreen(pos, arrowDirection, style, directionTexts));
    }

    public static void openHoloSignScreen(net.minecraft.world.item.ItemStack stack, net.minecraft.world.InteractionHand hand) {
        Minecraft.getInstance().setScreen(new com.miveren.miveren.client.gui.HoloSignScreen(stack, hand));
    }

    public static void openRSChannelScreen(net.minecraft.world.item.ItemStack stack, net.minecraft.world.InteractionHand hand) {
        Minecraft.getInstance().setScreen(new com.miveren.miveren.client.gui.RSChannelSelectScreen(stack, hand));
    }

    /**
     * Any entity type is accepted here; the DecorationTransformScreen constructor decides what it
     * can work with.
     */
    public static void openDecorationTransformScreen(net.minecraft.world.entity.Entity entity) {
        Minecraft.getInstance().setScreen(
                new com.miveren.miveren.client.gui.DecorationTransformScreen(entity));
    }

    public static void openAddressSignScreen(com.miveren.miveren.entity.AddressSignEntity sign) {
        Minecraft.getInstance().setScreen(
                new com.miveren.miveren.client.gui.AddressSignEditScreen(sign));
    }

    public static void openBusStopScreen(com.miveren.miveren.entity.BusStopEntity stop) {
        Minecraft.getInstance().setScreen(
                new com.miveren.miveren.client.gui.BusStopEditScreen(stop));
    }

    public static void openEditableLineScreen(net.minecraft.core.BlockPos pos,
                                              com.miveren.miveren.util.EditableLineData data) {
        Minecraft.getInstance().setScreen(
                new com.miveren.miveren.client.gui.EditableLineScreen(pos, data));
    }

    /**
     * Unlike its neighbours this never calls setScreen, so the current screen stays as it is; it
     * only hands the position and line data to EditableLineWorldEditor.start.
     */
    public static void startEditableLineWorldEditor(net.minecraft.core.BlockPos pos,
                                                    com.miveren.miveren.util.EditableLineData data) {
        EditableLineWorldEditor.start(pos, data);
    }
}
