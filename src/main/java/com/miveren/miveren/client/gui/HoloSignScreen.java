/*
 * Client screen for choosing which model variant a holo sign item carries. The constructor starts
 * on the stack's current variant in HoloSignEntity.VARIANTS. render draws a five-row scrolling
 * list, where each row has a small model preview and a name, plus a larger preview of the
 * selection. Clicking a row or Confirm sends the variant to the server with a main-hand flag and
 * writes it to the local stack; only Confirm and Escape close the screen. scrollOffset is shared
 * by render, mouseClicked and mouseScrolled and is kept between 0 and VARIANTS.length-5.
 */
package com.miveren.miveren.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.entity.HoloSignEntity;
import com.miveren.miveren.item.HoloSignItem;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundHoloSignVariantPacket;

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

import org.lwjgl.glfw.GLFW;

public class HoloSignScreen extends WorldToolScreen {

    /**
     * The stack is written through HoloSignItem.setVariant on each selection, and hand is sent as
     * a main-hand boolean.
     */
    private final ItemStack stack;
    private final InteractionHand hand;
    private int selectedIndex = 0;
    private int scrollOffset = 0;

    private static final int PANEL_WIDTH = 240;
    private static final int PANEL_HEIGHT = 280;
    private static final int ENTRY_HEIGHT = 32;
    private static final int VISIBLE_ENTRIES = 5;
    private static final int LIST_X = 10;
    private static final int LIST_Y = 30;
    private static final int PREVIEW_SIZE = 48;

