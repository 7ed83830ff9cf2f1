/*
 * Shows a container screen with a single target slot whose labels follow the kind of block placed
 * in it. The title and hint switch between copy-material, custom-sash and mimicry-eaves text
 * according to the block's class. When the screen closes, the registry id of a block item in the
 * slot is sent to the server; an empty slot sends nothing. The background, border and slot frame
 * are drawn with flat fills.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.block.CopyMaterialBlock;
import com.miveren.miveren.block.CustomSashGlassWallBlock;
import com.miveren.miveren.inventory.MimicryEavesMenu;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundMimicryEavesPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

public class MimicryEavesScreen extends AbstractContainerScreen<MimicryEavesMenu> {

    public MimicryEavesScreen(MimicryEavesMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The size is set in the constructor so that super.init centres leftPos and topPos on this
        // 176x130 frame.
        this.imageWidth = 176;
        this.imageHeight = 130;
    }

    @Override
    protected void init() {
        // super.init runs first so the label positions set below override its defaults;
        // inventoryLabelY becomes 130 - 30 = 100.
        super.init();

        // 設置背包標籤的 Y 位置，確保避免重疊
        this.inventoryLabelY = this.imageHeight - 30;
        this.titleLabelX = 8;
    }

    @Override
    public void onClose() {
        // GUI 關閉時，將目標方塊的 ID 發送回服務器
        ItemStack targetStack = this.menu.container.getItem(0);
        // Only a non-empty stack holding a block item is sent; in every other case no packet goes
        // out, but the screen still closes.
        if (!targetStack.isEmpty() && targetStack.getItem() instanceof BlockItem blockItem) {
            // The id is sent as the block's registry key in namespace:path form.
            String blockId = BuiltInRegistries.BLOCK.getKey(blockItem.getBlock()).toString();
            ModMessages.sendToServer(new ServerboundMimicryEavesPacket(blockId));
        }
        super.onClose();
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTicks, int mouseX, int mouseY) {
        // 簡單的背景框繪製
        int lx = this.leftPos;
        int ly = this.topPos;
        int w = this.imageWidth;
        int h = this.imageHeight;

        // 繪製主背景
        g.fill(lx, ly, lx + w, ly + h, 0xCC222222);

        // 繪製邊框
        g.fill(lx, ly, lx + w, ly + 1, 0xFF888888);
        g.fill(lx, ly + h - 1, lx + w, ly + h, 0xFF888888);
        g.fill(lx, ly, lx + 1, ly + h, 0xFF888888);
        g.fill(lx + w - 1, ly, lx + w, ly + h, 0xFF888888);

        // 繪製目標物品槽位的背景框
        int targetSlotX = lx + 80;
        // The slot frame is an 18-pixel square from (79, 34) to (97, 52) relative to the panel,
        // with a 16-pixel dark cell inside.
        int targetSlotY = ly + 35;

        // 槽位邊框（淺色）
        g.fill(targetSlotX - 1, targetSlotY - 1, targetSlotX + 17, targetSlotY + 17, 0xFF666666);
        // 槽位背景（深色）
        g.fill(targetSlotX, targetSlotY, targetSlotX + 16, targetSlotY + 16, 0xFF3a3a3a);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // 根據槽位中的物品動態顯示文字
        ItemStack targetStack = this.menu.getTargetStack();
        boolean isCustomSash = isCustomSash(targetStack);
        boolean isCopyMaterial = isCopyMaterial(targetStack);

        // Copy-material is checked first, so it wins over custom sash; any other stack, an empty
        // slot included, gets the mimicry eaves text.
        String titleKey = isCopyMaterial ? "ui.miveren.copy_material.title"
                : isCustomSash ? "ui.miveren.custom_sash.title" : "ui.miveren.mimicry_eaves.title";
        String hintKey = isCopyMaterial ? "ui.miveren.copy_material.hint"
                : isCustomSash ? "ui.miveren.custom_sash.hint" : "ui.miveren.mimicry_eaves.hint";

        g.drawString(this.font,
                Component.translatable(titleKey).getString(),
                8, 6, 0xFFFFFF, false);

        g.drawString(this.font,
                Component.translatable(hintKey).getString(),
                55, 56, 0xAAAAAA, false);
    }

    private static boolean isCustomSash(ItemStack stack) {
        return stack.getItem() instanceof BlockItem blockItem
                && blockItem.getBlock() instanceof CustomSashGlassWallBlock;
    }

    private static boolean isCopyMaterial(ItemStack stack) {
        return stack.getItem() instanceof BlockItem blockItem
                && blockItem.getBlock() instanceof CopyMaterialBlock;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.render(guiGraphics, mouseX, mouseY, partialTicks);
        // The tooltip is drawn after super.render so it appears above the slot contents.
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
