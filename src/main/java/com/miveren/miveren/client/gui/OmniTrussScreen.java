/*
 * Shows a client-side settings panel for the truss item held in the main hand, and sends the
 * chosen settings to the server when the panel closes. init reads the menu's saved settings tag
 * into the selection fields. It then builds one of three layouts: a colour palette only for the
 * wood deck fence item, size buttons with three per-axis thickness sliders for the truss builder,
 * or profile, size, single-thickness and endpoint-bezier controls for any other item. Button
 * callbacks and the two inner slider classes read and write the same outer selection fields, then
 * call the update methods to refresh labels. applyAndClose and onClose both pass through
 * saveSettings, which packs the fields into a CompoundTag and sends it in a serverbound packet.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.inventory.OmniTrussMenu;
import com.miveren.miveren.item.TrussBuilderItem;
import com.miveren.miveren.item.TrussWoodDeckFenceItem;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundOmniTrussSaveSettingsPacket;
import com.miveren.miveren.util.OmniTrussProfile;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

public class OmniTrussScreen extends AbstractContainerScreen<OmniTrussMenu> {
    /**
     * Size choices in pixels for the general layout, where they sit in the second row under the
     * profile buttons.
     */
    private static final int[] OMNI_SIZE_OPTIONS = {2, 4, 8};
    /**
     * Size choices for the truss builder layout. This array's length also sizes sizeButtons, so it
     * must stay at least as long as OMNI_SIZE_OPTIONS, because both layouts index into that one
     * array.
     */
    private static final int[] LEGACY_SIZE_OPTIONS = {1, 4, 8, 12, 15};
    /**
     * The array order sets the left-to-right order of the profile buttons and the order the
     * highlight loop walks.
     */
    private static final OmniTrussProfile[] PROFILE_OPTIONS = {
            OmniTrussProfile.H_BEAM,
            OmniTrussProfile.RECTANGLE,
            OmniTrussProfile.OCTAGON
    };
    /**
     * Index i names the colour whose swatch is COLOR_VALUES[i] and whose button is
     * colorButtons[i]; the stored dye colour is this same index.
     */
    private static final String[] COLOR_NAME_KEYS = {
            "ui.miveren.omni_truss.color.black",
            "ui.miveren.omni_truss.color.red",
            "ui.miveren.omni_truss.color.green",
            "ui.miveren.omni_truss.color.brown",
            "ui.miveren.omni_truss.color.blue",
            "ui.miveren.omni_truss.color.purple",
            "ui.miveren.omni_truss.color.cyan",
            "ui.miveren.omni_truss.color.light_gray",
            "ui.miveren.omni_truss.color.gray",
            "ui.miveren.omni_truss.color.pink",
            "ui.miveren.omni_truss.color.lime",
            "ui.miveren.omni_truss.color.yellow",
            "ui.miveren.omni_truss.color.light_blue",
            "ui.miveren.omni_truss.color.magenta",
            "ui.miveren.omni_truss.color.orange",
            "ui.miveren.omni_truss.color.white"
    };
    /**
     * ARGB colours drawn as a thin strip beside each palette button in renderBg, in the same order
     * as COLOR_NAME_KEYS.
     */
    private static final int[] COLOR_VALUES = {
            0xFF1D1D21,
            0xFFB02E26,
            0xFF5E7C16,
            0xFF835432,
            0xFF3C44AA,
            0xFF8932B8,
            0xFF169C9C,
            0xFF9D9D97,
            0xFF474F52,
            0xFFF38BAA,
            0xFF80C71F,
            0xFFFED83D,
            0xFF3AB3DA,
            0xFFC74EBD,
            0xFFF9801D,
            0xFFF9FFFE
    };

    /**
     * These defaults are replaced in init from the saved tag, or from that method's own fallbacks.
     */
    private int selectedSizePx = 8;
    private int selectedThicknessPx = 8;
    private int selectedThicknessXPx = 8;
    private int selectedThicknessYPx = 8;
    private int selectedThicknessZPx = 8;
    /**
     * -1 means no colour; 0 to 15 selects a palette entry.
     */
    private int selectedDyeColor = -1;
    /**
     * Shown and saved only in the general layout.
     */
    private boolean endpointBezierEnabled;
    private OmniTrussProfile selectedProfile = OmniTrussProfile.RECTANGLE;
    /**
     * Set from the main-hand item in init; the wood deck check comes first wherever the layouts
     * branch, so it wins if both flags are set.
     */
    private boolean isWoodDeckFence;
    private boolean isTrussBuilder;
    /**
     * Sized for the longer option list; the general layout fills only its first three entries and
     * leaves the rest null.
     */
    private final Button[] sizeButtons = new Button[LEGACY_SIZE_OPTIONS.length];
    private final Button[] profileButtons = new Button[PROFILE_OPTIONS.length];
    private final Button[] colorButtons = new Button[16];
    private Button noColorButton;
    private Button endpointBezierButton;
    /**
     * Created only in the general layout and null otherwise, which is why every use of it is
     * null-checked.
     */
    private ThicknessSlider thicknessSlider;
    /**
     * These three exist only in the truss builder layout and are null in the other two.
     */
    private AxisThicknessSlider thicknessXSlider;
    private AxisThicknessSlider thicknessYSlider;
    private AxisThicknessSlider thicknessZSlider;

    public OmniTrussScreen(OmniTrussMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Set in the constructor so that the base class has the panel size when it centres the
        // panel and computes leftPos and topPos in init.
        this.imageWidth = 220;
        this.imageHeight = 280;
    }

    @Override
    protected void init() {
        super.init();
        // Moves the inventory label below the texture slot and apply button area.
        this.inventoryLabelY = 238;
        this.titleLabelX = 8;

        // Each read below falls back to a default when its key is absent, so an empty tag gives
        // size 8, rectangle, full thickness, no colour and bezier off.
        CompoundTag saved = this.menu.savedSettings;
        ItemStack mainHand = this.minecraft.player.getMainHandItem();
        this.isWoodDeckFence = mainHand.getItem() instanceof TrussWoodDeckFenceItem;
        this.isTrussBuilder = mainHand.getItem() instanceof TrussBuilderItem;
        // The saved size is used as-is, so if it matches none of the current layout's options, no
        // size button is highlighted.
        this.selectedSizePx = saved.contains("OmniTrussSizePx") ? saved.getInt("OmniTrussSizePx") : 8;
        this.selectedProfile = saved.contains("OmniTrussProfile")
                ? OmniTrussProfile.byName(saved.getString("OmniTrussProfile"))
                : OmniTrussProfile.RECTANGLE;
        // A missing thickness defaults to the size, meaning full thickness.
        this.selectedThicknessPx = saved.contains("OmniTrussThicknessPx")
                ? saved.getInt("OmniTrussThicknessPx")
                : this.selectedSizePx;
        // Keeps thickness within 1 to size; for example, a saved 12 with size 8 becomes 8, and a
        // saved 0 becomes 1.
        this.selectedThicknessPx = Math.max(1, Math.min(this.selectedSizePx, this.selectedThicknessPx));
        // These reads clamp against selectedSizePx, so they must run after the size is loaded
        // above.
        this.selectedThicknessXPx = readAxisThickness(saved, "TrussBuilderThicknessXPx");
        this.selectedThicknessYPx = readAxisThickness(saved, "TrussBuilderThicknessYPx");
        this.selectedThicknessZPx = readAxisThickness(saved, "TrussBuilderThicknessZPx");
        this.selectedDyeColor = saved.contains("OmniTrussDyeColor") ? saved.getInt("OmniTrussDyeColor") : -1;
        // For an absent key, CompoundTag.getBoolean returns false, so the toggle starts off.
        this.endpointBezierEnabled = saved.getBoolean("OmniTrussEndpointBezier");

        // Widget positions are absolute, so they are offset from the panel origin that super.init
        // computed.
        int x = this.leftPos;
        int y = this.topPos;

        // The wood deck fence layout skips profile, size and thickness controls entirely and keeps
        // only the palette and the apply button.
        if (!this.isWoodDeckFence) {
            if (!this.isTrussBuilder) {
                // Three 64-wide buttons at a 68-pixel pitch, at x offsets 8, 76 and 144.
                for (int i = 0; i < PROFILE_OPTIONS.length; i++) {
                    final OmniTrussProfile profile = PROFILE_OPTIONS[i];
                    this.profileButtons[i] = Button.builder(profileName(profile), button -> {
                                this.selectedProfile = profile;
                                updateProfileButtons();
                            })
                            .bounds(x + 8 + i * 68, y + 24, 64, 18)
                            .build();
                    this.addRenderableWidget(this.profileButtons[i]);
                }
            }

            int[] sizeOptions = currentSizeOptions();
            // The truss builder has no profile row, so its size row moves up to the profile row's
            // place, with tighter buttons to fit five options.
            int sizeY = this.isTrussBuilder ? y + 24 : y + 50;
            int sizeSpacing = this.isTrussBuilder ? 40 : 48;
            int sizeWidth = this.isTrussBuilder ? 36 : 44;
            for (int i = 0; i < sizeOptions.length; i++) {
                final int size = sizeOptions[i];
                this.sizeButtons[i] = Button.builder(Component.literal(size + "px"), button -> {
                            // A new size clamps every thickness down, never up, so each stays at
                            // or below the size. For example, thickness 8 becomes 4 when 4px is
                            // picked.
                            this.selectedSizePx = size;
                            this.selectedThicknessPx = Math.min(this.selectedThicknessPx, this.selectedSizePx);
                            this.selectedThicknessXPx = Math.min(this.selectedThicknessXPx, this.selectedSizePx);
                            this.selectedThicknessYPx = Math.min(this.selectedThicknessYPx, this.selectedSizePx);
                            this.selectedThicknessZPx = Math.min(this.selectedThicknessZPx, this.selectedSizePx);
                            updateSizeButtons();
                            // The sliders store a 0 to 1 position relative to the size, so they
                            // must be resynced after the size changes or their positions would no
                            // longer match the clamped values.
                            if (this.thicknessSlider != null) {
                                this.thicknessSlider.syncFromSelection();
                            }
                            syncAxisThicknessSliders();
                        })
                        .bounds(x + 8 + i * sizeSpacing, sizeY, sizeWidth, 18)
                        .build();
                this.addRenderableWidget(this.sizeButtons[i]);
            }

            if (this.isTrussBuilder) {
                // Each axis slider starts at its saved thickness mapped to the 0 to 1 range.
                this.thicknessXSlider = new AxisThicknessSlider(x + 8, y + 48, 196, 18, AxisThickness.X, axisThicknessSliderValue(this.selectedThicknessXPx));
                this.thicknessYSlider = new AxisThicknessSlider(x + 8, y + 68, 196, 18, AxisThickness.Y, axisThicknessSliderValue(this.selectedThicknessYPx));
                this.thicknessZSlider = new AxisThicknessSlider(x + 8, y + 88, 196, 18, AxisThickness.Z, axisThicknessSliderValue(this.selectedThicknessZPx));
                this.addRenderableWidget(this.thicknessXSlider);
                this.addRenderableWidget(this.thicknessYSlider);
                this.addRenderableWidget(this.thicknessZSlider);
            } else {
                this.thicknessSlider = new ThicknessSlider(x + 8, y + 74, 196, 18, thicknessSliderValue());
                this.addRenderableWidget(this.thicknessSlider);
                // Starts with an empty label; updateEndpointBezierButton at the end of init fills
                // it with the on or off text.
                this.endpointBezierButton = Button.builder(Component.empty(), button -> {
                            this.endpointBezierEnabled = !this.endpointBezierEnabled;
                            updateEndpointBezierButton();
                        })
                        .bounds(x + 112, y + 132, 92, 18)
                        .build();
                this.addRenderableWidget(this.endpointBezierButton);
            }
        }

        // The same layout-dependent offset is used here, in renderBg and in renderLabels, so
        // buttons, swatches and hover names line up. In the 4 by 4 grid, index 5 is column 1, row
        // 1, at x+32, paletteY+20.
        int paletteY = y + paletteOffset();
        for (int i = 0; i < 16; i++) {
            final int colorIndex = i;
            int column = i % 4;
            int row = i / 4;
            this.colorButtons[i] = Button.builder(Component.literal("■"), button -> {
                        this.selectedDyeColor = colorIndex;
                        updateColorButtons();
                    })
                    .bounds(x + 8 + column * 24, paletteY + row * 20, 20, 16)
                    .build();
            this.addRenderableWidget(this.colorButtons[i]);
        }

        // Placed to the right of the grid, level with its top row.
        this.noColorButton = Button.builder(Component.translatable("ui.miveren.omni_truss.no_color"), button -> {
                    this.selectedDyeColor = -1;
                    updateColorButtons();
                })
                .bounds(x + 112, paletteY, 54, 18)
                .build();
        this.addRenderableWidget(this.noColorButton);

        // Apply goes through applyAndClose, which saves once and then calls the base onClose
        // directly.
        this.addRenderableWidget(Button.builder(Component.translatable("ui.miveren.omni_truss.apply"), button -> applyAndClose())
                .bounds(x + 160, y + 216, 52, 20)
                .build());

        // Runs after every widget exists so the labels reflect the loaded selection. Each update
        // method returns early for layouts without its widgets, and updateProfileButtons also sets
        // whether the thickness slider is visible.
        updateProfileButtons();
        updateSizeButtons();
        updateColorButtons();
        updateEndpointBezierButton();
    }

    private Component profileName(OmniTrussProfile profile) {
        return Component.translatable("ui.miveren.omni_truss.profile." + profile.getSerializedName());
    }

    private int[] currentSizeOptions() {
        return this.isTrussBuilder ? LEGACY_SIZE_OPTIONS : OMNI_SIZE_OPTIONS;
    }

    /**
     * Palette top relative to the panel: 42 for the wood deck fence, 120 for the truss builder and
     * 106 otherwise.
     */
    private int paletteOffset() {
        if (this.isWoodDeckFence) {
            return 42;
        }
        return this.isTrussBuilder ? 120 : 106;
    }

    private void updateProfileButtons() {
        // Returns early because profileButtons holds nulls in these layouts.
        if (this.isWoodDeckFence || this.isTrussBuilder) {
            return;
        }

        for (int i = 0; i < PROFILE_OPTIONS.length; i++) {
            boolean selected = PROFILE_OPTIONS[i] == this.selectedProfile;
            // A different colour prefix highlights the selected profile's label.
            this.profileButtons[i].setMessage(Component.literal(selected ? "§a" : "§7").append(profileName(PROFILE_OPTIONS[i])));
        }
        if (this.thicknessSlider != null) {
            // The single thickness slider is shown and usable only for the rectangle profile; its
            // value is still saved for any profile.
            this.thicknessSlider.visible = this.selectedProfile == OmniTrussProfile.RECTANGLE;
            this.thicknessSlider.active = this.thicknessSlider.visible;
            this.thicknessSlider.updateMessage();
        }
    }

    private void updateSizeButtons() {
        // The wood deck fence layout has no size buttons, so there is nothing to relabel.
        if (this.isWoodDeckFence) {
            return;
        }

        int[] sizeOptions = currentSizeOptions();
        for (int i = 0; i < sizeOptions.length; i++) {
            boolean selected = sizeOptions[i] == this.selectedSizePx;
            this.sizeButtons[i].setMessage(Component.literal((selected ? "§a" : "§7") + sizeOptions[i] + "px"));
        }
    }

    private void updateColorButtons() {
        for (int i = 0; i < this.colorButtons.length; i++) {
            // The selected colour shows a bold check mark in place of the square.
            this.colorButtons[i].setMessage(Component.literal(this.selectedDyeColor == i ? "§l§a✓" : "§f■"));
        }
        String prefix = this.selectedDyeColor == -1 ? "§a" : "§7";
        this.noColorButton.setMessage(Component.literal(prefix).append(Component.translatable("ui.miveren.omni_truss.no_color")));
    }

    private void updateEndpointBezierButton() {
        // Null in the truss builder and wood deck fence layouts.
        if (this.endpointBezierButton == null) {
            return;
        }
        this.endpointBezierButton.setMessage(Component.translatable(
                "ui.miveren.omni_truss.endpoint_bezier_button",
                Component.translatable(this.endpointBezierEnabled ? "ui.miveren.omni_truss.on" : "ui.miveren.omni_truss.off")
        ));
    }

    private double thicknessSliderValue() {
        // A size of 1 or less pins the slider to its end, which avoids dividing by zero.
        if (this.selectedSizePx <= 1) {
            return 1.0D;
        }
        // Maps a thickness in 1..size linearly onto 0..1; with size 8, thickness 4 gives 3/7,
        // about 0.43.
        return (this.selectedThicknessPx - 1.0D) / (this.selectedSizePx - 1.0D);
    }

    private int readAxisThickness(CompoundTag saved, String key) {
        // A missing key means full thickness, and the result is then clamped to 1..size.
        int value = saved.contains(key) ? saved.getInt(key) : this.selectedSizePx;
        return Math.max(1, Math.min(this.selectedSizePx, value));
    }

    private double axisThicknessSliderValue(int thicknessPx) {
        // Same mapping as thicknessSliderValue, but for the thickness passed in, so one method
        // serves all three axes.
        if (this.selectedSizePx <= 1) {
            return 1.0D;
        }
        return (thicknessPx - 1.0D) / (this.selectedSizePx - 1.0D);
    }

    private void syncAxisThicknessSliders() {
        // Each slider is null outside the truss builder layout.
        if (this.thicknessXSlider != null) {
            this.thicknessXSlider.syncFromSelection();
        }
        if (this.thicknessYSlider != null) {
            this.thicknessYSlider.syncFromSelection();
        }
        if (this.thicknessZSlider != null) {
            this.thicknessZSlider.syncFromSelection();
        }
    }

    private void applyAndClose() {
        this.saveSettings();
        // Calls the base onClose, not the overridden one, so settings are sent only once.
        super.onClose();
    }

    @Override
    public void onClose() {
        // Closing by any path other than the apply button also saves the settings.
        this.saveSettings();
        super.onClose();
    }

    /**
     * Builds a new tag each time. The axis keys are written only for the truss builder and the
     * bezier key only for the general layout, so those keys are absent for the other layouts.
     */
    private void saveSettings() {
        CompoundTag settings = new CompoundTag();
        settings.putInt("OmniTrussSizePx", this.selectedSizePx);
        settings.putString("OmniTrussProfile", this.selectedProfile.getSerializedName());
        settings.putInt("OmniTrussThicknessPx", this.selectedThicknessPx);
        settings.putInt("OmniTrussDyeColor", this.selectedDyeColor);
        if (this.isTrussBuilder) {
            settings.putInt("TrussBuilderThicknessXPx", this.selectedThicknessXPx);
            settings.putInt("TrussBuilderThicknessYPx", this.selectedThicknessYPx);
            settings.putInt("TrussBuilderThicknessZPx", this.selectedThicknessZPx);
        }
        if (!this.isWoodDeckFence && !this.isTrussBuilder) {
            settings.putBoolean("OmniTrussEndpointBezier", this.endpointBezierEnabled);
        }

        // Slot 0 of the menu container holds the texture block. A block item there stores its
        // registry id; otherwise the previously saved id is kept, or an empty string if there was
        // none, so emptying the slot does not clear a saved texture.
        ItemStack textureBlock = this.menu.container.getItem(0);
        if (!textureBlock.isEmpty() && textureBlock.getItem() instanceof BlockItem blockItem) {
            String blockId = BuiltInRegistries.BLOCK.getKey(blockItem.getBlock()).toString();
            settings.putString("OmniTrussTextureRL", blockId);
        } else {
            String existing = this.menu.savedSettings.contains("OmniTrussTextureRL")
                    ? this.menu.savedSettings.getString("OmniTrussTextureRL")
                    : "";
            settings.putString("OmniTrussTextureRL", existing);
        }

        ModMessages.sendToServer(new ServerboundOmniTrussSaveSettingsPacket(settings));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;
        // A translucent fill plus a one-pixel border along each of the four edges.
        graphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, 0xCC222222);
        graphics.fill(x, y, x + this.imageWidth, y + 1, 0xFF888888);
        graphics.fill(x, y + this.imageHeight - 1, x + this.imageWidth, y + this.imageHeight, 0xFF888888);
        graphics.fill(x, y, x + 1, y + this.imageHeight, 0xFF888888);
        graphics.fill(x + this.imageWidth - 1, y, x + this.imageWidth, y + this.imageHeight, 0xFF888888);

        // Draws each colour swatch as a 2-pixel strip just past the 20-pixel button's right edge,
        // covering rows 2 to 14 of the button.
        int paletteY = y + paletteOffset();
        for (int i = 0; i < COLOR_VALUES.length; i++) {
            int column = i % 4;
            int row = i / 4;
            int buttonX = x + 8 + column * 24;
            int buttonY = paletteY + row * 20;
            graphics.fill(buttonX + 21, buttonY + 2, buttonX + 23, buttonY + 14, COLOR_VALUES[i]);
        }

        // The slot background sits at panel offset 10,202, and the texture labels at x 30 sit
        // beside it.
        this.drawSlotBackground(graphics, x + 10, y + 202);
    }

    private void drawSlotBackground(GuiGraphics graphics, int x, int y) {
        // An 18 by 18 border with a 16 by 16 darker inner square.
        graphics.fill(x - 1, y - 1, x + 17, y + 17, 0xFF666666);
        graphics.fill(x, y, x + 16, y + 16, 0xFF3A3A3A);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Checks the wood deck flag before the truss builder flag, matching the layout choice in
        // init.
        Component screenTitle = this.isWoodDeckFence
                ? Component.translatable("ui.miveren.omni_truss.title_wood_deck_fence")
                : this.isTrussBuilder
                ? Component.translatable("ui.miveren.omni_truss.title_truss_builder")
                : Component.translatable("ui.miveren.omni_truss.title");
        graphics.drawString(this.font, Component.literal("§e").append(screenTitle), 8, 6, 0xFFFFFF, false);
        // Label coordinates are relative to the panel, so the palette offset is used without
        // adding topPos.
        int paletteY = paletteOffset();
        if (this.isWoodDeckFence) {
            graphics.drawString(this.font, Component.translatable("ui.miveren.omni_truss.color"), 8, 30, 0xAAAAAA, false);
        } else if (this.isTrussBuilder) {
            graphics.drawString(this.font, Component.translatable("ui.miveren.omni_truss.size"), 8, 14, 0xAAAAAA, false);
            graphics.drawString(this.font, Component.translatable("ui.miveren.omni_truss.color"), 8, 108, 0xAAAAAA, false);
        } else {
            graphics.drawString(this.font, Component.translatable("ui.miveren.omni_truss.profile"), 8, 14, 0xAAAAAA, false);
            graphics.drawString(this.font, Component.translatable("ui.miveren.omni_truss.size"), 8, 42, 0xAAAAAA, false);
            graphics.drawString(this.font, Component.translatable("ui.miveren.omni_truss.color"), 8, 94, 0xAAAAAA, false);
        }
        graphics.drawString(this.font, Component.translatable("ui.miveren.omni_truss.texture"), 30, 205, 0xFFCC66, false);
        graphics.drawString(this.font, Component.translatable("ui.miveren.omni_truss.place_block_here"), 30, 215, 0x888888, false);

        // Converts the mouse position to panel-local coordinates so the hit test can reuse the
        // grid maths from init.
        int localMouseX = mouseX - this.leftPos;
        int localMouseY = mouseY - this.topPos;
        for (int i = 0; i < this.colorButtons.length; i++) {
            int column = i % 4;
            int row = i / 4;
            int buttonX = 8 + column * 24;
            int buttonY = paletteY + row * 20;
            if (localMouseX >= buttonX && localMouseX < buttonX + 20 && localMouseY >= buttonY && localMouseY < buttonY + 16) {
                // The hovered colour's name is drawn 24 pixels below the palette top at x 112,
                // under the no-colour button, and only the first match is drawn.
                graphics.drawString(this.font, Component.translatable(COLOR_NAME_KEYS[i]), 112, paletteY + 24, 0xFFFFFF, false);
                break;
            }
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // The tooltip is drawn after super.render so that it appears above the widgets and labels.
        super.render(graphics, mouseX, mouseY, partialTicks);
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    /**
     * Slider for the single thickness, storing a 0 to 1 position that applyValue turns into pixels
     * in the outer field.
     */
    private final class ThicknessSlider extends AbstractSliderButton {
        private ThicknessSlider(int x, int y, int width, int height, double initialValue) {
            super(x, y, width, height, Component.empty(), initialValue);
            this.updateMessage();
        }

        private void syncFromSelection() {
            // Sets the position directly instead of going through applyValue, so the slider
            // follows the already-clamped field and does not recompute it.
            this.value = thicknessSliderValue();
            this.updateMessage();
        }

        @Override
        protected void updateMessage() {
            this.setMessage(Component.translatable("ui.miveren.omni_truss.thickness", selectedThicknessPx));
        }

        @Override
        protected void applyValue() {
            // With size 8 and value 0.5, this gives 1 + round(3.5) = 5; the ends 0 and 1 map to 1
            // and the size.
            selectedThicknessPx = selectedSizePx <= 1 ? 1 : 1 + (int) Math.round(this.value * (selectedSizePx - 1));
            this.updateMessage();
        }
    }

    /**
     * Each axis carries the translation key for its slider label, which receives the thickness as
     * an argument.
     */
    private enum AxisThickness {
        X("ui.miveren.truss_builder.thickness_x"),
        Y("ui.miveren.truss_builder.thickness_y"),
        Z("ui.miveren.truss_builder.thickness_z");

        private final String translationKey;

        AxisThickness(String translationKey) {
            this.translationKey = translationKey;
        }
    }

    /**
     * The slider keeps no thickness of its own; it reads and writes the outer field chosen by its
     * axis.
     */
    private final class AxisThicknessSlider extends AbstractSliderButton {
        private final AxisThickness axis;

        private AxisThicknessSlider(int x, int y, int width, int height, AxisThickness axis, double initialValue) {
            super(x, y, width, height, Component.empty(), initialValue);
            this.axis = axis;
            this.updateMessage();
        }

        private void syncFromSelection() {
            // Rereads the outer field after a size change has clamped it.
            this.value = axisThicknessSliderValue(this.selectedValue());
            this.updateMessage();
        }

        private int selectedValue() {
            return switch (this.axis) {
                case X -> selectedThicknessXPx;
                case Y -> selectedThicknessYPx;
                case Z -> selectedThicknessZPx;
            };
        }

        private void setSelectedValue(int value) {
            switch (this.axis) {
                case X -> selectedThicknessXPx = value;
                case Y -> selectedThicknessYPx = value;
                case Z -> selectedThicknessZPx = value;
            }
        }

        @Override
        protected void updateMessage() {
            this.setMessage(Component.translatable(this.axis.translationKey, this.selectedValue()));
        }

        @Override
        protected void applyValue() {
            // Same mapping as the single slider; with size 12 and value 0.25, this gives 1 +
            // round(2.75) = 4.
            int thickness = selectedSizePx <= 1 ? 1 : 1 + (int) Math.round(this.value * (selectedSizePx - 1));
            this.setSelectedValue(thickness);
            this.updateMessage();
        }
    }
}
