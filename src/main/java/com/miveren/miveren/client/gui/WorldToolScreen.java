package com.miveren.miveren.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Because the override below is final, no tool screen can restore the default background, and each
 * one draws its own backdrop.
 */
public abstract class WorldToolScreen extends Screen {
    protected WorldToolScreen(Component title) {
        super(title);
    }

    /** Suppresses the default screen background; subclasses draw their own tint. */
    @Override
    public final void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
