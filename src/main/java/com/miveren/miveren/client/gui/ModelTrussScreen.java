/*
 * Lets the player choose a block model for a truss through a one-slot container screen.
 * savedModelId starts from the menu's saved settings. The slot, the Clear button and that saved id
 * together decide which id is sent to the server. Apply sends the settings and closes. Closing any
 * other way through onClose also sends, unless Apply has already sent. The label under the slot
 * names the chosen model, taken from the slot item, the saved id or a "none" text.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.inventory.ModelTrussMenu;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundModelTrussSettingsPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public class ModelTrussScreen extends AbstractContainerScreen<ModelTrussMenu> {
    /**
     * An empty string means no model is set; Clear empties it.
     */
    private String savedModelId;
    /**
     * Records that Clear was pressed, so saveSettings sends an empty id when the slot stays empty.
     */
    private boolean clearRequested;
    /**
     * Set by Apply, so a later onClose call does not send the settings a second time.
     */
    private boolean settingsSaved;

    public ModelTrussScreen(ModelTrussMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 124;
        // Read from the "ModelTrussBlockRL" entry of the menu's saved settings tag.
        this.savedModelId = menu.savedSettings.getString("ModelTrussBlockRL");
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        // With imageHeight 124, the inventory label at y 88 sits below the model-name line at y
        // 70.
        this.inventoryLabelY = 88;

        this.addRenderableWidget(Button.builder(
                        Component.translatable("ui.miveren.model_truss.apply"),
                        button -> applyAndClose())
                .bounds(this.leftPos + 112, this.topPos + 30, 56, 20)
                .build());

        this.addRenderableWidget(Button.builder(
                        Component.translatable("ui.miveren.model_truss.clear"),
                        button -> {
                            // Empties the slot on the client and forgets the saved id; nothing is
                            // sent until the screen closes or Apply is pressed.
                            this.menu.container.setItem(0, ItemStack.EMPTY);
                            this.savedModelId = "";
                            this.clearRequested = true;
                        })
                .bounds(this.leftPos + 112, this.topPos + 54, 56, 20)
                .build());
    }

    /**
     * Calls super.onClose directly, which skips this class's onClose; settingsSaved is set before
     * closing.
     */
    private void applyAndClose() {
        saveSettings();
        settingsSaved = true;
        super.onClose();
    }

    @Override
    public void onClose() {
        if (!settingsSaved) {
            saveSettings();
        }
        super.onClose();
    }

    private void saveSettings() {
        ItemStack selected = this.menu.container.getItem(0);
        String modelId = this.savedModelId;
        // Priority: a block item in the slot sends its registry key, Clear with an empty slot
        // sends "", and otherwise the saved id is sent unchanged. For example, opening with a
        // saved id and closing without touching anything sends that same id back.
        if (!selected.isEmpty() && selected.getItem() instanceof BlockItem blockItem) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(blockItem.getBlock());
            // A null key falls back to an empty id.
            modelId = id != null ? id.toString() : "";
        } else if (this.clearRequested) {
            modelId = "";
        }

        ModMessages.sendToServer(new ServerboundModelTrussSettingsPacket(modelId));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = this.leftPos;
        int top = this.topPos;
        graphics.fill(left, top, left + this.imageWidth, top + this.imageHeight, 0xDD222222);
        graphics.fill(left, top, left + this.imageWidth, top + 1, 0xFF888888);
        graphics.fill(left, top + this.imageHeight - 1, left + this.imageWidth, top + this.imageHeight, 0xFF888888);
        graphics.fill(left, top, left + 1, top + this.imageHeight, 0xFF888888);
        graphics.fill(left + this.imageWidth - 1, top, left + this.imageWidth, top + this.imageHeight, 0xFF888888);

        // The slot frame runs from (11, 33) to (29, 51) relative to the panel, with a 16-pixel
        // inner cell from (12, 34) to (28, 50).
        graphics.fill(left + 11, top + 33, left + 29, top + 51, 0xFF666666);
        graphics.fill(left + 12, top + 34, left + 28, top + 50, 0xFF3A3A3A);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // These coordinates are relative to leftPos and topPos, as usual for container labels.
        graphics.drawString(this.font, this.title, 8, 7, 0xFFFFFF, false);
        graphics.drawString(this.font, Component.translatable("ui.miveren.model_truss.model_slot"), 34, 38, 0xFFCC66, false);
        graphics.drawString(this.font,
                Component.translatable("ui.miveren.model_truss.current", getCurrentModelName()),
                8, 70, 0xAAAAAA, false);
        graphics.drawString(this.font, this.playerInventoryTitle, 8, this.inventoryLabelY, 0xAAAAAA, false);
    }

    /**
     * Resolves the display name in order: the slot item's hover name, then "none" for a null or
     * empty saved id, then the registered block's translated name, and finally the raw id text.
     */
    private Component getCurrentModelName() {
        ItemStack selected = this.menu.container.getItem(0);
        if (!selected.isEmpty()) {
            return selected.getHoverName();
        }
        if (this.savedModelId == null || this.savedModelId.isEmpty()) {
            return Component.translatable("ui.miveren.model_truss.none");
        }
        try {
            // ResourceLocation.parse throws on malformed text, which the catch below handles; a
            // well-formed id with no registered block gives an empty Optional and falls through to
            // the raw id.
            Block block = BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(this.savedModelId)).orElse(null);
            if (block != null) {
                return Component.translatable(block.getDescriptionId());
            }
        } catch (RuntimeException ignored) {
            // Unparsable ids fall back to the raw saved id.
        }
        return Component.literal(this.savedModelId);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The tooltip is drawn after super.render so it appears over the slots and buttons.
        this.renderTooltip(graphics, mouseX, mouseY);
    }
}
