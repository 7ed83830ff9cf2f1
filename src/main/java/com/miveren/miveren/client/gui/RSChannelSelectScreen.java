/*
 * Client-side screen for choosing one of eight channels for the RS link tool held in a given hand.
 * The starting selection is read from the stack. Clicking a channel button only changes
 * selectedChannel and relabels every button so the arrow marker follows the choice. Save does four
 * things and then closes: it writes the clamped channel into the stack now held in that hand,
 * clears "start_pos", sends the hand and channel to the server, and shows a confirmation message.
 * Cancel closes without writing anything.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.item.RSLinkToolItem;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundRSLinkChannelPacket;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class RSChannelSelectScreen extends WorldToolScreen {

    private static final int PANEL_WIDTH = 232;
    private static final int PANEL_HEIGHT = 174;
    private static final int BUTTON_WIDTH = 98;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * Indexed directly by channel number in channelLabel, so it needs at least as many entries as
     * channelButtons has slots, or a higher channel would index past the end.
     */
    private static final ChatFormatting[] CHANNEL_COLORS = new ChatFormatting[]{
            ChatFormatting.RED,
            ChatFormatting.BLUE,
            ChatFormatting.GREEN,
            ChatFormatting.YELLOW,
            ChatFormatting.DARK_PURPLE,
            ChatFormatting.GOLD,
            ChatFormatting.AQUA,
            ChatFormatting.WHITE
    };

    private final InteractionHand hand;
    /**
     * Slots stay null until init fills them, which is why refreshChannelLabels checks each one.
     */
    private final Button[] channelButtons = new Button[8];
    /**
     * Not range-checked when read from the stack; save clamps it before anything is stored or
     * sent.
     */
    private int selectedChannel;

    public RSChannelSelectScreen(ItemStack stack, InteractionHand hand) {
        super(Component.translatable("ui.miveren.rs_channel.title"));
        this.hand = hand;
        this.selectedChannel = RSLinkToolItem.getChannel(stack);
    }

    @Override
    protected void init() {
        super.init();
        int left = (this.width - PANEL_WIDTH) / 2;
        int top = (this.height - PANEL_HEIGHT) / 2;

        // The eight buttons form two columns of four rows. Channel 5 gives column 1 and row 2, so
        // its button sits at left+122, top+90.
        for (int channel = 0; channel < channelButtons.length; channel++) {
            // A per-iteration copy, because the click lambda cannot capture the changing loop
            // variable.
            final int selected = channel;
            int column = channel % 2;
            int row = channel / 2;
            // A click only changes the local selection; the stack and server are untouched until
            // Save.
            Button button = Button.builder(channelLabel(channel), ignored -> {
                selectedChannel = selected;
                refreshChannelLabels();
            }).bounds(left + 12 + column * 110, top + 42 + row * 24, BUTTON_WIDTH, BUTTON_HEIGHT).build();
            channelButtons[channel] = button;
            addRenderableWidget(button);
        }

        // Save and Cancel share a row at top+144, below the last grid row, which ends at
        // top+42+3*24+20 = top+134.
        addRenderableWidget(Button.builder(Component.translatable("ui.miveren.rs_channel.save"), ignored -> save())
                .bounds(left + 12, top + 144, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build());
        addRenderableWidget(Button.builder(Component.translatable("ui.miveren.rs_channel.cancel"), ignored -> onClose())
                .bounds(left + 122, top + 144, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build());
    }

    /**
     * The label puts an arrow on the selected channel and fills the translated text with the
     * channel number and its per-channel name key, coloured from CHANNEL_COLORS. If
     * selectedChannel is out of 0..7, no button shows the marker.
     */
    private Component channelLabel(int channel) {
        String marker = selectedChannel == channel ? "▶ " : "  ";
        return Component.literal(marker)
                .append(Component.translatable(
                        "ui.miveren.rs_channel.channel",
                        channel,
                        Component.translatable("ui.miveren.rs_channel.name." + channel)
                ))
                .withStyle(CHANNEL_COLORS[channel]);
    }

    private void refreshChannelLabels() {
        for (int channel = 0; channel < channelButtons.length; channel++) {
            if (channelButtons[channel] != null) {
                channelButtons[channel].setMessage(channelLabel(channel));
            }
        }
    }

    private void save() {
        if (minecraft == null || minecraft.player == null) {
            onClose();
            return;
        }
        // The stack is fetched again from the hand at save time, so the write goes to whatever is
        // held now. A non-tool item aborts with a message instead.
        ItemStack heldStack = minecraft.player.getItemInHand(hand);
        if (!(heldStack.getItem() instanceof RSLinkToolItem)) {
            minecraft.player.displayClientMessage(Component.translatable("msg.miveren.rs_link.tool_not_held"), true);
            onClose();
            return;
        }
        // Clamping maps an out-of-range stored value, such as 9, to 7, and -1 to 0.
        int safeChannel = Mth.clamp(selectedChannel, 0, 7);
        // Store the channel locally and drop any pending link start
        CustomData.update(DataComponents.CUSTOM_DATA, heldStack, tag -> {
            tag.putInt("rsChannel", safeChannel);
            tag.remove("start_pos");
        });
        // The server receives the same clamped value that was just written locally.
        ModMessages.sendToServer(new ServerboundRSLinkChannelPacket(hand, safeChannel));
        minecraft.player.displayClientMessage(
                Component.translatable(
                        "msg.miveren.rs_link.channel_selected",
                        safeChannel,
                        Component.translatable("ui.miveren.rs_channel.name." + safeChannel)
                ),
                true
        );
        onClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The dimmed background and panel are drawn before super.render, so the buttons paint on
        // top of them.
        this.renderTransparentBackground(graphics);
        int left = (this.width - PANEL_WIDTH) / 2;
        int top = (this.height - PANEL_HEIGHT) / 2;
        int right = left + PANEL_WIDTH;
        int bottom = top + PANEL_HEIGHT;
        graphics.fill(left, top, right, bottom, 0xE0222222);
        // Four one-pixel strips along the edges form the panel border.
        graphics.fill(left, top, right, top + 1, 0xFF888888);
        graphics.fill(left, bottom - 1, right, bottom, 0xFF888888);
        graphics.fill(left, top, left + 1, bottom, 0xFF888888);
        graphics.fill(right - 1, top, right, bottom, 0xFF888888);
        graphics.drawCenteredString(font, this.title, this.width / 2, top + 10, 0xFFFFFF);
        graphics.drawCenteredString(font, Component.translatable("ui.miveren.rs_channel.hint"), this.width / 2, top + 25, 0xAAAAAA);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the screen is open.
        return false;
    }
}