    public HoloSignScreen(ItemStack stack, InteractionHand hand) {
        super(Component.translatable("ui.miveren.holo_sign.title"));
        this.stack = stack;
        this.hand = hand;

        // If no variant matches the stack's value, selectedIndex stays 0.
        String current = HoloSignItem.getVariant(stack);
        for (int i = 0; i < HoloSignEntity.VARIANTS.length; i++) {
            if (HoloSignEntity.VARIANTS[i].equals(current)) {
                this.selectedIndex = i;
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
        // render and mouseClicked recompute the panel origin with the same formula, so the drawn
        // rows and the click areas line up.
        int panelX = (this.width - PANEL_WIDTH) / 2;
        int panelY = (this.height - PANEL_HEIGHT) / 2;

        addRenderableWidget(Button.builder(
                Component.translatable("ui.miveren.holo_sign.confirm"),
                button -> {
                    // Confirm repeats the row-click update for the current selection and then
                    // closes.
                    String selectedVariant = HoloSignEntity.VARIANTS[selectedIndex];
                    ModMessages.sendToServer(new ServerboundHoloSignVariantPacket(selectedVariant, hand == InteractionHand.MAIN_HAND));
                    HoloSignItem.setVariant(stack, selectedVariant);
                    this.onClose();
                }
        ).bounds(panelX + PANEL_WIDTH / 2 - 50, panelY + PANEL_HEIGHT - 28, 100, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(graphics);

        int panelX = (this.width - PANEL_WIDTH) / 2;
        int panelY = (this.height - PANEL_HEIGHT) / 2;

        graphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xCC1A1A2E);
        // These four fills draw a 1 px border around the panel.
        graphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + 1, 0xFF4A9EFF);
        graphics.fill(panelX, panelY + PANEL_HEIGHT - 1, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xFF4A9EFF);
        graphics.fill(panelX, panelY, panelX + 1, panelY + PANEL_HEIGHT, 0xFF4A9EFF);
        graphics.fill(panelX + PANEL_WIDTH - 1, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xFF4A9EFF);

        graphics.drawCenteredString(this.font, this.title, panelX + PANEL_WIDTH / 2, panelY + 8, 0xFFFFFF);

        int listTop = panelY + LIST_Y;
        // Five rows of 32 px make the list 160 px tall.
        int listBottom = listTop + VISIBLE_ENTRIES * ENTRY_HEIGHT;

        graphics.fill(panelX + LIST_X, listTop, panelX + PANEL_WIDTH - LIST_X, listBottom, 0x44000000);

        // The clamp runs every frame; for example, 8 variants give maxScroll 3.
        int maxScroll = Math.max(0, HoloSignEntity.VARIANTS.length - VISIBLE_ENTRIES);
        scrollOffset = Math.min(scrollOffset, maxScroll);
        scrollOffset = Math.max(scrollOffset, 0);

        // The loop stops after five rows or at the end of the array, whichever comes first.
        for (int i = 0; i < VISIBLE_ENTRIES && i + scrollOffset < HoloSignEntity.VARIANTS.length; i++) {
            int idx = i + scrollOffset;
            int entryY = listTop + i * ENTRY_HEIGHT;
            int entryX = panelX + LIST_X;
            int entryW = PANEL_WIDTH - LIST_X * 2;

            if (idx == selectedIndex) {
                graphics.fill(entryX, entryY, entryX + entryW, entryY + ENTRY_HEIGHT, 0x664A9EFF);
            }

            // The hover tint is drawn after the selection tint, so it blends over a selected row.
            if (mouseX >= entryX && mouseX < entryX + entryW && mouseY >= entryY && mouseY < entryY + ENTRY_HEIGHT) {
                graphics.fill(entryX, entryY, entryX + entryW, entryY + ENTRY_HEIGHT, 0x33FFFFFF);
            }

            graphics.fill(entryX, entryY + ENTRY_HEIGHT - 1, entryX + entryW, entryY + ENTRY_HEIGHT, 0x22FFFFFF);

            String name = HoloSignEntity.getVariantName(HoloSignEntity.VARIANTS[idx]).getString();
            // Text starts past the 24 px preview slot and wraps at entryW - 44 = 176 px.
            graphics.drawWordWrap(this.font, Component.literal(name), entryX + 4 + 32, entryY + 6, entryW - 44, 0xFFFFFF);

            renderModelPreview(graphics, HoloSignEntity.VARIANTS[idx], entryX + 4, entryY + 4, 24);
        }

        // The bar appears only when more than five variants exist, which keeps maxScroll at least
        // 1 for the division below. Example: 10 variants give a thumbHeight of max(10, 160·5/10) =
        // 80, and scrollOffset 5 puts the thumb at listTop+80.
        if (HoloSignEntity.VARIANTS.length > VISIBLE_ENTRIES) {
            int barX = panelX + PANEL_WIDTH - LIST_X - 4;
            int barHeight = listBottom - listTop;
            int thumbHeight = Math.max(10, barHeight * VISIBLE_ENTRIES / HoloSignEntity.VARIANTS.length);
            int thumbY = listTop + (barHeight - thumbHeight) * scrollOffset / maxScroll;
            graphics.fill(barX, listTop, barX + 3, listBottom, 0x44FFFFFF);
            graphics.fill(barX, thumbY, barX + 3, thumbY + thumbHeight, 0xAAFFFFFF);
        }

        int previewX = panelX + PANEL_WIDTH / 2 - PREVIEW_SIZE / 2;
        int previewY = listBottom + 6;
        graphics.fill(previewX - 2, previewY - 2, previewX + PREVIEW_SIZE + 2, previewY + PREVIEW_SIZE + 2, 0x44FFFFFF);

        // The scissor clips the large preview to its frame.
        graphics.enableScissor(previewX - 2, previewY - 2, previewX + PREVIEW_SIZE + 2, previewY + PREVIEW_SIZE + 2);
        renderModelPreview(graphics, HoloSignEntity.VARIANTS[selectedIndex], previewX, previewY, PREVIEW_SIZE);
        graphics.disableScissor();

        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Loads the standalone baked model at miveren:block/holo/<variant> and draws nothing if the
     * manager returns its missing model. It translates to the slot center at z 100 so the model
     * sits in front of the panel fills.
     */
    private void renderModelPreview(GuiGraphics graphics, String variant, int x, int y, int size) {
        Minecraft mc = Minecraft.getInstance();
        ResourceLocation modelLoc = ResourceLocation.fromNamespaceAndPath("miveren", "block/holo/" + variant);
        BakedModel model = mc.getModelManager().getModel(ModelResourceLocation.standalone(modelLoc));
        if (model == mc.getModelManager().getMissingModel()) return;
        PoseStack poseStack = graphics.pose();
        poseStack.pushPose();
        poseStack.translate(x + size / 2.0, y + size / 2.0, 100.0);
        boolean fullSizeSign = "holo_miveren".equals(variant);
        float scale = size * (fullSizeSign ? 1.0F : 1.2F);
        // Y is scaled negative because GUI y grows downward while model y grows upward. The
        // "holo_miveren" variant is drawn at 1×, and all others at 1.2× the slot size.
        poseStack.scale(scale, -scale, scale);
        // Together with the negative y scale, this turns the model's front toward the viewer. The
        // next translate moves the model's unit cube so its middle lands on the slot center.
        poseStack.mulPose(Axis.YP.rotationDegrees(180));
        poseStack.translate(-0.5, fullSizeSign ? -0.5 : -0.53125, -0.998);

        // Full block and sky light draw the preview at full brightness regardless of the world.
        int light = LightTexture.pack(15, 15);
        MultiBufferSource.BufferSource bufferSource = mc.renderBuffers().bufferSource();
        mc.getBlockRenderer().getModelRenderer().renderModel(
                poseStack.last(), bufferSource.getBuffer(RenderType.cutout()),
                null, model, 1.0f, 1.0f, 1.0f,
                light, OverlayTexture.NO_OVERLAY);
        // Flushing here draws the geometry immediately, while render's scissor is still active and
        // before the pose is popped.
        bufferSource.endBatch();
        poseStack.popPose();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int panelX = (this.width - PANEL_WIDTH) / 2;
        int panelY = (this.height - PANEL_HEIGHT) / 2;

        int listTop = panelY + LIST_Y;
        // Uses the same row geometry as render. Any mouse button selects a row and sends it at
        // once without closing.
        for (int i = 0; i < VISIBLE_ENTRIES && i + scrollOffset < HoloSignEntity.VARIANTS.length; i++) {
            int idx = i + scrollOffset;
            int entryY = listTop + i * ENTRY_HEIGHT;
            int entryX = panelX + LIST_X;
            int entryW = PANEL_WIDTH - LIST_X * 2;

            if (mouseX >= entryX && mouseX < entryX + entryW && mouseY >= entryY && mouseY < entryY + ENTRY_HEIGHT) {
                selectedIndex = idx;
                String selectedVariant = HoloSignEntity.VARIANTS[selectedIndex];
                ModMessages.sendToServer(new ServerboundHoloSignVariantPacket(selectedVariant, hand == InteractionHand.MAIN_HAND));
                HoloSignItem.setVariant(stack, selectedVariant);
                return true;
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double delta) {
        // The scroll delta is truncated to int, so a fractional delta such as 0.5 moves nothing. A
        // positive delta scrolls toward the top.
        scrollOffset -= (int) delta;
        int maxScroll = Math.max(0, HoloSignEntity.VARIANTS.length - VISIBLE_ENTRIES);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape closes the screen through onClose and consumes the key.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
