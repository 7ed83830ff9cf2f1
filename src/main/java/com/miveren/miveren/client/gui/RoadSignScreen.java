/*
 * Provides a picker for the sign variant stored on the held item. The constructor finds the
 * stack's current variant in RoadSignItem.VARIANTS. render draws a five-row scrolling list with a
 * small model preview per row, a scrollbar when the list is longer than five rows, and a larger
 * preview of the selection. Clicking a row selects it at once, sends the variant to the server and
 * writes it to the local stack. Done sends the selection again and closes. scrollOffset is shared
 * by render, mouseClicked and mouseScrolled, and each of them clamps it.
 */
package com.miveren.miveren.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.item.RoadSignItem;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundRoadSignVariantPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public class RoadSignScreen extends WorldToolScreen {

    private final ItemStack stack;
    private final InteractionHand hand;
    /**
     * Index into RoadSignItem.VARIANTS. It stays 0 when the stack's variant is not in the array.
     */
    private int selectedIndex = 0;
    /**
     * Index of the first visible row, kept between 0 and VARIANTS.length - 5.
     */
    private int scrollOffset = 0;

    private static final int PANEL_WIDTH = 220;
    private static final int PANEL_HEIGHT = 280;
    /**
     * Five 32 px rows make the list 160 px tall, starting 30 px below the panel top.
     */
    private static final int ENTRY_HEIGHT = 32;
    private static final int VISIBLE_ENTRIES = 5;
    private static final int LIST_X = 10;
    private static final int LIST_Y = 30;
    private static final int PREVIEW_SIZE = 48;

    public RoadSignScreen(ItemStack stack, InteractionHand hand) {
        super(Component.translatable("ui.miveren.road_sign.select_road_sign"));
        this.stack = stack;
        this.hand = hand;
        String current = RoadSignItem.getVariant(stack);
        for (int i = 0; i < RoadSignItem.VARIANTS.length; i++) {
            if (RoadSignItem.VARIANTS[i].equals(current)) {
                selectedIndex = i;
                break;
            }
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        // render and mouseClicked repeat this centring, so all three must stay in step.
        int panelX = (this.width - PANEL_WIDTH) / 2;
        int panelY = (this.height - PANEL_HEIGHT) / 2;

        this.addRenderableWidget(Button.builder(Component.translatable("ui.miveren.road_sign.done"), btn -> {
            String selectedVariant = RoadSignItem.VARIANTS[selectedIndex];
            // The boolean tells the packet whether the main hand holds the item.
            ModMessages.sendToServer(new ServerboundRoadSignVariantPacket(selectedVariant, hand == InteractionHand.MAIN_HAND));
            // The local stack is updated too, so the client shows the choice without waiting for
            // the server.
            RoadSignItem.setVariant(stack, selectedVariant);
            this.onClose();
        }).bounds(panelX + PANEL_WIDTH / 2 - 50, panelY + PANEL_HEIGHT - 28, 100, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(graphics);

        int panelX = (this.width - PANEL_WIDTH) / 2;
        int panelY = (this.height - PANEL_HEIGHT) / 2;

        // Translucent fill, then four 1 px blue edges form the border.
        graphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xCC1A1A2E);
        graphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + 1, 0xFF4A9EFF);
        graphics.fill(panelX, panelY + PANEL_HEIGHT - 1, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xFF4A9EFF);
        graphics.fill(panelX, panelY, panelX + 1, panelY + PANEL_HEIGHT, 0xFF4A9EFF);
        graphics.fill(panelX + PANEL_WIDTH - 1, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xFF4A9EFF);

        graphics.drawCenteredString(font, Component.translatable("ui.miveren.road_sign.select_road_sign").getString(), panelX + PANEL_WIDTH / 2, panelY + 8, 0xFFFFFF);

        int listTop = panelY + LIST_Y;
        int listBottom = listTop + ENTRY_HEIGHT * VISIBLE_ENTRIES;

        graphics.fill(panelX + LIST_X, listTop, panelX + PANEL_WIDTH - LIST_X, listBottom, 0x44000000);

        // Re-clamped on every frame. For example, 12 variants allow offsets 0..7.
        int maxScroll = Math.max(0, RoadSignItem.VARIANTS.length - VISIBLE_ENTRIES);
        scrollOffset = Math.min(scrollOffset, maxScroll);
        scrollOffset = Math.max(scrollOffset, 0);

        // Stops early when fewer than five variants remain after the offset.
        for (int i = 0; i < VISIBLE_ENTRIES && i + scrollOffset < RoadSignItem.VARIANTS.length; i++) {
            int idx = i + scrollOffset;
            int entryY = listTop + i * ENTRY_HEIGHT;
            int entryX = panelX + LIST_X;
            int entryW = PANEL_WIDTH - LIST_X * 2;

            // The selection tint and hover tint are both translucent, so a hovered selected row
            // shows both.
            if (idx == selectedIndex) {
                graphics.fill(entryX, entryY, entryX + entryW, entryY + ENTRY_HEIGHT, 0x664A9EFF);
            }

            if (mouseX >= entryX && mouseX < entryX + entryW && mouseY >= entryY && mouseY < entryY + ENTRY_HEIGHT) {
                graphics.fill(entryX, entryY, entryX + entryW, entryY + ENTRY_HEIGHT, 0x33FFFFFF);
            }

            graphics.fill(entryX, entryY + ENTRY_HEIGHT - 1, entryX + entryW, entryY + ENTRY_HEIGHT, 0x22FFFFFF);

            String name = RoadSignItem.VARIANT_NAMES[idx].getString();
            // The name starts 36 px in, after the 24 px preview, and is cut to the row width minus
            // 40.
            graphics.drawString(font, font.plainSubstrByWidth(name, entryW - 40), entryX + 36, entryY + 12, 0xFFFFFF);
            renderModelPreview(graphics, RoadSignItem.VARIANTS[idx], entryX + 4, entryY + 4, 24);
        }

        // Drawn only when the list scrolls, which also guarantees maxScroll > 0 for the division
        // below. With 10 variants the thumb is 160*5/10 = 80 px, and at offset 5 of 5 it sits 80
        // px below listTop.
        if (RoadSignItem.VARIANTS.length > VISIBLE_ENTRIES) {
            int barX = panelX + PANEL_WIDTH - LIST_X - 4;
            int barHeight = listBottom - listTop;
            int thumbHeight = Math.max(10, barHeight * VISIBLE_ENTRIES / RoadSignItem.VARIANTS.length);
            int thumbY = listTop + (barHeight - thumbHeight) * scrollOffset / maxScroll;
            graphics.fill(barX, listTop, barX + 3, listBottom, 0x44FFFFFF);
            graphics.fill(barX, thumbY, barX + 3, thumbY + thumbHeight, 0xAAFFFFFF);
        }

        // The large preview is centred horizontally 6 px below the list, with a 2 px frame around
        // it.
        int previewX = panelX + PANEL_WIDTH / 2 - PREVIEW_SIZE / 2;
        int previewY = listBottom + 6;
        graphics.fill(previewX - 2, previewY - 2, previewX + PREVIEW_SIZE + 2, previewY + PREVIEW_SIZE + 2, 0x44FFFFFF);
        // Clips the scaled model to its frame.
        graphics.enableScissor(previewX - 2, previewY - 2, previewX + PREVIEW_SIZE + 2, previewY + PREVIEW_SIZE + 2);
        renderModelPreview(graphics, RoadSignItem.VARIANTS[selectedIndex], previewX, previewY, PREVIEW_SIZE);
        graphics.disableScissor();

        // Widgets are drawn after the panel, and the tooltip after the widgets so it appears above
        // everything.
        super.render(graphics, mouseX, mouseY, partialTick);

        if (mouseX >= panelX + LIST_X && mouseX < panelX + PANEL_WIDTH - LIST_X &&
            mouseY >= listTop && mouseY < listBottom) {
            // The row index comes from the mouse height. The length check skips empty rows below
            // the last variant.
            int hovered = scrollOffset + (mouseY - listTop) / ENTRY_HEIGHT;
            if (hovered < RoadSignItem.VARIANT_NAMES.length) {
                graphics.renderTooltip(font, RoadSignItem.VARIANT_NAMES[hovered], mouseX, mouseY);
            }
        }
    }

    /**
     * Looks up the standalone baked model for the variant and returns silently if it resolves to
     * the missing model. The pose is centred on the cell and lifted to z 100, scaled to 1.2 times
     * the cell size with Y flipped because GUI y grows downward, and turned 180° so the opposite
     * face is shown.
     */
    private void renderModelPreview(GuiGraphics graphics, String variant, int x, int y, int size) {
        Minecraft mc = Minecraft.getInstance();
        ResourceLocation modelLoc = ResourceLocation.fromNamespaceAndPath("miveren", "block/" + RoadSignItem.getModelPath(variant));
        BakedModel model = mc.getModelManager().getModel(ModelResourceLocation.standalone(modelLoc));

        if (model == mc.getModelManager().getMissingModel()) {
            return;
        }

        PoseStack poseStack = graphics.pose();
        poseStack.pushPose();
        poseStack.translate(x + size / 2.0, y + size / 2.0, 100.0);
        float scale = size * 1.2f;
        poseStack.scale(scale, -scale, scale);
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0f));
        poseStack.translate(-0.5, -0.5, -0.998);

        // Full block and sky light, so the preview is fully lit.
        int light = LightTexture.pack(15, 15);
        MultiBufferSource.BufferSource bufferSource = mc.renderBuffers().bufferSource();
        mc.getBlockRenderer().getModelRenderer().renderModel(
            poseStack.last(),
            bufferSource.getBuffer(RenderType.cutout()),
            null,
            model,
            1.0f, 1.0f, 1.0f,
            light,
            OverlayTexture.NO_OVERLAY
        );
        // Flushed at once so the geometry is drawn while this pose and the scissor are still
        // active.
        bufferSource.endBatch();

        poseStack.popPose();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int panelX = (this.width - PANEL_WIDTH) / 2;
        int panelY = (this.height - PANEL_HEIGHT) / 2;
        int listTop = panelY + LIST_Y;

        for (int i = 0; i < VISIBLE_ENTRIES && i + scrollOffset < RoadSignItem.VARIANTS.length; i++) {
            int idx = i + scrollOffset;
            int entryY = listTop + i * ENTRY_HEIGHT;
            int entryX = panelX + LIST_X;
            int entryW = PANEL_WIDTH - LIST_X * 2;

            if (mouseX >= entryX && mouseX < entryX + entryW && mouseY >= entryY && mouseY < entryY + ENTRY_HEIGHT) {
                selectedIndex = idx;
                String selectedVariant = RoadSignItem.VARIANTS[selectedIndex];
                ModMessages.sendToServer(new ServerboundRoadSignVariantPacket(selectedVariant, hand == InteractionHand.MAIN_HAND));
                RoadSignItem.setVariant(stack, selectedVariant);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double delta) {
        // Scrolling up gives a positive delta, which moves toward the top of the list. The int
        // cast drops fractions, so a delta of 0.5 does nothing. The event is always consumed.
        scrollOffset -= (int) delta;
        int maxScroll = Math.max(0, RoadSignItem.VARIANTS.length - VISIBLE_ENTRIES);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is the GLFW escape key code.
        if (keyCode == 256) {
            this.onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
